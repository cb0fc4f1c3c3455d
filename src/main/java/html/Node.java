/*
 * Builds a tree of HTML nodes from an HTMLReader and prints it back as indented HTML. The stream
 * constructor parses a tag's attributes and then loops over the input. Runs of text become
 * TextNode children, merged with a preceding text node. Nested start tags recursively become child
 * Nodes. An end tag, or a tag this node may not contain, ends the loop. The one-element boolean
 * arrays act as out-parameters: openTag tells the caller that the reader's current tag is still
 * unconsumed. Printing recurses over the children and shares the static atPos1 flag across all
 * nodes to track whether output sits at the start of a line.
 */
package html;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javatools.administrative.Announce;
import javatools.filehandlers.HTMLReader;
import javatools.parsers.Char;

/**
 * This class represents a node in an HTML document tree
 */
public class Node {

  /** Type of this node */
  public TagType tag;

  /** Attributes of this node */
  public Map<String, String> attributes = new TreeMap<String, String>();

  /** Children of this node */
  public List<Node> children = new ArrayList<Node>();

  /** Parent */
  public Node parent;

  /** Adds a child */
  public void addChild(Node c) {
    children.add(c);
    // The parent link is what the constructor's ancestor searches and TextNode's style check walk
    // upward through.
    c.parent = this;
  }

  /** Constructor */
  public Node(TagType t) {
    tag = t;
  }

  /** Parses the attributes */
  protected void parseAttributes(String attribs, boolean[] internallyClosed) {
    // Collapsing whitespace runs to single spaces lets the later indexOf(' ') calls act as
    // separators.
    attribs = attribs.replaceAll("\\s+", " ");
    internallyClosed[0] = false;
    for (int safety = 10000; attribs.length() > 0; safety--) {
      if(safety==0) Announce.error("Infinite loop in attributes",attribs);
      if (Character.isWhitespace(attribs.charAt(0))) {
        attribs = attribs.substring(1);
        continue;
      }
      // End of the attribute name
      int end = attribs.indexOf('=');
      // The name ends at '=' unless a space comes first: for "checked id=x" the space at 7
      // precedes '=' at 10, so the name is "checked".
      if (end == -1 || (attribs.indexOf(' ') != -1 && attribs.indexOf(' ') < end)) {
        end = attribs.indexOf(' ');
      }
      if (end == -1)
        end = attribs.length();
      // Normalize name
      String aname = attribs.substring(0, end).trim().toLowerCase();
      attribs = attribs.substring(end);
      // Skip whitespace
      while (attribs.length() > 0 && Character.isWhitespace(attribs.charAt(0))) {
        attribs = attribs.substring(1);
      }
      // This handles an attribute with no value; a lone "/" name marks a self-closed tag such as
      // <br/>.
      if (attribs.length() < 2 || attribs.charAt(0) != '=') {
        if (aname.equals("/")) {
          internallyClosed[0] = true;
          return;
        }
        if (Document.allowedAttribute(tag, aname, "")) {
          attributes.put(aname, "");
        }
        if (attribs.startsWith("=")) attribs = attribs.substring(1);
        continue;
      }
      // Spaces after the '=' are skipped; an '=' with nothing after it gives an empty value.
      attribs = attribs.substring(1).stripLeading();
      // An unquoted value uses a space as its delimiter, so it ends at the next space or at the
      // end of the string.
      char delim = attribs.isEmpty() ? ' ' : attribs.charAt(0);
      // attribute value in quotes
      if (delim == '"' || delim == '\'') {
        attribs = attribs.substring(1);
      } else {
        delim = ' ';
      }
      // For the remaining string `"a b" c` the delimiter is '"', the text after it is `a b" c`,
      // end is 3, and the value is "a b".
      end = attribs.indexOf(delim);
      if (end == -1) end = attribs.length();

      if (Document.allowedAttribute(tag, aname, attribs.substring(0, end))) {
        attributes.put(aname, attribs.substring(0, end));
      }
      attribs = attribs.substring(end);

      // This drops the closing quote; if no closing quote exists, the value ran to the end of the
      // string.
      if ((delim == '"' || delim == '\'') && attribs.length() != 0)
        attribs = attribs.substring(1);
    }
    // An A tag without href is treated as closed at once, so the following content is not nested
    // inside it.
    if(tag==TagType.getTag("A") && !attributes.containsKey("href")) internallyClosed[0]=true;
  }

  public String toString() {
    return tag.toString() + attributes;
  }

  /** Indicates a newly opened indent */
  protected static boolean atPos1 = true;

  /** Prints the document to the given writer */
  public void print(Writer out) throws IOException {
    // The flag is static and may still hold the state from an earlier print, so it is reset here.
    atPos1 = true;
    out.write("<!DOCTYPE html>\n");
    print(out, 0);
    out.flush();
  }

  /** Writes attribute value */
  public static String encodeAttributeValue(String attr) {
    attr = Char.encodeAmpersand(attr);
    // A value containing any of these characters is wrapped in single quotes; otherwise it is
    // written bare.
    for (char c : "\"'= `/:,".toCharArray()) {
      if (attr.indexOf(c) != -1) {
        return "'" + attr + "'";
      }
    }
    return attr;
  }

  /** Cleans names */
  public static String cleanTagName(String tag) {
    // This only warns about control or non-ASCII characters; the name is returned unchanged.
    for (int i = 0; i < tag.length(); i++) {
      if (tag.charAt(i) < 32 || tag.charAt(i) > 127) {
        Announce.warning("Suspicious tag, attribute or attribute value:",tag);
      }      
    }
    return tag;
  }

  /** Prints the document to the given writer */
  protected void print(Writer out, int depth) throws IOException {
    // New line
    if (!atPos1 && tag.indent) {
      out.write("\n");
      atPos1 = true;
    }
    // Headers get an extra blank line before them.
    if (tag.isHeader()) out.write("\n");
    if (atPos1)
      for (int i = 0; i < depth; i++)
        out.write(' ');

    // Start tag
    out.write('<' + cleanTagName(tag.tag));

    // Attributes
    for (String a : attributes.keySet()) {
      // Attributes are written in TreeMap (alphabetical) order, and empty values print as the bare
      // attribute name.
      if (attributes.get(a).length() == 0)
        out.write(" " + cleanTagName(a));
      else
        out.write(" " + a + "=" + cleanTagName(encodeAttributeValue(attributes.get(a))));
    }
    // isEmpty means the grammar lets this tag contain nothing, so it has no content and no end
    // tag.
    if (!tag.isEmpty()) {
      // End of start tag
      out.write(">");
      atPos1 = false;
      if (tag.indent) {
        out.write("\n");
        atPos1 = true;
      }

      // Content
      for (Node c : children) {
        c.print(out, depth + 2);
      }

      if (!tag.dontClose) {
        // End tag
        if (!atPos1 && tag.indent) {
          out.write("\n");
          atPos1 = true;
        }
        if (atPos1)
          for (int i = 0; i < depth; i++)
            out.write(' ');
        out.write("</" + tag.tag + ">");
        atPos1 = false;

      }
    } else {
      // End of start tag
      out.write(">");
      atPos1 = false;
    }
    if (tag.indent) {
      out.write("\n");
      atPos1 = true;
    }
  }

  /**
   * Creates a child in an input stream
   * 
   * @param par parent node
   */
  public Node(HTMLReader in, boolean openTag[], Node par) throws Exception {
    // The parent is set before parsing so the ancestor searches below work; whether this node is
    // actually attached is decided by the caller.
    parent = par;
    openTag[0] = false;
    tag = TagType.getTag(in.getTag());

    // Manage attribute
    boolean[] internallyClosed = new boolean[1];
    parseAttributes(in.getTagContent(), internallyClosed);

    // Void and self-closed tags have no content to read.
    if (tag.isEmpty() || internallyClosed[0])
      return;

    // Read content
    TextNode textNode;
    TagType innerTag;
    Node p, n;
    // read yields -2 at a tag and -1 at the end, as the TextNode end field records.
    int c = in.read();
    boolean innerOpenTag[] = new boolean[1];

    for (int safety = 100000000; c != -1; safety--) {
      if(safety==0) Announce.error("Infinite loop in node",par);
      if (c == 172 || c == 8224)
        c = 160;
      if (c == -1)
        return;
      if (c != -2) {
        textNode = new TextNode(c, in);
        // Merging keeps adjacent text runs, such as those around a dropped tag, in one node.
        if (children.size() > 0 && children.get(children.size() - 1).tag.tag.equals("text")) {
          // Reuse previous text node
          TextNode node = (TextNode) children.get(children.size() - 1);
          node.text += textNode.text;
          node.normalize();
        } else {
          addChild(textNode);
        }
        // TextNode read up to the next tag, which the loop handles next, or to the end.
        c = textNode.end;
      } else {
        // A matching end tag closes this node. An end tag for an ancestor returns with openTag
        // set, so each level returns until that ancestor consumes it. An end tag with no matching
        // ancestor is skipped.
        if (in.getTag().startsWith("/")) {
          innerTag = TagType.getTag(in.getTag().substring(1));
          if (innerTag.equals(tag))
            return;
          p = parent;
          while (p != null && !p.tag.equals(innerTag)) {
            p = p.parent;
          }
          if (p == null) {
            // Ignore unmatched end tag
            c = in.read();
            continue;
          }
          // End tag
          openTag[0] = true;
          return;
        }
        // Start inner tag
        innerTag = TagType.getTag(in.getTag());
        // If some ancestor can contain the tag, this node closes implicitly and leaves the tag
        // pending. If no ancestor can contain it, the tag is nested here anyway.
        if (!tag.canContain(innerTag)) {
          p = parent;
          while (p != null && !p.tag.canContain(innerTag)) {
            p = p.parent;
          }
          if (p != null) {
            // Leave the tag to an ancestor
            openTag[0] = true;
            return;
          }
        }

        innerOpenTag[0] = false;
        // The child consumes its own content; innerOpenTag reports whether it stopped at a tag
        // left for this node.
        n = new Node(in, innerOpenTag, this);
        // A cell holding only a br is emptied and stripped of attributes.
        if (n.tag.tag.equals("td") && n.children.size() == 1 && n.children.get(0).tag.tag.equals("br")) {
          n.children.remove(0);
          n.attributes.clear();
          addChild(n);
        } else if (n.tag.tag.equals("td") && n.children.size() == 1 && n.children.get(0).tag.tag.equals("text")) {
          ((TextNode) (n.children.get(0))).text = ((TextNode) (n.children.get(0))).text.trim();
          addChild(n);
        } else if (n.tag.omitIfNoAttributes && n.attributes.size()==0) {
          for(Node child:n.children) addChild(child);
        } else if (!n.tag.omit && (!n.tag.omitIfEmpty || n.children.size() != 0)) addChild(n);
        
        // Setting c to -2 makes the next iteration process the pending in.getTag() without reading
        // further.
        if (!innerOpenTag[0])
          c = in.read();
        else {
          c = -2;
        }
      }
    }
  }
  
  /** Returns first child, null if non */
  public Node firstChild() {
    if(children.size()==0) return null;
    return children.get(0);
  }

  /** Returns text */
  public String getText() {
    StringBuilder result=new StringBuilder();
    // Each child's text is followed by a space, so children with texts "a" and "b" give "a b ".
    for(Node n:children) result.append(n.getText()).append(' ');
    return result.toString();
  }

}
