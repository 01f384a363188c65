/*
 * Drives FIA's Swing GUI end to end: the application starts once for the class, and GuiDriver
 * clicks menus, fills dialogs and reads editors while the checks go through Project's current
 * project. The tests run in name order and share the running application and its open study, so
 * the second test depends on the "Flood" study and the "Storm" time window left by the first.
 * Components are read and set inside onEdt, so they are touched only on the event thread.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.editors.NewTimeWindowPanel;
import hec2.fia.editors.TimeWindowPanel;
import hec2.fia.model.TimeWindow;
import hec2.fia.ui.NewFIAProjectPanel;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * F12: a time window made from FIA's Project > New menu with start and end times keeps those
 * times after the study is saved, closed and opened again, and its editor (Edit menu) shows them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FiaTimeWindowTest
{
	/**
	 * As a class rule, the folder lasts across both tests, so the study made in it stays on disk
	 * while the second test runs.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startFia() throws Exception
	{
		// waitForFrame blocks until the main window exists, so the tests do not click menus before
		// it appears.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
	}

	/**
	 * Finds the label whose text equals the given label exactly and types into the text field it
	 * labels, on the event thread.
	 */
	private static void type(java.awt.Container panel, String label, String text) throws Exception
	{
		onEdt(() -> {
			JLabel l = GuiDriver.find(panel, JLabel.class, c -> label.equals(c.getText()));
			((JTextField)l.getLabelFor()).setText(text);
			return null;
		});
	}

	@Test
	public void timeWindowKeepsItsTimesAfterSaveCloseOpen() throws Exception
	{
		File dir = _tmp.newFolder("Flood");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel study = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			study._namePanel.getNameField().setText("Flood");
			study._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(study, "OK");
		// waitFor polls until the current project is named Flood before the next menu is used.
		waitFor("new study", () -> "Flood".equals(Project.getCurrentProject().getName()));

		GuiDriver.clickMenu("NewTimeWindowAction");
		NewTimeWindowPanel panel = GuiDriver.waitForDialogWith(NewTimeWindowPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Storm");
			return null;
		});
		// Times are typed as day, month, year, then hours and minutes.
		type(panel, "Start Date/Time:", "05Mar2021 0630");
		type(panel, "End Date/Time:", "08Mar2021 0000");
		type(panel, "Lookback Date/Time:", "04Mar2021 1215");
		GuiDriver.click(panel, "OK");
		// The project is kept before closing so that assertNotSame can later show that opening
		// made a new instance.
		Project made = Project.getCurrentProject();
		waitFor("time window", () -> made.getManager("Storm", TimeWindow.class) != null);
		// The project file is taken now because the current project changes after the close.
		File prj = made.getProjectFile();

		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "Flood".equals(Project.getCurrentProject().getName()));
		Project opened = Project.getCurrentProject();
		// Because the objects differ, the times checked below come from the saved file, not from
		// memory.
		assertNotSame(made, opened);

		TimeWindow tw = onEdt(() -> opened.getManager("Storm", TimeWindow.class));
		assertNotSame(made.getManager("Storm", TimeWindow.class), tw);
		assertEquals("05Mar2021, 06:30", tw.getStartTime().dateAndTime(4));
		// The end time typed as 08Mar2021 0000 reads back as "07Mar2021, 24:00", the same instant
		// written as the end of the day before.
		assertEquals("07Mar2021, 24:00", tw.getEndTime().dateAndTime(4));
		assertEquals("04Mar2021, 12:15", tw.getLookbackTime().dateAndTime(4));

		GuiDriver.clickMenu("EditTimeWindowAction");
		TimeWindowPanel editor = GuiDriver.waitForDialogWith(TimeWindowPanel.class);
		// The editor shows the times back in their typed form, so midnight shows as 08Mar2021
		// 0000.
		assertEquals("05Mar2021 0630", shown(editor, "Start Date/Time:"));
		assertEquals("08Mar2021 0000", shown(editor, "End Date/Time:"));
		onEdt(() -> {
			// Disposing the window closes the editor without OK, so the time window is left as
			// saved.
			javax.swing.SwingUtilities.getWindowAncestor(editor).dispose();
			return null;
		});
	}

	private static String shown(java.awt.Container panel, String label) throws Exception
	{
		return onEdt(() -> ((JTextField)GuiDriver.find(panel, JLabel.class, c -> label.equals(c.getText())).getLabelFor()).getText());
	}

	/** New Time Window refuses a blank name and the name of the study's time window (Storm, in other case), saying why. */
	@Test
	public void timeWindowNewRefusesABlankOrUsedName() throws Exception
	{
		// Pressing OK with the name field empty brings the blank-name message.
		GuiDriver.clickMenu("NewTimeWindowAction");
		NewTimeWindowPanel panel = GuiDriver.waitForDialogWith(NewTimeWindowPanel.class);
		GuiDriver.click(panel, "OK");
		GuiDriver.closeMessage("Please enter a name.");
		onEdt(() -> {
			panel._namePanel.getNameField().setText("storm");
			return null;
		});
		GuiDriver.click(panel, "OK");
		// Lowercase "storm" is refused against "Storm", so the name check ignores case, and the
		// message echoes the name as typed.
		GuiDriver.closeMessage("Name already exists: storm.");
		GuiDriver.click(panel, "Cancel");
		waitFor("dialog closed", () -> !panel.isShowing());
		// A count of exactly one shows that neither refused attempt nor the Cancel added a time
		// window.
		assertEquals(1, Project.getCurrentProject().getManagerListForType(TimeWindow.class).size());
	}
}
