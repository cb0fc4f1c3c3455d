package html;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javatools.filehandlers.FileLines;

/**
 * This class represents types of tags
 */
public class TagType {

  /** Canonical tag types */
  public static Map<String, TagType> canonicTagTypes = new TreeMap<String, TagType>();

  /** Tag type */
  public String tag;

  /** Tag group */
  public String group;

  /** Tag groups that are allowed to be contained */
  public Set<String> canContain = new TreeSet<String>();

  /** Whether to omit the tag if it has no attributes */
  public boolean omitIfNoAttributes = false;

  /** Whether to indent */
  public boolean indent = false;

  /** Whether to omit if empty */
  public boolean omitIfEmpty = false;

  /** whether to close */
  public boolean dontClose = false;

  /** whether the tag is omitted in the output */
  public boolean omit = false;
 
  /** Equality */
  public boolean equals(Object o) {
    // Equality compares only the tag names.
    if (o == null || !(o instanceof TagType) || !((TagType)o).tag.equals(tag)) return (false);
    return (true);
  }

  /** Headers */
  protected static Set<String> headers = new TreeSet<String>(Arrays.asList(new String[] { "h1",
      "h2", "h3", "h4", "h5", "h6"   }));

  /** Returns true if tag type is a header */
  public boolean isHeader() {
    return (headers.contains(tag));
  }
  
  /** Returns true if tag type is empty */
  public boolean isEmpty() {
    // No containable groups means the tag is void.
    if (canContain.size() == 0) return (true);
    return (false);
  }

  /** Yields tag name */
  public String toString() {
    return (tag);
  }

  /** Constructor */
  public TagType(String name) {
    // Names are lowercased. A later type with the same name replaces the earlier one in the map.
    this.tag = name.toLowerCase();
    canonicTagTypes.put(tag, this);
  }

  /** Returns tag with given name */
  public static TagType getTag(String name) {
    // Unknown tags are registered with group "text" and omit set, so later lookups return the same
    // instance. Elements of these types are not added to their parent, and their content goes with
    // them.
    TagType t = canonicTagTypes.get(name.toLowerCase());
    if(t==null) {
      t=new TagType(name);
      t.group="text";
      t.omit=true;
    }
    return t;
  }

  /** True if this tag can contain the given tag */
  public boolean canContain(TagType t) {
    // Containment is decided by group, not by tag name.
    return (canContain.contains(t.group));
  }

  /** Loads HTML grammar */
  public static void loadFrom(File in) throws IOException {
    TagType tag;
    String canContainGroups[];
    // Each line holds a name, a group, and '+'-joined groups, then optional flags. For example,
    // "td cell text+inline indent" gives group "cell", canContain {text, inline}, and indent.
    for (String line : new FileLines(in,"Loading tag grammar from "+in.getName())) {
      String[] split = line.split(" ");
      tag = new TagType(split[0]);
      tag.group = split[1];
      canContainGroups = split[2].split("\\+");
      // The group list "empty" makes the tag void.
      if (!canContainGroups[0].equals("empty"))
        tag.canContain.addAll(Arrays.asList(canContainGroups));
      if (split.length > 3) {        
        // Flags are matched against every field of the line.
        List<String> args=Arrays.asList(split);
        if (args.contains("omitIfNoAttributes")) tag.omitIfNoAttributes = true;
        if (args.contains("omit")) tag.omit = true;
        if (args.contains("indent")) tag.indent = true;
        if (args.contains("omitIfEmpty")) tag.omitIfEmpty = true;
        if (args.contains("dontClose")) tag.dontClose = true;
      }
    }
  }


}
