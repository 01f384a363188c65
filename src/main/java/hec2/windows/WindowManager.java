package hec2.windows;

import com.rma.client.Browser;

import java.awt.Container;

/**
 * Gives the program's main window, for dialogs placed over it.
 */
public class WindowManager
{
	private static final WindowManager DEFAULT = new WindowManager();

	public WindowManager()
	{
	}

	@SuppressWarnings("unchecked")
	public static <R extends WindowManager> R getDefault()
	{
		// R is unchecked: DEFAULT is a plain WindowManager, so a subclass fails with
		// ClassCastException at the call site.
		return (R) DEFAULT;
	}

	@SuppressWarnings("unchecked")
	public <R extends Container> R getMainWindow()
	{
		return (R) Browser.getBrowserFrame();
	}
}
