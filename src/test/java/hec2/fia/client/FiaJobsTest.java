package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.ui.NewFIAProjectPanel;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;

/**
 * FIA started once through its own main, with a study made from File > New; one test per FIA job,
 * each driving FIA's menus on input it makes.
 */
public class FiaJobsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	static File _studyDir;

	@BeforeClass
	public static void startFiaAndMakeAStudy() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		_studyDir = _tmp.newFolder("Jobs");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Jobs");
			panel._fileTxt.setText(_studyDir.getPath());
			GuiDriver.find(panel, RmaJComboBox.class, c -> true).setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Jobs".equals(Project.getCurrentProject().getName()));
	}

	/** No two items of the Edit or Project menu show the same text. */
	@Test
	public void menuItemsShowTheirOwnTexts() throws Exception
	{
		List<String> repeated = onEdt(() -> {
			List<String> r = new ArrayList<>();
			JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				if ("Edit".equals(bar.getMenu(i).getText()) || "Project".equals(bar.getMenu(i).getText()))
				{
					repeatedTexts(bar.getMenu(i), r);
				}
			}
			return r;
		});
		assertTrue(repeated.toString(), repeated.isEmpty());
		assertEquals("Edit Time Window...", onEdt(() -> GuiDriver.find(Browser.getBrowserFrame().getJMenuBar(), JMenuItem.class,
				m -> m.getAction() instanceof hec2.fia.ui.action.EditTimeWindowAction).getText()));
	}

	/** F3 global data: Project > Global Data..., base years and monetary units kept in the study's global data file. */
	@Test
	public void globalDataEditedFromTheProjectMenuIsSaved() throws Exception
	{
		GuiDriver.clickMenu("GlobalDataEdtitorAction");
		hec2.fia.ui.GlobalDataEditor editor = GuiDriver.waitFor("global data editor", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				if (w instanceof hec2.fia.ui.GlobalDataEditor && w.isShowing())
				{
					return (hec2.fia.ui.GlobalDataEditor) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			List<javax.swing.JTextField> years = new ArrayList<>();
			collect(editor.getContentPane(), javax.swing.JTextField.class, f -> f.isEnabled() && f.isEditable() && !(f.getParent() instanceof javax.swing.JComboBox), years);
			years.get(0).setText("2020");
			years.get(1).setText("2019");
			GuiDriver.find(editor.getContentPane(), javax.swing.JComboBox.class, c -> true).setSelectedItem("$1");
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		hec2.fia.model.GlobalData gd = (hec2.fia.model.GlobalData) Project.getCurrentProject().getManager(hec2.fia.model.GlobalData.NAME, hec2.fia.model.GlobalData.class);
		waitFor("saved global data", () -> new String(java.nio.file.Files.readAllBytes(gd.getFile().toPath())).contains("UrbanDate=2020"));
		String saved = new String(java.nio.file.Files.readAllBytes(gd.getFile().toPath()));
		assertTrue(saved, saved.contains("AgDate=2019") && saved.contains("MonetaryUnits=$1\n"));
		hec2.fia.model.GlobalData reread = new hec2.fia.model.GlobalData();
		reread.setFile(gd.getFile());
		reread.readData();
		assertEquals("2020", reread.getUrbanDate());
		assertEquals(1.0, reread.getMonetaryUnitsValue(), 0);
	}

	static <C> void collect(java.awt.Container c, Class<C> cls, java.util.function.Predicate<C> p, List<C> out)
	{
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k) && p.test(cls.cast(k)))
			{
				out.add(cls.cast(k));
			}
			if (k instanceof java.awt.Container)
			{
				collect((java.awt.Container) k, cls, p, out);
			}
		}
	}

	private static void repeatedTexts(JMenu menu, List<String> repeated)
	{
		HashSet<String> seen = new HashSet<>();
		for (Component c : menu.getMenuComponents())
		{
			if (c instanceof JMenuItem && !seen.add(((JMenuItem) c).getText()))
			{
				repeated.add(menu.getText() + " > " + ((JMenuItem) c).getText());
			}
			if (c instanceof JMenu)
			{
				repeatedTexts((JMenu) c, repeated);
			}
		}
	}
}
