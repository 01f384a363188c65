/*
 * Window manager whose main window is the browser frame. Its main method only prints the default
 * WindowManager instance.
 */
package hec2.fia.ui;

import com.rma.client.Browser;

import hec2.windows.WindowManager;

import javax.swing.JFrame;

public class FiaWindowManager extends WindowManager
{
	public JFrame getMainWindow()
	{
		return Browser.getBrowserFrame();
	}
	
	public static void main(String[] args)
	{
		System.out.println( WindowManager.getDefault() );
	}
	
}
