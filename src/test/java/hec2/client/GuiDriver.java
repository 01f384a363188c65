package hec2.client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec2.wat.ui.NewWatProjectPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives a started program the way a user does: menus, dialogs and buttons, on the event thread.
 */
public final class GuiDriver
{
	private GuiDriver()
	{
	}

	/**
	 * Runs call on the event thread and waits; its exception is rethrown on the calling thread.
	 * Not for use on the event thread, where invokeAndWait throws.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		// One-element arrays, because the lambda can only capture effectively final locals.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = call.call();
			}
			catch (Exception e)
			{
				error[0] = e;
			}
		});
		if (error[0] != null)
		{
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Waits until call gives something other than null or false. */
	public static <T> T waitFor(String what, Callable<T> call) throws Exception
	{
		// 600 tries 100 ms apart: about 60 s plus the time each call takes.
		for (int i = 0; i < 600; i++)
		{
			T t = onEdt(call);
			// Lets a Boolean condition be polled; any other non-null value is returned as the
			// result.
			if (t != null && !Boolean.FALSE.equals(t))
			{
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for the program's main frame to show, then closes the start-up messages. */
	public static void waitForFrame() throws Exception
	{
		waitFor("main frame", () -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing());
		// A fixed pause so the start-up messages have shown; one that appears later is not closed.
		Thread.sleep(3000);
		closeMessages();
	}

	public static void closeMessages() throws Exception
	{
		onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				// Only dialogs holding an option pane; they are disposed, so none of them gets an
				// answer.
				if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, p -> true) != null)
				{
					w.dispose();
				}
			}
			return null;
		});
	}

	/** Waits for the message shown (an option pane's text) and closes it. */
	public static void closeMessage(String text) throws Exception
	{
		// Compared by the message's string form, exactly.
		JOptionPane pane = waitForDialogWith(JOptionPane.class, p -> text.equals(String.valueOf(p.getMessage())));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(pane).dispose();
			return null;
		});
	}

	public static String[] menuNames() throws Exception
	{
		return onEdt(() -> {
			JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
			String[] names = new String[bar.getMenuCount()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = bar.getMenu(i).getText();
			}
			return names;
		});
	}

	/** Clicks the menu item of the frame's action registered under that name. */
	public static void clickMenu(String actionName) throws Exception
	{
		JMenuItem item = onEdt(() -> Browser.getBrowserFrame().findMenuForAction(BrowserAction.findAction("", actionName)));
		if (item == null)
		{
			throw new AssertionError("no menu item for " + actionName);
		}
		// Clicked later rather than through onEdt: a click that opens a modal dialog does not
		// return until it closes, so waiting here would hang.
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Depth first; the first match wins. A menu's items are not its children, so each menu's items
	 * are tested too, but not the items of a submenu inside it.
	 */
	public static <C> C find(Container c, Class<C> cls, Predicate<C> p)
	{
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k) && p.test(cls.cast(k)))
			{
				return cls.cast(k);
			}
			Component[] more = k instanceof JMenu ? ((JMenu) k).getMenuComponents() : null;
			if (more != null)
			{
				for (Component m : more)
				{
					if (cls.isInstance(m) && p.test(cls.cast(m)))
					{
						return cls.cast(m);
					}
				}
			}
			if (k instanceof Container)
			{
				C r = find((Container) k, cls, p);
				if (r != null)
				{
					return r;
				}
			}
		}
		return null;
	}

	/** Waits for a showing dialog holding a component of that class, and gives the component. */
	public static <C> C waitForDialogWith(Class<C> cls) throws Exception
	{
		return waitForDialogWith(cls, x -> true);
	}

	public static <C> C waitForDialogWith(Class<C> cls, Predicate<C> p) throws Exception
	{
		return waitFor(cls.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					C c = find(w, cls, p);
					if (c != null)
					{
						return c;
					}
				}
			}
			return null;
		});
	}

	/** Waits for a showing dialog with a button of that text, and clicks it. */
	public static JDialog clickInDialog(String text) throws Exception
	{
		AbstractButton b = waitForDialogWith(AbstractButton.class, x -> text.equals(x.getText()));
		// Clicked later, as in clickMenu; the dialog is returned so the caller can wait for it to
		// close.
		SwingUtilities.invokeLater(b::doClick);
		return (JDialog) SwingUtilities.getWindowAncestor(b);
	}

	/** Clicks the button with that text in the window holding the component. */
	public static void click(Component inWindow, String text) throws Exception
	{
		// Not waited for: the button must be there already.
		AbstractButton b = onEdt(() -> find(SwingUtilities.getWindowAncestor(inWindow), AbstractButton.class, x -> text.equals(x.getText())));
		if (b == null)
		{
			throw new AssertionError("no button " + text);
		}
		SwingUtilities.invokeLater(b::doClick);
	}

	/** File→Open: picks the file in the open dialog's chooser. */
	public static void openFromFileMenu(java.io.File file) throws Exception
	{
		clickMenu("openProjectAction");
		JFileChooser fc = waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
		// Opening may first ask whether to save the study open now.
		answerNoIfAsked();
	}

	/**
	 * Asked now (by the action just run, before it goes on) to save the changed project open, the
	 * user says No: the question, if shown, is shown before this runs on the event thread.
	 */
	public static void answerNoIfAsked() throws Exception
	{
		onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				JOptionPane q = w instanceof JDialog && w.isShowing()
					? find(w, JOptionPane.class, p -> String.valueOf(p.getMessage()).endsWith("Do you want to save your changes?")) : null;
				if (q != null)
				{
					find(w, AbstractButton.class, b -> "No".equals(b.getText())).doClick();
				}
			}
			return null;
		});
	}

	/** WAT's File>New study named name in dir, made through its dialog; gives the study once it is current. */
	public static Project newWatStudy(File dir, String name) throws Exception
	{
		clickMenu("newProjectAction");
		answerNoIfAsked();
		NewWatProjectPanel panel = waitForDialogWith(NewWatProjectPanel.class);
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText(name);
			return null;
		});
		click(panel, "OK");
		return waitFor("new study", () -> name.equals(Project.getCurrentProject().getName()) ? Project.getCurrentProject() : null);
	}

	/** The colour a map panel shows at its point, as its canvas paints it now. */
	public static java.awt.Color mapPixel(hec.map.MapPanel map, hec.map.LocalPt p) throws Exception
	{
		// A point outside the component's painted size throws.
		return onEdt(() -> new java.awt.Color(painted(map.viewport()).getRGB(p.x, p.y)));
	}

	/** The component as it paints now (on the event thread). */
	public static java.awt.image.BufferedImage painted(Component c)
	{
		// At least 1×1, since an image cannot be 0 wide or high, as with a component not yet laid
		// out. TYPE_INT_RGB reads every pixel as opaque, so only opaque colors can match.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.createGraphics();
		// Painted on the calling thread, which must be the event thread.
		c.paint(g);
		g.dispose();
		return image;
	}

	/** How many pixels of the colour a component (e.g. a plot) shows, as it paints now (on the event thread, e.g. in waitFor). */
	public static int pixelsOf(Component c, java.awt.Color color)
	{
		java.awt.image.BufferedImage image = painted(c);
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				// Exact matches only: antialiased edges in other shades are not counted.
				n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * Whether a component, as it paints now (on the event thread), shows the text in its font and
	 * that colour, read left to right or (turned a quarter left) bottom to top.
	 */
	public static boolean showsText(Component c, String text, java.awt.Color color)
	{
		java.awt.image.BufferedImage image = painted(c);
		java.awt.FontMetrics fm = c.getFontMetrics(c.getFont());
		int w = fm.stringWidth(text), h = fm.getHeight();
		for (boolean upwards : new boolean[] {false, true})
		{
			java.awt.image.BufferedImage tile = new java.awt.image.BufferedImage(upwards ? h : w, upwards ? w : h, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = tile.createGraphics();
			// The complement differs from color in every RGB bit, so the background never counts
			// as ink.
			g.setColor(new java.awt.Color(~color.getRGB()));
			g.fillRect(0, 0, tile.getWidth(), tile.getHeight());
			g.setFont(c.getFont());
			g.setColor(color);
			// Upwards: turned a quarter left and moved down by the text width, so the text runs
			// bottom to top in an h-by-w tile with its baseline at x = ascent.
			g.translate(upwards ? fm.getAscent() : 0, upwards ? w : fm.getAscent());
			g.rotate(upwards ? -Math.PI / 2 : 0);
			g.drawString(text, 0, 0);
			g.dispose();
			java.util.List<java.awt.Point> ink = new java.util.ArrayList<>();
			for (int x = 0; x < tile.getWidth(); x++)
			{
				for (int y = 0; y < tile.getHeight(); y++)
				{
					// Only pixels exactly in the color count as ink; a text with none, such as an
					// empty one, is found wherever the tile fits.
					if (tile.getRGB(x, y) == color.getRGB())
					{
						ink.add(new java.awt.Point(x, y));
					}
				}
			}
			// Every offset where the whole tile fits is tried; a tile larger than the image gives
			// no match.
			for (int x = 0; x + tile.getWidth() <= image.getWidth(); x++)
			{
				for (int y = 0; y + tile.getHeight() <= image.getHeight(); y++)
				{
					boolean all = true;
					for (int i = 0; all && i < ink.size(); i++)
					{
						all = image.getRGB(x + ink.get(i).x, y + ink.get(i).y) == color.getRGB();
					}
					if (all)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Clicks the frame's menu item found by the texts of its menus, e.g. ("Edit", "Hydrologic Sampler", "New..."). */
	public static void clickMenuPath(String... texts) throws Exception
	{
		JMenuItem item = onEdt(() -> {
			JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
			JMenuItem found = null;
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				// No break: the last top-level menu with that text is taken; items below are
				// chosen the same way.
				if (texts[0].equals(bar.getMenu(i).getText()))
				{
					found = bar.getMenu(i);
				}
			}
			for (int k = 1; k < texts.length && found instanceof JMenu; k++)
			{
				JMenuItem next = null;
				for (Component c : ((JMenu) found).getMenuComponents())
				{
					if (c instanceof JMenuItem && texts[k].equals(((JMenuItem) c).getText()))
					{
						next = (JMenuItem) c;
					}
				}
				found = next;
			}
			return found;
		});
		if (item == null)
		{
			throw new AssertionError("no menu item " + java.util.Arrays.toString(texts));
		}
		// Clicked later, as in clickMenu.
		SwingUtilities.invokeLater(item::doClick);
	}
}
