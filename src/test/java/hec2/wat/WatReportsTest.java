package hec2.wat;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.MapSchematic;
import com.rma.client.ObjectChooser;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;
import com.rma.ui.ComputeTextPane;
import com.rma.ui.GenericNewObjectPanel;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.model.CommonDataListContainer;

import hec.gui.NameDialog;
import hec.gui.PluginAuthorDialog;

import hec2.client.GuiDriver;
import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.benchmarkComparison.ComputeConfigFileUtils;
import hec2.wat.benchmarkComparison.SimulationComputeTester;
import hec2.wat.benchmarkComparison.editors.ComputeCompareResultsDlg;
import hec2.wat.benchmarkComparison.ui.ComputeTestingPage;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.client.WatComputeSelectorDialog;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.ComputeManager;
import hec2.wat.editors.ExportSchematicElementsDialog;
import hec2.wat.editors.ModelAlternativeUsageReport;
import hec2.wat.editors.PluginInfoPage;
import hec2.wat.editors.ResultsCompWindow;
import hec2.wat.editors.ResultsWindow;
import hec2.wat.editors.WatPluginOptionsDialog;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisGroup;
import hec2.wat.model.WatAnalysisItem;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.reports.BenefitCalculationTool;
import hec2.wat.reports.ReportType;
import hec2.wat.reports.StatisticTypeOptionsPanel;
import hec2.wat.reports.WatReport;
import hec2.wat.reports.WatReportEditor;
import hec2.wat.reports.WatReportFrame;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel;
import hec2.wat.ui.ComputeColorPrefs;
import hec2.wat.ui.ComputeLegendPanel;
import hec2.wat.ui.NewSchematicPanel;
import hec2.wat.ui.NewWatAlternativePanel;
import hec2.wat.ui.SelectSimulationDlg;
import hec2.wat.ui.SimulationColorPanel;
import hec2.wat.ui.SimulationContainerCheckBoxPanel;
import hec2.wat.ui.WatSimulationNode;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ComputationPointManager;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJObjectButton;
import rma.swing.RmaJTable;

/** WAT's report, schematic-export and plug-in housekeeping jobs (W15-W18) from its menus on a study the test makes. */
// by name: the benefit tool reads the study's first simulation, which must run a plug-in's model
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WatReportsTest
{
	/**
	 * Holds the study folder and every file the tests write or export. As a class rule it exists
	 * before startWatWithAStudy runs and is removed only after the last test, so its files outlive
	 * single tests.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Runs once for the class, so every test works in this one running WAT and its single study.
	 * Alternatives and simulations made by earlier tests are still present in later ones, which is
	 * why every test picks fresh names.
	 */
	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		// The application starts in-process with no arguments, and waitForFrame holds setup until
		// the main frame is up, so the study is not made before the frame exists.
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		// The study gets its own subfolder of the rule's root, so shapefiles and plans later
		// written to that root stay apart from the study files.
		File dir = _tmp.newFolder("studies");
		GuiDriver.newWatStudy(dir, "Reports");
	}

	/** The plug-in's New (its node's menu): a scripted model alternative of that name, saved from its editor. */
	static ModelAlternative scriptedAlternative(String name) throws Exception
	{
		// The plug-in is one shared instance, and alternatives made here are later found on it by
		// name through getAlt.
		ScriptingPlugin plugin = ScriptingPlugin.getInstance();
		// createModelAlt opens a dialog, so it is queued on the event thread rather than run
		// inside onEdt. The test thread must stay free to wait for that dialog and type the name.
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		// OK on the new-object panel is followed by the scripting editor, which is accepted
		// unchanged so the alternative keeps its default script.
		ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
		GuiDriver.click(editor, "OK");
		// Waiting until the editor is gone keeps a later dialog lookup from finding this editor
		// again.
		waitFor("editor closed", () -> !editor.isShowing());
		// The lookup goes by the name typed above, so callers must pass a name no earlier test
		// used.
		return plugin.getAlt(name).getModelAlt();
	}

	/** A simulation of the study running the programs in that order with those model alternatives. */
	static WatSimulation simulation(String name, String[] programs, ModelAlternative... malts) throws Exception
	{
		// The project is changed on the event thread, where the open windows also read it. The
		// built simulation is handed back to the test thread as onEdt's result.
		return onEdt(() -> {
			Project prj = Project.getCurrentProject();
			// Each program name becomes one item, in the order given. The same program may appear
			// twice, as in w12, where the scripting plug-in runs both the Inflow and the Damages
			// alternatives.
			List<ProgramOrderItem> items = new ArrayList<>();
			for (String p : programs)
			{
				items.add(new ProgramOrderItem(p, true));
			}
			ProgramOrder po = new ProgramOrder(name + " order", "");
			po.setPrograms(items);
			// Every simulation gets the same period, 01Jan2020 0000 to 10Jan2020 2400. It contains
			// the daily records the tests write, which start at 02Jan2020 2400.
			WatAnalysisPeriod period = new WatAnalysisPeriod();
			period.setName("Jan 2020");
			period.setStartDate("01Jan2020");
			period.setStartTime("0000");
			period.setEndDate("10Jan2020");
			period.setEndTime("2400");
			WatSimulationContainer c = new WatSimulationContainer();
			c.setName(name);
			c.setProject(prj);
			c.setProgramOrder(po);
			// The container takes the study's first WatAlternative; get(0) throws if the study has
			// none.
			c.setAlternative((WatAlternative) prj.getManagerListForType(WatAlternative.class).get(0));
			c.setAnalysisPeriod(period);
			prj.addManager(c);
			WatSimulation sim = new WatSimulation();
			sim.setName(name);
			sim.setDescription(name + " made by the test");
			sim.setProject(prj);
			// The model alternatives are passed in the same order as the programs, e.g. inflow,
			// damages, cost for two scripting runs and LCCA. w18 passes none at all for a program
			// that is not loaded.
			sim.setModeAlternativeList(Arrays.asList(malts));
			// The F part is the upper-cased name, so "With Levee" gives "WITH LEVEE"; w12 builds
			// the levee cost record's path from it.
			sim.setFPart(name.toUpperCase());
			sim.setSimulationContainer(c);
			// The simulation is registered with both its container and the project, so lookups
			// through either find it.
			c.addSimulation(sim);
			prj.addManager(sim);
			return sim;
		});
	}

	/**
	 * Returns the first showing window of the class and null while none shows, so waitFor keeps
	 * checking. isShowing skips windows earlier tests disposed or hid.
	 */
	static <T extends Window> T waitForWindow(Class<T> cls) throws Exception
	{
		return waitFor(cls.getSimpleName(), () -> {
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

	/**
	 * Every cell becomes a String through String.valueOf, so an empty cell reads "null". Tests
	 * compare the result with plain name strings.
	 */
	static List<Object> column(RmaJTable table, int col) throws Exception
	{
		return onEdt(() -> {
			List<Object> l = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
			{
				l.add(String.valueOf(table.getValueAt(r, col)));
			}
			return l;
		});
	}

	/** The component a label of that text is the label for, in the window. */
	static <C> C labelled(Window w, String text, Class<C> cls) throws Exception
	{
		// The label is matched by its exact text, and its labelFor component is cast to the wanted
		// class. A component of another class throws ClassCastException, and a label with no
		// labelFor yields null.
		return onEdt(() -> cls.cast(GuiDriver.find(w, JLabel.class, l -> text.equals(l.getText())).getLabelFor()));
	}

	/**
	 * Picks the first item whose string form equals name, so it also works on combos holding model
	 * objects. When nothing matches, it throws AssertionError naming the combo, so the test fails
	 * at once rather than going on with the old selection.
	 */
	static void select(JComboBox<?> combo, String name) throws Exception
	{
		onEdt(() -> {
			for (int i = 0; i < combo.getItemCount(); i++)
			{
				if (name.equals(String.valueOf(combo.getItemAt(i))))
				{
					combo.setSelectedIndex(i);
					return null;
				}
			}
			throw new AssertionError(name + " not in " + combo);
		});
	}

	/**
	 * Both simulations run the same Inflow and Damages alternatives. Only the project run adds the
	 * LCCA cost alternative, so the benefit is the change in damages weighed against that cost.
	 */
	@Test
	public void w12BenefitOfTheProjectSimulationOverTheBaseFromTheReportsMenu() throws Exception
	{
		ModelAlternative inflow = scriptedAlternative("Inflow");
		ModelAlternative damages = scriptedAlternative("Damages");
		// The output location's DSS path leaves the D and F parts empty. The records written below
		// fill D with 01JAN2020 and F from each simulation's getFPart(damages).
		DataLocation reach = new DataLocation(damages, "Reach", "Damage");
		reach.setType(DataLocationType.TIME_SERIES);
		reach.setDssPath("//REACH/DAMAGE//1DAY/DAMAGES/");
		ScriptingPlugin.getInstance().getAlt("Damages").setOutputDataLocations(new ArrayList<>(Arrays.asList(reach)));
		// The cost alternative is built directly with program LCCA rather than through a plug-in,
		// and only the project simulation gets it.
		hec2.wat.model.ModelAlternative cost = new hec2.wat.model.ModelAlternative();
		cost.setName("Levee Cost");
		cost.setProgram("LCCA");
		String scripting = ScriptingPlugin.getInstance().getName();
		WatSimulation with = simulation("With Levee", new String[] {scripting, scripting, "LCCA"}, inflow, damages, cost);
		WatSimulation without = simulation("Without Levee", new String[] {scripting, scripting}, inflow, damages);
		// the damages each simulation computed, and the levee's cumulative cost as the LCCA model writes it
		writeFlows(without.getSimulationDssFile(), "//REACH/DAMAGE/01JAN2020/1DAY/" + without.getFPart(damages) + "/", 100000, 250000, 50000);
		// Worked numbers: the base damages sum to 100,000 + 250,000 + 50,000 = 400,000, and the
		// project's to 40,000 + 60,000 + 0 = 100,000.
		writeFlows(with.getSimulationDssFile(), "//REACH/DAMAGE/01JAN2020/1DAY/" + with.getFPart(damages) + "/", 40000, 60000, 0);
		// The cumulative cost series ends at 120,000. Its path uses the simulation's own F part
		// plus ":LEVEE COST", the cost alternative's name upper-cased.
		writeFlows(with.getSimulationDssFile(), "//LEVEE/CUMULATIVE PROJECT COST/01JAN2020/1DAY/" + with.getFPart() + ":LEVEE COST/", 80000, 120000, 120000);

		GuiDriver.clickMenu("benefitCalculationAction");
		BenefitCalculationTool tool = waitForWindow(BenefitCalculationTool.class);
		// base simulation, alternative, data location; the project's; the project's LCCA alternative
		List<JComboBox<?>> combos = onEdt(() -> {
			List<JComboBox<?>> l = new ArrayList<>();
			// The predicate adds each combo and returns false, because add on an ArrayList returns
			// true. find therefore never stops at a match, and the list collects every combo in
			// the order find visits them.
			GuiDriver.find(tool.getContentPane(), JComboBox.class, c -> !l.add(c));
			return l;
		});
		// the first simulation shows in both at first: the project simulation is picked after the other
		select(combos.get(3), "Without Levee");
		String[] picks = {"Without Levee", "Damages", "Reach", "With Levee", "Damages", "Reach", "Levee Cost"};
		for (int i = 0; i < picks.length; i++)
		{
			select(combos.get(i), picks[i]);
		}
		GuiDriver.click(tool.getContentPane(), "Calculate Benefits");
		// The asserted figures agree with the written data: 400,000 − 100,000 = 300,000, and
		// 300,000 / 120,000 (the cost series' last value) = 2.50. The text fields are gathered
		// with the same never-matching predicate as the combos.
		List<JTextField> fields = onEdt(() -> {
			List<JTextField> l = new ArrayList<>();
			GuiDriver.find(tool.getContentPane(), JTextField.class, f -> !l.add(f));
			return l;
		});
		// The ratio field, the fifth one, is the one waited on before any field is read.
		waitFor("calculated", () -> !fields.get(4).getText().isEmpty());
		// base and project damages, the cost, the benefit and its ratio to the cost
		assertEquals(Arrays.asList("$400,000", "$120,000", "$100,000", "$300,000", "2.50"),
			onEdt(() -> Arrays.asList(fields.get(0).getText(), fields.get(1).getText(), fields.get(2).getText(), fields.get(3).getText(), fields.get(4).getText())));
		// The tool is disposed so it does not stay open over the windows later tests look for.
		onEdt(() -> {
			tool.dispose();
			return null;
		});
	}

	@Test
	public void w13ResultsComparisonGroupOfTwoSimulationsAppliedToTheMap() throws Exception
	{
		// These WatComputeTest helpers make an alternative whose script writes pool.txt and two
		// simulations of it.
		ModelAlternative pool = WatComputeTest.scriptedAlternative("Pool", WatComputeTest.script("pool.txt", "max(flows)"));
		WatComputeTest.scriptedSimulation("Pool Low", "PoolLow", pool);
		WatComputeTest.scriptedSimulation("Pool High", "PoolHigh", pool);

		GuiDriver.clickMenu("resultsCompMgrAction");
		ResultsCompWindow window = waitForWindow(ResultsCompWindow.class);
		onEdt(() -> {
			// each simulation's check box in the table of its alternative and period
			GuiDriver.find(window.getContentPane(), SimulationContainerCheckBoxPanel.class, p -> {
				// Pool High is ticked before Pool Low; the group's items are compared as a set
				// below, so the order is not checked.
				p.selectSimulation("Pool High");
				p.selectSimulation("Pool Low");
				return false;
			});
			return null;
		});
		// The New button is found by its localized text, so the test follows the resource bundle
		// rather than a fixed label.
		GuiDriver.click(window.getContentPane(), WatI18n.getI18n("ResultsCompMgr.AnalysisGroupPanel.Buttons.New").getText());
		NameDialog name = waitForWindow(NameDialog.class);
		onEdt(() -> {
			// The group's name is typed through NameDialog's _labelTxt field.
			name._labelTxt.setText("Pool Levels");
			return null;
		});
		GuiDriver.click(name.getContentPane(), "OK");
		// the group compares the two simulations' results, and is saved in the study
		File saved = new File(Project.getCurrentProject().getProjectDirectory(), "Pool_Levels.ag");
		// The file name replaces the space in "Pool Levels" with an underscore. The file's text is
		// returned only once the file exists and already names Pool Low, so a half-written file is
		// read again rather than asserted on.
		String xml = waitFor("group saved", () -> saved.isFile() && Files.readString(saved.toPath()).contains("Pool Low") ? Files.readString(saved.toPath()) : null);
		assertTrue(xml, xml.contains("\"Pool High\""));
		// The group is also fetched from the project by name, and the names of its items'
		// simulations must be exactly the two ticked ones.
		WatAnalysisGroup group = (WatAnalysisGroup) Project.getCurrentProject().getManager("Pool Levels", WatAnalysisGroup.class);
		List<String> items = new ArrayList<>();
		for (Object item : group.getAnalysisItems())
		{
			items.add(((WatAnalysisItem) item).getSimulation().getName());
		}
		assertEquals(new HashSet<>(Arrays.asList("Pool Low", "Pool High")), new HashSet<>(items));
		// the group picked in the window's group list is applied with OK
		select(GuiDriver.find(window.getContentPane(), JComboBox.class, c -> true), "Pool Levels");
		GuiDriver.click(window.getContentPane(), "OK");
		waitFor("closed", () -> !window.isShowing());
		// OK applied the group to the active map window
		assertEquals(group, onEdt(() -> WAT.getWatFrame().getActiveMapWindow().getAnalysisGroup()));
	}

	@Test
	public void w13SelectSimulationMakesThePickedSimulationActive() throws Exception
	{
		ModelAlternative gate = scriptedAlternative("Gate");
		String scripting = ScriptingPlugin.getInstance().getName();
		simulation("Gate Open", new String[] {scripting}, gate);
		WatSimulation closed = simulation("Gate Closed", new String[] {scripting}, gate);
		// Waiting for the tree node lets the project tree catch up with the new simulations before
		// the dialog is opened.
		waitFor("in the study tree", () -> WAT.getWatFrame().getProjectTree().getNodeForManager(closed));

		GuiDriver.clickMenu("selectSimulationAction");
		SelectSimulationDlg dlg = waitForWindow(SelectSimulationDlg.class);
		// The dialog's first combo lists the simulations; Gate Closed is picked so the test can
		// tell it apart from Gate Open.
		select(GuiDriver.find(dlg.getContentPane(), JComboBox.class, c -> true), "Gate Closed");
		GuiDriver.click(dlg.getContentPane(), "OK");
		waitFor("picked", () -> !dlg.isShowing());
		// its node selected in the study tree, and it is on the map
		waitFor("active", () -> WAT.getWatFrame().getActiveSimulation() == closed);
		// The check gives null rather than false while the selected node is not yet Gate Closed's
		// simulation node.
		waitFor("its node selected", () -> WAT.getWatFrame().getSelectedTreeNode() instanceof WatSimulationNode && ((WatSimulationNode) WAT.getWatFrame().getSelectedTreeNode()).getSimulation() == closed ? true : null);
		assertTrue(onEdt(() -> ((MapSchematic) WAT.getWatFrame().getMapSchematicList().get(0)).getMapPanel().findGlyphForMapObject(closed) instanceof SimulationMapGlyph));
		// the Results menu follows the simulation on the active map: it opens that simulation's DSS file
		assertEquals(closed, onEdt(() -> WAT.getWatFrame().getDisplayedSimulation()));
		// The Results menu must hold an item whose action opens the simulation's DSS file; a false
		// anyMatch likewise becomes null.
		waitFor("results menu", () -> Arrays.stream(WAT.getWatFrame().getResultsMenu().getMenuComponents())
			.anyMatch(c -> c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof hec2.wat.action.OpenSimulationDssFileAction) ? true : null);
	}

	@Test
	public void w15UserReportMadeInTheEditorShowsTheSimulationsDssRecord() throws Exception
	{
		ModelAlternative gauge = scriptedAlternative("Gauge");
		// The Outlet location's path leaves D and F empty; the record below supplies 01JAN2020 and
		// the simulation's F part for Gauge.
		DataLocation outlet = new DataLocation(gauge, "Outlet", "Flow");
		outlet.setType(DataLocationType.TIME_SERIES);
		outlet.setDssPath("//OUTLET/FLOW//1DAY/GAUGE/");
		ScriptingPlugin.getInstance().getAlt("Gauge").setOutputDataLocations(new ArrayList<>(Arrays.asList(outlet)));
		WatSimulation storm = simulation("Storm", new String[] {ScriptingPlugin.getInstance().getName()}, gauge);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "//OUTLET/FLOW/01JAN2020/1DAY/" + storm.getFPart(gauge) + "/";
		tsc.fileName = storm.getSimulationDssFile();
		new File(tsc.fileName).getParentFile().mkdirs();
		tsc.units = "cfs";
		tsc.type = "PER-AVER";
		// Five daily flows starting at 02Jan2020 2400. Their peak, 340, is the value the statistic
		// reports at the end.
		double[] flows = {120, 340, 275, 90, 60};
		tsc.numberValues = flows.length;
		tsc.values = flows;
		tsc.times = new int[flows.length];
		HecTime t = new HecTime("02Jan2020", "2400");
		for (int i = 0; i < flows.length; i++)
		{
			// HecTime values count minutes, so i * 1440 steps one day per value, matching the 1DAY
			// interval in the path.
			tsc.times[i] = t.value() + i * 1440;
		}
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[flows.length - 1];
		// The DSS write returns 0 on success, so a failed write stops the test before any window
		// opens.
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));

		GuiDriver.clickMenu("reportGeneratorAction");
		WatReportEditor editor = waitForWindow(WatReportEditor.class);
		// New is the first item of the editor's first menu. It is clicked through invokeLater
		// because it opens the ObjectChooser, which the test thread then fills.
		JMenuItem newItem = onEdt(() -> editor.getJMenuBar().getMenu(0).getItem(0));
		SwingUtilities.invokeLater(newItem::doClick);
		ObjectChooser chooser = waitForWindow(ObjectChooser.class);
		onEdt(() -> {
			GuiDriver.find(chooser, JTextField.class, f -> true).setText("Storm Summary");
			return null;
		});
		// OK is looked up starting from the chooser's text field, so the button pressed is the one
		// in that dialog.
		GuiDriver.click(GuiDriver.find(chooser, JTextField.class, f -> true), "OK");
		waitFor("report made", () -> !chooser.isShowing());
		// Each editor field is reached through its label's localized text and that label's
		// labelFor link.
		JTextField title = labelled(editor, WatI18n.getI18n("ReportEditor.Label.ReportTitle").getText(), JTextField.class);
		onEdt(() -> {
			title.setText("Storm of January");
			return null;
		});
		select(labelled(editor, WatI18n.getI18n("ReportEditor.Label.Simulation").getText(), JComboBox.class), "Storm");
		select(labelled(editor, WatI18n.getI18n("ReportEditor.Label.ModelAlternative").getText(), JComboBox.class), "Gauge");
		select(labelled(editor, WatI18n.getI18n("ReportEditor.Label.DataLocation").getText(), JComboBox.class), "Outlet");
		JComboBox<?> type = labelled(editor, WatI18n.getI18n("ReportEditor.Label.OutputType").getText(), JComboBox.class);
		// A Table item is added first. The type is then switched to Statistic, whose options are
		// set before the second Add, so the report holds both kinds.
		select(type, ReportType.Table.toString());
		GuiDriver.click(type, WatI18n.getI18n("ReportEditor.Button.Add").getText());
		select(type, ReportType.Statistic.toString());
		String optionsText = WatI18n.getI18n("ReportEditor.Button.OutputOptions").getText();
		AbstractButton options = onEdt(() -> GuiDriver.find(editor, RmaJObjectButton.class, b -> optionsText.equals(b.getText())));
		// The options button opens a dialog, so its click is queued rather than run inside onEdt.
		SwingUtilities.invokeLater(options::doClick);
		StatisticTypeOptionsPanel stats = GuiDriver.waitForDialogWith(StatisticTypeOptionsPanel.class);

		onEdt(() -> {
			GuiDriver.find(stats, JComboBox.class, c -> true).setSelectedItem("Max");
			// Worked example of the template: with Storm's peak of 340 cfs, the placeholders give
			// "Peak at Storm: 340.000 cfs", which is checked on the report frame at the end.
			GuiDriver.find(stats, JTextArea.class, a -> true).setText("Peak at {Simulation}: {Value} {Units}");
			return null;
		});
		GuiDriver.click(stats, "OK");
		waitFor("options closed", () -> !stats.isShowing());
		GuiDriver.click(type, WatI18n.getI18n("ReportEditor.Button.Add").getText());
		// OK closes the editor, and the report manager's file must then hold the report's name,
		// its title and the Max statistic.
		GuiDriver.click(type, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		File saved = ((WatProject) Project.getCurrentProject()).getReportManager().getFile();
		String xml = Files.readString(saved.toPath());
		assertTrue(xml, xml.contains("Storm Summary") && xml.contains("Storm of January") && xml.contains("Max"));

		onEdt(() -> {
			// The menus are updated for Storm before the Reports menu is read; the test expects
			// the new report as that menu's first item.
			WAT.getWatFrame().updateMenus(storm);
			return null;
		});
		JMenuItem show = onEdt(() -> {
			JMenu reports = GuiDriver.find(WAT.getWatFrame().getJMenuBar(), JMenu.class,
				m -> WatI18n.getI18n("WatFrame.WatReportsMenu").getText().equals(m.getText()));
			return reports.getItem(0);
		});
		assertEquals("Storm Summary", show.getText());
		// Showing the report opens a frame, so the click is queued and the frame is waited for.
		SwingUtilities.invokeLater(show::doClick);
		WatReportFrame frame = waitForWindow(WatReportFrame.class);
		assertEquals("Storm of January", frame.getTitle());
		JTable table = GuiDriver.find(frame.getContentPane(), JTable.class, x -> true);
		assertEquals(flows.length, table.getRowCount());
		for (int i = 0; i < flows.length; i++)
		{
			// Column 1 holds the values, and each must equal the written flow exactly, with a
			// delta of 0.
			assertEquals(flows[i], ((Number) table.getValueAt(i, 1)).doubleValue(), 0);
		}
		assertTrue(onEdt(() -> GuiDriver.find(frame.getContentPane(), JLabel.class, l -> l.getText().contains("Peak at Storm: 340.000 cfs")) != null));
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	public void w17NewSchematicAndItsComputationPointsExportedToAShapefile() throws Exception
	{
		// Two computation points are added straight to the study's common data list, found under
		// the class name string, each with a name and a description.
		ComputationPointManager points = onEdt(() -> {
			ComputationPointManager cpm = (ComputationPointManager) ((CommonDataListContainer) Project.getCurrentProject())
				.getCommonDataList("hec.watershed.model.ComputationPoint");
			cpm.addCompPt(new WorldPt(1000.5, 2000.25), false, "Gage A", "upper reach");
			cpm.addCompPt(new WorldPt(1500, 2600), false, "Gage B", "lower reach");
			return cpm;
		});

		GuiDriver.clickMenu("alternativeTableEditorAction");
		AlternativeTableEditor alts = waitForWindow(AlternativeTableEditor.class);
		GuiDriver.clickInDialog("New Alt");
		NewWatAlternativePanel altPanel = GuiDriver.waitForDialogWith(NewWatAlternativePanel.class);
		String createNew = WatI18n.getI18n("NewAltPanel.CreateNewSchematic").getText();
		onEdt(() -> {
			altPanel.getNameField().setText("Levee Plan");
			// The schematic choice is the combo whose first item is the localized "create new
			// schematic" text; index 0 picks making a new one.
			GuiDriver.find(altPanel, JComboBox.class, c -> createNew.equals(c.getItemAt(0))).setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(altPanel, "OK");
		// Yes answers the question that follows OK, and the new-schematic panel comes after it.
		GuiDriver.clickInDialog("Yes");
		NewSchematicPanel schematicPanel = GuiDriver.waitForDialogWith(NewSchematicPanel.class);
		GuiDriver.click(schematicPanel, "OK");
		// The schematic is looked up under the alternative's name, Levee Plan, and must have
		// written its file.
		waitFor("schematic made", () -> Project.getCurrentProject().getManager("Levee Plan", SchematicManager.class) != null);
		SchematicManager schematic = (SchematicManager) Project.getCurrentProject().getManager("Levee Plan", SchematicManager.class);
		assertTrue(schematic.getFile().isFile());
		waitFor("alternative", () -> !altPanel.isShowing());
		onEdt(() -> {
			alts.dispose();
			return null;
		});

		// The shapefile goes under the temp root, apart from the study folder.
		File shp = new File(_tmp.getRoot(), "export/points.shp");
		GuiDriver.clickMenu("exportSchematicAction");
		ExportSchematicElementsDialog export = waitForWindow(ExportSchematicElementsDialog.class);
		RmaJTable table = GuiDriver.find(export, RmaJTable.class, t -> true);
		onEdt(() -> {
			// The new schematic is chosen, and row 0's column 2 takes the output path.
			GuiDriver.find(export, JComboBox.class, c -> true).setSelectedItem(schematic);
			table.setValueAt(shp.getPath(), 0, 2);
			return null;
		});
		GuiDriver.click(table, "OK");
		waitFor("exported", () -> !export.isShowing());
		// The file is read back as geometries plus attribute rows, with one geometry per exported
		// point.
		ShapefileFormat.Contents read = ShapefileFormat.read(shp);
		assertEquals(points.getPointCount(), read.geometries.size());
		List<String> exported = new ArrayList<>();
		for (int i = 0; i < read.rows.size(); i++)
		{
			Object[] row = read.rows.get(i);
			// Each row becomes "name|description|coordinate". The points have no z, so the third
			// value prints NaN, e.g. "(1500.0, 2600.0, NaN)"; the set comparison ignores row
			// order.
			exported.add(String.valueOf(row[0]).trim() + "|" + String.valueOf(row[1]).trim() + "|" + read.geometries.get(i).getCoordinate());
		}
		assertEquals(new HashSet<>(Arrays.asList("Gage A|upper reach|(1000.5, 2000.25, NaN)", "Gage B|lower reach|(1500.0, 2600.0, NaN)")),
			new HashSet<>(exported));
	}

	/** W17: the study's impact areas exported from Export Schematic Elements as a polygon shapefile with their names. */
	@Test
	public void w17ImpactAreasExportedAsPolygons() throws Exception
	{
		onEdt(() -> {
			hec2.watershed.model.ImpactAreaManager areas = (hec2.watershed.model.ImpactAreaManager) ((CommonDataListContainer) Project.getCurrentProject())
				.getCommonDataList(hec.watershed.model.ImpactArea.class.getName());
			// The three points form a right triangle, 400 along x and 300 up.
			hec.map.WorldRegion region = new hec.map.WorldRegion();
			region.pts.add(new WorldPt(0, 0));
			region.pts.add(new WorldPt(400, 0));
			region.pts.add(new WorldPt(400, 300));
			areas.addImpactArea(region, null, "North Bottoms", "farmland");
			return null;
		});
		File shp = new File(_tmp.getRoot(), "export/areas.shp");
		GuiDriver.clickMenu("exportSchematicAction");
		ExportSchematicElementsDialog export = waitForWindow(ExportSchematicElementsDialog.class);
		RmaJTable table = GuiDriver.find(export, RmaJTable.class, t -> true);
		onEdt(() -> {
			GuiDriver.find(export, JComboBox.class, c -> true).setSelectedIndex(0);
			// Row 0 is unticked and row 8 ticked, so only row 8's elements are written, to the
			// path in its column 2.
			table.setValueAt(Boolean.FALSE, 0, 0);
			table.setValueAt(Boolean.TRUE, 8, 0);
			table.setValueAt(shp.getPath(), 8, 2);
			return null;
		});
		GuiDriver.click(table, "OK");
		waitFor("exported", () -> !export.isShowing());
		ShapefileFormat.Contents read = ShapefileFormat.read(shp);
		assertEquals(1, read.geometries.size());
		assertEquals("North Bottoms", String.valueOf(read.rows.get(0)[0]).trim());
		// Worked: the triangle's area is 400 × 300 / 2 = 60,000, so twice the area must be 120,000
		// within 1e-6.
		assertEquals(120000, read.geometries.get(0).getArea() * 2, 1e-6);
	}

	@Test
	public void w16UsageReportListsTheSimulationsUsingAModelAlternative() throws Exception
	{
		// Doubler is used by Base and Both, Halver only by Both, so the two picks below must give
		// different lists.
		ModelAlternative doubler = scriptedAlternative("Doubler");
		ModelAlternative halver = scriptedAlternative("Halver");
		String scripting = ScriptingPlugin.getInstance().getName();
		simulation("Base", new String[] {scripting}, doubler);
		simulation("Both", new String[] {scripting, scripting}, doubler, halver);

		GuiDriver.clickMenu("modelAltUsageReportAction");
		ModelAlternativeUsageReport report = waitForWindow(ModelAlternativeUsageReport.class);
		RmaJTable table = GuiDriver.find(report, RmaJTable.class, t -> true);
		List<RmaJComboBox> combos = onEdt(() -> {
			List<RmaJComboBox> l = new ArrayList<>();
			GuiDriver.find(report, RmaJComboBox.class, c -> !l.add(c));
			return l;
		});
		onEdt(() -> {
			// The first combo filters by plug-in and the second by that plug-in's model
			// alternative; both are set on the event thread.
			combos.get(0).setSelectedItem(WatPluginManager.getPlugin(scripting));
			combos.get(1).setSelectedItem(ScriptingPlugin.getInstance().getAlt("Halver").getModelAlt());
			return null;
		});
		// For Halver only Both lists. Column 1 holds the description that simulation() made from
		// the name.
		assertEquals(Arrays.asList("Both"), column(table, 0));
		assertEquals("Both made by the test", column(table, 1).get(0));
		onEdt(() -> {
			combos.get(1).setSelectedItem(ScriptingPlugin.getInstance().getAlt("Doubler").getModelAlt());
			return null;
		});
		// For Doubler both simulations list, Base before Both.
		assertEquals(Arrays.asList("Base", "Both"), column(table, 0));
		GuiDriver.click(table, "Close");
		waitFor("closed", () -> !report.isShowing());
	}

	@Test
	public void w18PluginOptionsShowEveryPluginAndCheckPluginsNamesTheMissingOne() throws Exception
	{
		RmaJTable plugins = pluginPage();
		List<Object> expected = new ArrayList<>();
		// Each plug-in's toString is expected, because the table column is read through
		// String.valueOf; comparing as sets ignores row order.
		WatPluginManager.getPlugins().forEach(p -> expected.add(String.valueOf(p)));

		assertEquals(new HashSet<>(expected), new HashSet<>(column(plugins, 0)));
		GuiDriver.click(plugins, "Cancel");
		waitFor("closed", () -> !plugins.isShowing());

		// The simulation runs a program no plug-in provides and has no model alternatives.
		simulation("Sediment Run", new String[] {"Sediment Transport"});
		GuiDriver.clickMenu("checkPluginsAction");
		JOptionPane message = GuiDriver.waitForDialogWith(JOptionPane.class);
		String text = String.valueOf(message.getMessage());
		// The message is HTML and must name the missing program and, in brackets, the simulation
		// using it.
		assertTrue(text, text.startsWith("<html>Plug-ins this study uses are not loaded: ") && text.contains("Sediment Transport (used by Sediment Run)"));
		GuiDriver.closeMessages();
	}

	/** Tools > Options, the plug-in page: the Author column names the Scripting plug-in's author, and Author Information shows that author's details. */
	@Test
	public void w18PluginPageShowsTheAuthorAndAuthorInformationItsDetails() throws Exception
	{
		RmaJTable plugins = pluginPage();
		String scripting = ScriptingPlugin.getInstance().getName();
		// The Scripting plug-in's row is located by name; if the name is absent, indexOf gives -1
		// and the get below throws.
		int row = column(plugins, 0).indexOf(scripting);
		assertEquals("US Army Corps of Engineers", column(plugins, 1).get(row));
		java.awt.Rectangle cell = onEdt(() -> plugins.getCellRect(row, 0, true));
		// A mouse press 5 pixels into column 0 of that row, centered vertically, selects the row
		// that Author Information acts on.
		hec2.client.SharedJobsWatTest.mouse(plugins, cell.x + 5, cell.y + cell.height / 2, 1, 1);
		waitFor("row picked", () -> plugins.getSelectedRow() == row);
		GuiDriver.click(plugins, WatI18n.getI18n("PluginInfoPage.AuthorInfoButton").getText());
		PluginAuthorDialog author = waitForWindow(PluginAuthorDialog.class);
		// The author dialog is titled with the plug-in's name, and its text area must hold the
		// author's full contact details, line by line.
		assertEquals(scripting, author.getTitle());
		assertEquals("US Army Corps of Engineers\nWater Resource Systems Division\n609 Second Street\nDavis, CA 95616-4687\n"
			+ "(530) 756-1104\nhec.wat@usace.army.mil\nhttps://www.hec.usace.army.mil/software/hec-wat/",
			onEdt(() -> GuiDriver.find(author, JTextArea.class, t -> true).getText()));
		GuiDriver.click(author.getContentPane(), "OK");
		waitFor("closed", () -> !author.isShowing());
		GuiDriver.click(plugins, "Cancel");
		waitFor("closed", () -> !plugins.isShowing());
	}

	/** Tools > Options opened at its plug-in page: the page's table, once every plug-in has its row. */
	private static RmaJTable pluginPage() throws Exception
	{
		GuiDriver.clickMenu("pluginOptionsAction");
		WatPluginOptionsDialog options = waitForWindow(WatPluginOptionsDialog.class);
		JTabbedPane tabs = GuiDriver.find(options, JTabbedPane.class, t -> true);
		// indexOfTab returns -1 when no tab has the localized name, hence the assertion.
		int tab = onEdt(() -> tabs.indexOfTab(WatI18n.getI18n("PluginInfoPage.Name").getText()));
		assertTrue(tab >= 0);
		RmaJTable plugins = GuiDriver.find((PluginInfoPage) tabs.getComponentAt(tab), RmaJTable.class, t -> true);
		// The rows fill in after the dialog opens, so the table is returned only when it has one
		// row per loaded plug-in.
		waitFor("plug-in rows", () -> plugins.getRowCount() == WatPluginManager.getPlugins().size());
		return plugins;
	}

	@Test
	public void w14ComputeManagerComputesTwoSelectedSimulationsInTurn() throws Exception
	{
		ModelAlternative low = WatComputeTest.scriptedAlternative("Lows", WatComputeTest.script("lows.txt", "min(flows)"));
		ModelAlternative high = WatComputeTest.scriptedAlternative("Highs", WatComputeTest.script("highs.txt", "sum(flows)"));
		WatSimulation first = WatComputeTest.scriptedSimulation("Lows97", "Lows1997", low);
		WatSimulation second = WatComputeTest.scriptedSimulation("Highs97", "Highs1997", high);

		// The property decides which window computeManagerAction opens, and it stays set after the
		// test. In name order the Legend test sets it first, this test sets it again, and the
		// Selector test clears it.
		System.setProperty("HasComputeManager", "true");
		GuiDriver.clickMenu("computeManagerAction");
		ComputeManager manager = waitForWindow(ComputeManager.class);
		onEdt(() -> {
			// each simulation's check box in the table of its alternative and period
			GuiDriver.find(manager.getContentPane(), SimulationContainerCheckBoxPanel.class, p -> {
				p.selectSimulation("Lows97");
				p.selectSimulation("Highs97");
				return false;
			});
			return null;
		});
		// The selection must be exactly these two simulations, first then second.
		assertEquals(Arrays.asList(first, second), onEdt(manager::getSelectedSimulations));
		AbstractButton stop = onEdt(() -> GuiDriver.find(manager.getContentPane(), AbstractButton.class,
			b -> WatI18n.getI18n("ComputeManager.StopComputeButton").getText().equals(b.getText())));
		onEdt(() -> {
			// Compute is clicked on the event thread, and the wait below covers the whole run.
			GuiDriver.find(manager.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText())).doClick();
			return null;
		});
		// the compute loop ends (Stop Compute disabled) after the pane's changes of the last compute
		waitFor("both computed", () -> first.hasComputed() && second.hasComputed() && !stop.isEnabled());
		// the progress dialog of the computes, run unattended, shows them
		assertTrue(onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof com.rma.editors.ComputeProgressDialog
			&& w.isShowing() && ((com.rma.editors.ComputeProgressDialog) w).getComputable() == second)));
		// Each script writes its result into the simulation's Scripting folder; both files show
		// that the two computes ran.
		assertEquals("298.25", new String(Files.readAllBytes(new File(first.getSimulationDirectory(), "Scripting/lows.txt").toPath())));
		assertEquals("1063.75", new String(Files.readAllBytes(new File(second.getSimulationDirectory(), "Scripting/highs.txt").toPath())));
		// each completion refreshes the table; the pane keeps the selection and each simulation's completion message; each simulation's cell in the computed color
		List<String> shown = onEdt(() -> {
			int[] total = {0};
			// The predicate adds each panel's column count and, with counts never negative, is
			// never true, so all panels are summed. The total fills the selected-simulations
			// message alongside "2".
			GuiDriver.find(manager.getContentPane(), SimulationContainerCheckBoxPanel.class, p -> (total[0] += p.getColumnCount()) < 0);
			return Arrays.asList(WatI18n.getI18n("ComputeManager.Msg.SelectedSimulations").format(new Object[] {"2", String.valueOf(total[0])}) + "\n",
				WatI18n.getI18n("ComputeManager.Msg.ComputeComplete").format(first), WatI18n.getI18n("ComputeManager.Msg.ComputeComplete").format(second),
				GuiDriver.find(manager.getContentPane(), ComputeTextPane.class, t -> true).getText());
		});
		String text = shown.get(3);
		// The pane's text must start with the selection message, with the first completion after
		// it and the second after the first.
		assertTrue(text, text.startsWith(shown.get(0)) && text.indexOf(shown.get(1)) > 0 && text.indexOf(shown.get(2)) > text.indexOf(shown.get(1)));
		// The colors may change after the last completion, so they are waited on. Row 0 of each
		// simulation's column must show the manager's computed color.
		waitFor("computed colors", () -> {
			List<String> cells = new ArrayList<>();
			GuiDriver.find(manager.getContentPane(), SimulationContainerCheckBoxPanel.class, p -> {
				for (int col = 0; col < p.getColumnCount(); col++)
				{
					if (p.getSimulationAt(col) == first || p.getSimulationAt(col) == second)
					{
						cells.add(String.valueOf(manager.getComputedColor().equals(p.getCellBackground(0, col))));
					}
				}
				return false;
			});
			return cells.equals(Arrays.asList("true", "true"));
		});
		GuiDriver.click(manager.getContentPane(), "Close");
	}

	/** W14 without -DHasComputeManager: Compute > Compute Manager lists the simulations with check boxes and computes only the one ticked. */
	@Test
	public void w14ComputeSelectorComputesTheTickedSimulation() throws Exception
	{
		ModelAlternative mins = WatComputeTest.scriptedAlternative("Mins", WatComputeTest.script("mins.txt", "min(flows)"));
		ModelAlternative maxs = WatComputeTest.scriptedAlternative("Maxs", WatComputeTest.script("maxs.txt", "max(flows)"));
		WatSimulation ticked = WatComputeTest.scriptedSimulation("Mins97", "Mins1997", mins);
		WatSimulation unticked = WatComputeTest.scriptedSimulation("Maxs97", "Maxs1997", maxs);

		// With the property cleared, the same menu action opens the selector dialog instead of the
		// manager.
		System.clearProperty("HasComputeManager");
		GuiDriver.clickMenu("computeManagerAction");
		WatComputeSelectorDialog selector = waitForWindow(WatComputeSelectorDialog.class);
		// Everything is deselected first, so only the click below ticks a simulation.
		GuiDriver.click(selector.getContentPane(), WatI18n.getI18n("ComputeSelector.Button.DeselectAll").getText());
		javax.swing.JTree tree = GuiDriver.find(selector.getContentPane(), javax.swing.JTree.class, t -> true);
		// Finds the tree row whose node holds the ticked simulation; if none does, row is null and
		// the press below throws.
		java.awt.Rectangle row = onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
			{
				if (((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject() == ticked)
				{
					return tree.getRowBounds(i);
				}
			}
			return null;
		});
		// A press 5 pixels from the row's left edge, centered vertically, is queued on the event
		// thread to tick that row.
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + row.height / 2, 1, false)));
		// The checked list must equal exactly the one ticked simulation.
		waitFor("ticked", () -> selector.getCheckedSims().equals(Arrays.asList(ticked)));
		GuiDriver.click(selector.getContentPane(), "Compute");
		waitFor("computed", ticked::hasComputed);
		assertEquals("298.25", new String(Files.readAllBytes(new File(ticked.getSimulationDirectory(), "Scripting/mins.txt").toPath())));
		// The unticked simulation must be neither computed nor have its output file.
		assertTrue(!unticked.hasComputed() && !new File(unticked.getSimulationDirectory(), "Scripting/maxs.txt").exists());
		GuiDriver.click(selector.getContentPane(), "Close");
		waitFor("closed", () -> !selector.isShowing());
	}

	/** W14: a double click on the Compute Manager's legend opens Options at the simulation colors; the color picked there is kept and shown. */
	@Test
	public void w14ComputeLegendColorPickedInTheOptionsDialog() throws Exception
	{
		System.setProperty("HasComputeManager", "true");
		GuiDriver.clickMenu("computeManagerAction");
		ComputeManager manager = waitForWindow(ComputeManager.class);
		ComputeLegendPanel legend = onEdt(() -> GuiDriver.find(manager.getContentPane(), ComputeLegendPanel.class, x -> true));
		// A click event with click count 2 at (5, 5) stands for the double click that opens
		// Options.
		SwingUtilities.invokeLater(() -> legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
		// Only a showing color page is accepted, since the options page may exist before it is
		// shown.
		SimulationColorPanel page = GuiDriver.waitForDialogWith(SimulationColorPanel.class, JComponent::isShowing);
		// The Computed color button is reached through its label's labelFor link.
		AbstractButton computed = onEdt(() -> (AbstractButton) GuiDriver.find(page, JLabel.class, l -> "Computed".equals(l.getText())).getLabelFor());
		SwingUtilities.invokeLater(computed::doClick);
		JColorChooser chooser = GuiDriver.waitForDialogWith(JColorChooser.class);
		onEdt(() -> {
			chooser.setColor(Color.magenta);
			return null;
		});
		GuiDriver.click(chooser, "OK");
		waitFor("picked", () -> !chooser.isShowing());
		GuiDriver.click(page, "OK");
		waitFor("legend", () -> Color.magenta.equals(legend.getComputedColor()));
		String kept = ComputeColorPrefs.getPreferenceNode().get(ComputeColorPrefs.COMPUTE_COMPLETED_PREF, null);
		// The preference is removed before the assertion, so a failed check does not leave magenta
		// saved for later runs.
		ComputeColorPrefs.getPreferenceNode().remove(ComputeColorPrefs.COMPUTE_COMPLETED_PREF);
		// The color is stored under its name, "magenta".
		assertEquals("magenta", kept);
		GuiDriver.click(manager.getContentPane(), "Close");
	}

	/**
	 * Writes a daily PER-AVER series in cfs starting at 02Jan2020 2400, one value per day, and is
	 * shared by w12 and w19 for damages, costs, flows and stages. flows must not be empty, since
	 * times[0] then throws ArrayIndexOutOfBoundsException.
	 */
	static void writeFlows(String file, String path, double... flows) throws Exception
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.fileName = file;
		// Parent folders are made first, so the write does not depend on a compute having made
		// them.
		new File(file).getParentFile().mkdirs();
		tsc.units = "cfs";
		tsc.type = "PER-AVER";
		tsc.numberValues = flows.length;
		tsc.values = flows;
		tsc.times = new int[flows.length];
		HecTime t = new HecTime("02Jan2020", "2400");
		for (int i = 0; i < flows.length; i++)
		{
			tsc.times[i] = t.value() + i * 1440;
		}
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[flows.length - 1];
		// 0 means the write succeeded, as in w15.
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
	}

	@Test
	public void w19BenchmarkComparisonNamesTheRecordThatLeftItsSavedBaseline() throws Exception
	{
		ModelAlternative bench = scriptedAlternative("Bench");
		WatSimulation sim = simulation("Benchmark", new String[] {ScriptingPlugin.getInstance().getName()}, bench);
		String flow = "//OUTLET/FLOW/01JAN2020/1DAY/" + sim.getFPart(bench) + "/";
		String stage = "//OUTLET/STAGE/01JAN2020/1DAY/" + sim.getFPart(bench) + "/";
		// the simulation's results, and the baseline saved for the test plan: the flow moved, the stage did not
		writeFlows(sim.getSimulationDssFile(), flow, 120, 340, 275);
		writeFlows(sim.getSimulationDssFile(), stage, 5.5, 7.25, 6);
		// The baseline DSS file for test plan "plan" gets its own copy of both records.
		String baseline = ComputeConfigFileUtils.getReferenceDssFile(sim, "plan");
		// Worked: the baseline flow's second value is 345 against the simulation's 340, a
		// difference of 5 over the 0.5 tolerance; the stage values match exactly.
		writeFlows(baseline, flow, 120, 345, 275);
		writeFlows(baseline, stage, 5.5, 7.25, 6);
		File plan = new File(_tmp.getRoot(), "plan.xml");
		// The plan names the study file, the Benchmark simulation and both pathnames with their
		// tolerances.
		Files.write(plan.toPath(), ("<WatComputeTesting><Studies><Study path=\"" + Project.getCurrentProject().getProjectFile().getAbsolutePath()
			+ "\"><Simulations><Simulation name=\"Benchmark\"><DSSPathnames><Pathname name=\"" + flow + "\" tolerance=\"0.5\"/>"
			+ "<Pathname name=\"" + stage + "\" tolerance=\"0.01\"/></DSSPathnames></Simulation></Simulations></Study></Studies></WatComputeTesting>").getBytes());

		// Tools > Options, Compute Testing page: testing enabled shows the Compare menu
		GuiDriver.clickMenu("optionsAction");
		ComputeTestingPage page = GuiDriver.waitForDialogWith(ComputeTestingPage.class);
		onEdt(() -> {
			((JTabbedPane) page.getParent()).setSelectedComponent(page);
			// The page's first check box turns compute testing on.
			GuiDriver.find(page, JCheckBox.class, c -> true).setSelected(true);
			return null;
		});
		GuiDriver.click(page, "OK");
		waitFor("saved", ComputeTestingPage::isComputeTestingEnabled);
		// The saved Enabled preference is removed once the setting took effect, so testing stays
		// off in later runs. The Compare item is looked up afterwards and must already be in the
		// menu.
		com.rma.client.Browser.getBrowserFrame().getPreferences().getNode("ComparisonTesting").remove("Enabled");
		String compare = BenchmarkComparisonI18n.getI18n("ComputeTesting.Action.ResultsCompare").getText();
		JMenuItem item = onEdt(() -> GuiDriver.find(WAT.getWatFrame().getJMenuBar(), JMenuItem.class, m -> compare.equals(m.getText())));
		// Compare opens a dialog, so its click is queued and the dialog waited for.
		SwingUtilities.invokeLater(item::doClick);
		ComputeCompareResultsDlg dlg = waitForWindow(ComputeCompareResultsDlg.class);
		GuiDriver.click(dlg.getContentPane(), BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Button.SelectFile").getText());
		JFileChooser chooser = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(plan);
			chooser.approveSelection();
			return null;
		});
		String run = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Button.RunTest").getText();
		// Run Test becomes usable only after the plan is chosen, so it is waited for enabled
		// before it is clicked.
		waitFor("run enabled", () -> GuiDriver.find(dlg.getContentPane(), AbstractButton.class, b -> run.equals(b.getText()) && b.isEnabled()));
		GuiDriver.click(dlg.getContentPane(), run);
		ResultsWindow results = waitForWindow(ResultsWindow.class);
		String report = new String(Files.readAllBytes(new File(SimulationComputeTester.getDssCompareOutputFile(sim)).toPath()));
		// The simulation's compare output must flag the flow as out of tolerance and the stage as
		// the same.
		assertTrue(report, report.contains(flow + ": out of tolerance") && report.contains(stage + ": same"));
		onEdt(() -> {
			results.dispose();
			dlg.dispose();
			return null;
		});
	}

	/** A report applied in the editor keeps its items when another report is made and picked after it. */
	@Test
	public void w15UserReportSavedKeepsItsItemsWhenAnotherIsMade() throws Exception
	{
		ModelAlternative stage = scriptedAlternative("Stage Gauge");
		DataLocation bridge = new DataLocation(stage, "Bridge", "Stage");
		bridge.setType(DataLocationType.TIME_SERIES);
		bridge.setDssPath("//BRIDGE/STAGE//1DAY/STAGE GAUGE/");
		ScriptingPlugin.getInstance().getAlt("Stage Gauge").setOutputDataLocations(new ArrayList<>(Arrays.asList(bridge)));
		simulation("Flood", new String[] {ScriptingPlugin.getInstance().getName()}, stage);
		GuiDriver.clickMenu("reportGeneratorAction");
		WatReportEditor editor = waitForWindow(WatReportEditor.class);
		JComboBox<?> type = labelled(editor, WatI18n.getI18n("ReportEditor.Label.OutputType").getText(), JComboBox.class);
		// Two reports are made in turn. Only the first gets a table item and Apply, and the second
		// is left empty, so making and picking the second must not drop the first's items.
		for (String name : new String[] {"Flood Stages", "Flood Notes"})
		{
			JMenuItem newItem = onEdt(() -> editor.getJMenuBar().getMenu(0).getItem(0));
			SwingUtilities.invokeLater(newItem::doClick);
			ObjectChooser chooser = waitForWindow(ObjectChooser.class);
			onEdt(() -> {
				GuiDriver.find(chooser, JTextField.class, f -> true).setText(name);
				return null;
			});
			GuiDriver.click(GuiDriver.find(chooser, JTextField.class, f -> true), "OK");
			waitFor("report made", () -> !chooser.isShowing());
			if (name.equals("Flood Stages"))
			{
				select(labelled(editor, WatI18n.getI18n("ReportEditor.Label.Simulation").getText(), JComboBox.class), "Flood");
				select(labelled(editor, WatI18n.getI18n("ReportEditor.Label.ModelAlternative").getText(), JComboBox.class), "Stage Gauge");
				select(labelled(editor, WatI18n.getI18n("ReportEditor.Label.DataLocation").getText(), JComboBox.class), "Bridge");
				select(type, ReportType.Table.toString());
				GuiDriver.click(type, WatI18n.getI18n("ReportEditor.Button.Add").getText());
				// Apply saves Flood Stages before Flood Notes is made.
				GuiDriver.click(type, "Apply");
			}
		}
		GuiDriver.click(type, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		WatReport saved = null;
		for (WatReport r : ((WatProject) Project.getCurrentProject()).getReportManager().getWatReports())
		{
			// Keeps the last report named Flood Stages; if none exists, saved stays null and the
			// size check throws.
			saved = "Flood Stages".equals(r.getName()) ? r : saved;
		}
		// Exactly the one table item must remain, and the report file must still name the Bridge
		// location.
		assertEquals(1, saved.getReportItems().size());
		assertTrue(Files.readString(((WatProject) Project.getCurrentProject()).getReportManager().getFile().toPath()).contains("Bridge"));
	}
}
