/*
 * Checks how a Node keeps or drops a tag's attributes and how it writes attribute values. Each
 * parse builds a bare node from a tag type and feeds it the text that follows the tag name. The
 * test then reads back the attribute map and the shared closed flag.
 */
package html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Tests the attribute rules that parsing rests on */
class AttributesTest {

  /** Parses the attributes of a tag */
  static Node parse(String tag, String attribs, boolean[] closed) {
    // The caller owns the flag array, so a test can see after the call whether parsing marked the
    // tag as closed.
    Node n = new Node(TagType.getTag(tag));
    n.parseAttributes(attribs, closed);
    return n;
  }

  @Test
  void keepsAllowedQuotedUnquotedAndValuelessAttributes() {
    boolean[] closed = new boolean[1];
    Node a = parse("a", "HREF=\"a b.html\"  target=_top\n title onclick='x()' bgcolor=red", closed);
    // Names are lowercased and quotes are stripped. The valueless title maps to the empty string,
    // while onclick and bgcolor are not in Document's lists and vanish.
    assertEquals(Map.of("href", "a b.html", "target", "_top", "title", ""), a.attributes);
    assertFalse(closed[0]);
  }

  @Test
  void closesSelfClosedTagsAndAnchorsWithoutHref() {
    boolean[] closed = new boolean[1];
    assertEquals(Map.of("class", "x"), parse("br", "class=x /", closed).attributes);
    assertTrue(closed[0]);
    parse("a", "name='top'", closed);
    assertTrue(closed[0]);
  }

  @Test
  void quotesAndEncodesAttributeValues() {
    assertEquals("x.html", Node.encodeAttributeValue("x.html"));
    // A value with a space is wrapped in single quotes, while x.html is written bare.
    assertEquals("'a b'", Node.encodeAttributeValue("a b"));
    // The &amp; that already begins a reference stays as written, and only the bare & before c
    // becomes &amp;.
    assertEquals("'?a=1&amp;b=2&amp;c'", Node.encodeAttributeValue("?a=1&amp;b=2&c"));
    // Bracket, quotes and the non-ASCII e-acute become decimal references 60, 34, 39 and 233, and
    // no quotes are added.
    assertEquals("&#60;&#34;&#39;&#233;", Node.encodeAttributeValue("<\"'\u00e9"));
  }
}
