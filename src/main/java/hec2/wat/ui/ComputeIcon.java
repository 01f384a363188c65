package hec2.wat.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Draws an 18x18 outline icon of a flag on steps, in one foreground color, with a square border
 * only when it is a parallel icon.
 */
public class ComputeIcon implements Icon {
	// boolean to determine if the icon is parallel or forward
	private boolean _isFrm;
	// set the foreground color
	private Color _fg;

	/**
	 * Constructor for Compute Icon.
	 * @param isFrm - Parallel icon if true, Forward icon if false.
	 * @param fg - Foreground color to paint the icon.
	 */
	public ComputeIcon(boolean isFrm, Color fg){
		_isFrm = isFrm;
		_fg = fg;
	}
	
	/**
	 * Set the foreground color for the Icon
	 * @param fg - The foreground color
	 */
	public void setForeground(Color fg) {
		_fg = fg;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The caller's color is saved here and restored at the end so the shared Graphics is left
		// as it was found.
		Color oldColor = g.getColor();
		g.setColor(_fg);
		g.translate(x, y);
		
		// The square's corners at 0 and 17 match the 18 pixel size given by getIconWidth and
		// getIconHeight.
		if(_isFrm) {
			// parallel icons are drawn in a square
			g.drawLine(0, 0, 0, 17);
			g.drawLine(0, 0, 17, 0);
			g.drawLine(0, 17, 17, 17);
			g.drawLine(17, 0, 17, 17);
		}
		
		// draw a little flag
		g.drawLine(8, 2, 8, 2);
		g.drawLine(7, 3, 7, 4);
		g.drawLine(9, 3, 9, 4);
		g.drawLine(8, 5, 8, 11);
		g.drawLine(8, 6, 14, 6);
		g.drawLine(9, 6, 12, 9);
		g.drawLine(8, 11, 12, 11);

		// draw the steps for the flag
		g.drawLine(12, 11, 12, 15);
		g.drawLine(12, 15, 14, 15);
		g.drawLine(8, 11, 6, 13);
		g.drawLine(6, 13, 3, 13);
		//really short one at bottom to finish
		g.drawLine(3, 13, 3, 14);
		
		g.translate(-x, -y);
		g.setColor(oldColor);
	}

	@Override
	public int getIconHeight() {
		return 18;
	}

	@Override
	public int getIconWidth() {
		return 18;
	}
}
