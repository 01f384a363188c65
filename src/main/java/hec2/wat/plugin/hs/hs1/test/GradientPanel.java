/*
 * Fills the panel with the incoming graphics color, then strokes grid lines in a yellow-to-red
 * diagonal gradient.
 */
package hec2.wat.plugin.hs.hs1.test;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class GradientPanel extends JPanel{

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    g2.fillRect(0, 0, getWidth(), getHeight());
    GradientPaint fgPaint = new GradientPaint(0,0,    
         Color.yellow, getWidth(),getHeight(), Color.red);
    g2.setPaint(fgPaint);
    // One line every 10 pixels; a 600-wide panel gets 60 lines at x = 0 to 590.
    for( int ii = 0; ii < getWidth()/10; ++ii)
      g2.drawLine(ii*10, 0, ii*10, getHeight());
    
    for( int ii = 0; ii < getHeight()/10; ++ii)
      g2.drawLine(0, ii*15, getWidth(), ii*15);

  }
    
}
