/*
 * Drives one running FIA application through its Swing GUI to check the start-up window and menus
 * and several study workflows: creating a study, saving, closing and reopening it, refusing a
 * study file marked as too old, Save Study As copies, renaming and finding occupancy types, and
 * exporting a report. Every test shares the application started once in startFia and the one
 * temporary folder, and each acts on whatever study is current. Component state is read and
 * changed on the event thread through onEdt, and waitFor polls until the application has caught
 * up. newStudy and clickEditorMenu are helpers used by the later tests.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.factories.NewFiaProjectFactory;
import hec2.fia.model.FiaProject;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.occupancytype.OccupancyTypeFormEditor;

import com.rma.io.RmaFile;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;

/**
 * FIA started through its own main: the window with its menus (start), and a study made in SI
 * units, saved, closed and opened again from the File menu (F1).
 */
public class FiaStartTest
{
	/**
	 * A class rule, so the folder lasts for the whole run, like the single application start.
	 * TemporaryFolder.newFolder throws if the name already exists, so every test must use its own
	 * folder names.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startFia() throws Exception
	{
		// Started once for all tests, so every test inherits whatever study and windows the
		// previous one left open.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
	}

	@Test
	public void opensItsWindowWithMenus() throws Exception
	{
		assertTrue(Browser.getBrowserFrame() instanceof FiaBrowserFrame);
		List<String> menus = Arrays.asList(GuiDriver.menuNames());
		// containsAll allows extra menus, and the failure message prints the menu names actually
		// found.
		assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Edit", "Project", "Tools", "Help")));
	}

	@Test
	public void newStudyIsSavedClosedAndOpenedAgainFromTheFileMenu() throws Exception
	{
		File dir = _tmp.newFolder("Levee");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Levee");
			panel._namePanel.setDescription("made by the test");
			panel._fileTxt.setText(dir.getPath());
			// The first combo box found in the dialog is set to index 1, which the study then
			// reports as unit system 2, the value checked for SI.
			GuiDriver.find(panel, RmaJComboBox.class, c -> true).setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Levee".equals(Project.getCurrentProject().getName()));
		Project made = Project.getCurrentProject();
		assertEquals(2, made.getUnitSystem());
		// Kept before the study is closed, because the current project changes after the close.
		File prj = made.getProjectFile();

		// The study is saved before it is closed, so reopening reads the description and units
		// back from disk.
		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());

		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "Levee".equals(Project.getCurrentProject().getName()));
		Project opened = Project.getCurrentProject();
		// A different object shows the study was loaded again from its file rather than kept in
		// memory.
		assertNotSame(made, opened);
		assertTrue(opened instanceof FiaProject);
		assertEquals("made by the test", opened.getDescription());
		assertEquals(2, opened.getUnitSystem());
		// A delta of 0 demands an exact version match on reopening.
		assertEquals(FiaProject.getCurrentVersion(), opened.getVersion(), 0);
	}

	@Test
	public void aStudyOlderThanVersion31IsRefused() throws Exception
	{
		File dir = _tmp.newFolder("Old");
		RmaFile prj = new RmaFile(new File(dir, "Old.prj").getPath());
		// The study is built directly by the factory on the event thread, bypassing the dialog,
		// and saved so that the study file exists for editing.
		onEdt(() -> new NewFiaProjectFactory().createProject("Old", "an old study", prj).saveProject());
		List<String> lines = Files.readAllLines(prj.toPath(), StandardCharsets.UTF_8);
		// Only the Version= line is rewritten, to 3.0; the rest of the saved file stays valid.
		lines.replaceAll(l -> l.startsWith("Version=") ? "Version=3.0" : l);
		Files.write(prj.toPath(), lines, StandardCharsets.UTF_8);
		// Whatever study is current is closed first, so a refused open must leave no study loaded.
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());

		GuiDriver.openFromFileMenu(prj);
		JOptionPane message = GuiDriver.waitForDialogWith(JOptionPane.class);
		assertTrue(String.valueOf(message.getMessage()).contains("too old"));
		GuiDriver.closeMessages();
		// A fixed pause replaces waitFor here, because "no project" is already true before the
		// open is refused, so polling would pass at once.
		Thread.sleep(1000);
		assertTrue(onEdt(() -> Project.getCurrentProject().isNoProject()));
	}

	/** File > Save Study As: the study's files are copied to the new folder, the study file renamed, and the copy is opened with the typed description. */
	@Test
	public void saveStudyAsOpensACopyOfTheStudy() throws Exception
	{
		Project orig = newStudy("Orig");
		// A file in a subfolder checks that Save As copies nested files and not just the study
		// file.
		File marker = new File(orig.getProjectDirectory(), "maps/notes.txt");
		marker.getParentFile().mkdirs();
		Files.write(marker.toPath(), "kept".getBytes());
		// The manager count is recorded so that the copy can be checked for the same set of
		// managers.
		int managers = orig.getManagerList().size();
		GuiDriver.clickMenu("saveProjectAction");

		File copyDir = _tmp.newFolder("SavedAs");
		GuiDriver.clickMenu("saveProjectAsAction");
		NewFIAProjectPanel saveAs = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			saveAs._namePanel.getNameField().setText("Copy");
			saveAs._namePanel.setDescription("the copy");
			saveAs._fileTxt.setText(copyDir.getPath());
			return null;
		});
		GuiDriver.click(saveAs, "OK");
		waitFor("copy opened", () -> "Copy".equals(Project.getCurrentProject().getName()));
		Project copy = Project.getCurrentProject();
		// The study file is named after the new name and placed in the chosen folder, not in the
		// original one.
		assertEquals(new File(copyDir, "Copy.prj").getPath(), copy.getProjectFile().getPath());
		assertEquals("the copy", copy.getDescription());
		assertEquals("kept", new String(Files.readAllBytes(new File(copyDir, "maps/notes.txt").toPath())));
		assertEquals(managers, copy.getManagerList().size());
	}

	/** Rename... in the occupancy type editor renames the type; Find selects a type by part of its name. */
	@Test
	public void occupancyTypeRenamedAndFound() throws Exception
	{
		newStudy("Renames");
		// Two types are made; IND1 later serves as the starting selection that Find has to move
		// away from.
		FiaOccupancyTypeTest.newOccupancyType("IND1");
		OccupancyTypeFormEditor editor = FiaOccupancyTypeTest.newOccupancyType("MOB1");
		clickEditorMenu(editor, "Rename...");
		// The dialog is searched for among all windows; the lambda gives null until the dialog is
		// showing, so waitFor keeps polling.
		hec.gui.RenameDlg rename = waitFor("rename dialog", () -> (hec.gui.RenameDlg) java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof hec.gui.RenameDlg && w.isShowing()).findFirst().orElse(null));
		// The dialog opens filled with the current name of the type.
		assertEquals("MOB1", rename.getName());
		onEdt(() -> {
			rename.setName("MOB2");
			rename.setDescription("mobile homes");
			return null;
		});
		GuiDriver.click(rename.getContentPane(), "OK");
		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		// Both the new key and the new description must be present, so this waits until the rename
		// has fully reached the manager.
		waitFor("renamed", () -> types.getObject("MOB2") != null && "mobile homes".equals(((OccupancyType) types.getObject("MOB2")).getDescription()));

		onEdt(() -> {
			// Selecting IND1 first makes a found match visible as a change of selection.
			editor.getSelectorPanel().setSelectedItem(types.getObject("IND1"));
			return null;
		});
		clickEditorMenu(editor, "Find");
		rma.swing.FindDialog find = waitFor("find dialog", () -> (rma.swing.FindDialog) java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof rma.swing.FindDialog && w.isShowing()).findFirst().orElse(null));
		onEdt(() -> {
			// The lower-case "mob" only matches MOB2 if Find compares part of the name without
			// regard to case.
			GuiDriver.find(find.getContentPane(), javax.swing.JTextField.class, f -> true).setText("mob");
			return null;
		});
		GuiDriver.click(find.getContentPane(), "Find Next");
		// An identity comparison, so the selection must be the very object the manager holds.
		waitFor("found", () -> editor.getSelectorPanel().getSelectedItem() == types.getObject("MOB2"));
		onEdt(() -> {
			// The find dialog is disposed so that it does not linger into later tests.
			find.dispose();
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());
	}

	/** Reports > Individual Structure Occupancy Type Report, File > Export ...: the title and delimiter chosen in the export dialog are written. */
	@Test
	public void occupancyTypeReportIsExportedWithTheChosenTitleAndDelimiter() throws Exception
	{
		newStudy("Reports");
		OccupancyTypeFormEditor editor = FiaOccupancyTypeTest.newOccupancyType("COM9");
		clickEditorMenu(editor, "Individual Structure Occupancy Type Report");
		hec2.fia.ui.reports.ReportsDialog report = waitFor("report", () -> (hec2.fia.ui.reports.ReportsDialog) java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof hec2.fia.ui.reports.ReportsDialog && w.isShowing() && ((hec2.fia.ui.reports.ReportsDialog) w).getTitle().endsWith("COM9")).findFirst().orElse(null));
		clickEditorMenu(report, "Export ...");
		rma.swing.ExportDialog export = waitFor("export dialog", () -> (rma.swing.ExportDialog) java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof rma.swing.ExportDialog && w.isShowing()).findFirst().orElse(null));
		onEdt(() -> {
			GuiDriver.find(export.getContentPane(), javax.swing.JTextField.class, f -> true).setText("Occupancy COM9");
			// The first text field and the first combo box in the export dialog are taken to be
			// the title and the delimiter.
			GuiDriver.find(export.getContentPane(), javax.swing.JComboBox.class, c -> true).setSelectedItem("Comma");
			return null;
		});
		GuiDriver.click(export.getContentPane(), "OK");
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		File out = new File(_tmp.getRoot(), "com9.csv");
		onEdt(() -> {
			fc.setSelectedFile(out);
			fc.approveSelection();
			return null;
		});
		// More than two lines are awaited because the name row at index 2 is read; the file may
		// still be growing when it first appears.
		waitFor("exported", () -> out.length() > 0 && java.nio.file.Files.readAllLines(out.toPath()).size() > 2);
		java.util.List<String> lines = java.nio.file.Files.readAllLines(out.toPath());
		assertEquals("Occupancy COM9", lines.get(0));
		// Index 2 holds the name row, and its comma shows the chosen delimiter was used; index 1
		// is not checked.
		assertEquals("Structure Occupancy Type Name,COM9", lines.get(2));
		onEdt(() -> {
			report.dispose();
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());
	}

	private static void clickEditorMenu(Window editor, String text) throws Exception
	{
		// The item is looked up on the event thread by its exact text in the window's menu bar.
		JMenuItem item = onEdt(() -> GuiDriver.find(((javax.swing.RootPaneContainer) editor).getRootPane().getJMenuBar(), JMenuItem.class, m -> text.equals(m.getText())));
		// invokeLater returns at once, so the test thread is not blocked when the click opens a
		// modal dialog.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** File > New study of that name in a folder of its own; gives it once it is current. */
	static Project newStudy(String name) throws Exception
	{
		// The folder is named after the study, so each call needs a name no other test uses.
		File dir = _tmp.newFolder(name);
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText(name);
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The lambda gives null until the study of that name is current, so waitFor keeps polling
		// and then gives the study.
		return waitFor("new study", () -> name.equals(Project.getCurrentProject().getName()) ? Project.getCurrentProject() : null);
	}

	/** File > Save Study As into a folder whose name is the study's name and a dot and more: the copy of the study is made there and opened. */
	@Test
	public void saveStudyAsIntoAFolderNamedAfterTheStudyOpensTheCopy() throws Exception
	{
		int managers = newStudy("Dotted").getManagerList().size();
		GuiDriver.clickMenu("saveProjectAction");
		// The folder name begins with the study's name followed by a dot, and the copy must still
		// be made and opened there.
		File copyDir = _tmp.newFolder("Dotted.saved");
		GuiDriver.clickMenu("saveProjectAsAction");
		NewFIAProjectPanel saveAs = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			saveAs._namePanel.getNameField().setText("Plain");
			saveAs._fileTxt.setText(copyDir.getPath());
			return null;
		});
		GuiDriver.click(saveAs, "OK");
		waitFor("copy opened", () -> "Plain".equals(Project.getCurrentProject().getName()));
		assertEquals(new File(copyDir, "Plain.prj").getPath(), Project.getCurrentProject().getProjectFile().getPath());
		assertEquals(managers, Project.getCurrentProject().getManagerList().size());
	}
}
