/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * An image output stream on a file (the file is written from its start).
 */
package org.geotools.image.io;

public class ImageIOExt {
    public ImageIOExt() {}
    public static javax.imageio.stream.ImageOutputStream createImageOutputStream(java.lang.Object a0, java.io.File file) throws java.io.IOException {
        javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(file);
        if (out == null) throw new java.io.IOException("Cannot write " + file);
        return out;
    }
}
