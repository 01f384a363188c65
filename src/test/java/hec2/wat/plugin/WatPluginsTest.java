package hec2.wat.plugin;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.util.PlugInLoader;
import com.rma.util.PluginRef;

import hec2.client.GuiDriver;
import hec2.plugin.java.AbstractJavaClientPlugin;
import hec2.wat.WAT;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WAT started once through its own main with every plug-in; one test a plug-in through WAT's
 * start and the plug-in's own editor or compute.
 */
public class WatPluginsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWat() throws Exception
	{
		WAT.main(new String[0]);
		waitFor("main frame", () -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing());
	}

	/** The error dialog showing, if any: its message. */
	private static Object shownMessage() throws Exception
	{
		return onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				JOptionPane p = w instanceof JDialog && w.isShowing() ? GuiDriver.find(w, JOptionPane.class, x -> true) : null;
				if (p != null)
				{
					return ((JDialog) w).getTitle() + ": " + p.getMessage();
				}
			}
			return null;
		});
	}

	@Test
	public void everyPluginLoadsAndItsServersStartWithoutAnErrorDialog() throws Exception
	{
		List<String> loaded = new ArrayList<>();
		for (Object r : PlugInLoader.getPluginRefs())
		{
			loaded.add(((PluginRef) r).getClassName());
		}
		List<String> declared = PlugInLoader.getPluginClassNames("WatPluginMainClass");
		assertTrue(loaded.toString(), loaded.containsAll(declared));
		for (String name : new String[] {"ResSim", "HMS", "FIA"})
		{
			AbstractJavaClientPlugin client = (AbstractJavaClientPlugin) WatPluginManager.getPlugin(name);
			waitFor(name + " server", () -> client.isServerAlive(false));
		}
		assertTrue(WatPluginManager.getPlugin("RAS") != null);
		assertNull(shownMessage());
	}
}
