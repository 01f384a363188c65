/*
 * Drives the FIA desktop program end to end through its Swing interface. The class setup starts
 * the program once and creates a first study. Tests then build grids, shapefiles and DSS records
 * with helpers from sibling test classes, fill dialogs on the event thread, and wait until each
 * new item appears as a manager of the current project. Results are read back from DBF files the
 * compute writes under the study's runs folder. All tests share one running program, the global
 * current project and the static FiaInundationTest._inputs folder, and two tests create a new
 * study, so later tests work in whatever study is current when they run.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.linuxense.javadbf.DBFRow;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.model.StructureManager;
import hec2.fia.simulation.model.Simulation;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.ParcelMapImportDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJTable;

/**
 * FIA started once through its own main: structure damage of a simulation whose inundation
 * configuration takes its stages from DSS records at cross sections (F7, F9, F13); the import and
 * new-simulation dialogs close on OK.
 */
public class FiaCrossSectionComputeTest
{
	/**
	 * JUnit creates this folder before the class setup and deletes it after the last test, so
	 * every study and input folder made with newFolder lasts only for this class's run. newFolder
	 * fails on a name already used, so each study takes its own folder name.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Runs once before any test. The program and its main frame must exist before any menu or tree
	 * popup can be driven, and River becomes the current project that
	 * makeStudyWithStagesAtCrossSections and tests without their own study build into.
	 */
	@BeforeClass
	public static void startFiaWithAStudy() throws Exception
	{
		// The program starts inside this JVM, so Project.getCurrentProject() below sees the
		// running program's state.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("River");
		// makeStudyWithStagesAtCrossSections reads its input folder from this shared static field,
		// so the field must be set before that method runs.
		FiaInundationTest._inputs = _tmp.newFolder("inputs");
		GuiDriver.clickMenu("newProjectAction");
		// Answers No to a question the menu action may raise before the dialog opens, so the wait
		// for the panel is not blocked by it.
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		// The fields are changed on the event dispatch thread, where Swing components are meant to
		// be changed. onEdt hands back the callable's value, which is why these blocks return
		// null.
		onEdt(() -> {
			panel._namePanel.getNameField().setText("River");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		// Clicking OK returns before the study exists, so the setup polls until the current
		// project carries the new name. Without this wait, tests could start against the previous
		// project or none.
		waitFor("new study", () -> "River".equals(Project.getCurrentProject().getName()));
	}

	/**
	 * The study (in the current project, inputs in FiaInundationTest._inputs): terrain, stream Main,
	 * cross sections MAIN 300/200/100, watershed configuration Basin, cross-sections configuration
	 * Stages with event FLOOD, inventory Houses (S1, RES1), time window Storm.
	 */
	static void makeStudyWithStagesAtCrossSections() throws Exception
	{
		// The steps run in dependency order. The watershed configuration can only select terrain,
		// a stream and cross sections that already exist, and events can only be added to an
		// inundation configuration once it has been created.
		File inputs = FiaInundationTest._inputs;
		File terrain = new File(inputs, "terrain.flt");
		FiaTestData.fltGrid(terrain, 2, 2, 0, 0, 100, new float[] {10, 20, 30, 40});
		// The structure-damage test later expects this grid to give S1 a ground elevation of 10.
		FiaJobsTest.importGrid("ImportTerrainData", terrain, hec2.fia.model.TerrainModelManager.class);

		// Stream Main runs along y 100 from x 0 to x 200. The cross sections below cross it at x
		// 50, 100 and 150, and the house imported later stands at x 75.
		File stream = FiaInundationTest.shapefile("stream", 3, new String[] {"LINESTRING(0 100, 200 100)"}, Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0)),
				new Object[] {"Main"});
		FiaInundationTest.importStreamAlignment("Main", stream);

		// three cross sections across the stream, their river stations in the STATION column the
		// import maps by its name
		File lines = FiaInundationTest.shapefile("xsections", 3, new String[] {"LINESTRING(50 0, 50 200)", "LINESTRING(100 0, 100 200)", "LINESTRING(150 0, 150 200)"},
				Arrays.asList(new ShapefileFormat.Column("APART", 'C', 16, 0), new ShapefileFormat.Column("BPART", 'C', 8, 0), new ShapefileFormat.Column("STATION", 'N', 8, 0)),
				new Object[] {"MAIN", "300", 300.0}, new Object[] {"MAIN", "200", 200.0}, new Object[] {"MAIN", "100", 100.0});
		// The layer is added to the map first, so the import panel's shapefile combo box can offer
		// it by the name xsections.
		FiaInundationTest.addMap(lines);
		FiaInundationTest.clickInTreePopup(hec2.fia.xsection.ui.XSectionManagerContainerNode.class, "Import Cross Sections from Shapefile");
		hec2.fia.xsection.ximport.ui.CrossSectionImportPanel xp = GuiDriver.waitForDialogWith(hec2.fia.xsection.ximport.ui.CrossSectionImportPanel.class);
		onEdt(() -> {
			((JTextField) FiaInundationTest.field(xp, "mCrossSectionNameText")).setText("Sections");
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(xp, "mCrossSectionShapefileCombo"), "xsections");
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(xp, "mBPartCrossSectionCombo"), "BPART");
			return null;
		});
		// This check runs before OK and fails unless the import chose the STATION column by its
		// name on its own, with no selection made here.
		assertEquals("STATION", onEdt(() -> ((JComboBox<?>) FiaInundationTest.field(xp, "mStationComboBox")).getSelectedItem()));
		// OK belongs to the window that holds the import panel, not to the panel itself.
		FiaInundationTest.clickButton(SwingUtilities.getWindowAncestor(xp), "OK");
		waitFor("cross sections", () -> Project.getCurrentProject().getManager("Sections", hec2.fia.xsection.model.XSectionManager.class));
		// Waiting for the close ensures no dialog is left in front of the tree popup that follows.
		waitFor("import dialog closed", () -> !xp.isShowing());

		FiaInundationTest.clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel wp = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class);
		onEdt(() -> {
			((JTextField) FiaInundationTest.field(wp, "mNameTextField")).setText("Basin");
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(wp, "mTerrainGridComboBox"), "terrain");
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(wp, "mStreamAlignmentComboBox"), "Main");
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(wp, "mXSectionsComboBox"), "Sections");
			return null;
		});
		GuiDriver.click(wp, "OK");
		waitFor("watershed configuration", () -> Project.getCurrentProject().getManager("Basin", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));

		// the cross-sections configuration and its event's stages (rising a foot an hour)
		FiaInundationTest.clickInTreePopup(hec2.fia.inundationConfiguration.nf.ui.InundationConfigurationContainerNode.class, "New");
		hec2.fia.inundationConfiguration.wizard.NameWizardPanel names = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.wizard.NameWizardPanel.class);
		onEdt(() -> {
			// The predicate skips text fields whose parent is a combo box, which is where an
			// editable JComboBox keeps its editor, so only the name field receives Stages.
			GuiDriver.find(names, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText("Stages");
			// The configuration type is chosen here. The wait after Next expects the following
			// page to be a CrossSectionsPanel.
			GuiDriver.find(names, JComboBox.class, c -> true).setSelectedItem("Cross Sections Only");
			return null;
		});
		GuiDriver.clickInDialog("Next >");
		// The isShowing predicate makes the wait accept only the page actually on screen.
		hec2.fia.inundationConfiguration.crossSections.wizard.CrossSectionsPanel xs = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.crossSections.wizard.CrossSectionsPanel.class, c -> c.isShowing());
		onEdt(() -> {
			GuiDriver.find(xs, JComboBox.class, c -> true).setSelectedIndex(0);
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		// waitFor hands back the value its condition produced once that value was present, so the
		// configuration can be used directly. The cast is needed because getManager returns a
		// general type.
		hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration ic = waitFor("configuration", () -> (hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration) Project
				.getCurrentProject().getManager("Stages", hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration.class));
		// The stage records are written after the configuration exists and before Add Events reads
		// them from this file. Each call writes one cross section's series for event FLOOD, named
		// by MAIN and the same station string that the BPART column holds.
		File dss = new File(inputs, "stages.dss");
		// The base stages fall downstream: 12.5 at 300, 11 at 200 and 10 at 100. The peaks the
		// compute test relies on, 14.5 and 13, are 2 ft above the first two.
		FiaInundationTest.writeStages(dss, "MAIN", "300", "FLOOD", 12.5);
		FiaInundationTest.writeStages(dss, "MAIN", "200", "FLOOD", 11.0);
		FiaInundationTest.writeStages(dss, "MAIN", "100", "FLOOD", 10.0);
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(ic), "Add Events");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(dss);
			fc.approveSelection();
			return null;
		});
		// A message follows the file choice and must be acknowledged. The next wait then checks
		// that a DSS file path was recorded and that no unsaved changes remain.
		GuiDriver.click(GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class), "OK");
		waitFor("saved DSS file", () -> ic.getDssFilePath() != null && !ic.isModified());

		// The compute test's output path ends in this window name.
		importHousesAndTimeWindow("Storm");
	}

	/**
	 * The houses S1 (RES1, first floor 1 ft above the ground) at x 75 between the cross sections at
	 * stations 300 and 200 (and between the computation points UPPER and LOWER), on ground 10, and
	 * the time window of 01Jan2020 (lookback 31Dec2019).
	 */
	static void importHousesAndTimeWindow(String timeWindow) throws Exception
	{
		// There is a single point at x 75, y 150. It lies halfway along the stream between the
		// sections at x 50 (station 300) and x 100 (station 200), 50 units off the stream line.
		// Its value of 100000 is the base of the expected damage.
		File points = FiaInundationTest.shapefile("structures", 1, new String[] {"POINT(75 150)"},
				Arrays.asList(new ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0), new ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2), new ShapefileFormat.Column("DAMCAT", 'C', 8, 0)),
				new Object[] {"S1", "RES1", 100000.0, "Homes"});
		FiaInundationTest.addMap(points);
		FiaShapefileImportTest.clickPopupItem(hec2.fia.ui.inventory.StructureManagerContainerNode.class, "Point Shapefile");
		// waitFor repeats the lookup of a showing dialog of this class until one appears.
		ParcelMapImportDialog dialog = waitFor("import dialog", () -> FiaShapefileImportTest.showing(ParcelMapImportDialog.class));
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(dialog, "_inventoryTextField")).setText("Houses");
			JComboBox maps = (JComboBox) FiaShapefileImportTest.field(dialog, "_parcelShapefileComboBox");
			// Every item whose text contains structures is selected in turn with no break, so with
			// several matches the last one wins. With no match, the combo box keeps whatever it
			// had selected.
			for (int i = 0; i < maps.getItemCount(); i++)
			{
				if (String.valueOf(maps.getItemAt(i)).contains("structures"))
				{
					maps.setSelectedIndex(i);
				}
			}
			// These map the shapefile columns written above to the inventory's id, value,
			// occupancy type and damage category.
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_structureIdComboBox"), "STRUCT_ID");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_occupancyTypeComboBox"), "OCCTYPE");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_damageCategoryComboBox"), "DAMCAT");
			return null;
		});
		FiaShapefileImportTest.clickButton(dialog, "OK");
		waitFor("inventory", () -> Project.getCurrentProject().getManager("Houses", StructureManager.class));
		// RES1: first floor 1 ft above the ground; structure damage 0, 20, 40 % at 0, 2, 4 ft
		FiaComputeTest.editOccupancyType("RES1", 1.0, 50, new double[][] {{0, 0}, {2, 20}, {4, 40}}, new double[][] {{0, 0}, {2, 30}, {4, 50}},
				new double[][] {{0, 0}, {1, 50}, {2, 100}});

		// The name passed in becomes the last folder of each run's output path, as in Storm and
		// Spring below.
		GuiDriver.clickMenu("NewTimeWindowAction");
		hec2.fia.editors.NewTimeWindowPanel twPanel = GuiDriver.waitForDialogWith(hec2.fia.editors.NewTimeWindowPanel.class, p -> p.isShowing());
		onEdt(() -> {
			twPanel._namePanel.getNameField().setText(timeWindow);
			return null;
		});
		// The dates are typed into the labelled fields in the panel's own text format. The
		// lookback lies one day before the start, and the window spans one day.
		FiaComputeTest.type(twPanel, "Start Date/Time:", "01Jan2020 0000");
		FiaComputeTest.type(twPanel, "End Date/Time:", "02Jan2020 0000");
		FiaComputeTest.type(twPanel, "Lookback Date/Time:", "31Dec2019 0000");
		GuiDriver.click(twPanel, "OK");
		waitFor("time window", () -> Project.getCurrentProject().getManager(timeWindow, hec2.fia.model.TimeWindow.class));
	}

	/**
	 * Relies on the study that is current when it runs. makeStudyWithStagesAtCrossSections adds
	 * its items there, and the alternative Base then joins configuration Stages with inventory
	 * Houses.
	 */
	@Test
	public void structureDamageFromStagesInterpolatedBetweenCrossSections() throws Exception
	{
		makeStudyWithStagesAtCrossSections();
		FiaJobsTest.clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class);
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(alt, "mAlternativeNameTextField")).setText("Base");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mInundationConfigurationComboBox"), "Stages");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mStructureInventoryComboBox"), "Houses");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Base", hec2.fia.alternative.model.Alternative.class));

		FiaJobsTest.clickInTreePopup(hec2.fia.simulation.nf.ui.SimulationContainerNode.class, "New Simulation");
		hec2.fia.simulation.ui.SimulationEditorPanel sim = GuiDriver.waitForDialogWith(hec2.fia.simulation.ui.SimulationEditorPanel.class, c -> c.isShowing());
		// Add creates the first table row. The cells set below fill its alternative, event and
		// time window in columns 0, 1 and 2.
		GuiDriver.click(sim, "Add");
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(sim, "mSimulationNameText")).setText("Run");
			RmaJTable table = (RmaJTable) FiaShapefileImportTest.field(sim, "mSimulationTable");
			// The alternative and time window are the first entries of the registered providers'
			// lists, not entries looked up by name.
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.AlternativeProvider.class).getAlternatives().get(0), 0, 0);
			table.setValueAt("FLOOD", 0, 1);
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.TimeWindowProvider.class).getTimeWindows().get(0), 0, 2);
			return null;
		});
		GuiDriver.click(sim, "OK");
		waitFor("simulation", () -> Project.getCurrentProject().getManager("Run", Simulation.class));
		// The compute starts only once the editor is gone, so no modal dialog stands in front of
		// the tree popup.
		waitFor("simulation editor closed", () -> !sim.isShowing());
		FiaShapefileImportTest.clickPopupItem(hec2.fia.simulation.nf.ui.SimulationManagerNode.class, "Compute");

		// The output folder is the study directory, then runs, followed by the simulation,
		// alternative, event and time window names.
		File out = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Run/Base/FLOOD/Storm");
		File records = new File(out, "structureCompute.dbf");
		// Waits for the Run compute to finish before its DBF file is read.
		FiaJobsTest.computed("Run");
		// The rows are keyed by structure id, so S1 is fetched directly by its name.
		Map<String, DBFRow> rows = FiaComputeTest.rows(records, "NMSTRUCDMG");
		DBFRow s1 = rows.get("S1");
		// the water surface halfway between the highest stages at stations 300 (14.5) and 200 (13);
		// 2.75 ft above the first floor: 27.5 % of the structure's value
		assertEquals(13.75, s1.getDouble("WSE"), 1e-4);
		// The ground under S1 comes from the terrain grid imported in
		// makeStudyWithStagesAtCrossSections.
		assertEquals(10, s1.getDouble("EL_GROUND"), 1e-4);
		// DP_INUND is the depth above the first floor: 13.75 water surface minus 10 ground minus
		// the 1 ft floor height gives 2.75.
		assertEquals(2.75, s1.getDouble("DP_INUND"), 1e-4);
		// On the structure curve, 2.75 ft lies between 2 ft (20 %) and 4 ft (40 %), so the damage
		// is 20 + 0.75 × 10 = 27.5 %. That percentage of 100000 is 27500.
		assertEquals(27500, s1.getDouble("DMG_STRUCT"), 0.01);
	}

	/**
	 * F13: a simulation of a CCP configuration (stages from DSS at the computation points UPPER
	 * and LOWER of the stream) with its hydraulic inputs stored: the arrival time at the ground of
	 * a structure between the points lies between the arrivals at each point, from each point's
	 * own stages.
	 */
	@Test
	public void arrivalBetweenComputationPointsFromEachPointsOwnStages() throws Exception
	{
		// A second study with its own folders keeps its DSS and other input files apart from
		// River's. After this test, Points is the current project for any test that runs later.
		File dir = _tmp.newFolder("Points");
		FiaInundationTest._inputs = _tmp.newFolder("pointInputs");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		// The isShowing predicate makes the wait accept only a panel that is on screen.
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class, p -> p.isShowing());
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Points");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Points".equals(Project.getCurrentProject().getName()));
		// the ground (10) wet at UPPER from 01:00 on, at LOWER from 03:00 on
		File dss = new File(FiaInundationTest._inputs, "points.dss");
		FiaInundationTest.writeStages(dss, "MAIN", "UPPER", "SPRING", 10.5);
		FiaInundationTest.writeStages(dss, "MAIN", "LOWER", "SPRING", 9.0);
		// Builds the configuration Point Stages of type CCP Only and adds the events of this DSS
		// file to it.
		FiaInundationTest.withEvents("Point Stages", "CCP Only", hec2.fia.inundationConfiguration.ccp.wizard.CCPPanel.class,
				hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration.class, dss);

		// The house S1 and its occupancy type match the River study. The window is named Spring,
		// apart from the event SPRING.
		importHousesAndTimeWindow("Spring");

		FiaJobsTest.clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(alt, "mAlternativeNameTextField")).setText("Gauged");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mInundationConfigurationComboBox"), "Point Stages");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mStructureInventoryComboBox"), "Houses");
			// Storing the hydraulic inputs is what the assertion below depends on, because it
			// reads hinput.dbf from the run folder.
			GuiDriver.find(alt, javax.swing.JCheckBox.class, b -> "Store Hydraulic Inputs".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Gauged", hec2.fia.alternative.model.Alternative.class));
		// Creates simulation Arrivals from alternative Gauged, event SPRING and window Spring,
		// then computes it. The run folder below follows those names.
		FiaReportsTest.computeSimulation("Arrivals", "Gauged", "SPRING", "Spring");

		File hinput = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Arrivals/Gauged/SPRING/Spring/hinput.dbf");
		// try-with-resources closes the reader and its stream even when the assertion fails. S1 is
		// the only structure, so the first row is its row. The arrival is interpolated by
		// distance: 0 h at UPPER plus (2 − 0) × 15 / 80 gives 0.375 h.
		try (com.linuxense.javadbf.DBFReader reader = new com.linuxense.javadbf.DBFReader(new java.io.FileInputStream(hinput)))
		{
			// hours after 01:00: 0 at UPPER, 2 at LOWER; S1 15 of the 80 m from UPPER to LOWER
			assertEquals(2 * 15 / 80.0, reader.nextRow().getDouble("ARVLGRDELE"), 1e-3);
		}
	}

	/**
	 * F13: as arrivalBetweenComputationPointsFromEachPointsOwnStages, but the points UPPER and
	 * LOWER take flows (C part FLOW), each with the rating curve stage = flow + 5 ft: the arrival
	 * at the ground (10) is where the stage the rating gives each flow rises above it, at UPPER
	 * from 02:00 on (flow 5.5), at LOWER from 03:00 on (flow 5.5), not where the flows do.
	 */
	@Test
	public void arrivalBetweenFlowComputationPointsFromTheStagesOfTheirRatingCurves() throws Exception
	{
		// A third study, Flows, gets its own folders in the same way as Points.
		File dir = _tmp.newFolder("Flows");
		FiaInundationTest._inputs = _tmp.newFolder("flowInputs");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class, p -> p.isShowing());
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Flows");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Flows".equals(Project.getCurrentProject().getName()));
		File ratings = new File(FiaInundationTest._inputs, "ratings.dss");
		// One rating curve as paired data: flows 0 and 10 give stages 5 and 15, a straight line
		// where stage = flow + 5, so the ground at 10 is wet once the flow reaches 5.
		hec.io.PairedDataContainer rating = new hec.io.PairedDataContainer();
		rating.xOrdinates = new double[] {0, 10};
		rating.yOrdinates = new double[][] {{5, 15}};
		hec.heclib.dss.HecPairedData store = new hec.heclib.dss.HecPairedData();
		store.setDSSFileName(ratings.getPath());
		// The pathname names stream MAIN and a flow-to-stage curve, and this file is handed to
		// makeWatershed below.
		store.setPathname("/MAIN/RATING/FLOW-STAGE///");
		store.write(rating);
		// The watershed receives the ratings file before the flow series and the configuration
		// that reads them are made.
		FiaInundationTest.makeWatershed(ratings);
		File dss = new File(FiaInundationTest._inputs, "flows.dss");
		// These series carry C part FLOW instead of stages. The values passed, 4.5 at UPPER and
		// 3.5 at LOWER, lie below 5, the flow at which the rating reaches the ground.
		FiaInundationTest.writeSeries(dss, "MAIN", "UPPER", "FLOW", "SPRING", 4.5);
		FiaInundationTest.writeSeries(dss, "MAIN", "LOWER", "FLOW", "SPRING", 3.5);
		FiaInundationTest.withEvents("Point Flows", "CCP Only", hec2.fia.inundationConfiguration.ccp.wizard.CCPPanel.class,
				hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration.class, dss);

		importHousesAndTimeWindow("Spring");

		FiaJobsTest.clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(alt, "mAlternativeNameTextField")).setText("Rated");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mInundationConfigurationComboBox"), "Point Flows");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mStructureInventoryComboBox"), "Houses");
			GuiDriver.find(alt, javax.swing.JCheckBox.class, b -> "Store Hydraulic Inputs".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Rated", hec2.fia.alternative.model.Alternative.class));
		FiaReportsTest.computeSimulation("Ratings", "Rated", "SPRING", "Spring");

		File hinput = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Ratings/Rated/SPRING/Spring/hinput.dbf");
		// Interpolated by distance: 1 h at UPPER plus (2 − 1) × 15 / 80 gives 1.1875 h.
		try (com.linuxense.javadbf.DBFReader reader = new com.linuxense.javadbf.DBFReader(new java.io.FileInputStream(hinput)))
		{
			// hours after 01:00: 1 at UPPER, 2 at LOWER; S1 15 of the 80 m from UPPER to LOWER
			assertEquals(1 + 15 / 80.0, reader.nextRow().getDouble("ARVLGRDELE"), 1e-3);
		}
	}

	/**
	 * A critical infrastructure whose file holds no field map elements (the file written so by
	 * hand), read again when its study is opened: a right-click on one of its facilities on the
	 * map shows the facility's popup.
	 */
	@Test
	public void criticalInfrastructureWithoutFieldMapElementsReadWhenItsStudyOpens() throws Exception
	{
		// Imports the facilities into whichever study is current when this test runs.
		hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager ci = FiaInundationTest.importFacilities("Depots", "depots");
		java.nio.file.Path cid = ci.getFile().toPath();
		String xml = new String(java.nio.file.Files.readAllBytes(cid), java.nio.charset.StandardCharsets.UTF_8);
		// The (?s) flag lets . match line breaks, and the greedy .* removes everything from the
		// first opening FieldMapElements tag to the last closing one. A file without that element
		// is written back unchanged.
		java.nio.file.Files.write(cid, xml.replaceAll("(?s)<FieldMapElements>.*</FieldMapElements>", "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// The old project object is kept so the wait can recognise the reopened study as a
		// different instance with the same name.
		Project before = Project.getCurrentProject();
		GuiDriver.openFromFileMenu(before.getProjectFile());
		waitFor("study opened again", () -> Project.getCurrentProject() != before && before.getName().equals(Project.getCurrentProject().getName()));
		Object depots = Project.getCurrentProject().getManager("Depots", hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(depots);
		// A right press on the map at 150, 40 must open a facility's popup. The Edit item is then
		// looked for in that popup.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, FiaJobsTest.at(map, 150, 40), 3, 1, 0);
		FiaJobsTest.clickPopupItem("Edit");
		hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureEditorPanel editor = GuiDriver.waitForDialogWith(hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureEditorPanel.class,
				p -> p.isShowing());
		onEdt(() -> {
			// Opening the editor is the check, so it is closed straight away and leaves no dialog
			// open for the tests that follow.
			SwingUtilities.getWindowAncestor(editor).dispose();
			return null;
		});
	}

	/** A stream drawn from its downstream end, imported with Reverse Direction: its reach runs from the upstream end. */
	@Test
	public void streamImportedWithReverseDirectionRunsTheOtherWay() throws Exception
	{
		// The line is drawn from x 200 to x 0, so without reversal the reach's first point would
		// have easting 200.
		File brook = FiaInundationTest.shapefile("brook", 3, new String[] {"LINESTRING(200 300, 0 300)"}, Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0)),
				new Object[] {"Brook"});
		FiaInundationTest.clickInTreePopup(hec2.fia.ui.streamalignment.StreamAlignmentContainerNode.class, "Stream Alignment");
		hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog sa = waitFor("stream alignment dialog",
				() -> FiaInundationTest.showing(hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog.class));
		onEdt(() -> {
			((JTextField) FiaInundationTest.field(sa, "_streamAlignmentNameText")).setText("Brooks");
			return null;
		});
		// The ... button opens the file chooser that receives the brook shapefile.
		FiaInundationTest.clickButton(sa, "...");
		JFileChooser shp = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			shp.setSelectedFile(brook);
			shp.approveSelection();
			return null;
		});
		// The field list fills only after the file is read, so the test waits for items before
		// choosing NAME.
		waitFor("stream fields", () -> ((JComboBox<?>) FiaInundationTest.field(sa, "_availableFieldsComboBox")).getItemCount() > 0);
		onEdt(() -> {
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(sa, "_availableFieldsComboBox"), "NAME");
			return null;
		});
		javax.swing.JTable rows = (javax.swing.JTable) FiaInundationTest.field(sa, "_table");
		// Waits for the single row to show true in column 1 before reversing. Reverse Direction
		// must then set column 2 of that row to true.
		waitFor("stream row", () -> rows.getRowCount() == 1 && Boolean.TRUE.equals(rows.getValueAt(0, 1)));
		FiaInundationTest.clickButton(sa, "Reverse Direction");
		waitFor("reversed", () -> Boolean.TRUE.equals(rows.getValueAt(0, 2)));
		FiaInundationTest.clickButton(sa, "Import");
		// A message follows the import and is acknowledged with OK.
		GuiDriver.click(GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class), "OK");
		com.rma.model.StreamAlignmentContainer brooks = waitFor("stream alignment",
				() -> (com.rma.model.StreamAlignmentContainer) Project.getCurrentProject().getManager("Brooks", com.rma.model.StreamAlignmentContainer.class));
		onEdt(() -> {
			brooks.reload();
			return null;
		});
		hec.map.WorldPt first = (hec.map.WorldPt) brooks.findReach("Brook").getLine().pts.get(0);
		// A first point with easting 0 means the line was stored starting from its drawn end.
		assertEquals(0, first.e, 1e-9);
	}

	/** Deleting the watershed configuration Upland from its node's popup leaves the files of Upland2 (its name beginning with Upland). */
	@Test
	public void watershedConfigurationDeletedLeavesTheOneItsNameBegins() throws Exception
	{
		// The two configurations share the prefix Upland. Deleting the shorter name must not
		// remove the files of the longer one.
		FiaJobsTest.makeWatershedConfiguration("Upland");
		FiaJobsTest.makeWatershedConfiguration("Upland2");
		hec2.fia.watershedconfiguration.model.WatershedConfiguration upland = (hec2.fia.watershedconfiguration.model.WatershedConfiguration) Project.getCurrentProject()
				.getManager("Upland", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class);
		hec2.fia.watershedconfiguration.model.WatershedConfiguration upland2 = (hec2.fia.watershedconfiguration.model.WatershedConfiguration) Project.getCurrentProject()
				.getManager("Upland2", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class);
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(upland), "Delete");
		waitFor("deleted", () -> Project.getCurrentProject().getManager("Upland", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class) == null);
		// Runs an empty task on the event thread and waits for it, so event work queued by the
		// deletion finishes before the files are checked.
		onEdt(() -> null);
		// Both the configuration file and its damage trigger file must be gone.
		assertFalse(upland.getFile().exists() || upland.getDamageTriggerFile().exists());
		assertTrue(upland2.getFile().exists());
		assertTrue(upland2.getDamageTriggerFile().exists());
	}

	/**
	 * Create Bounding Polygon from the popup of a watershed configuration whose cross sections hold
	 * a single section, so no region lies between sections: the failure is shown, not success.
	 */
	@Test
	public void boundingPolygonOfASingleCrossSectionShowsItsFailure() throws Exception
	{
		// There is only one section and no STATION column, so no pair of sections exists to bound
		// a region between them.
		File lines = FiaInundationTest.shapefile("ridgexs", 3, new String[] {"LINESTRING(50 0, 50 200)"}, Arrays.asList(new ShapefileFormat.Column("APART", 'C', 16, 0),
				new ShapefileFormat.Column("BPART", 'C', 8, 0)), new Object[] {"MAIN", "300"});
		FiaInundationTest.addMap(lines);
		FiaInundationTest.clickInTreePopup(hec2.fia.xsection.ui.XSectionManagerContainerNode.class, "Import Cross Sections from Shapefile");
		hec2.fia.xsection.ximport.ui.CrossSectionImportPanel xp = GuiDriver.waitForDialogWith(hec2.fia.xsection.ximport.ui.CrossSectionImportPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) FiaInundationTest.field(xp, "mCrossSectionNameText")).setText("Ridge");
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(xp, "mCrossSectionShapefileCombo"), "ridgexs");
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(xp, "mBPartCrossSectionCombo"), "BPART");
			return null;
		});
		FiaInundationTest.clickButton(SwingUtilities.getWindowAncestor(xp), "OK");
		waitFor("cross sections", () -> Project.getCurrentProject().getManager("Ridge", hec2.fia.xsection.model.XSectionManager.class));
		waitFor("import dialog closed", () -> !xp.isShowing());
		FiaInundationTest.clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel wp = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) FiaInundationTest.field(wp, "mNameTextField")).setText("Ridges");
			// Only the cross sections are chosen. Terrain and stream stay at the panel's defaults.
			FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(wp, "mXSectionsComboBox"), "Ridge");
			return null;
		});
		GuiDriver.click(wp, "OK");
		Object ridges = waitFor("watershed configuration", () -> Project.getCurrentProject().getManager("Ridges", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(ridges), "Create Bounding Polygon");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			// The output path lies inside the class's temporary folder.
			fc.setSelectedFile(new File(_tmp.getRoot(), "ridgebound.shp"));
			fc.approveSelection();
			return null;
		});
		// The predicate waits for the message that mentions bounding and passes over any other
		// message.
		javax.swing.JOptionPane shown = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("bounding"));
		String message = String.valueOf(shown.getMessage());
		// The messages are closed before the assertion, so a failing check leaves no dialog open
		// for later tests.
		GuiDriver.closeMessages();
		assertTrue(message, message.startsWith("The following errors occured"));
	}

	/** Deleting the cross sections Reach from their node's popup leaves the files of Reach2 (its name beginning with Reach). */
	@Test
	public void crossSectionsDeletedLeaveTheOnesTheirNameBegins() throws Exception
	{
		// One shapefile is imported twice, under Reach and under Reach2, so both managers have
		// files on disk.
		File lines = FiaInundationTest.shapefile("reachxs", 3, new String[] {"LINESTRING(50 0, 50 200)"}, Arrays.asList(new ShapefileFormat.Column("APART", 'C', 16, 0),
				new ShapefileFormat.Column("BPART", 'C', 8, 0)), new Object[] {"MAIN", "300"});
		FiaInundationTest.addMap(lines);
		// Each pass imports the same layer under a new name. It waits for the dialog to close
		// before opening the next popup.
		for (String name : new String[] {"Reach", "Reach2"})
		{
			FiaInundationTest.clickInTreePopup(hec2.fia.xsection.ui.XSectionManagerContainerNode.class, "Import Cross Sections from Shapefile");
			hec2.fia.xsection.ximport.ui.CrossSectionImportPanel xp = GuiDriver.waitForDialogWith(hec2.fia.xsection.ximport.ui.CrossSectionImportPanel.class, p -> p.isShowing());
			onEdt(() -> {
				((JTextField) FiaInundationTest.field(xp, "mCrossSectionNameText")).setText(name);
				FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(xp, "mCrossSectionShapefileCombo"), "reachxs");
				FiaInundationTest.select((JComboBox<?>) FiaInundationTest.field(xp, "mBPartCrossSectionCombo"), "BPART");
				return null;
			});
			FiaInundationTest.clickButton(SwingUtilities.getWindowAncestor(xp), "OK");
			waitFor("cross sections " + name, () -> Project.getCurrentProject().getManager(name, hec2.fia.xsection.model.XSectionManager.class));
			waitFor("import dialog closed", () -> !xp.isShowing());
		}
		hec2.fia.xsection.model.XSectionManager reach = (hec2.fia.xsection.model.XSectionManager) Project.getCurrentProject().getManager("Reach", hec2.fia.xsection.model.XSectionManager.class);
		hec2.fia.xsection.model.XSectionManager reach2 = (hec2.fia.xsection.model.XSectionManager) Project.getCurrentProject().getManager("Reach2", hec2.fia.xsection.model.XSectionManager.class);
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(reach), "Delete");
		waitFor("deleted", () -> Project.getCurrentProject().getManager("Reach", hec2.fia.xsection.model.XSectionManager.class) == null);
		// Lets the event work queued by the deletion finish before the files are checked.
		onEdt(() -> null);
		// Neither the manager's own file nor its shapefile may remain after the delete.
		assertFalse(reach.getFile().exists() || new File(reach.getShapeFileName()).exists());
		assertTrue(reach2.getFile().exists());
		assertTrue(new File(reach2.getShapeFileName()).exists());
	}
}
