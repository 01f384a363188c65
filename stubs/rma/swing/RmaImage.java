/*
 * Stand-in for a library that no package registry serves: loads images from classpath resources
 * (e.g. "Images/rts32.gif"); a missing image gives null (a composite icon factory without icons).
 */
package rma.swing;

import java.net.URL;

import javax.swing.ImageIcon;

public class RmaImage {
    public RmaImage() {}
    private static URL find(String path) {
        if (path == null) {
            return null;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader cl = RmaImage.class.getClassLoader();
        return cl != null ? cl.getResource(p) : ClassLoader.getSystemResource(p);
    }
    public static java.awt.Image loadURLImage(java.lang.Object owner, java.lang.String path) {
        ImageIcon icon = getImageIcon(path);
        return icon != null ? icon.getImage() : null;
    }
    /** The icons of that image, tiles iconWidth wide and iconHeight high (none when the image is missing). */
    public static rma.swing.CompositeIconFactory getCompositeIconFactory(java.lang.String path, int iconWidth, int iconHeight) {
        ImageIcon icon = getImageIcon(path);
        return new rma.swing.CompositeIconFactory(icon != null ? icon.getImage() : null, iconWidth, iconHeight);
    }
    public static javax.swing.ImageIcon getImageIcon(java.lang.String path) {
        URL url = find(path);
        return url != null ? new ImageIcon(url) : null;
    }
}
