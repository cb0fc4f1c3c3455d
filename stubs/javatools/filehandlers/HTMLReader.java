/* Stand-in for the javatools class HTMLReader, written from this project's callers. */
package javatools.filehandlers;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads HTML as characters of text, with -2 for each tag */
public class HTMLReader {

  /** A character reference */
  protected static Pattern reference = Pattern.compile("&(?:#([0-9]{1,7})|#[xX]([0-9a-fA-F]{1,6})|(\\w+));");

  /** Named character references */
  protected static Map<String, Character> entities = Map.of("amp", '&', "lt", '<', "gt", '>', "quot", '"',
      "apos", '\'', "nbsp", '\u00a0');

  /** The whole input */
  protected String html;

  /** Position in the input */
  protected int pos = 0;

  /** Low surrogate still to be returned, or -1 */
  protected int pending = -1;

  /** Name of the tag just read */
  protected String tag;

  /** Rest of the tag just read */
  protected String tagContent;

  /** End tag that ends the raw text of a script or style, or null */
  protected String rawEnd;

  /** Reads the input */
  public HTMLReader(Reader in) throws IOException {
    StringWriter w = new StringWriter();
    in.transferTo(w);
    html = w.toString();
  }

  /** Returns the next character of text, -2 after a tag, -1 at the end */
  public int read() {
    if (pending != -1) {
      int c = pending;
      pending = -1;
      return c;
    }
    if (pos >= html.length()) return -1;
    if (rawEnd != null) {
      if (!html.regionMatches(true, pos, rawEnd, 0, rawEnd.length())) return html.charAt(pos++);
      rawEnd = null;
    }
    char c = html.charAt(pos++);
    if (c == '&') return reference();
    char next = pos < html.length() ? html.charAt(pos) : ' ';
    if (c != '<' || !(Character.isLetter(next) || next == '/' || next == '!')) return c;
    // Comments are skipped
    if (html.startsWith("!--", pos)) {
      int end = html.indexOf("-->", pos + 3);
      pos = end == -1 ? html.length() : end + 3;
      return read();
    }
    int end = html.indexOf('>', pos);
    if (end == -1) end = html.length();
    String t = html.substring(pos, end);
    pos = end + 1;
    int i = 1;
    while (i < t.length() && !Character.isWhitespace(t.charAt(i)) && t.charAt(i) != '/') i++;
    tag = t.substring(0, i);
    tagContent = t.substring(i).trim();
    if (tag.equalsIgnoreCase("script") || tag.equalsIgnoreCase("style")) rawEnd = "</" + tag;
    return -2;
  }

  /** Decodes the character reference at an &, or returns the & as written */
  protected int reference() {
    Matcher m = reference.matcher(html).region(pos - 1, html.length());
    if (!m.lookingAt()) return '&';
    int c = m.group(1) != null ? Integer.parseInt(m.group(1))
        : m.group(2) != null ? Integer.parseInt(m.group(2), 16) : entities.getOrDefault(m.group(3), (char) 0);
    if (c == 0 || c > Character.MAX_CODE_POINT) return '&';
    pos = m.end();
    if (c > 0xFFFF) {
      pending = Character.lowSurrogate(c);
      return Character.highSurrogate(c);
    }
    return c;
  }

  /** Name of the tag just read, with a leading / for an end tag */
  public String getTag() {
    return tag;
  }

  /** Rest of the tag just read, without its name */
  public String getTagContent() {
    return tagContent;
  }
}
