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
     * The provider argument is ignored in this stub, unlike imageio-ext, whose writer keeps it as
     * its originating provider.
     */
    public TIFFImageWriter(it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriterSpi a0) {}
    public void setOutput(javax.imageio.stream.ImageOutputStream output) { _writer.setOutput(output); }
    public javax.imageio.metadata.IIOMetadata getDefaultImageMetadata(javax.imageio.ImageTypeSpecifier imageType, javax.imageio.ImageWriteParam param) { return _writer.getDefaultImageMetadata(imageType, param); }
    public void prepareWriteSequence(javax.imageio.metadata.IIOMetadata streamMetadata) throws java.io.IOException {
        if (_prepared) return;
        _writer.prepareWriteSequence(streamMetadata);
        _prepared = true;
    }
    public void writeToSequence(javax.imageio.IIOImage image, java.lang.Object param) throws java.io.IOException { _writer.writeToSequence(image, (javax.imageio.ImageWriteParam) param); }
    public void endWriteSequence() throws java.io.IOException { _writer.endWriteSequence(); }
}
