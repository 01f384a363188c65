package hec2.wat;

import static hec2.client.GuiDriver.find;
import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.model.WatAlternative;
import hec2.wat.ui.NewWatAlternativePanel;
import hec2.wat.ui.NewWatProjectPanel;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WAT's study jobs run from its menus on a study the test makes: alternatives (W2), ... */
public class WatJobsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.clickMenu("newProjectAction");
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText("Jobs");
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Jobs".equals(Project.getCurrentProject().getName()));
	}

	static List<String> names(Class<?> type)
	{
		List<?> l = Project.getCurrentProject().getManagerListForType(type);
		return l.stream().map(m -> ((AbstractManager) m).getName()).collect(Collectors.toList());
	}

	static AlternativeTableEditor altTableEditor() throws Exception
	{
		GuiDriver.clickMenu("alternativeTableEditorAction");
		return waitFor("alt table editor", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof AlternativeTableEditor && w.isShowing())
				{
					return (AlternativeTableEditor) w;
				}
			}
			return null;
		});
	}

	/** Clicks the item of the editor's File menu, submenu sub (0 alternatives, 1 periods). */
	static void clickEditorMenu(AlternativeTableEditor ed, int sub, String text) throws Exception
	{
		JMenuItem item = onEdt(() -> {
			JMenu m = (JMenu) ed.getJMenuBar().getMenu(0).getMenuComponent(sub);
			for (int i = 0; i < m.getItemCount(); i++)
			{
				if (m.getItem(i) != null && text.equals(m.getItem(i).getText()))
				{
					return m.getItem(i);
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	@Test
	public void w2AlternativeMadeAndDeletedInTheAltTableEditor() throws Exception
	{
		AlternativeTableEditor ed = altTableEditor();
		GuiDriver.clickInDialog("New Alt");
		NewWatAlternativePanel p = GuiDriver.waitForDialogWith(NewWatAlternativePanel.class);
		onEdt(() -> {
			p.getNameField().setText("Levee Raised");
			return null;
		});
		GuiDriver.click(p, "OK");
		waitFor("alternative", () -> names(WatAlternative.class).contains("Levee Raised"));
		WatAlternative alt = (WatAlternative) Project.getCurrentProject().getManager("Levee Raised", WatAlternative.class);
		File walt = alt.getFile();
		assertTrue(walt.getPath(), walt.isFile() && walt.getName().endsWith(".walt"));
		waitFor("row label", () -> find(ed, JLabel.class, l -> "Levee Raised".equals(l.getText())) != null);

		clickEditorMenu(ed, 0, "Delete");
		JList<?> list = GuiDriver.waitForDialogWith(JList.class);
		onEdt(() -> {
			list.setSelectedValue(alt, false);
			return null;
		});
		GuiDriver.click(list, "OK");
		waitFor("deleted", () -> !names(WatAlternative.class).contains("Levee Raised"));
		assertFalse(walt.exists());
		waitFor("row gone", () -> find(ed, JLabel.class, l -> "Levee Raised".equals(l.getText())) == null);
		onEdt(() -> {
			ed.dispose();
			return null;
		});
	}
}
