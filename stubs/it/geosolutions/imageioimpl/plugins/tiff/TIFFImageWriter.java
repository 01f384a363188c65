/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A TIFF image writer (the JDK's javax.imageio TIFF writer underneath) writing a sequence of
 * images into one file; a second prepareWriteSequence before any image changes nothing (the file
 * header is written once).
 */
package it.geosolutions.imageioimpl.plugins.tiff;

public class TIFFImageWriter {
    private final javax.imageio.ImageWriter _writer = javax.imageio.ImageIO.getImageWritersByFormatName("tiff").next();
    private boolean _prepared;
    public TIFFImageWriter() {}
    /**
     * This stub ignores the provider, while the real writer keeps it as its originating provider.
     */
    public TIFFImageWriter(it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriterSpi a0) {}
    public void setOutput(javax.imageio.stream.ImageOutputStream a0) { _writer.setOutput(a0); }
    public javax.imageio.metadata.IIOMetadata getDefaultImageMetadata(javax.imageio.ImageTypeSpecifier a0, javax.imageio.ImageWriteParam a1) { return _writer.getDefaultImageMetadata(a0, a1); }
    public void prepareWriteSequence(javax.imageio.metadata.IIOMetadata a0) throws java.io.IOException {
        if (_prepared) return;
        _writer.prepareWriteSequence(a0);
        _prepared = true;
    }
    public void writeToSequence(javax.imageio.IIOImage a0, java.lang.Object a1) throws java.io.IOException { _writer.writeToSequence(a0, (javax.imageio.ImageWriteParam) a1); }
    public void endWriteSequence() throws java.io.IOException { _writer.endWriteSequence(); }
}
