/*
 * Drives a running WAT session to check two things: that FRA output tracking writes each
 * realization's scalar value to DSS, and that the study's output viewers, EAD dialog, running
 * annual damage report, results picker and compute report present that data. A class rule and a
 * single setup start WAT once and create one study that every test shares. Most tests build a
 * tracked simulation with trackedFra on the event thread. They then select its study-tree node
 * with selectNode and open a window from a popup or frame menu. waitForWindow and the GuiDriver
 * waits poll until the window or value appears, and each test disposes the windows it opened
 * before the next one scans the open windows.
 */
package hec2.wat.model.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.BrowserI18n;
import com.rma.model.Project;
import com.rma.ui.ProjectTree;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;

import hec.chart.HistogramChart;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.model.RunTimeWindow;

import hec2.client.GuiDriver;
import hec2.model.ProgramOrderItem;
import hec2.wat.WAT;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ModelAlternative;
import hec2.wat.action.FrequencyOutputViewerAction;
import hec2.wat.client.FrmComputeReport;
import hec2.wat.action.HistogramOutputViewerAction;
import hec2.wat.action.RecomputeOutputVariablesAction;
import hec2.wat.action.ScalarOutputViewerAction;
import hec2.wat.editors.EadDialog;
import hec2.wat.editors.SelectResultsDialog;
import hec2.wat.action.TabularOutputViewerAction;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;
import hec2.wat.plugin.java.impl.fia.FiaRealizationOutput;
import hec2.wat.reports.RunningAnnualDamageReport;
import hec2.wat.ui.WatSimulationNode;
import hec2.wat.ui.output.FrequencyOutputVariableViewer;
import hec2.wat.ui.output.HistogramOutputVariableViewer;
import hec2.wat.ui.output.ScalarOutputVariableViewer;
import hec2.wat.ui.output.TabularOutputVariableViewer;
import hec2.wat.util.WatI18n;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.jdesktop.swingx.JXTreeTable;
import org.jfree.data.xy.IntervalXYDataset;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJDecimalField;

/**
 * W10: with WAT started and a study made from its File menu, the FRA output-variable tracker
 * writes a scalar output variable's value of each realization as paired data to the study's DSS
 * file, one collection member per realization, and the variable reads them all back.
 */
public class OutputVariableTrackerDssTest
{
	/**
	 * Static, so one temporary folder holds the study for the whole class; JUnit removes it after
	 * all tests have run.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Runs once before any test, so all tests add their simulations to the same Tracking study;
	 * each test uses simulation names no other test uses, and those names give distinct DSS A
	 * parts.
	 */
	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		WAT.main(new String[0]);
		// The main frame has to exist before the study can be made through its menus.
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.newWatStudy(dir, "Tracking");
	}

	@Test
	public void peakOfEachRealizationIsWrittenToDssAndReadBack() throws Exception
	{
		// Built by hand and never added to the study as a manager; its DSS file is put under the
		// study's runs folder below.
		FrmSimulation fra = new FrmSimulation();
		fra.setName("Levee FRA");
		WatAnalysisPeriod year2000 = new WatAnalysisPeriod();
		year2000.setStartDate("01Jan2000");
		year2000.setStartTime("0100");
		year2000.setEndDate("31Dec2000");
		year2000.setEndTime("2400");
		WatSimulationContainer container = new WatSimulationContainer();
		container.setAnalysisPeriod(year2000);
		fra.setSimulationContainer(container);
		// One year per realization: each lifecycle is a realization of its own.
		fra.setYearsInRealization(1);
		ModelAlternative reservoir = new ModelAlternative();
		reservoir.setName("Base");
		reservoir.setProgram("Reservoir Model");
		fra.setModeAlternativeList(Collections.singletonList(reservoir));
		ComputeOptions options = new ComputeOptions();
		List<RunTimeWindow> events = new ArrayList<>();
		events.add(new RunTimeWindow(new HecTime("01Jan2000", "2400"), new HecTime("10Jan2000", "2400"), null));
		options.setEventList(events);
		reservoir.setComputeOptions(options);

		// The one tracked variable; its paired-data container names the DSS file and pathname, and
		// the assertions below expect the stored F part to gain a per-realization collection
		// prefix.
		RssDssOutputVariable peak = new RssDssOutputVariable();
		peak.setName("Peak Outflow");
		peak.setParameter("FLOW");
		PairedDataContainer pdc = peak.getPairedDataContainer();
		pdc.fileName = Project.getCurrentProject().getAbsolutePath("runs/Levee FRA.dss");
		pdc.fullName = "/LEVEE FRA/RESERVOIR MODEL-BASE/REALIZATION-FLOW/OUTPUT/PEAK OUTFLOW/FRA/";

		// A new tracker rather than the simulation's own; each list-of-lists holds one inner list,
		// matching the one model alternative.
		OutputTracker<OutputVariableImpl> tracker = new OutputTracker<>(fra);
		List<List<OutputVariableImpl>> variables = new ArrayList<>();
		variables.add(new ArrayList<>(Collections.singletonList(peak)));
		tracker.setVarListList(variables);
		// An empty inner list, so the reservoir model tracks no frequency variable in this test.
		List<List<OutputVariableImpl>> frequencies = new ArrayList<>();
		frequencies.add(new ArrayList<>());
		tracker.setFreqVarListList(frequencies);
		// 2 is the last zero-based index of the three realizations, the same value trackedFra
		// passes as peaks.length - 1.
		tracker.initializeLifecycleMapping(fra, 2);

		ProgramOrderItem reservoirModel = new ProgramOrderItem("Reservoir Model", true);
		double[] peaks = {1200, 3400, 560};
		// Realization numbers are zero-based in ComputeOptions, while lifecycle numbers and
		// track's first argument are one-based; the peak is set before track reads it, so the pass
		// with realization 1 and lifecycle 2 tracks 3400.
		for (int realization = 0; realization < peaks.length; realization++)
		{
			options.setCurrentRealizationNumber(realization);
			options.setCurrentLifecycleNumber(realization + 1);
			options.setCurrentEventNumber(1);
			peak.setValue(peaks[realization]);
			tracker.track(realization + 1, 0, reservoirModel, reservoir);
		}
		// Saves every tracked realization; the assertions below read the values back through the
		// variable, not from the tracker.
		tracker.saveRealizations();

		// One container per realization, compared below by index in realization order.
		List<PairedDataContainer> stored = peak.getAllPairedDataList();
		assertEquals(3, stored.size());
		for (int realization = 0; realization < peaks.length; realization++)
		{
			PairedDataContainer read = stored.get(realization);
			// Splitting on slash leaves an empty first element, so index 6 is the F part; for
			// realization 0 it must read C:000000|FRA, five zeros and the zero-based realization
			// number ahead of the original F part.
			assertEquals("C:00000" + realization + "|FRA", read.fullName.split("/")[6]);
			// Each member holds a single ordinate at x = 1, with that realization's peak as its
			// only y value.
			assertArrayEquals(new double[] {1}, read.xOrdinates, 0);
			assertArrayEquals(new double[] {peaks[realization]}, read.yOrdinates[0], 0);
		}
	}

	/** A study FRA simulation whose scalar peak (and its frequency) was tracked over realizations with those peaks. */
	static FrmSimulation trackedFra(String name, String endDate, double... peaks) throws Exception
	{
		// All setup runs on the event thread and the simulation is returned from there;
		// trackedFra("Dam FRA", "31Dec2000", 2100, 4800, 950) tracks three realizations of one
		// one-year lifecycle each.
		return GuiDriver.onEdt(() -> {
			Project prj = Project.getCurrentProject();
			FrmSimulation fra = new FrmSimulation();
			fra.setName(name);
			fra.setProject(prj);
			fra.setFPart("FRA");
			WatAnalysisPeriod year2000 = new WatAnalysisPeriod();
			year2000.setName(name + " period");
			year2000.setStartDate("01Jan2000");
			year2000.setStartTime("0100");
			year2000.setEndDate(endDate);
			year2000.setEndTime("2400");
			WatSimulationContainer container = new WatSimulationContainer();
			container.setName(name);
			container.setProject(prj);
			container.setAnalysisPeriod(year2000);
			// Attaches the study's first WatAlternative, so the study must already hold one.
			container.setAlternative((WatAlternative) prj.getManagerListForType(WatAlternative.class).get(0));
			fra.setSimulationContainer(container);
			container.addSimulation(fra);
			fra.setYearsInRealization(1);
			// Realization and lifecycle counts both equal the number of peaks, one lifecycle per
			// realization.
			fra.setNumberRealizations(peaks.length);
			fra.setNumberLifeCycles(peaks.length);
			ModelAlternative reservoir = new ModelAlternative();
			reservoir.setName("Base");
			reservoir.setProgram("Reservoir Model");
			fra.setModeAlternativeList(Collections.singletonList(reservoir));
			ComputeOptions options = new ComputeOptions();
			List<RunTimeWindow> events = new ArrayList<>();
			events.add(new RunTimeWindow(new HecTime("01Jan2000", "2400"), new HecTime("10Jan2000", "2400"), null));
			options.setEventList(events);
			reservoir.setComputeOptions(options);

			RssDssOutputVariable peak = new RssDssOutputVariable();
			peak.setName("Peak Outflow");
			peak.setParameter("FLOW");
			PairedDataContainer pdc = peak.getPairedDataContainer();
			// The variable writes into whatever file the simulation reports as its DSS file.
			pdc.fileName = fra.getSimulationDssFile();
			// Creates that file's folder, which a new simulation in a fresh study may not have
			// yet.
			new File(pdc.fileName).getParentFile().mkdirs();
			// The A part is the upper-cased simulation name, e.g. /DAM FRA/ for Dam FRA.
			pdc.fullName = "/" + name.toUpperCase() + "/RESERVOIR MODEL-BASE/REALIZATION-FLOW/OUTPUT/PEAK OUTFLOW/FRA/";
			// The frequency variable is a clone of the peak variable, taken after its DSS file and
			// pathname are set, and marked as having a frequency.
			RssDssOutputVariable peakFrequency = (RssDssOutputVariable) peak.clone();
			peakFrequency.setHasFrequency(true);

			// Unlike the first test, this uses the tracker the simulation holds rather than a new
			// one.
			OutputTracker<OutputVariableImpl> tracker = fra.getOutputTracker();
			tracker.setVarListList(new ArrayList<>(Collections.singletonList(new ArrayList<>(Collections.singletonList(peak)))));
			tracker.setFreqVarListList(new ArrayList<>(Collections.singletonList(new ArrayList<>(Collections.singletonList(peakFrequency)))));
			// Last zero-based realization index, e.g. 2 for three peaks.
			tracker.initializeLifecycleMapping(fra, peaks.length - 1);
			ProgramOrderItem reservoirModel = new ProgramOrderItem("Reservoir Model", true);
			for (int realization = 0; realization < peaks.length; realization++)
			{
				options.setCurrentRealizationNumber(realization);
				options.setCurrentLifecycleNumber(realization + 1);
				options.setCurrentEventNumber(1);
				peak.setValue(peaks[realization]);
				tracker.track(realization + 1, 0, reservoirModel, reservoir);
			}
			tracker.saveRealizations();
			// The container and simulation join the study only after tracking and saving;
			// selectNode then waits for their tree node.
			prj.addManager(container);
			prj.addManager(fra);
			return fra;
		});
	}

	/** Selects the simulation's node in the study tree (its alternative's simulations opened). */
	static void selectNode(WatSimulation sim) throws Exception
	{
		// The node can appear after addManager returns, so the lookup is retried until
		// getNodeForManager gives a non-null node.
		ProjectTree tree = WAT.getWatFrame().getProjectTree();
		WatSimulationNode node = (WatSimulationNode) GuiDriver.waitFor("node of " + sim, () -> tree.getNodeForManager(sim));
		GuiDriver.onEdt(() -> {
			// Expands the parent, the alternative's simulations, so the node has a visible row
			// before it is selected.
			tree.expandPath(new TreePath(node.getPath()).getParentPath());
			return null;
		});
		// Each try looks the node up again and re-applies the selection until the frame reports
		// sim as active, so a rebuilt tree cannot leave a stale node selected.
		GuiDriver.waitFor("selected " + sim, () -> {
			tree.setSelectionPath(new TreePath(((WatSimulationNode) tree.getNodeForManager(sim)).getPath()));
			return WAT.getWatFrame().getActiveSimulation() == sim;
		});
	}

	/** Clicks the item of Results > Output, in the popup menu of the simulation's node selected in the study tree, whose action is of that class. */
	static void clickOutputMenu(WatSimulation sim, Class<?> actionClass) throws Exception
	{
		clickOutputMenu(sim, actionClass, sim);
	}

	/** The same, with the simulation active given selected when the item is clicked. */
	static void clickOutputMenu(WatSimulation sim, Class<?> actionClass, WatSimulation active) throws Exception
	{
		// Menu texts come from the I18n bundles, so matching follows the language the menus are
		// shown in.
		String results = BrowserI18n.getI18n("BrowserFrame.ResultsMenu").getText();
		String output = WatI18n.getI18n("Wat.OutputMenu").getText();
		selectNode(sim);
		WatSimulationNode node = (WatSimulationNode) WAT.getWatFrame().getProjectTree().getNodeForManager(sim);
		JMenuItem item = GuiDriver.onEdt(() -> {
			// The popup is built on the event thread but never shown; the Results menu is marked
			// selected before its Output submenu is searched.
			JPopupMenu popup = node.buildPopupMenu();
			JMenu resultsMenu = GuiDriver.find(popup, JMenu.class, m -> results.equals(m.getText()));
			resultsMenu.setSelected(true);
			JMenu menu = GuiDriver.find(resultsMenu.getPopupMenu(), JMenu.class, m -> output.equals(m.getText()));
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				// Skips null entries, which JMenu.getItem returns for separators, and returns the
				// first item whose action is an instance of actionClass.
				if (menu.getItem(i) != null && actionClass.isInstance(menu.getItem(i).getAction()))
				{
					return menu.getItem(i);
				}
			}
			// Fails the test from inside the event-thread call when Output has no such item.
			throw new AssertionError("no " + actionClass.getSimpleName() + " in " + output);
		});
		// the first Results menu adds the study's report manager, and the study tree is rebuilt
		Thread.sleep(500);
		// The item was found with sim selected; selecting active now lets the action run while
		// another simulation is active, as the W11 tests require.
		selectNode(active);
		// Clicked later on the event thread, so a modal window or message it opens does not block
		// the test thread that waits for it.
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Returns the first showing window of cls; null keeps the wait going, so disposed or
	 * not-yet-shown windows are never returned.
	 */
	static <T extends Window> T waitForWindow(Class<T> cls) throws Exception
	{
		return GuiDriver.waitFor(cls.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
			{
				if (cls.isInstance(w) && w.isShowing())
				{
					return cls.cast(w);
				}
			}
			return null;
		});
	}

	@Test
	public void w11RecomputedFrequencyCurveTabulatedFromTheSimulationsResultsMenu() throws Exception
	{
		double[] peaks = {2100, 4800, 950};
		FrmSimulation fra = trackedFra("Dam FRA", "31Dec2000", peaks);
		// Recompute runs first and its completion message is awaited, so the tabular viewer opens
		// on the recomputed curve.
		clickOutputMenu(fra, RecomputeOutputVariablesAction.class);
		String done = WatI18n.getI18n("RecomputeOutputVarsAction.Msg.Complete").format(fra.getName());
		// Waits for the message formatted with this simulation's name, then closes the open
		// messages before the next menu click.
		GuiDriver.waitForDialogWith(JOptionPane.class, p -> done.equals(p.getMessage()));
		GuiDriver.closeMessages();
		clickOutputMenu(fra, TabularOutputViewerAction.class);
		TabularOutputVariableViewer viewer = waitForWindow(TabularOutputVariableViewer.class);
		JTable table = GuiDriver.find(viewer.getContentPane(), JTable.class, t -> true);
		// the realizations' peaks ranked, largest first, at their Weibull plotting positions i / (n + 1)
		double[] ranked = peaks.clone();
		Arrays.sort(ranked);
		assertEquals(peaks.length, table.getRowCount());
		for (int i = 0; i < peaks.length; i++)
		{
			// With n = 3, row i holds (i + 1) / 4, i.e. 0.25, 0.5 and 0.75, paired with 4800, 2100
			// and 950.
			assertEquals((i + 1) / (peaks.length + 1.0), ((Number) table.getValueAt(i, 0)).doubleValue(), 1e-9);
			assertEquals(ranked[peaks.length - 1 - i], ((Number) table.getValueAt(i, 1)).doubleValue(), 0);
		}
		GuiDriver.onEdt(() -> {
			viewer.dispose();
			return null;
		});

		// the frequency viewer plots the same curve (and each realization's point)
		clickOutputMenu(fra, FrequencyOutputViewerAction.class);
		FrequencyOutputVariableViewer frequency = waitForWindow(FrequencyOutputVariableViewer.class);
		// The curve of all realizations is the dataset whose first label starts with All;
		// returning null until it is plotted keeps the wait going.
		PairedDataSet all = GuiDriver.waitFor("frequency curve", () -> {
			for (Object o : frequency.getPlotpanel().getPlotObjects())
			{
				PairedDataSet pds = (PairedDataSet) o;
				if (pds._pairedData.labels[0].startsWith("All"))
				{
					return pds;
				}
			}
			return null;
		});
		// The same positions as the table, with the peaks from largest to smallest: 4800, 2100,
		// 950.
		assertArrayEquals(new double[] {0.25, 0.5, 0.75}, all.xdata, 1e-9);
		assertArrayEquals(new double[] {ranked[2], ranked[1], ranked[0]}, all.getYValues(0), 0);
		GuiDriver.onEdt(() -> {
			frequency.dispose();
			return null;
		});

		// the scalar viewer plots the tracked peak of the realization picked
		clickOutputMenu(fra, ScalarOutputViewerAction.class);
		ScalarOutputVariableViewer scalar = waitForWindow(ScalarOutputVariableViewer.class);
		// The first plotted dataset is realization 1's, whose single y value must be its peak,
		// 2100.
		PairedDataSet first = GuiDriver.waitFor("realization 1", () -> {
			Vector<?> plotted = scalar.getPlotpanel().getPlotObjects();
			return plotted.isEmpty() ? null : (PairedDataSet) plotted.get(0);
		});
		assertArrayEquals(new double[] {peaks[0]}, first.getYValues(0), 0);
		GuiDriver.onEdt(() -> {
			scalar.dispose();
			return null;
		});

		// the histogram viewer bins the lifecycles' peaks of the realization picked: realization 2 holds one, its peak
		clickOutputMenu(fra, HistogramOutputViewerAction.class);
		HistogramOutputVariableViewer histogram = waitForWindow(HistogramOutputVariableViewer.class);
		// The picker is the combo box with one entry per realization and Realization 1 first;
		// waiting on that shape also waits for it to be filled.
		HistogramChart chart = GuiDriver.onEdt(() -> GuiDriver.find(histogram.getContentPane(), HistogramChart.class, c -> true));
		JComboBox<?> realizations = GuiDriver.waitFor("realizations", () -> GuiDriver.find(histogram.getContentPane(), JComboBox.class,
			c -> c.getItemCount() == peaks.length && "Realization 1".equals(c.getItemAt(0))));
		GuiDriver.onEdt(() -> {
			// Realization 2 has one lifecycle, with a peak of 4800.
			realizations.setSelectedItem("Realization 2");
			return null;
		});
		// Accepts the dataset only once its first bin starts at 4799 or more, one below
		// realization 2's peak, so a chart still showing realization 1's 2100 is not taken.
		IntervalXYDataset bins = GuiDriver.waitFor("histogram", () -> chart.getChart() == null || chart.getChart().getXYPlot().getDataset().getSeriesCount() == 0
			|| chart.getChart().getXYPlot().getDataset().getXValue(0, 0) < peaks[1] - 1 ? null : (IntervalXYDataset) chart.getChart().getXYPlot().getDataset());
		double share = 0;
		for (int i = 0; i < bins.getItemCount(0); i++)
		{
			// Any bin with a non-zero share must span 4800.
			assertTrue(bins.getYValue(0, i) == 0 || bins.getStartXValue(0, i) <= peaks[1] && peaks[1] <= bins.getEndXValue(0, i));
			share += bins.getYValue(0, i);
		}
		// The shares add to 1, since the single value counts fully in its own bin.
		assertEquals(1, share, 1e-9);
		GuiDriver.onEdt(() -> {
			histogram.dispose();
			return null;
		});
	}

	/** W11: the node's Scalar Output Viewer shows its simulation's tracked values whichever simulation is active; Reports > Scalar Output Viewer the active one's. */
	@Test
	public void w11ScalarOutputOfTheNodesSimulationAndOfTheActiveOneFromTheReportsMenu() throws Exception
	{
		// The first peaks differ, 310 and 55, so the plotted value shows which simulation a viewer
		// read.
		FrmSimulation weir = trackedFra("Weir FRA", "31Dec2000", 310, 720);
		FrmSimulation spill = trackedFra("Spill FRA", "31Dec2000", 55, 66);
		for (FrmSimulation sim : Arrays.asList(weir, spill))
		{
			// Weir is opened from its own node while Spill is active; Spill is opened from the
			// Reports menu with Spill selected. Each must show its own realization 1 value.
			if (sim == weir)
			{
				clickOutputMenu(weir, ScalarOutputViewerAction.class, spill);
			}
			else
			{
				selectNode(spill);
				GuiDriver.clickMenuPath("Reports", WatI18n.getI18n("ScalarOutputViewerAction").getText());
			}
			ScalarOutputVariableViewer scalar = waitForWindow(ScalarOutputVariableViewer.class);
			PairedDataSet first = GuiDriver.waitFor("realization 1", () -> {
				Vector<?> plotted = scalar.getPlotpanel().getPlotObjects();
				return plotted.isEmpty() ? null : (PairedDataSet) plotted.get(0);
			});
			assertArrayEquals(new double[] {sim == weir ? 310 : 55}, first.getYValues(0), 0);
			GuiDriver.onEdt(() -> {
				scalar.dispose();
				return null;
			});
		}
	}

	/** W11: the node's Tabular and Frequency Output Viewers show its simulation's frequency curve whichever simulation is active. */
	@Test
	public void w11TabularAndFrequencyOutputOfTheNodesSimulationWhileAnotherIsActive() throws Exception
	{
		FrmSimulation gate = trackedFra("Gate FRA", "31Dec2000", 640, 180);
		FrmSimulation sluice = trackedFra("Sluice FRA", "31Dec2000", 12, 34);
		// Recompute runs for Gate only; whatever message follows is closed before the viewers
		// open.
		clickOutputMenu(gate, RecomputeOutputVariablesAction.class);
		GuiDriver.waitForDialogWith(JOptionPane.class);
		GuiDriver.closeMessages();
		// Opened from Gate's node while Sluice is active; the rows must hold Gate's peaks, already
		// largest first at 640 and 180, not Sluice's 12 and 34.
		clickOutputMenu(gate, TabularOutputViewerAction.class, sluice);
		TabularOutputVariableViewer viewer = waitForWindow(TabularOutputVariableViewer.class);
		JTable table = GuiDriver.find(viewer.getContentPane(), JTable.class, t -> true);
		assertEquals(Arrays.asList(640.0, 180.0), GuiDriver.onEdt(() -> Arrays.asList(((Number) table.getValueAt(0, 1)).doubleValue(),
			((Number) table.getValueAt(1, 1)).doubleValue())));
		GuiDriver.onEdt(() -> {
			viewer.dispose();
			return null;
		});
		clickOutputMenu(gate, FrequencyOutputViewerAction.class, sluice);
		FrequencyOutputVariableViewer frequency = waitForWindow(FrequencyOutputVariableViewer.class);
		PairedDataSet all = GuiDriver.waitFor("frequency curve", () -> {
			for (Object o : frequency.getPlotpanel().getPlotObjects())
			{
				if (((PairedDataSet) o)._pairedData.labels[0].startsWith("All"))
				{
					return (PairedDataSet) o;
				}
			}
			return null;
		});
		// Gate's curve again, from largest to smallest peak.
		assertArrayEquals(new double[] {640, 180}, all.getYValues(0), 0);
		GuiDriver.onEdt(() -> {
			frequency.dispose();
			return null;
		});
	}

	@Test
	public void w12EadOfTheSimulationsTotalDamagesFromTheReportsMenu() throws Exception
	{
		// four lifecycles' damages over an analysis period of 01Jan2003 to 31Dec2004 made in its editor: two years
		FrmSimulation fra = trackedFra("Levee EAD", "31Dec2003", 1000, 2000, 3000, 4000);
		// Helpers of WatJobsTest supply the alternative table editor and an analysis period named
		// EAD Years; the editor is closed with OK before the period goes to the simulation's
		// container.
		hec2.wat.editors.AlternativeTableEditor ed = hec2.wat.WatJobsTest.altTableEditor();
		WatAnalysisPeriod period = hec2.wat.WatJobsTest.newAnalysisPeriod("EAD Years", "01Jan2003", "31Dec2004");
		GuiDriver.click(ed.getContentPane(), "OK");
		// Replaces the one-year period from trackedFra with two years, which halves each
		// lifecycle's damage in the dialog.
		fra.getContainerParent().setAnalysisPeriod(period);
		// Over two years these become annual damages of 24000, 0, 6000 and 10000, whose mean,
		// 40000 / 4, is the EAD of 10000 checked below.
		double[] damages = {48000, 0, 12000, 20000};
		DoubleConvergenceVariable damage = new DoubleConvergenceVariable();
		damage.setName("Total Damage");
		PairedDataContainer pdc = damage.getPairedDataContainer();
		pdc.fileName = fra.getSimulationDssFile();
		// Written straight to the simulation's DSS file as one curve of four ordinates, lifecycle
		// number against damage, with an empty D part.
		pdc.fullName = "/LEVEE EAD/FIA-BASE/LIFECYCLE-DAMAGE//TOTAL DAMAGE/FRA/";
		pdc.xparameter = "Lifecycle";
		pdc.yparameter = "Damage";
		pdc.numberOrdinates = damages.length;
		pdc.numberCurves = 1;
		pdc.xOrdinates = new double[] {1, 2, 3, 4};
		pdc.yOrdinates = new double[][] {damages.clone()};
		// The write must return status 0 before the dialog is opened on the stored curve.
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(pdc));
		// Registers the damage variable with the simulation's convergence tracker, as the only
		// entry of one inner list.
		fra.getConvergenceTracker().setVarListList(new ArrayList<>(Collections.singletonList(new ArrayList<>(Collections.singletonList(damage)))));

		selectNode(fra);
		GuiDriver.clickMenu("eadAction");
		EadDialog ead = waitForWindow(EadDialog.class);
		RmaJDecimalField eadField = GuiDriver.onEdt(() -> GuiDriver.find(ead.getContentPane(), RmaJDecimalField.class, f -> true));
		// the mean of the lifecycles' annual damages
		assertEquals(10000, eadField.getValue(), 0.01);
		G2dPanel plot = GuiDriver.onEdt(() -> GuiDriver.find(ead.getContentPane(), G2dPanel.class, p -> true));
		PairedDataSet plotted = (PairedDataSet) plot.getPlotObjects().get(0);
		// The plot shows each lifecycle's damage divided by the two years.
		assertArrayEquals(new double[] {24000, 0, 6000, 10000}, plotted.getYValues(0), 0.01);
		GuiDriver.onEdt(() -> {
			ead.dispose();
			return null;
		});
	}

	/** FIA's damage output of one realization or lifecycle folder, written through FIA's own output list: a structure per damage. */
	static void fiaDamages(File dbf, float... damages)
	{
		// Splits each damage into three quarters structure and one quarter content, which add back
		// up to it: 40000 gives 30000 and 10000. The structures are named S1, S2 and so on, and
		// each is added with incrementDamage.
		FiaOutputResultsDataList list = new FiaOutputResultsDataList();
		list.setFile(FileManagerImpl.getFileManager().getFile(dbf.getPath()));
		for (int i = 0; i < damages.length; i++)
		{
			FiaRealizationOutput structure = new FiaRealizationOutput();
			structure.setName("S" + (i + 1));
			structure.addStructureDamage(damages[i] * 0.75f);
			structure.addContentDamage(damages[i] * 0.25f);
			list.incrementDamage(structure);
		}
	}

	@Test
	public void w12RunningAnnualDamageOfEachRealizationAndLifecycleFromFiasOutput() throws Exception
	{
		// two years a realization and in the analysis period
		FrmSimulation fra = trackedFra("Levee RAD", "31Dec2001", 10, 20);
		// Raised from trackedFra's one year to two, matching the period from 01Jan2000 to
		// 31Dec2001.
		fra.setYearsInRealization(2);
		File simDir = new File(fra.getSimulationDirectory());
		// Realization folders get realizationCompute.dbf and lifecycle folders get
		// lifecycleCompute.dbf; realization 2 holds lifecycle 3, so lifecycle numbers carry on
		// across realizations.
		fiaDamages(new File(simDir, "realization 1/consequence/realizationCompute.dbf"), 40000, 20000);
		fiaDamages(new File(simDir, "realization 1/lifecycle 1/consequence/lifecycleCompute.dbf"), 12000);
		fiaDamages(new File(simDir, "realization 1/lifecycle 2/consequence/lifecycleCompute.dbf"), 28000, 20000);
		fiaDamages(new File(simDir, "realization 2/consequence/realizationCompute.dbf"), 10000);
		fiaDamages(new File(simDir, "realization 2/lifecycle 3/consequence/lifecycleCompute.dbf"), 10000);

		selectNode(fra);
		GuiDriver.clickMenu("radReportAction");
		RunningAnnualDamageReport report = waitForWindow(RunningAnnualDamageReport.class);
		JXTreeTable table = GuiDriver.onEdt(() -> {
			JXTreeTable t = GuiDriver.find(report.getContentPane(), JXTreeTable.class, x -> true);
			// Expanded so the lifecycle rows appear under their realizations before rows are read.
			t.expandAll();
			return t;
		});
		List<String> rows = GuiDriver.onEdt(() -> {
			List<String> l = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
			{
				l.add(table.getValueAt(r, 0) + "=" + table.getValueAt(r, 1));
			}
			return l;
		});
		// each folder's damages over its two years
		NumberFormat money = NumberFormat.getCurrencyInstance();
		// Realization 1: 60000 / 2 = 30000; lifecycle 1: 12000 / 2 = 6000; lifecycle 2: 48000 / 2
		// = 24000; realization 2 and lifecycle 3: 10000 / 2 = 5000. Total, 35000, is the sum of
		// the two realization rows.
		assertEquals(Arrays.asList("realization 1=" + money.format(30000), "lifecycle 1=" + money.format(6000), "lifecycle 2=" + money.format(24000),
			"realization 2=" + money.format(5000), "lifecycle 3=" + money.format(5000), "Total=" + money.format(35000)), rows);
		GuiDriver.onEdt(() -> {
			report.dispose();
			return null;
		});
	}

	@Test
	public void w13ResultsPickedFromTheRunFoldersBecomeTheSimulationsResults() throws Exception
	{
		FrmSimulation fra = trackedFra("Pick FRA", "31Dec2000", 10, 20);
		File simDir = new File(fra.getSimulationDirectory());
		// Makes realization r/lifecycle r/event 1 to 3 for r = 1 and 2, so lifecycle 2 exists only
		// under realization 2; mkdirs must return true, so none may exist beforehand.
		for (int realization = 1; realization <= 2; realization++)
		{
			for (int event = 1; event <= 3; event++)
			{
				assertTrue(new File(simDir, "realization " + realization + "/lifecycle " + realization + "/event " + event).mkdirs());
			}
		}
		selectNode(fra);
		GuiDriver.clickMenu("selectFrmResultsAction");
		SelectResultsDialog dlg = waitForWindow(SelectResultsDialog.class);
		GuiDriver.onEdt(() -> {
			for (String pick : new String[] {"realization 2", "lifecycle 2", "event 3"})
			{
				// find is used for its side effect: the predicate selects the pick in a combo box
				// that lists it and returns true for that box.
				GuiDriver.find(dlg.getContentPane(), JComboBox.class, c -> {
					for (int i = 0; i < c.getItemCount(); i++)
					{
						if (pick.equals(String.valueOf(c.getItemAt(i))))
						{
							c.setSelectedIndex(i);
							return true;
						}
					}
					return false;
				});
			}
			return null;
		});
		GuiDriver.click(dlg.getContentPane(), "OK");
		// The results are set after OK, so the test waits until getCurrentResults is non-null.
		GuiDriver.waitFor("results picked", () -> fra.getCurrentResults() != null);
		assertEquals("Results:Realization 2, Lifecycle 2, Event 3", fra.getCurrentResults().toString());
		assertEquals(new File(simDir, "realization 2/lifecycle 2/event 3"), new File(fra.getCurrentResults().getEventPath()));
		// the simulation's results are now read from that lifecycle's DSS file
		assertEquals(new File(simDir, "realization 2/lifecycle 2/Pick_FRA.dss"), new File(fra.getSimulationDssFile()));
	}

	@Test
	public void w19ComputeReportTotalsTheTimingLinesOfEachLifecyclesLog() throws Exception
	{
		FrmSimulation fra = trackedFra("Timed FRA", "31Dec2000", 10, 20);
		File simDir = new File(fra.getSimulationDirectory());
		// Each lifecycle log uses the simulation's log file name, placed inside realization
		// n/lifecycle n.
		String logName = new File(fra.getLogFile()).getName();
		double[] lifecycleMinutes = {2, 3.5};
		for (int lifecycle = 1; lifecycle <= 2; lifecycle++)
		{
			File log = new File(simDir, "realization " + lifecycle + "/lifecycle " + lifecycle + "/" + logName);
			assertTrue(log.getParentFile().mkdirs());
			// Both logs list model times of 30 and 90 seconds, 2 minutes together, yet the
			// expected totals are 2.0 and 3.5, the values of each lifecycle's own minutes line;
			// concatenating the double prints 2.0 and 3.5.
			Files.write(log.toPath(), ("Computing Model Reservoir Model, Base\n"
				+ "-Took 30 seconds to compute Reservoir Model\n"
				+ "-Took 90 seconds to compute Reservoir Model\n"
				+ "-Took " + lifecycleMinutes[lifecycle - 1] + " minutes to compute Lifecycle " + lifecycle + "\n").getBytes());
		}
		// Turns the timing report on before the Compute Report item is clicked.
		System.setProperty("FRA.ShowTimingReport", "true");
		selectNode(fra);
		String report = WatI18n.getI18n("Frm.ComputeReport").getText();
		// Compute Report sits directly in the node's popup rather than under Results > Output, so
		// it is found by its text.
		JMenuItem item = GuiDriver.onEdt(() -> GuiDriver.find(((WatSimulationNode) WAT.getWatFrame().getProjectTree().getNodeForManager(fra)).buildPopupMenu(),
			JMenuItem.class, m -> report.equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		FrmComputeReport frame = waitForWindow(FrmComputeReport.class);
		// The totals table is the one with two columns, the second named Total, and a row per
		// lifecycle; the wait lasts until both rows are present.
		JTable totals = GuiDriver.waitFor("lifecycle totals", () -> GuiDriver.find(frame.getContentPane(), JTable.class,
			t -> t.getColumnCount() == 2 && "Total".equals(t.getColumnName(1)) && t.getRowCount() == 2));
		List<String> rows = GuiDriver.onEdt(() -> {
			List<String> l = new ArrayList<>();
			for (int r = 0; r < 2; r++)
			{
				l.add(totals.getValueAt(r, 0) + "=" + ((Number) totals.getValueAt(r, 1)).doubleValue());
			}
			return l;
		});
		// Lifecycle labels are padded to two digits.
		assertEquals(Arrays.asList("lifecycle 01=2.0", "lifecycle 02=3.5"), rows);
		GuiDriver.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	/** Results > Output > Tabular Output Viewer of a simulation tracked without a frequency variable: only the no-variables message. */
	@Test
	public void tabularViewerOfASimulationWithoutFrequencyVariablesSaysSo() throws Exception
	{
		FrmSimulation fra = trackedFra("Plain FRA", "31Dec2000", 10, 20);
		// Replaces the frequency list set by trackedFra with an empty one, after tracking.
		fra.getOutputTracker().setFreqVarListList(new ArrayList<>());
		clickOutputMenu(fra, TabularOutputViewerAction.class);
		JOptionPane msg = GuiDriver.waitForDialogWith(JOptionPane.class);
		// Only the no-variables message is expected; no viewer window is awaited.
		assertEquals(WatI18n.getI18n("OutputVariables.Msg.NoVariables").getText(), msg.getMessage());
		GuiDriver.closeMessages();
	}
}
