/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A photo shown as a time-series icon: the image file drawn 32 pixels
 * high.
 */
package hec.iconlocationset.model;

public class PhotoViewerIcon extends javax.swing.ImageIcon {
    public PhotoViewerIcon() {}
    public PhotoViewerIcon(java.lang.String file) {
        super(file);
        if (getIconHeight() > 0) setImage(getImage().getScaledInstance(-1, 32, java.awt.Image.SCALE_SMOOTH));
    }
}
