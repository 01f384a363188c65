/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. GridBagConstraints whose set gives every
 * constraint at once, in the order of the full constructor.
 */
package rma.swing;

public class RmaGridBagConstraints extends java.awt.GridBagConstraints {
    public RmaGridBagConstraints() {}
    public RmaGridBagConstraints(int x, int y, int width, int height, double weightX, double weightY, int anchorType, int fillType, java.awt.Insets margins, int padX, int padY) { super(x, y, width, height, weightX, weightY, anchorType, fillType, margins, padX, padY); }
    public void set(int x, int y, int width, int height, int weightX, int weightY, int anchorType, int fillType, java.awt.Insets margins, int padX, int padY) {
        gridx = x; gridy = y; gridwidth = width; gridheight = height; weightx = weightX; weighty = weightY;
        anchor = anchorType; fill = fillType; insets = margins; ipadx = padX; ipady = padY;
    }
}
