/*
 * Names one model alternative file by its directory and file name. getPath joins the two with
 * RMAFile.separator, and toString shows the inherited name without its extension.
 */
package hec2.wat.model;

import hec.lang.NamedType;

import rma.util.RMAFile;
import rma.util.RMAIO;

public class AlternativeReference extends NamedType {
  private String _directory;
  private String _filename;

  public AlternativeReference(String dir, String filename)
  {
    _directory = dir;
    _filename = filename;
  }

  public String getPath() {
    return _directory + RMAFile.separator + _filename;
  }
  public String getDirectory() {
    return _directory;
  }
  public String getFilename() {
    return _filename;
  }

  @Override
  public String toString() {
    return RMAIO.getFileNameNoExtension(getName());
  }
}
