/*
 * Shows a 600 by 400 GradientPanel inside a message dialog to view its painting.
 */
package hec2.wat.plugin.hs.hs1.test;

import java.awt.Dimension;

import javax.swing.JOptionPane;

public class GradientLine{
  
  public static void main(String[] args){
    GradientPanel gp = new GradientPanel();
    gp.setPreferredSize(new Dimension(600,400));
    JOptionPane.showMessageDialog(null, gp);
  }

}
