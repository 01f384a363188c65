/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A colour scale's key on the map: the map
 * canvas draws its contour as a bar in the lower right corner, from its minimum (bottom) to its
 * maximum (top), labelled with both and headed by its title; its tic interval is not used.
 */
package hec.map;

public class ColorContourLegendItem {
    private java.lang.String title;
    private rma.util.ColorContour contour;
    public ColorContourLegendItem() {}
    public void setTicInterval(double a0) {}
    public void setLegendTitle(java.lang.String legendTitle) { this.title = legendTitle; }
    public void setColorContour(rma.util.ColorContour colorContour) { this.contour = colorContour; }
    /** Draws the key in the lower right corner of a canvas w by h. */
    void draw(java.awt.Graphics g, int w, int h) {
        if (contour == null) return;
        java.awt.FontMetrics fm = g.getFontMetrics();
        java.lang.String max = java.lang.String.format("%.2f", contour.getMaxValue()), min = java.lang.String.format("%.2f", contour.getMinValue());
        int barH = 100, x = w - 20 - fm.stringWidth(max.length() > min.length() ? max : min) - 16, y = h - 10 - barH;
        for (int i = 0; i < barH; i++) {
            g.setColor(contour.getColor(contour.getMinValue() + (contour.getMaxValue() - contour.getMinValue()) * (barH - 1 - i) / (barH - 1)));
            g.fillRect(x, y + i, 16, 1);
        }
        g.setColor(java.awt.Color.black);
        g.drawRect(x - 1, y - 1, 17, barH + 1);
        g.drawString(max, x + 20, y + fm.getAscent());
        g.drawString(min, x + 20, y + barH);
        if (title != null && !title.isEmpty()) g.drawString(title, x, y - 4);
    }
}
