/* Stand-in for the javatools class Announce, written from this project's callers. */
package javatools.administrative;

import java.util.Arrays;
import java.util.stream.Collectors;

/** Writes messages to standard error */
public class Announce {

  /** Joins the objects with spaces */
  protected static String message(Object... o) {
    return Arrays.stream(o).map(String::valueOf).collect(Collectors.joining(" "));
  }

  /** Writes an error and does not return */
  public static void error(Object... o) {
    String m = message(o);
    System.err.println("Error: " + m);
    throw new RuntimeException(m);
  }

  /** Writes a warning */
  public static void warning(Object... o) {
    System.err.println("Warning: " + message(o));
  }
}
