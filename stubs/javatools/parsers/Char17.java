/* Stand-in for the javatools class Char17, written from this project's callers. */
package javatools.parsers;

import java.util.function.IntPredicate;

/** Encodes characters for HTML */
public class Char17 {

  /** Characters that stay as they are in UTF-8 HTML text */
  public static final IntPredicate htmlUtf8 = c -> c != '&' && c != '<' && c != '>';

  /** Writes every character that is not legal as a reference */
  public static String encodeAmpersand(String s, IntPredicate legal) {
    StringBuilder b = new StringBuilder();
    s.codePoints().forEach(c -> b.append(legal.test(c) ? Character.toString(c)
        : c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : "&#" + c + ";"));
    return b.toString();
  }
}
