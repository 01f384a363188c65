/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Icons cut from one image holding them side by side: getIcon(i) is
 * the i-th tile of the tile width and height given (null when there is no image).
 */
package rma.swing;

public class CompositeIconFactory {
    private java.awt.image.BufferedImage image;
    private int width = 16;
    private int height = 16;
    public CompositeIconFactory() {}
    public CompositeIconFactory(java.awt.Image sourceImage, int iconWidth, int iconHeight) {
        width = iconWidth;
        height = iconHeight;
        if (sourceImage != null && sourceImage.getWidth(null) > 0) {
            image = new java.awt.image.BufferedImage(sourceImage.getWidth(null), sourceImage.getHeight(null), java.awt.image.BufferedImage.TYPE_INT_ARGB);
            image.getGraphics().drawImage(sourceImage, 0, 0, null);
        }
    }
    public javax.swing.Icon getIcon(int index) {
        if (image == null || (index + 1) * width > image.getWidth()) return null;
        return new javax.swing.ImageIcon(image.getSubimage(index * width, 0, width, Math.min(height, image.getHeight())));
    }
}
