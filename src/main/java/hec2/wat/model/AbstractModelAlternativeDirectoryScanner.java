/*
 * Lists model alternative files in a directory that a subclass chooses, and wraps each matching
 * name in an AlternativeReference whose details the subclass fills in. Subclasses supply the
 * directory, the filename filter and fillRefInfo, and can call getField to read a tagged value
 * from a reference's file.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.io.BufferedReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public abstract class AbstractModelAlternativeDirectoryScanner
  implements ModelAlternativeDirectoryScanner
{
  @Override
  public Vector getModelAlternatives()
  {
    String dir = getDirectory();
    FilenameFilter filter = getFilter();
    RmaFile file = FileManagerImpl.getFileManager().getFile(dir);
    String[] files = file.list(filter);
    Vector v = new Vector();
    System.out.println("getModelAlternatives:dir=" + file.getAbsolutePath() + " found " + Arrays.toString(files));
    // A null listing gives an empty vector rather than null.
    if (files == null) {
      return v;
    }
    v.ensureCapacity(files.length);
    // References store the directory relative to the current project; the absolute directory is
    // used only for the listing above.
    dir = Browser.getBrowserFrame().getCurrentProject().getRelativePath(dir);

    int i = 0; for (int ie = files.length; i < ie; i++) {
      AlternativeReference ref = new AlternativeReference(dir, files[i]);
      fillRefInfo(ref);
      v.add(ref);
    }

    return v;
  }

  protected abstract void fillRefInfo(AlternativeReference ref);

  protected abstract FilenameFilter getFilter();

  protected abstract String getDirectory();

  /**
   * Returns the rest of the first line that starts with nameTag, so tag "Name=" and line
   * "Name=Base" give "Base". Returns null when no reader opens, no line matches or reading fails,
   * and the reader is closed in every case.
   */
  protected String getField(AlternativeReference ref, String nameTag)
  {
    RmaFile f = FileManagerImpl.getFileManager().getFile(ref.getPath());
    BufferedReader reader = null;
    try {
      reader = f.getBufferedReader();
      if (reader == null) {
        return null;
      }
      while (true) {
        String line = reader.readLine();
        if (line == null)
          break;
        if (line.startsWith(nameTag)) {
          return line.substring(nameTag.length());
        }

      }

      return null;
    } catch (IOException ioe) {
      System.out.println("getField:IOError reading " + ref.getPath() + " Error:" + ioe); 
      return null;
    } finally {
      if (reader != null) {
        try { reader.close(); } catch (IOException e) {}
      }
    }
  }
}
