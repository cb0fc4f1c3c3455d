/* Stand-in for the javatools class Char, written from this project's callers. */
package javatools.parsers;

import java.util.regex.Pattern;

/** Encodes characters for HTML */
public class Char {

  /** A character reference such as &amp;amp; or &amp;#38; */
  protected static Pattern reference = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

  /** Writes quotes, brackets and non-ASCII as numeric references, and & as &amp;amp; unless it begins a reference */
  public static String encodeAmpersand(String s) {
    StringBuilder b = new StringBuilder();
    for (int i = 0, c; i < s.length(); i += Character.charCount(c)) {
      c = s.codePointAt(i);
      if (c == '&' && !reference.matcher(s).region(i, s.length()).lookingAt()) b.append("&amp;");
      else if (c > 127 || "<>\"'".indexOf(c) != -1) b.append("&#").append(c).append(';');
      else b.append((char) c);
    }
    return b.toString();
  }
}
