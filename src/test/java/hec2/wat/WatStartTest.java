/*
 * Drives WAT through its own GUI within the test JVM. startWat launches it once, before any test,
 * so every test shares one frame and one current project; that state carries from test to test.
 * Each test that needs a study makes its own under the class's temporary folder. The tests act
 * through menu actions, dialogs and the project tree, then poll Project.getCurrentProject() with
 * waitFor, because the GUI finishes its work after the click returns.
 */
package hec2.wat;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.NewWatProjectPanel;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WAT started through its own main: the window with its menus and plug-ins (start), and a study
 * made, saved, closed and opened again from the File menu (W1).
 */
public class WatStartTest
{
	/**
	 * The folder exists for the whole class; newFolder fails on a name already made, so each test
	 * uses its own subfolder name.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWat() throws Exception
	{
		// The tests rely on the frame being up, so waitForFrame must follow main before any test
		// runs.
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
	}

	@Test
	public void opensItsWindowWithMenusAndPlugins() throws Exception
	{
		assertTrue(Browser.getBrowser() instanceof WAT);
		List<String> menus = Arrays.asList(GuiDriver.menuNames());
		// containsAll rather than equals, so extra menus do not fail the test; the list is printed
		// on failure.
		assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Edit", "Project", "Compute", "Results", "Tools", "Help")));
		assertFalse(WatPluginManager.getPlugins().isEmpty());
	}

	@Test
	public void newStudyIsSavedClosedAndOpenedAgainFromTheFileMenu() throws Exception
	{
		File dir = _tmp.newFolder("studies");
		// Menu items are reached by action name, not by their shown label.
		GuiDriver.clickMenu("newProjectAction");
		// Any prompt about the study already open is answered No so that the new-study dialog can
		// appear.
		GuiDriver.answerNoIfAsked();
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		// Fields are set on the event thread; the lambda returns null because onEdt expects a
		// value.
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText("LeveeStudy");
			panel.setSelectedDescription("made by the test");
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The study is created after OK returns, so its name is polled.
		waitFor("new study", () -> "LeveeStudy".equals(Project.getCurrentProject().getName()));
		Project made = Project.getCurrentProject();
		File prj = made.getProjectFile();
		// The project file is already on disk before any save, named after the study with .gpj.
		assertTrue(prj.getName(), prj.isFile() && prj.getName().equals("LeveeStudy.gpj"));
		// A new study gets at least one WAT alternative; the reopen check below compares this
		// count.
		assertFalse(made.getManagerProxyListForType(WatAlternative.class).isEmpty());

		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		// The save has just run, so answering No to any save prompt loses nothing.
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());

		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "LeveeStudy".equals(Project.getCurrentProject().getName()));
		Project opened = Project.getCurrentProject();
		// A different object shows the study was read back from disk and not kept in memory.
		assertNotSame(made, opened);
		assertTrue(opened instanceof WatProject);
		assertEquals("made by the test", opened.getDescription());
		assertEquals(made.getManagerProxyListForType(WatAlternative.class).size(),
			opened.getManagerProxyListForType(WatAlternative.class).size());
	}

	/** The zoom of a study's map (its alternative opened from the project tree) is kept by File > Save and shown again when the study is opened again. */
	@Test
	public void alternativeMapKeepsItsZoomAfterSaveAndReopen() throws Exception
	{
		File prj = GuiDriver.newWatStudy(_tmp.newFolder("zoom"), "Zoom").getProjectFile();
		hec.map.MapPanel map = alternativeMap();
		// the zoom a map tool makes: the canvas's part from (100, 100) to (300, 250)
		hec.map.WorldRect zoomed = onEdt(() -> {
			// The rectangle is in canvas coordinates; the world rectangle is read in the same
			// event-thread call so nothing repaints in between.
			map.zoomIn(new hec.map.LocalRect(100, 100, 300, 250));
			return map.scale().getWorldRect();
		});
		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "Zoom".equals(Project.getCurrentProject().getName()));
		hec.map.MapPanel again = alternativeMap();
		// All four edges are compared exactly, as one list, so a failure shows every edge at once.
		assertEquals(Arrays.asList(zoomed.w, zoomed.n, zoomed.e, zoomed.s), onEdt(() -> {
			hec.map.WorldRect r = again.scale().getWorldRect();
			return Arrays.asList(r.w, r.n, r.e, r.s);
		}));
		// File > New closes the open study's map windows, as File > Close does
		GuiDriver.newWatStudy(_tmp.newFolder("next"), "Next");
		// again belongs to the reopened study, so it must stop showing once New replaces that
		// study.
		assertFalse(onEdt(again::isShowing));
	}

	/** The study's alternative opened (Open in its tree node's popup) on a 700 x 500 map window; gives the window's map. */
	public static hec.map.MapPanel alternativeMap() throws Exception
	{
		// The cast gives the Manager that both the tree lookup and containsMapObject need.
		com.rma.model.Manager alt = (com.rma.model.Manager) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		javax.swing.JTree tree = Browser.getBrowserFrame().getProjectTree();
		// The node may not be built yet, so polling continues while it is null; makeVisible
		// expands its parents because getPathBounds is null for a hidden row.
		java.awt.Rectangle row = waitFor("alternative node", () -> {
			com.rma.ui.ManagerNode node = (com.rma.ui.ManagerNode) Browser.getBrowserFrame().getProjectTree().getNodeForManager(alt);
			javax.swing.tree.TreePath path = node == null ? null : new javax.swing.tree.TreePath(node.getPath());
			if (path != null) tree.makeVisible(path);
			return path == null ? null : tree.getPathBounds(path);
		});
		hec2.client.SharedJobsWatTest.clickPopupItem(tree, row.x + 5, row.y + 5, "Open");
		// Another map window may be active first, so only one holding this alternative is
		// accepted.
		com.rma.client.MapSchematic ms = waitFor("map of the alternative", () -> {
			com.rma.client.MapSchematic m = Browser.getBrowserFrame().getActiveMapWindow();
			return m != null && m.containsMapObject(alt) ? m : null;
		});
		return onEdt(() -> {
			// A fixed 700 x 500 size gives the same canvas on each open, and the zoom rectangle
			// (100, 100) to (300, 250) lies inside it.
			ms.setBounds(0, 0, 700, 500);
			ms.validate();
			return ms.getMapPanel();
		});
	}

	/** File > Save Study As: the study's folder copied (its runs left out) as a new study of the name given, which is opened. */
	@Test
	public void studySavedAsACopyFromTheFileMenu() throws Exception
	{
		Project original = GuiDriver.newWatStudy(_tmp.newFolder("originals"), "Original");
		File dir = new File(original.getProjectDirectory());
		// Writing here requires the new study to already have a shared folder.
		java.nio.file.Files.write(new File(dir, "shared/notes.txt").toPath(), "kept".getBytes());
		// A run folder that Save As must leave out of the copy.
		new File(dir, "runs/old").mkdirs();
		File copies = _tmp.newFolder("copies");
		GuiDriver.clickMenu("saveProjectAsAction");
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		onEdt(() -> {
			panel.setDirectory(copies.getPath());
			panel._namePanel.getNameField().setText("Copy");
			return null;
		});
		GuiDriver.click(panel, "OK");
		Project copy = waitFor("copy opened", () -> "Copy".equals(Project.getCurrentProject().getName()) ? Project.getCurrentProject() : null);
		File copyDir = new File(copy.getProjectDirectory());
		// The copy must lie under the folder chosen in the dialog.
		assertTrue(copyDir.getPath(), copyDir.getPath().startsWith(copies.getPath()));
		assertEquals("kept", new String(java.nio.file.Files.readAllBytes(new File(copyDir, "shared/notes.txt").toPath())));
		assertFalse(new File(copyDir, "runs/old").exists());
		// Save As must leave the original study's file in place.
		assertTrue(original.getProjectFile().isFile());
		assertEquals(original.getManagerProxyListForType(WatAlternative.class).size(), copy.getManagerProxyListForType(WatAlternative.class).size());
	}

	/** A new study's project tree shows its folders only: no manager outside a folder (its stream alignment, study manager, program order). */
	@Test
	public void projectTreeOfANewStudyHoldsFoldersOnly() throws Exception
	{
		Project study = GuiDriver.newWatStudy(_tmp.newFolder("tree"), "Tree");
		List<Object> top = waitFor("tree of the study", () -> {
			javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) Browser.getBrowserFrame().getProjectTree().getModel().getRoot();
			// The list is taken only once the root is this study's node with children; it is a
			// copy, because the tree can change while being read.
			return root instanceof com.rma.ui.ProjectTreeNode && ((com.rma.ui.ProjectTreeNode) root).getProject() == study && root.getChildCount() > 0 ? new java.util.ArrayList<Object>(java.util.Collections.list(root.children())) : null;
		});
		assertTrue(top.toString(), top.stream().allMatch(n -> n instanceof com.rma.ui.AbstractContainerNode));
	}

	@Test
	public void newStudyAskingForADefaultAlternativeWithoutItsNameIsRefused() throws Exception
	{
		File dir = _tmp.newFolder("refused");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		// The label comes from the resource bundle, so the test follows its text.
		String other = WatI18n.getI18n("OtherAltName.Info").getText();
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText("NoAltName");
			GuiDriver.find(panel, JRadioButton.class, r -> other.equals(r.getText())).doClick();
			return null;
		});
		// Confirms the radio choice took effect, with the name left blank, before OK.
		assertTrue(panel.shouldCreateDefaultAlt());
		GuiDriver.click(panel, "OK");
		JOptionPane message = GuiDriver.waitForDialogWith(JOptionPane.class);
		assertEquals(WatI18n.getI18n("NewWatProject.Msg.MissingAltName").getText(), message.getMessage());
		GuiDriver.closeMessages();
		// After the message the panel stays open for the user to correct it.
		assertTrue(onEdt(panel::isShowing));
		GuiDriver.click(panel, "Cancel");
		waitFor("dialog closed", () -> !panel.isShowing());
		// Cancel must leave no study folder behind.
		assertFalse(new File(dir, "NoAltName").exists());
	}
}
