/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package it.geosolutions.imageioimpl.plugins.tiff;

public class TIFFImageWriter {
    public TIFFImageWriter() {}
    public TIFFImageWriter(it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriterSpi a0) {}
    public void setOutput(javax.imageio.stream.ImageOutputStream a0) {}
    public void prepareWriteSequence(javax.imageio.metadata.IIOMetadata a0) {}
    public void endWriteSequence() {}
    public void writeToSequence(javax.imageio.IIOImage a0, java.lang.Object a1) {}
}
