/*
 * Drives the SDI and TWI plug-ins through a running WAT window: an alternative is created from the
 * plug-in's New, edited in its editor, saved with the study, reread and computed. WAT starts once
 * for the class. Each test makes its own study with newStudy and its alternative with
 * newAlternative, then waits for the editor that opens. To check saved data, a fresh alternative
 * object is pointed at the saved file and read until the expected values appear. Computing uses
 * plugin.compute with options from computeOptions, and the event windows or DSS records it leaves
 * behind are then checked.
 */
package hec2.wat.plugin;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.client.GuiDriver;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.sdi.SdiPlugin;
import hec2.wat.plugin.sdi.editor.SdiEventPanel;
import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.model.SdiLocation;
import hec2.wat.plugin.sdi.model.SdiParameter;
import hec2.wat.plugin.sdi.model.StartYear;
import hec2.wat.plugin.twi.TwiPlugin;
import hec2.wat.plugin.twi.editor.TwiEditor;
import hec2.wat.plugin.twi.model.TwiAlt;
import hec2.wat.ui.NewWatProjectPanel;

import hec.gui.NameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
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
		// Waits until the main frame is showing, since WAT.main returns before the window is up.
		waitFor("main frame", () -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing());
	}

	/** File→New: a study of that name in a folder of its own; gives the study folder. */
	private static File newStudy(String name) throws Exception
	{
		File dir = _tmp.newFolder(name);
		// Each test opens a new study, which replaces the current project. If New asks a question
		// first, the answer is No.
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		// Polled until the current project carries the new name; the returned folder is taken from
		// that project and not from dir.
		waitFor("study " + name, () -> name.equals(Project.getCurrentProject().getName()));
		return new File(Project.getCurrentProject().getProjectDirectory());
	}

	/** The plug-in's New (its node's menu) with that name. */
	private static void newAlternative(hec2.plugin.selfcontained.AbstractSelfContainedPlugin<?> plugin, String name) throws Exception
	{
		// Run later on the event thread because the New dialog is modal. The plug-in's editor
		// opens after OK, and callers wait for it.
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
		// Both ends fall at 2400 of the given dates, and every compute in this class uses the F
		// part TEST unless it is changed.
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
		// Reread on every poll until the save has reached the file and the Other start date is
		// read back.
		waitFor("saved and reread", () -> reread.readData() && reread.getStartDate() == TwiAlt.StartDate.Other);
		assertEquals("01Mar", reread.getOtherStartDate());

		ModelAlternative malt = alt.getModelAlt();
		ComputeOptions co = computeOptions(new File(study, "runs"), "15Jan2000", "10Apr2002");
		malt.setComputeOptions(co);
		plugin.setComputeListeners(new ArrayList<>());
		// Run on the event thread; the plug-in fills the options' event list as it computes.
		assertTrue(onEdt(() -> plugin.compute(malt)));
		// The run from 15Jan2000 to 10Apr2002 is cut at each 01Mar 0000: 15Jan2000 to 01Mar2000,
		// then to 01Mar2001, then to 01Mar2002, then to 10Apr2002. That gives the four windows
		// checked below.
		List<RunTimeWindow> windows = co.getEventList();
		assertEquals(4, windows.size());
		assertEquals(new HecTime("15Jan2000", "2400").value(), windows.get(0).getStartTime().value());
		assertEquals(new HecTime("01Mar2000", "0000").value(), windows.get(0).getEndTime().value());
		assertEquals(new HecTime("01Mar2001", "0000").value(), windows.get(1).getEndTime().value());
		assertEquals(new HecTime("01Mar2002", "0000").value(), windows.get(3).getStartTime().value());
		assertEquals(new HecTime("10Apr2002", "2400").value(), windows.get(3).getEndTime().value());
	}

	/** Daily flows of a lifecycle (2000 and 2001) as collection member C:00000n, value n*100+day. */
	private static void writeLifecycle(String file, int n) throws Exception
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = file;
		// The F part holds the collection member padded to six digits, so n = 2 gives
		// C:000002|OBS.
		tsc.fullName = String.format("/BASIN/GAGE/FLOW//1DAY/C:%06d|OBS/", n);
		tsc.units = "cfs";
		tsc.type = "PER-AVER";
		tsc.interval = 1440;
		int first = new HecTime("01Jan2000", "2400").value();
		// 731 days make up 2000 (a leap year, 366 days) and 2001 (365 days). Times step by 1440,
		// the same as the interval.
		tsc.numberValues = 731;
		tsc.times = new int[731];
		tsc.values = new double[731];
		for (int i = 0; i < 731; i++)
		{
			tsc.times[i] = first + 1440 * i;
			// For n = 2 the first value is 200 and the last is 200 + 730 = 930, the numbers the
			// compute check expects.
			tsc.values[i] = n * 100 + i;
		}
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
	}

	@Test
	public void sdiCopiesTheLifecyclesInputToTheSimulationAndGivesItsYearlyEvents() throws Exception
	{
		File study = newStudy("Samples");
		String input = new File(study, "shared/sampled.dss").getPath();
		// Both lifecycles go into one file, which the reread later shows as holding two lifecycles
		// of two years each.
		writeLifecycle(input, 1);
		writeLifecycle(input, 2);
		SdiPlugin plugin = SdiPlugin.getInstance();
		newAlternative(plugin, "Sampled");
		SdiEventPanel events = GuiDriver.waitForDialogWith(SdiEventPanel.class);
		onEdt(() -> {
			GuiDriver.find(events, JRadioButton.class, r -> "Calendar".equals(r.getText())).doClick(0);
			return null;
		});
		GuiDriver.click(events, "New Location");
		NameDialog name = waitFor("name dialog", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
			.filter(w -> w instanceof NameDialog && w.isShowing()).map(w -> (NameDialog) w).findFirst().orElse(null));
		onEdt(() -> {
			name._labelTxt.setText("Gage");
			return null;
		});
		SwingUtilities.invokeLater(name._cmdOK::doClick);
		// Polled until the new location's parameter row appears in the editor window.
		waitFor("location", () -> GuiDriver.find(SwingUtilities.getWindowAncestor(events), JTable.class,
			t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof SdiParameter));
		onEdt(() -> {
			JTable params = GuiDriver.find(SwingUtilities.getWindowAncestor(events), JTable.class,
				t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof SdiParameter);
			JTable locs = GuiDriver.find(SwingUtilities.getWindowAncestor(events), JTable.class,
				t -> t.getRowCount() > 0 && t.getValueAt(0, 0) instanceof SdiLocation);
			locs.setRowSelectionInterval(0, 0);
			params.setValueAt(Boolean.TRUE, 0, 0);
			// the DSS tab: the gage's flow record in the study's DSS file
			hec2.wat.plugin.sdi.editor.SdiEditor editor = (hec2.wat.plugin.sdi.editor.SdiEditor) SwingUtilities.getWindowAncestor(events);
			editor.getTabbedPane().setSelectedComponent(editor.getDssFilePanel());
			return null;
		});
		onEdt(() -> {
			// The DSS tab's one row; the six cells fill columns 2 to 7 with the file and the A, B,
			// C, E and F parts, and the D part is left out.
			JTable dss = GuiDriver.find(SwingUtilities.getWindowAncestor(events), JTable.class, t -> t.getColumnCount() == 8 && t.getRowCount() == 1);
			String[] cells = {input, "BASIN", "GAGE", "FLOW", "1DAY", "OBS"};
			for (int c = 0; c < cells.length; c++)
			{
				dss.setValueAt(cells[c], 0, 2 + c);
			}
			return null;
		});
		GuiDriver.click(events, "OK");
		waitFor("editor closed", () -> !events.isShowing());
		SdiAlt alt = plugin.getAlt("Sampled");
		assertEquals(StartYear.Calendar, alt.getStartYear());
		GuiDriver.clickMenu("saveProjectAction");
		SdiAlt reread = new SdiAlt();
		reread.setFile(alt.getFile());
		reread.setProject(Project.getCurrentProject());
		waitFor("saved and reread", () -> reread.readData() && !reread.getLocations().isEmpty()
			&& "shared/sampled.dss".equals(reread.getLocations().get(0).getDssFile(reread.getLocations().get(0).getParameters().get(0))));
		assertEquals(StartYear.Calendar, reread.getStartYear());
		assertTrue(reread.validateData().wasSuccessful());
		assertEquals(2, reread.getMaxSimLifecycles());
		assertEquals(2, reread.getMaxSimYearsPerLifeCycle());

		ModelAlternative malt = alt.getModelAlt();
		ComputeOptions co = computeOptions(new File(study, "runs"), "01Jan2000", "31Dec2001");
		co.setDssFilename(new File(study, "runs/sim.dss").getPath());
		// The lifecycle is set to 2, while the run's record is member C:000001. The output must
		// hold lifecycle 2's values, 200 to 930, copied under the run's own F part.
		co.setFpart("C:000001|RUN:SDI");
		co.setCurrentLifecycleNumber(2);
		malt.setComputeOptions(co);
		plugin.setComputeListeners(new ArrayList<>());
		assertTrue(onEdt(() -> plugin.compute(malt)));
		TimeSeriesContainer out = DssFileManagerImpl.getDssFileManager().readTS(
			new DSSIdentifier(co.getDssFilename(), "/BASIN/GAGE/FLOW//1DAY/C:000001|RUN:SDI/"), true);
		assertEquals(731, out.numberValues);
		assertEquals(200, out.values[0], 0);
		assertEquals(930, out.values[730], 0);
		// With the Calendar start year, the two years become two events, and the first ends at
		// 31Dec2000 2400.
		List<RunTimeWindow> windows = co.getEventList();
		assertEquals(2, windows.size());
		assertEquals(new HecTime("31Dec2000", "2400").value(), windows.get(0).getEndTime().value());
	}

	/** The SDI editor's description typed and OK pressed: the alternative keeps it, also once saved and reread. */
	@Test
	public void sdiEditorKeepsTheDescriptionTyped() throws Exception
	{
		newStudy("Described");
		SdiPlugin plugin = SdiPlugin.getInstance();
		newAlternative(plugin, "Noted");
		SdiEventPanel events = GuiDriver.waitForDialogWith(SdiEventPanel.class);
		onEdt(() -> {
			// The description field is found anywhere in the editor window, not only in the events
			// panel.
			GuiDriver.find(SwingUtilities.getWindowAncestor(events), rma.swing.RmaJDescriptionField.class, f -> true).setText("Gaged flows");
			return null;
		});
		GuiDriver.click(events, "OK");
		waitFor("editor closed", () -> !events.isShowing());
		assertEquals("Gaged flows", plugin.getAlt("Noted").getDescription());
		GuiDriver.clickMenu("saveProjectAction");
		SdiAlt reread = new SdiAlt();
		reread.setFile(plugin.getAlt("Noted").getFile());
		reread.setProject(Project.getCurrentProject());
		// Reread until the saved file gives back the typed description.
		waitFor("saved and reread", () -> reread.readData() && "Gaged flows".equals(reread.getDescription()));
	}

	/** A location's parameter checked, then Save Location as: the copy has the parameter checked. */
	@Test
	public void sdiLocationSavedAsKeepsTheParametersChecked() throws Exception
	{
		newStudy("Copies");
		newAlternative(SdiPlugin.getInstance(), "Copied");
		SdiEventPanel events = GuiDriver.waitForDialogWith(SdiEventPanel.class);
		GuiDriver.click(events, "New Location");
		NameDialog name = waitFor("name dialog", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
			.filter(w -> w instanceof NameDialog && w.isShowing()).map(w -> (NameDialog) w).findFirst().orElse(null));
		onEdt(() -> {
			name._labelTxt.setText("Gage");
			return null;
		});
		SwingUtilities.invokeLater(name._cmdOK::doClick);
		JTable params = waitFor("location", () -> GuiDriver.find(SwingUtilities.getWindowAncestor(events), JTable.class,
			t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof SdiParameter));
		JTable locs = onEdt(() -> GuiDriver.find(SwingUtilities.getWindowAncestor(events), JTable.class,
			t -> t.getRowCount() > 0 && t.getValueAt(0, 0) instanceof SdiLocation));
		// The location row is selected before its first parameter is checked, and the checked
		// parameter object is kept for comparison with the copy.
		Object checked = onEdt(() -> {
			locs.setRowSelectionInterval(0, 0);
			params.setValueAt(Boolean.TRUE, 0, 0);
			return params.getValueAt(0, 1);
		});
		GuiDriver.click(events, "Save Location as");
		com.rma.editors.RenameDlg dlg = waitFor("save as dialog", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
			.filter(w -> w instanceof com.rma.editors.RenameDlg && w.isShowing()).map(w -> (com.rma.editors.RenameDlg) w).findFirst().orElse(null));
		onEdt(() -> {
			dlg.getNameField().setText("Gage copy");
			return null;
		});
		// The OK button is looked up in the container found from the dialog's name field.
		GuiDriver.click(dlg.getNameField(), "OK");
		// Polled until the copy appears as the second location row.
		SdiLocation copy = waitFor("copy", () -> locs.getRowCount() == 2 ? (SdiLocation) locs.getValueAt(1, 0) : null);
		assertEquals("Gage copy", copy.getName());
		// The copy must list exactly the one parameter that was checked.
		assertEquals(List.of(checked), copy.getParameters());
		// Cancel closes the editor so the next test starts without it open.
		GuiDriver.click(events, "Cancel");
	}
}
