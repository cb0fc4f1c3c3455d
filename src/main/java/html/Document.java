/*
 * Holds the fixed list of attributes a cleaned tag may keep. A few names are kept on every tag,
 * and a further set is kept for each listed tag name; allowedAttribute answers yes if either set
 * holds the name.
 */
package html;

import java.util.Map;
import java.util.Set;

/**
 * This class holds the rules of a cleaned HTML document
 */
public class Document {

  /** Attributes kept on every tag */
  protected static Set<String> commonAttributes = Set.of("id", "class", "title", "lang", "dir");

  /** Attributes kept per tag */
  protected static Map<String, Set<String>> tagAttributes = Map.of("a", Set.of("href", "name", "target"),
      "img", Set.of("src", "alt", "width", "height"), "td", Set.of("colspan", "rowspan"),
      "th", Set.of("colspan", "rowspan"), "meta", Set.of("charset", "name", "content", "http-equiv"),
      "link", Set.of("rel", "href", "type"), "ol", Set.of("start"));

  /** Returns true if the attribute is kept on the tag */
  public static boolean allowedAttribute(TagType tag, String attribute, String value) {
    // A tag missing from the map gets an empty set, so it keeps only the common attributes. For
    // example, on td, class passes through the common set, colspan through td's own set, and
    // onclick through neither. Names are compared exactly as stored in lower case; AttributesTest
    // shows HREF arriving here as href.
    return commonAttributes.contains(attribute) || tagAttributes.getOrDefault(tag.tag, Set.of()).contains(attribute);
  }
}
