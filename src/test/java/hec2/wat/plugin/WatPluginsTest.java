/*
 * Drives a running WAT application through its own menus, dialogs and plug-ins, one scenario per
 * test, checking what each plug-in saves, shows and computes. startWat launches WAT once before
 * any test, so every test shares one application, its loaded plug-ins and the single current
 * Project that each new study replaces. Most tests begin with newStudy, then build alternatives
 * and simulations through the GUI helpers; simulationComputed and fraSimulation end with a compute
 * whose progress dialog or DSS output is read back. All Swing state is read or changed on the
 * event thread through onEdt. Calls that open a dialog are queued with invokeLater, and waitFor
 * then polls until the expected window or value appears.
 */
package hec2.wat.plugin;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.util.PlugInLoader;
import com.rma.util.PluginRef;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec.gfx2d.G2dPanel;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.PairedValues;
import hec.model.PairedValuesExtTableModel;
import hec.model.RunTimeWindow;

import hec2.client.GuiDriver;
import hec2.fia.model.FiaProject;
import hec2.fia.plugins.wat.FiaPluginClient;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.java.AbstractJavaClientPlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.WatJobsTest;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.WatComputeProgressDialog;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.FrmSimulation;
import hec2.wat.editors.simulation.DefaultModelAltListEditor;
import hec2.wat.editors.simulation.SimulationContainerGeneralPanel;
import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.ui.WatSimulationNode;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.fc.FragilityCurveAlt;
import hec2.wat.plugin.fc.FragilityCurveErrorDistributionTypes;
import hec2.wat.plugin.fc.FragilityCurveI18n;
import hec2.wat.plugin.fc.FragilityCurvePanel2;
import hec2.wat.plugin.fc.FragilityCurvePlugin;
import hec2.wat.plugin.fc.FragilityCurveStructure;
import hec2.wat.plugin.fc.FragilityCurveStructureUtil;
import hec2.wat.plugin.fc.FragilityCurveTabPanel;
import hec2.wat.plugin.io.FragilityCurveOutput;
import hec2.wat.plugin.io.StructureBreachMethods;
import hec2.wat.plugin.java.impl.hms.HmsWatAdapter;
import hec2.wat.plugin.java.impl.ressim.ResSimTimeStepEditor;
import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;
import hec2.wat.plugin.simulationcompute.SingleThreadedSequentialEngine;
import hec2.wat.plugin.java.impl.scripting.editors.OutputVariablesPanel;
import hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingPluginAlt;
import hec2.wat.plugin.ras.RasPluginClient;
import hec2.wat.plugin.timewindowmod.TimeWindowModPlugin;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.ui.ThresholdCrossingPanel;
import hec2.wat.ui.NewWatProjectPanel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WAT started once through its own main with every plug-in; one test a plug-in through WAT's
 * start and the plug-in's own editor or compute.
 */
public class WatPluginsTest
{
	/**
	 * Parent of every study, scratch folder and copied file the tests make; as a class rule it
	 * outlives single tests. Its newFolder throws when the folder already exists, so each study
	 * name and folder name must be used only once across the whole class.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Runs once before any test. The tests use no other setup, so everything they touch lives in
	 * this one WAT session.
	 */
	@BeforeClass
	public static void startWat() throws Exception
	{
		// WAT is started through its real entry point with no arguments, so plug-ins load the same
		// way they do when a user starts it.
		WAT.main(new String[0]);
		// main may return before the frame is up. Polling until the browser frame exists and is
		// showing keeps the first test from looking for menus that are not built yet.
		waitFor("main frame", () -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing());
	}

	/** The error dialog showing, if any: its message. */
	private static Object shownMessage() throws Exception
	{
		// Scans every top-level window on the event thread. The first showing JDialog that holds a
		// JOptionPane gives "title: message". Null means no such dialog is up, which is how tests
		// assert that an action raised no error.
		return onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				// The always-true predicate takes the first JOptionPane inside the window; windows
				// that are not dialogs or are hidden are skipped without searching.
				JOptionPane p = w instanceof JDialog && w.isShowing() ? GuiDriver.find(w, JOptionPane.class, x -> true) : null;
				if (p != null)
				{
					return ((JDialog) w).getTitle() + ": " + p.getMessage();
				}
			}
			return null;
		});
	}

	@Test
	public void everyPluginLoadsAndItsServersStartWithoutAnErrorDialog() throws Exception
	{
		// Class names of the plug-ins the loader actually instantiated, taken from its plug-in
		// references.
		List<String> loaded = new ArrayList<>();
		for (Object r : PlugInLoader.getPluginRefs())
		{
			loaded.add(((PluginRef) r).getClassName());
		}
		// Classes declared under the "WatPluginMainClass" key. containsAll lets extra loaded
		// plug-ins pass but fails if any declared one did not load, and the message lists what
		// did.
		List<String> declared = PlugInLoader.getPluginClassNames("WatPluginMainClass");
		assertTrue(loaded.toString(), loaded.containsAll(declared));
		// These three plug-ins are clients of separate servers. Each is found by name among WAT's
		// plug-ins, and the test waits until its server answers as alive.
		for (String name : new String[] {"ResSim", "HMS", "FIA"})
		{
			// get() on an empty Optional throws, so a missing plug-in of that name fails the test
			// here rather than hanging in waitFor.
			AbstractJavaClientPlugin client = (AbstractJavaClientPlugin) WatPluginManager.getPlugins().stream()
				.filter(p -> p instanceof AbstractJavaClientPlugin && name.equals(p.getName())).findFirst().get();
			waitFor(name + " server", () -> client.isServerAlive(false));
		}
		// RAS is checked only for its client being registered, not for a live server.
		assertTrue(WatPluginManager.getPlugins().stream().anyMatch(p -> p instanceof RasPluginClient));
		// Checked last, after all servers are up, so an error dialog raised by any startup would
		// still be showing.
		assertNull(shownMessage());
	}

	/** File→New: a study of that name in a folder of its own; gives the study folder. */
	private static File newStudy(String name) throws Exception
	{
		// A fresh folder under the class's scratch folder. A name used twice throws before any GUI
		// is touched.
		File dir = _tmp.newFolder(name);
		GuiDriver.clickMenu("newProjectAction");
		// If the New action first asks a question, it is answered No so the flow reaches the
		// new-study panel.
		GuiDriver.answerNoIfAsked();
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		// Folder and name are typed into the panel on the event thread before OK, because the
		// panel reads them when OK is clicked.
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The study counts as made only once it is the current project under that name; until then
		// the old study is still current.
		waitFor("study " + name, () -> name.equals(Project.getCurrentProject().getName()));
		// Returns the directory the project reports, which is what later file checks such as ras/
		// or fia/ are relative to.
		return new File(Project.getCurrentProject().getProjectDirectory());
	}

	/** The plug-in's New (its node's menu) with that name; waits for the alternative's editor. */
	private static void newAlternative(hec2.plugin.selfcontained.AbstractSelfContainedPlugin<?> plugin, String name) throws Exception
	{
		// Queued rather than run through onEdt, so the test thread is not held while the plug-in's
		// New dialog is open; waitForDialogWith then finds that dialog's panel.
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		// Callers wait for the editor themselves, each for the panel type its plug-in opens.
		GuiDriver.click(panel, "OK");
	}

	/** Clicks New... in the popup of the study tree's Scripting node. */
	private static void newFromTheScriptingNode() throws Exception
	{
		// WAT's study tree, searched row by row for the Scripting plug-in's node.
		javax.swing.JTree tree = WAT.getWatFrame().getProjectTree();
		// Retried by waitFor until the node shows; a null return means try again.
		Rectangle row = waitFor("Scripting node", () -> {
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				// Each row is expanded as it is passed, which adds its children as later rows, so
				// getRowCount grows and the loop reaches nested nodes in the same pass.
				tree.expandRow(r);
				Object node = tree.getPathForRow(r).getLastPathComponent();
				// Both the node class and its text must match, so a non-plug-in node that happens
				// to be labelled "Scripting" is skipped.
				if (node instanceof hec2.wat.ui.PluginNode && "Scripting".equals(node.toString()))
				{
					return tree.getRowBounds(r);
				}
			}
			return null;
		});
		// The popup is raised 5 pixels inside the row's bounds, then its "New..." item is chosen,
		// as a right-click by a user would.
		hec2.client.SharedJobsWatTest.clickPopupItem(tree, row.x + 5, row.y + 5, "New...");
	}

	/** The compute options of a WAT simulation computing in that folder. */
	private static ComputeOptions computeOptions(File runDir)
	{
		// Bare compute options for a direct plug-in compute: run folder, an unset RunTimeWindow
		// and the F part "TEST". The scripting test's expected "42 60" shows the compute reports
		// the alternative's own 1HOUR step, 60 minutes, not anything set here.
		ComputeOptions co = new ComputeOptions();
		co.setRunDirectory(runDir.getPath());
		co.setRunTimeWindow(new RunTimeWindow());
		co.setFpart("TEST");
		return co;
	}

	@Test
	public void scriptedModelIsMadeEditedSavedAndRunsItsScriptInACompute() throws Exception
	{
		File study = newStudy("Scripted");
		ScriptingPlugin plugin = ScriptingPlugin.getInstance();
		newAlternative(plugin, "Doubler");
		ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
		onEdt(() -> {
			// its time step, picked in its combo of the DSS E parts
			GuiDriver.find(editor, JComboBox.class, c -> c.getItemCount() > 11 && "1HOUR".equals(c.getItemAt(11))).setSelectedItem("1HOUR");
			return null;
		});
		GuiDriver.click(editor, "OK");
		// The alternative and its script file exist only after the editor's OK has been processed.
		waitFor("editor closed", () -> !editor.isShowing());
		ScriptingPluginAlt alt = plugin.getAlt("Doubler");
		File script = new File(alt.getScriptFilename());
		assertTrue(script.getPath(), script.isFile());
		// Replaces the generated script with one that writes 2 * 21 and the run window's step in
		// minutes into doubled.txt in the run folder. It returns True so the compute reports
		// success.
		Files.writeString(script.toPath(), "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\tf = open(computeOptions.getRunDirectory() + '/doubled.txt', 'w')\n"
			+ "\tf.write(str(2 * 21) + ' ' + str(computeOptions.getRunTimeWindow().getTimeStepMinutes()))\n\tf.close()\n\treturn True\n");
		// The alternative's own file must already be on disk after OK, with no explicit study
		// save.
		assertTrue(new File(alt.getFile().getAbsolutePath()).isFile());

		// A separate alternative reads the same file, so the assert shows that the script file
		// name survives a write and read rather than sitting in memory.
		ScriptingPluginAlt reread = new ScriptingPluginAlt();
		reread.setFile(alt.getFile());
		// The project is set before readData, in the same order the other reread checks in this
		// class use.
		reread.setProject(Project.getCurrentProject());
		assertTrue(reread.readData());
		assertEquals(alt.getScriptFilename(), reread.getScriptFilename());

		File run = new File(study, "runs/sim1");
		// mkdirs so the script's open() of run/doubled.txt has a folder to write into.
		run.mkdirs();
		ModelAlternative malt = alt.getModelAlt();
		malt.setComputeOptions(computeOptions(run));
		// The plug-in gets an empty listener list before compute is called directly, outside a
		// simulation.
		plugin.setComputeListeners(new ArrayList<>());
		// compute runs on the event thread and its boolean is the script's return value as the
		// plug-in reports it.
		assertTrue(onEdt(() -> plugin.compute(malt)));
		// it ran on the alternative's own time step
		assertEquals("42 60", Files.readString(new File(run, "doubled.txt").toPath()));
	}

	/** A scripted model's Output Variables tab: Add gives a row whose Parameter list holds the parameters; Flow picked, its Units list holds flow's units. */
	@Test
	public void scriptedModelOutputVariableOffersParametersAndTheUnitsOfTheOnePicked() throws Exception
	{
		newStudy("Outputs");
		newAlternative(ScriptingPlugin.getInstance(), "Reporter");
		// The editor's Output Variables panel, reached as soon as the new alternative's editor
		// opens.
		OutputVariablesPanel ovs = GuiDriver.waitForDialogWith(OutputVariablesPanel.class);
		GuiDriver.click(ovs, "Add");
		RmaJTable table = onEdt(() -> GuiDriver.find(ovs, RmaJTable.class, t -> true));
		// Add may update the table later on the event thread, so the row is awaited rather than
		// assumed.
		waitFor("output variable row", () -> table.getRowCount() == 1);
		// Starting an edit on the parameter column makes the table build its editor; that editor
		// is the combo of parameters.
		JComboBox<?> params = onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			table.editCellAt(0, OutputVariablesPanel.PARAM_COL);
			return (JComboBox<?>) table.getEditorComponent();
		});
		// More than one item rules out an empty or single-entry list.
		assertTrue(onEdt(() -> params.getItemCount()) > 1);
		onEdt(() -> {
			params.setSelectedItem("Flow");
			// stopCellEditing commits "Flow" into the row, so the units column is built for Flow;
			// the returned boolean is not checked.
			return table.getCellEditor() == null || table.getCellEditor().stopCellEditing();
		});
		// The units editor may depend on the committed parameter, so its items are read again on
		// each poll until "cfs" shows up.
		List<String> units = waitFor("flow units", () -> {
			table.editCellAt(0, OutputVariablesPanel.UNITS_COL);
			JComboBox<?> c = (JComboBox<?>) table.getEditorComponent();
			List<String> items = new ArrayList<>();
			for (int i = 0; c != null && i < c.getItemCount(); i++)
			{
				items.add(String.valueOf(c.getItemAt(i)));
			}
			// Cancelling after each read leaves the cell's value unchanged between polls.
			table.getCellEditor().cancelCellEditing();
			return items.contains("cfs") ? items : null;
		});
		// "ft" belongs to length-type parameters; its absence shows the list holds Flow's units
		// only, not every unit known.
		assertTrue(units.toString(), !units.contains("ft"));
		// Cancel, so the row added here is not kept.
		GuiDriver.click(ovs, "Cancel");
	}

	/**
	 * New... (popup of the study tree's Scripting node) refuses a blank name and the name of a scripted model the study has
	 * (in other case), saying why; the editor of the one made names on its Output Variables tab the
	 * script function other variables are computed by.
	 */
	@Test
	public void scriptedModelNewRefusesABlankOrUsedNameAndItsOutputVariablesTabNamesTheFunction() throws Exception
	{
		newStudy("Named");
		newFromTheScriptingNode();
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		// OK with the name field still blank must be refused, and closeMessage fails the test
		// unless that exact message appears.
		GuiDriver.click(panel, "OK");
		GuiDriver.closeMessage("Please enter a name.");
		onEdt(() -> {
			// The same panel stays open after the refusal, so the name is typed into it.
			panel.getNameField().setText("Tripler");
			return null;
		});
		GuiDriver.click(panel, "OK");
		ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
		// String.valueOf guards labels whose text is null so startsWith does not throw.
		javax.swing.JLabel other = onEdt(() -> GuiDriver.find(editor, javax.swing.JLabel.class, l -> String.valueOf(l.getText()).startsWith("Other variables")));
		assertEquals("Other variables are computed by the script function def computeOutputVariable(currentAlternative, currentVariable):", other.getText());
		GuiDriver.click(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		newFromTheScriptingNode();
		// The first New panel may still be reachable, so the wait excludes it and takes only the
		// new one.
		GenericNewObjectPanel again = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class, p -> p != panel);
		onEdt(() -> {
			// The name differs from "Tripler" only in case, so the refusal shows that names are
			// compared without case.
			again.getNameField().setText("TRIPLER");
			return null;
		});
		GuiDriver.click(again, "OK");
		// The message repeats the name as typed, in upper case.
		GuiDriver.closeMessage("Name already exists: TRIPLER.");
		// Cancel closes the refused dialog; waiting for it to hide keeps it from being found by
		// later tests.
		GuiDriver.click(again, "Cancel");
		waitFor("new closed", () -> !again.isShowing());
	}

	@Test
	public void timeWindowModifierEditorSavesItsThresholdAndScriptAndTheyAreReread() throws Exception
	{
		newStudy("Windows");
		TimeWindowModPlugin plugin = TimeWindowModPlugin.getInstance();
		newAlternative(plugin, "Flood");
		ThresholdCrossingPanel thresholds = GuiDriver.waitForDialogWith(ThresholdCrossingPanel.class);
		onEdt(() -> {
			// The pre-peak threshold field is found by its component name "_preThresh", not by its
			// label.
			GuiDriver.find(thresholds, RmaJDecimalField.class, f -> "_preThresh".equals(f.getName())).setText("500");
			return null;
		});
		GuiDriver.click(thresholds, "OK");
		waitFor("editor closed", () -> !thresholds.isShowing());
		TimeWindowModAlt alt = plugin.getAlt("Flood");
		// The study is saved from the menu so the alternative file holds the threshold.
		GuiDriver.clickMenu("saveProjectAction");
		TimeWindowModAlt reread = new TimeWindowModAlt();
		reread.setFile(alt.getFile());
		reread.setProject(Project.getCurrentProject());
		// The save may finish after clickMenu returns, so the reread is retried until it reads a
		// threshold of 500.
		waitFor("saved and reread", () -> reread.readData() && reread.getThresholdMod().getPrePeakThreshold() == 500);
		// A newly made alternative's script file is the default one, and that same path is what
		// the file holds.
		assertEquals(alt.getScriptModifier().getDefaultScriptFile(), reread.getScriptModifier().getScriptFile());

		// a compute on a flood written to the study's DSS: the threshold window, then the script
		// puts back the start of the run's window
		String path = "/BASIN/GAGE/FLOW//1HOUR/OBS/";
		// 240 hourly values, written to the study's shared DSS file, serve as the gage record the
		// window modifier reads.
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = Project.getCurrentProject().getAbsolutePath("shared/gage.dss");
		tsc.fullName = path;
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		tsc.interval = 60;
		// Times are minutes from the HecTime base, so first + 60 * i steps one hour per value.
		int first = new HecTime("01Jan2000", "0100").value();
		tsc.numberValues = 240;
		tsc.times = new int[240];
		tsc.values = new double[240];
		for (int i = 0; i < 240; i++)
		{
			tsc.times[i] = first + 60 * i;
			// Flow is 900 for i from 60 to 79 and 100 elsewhere. Index 60 is 01Jan2000 0100 plus
			// 60 hours, 03Jan2000 1300; index 79 is 04Jan2000 0800, the last hour above 500.
			tsc.values[i] = i >= 60 && i < 80 ? 900 : 100;
		}
		// The DSS write returns 0 on success; anything else fails here before the compute.
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
		// The alternative's "Gage" FLOW input is linked to the DSS record by its study-relative
		// path, used as both linked and downstream location.
		DataLocation input = new DataLocation(alt.getModelAlt(), "Gage", "FLOW");
		input.setModelToLinkTo("DSS File");
		DssDataLocation gage = new DssDataLocation("shared/gage.dss", path);
		input.setLinkedToLocation(gage);
		input.setDownstreamLocation(gage);
		// setDataLocation must accept the location, or the compute would have no flow to scan.
		assertTrue(alt.setDataLocation(input));
		// The script sets the modified window's start back to the start of the run's window and
		// returns the window it was given.
		Files.writeString(new File(alt.getScriptModifier().getScriptFile()).toPath(),
			"def modifyTimeWindow(currentAlternative, computeOptions, runTimeWindow):\n"
			+ "\trunTimeWindow.setStartTime(computeOptions.getRunTimeWindow().getStartTime())\n"
			+ "\treturn runTimeWindow\n");
		// Without this flag the script above would not be part of the compute.
		alt.getScriptModifier().setUsingScript(true);
		// A post-peak threshold of 500 puts the end after the peak: 900 until 04Jan2000 0800, then
		// 100.
		alt.getThresholdMod().setPostPeakThreshold(500);
		// The compute needs a DSS output file, an F part and a linkage list; the list is left
		// empty.
		ComputeOptions co = computeOptions(new File(Project.getCurrentProject().getProjectDirectory(), "runs"));
		co.setDssFilename(Project.getCurrentProject().getAbsolutePath("runs/sim.dss"));
		co.setFpart("RUN:Flood");
		co.setDynamicLinkages(new ArrayList<>());
		// The run window, 01Jan2000 2400 to 10Jan2000 2400, covers the whole flood.
		co.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000", "2400"), new HecTime("10Jan2000", "2400"), null));
		alt.setComputeOptions(co);
		// The compute changes the window held by co; the asserts read it back from there.
		assertTrue(alt.compute());
		// The start stays at the run window's start, because the script undoes the threshold
		// start.
		assertEquals(new HecTime("01Jan2000", "2400").value(), co.getRunTimeWindow().getStartTime().value());
		// The end is 04Jan2000 0800, index 79 in the series above, the last 900 value.
		assertEquals(new HecTime("04Jan2000", "0800").value(), co.getRunTimeWindow().getEndTime().value());
	}

	@Test
	public void fiaServerMakesTheFiaStudyOfANewWatStudy() throws Exception
	{
		File study = newStudy("Damage");
		// The FIA client is found by the name "FIA".
		FiaPluginClient fia = (FiaPluginClient) WatPluginManager.getPlugin("FIA");
		// Making the WAT study must lead the FIA server to make its own study under the same name;
		// this waits for that name.
		waitFor("FIA study", () -> "Damage".equals(fia.getProjectName()));
		// The FIA study file lives in the study's fia folder and is named after the study.
		assertTrue(new File(study, "fia/Damage." + FiaProject.PROJECT_EXTENSION).isFile());
	}

	/** A study whose fc folder holds two structures files but not the plug-in's own: on open the Fragility Curve plug-in's error shows in red in the messages. */
	@Test
	public void fragilityCurvePluginErrorOnOpeningAStudyShowsInTheMessages() throws Exception
	{
		File study = newStudy("Twins");
		// The project file is kept so the study can be opened again after its folder is changed.
		File prj = Project.getCurrentProject().getProjectFile();
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		// The fc folder is changed only once no study is open.
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		File fc = new File(study, "fc");
		fc.mkdirs();
		// The plug-in's own structures file is removed if it exists, and two other .structures
		// files are added, which the plug-in reports on open.
		new File(fc, "fragilityCurve.structures").delete();
		for (String name : new String[] {"east", "west"})
		{
			new File(fc, name + ".structures").createNewFile();
		}
		GuiDriver.openFromFileMenu(prj);
		// The exact error text expected, built with the fc folder's path.
		String error = "Multiple files: " + fc.getPath() + ", fragilityCurve.structures.";
		// The Messages tab may be missing or not yet filled, so the wait continues until a showing
		// text pane holds the error.
		javax.swing.JTextPane text = waitFor("error shown", () -> {
			com.rma.message.MessageTab tab = Browser.getBrowserFrame().getMessagesView().getMessageTab("Messages", false);
			javax.swing.JTextPane t = tab == null ? null : GuiDriver.find(tab, javax.swing.JTextPane.class, x -> x.getText().contains(error));
			return t != null && t.isShowing() ? t : null;
		});
		javax.swing.text.StyledDocument doc = (javax.swing.text.StyledDocument) text.getDocument();
		// The character style at the offset where the error text starts must have a red
		// foreground.
		assertEquals(java.awt.Color.RED, javax.swing.text.StyleConstants.getForeground(doc.getCharacterElement(text.getText().indexOf(error)).getAttributes()));
	}

	@Test
	public void fiaComputeOfASimulationWhoseDepthGridIsMissingEndsInTheComputeDialog() throws Exception
	{
		// the FIA study (its event reads a depth grid nothing writes) made while the WAT study is closed
		File study = newStudy("Dry");
		// The project file is kept so the study can be reopened once the FIA study is rebuilt.
		File prj = Project.getCurrentProject().getProjectFile();
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		// A helper of the FIA plug-in's tests writes the FIA study into the closed study's fia
		// folder, with its event reading shared/depth.flt, which does not exist.
		hec2.fia.plugins.FiaPluginWatTest.fiaStudy(new File(study, "fia/Dry." + FiaProject.PROJECT_EXTENSION), new File(study, "shared/depth.flt"), "DRY97");
		GuiDriver.openFromFileMenu(prj);
		// The study counts as opened only once its name is the current project's.
		waitFor("opened", () -> "Dry".equals(Project.getCurrentProject().getName()));
		FiaPluginClient fia = (FiaPluginClient) WatPluginManager.getPlugin("FIA");
		// The FIA alternative named "Base" appears only after the client has read the rebuilt FIA
		// study, so it is polled for.
		ModelAlternative base = waitFor("FIA alternative", () -> fia.getModelAlternatives(null).stream().filter(m -> "Base".equals(m.getName())).findFirst().orElse(null));
		// the FIA server logs the missing grid (SEVERE) through its compute log handler, and the compute ends
		WatComputeProgressDialog progress = simulationComputed("Dry97", "FIA", base);
		String messages = progress.getMessages();
		// The compute must end with FALSE, and the whole message log is the failure message.
		assertEquals(messages, Boolean.FALSE, progress.getComputeResult());
		// Both the missing-grid message and the compute-failed line naming the model and
		// alternative must be in the log.
		assertTrue(messages, messages.contains("No ESRI float grid at") && messages.contains("Model compute failed: FIA, Base"));
	}

	@Test
	public void fragilityCurveEditorOpensOnANewAlternativeWhichIsSavedAndReread() throws Exception
	{
		newStudy("Levees");
		// A structure is added before the editor opens, so the editor has one to show.
		FragilityCurveStructureUtil.addStructure(new FragilityCurveStructure("East Levee", ""));
		FragilityCurvePlugin plugin = (FragilityCurvePlugin) WatPluginManager.getPlugin("Fragility Curve");
		newAlternative(plugin, "Breaches");
		FragilityCurvePanel2 editor = GuiDriver.waitForDialogWith(FragilityCurvePanel2.class);
		// "+" adds a failure mode; its name and curve (elevation, probability) typed in its table
		onEdt(() -> {
			RmaJTabbedPane tabs = GuiDriver.find(editor, RmaJTabbedPane.class, t -> true);
			Rectangle plus = tabs.getBoundsAt(tabs.getTabCount() - 1);
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0, plus.x + 2, plus.y + 2, 1, false));
			return null;
		});
		// The failure mode's tab panel appears only after the press has been handled.
		FragilityCurveTabPanel tab = waitFor("failure mode tab", () -> GuiDriver.find(editor, FragilityCurveTabPanel.class, t -> true));
		// Three curve points as (elevation, probability): 100 at 0, 104 at 0.4 and 110 at 1.
		String[][] typed = {{"100", "0"}, {"104", "0.4"}, {"110", "1"}};
		// the structure's description typed in its field
		JTextArea desc = onEdt(editor::getStructureDescriptionCombo);
		onEdt(() -> {
			// replaceSelection inserts at the caret, which for an empty area makes it the whole
			// text.
			desc.replaceSelection("Crest 112 ft");
			// The first text field in the failure mode tab is its name.
			GuiDriver.find(tab, RmaJTextField.class, f -> true).setText("Overtop");
			RmaJTable table = curveTable(tab);
			// Each of the 3 x 2 cells is typed through the cell editor, and stopCellEditing
			// commits it; without the stop, the value would stay in the editor and not reach the
			// table model.
			for (int row = 0; row < typed.length; row++)
			{
				for (int col = 0; col < 2; col++)
				{
					table.editCellAt(row, col);
					((JTextField) table.getEditorComponent()).setText(typed[row][col]);
					table.getCellEditor().stopCellEditing();
				}
			}
			return null;
		});
		GuiDriver.click(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		// Saving the study writes the alternative file and the structures file that are read next.
		GuiDriver.clickMenu("saveProjectAction");
		FragilityCurveAlt reread = new FragilityCurveAlt();
		reread.setFile(plugin.getAlt("Breaches").getFile());
		reread.setProject(Project.getCurrentProject());
		// Retried until the saved file reads back with its name and exactly one failure mode.
		waitFor("saved and reread", () -> reread.readData() && "Breaches".equals(reread.getName())
			&& reread.getPFMList().size() == 1);
		PairedValues curve = reread.getPFMList().get(0).getFragTable();
		// Three pairs typed means three pairs read; index 1 is (104, 0.4), compared exactly with
		// delta 0.
		assertEquals(3, curve.getPairCount());
		assertEquals(104, curve.getXValue(1), 0);
		assertEquals(0.4, curve.getYValue(1), 0);
		File structures = FragilityCurveStructureUtil.getStructuresFile(Project.getCurrentProject());
		// The description is looked for in the study's structures file, not in the alternative's
		// file.
		assertTrue(new String(java.nio.file.Files.readAllBytes(structures.toPath())).contains("Crest 112 ft"));
		// opened again, its table shows the rows typed and its field the description
		SwingUtilities.invokeLater(() -> plugin.editAlternative(plugin.getAlt("Breaches")));
		FragilityCurveTabPanel reopened = GuiDriver.waitForDialogWith(FragilityCurveTabPanel.class);
		// The editor is reached as the tab panel's ancestor, and its description must come back as
		// typed.
		waitFor("description back", () -> "Crest 112 ft".equals(((FragilityCurvePanel2) SwingUtilities.getAncestorOfClass(FragilityCurvePanel2.class, reopened)).getStructureDescriptionCombo().getText()));
		// The table shows at least 10 rows, with the typed points in rows 0 to 2. Row 2 column 0
		// is 110, row 1 column 1 is 0.4, and row 3 column 0 is empty.
		waitFor("rows back", () -> {
			RmaJTable table = curveTable(reopened);
			return table.getRowCount() >= 10 && RMAIO.parseDouble(table.getValueAt(2, 0)) == 110
				&& RMAIO.parseDouble(table.getValueAt(1, 1)) == 0.4 && table.getValueAt(3, 0) == null;
		});
		// its plot draws the curve; each error type redraws it (the normal type with its 5% and 95% lines)
		G2dPanel plot = GuiDriver.find(reopened, G2dPanel.class, p -> true);
		// More than 50 blue pixels in the plot show the curve was drawn, not just the axes.
		waitFor("curve drawn", () -> GuiDriver.pixelsOf(plot, Color.BLUE) > 50);
		onEdt(() -> {
			// The normal-error table is the 3-column one whose third heading is the standard
			// deviation heading, found through the plug-in's own I18n text so the match follows
			// its wording.
			String stdDev = FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.Heading.StdDeviation").getText();
			RmaJTable normal = GuiDriver.find(reopened, RmaJTable.class, t -> t.getModel() instanceof PairedValuesExtTableModel
				&& t.getColumnCount() == 3 && stdDev.equals(t.getColumnName(2)));
			for (int row = 0; row < typed.length; row++)
			{
				// The same three points are set in it, each with a standard deviation of 0.1, so a
				// normal curve has limits to draw.
				normal.setValueAt(typed[row][0], row, 0);
				normal.setValueAt(typed[row][1], row, 1);
				normal.setValueAt("0.1", row, 2);
			}
			return null;
		});
		// Three error types are picked in turn, ending on NORMAL so the final check sees the
		// normal curve.
		for (FragilityCurveErrorDistributionTypes type : new FragilityCurveErrorDistributionTypes[] {
			FragilityCurveErrorDistributionTypes.TRIANGULAR, FragilityCurveErrorDistributionTypes.UNIFORM, FragilityCurveErrorDistributionTypes.NORMAL})
		{
			// The plot's first object is kept by identity, so a new object after the pick shows a
			// redraw even if it draws the same.
			Object before = onEdt(() -> plot.getPlotObjects().get(0));
			onEdt(() -> {
				// The error type combo is the one whose first item is NO_UNCERTAINTY.
				GuiDriver.find(reopened, JComboBox.class, c -> ((JComboBox<?>) c).getItemAt(0) == FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY).setSelectedItem(type);
				return null;
			});
			waitFor(type + " plotted", () -> plot.getPlotObjects().get(0) != before);
		}
		// With NORMAL picked, blue marks the curve and Color.GREEN.darker() its 5% and 95% lines;
		// each must cover more than 50 pixels.
		waitFor("normal curve and its limits", () -> GuiDriver.pixelsOf(plot, Color.BLUE) > 50 && GuiDriver.pixelsOf(plot, Color.GREEN.darker()) > 50);
		// Cancel, so the error types picked here are not saved into the alternative.
		GuiDriver.click(reopened, "Cancel");
	}

	/** The curve table the failure mode's tab shows. */
	private static RmaJTable curveTable(FragilityCurveTabPanel tab)
	{
		// Only a showing table with a paired-values model counts, so tables of that model that are
		// not showing are skipped.
		return GuiDriver.find(tab, RmaJTable.class, t -> t.isShowing() && t.getModel() instanceof PairedValuesExtTableModel);
	}

	/** A package-private helper of WatComputeTest (FRA pieces made and computed from WAT's menus and dialogs). */
	@SuppressWarnings("unchecked")
	private static <T> T wat(String helper, Object... args) throws Exception
	{
		// Looks up a helper of WatComputeTest by name alone and calls it as a static method
		// through reflection. The first declared method with that name wins whatever its
		// parameters, so the helpers used here must not be overloaded.
		for (java.lang.reflect.Method m : hec2.wat.WatComputeTest.class.getDeclaredMethods())
		{
			if (m.getName().equals(helper))
			{
				// setAccessible allows the call whatever the helper's access.
				m.setAccessible(true);
				// The result is cast to whatever type the caller assigns it to. An exception from
				// the helper comes back wrapped by invoke.
				return (T) m.invoke(null, args);
			}
		}
		// No helper of that name means a failed lookup rather than a null result.
		throw new NoSuchMethodException(helper);
	}

	@Test
	public void fragilityCurveComputedInAnFraSimulationSamplesBreachesPerEventFromTheSeeds() throws Exception
	{
		File study = newStudy("FraBreach");
		FragilityCurvePlugin plugin = (FragilityCurvePlugin) WatPluginManager.getPlugin("Fragility Curve");
		// The alternative is made through the editor and saved first, so its file exists before it
		// is edited by hand.
		newAlternative(plugin, "Levees");
		FragilityCurvePanel2 editor = GuiDriver.waitForDialogWith(FragilityCurvePanel2.class);
		GuiDriver.click(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		FragilityCurveAlt alt = plugin.getAlt("Levees");
		waitFor("saved", () -> new File(alt.getFile().getAbsolutePath()).isFile());
		// The structure the failure modes below name.
		FragilityCurveStructureUtil.addStructure(new FragilityCurveStructure("North Levee", ""));
		File fc = new File(alt.getFile().getAbsolutePath());
		// The alternative's XML is edited directly. Any PFMs element is replaced with two modes of
		// the North Levee: Overtop (OVERTOPPING, 100 to 110) and Seepage (PIPING, 95 to 105).
		Document doc = new SAXBuilder().build(fc);
		Element pfms = new Element("PFMs");
		pfms.addContent(pfm("Overtop", "OVERTOPPING", 100));
		pfms.addContent(pfm("Seepage", "PIPING", 95));
		doc.getRootElement().removeChildren("PFMs");
		doc.getRootElement().addContent(pfms);
		new XMLOutputter().output(doc, new java.io.FileOutputStream(fc));
		// readData loads the edited file back into the same alternative object the plug-in holds.
		assertTrue(alt.readData());

		// the sampler's events: a log-Pearson III peak-flow curve at GAGE and one storm shape
		ModelAlternative hs = wat("samplerAlternative", "Events");
		HydrologicSamplingAlt sampler = HydrologicSamplingPlugin.getInstance().getAlt(hs.getName());
		// The sampler's method for a single flood season, which holds the peak-flow curves and the
		// shape sets.
		HsHydroArt art = (HsHydroArt) sampler.getHydrographAlt().getMethod(HsHydrographAlt.FloodSeasons.One);
		HsHydroArtFlowData gage = new HsHydroArtFlowData("GAGE", null);
		// The log-Pearson III curve of the site's first duration: mean 3.0, standard deviation
		// 0.25, skew 0.2. No uncertainty type is set, so each event's peak comes from that curve
		// alone.
		DistributionData curve = gage.getDistributionData(gage.getDurations().first());
		curve.setLP3Mean(3.0);
		curve.setLP3Stdv(0.25);
		curve.setLP3Skew(0.2);
		gage.setUncertType(HsHydroArtData.UncertType.None);
		art.setSitePFFs(new ArrayList<>(List.of(gage)));
		// GAGE is the location whose peaks the shapes are keyed to.
		art.getFlowShpCol().setLocEP("GAGE");
		// A 48-hour storm shape starting 01Jan1990 0100. It rises linearly from 0 at hour 0 to 100
		// at hour 12 and falls back to 0 at hour 47; hour 13 is 100 * 34 / 35, about 97.1.
		TimeSeriesContainer shape = new TimeSeriesContainer();
		shape.fullName = "//GAGE/FLOW//1HOUR/STORM/";
		shape.fileName = new File(study, "shared/shapes.dss").getPath();
		shape.numberValues = 48;
		shape.times = new int[48];
		shape.values = new double[48];
		for (int i = 0; i < 48; i++)
		{
			shape.times[i] = new HecTime("01Jan1990", "0100").value() + 60 * i;
			shape.values[i] = i <= 12 ? 100.0 * i / 12 : 100.0 * (47 - i) / 35;
		}
		shape.units = "CFS";
		shape.type = "INST-VAL";
		// The shape write must succeed, with 0, before the set points at it.
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(shape));
		HsHydroArtShpData set = new HsHydroArtShpData("STORM");
		// The shape's DSS path parts in order, with the file name first and an empty A part,
		// matching the record just written.
		set.getShpTable().put("GAGE", new String[] {shape.fileName, "", "GAGE", "FLOW", "1HOUR", "STORM"});
		// Exceedance-probability filter bounds of 0 and 1, which the shape set uses for every
		// sampled event.
		set.setFilterEPMin(0);
		set.setFilterEPMax(1);
		art.getFlowShpCol().getShpSets().add(set);
		// The sampler's in-memory changes are flagged as modified.
		sampler.setModified(true);

		// A 2-realization FRA simulation running the fragility curve alternative, with the sampler
		// as its event source.
		FrmSimulation sim = fraSimulation("Breach97", hs, 2, plugin.getName(), alt.getModelAlt());
		// The WatComputeTest helper computes the simulation and returns its progress dialog.
		WatComputeProgressDialog progress = wat("fraCompute", sim, null);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		// the engine the FRA compute dialog chose for the simulation: the manager's one engine (P11)
		assertTrue(sim.getComputeEngine() == SimulationComputeEngineManagerPlugin.getInstance().getManager().getComputeEngine("Single-Thread Sequential"));
		// in each lifecycle's event, the draws from that lifecycle's event random for the levees
		// (WAT writes those in the simulation's DSS file): one picks the failure mode (0.5 each), one the probability on its curve
		for (int lc = 0; lc < 2; lc++)
		{
			// The seed table of lifecycle lc in the simulation's top DSS file; the C part names
			// lifecycle lc and event 1.
			PairedDataContainer randoms = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(
				sim.getTopSimultionDssFile(), "/Breach97/All Models/lifecycle event-random//Random Seeds/C:00000" + lc + "|C:000001|BREACH97/"));
			// its curve is the fragility curve model's (study name, program, its count in the program order)
			int levees = Arrays.asList(randoms.labels).indexOf("FraBreach" + plugin.getName() + "0");
			// The first y ordinate of that column is the seed used for the levees in that
			// lifecycle's event.
			double seed = randoms.yOrdinates[levees][0];
			// draw rebuilds the first value of the failure-mode key's stream. Below 0.5 is
			// Overtop, otherwise Seepage, as each mode has probability 0.5.
			double modeDraw = draw("FC_Fail_Mode_North Levee", seed);
			String mode = modeDraw < 0.5 ? "Overtop" : "Seepage";
			// The probability on the chosen mode's curve comes from a second key, which names that
			// mode.
			double p = draw("FC_LOC_North Levee|" + mode, seed);
			// Each realization holds one lifecycle here, so lifecycle lc is realization lc + 1,
			// lifecycle lc + 1.
			String lifecycle = new File(sim.getSimulationDirectory(), "realization " + (lc + 1) + "/lifecycle " + (lc + 1) + "/Breach97.dss").getPath();
			DSSIdentifier id = new DSSIdentifier(lifecycle, "//North Levee/Probability-Elev//Breach Elevation/C:000001|BREACH97:FragiCurve-Levees/");
			PairedDataContainer breach = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id);
			// The breach record's label names the failure mode and its first x ordinate the drawn
			// probability.
			assertEquals(mode, breach.labels[0]);
			assertEquals(p, breach.xOrdinates[0], 1e-9);
			// Each curve runs linearly from low at probability 0 to low + 10 at 1, so the breach
			// elevation is low + 10p; Overtop with p = 0.3 gives 103.
			double elevation = (modeDraw < 0.5 ? 100 : 95) + 10 * p;
			assertEquals(elevation, breach.yOrdinates[0][0], 1e-9);
			// what the hydraulics model reads back for its breach
			FragilityCurveOutput read = new FragilityCurveOutput(id);
			assertTrue(read.successfullyReadPDC());
			assertEquals(elevation, read.getBreachElevation(), 1e-9);
			assertEquals(modeDraw < 0.5 ? StructureBreachMethods.OVERTOPPING : StructureBreachMethods.PIPING, read.getBreachMethod());
		}
	}

	/**
	 * Three failure modes of a levee given 0.7, 0.2 and 0.1 in the editor's Summary: their OK and
	 * the editor's take them without a probability error, and an FRA compute of the alternative runs.
	 */
	@Test
	public void fragilityCurveProbabilitiesTypedInTheSummaryThatAddUpToOneAreTakenAndComputed() throws Exception
	{
		newStudy("FraProbs");
		FragilityCurvePlugin plugin = (FragilityCurvePlugin) WatPluginManager.getPlugin("Fragility Curve");
		newAlternative(plugin, "Thirds");
		FragilityCurvePanel2 first = GuiDriver.waitForDialogWith(FragilityCurvePanel2.class);
		GuiDriver.click(first, "OK");
		waitFor("editor closed", () -> !first.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		FragilityCurveAlt alt = plugin.getAlt("Thirds");
		waitFor("saved", () -> new File(alt.getFile().getAbsolutePath()).isFile());
		// The structure the failure modes below name.
		FragilityCurveStructureUtil.addStructure(new FragilityCurveStructure("North Levee", ""));
		// its failure modes, as a half and two quarters
		File fc = new File(alt.getFile().getAbsolutePath());
		Document doc = new SAXBuilder().build(fc);
		Element pfms = new Element("PFMs");
		String[] modes = {"Overtop", "Seepage", "Slide"};
		// Three modes with lows 100, 95 and 90, Seepage as PIPING and the others OVERTOPPING,
		// given probabilities 0.5, 0.25 and 0.25 in the file, which add to 1.
		for (int i = 0; i < modes.length; i++)
		{
			Element pfm = pfm(modes[i], i == 1 ? "PIPING" : "OVERTOPPING", 100 - 5 * i);
			pfm.getChild("Probability").setText(i == 0 ? "0.5" : "0.25");
			pfms.addContent(pfm);
		}
		doc.getRootElement().removeChildren("PFMs");
		doc.getRootElement().addContent(pfms);
		new XMLOutputter().output(doc, new java.io.FileOutputStream(fc));
		// readData loads the three modes into the alternative the plug-in holds, ready for the
		// editor.
		assertTrue(alt.readData());

		// Queued so the test thread is free while the editor opens; the editor is then reached
		// from its tab panel.
		SwingUtilities.invokeLater(() -> plugin.editAlternative(alt));
		FragilityCurveTabPanel tab = GuiDriver.waitForDialogWith(FragilityCurveTabPanel.class);
		FragilityCurvePanel2 editor = onEdt(() -> (FragilityCurvePanel2) SwingUtilities.getAncestorOfClass(FragilityCurvePanel2.class, tab));
		GuiDriver.click(editor, "Summary");
		// The Summary panel is waited for only while it is showing, so a hidden panel of that type
		// is skipped.
		hec2.wat.plugin.fc.FragilityCurveSummaryPanel summary = GuiDriver.waitForDialogWith(hec2.wat.plugin.fc.FragilityCurveSummaryPanel.class, java.awt.Component::isShowing);
		RmaJTable table = waitFor("three modes", () -> GuiDriver.find(summary, RmaJTable.class, t -> t.getRowCount() == 3));
		String[] typed = {"0.7", "0.2", "0.1"};
		// The rows must keep the file's mode order. Column 5 takes the new probabilities 0.7, 0.2
		// and 0.1, which also add to 1.
		onEdt(() -> {
			for (int row = 0; row < typed.length; row++)
			{
				assertEquals(modes[row], table.getValueAt(row, 0));
				table.editCellAt(row, 5);
				((JTextField) table.getEditorComponent()).setText(typed[row]);
				table.getCellEditor().stopCellEditing();
			}
			return null;
		});
		GuiDriver.click(summary, "OK");
		// Polls up to 100 times at 100 ms, about 10 seconds, stopping once the summary closes or a
		// message dialog appears.
		for (int i = 0; i < 100 && onEdt(summary::isShowing) && shownMessage() == null; i++)
		{
			Thread.sleep(100);
		}
		// Any dialog still showing here means the Summary's OK refused the probabilities.
		assertNull(shownMessage());
		GuiDriver.click(editor, "OK");
		// Same bounded wait for the editor's own OK.
		for (int i = 0; i < 100 && onEdt(editor::isShowing) && shownMessage() == null; i++)
		{
			Thread.sleep(100);
		}
		assertNull(shownMessage());
		// The third mode's probability in the alternative is now 0.1, so the Summary's edit
		// reached the model, not just the table.
		assertEquals(0.1, alt.getPFMList().get(2).getProbability(), 0);
		GuiDriver.clickMenu("saveProjectAction");

		// A second WatComputeTest helper makes the event sampler for this simulation.
		ModelAlternative hs = wat("eventSampler", "ProbEvents");
		// One realization is enough to show the compute accepts the new probabilities.
		FrmSimulation sim = fraSimulation("Probs97", hs, 1, plugin.getName(), alt.getModelAlt());
		WatComputeProgressDialog progress = wat("fraCompute", sim, null);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
	}

	/**
	 * The plug-in tester's File > Recent Studies: each study opened with File > Open Study... is
	 * listed, enabled while its file is there and disabled once it is gone, and reopens from there.
	 */
	@Test
	public void pluginTesterRecentStudiesAreEnabledWhileTheirFilesAreThere() throws Exception
	{
		newStudy("Recent");
		Project wat = Project.getCurrentProject();
		// The study file is copied under the same file name into a separate folder, so one entry
		// can later be deleted while the other stays.
		File kept = wat.getProjectFile();
		File gone = new File(_tmp.newFolder("gone"), kept.getName());
		java.nio.file.Files.copy(kept.toPath(), gone.toPath());
		List<hec2.wat.util.PluginTester> testers = new ArrayList<>();
		try
		{
			// Opened in order gone, then kept, so kept is the newest entry and is expected first
			// in the list.
			hec2.wat.util.PluginTester first = pluginTester(testers);
			for (File study : new File[] {gone, kept})
			{
				// Item count before opening, so each open must add exactly one entry.
				int listed = onEdt(() -> recentStudies(first).getMenuComponentCount());
				JMenuItem open = onEdt(() -> GuiDriver.find(first.getJMenuBar(), JMenuItem.class, m -> "Open Study...".equals(m.getText())));
				// Queued because the click opens a file chooser that the test thread must then
				// drive.
				SwingUtilities.invokeLater(open::doClick);
				javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
				onEdt(() -> {
					chooser.setSelectedFile(study);
					chooser.approveSelection();
					return null;
				});
				// The entry is added once the study has opened, so the count is polled.
				waitFor("listed " + study, () -> recentStudies(first).getMenuComponentCount() == listed + 1);
			}
			// The copy's file is removed, so its entry should now show as disabled.
			assertTrue(gone.delete());
			// the tester started again reads its list back
			hec2.wat.util.PluginTester second = pluginTester(testers);
			JMenuItem[] items = onEdt(() -> java.util.Arrays.stream(recentStudies(second).getMenuComponents()).toArray(JMenuItem[]::new));
			assertEquals(2, items.length);
			// Item names are the absolute paths, newest first.
			assertEquals(java.util.Arrays.asList(kept.getAbsolutePath(), gone.getAbsolutePath()), java.util.Arrays.asList(items[0].getName(), items[1].getName()));
			// An item's text is the study name. Both files are studies named "Recent", and only
			// the first is checked.
			assertEquals("Recent", items[0].getText());
			assertTrue(items[0].isEnabled());
			assertFalse(items[1].isEnabled());
			// Choosing the entry must fill the tester's study field with that path and make a new
			// Project for kept the current one.
			SwingUtilities.invokeLater(items[0]::doClick);
			waitFor("reopened", () -> kept.getAbsolutePath().equals(GuiDriver.find(second, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().getText())
				&& Project.getCurrentProject() != wat && kept.equals(Project.getCurrentProject().getProjectFile()));
		}
		finally
		{
			// Tester windows are disposed and the original study restored even when an assert
			// fails, so later tests start from the study they expect.
			onEdt(() -> {
				testers.forEach(java.awt.Window::dispose);
				Project.setCurrentProject(wat);
				return null;
			});
		}
	}

	/** The plug-in tester's window, shown. */
	private static hec2.wat.util.PluginTester pluginTester(List<hec2.wat.util.PluginTester> testers) throws Exception
	{
		// Made and shown on the event thread. Each tester is recorded so the caller's finally can
		// dispose it.
		hec2.wat.util.PluginTester tester = onEdt(() -> {
			hec2.wat.util.PluginTester t = new hec2.wat.util.PluginTester();
			t.setVisible(true);
			return t;
		});
		testers.add(tester);
		return tester;
	}

	private static JMenu recentStudies(hec2.wat.util.PluginTester tester)
	{
		// The File menu's Recent Studies submenu, found by its text in the tester's menu bar.
		return GuiDriver.find(tester.getJMenuBar(), JMenu.class, m -> "Recent Studies".equals(m.getText()));
	}

	/** The first draw of WAT's seeded stream of that key. */
	private static double draw(String key, double seed)
	{
		// A new Randomizer is built for each call and seeded for the one key, so the value is the
		// first of that key's stream. Two calls with the same key and seed give the same value.
		Randomizer r = new Randomizer(true);
		r.put(key, seed);
		return r.get(key).nextDouble();
	}

	/** An FRA simulation of the study's base alternative, years of 1 year, events from hs, running that program's model. */
	private static FrmSimulation fraSimulation(String name, ModelAlternative hs, int realizations, String program, ModelAlternative malt) throws Exception
	{
		// The program order is set to that program before the simulation is made, as in
		// simulationComputed.
		WatJobsTest.programOrderOf(program);
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		// The study's first WAT alternative is taken as the base alternative.
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		// A one-year analysis period from 01Jan1997 to 01Jan1998, named after the simulation.
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod(name + "Period", "01Jan1997", "01Jan1998");
		GuiDriver.clickInDialog("New Simulation");
		SimulationContainerGeneralPanel g = GuiDriver.waitForDialogWith(SimulationContainerGeneralPanel.class);
		onEdt(() -> {
			// The FRA checkbox is found by its component name and ticked before the FRA fields are
			// filled.
			GuiDriver.find(g, JCheckBox.class, c -> "_runFrmCheck".equals(c.getName())).doClick();
			// The sampler combo is the one whose first item is a hydrologic sampling model
			// alternative; hs is picked in it.
			GuiDriver.find(g, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof ModelAlternative
				&& HydrologicSamplingPlugin.getInstance().getName().equals(((ModelAlternative) c.getItemAt(0)).getProgram())).setSelectedItem(hs);
			// A predicate that always returns false makes find visit every integer field. The
			// first visited gets 1 and every later one gets realizations; with 2, the second field
			// on gets 2.
			int[] i = {0};
			GuiDriver.find(g, RmaJIntegerField.class, f -> {
				f.setText(String.valueOf(i[0]++ == 0 ? 1 : realizations));
				return false;
			});
			// The first text field in the dialog's window takes the simulation's name.
			GuiDriver.find(SwingUtilities.getWindowAncestor(g), JTextField.class, f -> true).setText(name);
			// Again every combo is visited. The base alternative is picked where the items are
			// WatAlternatives and the period where they are WatAnalysisPeriods.
			GuiDriver.find(g, JComboBox.class, c -> {
				Object pick = c.getItemCount() > 0 && c.getItemAt(0) instanceof WatAlternative ? base
					: c.getItemCount() > 0 && c.getItemAt(0) instanceof WatAnalysisPeriod ? ap : null;
				if (pick != null)
				{
					// Clearing first makes the pick a change of selection even when the item is
					// already selected.
					c.setSelectedItem(null);
					c.setSelectedItem(pick);
				}
				return false;
			});
			return null;
		});
		// A fixed half-second pause after the picks, before the models editor is looked for.
		Thread.sleep(500);
		DefaultModelAltListEditor models = waitFor("models", () -> GuiDriver.find(g, DefaultModelAltListEditor.class, x -> true));
		onEdt(() -> {
			// The model list editor takes the upper-cased simulation name, and row 0, column 1 of
			// its table takes the model alternative.
			GuiDriver.find(models, RmaJTextField.class, f -> true).setText(name.toUpperCase());
			GuiDriver.find(models, JTable.class, x -> true).setValueAt(malt, 0, 1);
			return null;
		});
		GuiDriver.click(g, "OK");
		waitFor("editor closed", () -> !g.isShowing());
		// OK on the alternative table editor after the simulation dialog has closed.
		GuiDriver.click(ed.getContentPane(), "OK");
		// The new simulation is found by name and cast to FrmSimulation; polled until it exists.
		return waitFor("simulation", () -> (FrmSimulation) Project.getCurrentProject().getManager(name, WatSimulation.class));
	}

	/** A failure mode of the North Levee, 50%, failing from elevation low (p 0) to low + 10 (p 1). */
	private static Element pfm(String name, String method, double low)
	{
		// A PFM element of the North Levee. Its fixed children give structure ID 0, probability
		// 0.5, that breach method, no uncertainty and Event randomization.
		Element pfm = new Element("PFM").setAttribute("Name", name).setAttribute("Description", "")
			.setAttribute("StructureName", "North Levee");
		String[][] children = {{"StructureID", "0"}, {"Probability", "0.5"}, {"BreachMethod", method},
			{"ErrorDistrType", "NO_UNCERTAINTY"}, {"RandomizeType", "Event"}, {"IncludeDurationThreshold", "false"},
			{"ErrorDistrDurationType", ""}, {"NoUncertaintyThreshold", ""}};
		for (String[] c : children)
		{
			pfm.addContent(new Element(c[0]).setText(c[1]));
		}
		Element table = new Element("NoUncertaintyFragilityTable");
		// Two curve rows, probability 0 at low and 1 at low + 10. Concatenating a double gives
		// "100.0" and "110.0" for low 100.
		table.addContent(new Element("Row1").setAttribute("Elev", "" + low).setAttribute("NoUncertaintyValue", "0"));
		table.addContent(new Element("Row2").setAttribute("Elev", "" + (low + 10)).setAttribute("NoUncertaintyValue", "1"));
		pfm.addContent(table);
		return pfm;
	}

	@Test
	public void rasPlanComputedInASimulationReachesTheRasStandInThroughItsServer() throws Exception
	{
		File study = newStudy("Hydraulics");
		// a plan of the RAS project the new study made, as WAT's RAS folder scanner reads it
		waitFor("RAS project", () -> new File(study, "ras/Hydraulics.prj").isFile());
		// A plan file holding just its title, which is what the plug-in's folder scan reads.
		Files.writeString(new File(study, "ras/Hydraulics.p01").toPath(), "Plan Title=Spring Flow\n");
		SimpleWatPlugin ras = WatPluginManager.getPlugin("RAS");
		assertTrue(String.valueOf(ras), ras instanceof RasPluginClient);
		// The scan finds exactly the one plan just written.
		List<ModelAlternative> plans = ((RasPluginClient) ras).getModelAlternatives(null);
		assertEquals(1, plans.size());
		assertTrue(plans.get(0).getFilename(), plans.get(0).getFilename().endsWith("Hydraulics.p01"));
		// A one-month simulation running that plan, computed from its tree node.
		WatComputeProgressDialog progress = simulationComputed("Flow97", "RAS", plans.get(0));
		String messages = progress.getMessages();
		assertEquals(messages, Boolean.TRUE, progress.getComputeResult());
		// Both the message from the program's compute and the client's finish line must be logged.
		assertTrue(messages, messages.contains("HEC-RAS stand-in: plan computed") && messages.contains("Finished RAS compute"));
		// the RAS project's folder is the study's ras folder, and no other is made in the working directory
		assertTrue(Arrays.toString(new File(".").list()), Arrays.stream(new File(".").list()).noneMatch(n -> n.contains("\\")));
	}

	@Test
	public void rasPlanOfASimulationNotYetComputedOffersItsResultsOnItsNode() throws Exception
	{
		File study = newStudy("Plans");
		// Same RAS project and plan setup as the compute test, with a different study name.
		waitFor("RAS project", () -> new File(study, "ras/Plans.prj").isFile());
		Files.writeString(new File(study, "ras/Plans.p01").toPath(), "Plan Title=Spring Flow\n");
		List<ModelAlternative> plans = ((RasPluginClient) WatPluginManager.getPlugin("RAS")).getModelAlternatives(null);
		WatJobsTest.programOrderOf("RAS");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		// The simulation is made but never computed, so the plan has no run folder yet.
		WatJobsTest.newSimulation("Spring", base, WatJobsTest.newAnalysisPeriod("SpringPeriod", "01Jan1997", "31Jan1997"), "SPRING", 0, plans.get(0));
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Spring", WatSimulation.class));
		// the simulation selected in the study tree; its plan's node in the content tree right-clicked:
		// the RAS server's reports (a plan with no run folder yet) under Results
		com.rma.ui.ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
		MutableTreeNode node = waitFor("simulation node", () -> tree.getNodeForManager(sim));
		// Selecting the node is repeated until WAT's frame reports the simulation as active,
		// because the content tree follows the active simulation.
		waitFor("selected " + sim, () -> {
			tree.setSelectionPath(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath()));
			return WAT.getWatFrame().getActiveSimulation() == sim;
		});
		javax.swing.JTree content = Browser.getBrowserFrame().getContentTree();
		// The content tree is searched depth-first for the model node titled with the plan's
		// title.
		hec2.wat.ui.ModelContentNode plan = waitFor("plan node", () -> {
			for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) content.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
			{
				Object n = e.nextElement();
				if (n instanceof hec2.wat.ui.ModelContentNode && "Spring Flow".equals(n.toString()))
				{
					return (hec2.wat.ui.ModelContentNode) n;
				}
			}
			return null;
		});
		javax.swing.JPopupMenu popup = onEdt(() -> {
			// The last argument marks the event as a popup trigger. The shown popup is then the
			// first element of the menu selection path.
			plan.displayPopupMenu(content, new MouseEvent(content, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
			return (javax.swing.JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0];
		});
		// Items come back as menu paths, so "Results>Profile Output" is the Profile Output item
		// under Results.
		List<String> items = WatJobsTest.items(popup);
		assertTrue(items.toString(), items.contains("Results>Profile Output"));
		onEdt(() -> {
			// Clearing the selection path closes the popup, so it does not stay open into later
			// tests.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
	}

	/**
	 * A simulation of the study's base alternative over a new period whose program order is that
	 * program with that model alternative, computed from its tree node; gives its progress dialog
	 * once the compute has ended.
	 */
	private static WatComputeProgressDialog simulationComputed(String name, String program, ModelAlternative malt) throws Exception
	{
		WatJobsTest.programOrderOf(program);
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod(name + "Period", "01Jan1997", "31Jan1997");
		// The F part is the simulation name in upper case; the 0 and the model alternative are
		// passed on to the WatJobsTest helper.
		WatJobsTest.newSimulation(name, base, ap, name.toUpperCase(), 0, malt);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager(name, WatSimulation.class));
		// The simulation's first model alternative must be the one asked for.
		assertEquals(malt.getName(), sim.getModelAlternativeList().get(0).getName());
		// the simulation's compute engine: the one engine WAT's engine manager holds (P11)
		SimulationComputeEngine[] engines = SimulationComputeEngineManagerPlugin.getInstance().getComputeEngines();
		assertEquals(1, engines.length);
		assertTrue(String.valueOf(sim.getComputeEngine()), sim.getComputeEngine() == engines[0] && engines[0] instanceof SingleThreadedSequentialEngine);
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		// Queued, because the compute opens a progress dialog and the test thread must stay free
		// to find it.
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		// The compute has ended only once this simulation's progress dialog holds a non-null
		// result. Dialogs that are no longer displayable are skipped.
		return waitFor("compute of " + name, () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof WatComputeProgressDialog && w.isDisplayable() && ((WatComputeProgressDialog) w).getComputable() == sim
					&& ((WatComputeProgressDialog) w).getComputeResult() != null)
				{
					return (WatComputeProgressDialog) w;
				}
			}
			return null;
		});
	}

	@Test
	public void hmsRunComputedInASimulationReachesTheHmsStandIn() throws Exception
	{
		File study = newStudy("Hydrology");
		// a run the HMS project holds, as WAT's HMS folder scanner reads it
		Files.writeString(new File(study, "hms/Storm.run").toPath(), "Run: March Storm\n     Description: spring flood\n");
		// the HMS plug-in a simulation computes with: the in-process adapter to HMS's command client
		// (the HMS server plug-in takes no data locations, so it cannot compute in a simulation)
		SimpleWatPlugin hms = WatPluginManager.getPlugin("HMS");
		// The class name is the failure message if the HMS plug-in is of another type.
		assertTrue(String.valueOf(hms.getClass()), hms instanceof HmsWatAdapter);
		// The scan finds exactly the one run just written.
		List<ModelAlternative> runs = ((HmsWatAdapter) hms).getModelAlternatives(null);
		assertEquals(1, runs.size());
		assertEquals("spring flood", runs.get(0).getDescription());
		WatComputeProgressDialog progress = simulationComputed("Storm97", "HMS", runs.get(0));
		String messages = progress.getMessages();
		assertEquals(messages, Boolean.TRUE, progress.getComputeResult());
		// The computing line must come first, and the line from HMS's compute must follow it.
		int computing = messages.indexOf("Computing HMS run (RUN)March Storm");
		assertTrue(messages, computing >= 0 && messages.indexOf("HEC-HMS stand-in: run computed") > computing);
	}

	@Test
	public void resSimAlternativeComputedInASimulationReachesTheResSimStandInThroughItsServer() throws Exception
	{
		File study = newStudy("Reservoirs");
		// the new study's ResSim watershed, made by the ResSim server, and an alternative in it
		waitFor("ResSim watershed", () -> new File(study, "Reservoirs.wksp").isFile());
		new File(study, "rss").mkdirs();
		// An alternative file naming the alternative and its description, in the rss folder just
		// made.
		Files.writeString(new File(study, "rss/Dam.ralt").toPath(), "RssAlt Name=Dam Ops\nRssAlt Description=summer pool\n");
		// the study saved, closed and opened again: the server opens the ResSim watershed
		File prj = Project.getCurrentProject().getProjectFile();
		// Saved, closed and reopened, so the alternative is read in on opening.
		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "Reservoirs".equals(Project.getCurrentProject().getName()));
		SimpleWatPlugin ressim = WatPluginManager.getPlugin("ResSim");
		// The ResSim plug-in is used through ComputablePlugin, and only the one alternative
		// written is found.
		List<ModelAlternative> alts = ((hec2.plugin.ComputablePlugin) ressim).getModelAlternatives(null);
		assertEquals(1, alts.size());
		assertEquals("summer pool", alts.get(0).getDescription());
		// Edit > ResSim > Lookback Window...: its time step and lookback (the compute needs them)
		GuiDriver.clickMenuPath("Edit", "ResSim", "Lookback Window...");
		// The editor is a window of its own, found among all showing windows.
		ResSimTimeStepEditor lookback = waitFor("lookback editor", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof ResSimTimeStepEditor && w.isShowing())
				{
					return (ResSimTimeStepEditor) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			RmaJTable table = GuiDriver.find(lookback.getContentPane(), RmaJTable.class, t -> true);
			// Row 0 gets a time step of "1 Hour" in column 2 and a lookback of 24 in column 3; the
			// compute log later shows it as "24HOUR".
			table.setValueAt("1 Hour", 0, 2);
			table.setValueAt("24", 0, 3);
			return null;
		});
		GuiDriver.click(lookback.getContentPane(), "OK");
		// OK has been handled once the time-step mapping file exists.
		waitFor("lookback saved", () -> new File(study, "rss/timestepMapping.xml").isFile());
		// what the plug-in clients log during the compute (the server's failures come back to them)
		List<String> logged = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Keeps only each record's message. flush and close have nothing to do because nothing is
		// buffered.
		java.util.logging.Handler log = new java.util.logging.Handler()
		{
			@Override
			public void publish(java.util.logging.LogRecord r)
			{
				logged.add(r.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		};
		// Added on the parent logger. Records of child loggers reach it unless a child turns off
		// parent handlers.
		java.util.logging.Logger.getLogger("hec2.wat.plugin").addHandler(log);
		WatComputeProgressDialog progress;
		try
		{
			progress = simulationComputed("Pool97", "ResSim", alts.get(0));
		}
		finally
		{
			// Removed in finally so the handler does not keep collecting in later tests, even if
			// the compute fails.
			java.util.logging.Logger.getLogger("hec2.wat.plugin").removeHandler(log);
		}
		String messages = progress.getMessages();
		assertEquals(messages, Boolean.TRUE, progress.getComputeResult());
		assertTrue(messages, messages.contains("Computing ResSim alternative Dam Ops") && messages.contains("Setting up for compute..."));
		assertTrue(messages, messages.contains("Lookback time amount: Dam Ops, 24HOUR."));
		// No logged message may start with "getDataLocations".
		assertTrue(logged.toString(), logged.stream().noneMatch(m -> m.startsWith("getDataLocations")));
		// the alternative the ResSim engine computed: its copy in the simulation's compute folder
		WatSimulation sim = (WatSimulation) progress.getComputable();
		// The compute works on a copy of the alternative in the simulation's folder, not on the
		// study's file.
		assertTrue(sim.getSimulationDirectory(), new File(sim.getSimulationDirectory(), "rss/Dam.ralt").isFile());
	}

	@Test
	public void cwmsWatershedImportedFromTheFileMenuBringsItsFiaStudyIntoTheWatStudy() throws Exception
	{
		File study = newStudy("Imported");
		// A watershed folder named Basin inside a cwms folder, holding a watershed file and an FIA
		// project.
		File watershed = _tmp.newFolder("cwms", "Basin");
		new File(watershed, "fia").mkdirs();
		File wtrshd = new File(watershed, "Basin.wtrshd");
		Files.writeString(wtrshd.toPath(), "UnitSystemID=2\nGmtOffset=0\n");
		Files.writeString(new File(watershed, "fia/Basin.prj").toPath(), "Basin\n");
		// The File menu's submenu whose component name is "import", in any case; its first item is
		// the import used here.
		JMenuItem item = onEdt(() -> {
			for (java.awt.Component c : Browser.getBrowserFrame().getTopMenu("File").getMenuComponents())
			{
				if (c instanceof JMenu && "import".equalsIgnoreCase(c.getName()))
				{
					return ((JMenu) c).getItem(0);
				}
			}
			return null;
		});
		// Queued, as the item opens a dialog with a file chooser field that the test thread then
		// drives.
		SwingUtilities.invokeLater(item::doClick);
		com.rma.swing.RmaFileChooserField field = GuiDriver.waitForDialogWith(com.rma.swing.RmaFileChooserField.class);
		SwingUtilities.invokeLater(field.getBrowseButton()::doClick);
		JFileChooser chooser = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(wtrshd);
			chooser.approveSelection();
			return null;
		});
		// The import asks for confirmation, and the Yes button is clicked.
		GuiDriver.clickInDialog("Yes");
		// The import log is a text area that ends with "Import Complete."; the FIA part must
		// report its own completion.
		JTextArea progress = GuiDriver.waitForDialogWith(JTextArea.class, t -> t.getText().contains("Import Complete."));
		assertTrue(progress.getText(), progress.getText().contains("FIA import complete"));
		// The FIA project is copied into the study's fia folder unchanged.
		assertEquals("Basin\n", Files.readString(new File(study, "fia/Basin.prj").toPath()));
		// the CWMS watershed holds no ResSim watershed (.wksp): ResSim's import failure is shown
		GuiDriver.closeMessages();
		onEdt(() -> {
			// The window holding the import log is disposed so it is not found by later tests.
			SwingUtilities.getWindowAncestor(progress).dispose();
			return null;
		});
	}

	/** A scripted model of each of two studies made in one session imports a module of its study's scripts folder. */
	@Test
	public void scriptedModelOfASecondStudyImportsAModuleOfItsOwnScriptsFolder() throws Exception
	{
		// Two studies in one session, each with a scripted model whose script imports a module of
		// its own name.
		for (String name : new String[] {"ScriptsOne", "ScriptsTwo"})
		{
			File study = newStudy(name);
			ScriptingPlugin plugin = ScriptingPlugin.getInstance();
			newAlternative(plugin, name + "Model");
			ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
			onEdt(() -> {
				GuiDriver.find(editor, JComboBox.class, c -> c.getItemCount() > 11 && "1HOUR".equals(c.getItemAt(11))).setSelectedItem("1HOUR");
				return null;
			});
			GuiDriver.click(editor, "OK");
			waitFor("editor closed", () -> !editor.isShowing());
			ScriptingPluginAlt alt = plugin.getAlt(name + "Model");
			File script = new File(alt.getScriptFilename());
			// A new model's script goes in the study's scripts folder.
			assertEquals(new File(study, "scripts"), script.getParentFile());
			// Lower-cased study name plus "lib": "scriptsonelib", then "scriptstwolib".
			String module = name.toLowerCase() + "lib";
			Files.writeString(new File(script.getParentFile(), module + ".py").toPath(), "answer = 42\n");
			// The import runs before computeAlternative is defined, so a module the compute cannot
			// find fails the compute.
			Files.writeString(script.toPath(), "import " + module + "\n"
				+ "def computeAlternative(currentAlternative, computeOptions):\n"
				+ "\tf = open(computeOptions.getRunDirectory() + '/answer.txt', 'w')\n"
				+ "\tf.write(str(" + module + ".answer))\n\tf.close()\n\treturn True\n");
			File run = new File(study, "runs/sim1");
			run.mkdirs();
			ModelAlternative malt = alt.getModelAlt();
			malt.setComputeOptions(computeOptions(run));
			plugin.setComputeListeners(new ArrayList<>());
			assertTrue(name, onEdt(() -> plugin.compute(malt)));
			// The file written holds the module's value, 42, for each of the two studies.
			assertEquals("42", Files.readString(new File(run, "answer.txt").toPath()));
		}
	}
}
