package hec2.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.model.Project;

import hec2.editors.ProgramOrderEditor;
import hec2.editors.SelectProgramOrderItemDialog;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.wat.WAT;
import hec2.wat.model.WatProject;
import hec2.wat.ui.NewWatProjectPanel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shared jobs run from the menus of one started WAT, on a study the test makes.
 */
public class SharedJobsWatTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	private static WatProject _study;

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
			panel._namePanel.getNameField().setText("SharedJobs");
			return null;
		});
		GuiDriver.click(panel, "OK");
		_study = waitFor("new study", () -> "SharedJobs".equals(Project.getCurrentProject().getName()) ? (WatProject) Project.getCurrentProject() : null);
	}

	/** S7: a program is inserted into the order in the editor; programOrder.xml holds it when read again. */
	@Test
	public void programOrderEditedIsSavedAndReadAgain() throws Exception
	{
		File file = new File(_study.getProgramOrderManager().getFile().getPath());
		assertEquals("watProgramOrder.xml", file.getName());
		List<ProgramOrderItem> items = ProgramOrderItem.getProgramOrderItems();
		assertTrue(items.size() > 0);
		int before = _study.getProgramOrderManager().getProgramOrderList().get(0).getProgramOrderItemList().size();

		GuiDriver.clickMenu("programOrderEditorAction");
		ProgramOrderEditor editor = (ProgramOrderEditor) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof ProgramOrderEditor));
		JMenuItem insert = onEdt(() -> GuiDriver.find(editor.getJMenuBar(), JMenuItem.class, m -> hec2.util.Hec2I18n.getI18n("ProgramOrderEditor.InsertBeforeMenu").getText().equals(m.getText())));
		SwingUtilities.invokeLater(insert::doClick);
		JComboBox<?> models = GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof SelectProgramOrderItemDialog);
		Object chosen = onEdt(() -> {
			models.setSelectedIndex(models.getItemCount() - 1);
			return models.getSelectedItem();
		});
		GuiDriver.click(models, "OK");
		waitFor("inserted", () -> !models.isShowing());
		GuiDriver.click(editor.getContentPane(), "OK");
		GuiDriver.clickInDialog("Yes");
		waitFor("editor closed", () -> !editor.isShowing());

		assertTrue(new String(Files.readAllBytes(file.toPath())).contains(chosen.toString()));
		ProgramOrderManager reread = new ProgramOrderManager();
		reread.setFile(com.rma.io.FileManagerImpl.getFileManager().getFile(file.getPath()));
		assertTrue(reread.readData());
		ProgramOrder po = reread.getProgramOrderList().get(0);
		assertEquals(before + 1, po.getProgramOrderItemList().size());
		assertEquals(chosen.toString(), po.getProgramOrderItemList().get(0).toString());
	}

	/** S14: the task list lists this machine's model processes; here Windows' tasklist.exe is absent, and the list says so. */
	@Test
	public void taskListReportsTheAbsentProcessLister() throws Exception
	{
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		java.io.PrintStream was = System.err;
		System.setErr(new java.io.PrintStream(err, true));
		try
		{
			onEdt(() -> {
				hec2.wat.util.WatTaskList.main(new String[0]);
				return null;
			});
		}
		finally
		{
			System.setErr(was);
		}
		javax.swing.JFrame list = waitFor("task list", () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
			{
				if ("HEC-WAT Task List".equals(f.getTitle()) && f.isShowing())
				{
					return (javax.swing.JFrame) f;
				}
			}
			return null;
		});
		shot(list, "tasklist");
		javax.swing.JTable table = GuiDriver.find(list.getContentPane(), javax.swing.JTable.class, t -> true);
		assertEquals(0, table.getRowCount());
		assertTrue(err.toString(), err.toString().contains("Cannot run program \"tasklist.exe\""));
		onEdt(() -> {
			list.dispose();
			return null;
		});
	}

	/** With -Dshots=DIR, a picture of the window is left there. */
	static void shot(java.awt.Window w, String name) throws Exception
	{
		String dir = System.getProperty("shots");
		if (dir != null)
		{
			onEdt(() -> {
				w.toFront();
				return null;
			});
			Thread.sleep(500);
			java.awt.Rectangle r = onEdt(() -> new java.awt.Rectangle(w.getLocationOnScreen(), w.getSize()));
			javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(r), "png", new File(dir, name + ".png"));
		}
	}
}
