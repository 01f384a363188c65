package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.occupancytype.DamageFunctionPanel;
import hec2.fia.ui.occupancytype.OccupancyTypeFormEditor;

import java.awt.Window;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;

/** F3: an occupancy type made in FIA's occupancy-type editor, its depth-damage function typed in, saved and read back after the study is reopened. */
public class FiaOccupancyTypeTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void damageFunctionTypedInTheEditorSurvivesReopen() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Occ");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Occ");
			panel._fileTxt.setText(dir.getPath());
			GuiDriver.find(panel, RmaJComboBox.class, c -> true).setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Occ".equals(Project.getCurrentProject().getName()));
		File prj = Project.getCurrentProject().getProjectFile();

		GuiDriver.clickMenu("editOccupancyTypeForm");
		OccupancyTypeFormEditor editor = waitFor("occupancy type editor", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof OccupancyTypeFormEditor && w.isShowing())
				{
					return (OccupancyTypeFormEditor) w;
				}
			}
			return null;
		});
		JMenuItem newItem = onEdt(() -> GuiDriver.find(editor.getRootPane().getJMenuBar(), JMenuItem.class, m -> "New...".equals(m.getText())));
		SwingUtilities.invokeLater(newItem::doClick);
		hec.gui.NameDialog names = waitFor("name dialog", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec.gui.NameDialog && w.isShowing())
				{
					return (hec.gui.NameDialog) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			names._labelTxt.setText("RES1");
			return null;
		});
		SwingUtilities.invokeLater(names._cmdOK::doClick);
		waitFor("RES1 shown", () -> editor.getSelectorPanel().getSelectedItem() instanceof OccupancyType
				&& "RES1".equals(((OccupancyType) editor.getSelectorPanel().getSelectedItem()).getName()));

		double[][] typed = {{0, 0}, {2, 25.5}, {6, 80}};
		onEdt(() -> {
			RmaJTable table = GuiDriver.find(GuiDriver.find(editor.getContentPane(), DamageFunctionPanel.class, p -> true), RmaJTable.class, t -> true);
			for (int r = 0; r < typed.length; r++)
			{
				table.setValueAt(String.valueOf(typed[r][0]), r, 0);
				table.setValueAt(String.valueOf(typed[r][1]), r, 1);
			}
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());

		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "Occ".equals(Project.getCurrentProject().getName()));

		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		OccupancyType res1 = (OccupancyType) types.getObject("RES1");
		double[][] read = res1.getDamageFunction(0).getFunction();
		assertEquals(typed.length, read.length);
		for (int r = 0; r < typed.length; r++)
		{
			assertArrayEquals(typed[r], new double[] {read[r][0], read[r][1]}, 1e-9);
		}
	}
}
