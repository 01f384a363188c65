/*
 * Drives one running RTS through its menus and dialogs, on a watershed that the class setup
 * creates. The setup points the preferences root and CWMS_HOME at temporary folders and writes a
 * launcher list. It then starts RTS on its own thread, answers the start and location dialogs and
 * makes an "Illinois" watershed in UTC. Every test reads the static _watershed, so all tests act
 * on the same project and windows. Tests click actions by name and wait on polled conditions
 * instead of fixed sleeps, and the launcher list is deleted once all tests have run.
 */
package hec2.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.editors.ProgramOrderEditor;
import hec2.model.ProgramOrderManager;
import hec2.rts.client.RTS;
import hec2.rts.model.Watershed;
import hec2.rts.ui.NewWatershedPanel;
import hec2.util.Hec2I18n;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import hec.gui.TimeZonePanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shared jobs run from the menus of one started RTS, on a watershed the test makes.
 */
public class SharedJobsRtsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	private static Watershed _watershed;
	private static File _launcherXml;
	/**
	 * Only the launcher script creates this file, so its existence proves the Applications menu
	 * item ran the script.
	 */
	private static File _launched;

	@BeforeClass
	public static void startRtsWithAWatershed() throws Exception
	{
		// Both properties are set before RTS.main is called, so the started program sees the
		// temporary paths.
		System.setProperty("java.util.prefs.userRoot", _tmp.newFolder("prefs").getPath());
		System.setProperty("CWMS_HOME", _tmp.newFolder("cwms").getPath());
		// The list must be on disk before RTS starts, since RTS reads it from the classpath.
		makeLauncherList();
		File location = _tmp.newFolder("location");
		hec2.rts.client.RtsJobsTest.goOnWhenOtherCopiesRun();
		// RTS.main runs on its own thread so this thread stays free to answer the dialogs it
		// opens.
		new Thread(() -> RTS.main(new String[0]), "rts-main").start();
		hec2.rts.client.RtsJobsTest.clickInStartDialog("Yes");
		JDialog locations = GuiDriver.clickInDialog("Add Location ...");
		// The Browse button marks the add-location dialog; its window is then searched for the two
		// text fields.
		AbstractButton browse = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "Browse ...".equals(b.getText()));
		Window add = SwingUtilities.getWindowAncestor(browse);
		onEdt(() -> {
			// The first text field found gets the name and any other field gets the path, so this
			// depends on the order in which the helper finds fields.
			JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
			name.setText("Shared Jobs");
			GuiDriver.find(add, JTextField.class, f -> f != name).setText(location.getPath());
			return null;
		});
		GuiDriver.click(browse, "OK");
		// The add dialog must close first, so the next OK reaches the locations list dialog.
		waitFor("location added", () -> !add.isShowing());
		GuiDriver.click(locations.getContentPane(), "OK");
		GuiDriver.waitForFrame();

		GuiDriver.clickMenu("newProjectAction");
		NewWatershedPanel panel = GuiDriver.waitForDialogWith(NewWatershedPanel.class);
		onEdt(() -> {
			panel.setSelectedName("Illinois");
			GuiDriver.find(panel, TimeZonePanel.class, p -> true).setSelectedTimeZone(TimeZone.getTimeZone("UTC"));
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The confirmation is an OK button whose window holds no NewWatershedPanel, so the panel's
		// own OK is not picked again.
		AbstractButton confirm = GuiDriver.waitForDialogWith(AbstractButton.class,
			b -> "OK".equals(b.getText()) && GuiDriver.find(SwingUtilities.getWindowAncestor(b), NewWatershedPanel.class, p -> true) == null);
		// invokeLater lets this thread go on to waitFor while the click runs on the event thread.
		SwingUtilities.invokeLater(confirm::doClick);
		// waitFor returns the supplier's value once it is non-null, which is the current project
		// after it becomes a Watershed.
		_watershed = waitFor("new watershed", () -> Project.getCurrentProject() instanceof Watershed ? (Watershed) Project.getCurrentProject() : null);
	}

	/** The launcher list RTS reads from its classpath, made ahead of the classes' own: one script that leaves a file. */
	private static void makeLauncherList() throws Exception
	{
		File script = new File(_tmp.getRoot(), "leave-mark.sh");
		_launched = new File(_tmp.getRoot(), "launched");
		// The marker path is single-quoted in the shell line so that spaces in the temporary path
		// stay in one argument.
		Files.write(script.toPath(), ("#!/bin/sh\ntouch '" + _launched.getPath() + "'\n").getBytes());
		script.setExecutable(true);
		// The test class's code-source location is the test classes directory, so the list is
		// written there as a classpath resource.
		File testClasses = new File(SharedJobsRtsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		_launcherXml = new File(testClasses, "hec2/rts/client/AppLauncherRTS.xml");
		_launcherXml.getParentFile().mkdirs();
		Files.write(_launcherXml.toPath(), ("<AppLauncher><App><Name>Leave Mark</Name><Program>" + script.getPath()
			+ "</Program></App></AppLauncher>").getBytes());
	}

	@AfterClass
	public static void dropLauncherList()
	{
		// The list lives in the test classes directory, not the temporary folder, so it is deleted
		// here.
		_launcherXml.delete();
	}

	/**
	 * S7: RTS loads no model plug-ins, so there is no program to insert; an order made for the test
	 * is deleted in the editor, and caviProgramOrder.xml no longer holds it when read again.
	 */
	@Test
	public void programOrderEditedIsSavedAndReadAgain() throws Exception
	{
		File file = new File(_watershed.getProgramOrderManager().getFile().getPath());
		assertEquals("caviProgramOrder.xml", file.getName());
		// The order is made on the event thread before the editor opens, so the editor's combo box
		// lists it.
		onEdt(() -> _watershed.getProgramOrderManager().createProgramOrder("Spring Order", "made by the test"));

		GuiDriver.clickMenu("programOrderEditorAction");
		ProgramOrderEditor editor = (ProgramOrderEditor) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof ProgramOrderEditor));
		JComboBox<?> orders = GuiDriver.find(editor, JComboBox.class, c -> true);
		onEdt(() -> {
			orders.setSelectedItem(_watershed.getProgramOrderManager().getProgramOrder("Spring Order"));
			return null;
		});
		// The Delete item is matched by its localized text, so the lookup follows the resource
		// bundle rather than a fixed string.
		JMenuItem delete = onEdt(() -> GuiDriver.find(editor.getJMenuBar(), JMenuItem.class,
			m -> Hec2I18n.getI18n("ProgramOrderEditor.DeleteMenu").getText().equals(m.getText())));
		SwingUtilities.invokeLater(delete::doClick);
		GuiDriver.clickInDialog("Yes");
		// A count of 1 means the test's order is gone and one other order remains, so the list
		// held two before the delete.
		waitFor("removed from the list", () -> orders.getItemCount() == 1);
		GuiDriver.click(editor.getContentPane(), "OK");
		// OK brings up a second prompt, which is answered Yes so that the editor closes.
		GuiDriver.clickInDialog("Yes");
		waitFor("editor closed", () -> !editor.isShowing());

		// A fresh manager reads the file from disk, so the asserts check what was written rather
		// than the in-memory list.
		ProgramOrderManager reread = new ProgramOrderManager();
		reread.setFile(com.rma.io.FileManagerImpl.getFileManager().getFile(file.getPath()));
		assertTrue(reread.readData());
		assertEquals(1, reread.getProgramOrderList().size());
		assertEquals(null, reread.getProgramOrder("Spring Order"));
	}

	/** S13: Tools>Applications lists the launcher list's program, and choosing it runs it. */
	@Test
	public void applicationsMenuListsAndStartsTheLauncherPrograms() throws Exception
	{
		JMenu apps = onEdt(() -> GuiDriver.find(Browser.getBrowserFrame().getJMenuBar(), JMenu.class, m -> "Applications".equals(m.getText())));
		// The item stays null unless the menu holds exactly one entry, and then the next line
		// fails.
		JMenuItem item = onEdt(() -> apps.getItemCount() == 1 ? apps.getItem(0) : null);
		assertEquals("Leave Mark", item.getText());
		SwingUtilities.invokeLater(item::doClick);
		waitFor("program ran", _launched::exists);
	}

	/** S14: -killall kills nothing when no model server runs (tasklist.exe is absent here, and is reported so). */
	@Test
	public void killAllFindsNoStrayServer() throws Exception
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream wasOut = System.out;
		java.io.PrintStream wasErr = System.err;
		// Standard output and standard error go to one buffer so a message on either stream is
		// found. Both streams are restored in finally even if main throws.
		System.setOut(new java.io.PrintStream(out, true));
		System.setErr(System.out);
		try
		{
			hec2.rts.util.RtsTaskList.main(new String[] {"-killall"});
		}
		finally
		{
			System.setOut(wasOut);
			System.setErr(wasErr);
		}
		// The captured output is the assert message, so a failure shows what RtsTaskList printed.
		assertTrue(out.toString(), out.toString().contains("Cannot run program \"tasklist.exe\""));
		// The absence of this text shows that no process kill was started.
		assertTrue(out.toString(), !out.toString().contains("killProcess:launching"));
	}
	/** S10 in RTS: an internet base map is added and removed, and the display is switched to the web coordinate system and back. */
	@Test
	public void internetMapAddedAndRemovedAndDisplaySwitchedToWebProjectionAndBack() throws Exception
	{
		GuiDriver.clickMenu("addGoogleTerrainMap");
		// Polls until an OsmMapObject appears among the watershed's maps and returns it.
		hec.map.osm.OsmMapObject osm = waitFor("internet map", () -> (hec.map.osm.OsmMapObject) _watershed.getMaps().stream()
			.filter(m -> m instanceof hec.map.osm.OsmMapObject).findFirst().orElse(null));
		assertTrue(new String(Files.readAllBytes(osm.getMapIdentifier().getFile().toPath())).contains("Google Terrain"));
		GuiDriver.clickMenu("webProjectionAction");
		// The null check comes first because the display CRS may not be set yet; "3857" is looked
		// for in its WKT.
		waitFor("web projection", () -> com.rma.map.DispalyCoordinateSystem.getDefault().getCoordinateReferenceSystem() != null
			&& com.rma.map.DispalyCoordinateSystem.getDefault().getCoordinateReferenceSystem().toWKT().contains("3857"));
		GuiDriver.clickMenu("watershedProjectionAction");
		// Objects.equals also treats two null systems as equal.
		waitFor("watershed projection", () -> java.util.Objects.equals(_watershed.getCoordinateReferenceSystem(),
			com.rma.map.DispalyCoordinateSystem.getDefault().getCoordinateReferenceSystem()));
		GuiDriver.clickMenu("removeInternetMap");
		waitFor("internet map removed", () -> _watershed.getMaps().stream().noneMatch(m -> m instanceof hec.map.osm.OsmMapObject));
	}

	/**
	 * Watershed > Edit Watershed Data, after Tools > Script Editor was opened (its frame must not take
	 * over the actions found by name): RTS's properties dialog opens on the watershed, and a
	 * description typed there is written to the watershed file.
	 */
	@Test
	public void watershedPropertiesAfterTheScriptEditorSaveTheDescription() throws Exception
	{
		GuiDriver.clickMenu("scriptEditorAction");
		com.rma.script.ScriptEditor scripts = waitFor("script editor", () -> (com.rma.script.ScriptEditor) java.util.Arrays.stream(java.awt.Frame.getFrames())
			.filter(f -> f instanceof com.rma.script.ScriptEditor && f.isShowing()).findFirst().orElse(null));
		onEdt(() -> {
			// The editor is hidden so that the next action is found by name on RTS's frame and not
			// on the script editor's frame.
			scripts.setVisible(false);
			return null;
		});
		GuiDriver.clickMenu("editWatershedDataAction");
		// The text area inside the RtsProjectPropertiesDialog is taken as the description field.
		javax.swing.JTextArea desc = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class,
			a -> SwingUtilities.getWindowAncestor(a) instanceof hec2.rts.ui.RtsProjectPropertiesDialog);
		onEdt(() -> {
			desc.setText("Illinois River forecasts");
			return null;
		});
		GuiDriver.click(desc, "OK");
		waitFor("dialog closed", () -> !desc.isShowing());
		// The description must appear as the exact line "Description=Illinois River forecasts" in
		// the project file.
		assertTrue(Files.readAllLines(new File(_watershed.getProjectFile().getAbsolutePath()).toPath()).contains("Description=Illinois River forecasts"));
	}

	/**
	 * RTS's study map, the Watershed tab's map of the Study configuration: a right-click on a
	 * computation point shows its popup; Edit Computation Point opens its editor on that point.
	 */
	@Test
	public void studyMapPopupOfAComputationPointOpensItsEditor() throws Exception
	{
		onEdt(() -> {
			// Both points are added on the event thread; the right-click later at (300, 40) lands
			// on Peoria Gage.
			hec2.watershed.model.ComputationPointManager ccps = (hec2.watershed.model.ComputationPointManager) _watershed.getCommonDataList(hec.watershed.model.ComputationPoint.class.getName());
			ccps.addCompPt(new hec.map.WorldPt(300, 40), false, "Peoria Gage", "");
			ccps.addCompPt(new hec.map.WorldPt(900, -60), false, "Havana Gage", "");
			javax.swing.JTabbedPane tabs = ((hec2.rts.client.RtsFrame) Browser.getBrowserFrame()).getTabbedPane();
			tabs.setSelectedIndex(0);
			for (int i = 0; i < tabs.getTabCount(); i++)
			{
				if ("Watershed".equals(tabs.getTitleAt(i)))
				{
					tabs.setSelectedIndex(i);
				}
			}
			return null;
		});
		// The schematic chosen is the one whose map panel holds a ConfigurationMapGlyph, which
		// marks the study map.
		com.rma.client.MapSchematic map = waitFor("watershed map", () -> ((java.util.List<?>) Browser.getBrowserFrame().getMapSchematicList()).stream()
			.map(m -> (com.rma.client.MapSchematic) m).filter(m -> m.getMapPanel().findGlyphOfClass(hec2.rts.map.ConfigurationMapGlyph.class.getName()) != null).findFirst().orElse(null));
		javax.swing.JPopupMenu popup = hec2.wat.WatJobsTest.rightClick(map, 300, 40);
		// The popup's item list is the assert message, so a failure shows what was offered.
		assertTrue(hec2.wat.WatJobsTest.items(popup).toString(), hec2.wat.WatJobsTest.items(popup).containsAll(java.util.Arrays.asList("Edit Computation Point", "Rename Computation Point", "Delete Peoria Gage")));
		hec2.wat.WatJobsTest.clickItem(popup, "Edit Computation Point");
		hec.watershed.client.StudyMapSelectionEditor editor = waitFor("editor", () -> (hec.watershed.client.StudyMapSelectionEditor) java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof hec.watershed.client.StudyMapSelectionEditor && w.isShowing()).findFirst().orElse(null));
		assertEquals("Computation Point Properties Editor", editor.getTitle());
		// The editor's selector must show the point that was right-clicked.
		assertEquals("Peoria Gage", onEdt(() -> String.valueOf(editor.getSelectorPanel().getSelectedItem())));
		GuiDriver.click(editor.getContentPane(), "Cancel");
		waitFor("closed", () -> !editor.isShowing());
	}
}
