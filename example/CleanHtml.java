/*
 * Reads a grammar file and an HTML page named on the command line, skips the page until its html
 * start tag, builds a Node tree from that point and prints the tree as UTF-8 to standard output.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import html.Node;
import html.TagType;
import javatools.filehandlers.HTMLReader;

/** Cleans an HTML page: java -cp target/classes example/CleanHtml.java grammar.txt page.html */
public class CleanHtml {

  public static void main(String[] args) throws Exception {
    // The grammar loads first so that tag types exist before the reader's tags are turned into
    // nodes, as JobsTest also does once before all its tests.
    TagType.loadFrom(new File(args[0]));
    HTMLReader in = new HTMLReader(new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8));
    // Skip to the page's <html> tag
    for (int c = in.read(); c != -1 && !(c == -2 && in.getTag().equalsIgnoreCase("html")); c = in.read());
    // If the page has no html tag, the loop stops at end of input (-1) and the node is built from
    // a reader with nothing left. The one-element array is the same kind of closed flag that
    // parseAttributes sets, and main never reads it.
    Node page = new Node(in, new boolean[1], null);
    page.print(new OutputStreamWriter(System.out, StandardCharsets.UTF_8));
  }
}
