/*
 * Runs the full pipeline against the shipped grammar file. The grammar loads once before all
 * tests, and each page string is parsed the way CleanHtml parses a file. The printed tree, or its
 * text, is then compared with an exact expected string. The tests cover grammar lookups, removal
 * of unknown tags and disallowed attributes, joining of whitespace, closing of a truncated page,
 * text extraction and printing of a tree built in code.
 */
package html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

import javatools.filehandlers.HTMLReader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tests the library's jobs through the shipped grammar, as the example joins them */
class JobsTest {

  @BeforeAll
  static void loadGrammar() throws Exception {
    // The path is relative, so the tests must run from the project root. Every test depends on
    // these tag types being loaded.
    TagType.loadFrom(new File("src/main/resources/html/grammar.txt"));
  }

  /** Parses a page from its html tag on, as the example does */
  static Node parse(String page) throws Exception {
    HTMLReader in = new HTMLReader(new StringReader(page));
    // Everything before the html tag is read and dropped, including the doctype. The printed
    // output still begins with one because print writes its own, as the hand-built tree in the
    // last test shows.
    for (int c = in.read(); c != -1 && !(c == -2 && in.getTag().equalsIgnoreCase("html")); c = in.read());
    return new Node(in, new boolean[1], null);
  }

  /** Prints a tree */
  static String print(Node n) throws Exception {
    StringWriter out = new StringWriter();
    n.print(out);
    return out.toString();
  }

  @Test
  void loadsTheGrammar() {
    // Upper-case TD resolves to the grammar's td entry. Its canContain set names groups rather
    // than individual tags.
    TagType td = TagType.getTag("TD");
    assertEquals("cell", td.group);
    assertEquals(Set.of("block", "inline", "text"), td.canContain);
    assertTrue(TagType.getTag("tr").canContain(td));
    assertTrue(TagType.getTag("br").isEmpty());
    assertTrue(TagType.getTag("h2").isHeader());
    assertFalse(TagType.getTag("p").isHeader());
  }

  @Test
  void cleansAMessyPage() throws Exception {
    Node page = parse("<!DOCTYPE html>\n<html><head><title>T</title><style>p { color: red; }</style>"
        + "<script>if (a < b) go();</script></head>\n<body onload=go()><p>One <span>plain</span> <b></b>"
        + "<p>Two</div> a<foo>b</foo>c\n<ul><li>x<li>y</ul>\n<table><tr><td><br></td>"
        + "<td onclick=z()>1 &lt; 2 &amp; 3</td></tr></table><img src=a.png><br></body></html>");
    // The expected output shows the cleaning. onload and onclick are dropped, and script
    // disappears with its content. span, b and the unknown foo vanish but leave their text, and
    // the stray </div> is ignored. The first p is closed before the second, while li stays
    // unclosed. The br inside the cell goes, while the one after img stays. Style text is kept and
    // reindented at its braces, and entities come back encoded.
    assertEquals("<!DOCTYPE html>\n<html>\n  <head>\n    <title>T</title><style>\n      p {\n        color: red;\n"
        + "        }\n      \n    </style>\n  </head>\n  <body>\n    <p>One plain </p><p>Two abc </p>\n    <ul>\n"
        + "      <li>\n        x\n      <li>\n        y\n    </ul>\n    <table>\n      <tr>\n"
        + "        <td></td><td>1 &lt; 2 &amp; 3</td>\n      </tr>\n    </table>\n    <img src=a.png><br>\n"
        + "  </body>\n</html>\n", print(page));
  }

  @Test
  void joinsTextBesideOmittedTagsAndTrimsACellsLoneText() throws Exception {
    String page = print(parse("<html><body><div>a <foo> b </foo> c</div><table><tr><td> x </td></tr></table></body></html>"));
    // Text on both sides of the omitted foo joins into one line with single spaces, and a cell's
    // lone text loses its padding.
    assertTrue(page.contains("\n      a b c\n"), page);
    assertTrue(page.contains("<td>x</td>"), page);
  }

  @Test
  void endsATruncatedPageWithoutRepeatingItsLastTag() throws Exception {
    // The input ends inside the second cell. The expected string shows each cell closed and
    // printed exactly once.
    assertTrue(print(parse("<html><body><table><tr><td>a<td>b")).contains("<td>a</td><td>b</td>\n"));
  }

  @Test
  void readsATreesText() throws Exception {
    // The expected value records the exact spacing that getText produces around the b and p
    // boundaries.
    assertEquals("a  b    ", parse("<html><body><p>a <b>b</b></p></body></html>").getText());
  }

  @Test
  void printsATreeBuiltInCode() throws Exception {
    Node html = new Node(TagType.getTag("html"));
    Node body = new Node(TagType.getTag("body"));
    Node a = new Node(TagType.getTag("a"));
    // The attribute map is open to direct writes, so a tree can be built without parsing.
    a.attributes.put("href", "x.html");
    a.addChild(new TextNode("1 < 2 & 3"));
    body.addChild(a);
    html.addChild(body);
    // Printing adds the doctype, writes href=x.html without quotes and encodes < and & in the text
    // node.
    assertEquals("<!DOCTYPE html>\n<html>\n  <body>\n    <a href=x.html>1 &lt; 2 &amp; 3</a>\n  </body>\n</html>\n",
        print(html));
  }
}
