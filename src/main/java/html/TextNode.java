package html;

import java.io.IOException;
import java.io.Writer;

import javatools.filehandlers.HTMLReader;
import javatools.parsers.Char17;

/**
 * This class represents a text node in an HTML document tree
 */
public class TextNode extends Node {

  /** Text of this node */
  public String text = "";

  /** What ended the text read from a stream: -2 at a tag, -1 at the end */
  public int end;

  /** Returns all text */
  public String getText() {
    return text;
  }
  
  public TextNode() {
    // The type name is stored lowercased as "text".
    super(TagType.getTag("TEXT"));
  }

  /** init with string */
  public TextNode(String content) {
    super(TagType.getTag("TEXT"));
    text = content;
  }

  public String toString() {
    return tag.toString() + attributes + "\n   " + text;
  }

  /**
   * Creates a text node from an input stream
   */
  public TextNode(int c, HTMLReader in) throws Exception {
    this();
    StringBuilder b = new StringBuilder();
    // The terminating -2 or -1 is kept in end; the caller goes on from there.
    while (c != -2 && c != -1) {
      if (c == 172 || c == 8224)
        c = 160;
      b.append((char) c);
      c = in.read();
    }
    text = b.toString();
    end = c;
    normalize();
  }
  
  /** Normalizes whitespace */
  public void normalize() {
    text = text.replaceAll("\\s+", " ");
  }

  /** print method */
  protected void print(Writer out, int depth) throws IOException {
    // Whitespace-only text at the start of a line prints nothing.
    if (atPos1 && text.trim().length() == 0) {
      return;
    }
    // CSS with line breaks after braces, semicolons and comments
    if (parent != null && parent.tag.tag.equals("style")) {
      out.write("\n      ");
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '{') {
          out.write("{\n        ");
          while (i + 1 < text.length() && Character.isWhitespace(text.charAt(i + 1)))
            i++;
        } else if (text.charAt(i) == ';') {
          out.write(";\n        ");
          while (i + 1 < text.length() && Character.isWhitespace(text.charAt(i + 1)))
            i++;
        } else if (text.charAt(i) == '}') {
          out.write("}\n      ");
          while (i + 1 < text.length() && Character.isWhitespace(text.charAt(i + 1)))
            i++;
        } else if (text.charAt(i) == '/' && i > 0 && text.charAt(i - 1) == '*') {
          out.write("/\n      ");
          while (i + 1 < text.length() && Character.isWhitespace(text.charAt(i + 1)))
            i++;
        }
        else out.write(text.charAt(i));
      }
      out.write("\n");
      atPos1 = true;
      return;
    }
    if (atPos1) {
      for (int i = 0; i < depth; i++)
        out.write(" ");
      while(text.length()>0 && text.charAt(0) == ' ') text=text.substring(1);
    }
    out.write(Char17.encodeAmpersand(text,Char17.htmlUtf8));
    atPos1 = false;

  }
}
