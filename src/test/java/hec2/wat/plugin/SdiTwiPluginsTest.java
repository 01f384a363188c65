package hec2.wat.plugin;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.client.GuiDriver;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.twi.TwiPlugin;
import hec2.wat.plugin.twi.editor.TwiEditor;
import hec2.wat.plugin.twi.model.TwiAlt;
import hec2.wat.ui.NewWatProjectPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WAT started once through its own main; the SDI and TWI plug-ins: a new alternative from the
 * plug-in's New, edited in its editor, saved, reread and computed as a WAT simulation does.
 */
public class SdiTwiPluginsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWat() throws Exception
	{
		WAT.main(new String[0]);
		waitFor("main frame", () -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing());
	}

	/** File→New: a study of that name in a folder of its own; gives the study folder. */
	private static File newStudy(String name) throws Exception
	{
		File dir = _tmp.newFolder(name);
		GuiDriver.clickMenu("newProjectAction");
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("study " + name, () -> name.equals(Project.getCurrentProject().getName()));
		return new File(Project.getCurrentProject().getProjectDirectory());
	}

	/** The plug-in's New (its node's menu) with that name. */
	private static void newAlternative(hec2.plugin.selfcontained.AbstractSelfContainedPlugin<?> plugin, String name) throws Exception
	{
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
	}

	private static ComputeOptions computeOptions(File runDir, String start, String end)
	{
		ComputeOptions co = new ComputeOptions();
		co.setRunDirectory(runDir.getPath());
		co.setRunTimeWindow(new RunTimeWindow(new HecTime(start, "2400"), new HecTime(end, "2400"), null));
		co.setFpart("TEST");
		return co;
	}

	@Test
	public void twiSplitsTheRunWindowIntoYearlyWindowsFromItsSavedStartDate() throws Exception
	{
		File study = newStudy("Intervals");
		TwiPlugin plugin = TwiPlugin.getInstance();
		newAlternative(plugin, "Spring");
		TwiEditor.TimePanel time = GuiDriver.waitForDialogWith(TwiEditor.TimePanel.class);
		onEdt(() -> {
			GuiDriver.find(time, JRadioButton.class, r -> "Other".equals(r.getName())).setSelected(true);
			GuiDriver.find(time, JTextField.class, f -> "_otherDate".equals(f.getName())).setText("01Mar");
			return null;
		});
		GuiDriver.click(time, "OK");
		waitFor("editor closed", () -> !time.isShowing());
		TwiAlt alt = plugin.getAlt("Spring");
		GuiDriver.clickMenu("saveProjectAction");
		TwiAlt reread = new TwiAlt();
		reread.setFile(alt.getFile());
		reread.setProject(Project.getCurrentProject());
		waitFor("saved and reread", () -> reread.readData() && reread.getStartDate() == TwiAlt.StartDate.Other);
		assertEquals("01Mar", reread.getOtherStartDate());

		ModelAlternative malt = alt.getModelAlt();
		ComputeOptions co = computeOptions(new File(study, "runs"), "15Jan2000", "10Apr2002");
		malt.setComputeOptions(co);
		plugin.setComputeListeners(new ArrayList<>());
		assertTrue(onEdt(() -> plugin.compute(malt)));
		List<RunTimeWindow> windows = co.getEventList();
		assertEquals(4, windows.size());
		assertEquals(new HecTime("15Jan2000", "2400").value(), windows.get(0).getStartTime().value());
		assertEquals(new HecTime("01Mar2000", "0000").value(), windows.get(0).getEndTime().value());
		assertEquals(new HecTime("01Mar2001", "0000").value(), windows.get(1).getEndTime().value());
		assertEquals(new HecTime("01Mar2002", "0000").value(), windows.get(3).getStartTime().value());
		assertEquals(new HecTime("10Apr2002", "2400").value(), windows.get(3).getEndTime().value());
	}
}
