/*
 * Raises a given window above others, safely callable from any thread.
 */
package hec2.fia.util;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class FiaUtilities 
{
	 public static void toFront(final Window w)
	 {
		 Runnable r = new Runnable()
		 {
			 public void run()
			 {
				 w.toFront();
			 }
		 };
		 
		 // Queued on the event dispatch thread, so the window moves only after this method
		 // returns.
		 SwingUtilities.invokeLater(r);
	 }
}
