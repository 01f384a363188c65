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
import hec2.fia.ui.NewFIAProjectPanel;

import com.rma.io.RmaFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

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
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startFia() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
	}

	@Test
	public void opensItsWindowWithMenus() throws Exception
	{
		assertTrue(Browser.getBrowserFrame() instanceof FiaBrowserFrame);
		List<String> menus = Arrays.asList(GuiDriver.menuNames());
		assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Edit", "Project", "Tools", "Help")));
	}

	@Test
	public void newStudyIsSavedClosedAndOpenedAgainFromTheFileMenu() throws Exception
	{
		File dir = _tmp.newFolder("Levee");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Levee");
			panel._namePanel.setDescription("made by the test");
			panel._fileTxt.setText(dir.getPath());
			GuiDriver.find(panel, RmaJComboBox.class, c -> true).setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Levee".equals(Project.getCurrentProject().getName()));
		Project made = Project.getCurrentProject();
		assertEquals(2, made.getUnitSystem());
		File prj = made.getProjectFile();

		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());

		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "Levee".equals(Project.getCurrentProject().getName()));
		Project opened = Project.getCurrentProject();
		assertNotSame(made, opened);
		assertTrue(opened instanceof FiaProject);
		assertEquals("made by the test", opened.getDescription());
		assertEquals(2, opened.getUnitSystem());
		assertEquals(FiaProject.getCurrentVersion(), opened.getVersion(), 0);
	}

	@Test
	public void aStudyOlderThanVersion31IsRefused() throws Exception
	{
		File dir = _tmp.newFolder("Old");
		RmaFile prj = new RmaFile(new File(dir, "Old.prj").getPath());
		onEdt(() -> new NewFiaProjectFactory().createProject("Old", "an old study", prj).saveProject());
		List<String> lines = Files.readAllLines(prj.toPath(), StandardCharsets.UTF_8);
		lines.replaceAll(l -> l.startsWith("Version=") ? "Version=3.0" : l);
		Files.write(prj.toPath(), lines, StandardCharsets.UTF_8);
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());

		GuiDriver.openFromFileMenu(prj);
		JOptionPane message = GuiDriver.waitForDialogWith(JOptionPane.class);
		assertTrue(String.valueOf(message.getMessage()).contains("too old"));
		GuiDriver.closeMessages();
		Thread.sleep(1000);
		assertTrue(onEdt(() -> Project.getCurrentProject().isNoProject()));
	}

	/** File > Save Study As: the study's files are copied to the new folder, the study file renamed, and the copy is opened with the typed description. */
	@Test
	public void saveStudyAsOpensACopyOfTheStudy() throws Exception
	{
		File dir = _tmp.newFolder("Orig");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Orig");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Orig".equals(Project.getCurrentProject().getName()));
		Project orig = Project.getCurrentProject();
		File marker = new File(orig.getProjectDirectory(), "maps/notes.txt");
		marker.getParentFile().mkdirs();
		Files.write(marker.toPath(), "kept".getBytes());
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
		assertEquals(new File(copyDir, "Copy.prj").getPath(), copy.getProjectFile().getPath());
		assertEquals("the copy", copy.getDescription());
		assertEquals("kept", new String(Files.readAllBytes(new File(copyDir, "maps/notes.txt").toPath())));
		assertEquals(managers, copy.getManagerList().size());
	}
}
