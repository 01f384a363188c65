package hec2.rts.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.TimeZonePanel;

import hec2.client.GuiDriver;
import hec2.rts.model.Watershed;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RTS jobs R3-R23 run from one started RTS on a watershed the test makes.
 */
public class RtsJobsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	static File _location;
	static Watershed _watershed;

	@BeforeClass
	public static void startRtsWithAWatershed() throws Exception
	{
		System.setProperty("CWMS_HOME", _tmp.newFolder("cwms").getPath());
		_location = _tmp.newFolder("location");
		new Thread(() -> RTS.main(new String[0]), "rts-main").start();
		GuiDriver.clickInDialog("Yes");
		JDialog locations = GuiDriver.clickInDialog("Add Location ...");
		AbstractButton browse = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "Browse ...".equals(b.getText()));
		Window add = SwingUtilities.getWindowAncestor(browse);
		onEdt(() -> {
			JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
			name.setText("Jobs");
			GuiDriver.find(add, JTextField.class, f -> f != name).setText(_location.getPath());
			return null;
		});
		GuiDriver.click(browse, "OK");
		waitFor("location added", () -> !add.isShowing());
		GuiDriver.click(locations.getContentPane(), "OK");
		GuiDriver.waitForFrame();

		GuiDriver.clickMenu("newProjectAction");
		NewWatershedPanel panel = GuiDriver.waitForDialogWith(NewWatershedPanel.class);
		onEdt(() -> {
			panel.setSelectedName("Illinois");
			GuiDriver.find(panel, TimeZonePanel.class, p -> true).setSelectedTimeZone(TimeZone.getTimeZone("America/Chicago"));
			return null;
		});
		GuiDriver.click(panel, "OK");
		AbstractButton confirm = GuiDriver.waitForDialogWith(AbstractButton.class,
			b -> "OK".equals(b.getText()) && GuiDriver.find(SwingUtilities.getWindowAncestor(b), NewWatershedPanel.class, p -> true) == null);
		SwingUtilities.invokeLater(confirm::doClick);
		_watershed = waitFor("new watershed", () -> Project.getCurrentProject() instanceof Watershed ? (Watershed) Project.getCurrentProject() : null);
		Thread.sleep(2000);
		GuiDriver.closeMessages();
	}

	@Test
	public void menuItemsShowTheirOwnTexts() throws Exception
	{
		java.util.List<String> texts = new java.util.ArrayList<>();
		onEdt(() -> {
			JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				collect(bar.getMenu(i), texts);
			}
			return null;
		});
		assertFalse(texts.toString(), texts.contains("Menu"));
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Script Editor", "Scripts Window", "Post Editor", "Auto Forecast Table")));
	}

	static void collect(JMenu m, java.util.List<String> texts)
	{
		for (Component c : m.getMenuComponents())
		{
			if (c instanceof JMenu)
			{
				collect((JMenu) c, texts);
			}
			else if (c instanceof JMenuItem)
			{
				texts.add(((JMenuItem) c).getText());
			}
		}
	}
}
