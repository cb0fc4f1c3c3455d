/* Stand-in for the javatools class FileLines, written from this project's callers. */
package javatools.filehandlers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

/** The lines of a file, read as UTF-8 */
public class FileLines implements Iterable<String> {

  /** Lines of the file */
  protected List<String> lines;

  /** Announces the message and reads the file */
  public FileLines(File f, String message) throws IOException {
    System.err.println(message);
    lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
  }

  public Iterator<String> iterator() {
    return lines.iterator();
  }
}
