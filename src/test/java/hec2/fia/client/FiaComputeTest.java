package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.model.StructureManager;
import hec2.fia.simulation.model.Simulation;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.ParcelMapImportDialog;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;

/**
 * F13: FIA started once through its own main; a study (in UTM zone 10) made from its menus and
 * project tree (a point structure inventory, an occupancy type with its depth-damage functions,
 * terrain and depth grids, a grids inundation configuration with its event, an alternative, a
 * time window and a simulation), then the simulation computed from its tree node.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FiaComputeTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	static File _inputs;

	@BeforeClass
	public static void startFiaAndMakeAStudy() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Town");
		_inputs = _tmp.newFolder("inputs");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Town");
			panel._fileTxt.setText(dir.getPath());
			GuiDriver.find(panel, RmaJComboBox.class, c -> true).setSelectedIndex(1);
			panel.setCoordinateReferenceSystem(hec.map.crs.CRS.getDefault().parseWkt(FiaShapefileImportTest.UTM10N));
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Town".equals(Project.getCurrentProject().getName()));
	}

	/** Damage values of a results .dbf by structure name. */
	static Map<String, DBFRow> rows(File dbf, String nameField) throws Exception
	{
		Map<String, DBFRow> rows = new HashMap<>();
		try (DBFReader reader = new DBFReader(new FileInputStream(dbf)))
		{
			DBFRow row;
			while ((row = reader.nextRow()) != null)
			{
				rows.put(row.getString(nameField).trim(), row);
			}
		}
		return rows;
	}

	@Test
	public void simulationComputesDamageFromTheInventoryAndTheDepthsAtTheStructures() throws Exception
	{
		// three RES1 structures on a 2 x 2 grid of 100 m cells: S1 in the north-west cell (ground
		// 10, depth 3.5), S2 north-east (ground 20, depth 2), S3 south-east (dry)
		File points = FiaShapefileImportTest.shapefile(_inputs, "structures", 1, null, new String[] {"POINT(50 150)", "POINT(150 150)", "POINT(150 50)"},
				Arrays.asList(new ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0), new ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2), new ShapefileFormat.Column("DAMCAT", 'C', 8, 0), new ShapefileFormat.Column("VAL_CAR", 'N', 12, 2),
						new ShapefileFormat.Column("POP2AMU65", 'N', 8, 0), new ShapefileFormat.Column("POP2AMO65", 'N', 8, 0), new ShapefileFormat.Column("POP2PMU65", 'N', 8, 0),
						new ShapefileFormat.Column("POP2PMO65", 'N', 8, 0)),
				new Object[] {"S1", "RES1", 100000.0, "Homes", 20000.0, 4.0, 1.0, 2.0, 0.0}, new Object[] {"S2", "RES1", 200000.0, "Homes", 0.0, 3.0, 0.0, 1.0, 1.0},
				new Object[] {"S3", "RES1", 50000.0, "Homes", 0.0, 2.0, 0.0, 0.0, 0.0});
		FiaShapefileImportTest.addMap(points);
		FiaShapefileImportTest.clickPopupItem(hec2.fia.ui.inventory.StructureManagerContainerNode.class, "Point Shapefile");
		ParcelMapImportDialog dialog = waitFor("import dialog", () -> FiaShapefileImportTest.showing(ParcelMapImportDialog.class));
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(dialog, "_inventoryTextField")).setText("Houses");
			((JComboBox) FiaShapefileImportTest.field(dialog, "_parcelShapefileComboBox")).setSelectedIndex(0);
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_structureIdComboBox"), "STRUCT_ID");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_occupancyTypeComboBox"), "OCCTYPE");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_damageCategoryComboBox"), "DAMCAT");
			// optional data: the car value and population columns
			JComboBox ids = (JComboBox) FiaShapefileImportTest.field(dialog, "_structureIdComboBox");
			javax.swing.ListModel keys = (javax.swing.ListModel) FiaShapefileImportTest.field(dialog, "_keyListModel");
			RmaJTable optional = (RmaJTable) FiaShapefileImportTest.field(dialog, "_optionalDataTable");
			String[][] optionalColumns = {{"Car Value", "VAL_CAR"}, {"Population Night Under 65", "POP2AMU65"}, {"Population Night Over 65", "POP2AMO65"},
					{"Population Day Under 65", "POP2PMU65"}, {"Population Day Over 65", "POP2PMO65"}};
			for (int row = 0; row < optionalColumns.length; row++)
			{
				FiaShapefileImportTest.select(ids, optionalColumns[row][1]);
				for (int i = 0; i < keys.getSize(); i++)
				{
					if (optionalColumns[row][0].equals(String.valueOf(keys.getElementAt(i))))
					{
						optional.setValueAt(keys.getElementAt(i), row, 0);
					}
				}
				optional.setValueAt(ids.getSelectedItem(), row, 1);
			}
			FiaShapefileImportTest.select(ids, "STRUCT_ID");
			return null;
		});
		FiaShapefileImportTest.clickButton(dialog, "OK");
		waitFor("inventory", () -> Project.getCurrentProject().getManager("Houses", StructureManager.class));

		// RES1: foundation 1 ft, contents 50 % of the structure value; structure
		// damage 0 % at 0 ft, 20 % at 2 ft, 40 % at 4 ft above the first floor; contents 0, 30, 50 %;
		// cars 0, 50, 100 % at 0, 1, 2 ft
		editOccupancyType("RES1", 1.0, 50, new double[][] {{0, 0}, {2, 20}, {4, 40}}, new double[][] {{0, 0}, {2, 30}, {4, 50}},
				new double[][] {{0, 0}, {1, 50}, {2, 100}});
		// propagated to the structures of the inventory: foundation height, content value (the car
		// values stay the inventory's)
		File inventory = new File(Project.getCurrentProject().getProjectDirectory(), "inventory/structure inventories/Houses.dbf");
		waitFor("propagated", () -> {
			try
			{
				Map<String, DBFRow> rows = rows(inventory, "FD_NAME");
				return rows.get("S2").getDouble("FOUNDTNHT") == 1.0 && Math.abs(rows.get("S2").getDouble("ST_CONVAL") - 100000) < 0.01
					&& Math.abs(rows.get("S1").getDouble("VAL_CAR") - 20000) < 0.01;
			}
			catch (Exception e)
			{
				return false; // still being written
			}
		});

		File terrain = new File(_inputs, "ground.flt");
		FiaTestData.fltGrid(terrain, 2, 2, 0, 0, 100, new float[] {10, 20, 30, 40});
		File depth = new File(_inputs, "flood.flt");
		FiaTestData.fltGrid(depth, 2, 2, 0, 0, 100, new float[] {3.5f, 2f, 0.5f, -9999});
		// hours after the start of the time window the water reaches each cell
		File arrival = new File(_inputs, "arrival.flt");
		FiaTestData.fltGrid(arrival, 2, 2, 0, 0, 100, new float[] {1f, 2f, 3f, -9999});
		FiaJobsTest.importGrid("ImportTerrainData", terrain, hec2.fia.model.TerrainModelManager.class);

		// the watershed configuration with the terrain grid, a grids inundation configuration and
		// its event with the depth grid
		FiaJobsTest.clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel wcPanel = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class);
		onEdt(() -> {
			GuiDriver.find(wcPanel, JTextField.class, f -> f.isEditable() && !(f.getParent() instanceof JComboBox)).setText("Basin");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(wcPanel, "mTerrainGridComboBox"), "ground");
			return null;
		});
		GuiDriver.click(wcPanel, "OK");
		waitFor("watershed configuration", () -> Project.getCurrentProject().getManager("Basin", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));

		FiaJobsTest.clickInTreePopup(hec2.fia.inundationConfiguration.nf.ui.InundationConfigurationContainerNode.class, "New");
		hec2.fia.inundationConfiguration.wizard.NameWizardPanel names = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.wizard.NameWizardPanel.class);
		onEdt(() -> {
			GuiDriver.find(names, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText("Depths");
			GuiDriver.find(names, JComboBox.class, c -> true).setSelectedItem("Grids Only");
			return null;
		});
		GuiDriver.clickInDialog("Next >");
		hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel grids = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel.class, c -> c.isShowing());
		onEdt(() -> {
			GuiDriver.find(grids, JComboBox.class, c -> true).setSelectedIndex(0);
			GuiDriver.find(grids, javax.swing.JCheckBox.class, b -> "Inundation Grid".equals(b.getText())).setSelected(true);
			GuiDriver.find(grids, javax.swing.JCheckBox.class, b -> "Life Loss Arrival".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		waitFor("configuration", () -> Project.getCurrentProject().getManager("Depths", hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class));
		FiaShapefileImportTest.clickPopupItem(hec2.fia.inundationConfiguration.nf.ui.GridsOnlyManagerNode.class, "Add Grids Event");
		hec2.fia.inundationConfiguration.grids.ui.GridEventPanel eventPanel = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.ui.GridEventPanel.class, FiaComputeTest::fresh);
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(eventPanel, "mNameTextField")).setText("100yr");
			((com.rma.swing.RmaFileChooserField) FiaShapefileImportTest.field(eventPanel, "mInundationGridTextField")).setText(depth.getPath());
			((com.rma.swing.RmaFileChooserField) FiaShapefileImportTest.field(eventPanel, "mLifeLossArrivalGridTextField")).setText(arrival.getPath());
			return null;
		});
		GuiDriver.click(eventPanel, "OK");
		GuiDriver.clickInDialog("No");
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration ic = (hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration) Project
				.getCurrentProject().getManager("Depths", hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class);
		waitFor("event", () -> ic.getEvents().size() == 1);

		// a time window and an alternative of the inventory and the configuration
		GuiDriver.clickMenu("NewTimeWindowAction");
		hec2.fia.editors.NewTimeWindowPanel twPanel = GuiDriver.waitForDialogWith(hec2.fia.editors.NewTimeWindowPanel.class);
		onEdt(() -> {
			twPanel._namePanel.getNameField().setText("Storm");
			return null;
		});
		type(twPanel, "Start Date/Time:", "05Mar2021 0600");
		type(twPanel, "End Date/Time:", "08Mar2021 0000");
		type(twPanel, "Lookback Date/Time:", "04Mar2021 0000");
		GuiDriver.click(twPanel, "OK");
		waitFor("time window", () -> Project.getCurrentProject().getManager("Storm", hec2.fia.model.TimeWindow.class));

		FiaJobsTest.clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class);
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(alt, "mAlternativeNameTextField")).setText("Base");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mInundationConfigurationComboBox"), "Depths");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mStructureInventoryComboBox"), "Houses");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Base", hec2.fia.alternative.model.Alternative.class));

		// the simulation of the alternative's 100yr event in the time window, computed
		FiaJobsTest.clickInTreePopup(hec2.fia.simulation.nf.ui.SimulationContainerNode.class, "New Simulation");
		hec2.fia.simulation.ui.SimulationEditorPanel sim = GuiDriver.waitForDialogWith(hec2.fia.simulation.ui.SimulationEditorPanel.class, FiaComputeTest::fresh);
		GuiDriver.click(sim, "Add");
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(sim, "mSimulationNameText")).setText("Run");
			RmaJTable table = (RmaJTable) FiaShapefileImportTest.field(sim, "mSimulationTable");
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.AlternativeProvider.class).getAlternatives().get(0), 0, 0);
			table.setValueAt("100yr", 0, 1);
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.TimeWindowProvider.class).getTimeWindows().get(0), 0, 2);
			return null;
		});
		GuiDriver.click(sim, "OK");
		waitFor("simulation", () -> Project.getCurrentProject().getManager("Run", Simulation.class));
		FiaShapefileImportTest.clickPopupItem(hec2.fia.simulation.nf.ui.SimulationManagerNode.class, "Compute");

		File out = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Run/Base/100yr/Storm");
		File econ = new File(out, "EconResults.dbf");
		// the compute's messages are shown in its progress dialog, its warnings among them
		String messages = FiaJobsTest.computed("Run");
		assertTrue(messages, messages.contains("Warning: There were undefined Other Damage Functions in the following Occupancy Types: RES1"));
		Map<String, DBFRow> rows = rows(econ, "STRUCTNAME");
		// S3 stays dry; depths above the first floor (1 ft above the ground)
		assertEquals(new java.util.TreeSet<>(Arrays.asList("S1", "S2")), rows.keySet());
		DBFRow s1 = rows.get("S1");
		assertEquals(2.5, s1.getDouble("DEPTH"), 1e-4);
		// 2.5 ft: structure 25 % of 100000, contents 35 % of 50000, cars 100 % of the 20000 car value
		assertEquals(25000, s1.getDouble("STRUCTDMG"), 0.01);
		assertEquals(17500, s1.getDouble("CONTENTDMG"), 0.01);
		assertEquals(20000, s1.getDouble("CARDMG"), 0.01);
		assertEquals("RES1", s1.getString("OCCTYPNAME"));
		assertEquals("Homes", s1.getString("DMGCATNAME"));
		DBFRow s2 = rows.get("S2");
		// 1 ft: structure 10 % of 200000, contents 15 % of 100000, no car value
		assertEquals(1.0, s2.getDouble("DEPTH"), 1e-4);
		assertEquals(20000, s2.getDouble("STRUCTDMG"), 0.01);
		assertEquals(15000, s2.getDouble("CONTENTDMG"), 0.01);
		assertEquals(0, s2.getDouble("CARDMG"), 0.01);

		// each wet structure's record: the ground elevation taken from the terrain grid at the
		// structure, the water surface above it and the depth above the first floor
		Map<String, DBFRow> records = rows(new File(out, "structureCompute.dbf"), "NMSTRUCDMG");
		assertEquals(rows.keySet(), records.keySet());
		DBFRow r1 = records.get("S1");
		assertEquals(10, r1.getDouble("EL_GROUND"), 1e-4);
		assertEquals(13.5, r1.getDouble("WSE"), 1e-4);
		assertEquals(2.5, r1.getDouble("DP_INUND"), 1e-4);
		assertEquals(1, r1.getDouble("HT_FOUND"), 1e-4);
		assertEquals(25000, r1.getDouble("DMG_STRUCT"), 0.01);
		assertEquals(17500, r1.getDouble("DMG_CONT"), 0.01);
		assertEquals(20000, r1.getDouble("DMG_CAR"), 0.01);
		assertEquals(50, r1.getDouble("ST_EAST"), 1e-4);
		assertEquals(150, r1.getDouble("ST_NORTH"), 1e-4);
		DBFRow r2 = records.get("S2");
		assertEquals(150, r2.getDouble("ST_EAST"), 1e-4);
		assertEquals(20, r2.getDouble("EL_GROUND"), 1e-4);
		assertEquals(22, r2.getDouble("WSE"), 1e-4);
		assertEquals(20000, r2.getDouble("DMG_STRUCT"), 0.01);
	}

	/**
	 * F13 life loss: an impact-area set imported from a polygon shapefile, a warning issuance
	 * scenario, and an alternative that computes life loss from the inventory's populations and the
	 * depths and arrival times at the structures, and ECAM (F17) on the Hazus counties with the
	 * times typed on its ECAM tab.
	 */
	@Test
	public void simulationComputesLifeLossFromThePopulationsInTheImpactAreas() throws Exception
	{
		// S1 in North, S2 in Riverside (a zone never opened in the impact-area dialog)
		File zones = FiaShapefileImportTest.shapefile(_inputs, "zones", 5, null,
				new String[] {"POLYGON((0 100, 100 100, 100 200, 0 200, 0 100))", "POLYGON((100 100, 200 100, 200 200, 100 200, 100 100))", "POLYGON((0 0, 200 0, 200 100, 0 100, 0 0))"},
				Arrays.asList(new ShapefileFormat.Column("ZONE", 'C', 12, 0)), new Object[] {"North"}, new Object[] {"Riverside"}, new Object[] {"South"});
		FiaJobsTest.clickInTreePopup(hec2.fia.ui.impactareas.ImpactAreaDataContainerNode.class, "Import");
		hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel ia = GuiDriver.waitForDialogWith(hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel.class, FiaComputeTest::fresh);
		GuiDriver.click(ia, "Select Shapefile");
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(zones);
			fc.approveSelection();
			return null;
		});
		java.util.function.Predicate<JComboBox> zoneField = c -> c.getItemCount() > 0 && "ZONE".equals(String.valueOf(c.getItemAt(c.getItemCount() - 1)));
		waitFor("fields", () -> GuiDriver.find(ia, JComboBox.class, zoneField) != null);
		onEdt(() -> {
			GuiDriver.find(ia, JComboBox.class, zoneField).setSelectedItem("ZONE");
			GuiDriver.find(ia, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText("Zones");
			return null;
		});
		GuiDriver.click(ia, "OK");
		waitFor("impact-area set", () -> Project.getCurrentProject().getManager("Zones", hec2.fia.model.ImpactAreaSetManager.class));

		// the impact-area dialog: North's life-loss parameters (the default warning and protective
		// action functions) applied to all zones, North's population adjustment and price index
		// factors
		FiaShapefileImportTest.clickPopupItem(hec2.fia.ui.ImpactAreaSetNode.class, "Edit...");
		hec2.fia.editors.ImpactAreaDlg zonesDialog = waitFor("impact-area dialog", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec2.fia.editors.ImpactAreaDlg && w.isShowing())
				{
					return (hec2.fia.editors.ImpactAreaDlg) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			assertEquals("North", ((JComboBox) FiaShapefileImportTest.field(zonesDialog, "cmbDmgReach")).getSelectedItem());
			// the warning curves are plotted (each plot is hidden while it is drawn)
			Object warning = FiaShapefileImportTest.field(FiaShapefileImportTest.field(zonesDialog, "mWarningMobilizationPanel"), "lifeSimWarningSystemPanel1");
			assertTrue(((java.awt.Component) FiaShapefileImportTest.field(warning, "mDayWarningSystemPlot")).isVisible());
			assertTrue(((java.awt.Component) FiaShapefileImportTest.field(warning, "mNightWarningSystemPlot")).isVisible());
			GuiDriver.find(zonesDialog, javax.swing.JCheckBox.class, b -> "Apply to all emergency planning zones.".equals(b.getText())).setSelected(true);
			GuiDriver.find(GuiDriver.find(zonesDialog, hec2.fia.ui.lifesim.PopulationAdjustmentPanel.class, x -> true), JTextField.class, x -> true).setText("2");
			// North's price index factors: the global ones (1)
			((JTextField) FiaShapefileImportTest.field(zonesDialog, "_urbanPriceIndex")).setText("1");
			((JTextField) FiaShapefileImportTest.field(zonesDialog, "_agPriceIndex")).setText("1");
			return null;
		});
		// the additional parameters: a safe-zone fatality rate of 1 in 1000
		GuiDriver.click(zonesDialog.getContentPane(), "Additional Parameters");
		hec2.fia.ui.lifesim.AdditionalParametersDialog parameters = waitFor("additional parameters", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec2.fia.ui.lifesim.AdditionalParametersDialog && w.isShowing())
				{
					return (hec2.fia.ui.lifesim.AdditionalParametersDialog) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(GuiDriver.find(parameters, hec2.fia.ui.lifesim.AdditionalParametersPanel.class, x -> true), "mSafeZoneFatalityRateTxt")).setText("0.001");
			return null;
		});
		// its plot of the zones' fatality curves names them and its axes
		hec.gfx2d.Viewport curves = onEdt(() -> GuiDriver.find(parameters, hec.gfx2d.G2dPanel.class, x -> true).getViewports()[0]);
		waitFor("curves and axes named", () -> {
			java.awt.Color ink = curves.getForeground();
			return GuiDriver.showsText(curves, "Pr(cz)", ink) && GuiDriver.showsText(curves, "Pr(sz)", ink)
				&& GuiDriver.showsText(curves, "Relative Frequency of Exceedance", ink) && GuiDriver.showsText(curves, "Proportional Life Loss, Pr(zone)", ink);
		});
		GuiDriver.click(parameters.getContentPane(), "OK");
		waitFor("additional parameters closed", () -> !parameters.isShowing());
		GuiDriver.click(zonesDialog.getContentPane(), "OK");
		waitFor("impact-area dialog closed", () -> !zonesDialog.isShowing());

		FiaJobsTest.clickInTreePopup(hec2.fia.warningissuance.nf.ui.WarningIssuanceContainerNode.class, "New");
		hec2.fia.warningissuance.ui.WarningIssuancePanel wi = GuiDriver.waitForDialogWith(hec2.fia.warningissuance.ui.WarningIssuancePanel.class, FiaComputeTest::fresh);
		onEdt(() -> {
			GuiDriver.find(wi, JTextField.class, f -> f.getColumns() == 30).setText("Sirens");
			return null;
		});
		GuiDriver.click(wi, "OK");
		waitFor("warning issuance", () -> Project.getCurrentProject().getManager("Sirens", hec2.fia.warningissuance.model.WarningIssuanceManager.class));

		// a Hazus folder with no state's boundary database
		File hazus = new File(_inputs, "hazus");
		hazus.mkdirs();
		FiaJobsTest.clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class);
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(alt, "mAlternativeNameTextField")).setText("Warned");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mImpactAreaSetComboBox"), "Zones");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mInundationConfigurationComboBox"), "Depths");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mStructureInventoryComboBox"), "Houses");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mWarningIssuanceComboBox"), "Sirens");
			GuiDriver.find(alt, javax.swing.JCheckBox.class, b -> "Compute Life Loss".equals(b.getText())).doClick();
			// ECAM tab: the counties of the Hazus folder, evacuation 1 day, cleanup 2, reconstruction 3
			hec2.fia.alternative.ui.EcamAlterantivePanel ecam = GuiDriver.find(alt, hec2.fia.alternative.ui.EcamAlterantivePanel.class, x -> true);
			GuiDriver.find(ecam, javax.swing.JCheckBox.class, b -> true).setSelected(true);
			GuiDriver.find(ecam, javax.swing.JRadioButton.class, b -> b.getText().startsWith("Hazus")).setSelected(true);
			((JTextField) FiaShapefileImportTest.field(ecam, "mHazusField")).setText(hazus.getPath());
			((JTextField) FiaShapefileImportTest.field(ecam, "mDurationField")).setText("1");
			((JTextField) FiaShapefileImportTest.field(ecam, "mCleanupField")).setText("2");
			((JTextField) FiaShapefileImportTest.field(ecam, "mReconstructionField")).setText("3");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Warned", hec2.fia.alternative.model.Alternative.class));

		FiaJobsTest.clickInTreePopup(hec2.fia.simulation.nf.ui.SimulationContainerNode.class, "New Simulation");
		hec2.fia.simulation.ui.SimulationEditorPanel sim = GuiDriver.waitForDialogWith(hec2.fia.simulation.ui.SimulationEditorPanel.class, FiaComputeTest::fresh);
		GuiDriver.click(sim, "Add");
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(sim, "mSimulationNameText")).setText("Lives");
			RmaJTable table = (RmaJTable) FiaShapefileImportTest.field(sim, "mSimulationTable");
			for (Object a : rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.AlternativeProvider.class).getAlternatives())
			{
				if ("Warned".equals(((hec2.fia.simulation.ui.AlternativeProvider.Alternative) a).getName()))
				{
					table.setValueAt(a, 0, 0);
				}
			}
			table.setValueAt("100yr", 0, 1);
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.TimeWindowProvider.class).getTimeWindows().get(0), 0, 2);
			return null;
		});
		GuiDriver.click(sim, "OK");
		Simulation lives = waitFor("simulation", () -> (Simulation) Project.getCurrentProject().getManager("Lives", Simulation.class));
		// Compute from the "Lives" node of the project tree
		javax.swing.JMenuItem compute = waitFor("Lives node", () -> {
			javax.swing.JTree tree = GuiDriver.find(com.rma.client.Browser.getBrowserFrame(), javax.swing.JTree.class, t -> t.getModel().getRoot() instanceof javax.swing.tree.DefaultMutableTreeNode);
			for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
			{
				Object n = e.nextElement();
				if (n instanceof hec2.fia.simulation.nf.ui.SimulationManagerNode && ((hec2.fia.simulation.nf.ui.SimulationManagerNode) n).getManager() == lives)
				{
					javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) n).getPath());
					tree.setSelectionPath(path);
					tree.scrollPathToVisible(path);
					// right-clicked on its row (the tree may be scrolled: the folders open before a rebuild are open again)
					java.awt.Rectangle row = tree.getPathBounds(path);
					((com.rma.ui.PopupMenuTreeNode) n).displayPopupMenu(tree, new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 1, true));
					return GuiDriver.find(com.rma.client.Browser.getBrowserFrame(), javax.swing.JMenuItem.class, i -> "Compute".equals(i.getText()) && i.isShowing());
				}
			}
			return null;
		});
		javax.swing.SwingUtilities.invokeLater(compute::doClick);
		File out = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Lives/Warned/100yr/Storm");
		File night = new File(out, "LifeLossResults2AM.dbf");
		assertTrue(FiaJobsTest.computed("Lives").contains("Finished ECAM"));
		// ECAM: each wet structure unusable for the 6 days typed on the ECAM tab (144 h)
		String ecam = new String(java.nio.file.Files.readAllBytes(new File(out, "ecamResults.txt").toPath()));
		assertTrue(ecam, ecam.contains("Duration of departure (SUM(D_s + C_s + R_s) for all structures):288.000000"));

		// the population at risk of each wet structure by time of day and age group: S1's
		// doubled by North's adjustment factor, S2's as in the inventory (Riverside has no adjustment
		// and no price index of its own)
		Map<String, DBFRow> econ = rows(new File(out, "EconResults.dbf"), "STRUCTNAME");
		assertEquals(25000, econ.get("S1").getDouble("STRUCTDMG"), 0.01);
		assertEquals("North", econ.get("S1").getString("IAREANAME"));
		assertEquals(8, econ.get("S1").getDouble("PARNU65"), 1e-6);
		assertEquals(2, econ.get("S1").getDouble("PARNO65"), 1e-6);
		assertEquals(4, econ.get("S1").getDouble("PARDU65"), 1e-6);
		assertEquals("Riverside", econ.get("S2").getString("IAREANAME"));
		assertEquals(20000, econ.get("S2").getDouble("STRUCTDMG"), 0.01);
		assertEquals(1, econ.get("S2").getDouble("PARDO65"), 1e-6);
		assertEquals(3, econ.get("S2").getDouble("PARNU65"), 1e-6);
		// with no warning issued nobody is mobilized: the life loss is the population at risk
		// times the safe-zone fatality rate (1 in 1000) at 2 AM and 2 PM
		Map<String, DBFRow> twoAm = rows(night, "STRUCTNAME");
		assertEquals(8, twoAm.get("S1").getDouble("POPU65"), 1e-6);
		assertEquals(100, twoAm.get("S1").getDouble("NOT_MOB"), 1e-6);
		assertEquals(8 * 1e-3, twoAm.get("S1").getDouble("LOLNMOBU65"), 1e-6);
		assertEquals(2 * 1e-3, twoAm.get("S1").getDouble("LOLNMOBO65"), 1e-6);
		assertEquals(3 * 1e-3, twoAm.get("S2").getDouble("LOLNMOBU65"), 1e-6);
		Map<String, DBFRow> twoPm = rows(new File(out, "LifeLossResults2PM.dbf"), "STRUCTNAME");
		assertEquals(4 * 1e-3, twoPm.get("S1").getDouble("LOLNMOBU65"), 1e-6);
		assertEquals(1 * 1e-3, twoPm.get("S2").getDouble("LOLNMOBO65"), 1e-6);
		assertEquals(Arrays.asList("S1", "S2"), new ArrayList<>(new java.util.TreeSet<>(twoPm.keySet())));
	}

	/**
	 * An alternative of the inventory and the depths computed with uncertainty (its Uncertainty tab's
	 * box checked, no maximum number of iterations typed): its Monte Carlo iterations stop once the
	 * total damage converges, checked from the 20th on (here the damage is the same every iteration).
	 */
	@Test
	public void simulationComputesWithUncertaintyAndNoMaximumIterationsUntilTheDamageConverges() throws Exception
	{
		FiaJobsTest.clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, FiaComputeTest::fresh);
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(alt, "mAlternativeNameTextField")).setText("Sampled");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mInundationConfigurationComboBox"), "Depths");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(alt, "mStructureInventoryComboBox"), "Houses");
			GuiDriver.find(alt, javax.swing.JCheckBox.class, b -> "Compute with Uncertainty".equals(b.getText())).doClick();
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Sampled", hec2.fia.alternative.model.Alternative.class));
		FiaJobsTest.clickInTreePopup(hec2.fia.simulation.nf.ui.SimulationContainerNode.class, "New Simulation");
		hec2.fia.simulation.ui.SimulationEditorPanel sim = GuiDriver.waitForDialogWith(hec2.fia.simulation.ui.SimulationEditorPanel.class, FiaComputeTest::fresh);
		GuiDriver.click(sim, "Add");
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(sim, "mSimulationNameText")).setText("Sampled");
			RmaJTable table = (RmaJTable) FiaShapefileImportTest.field(sim, "mSimulationTable");
			for (Object a : rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.AlternativeProvider.class).getAlternatives())
			{
				if ("Sampled".equals(((hec2.fia.simulation.ui.AlternativeProvider.Alternative) a).getName()))
				{
					table.setValueAt(a, 0, 0);
				}
			}
			table.setValueAt("100yr", 0, 1);
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.TimeWindowProvider.class).getTimeWindows().get(0), 0, 2);
			return null;
		});
		GuiDriver.click(sim, "OK");
		Simulation sampled = waitFor("simulation", () -> (Simulation) Project.getCurrentProject().getManager("Sampled", Simulation.class));
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(sampled), "Compute");
		String messages = FiaJobsTest.computed("Sampled");
		assertTrue(messages, messages.contains("Computing Monte Carlo iteration 20\n") && !messages.contains("Computing Monte Carlo iteration 21"));
	}

	/**
	 * A structure made with the Structure Tool in the north-west cell, its occupancy type and damage
	 * category picked and its value typed in its Structure Form, saved with File > Save: the
	 * inventory's .dbf holds the type and category picked, and the simulation computed again damages it
	 * (named to run after the simulation tests, whose results it would change).
	 */
	@Test
	public void structureMadeOnTheMapIsComputedWithTheTypeAndCategoryPickedInItsForm() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		FiaJobsTest.selectTool(map, "Structure Tool");
		hec.map.LocalPt at = FiaJobsTest.at(map, 30, 170);
		FiaJobsTest.click(map, at, 1, 1, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		waitFor("structure made", () -> houses.getObjectCount() == 4);
		String name = houses.getStructureName(houses.getIds()[3]);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, at, 3, 1, 0);
		FiaJobsTest.clickPopupItem("Structure Form...");
		hec2.fia.ui.inventory.StructureFormEditor form = waitFor("structure form", () -> FiaShapefileImportTest.showing(hec2.fia.ui.inventory.StructureFormEditor.class));
		assertEquals(name, onEdt(() -> String.valueOf(form.getSelectorPanel().getSelectedItem())));
		onEdt(() -> {
			javax.swing.JTabbedPane tabs = form.getTabbedPane();
			tabs.setSelectedIndex(1);
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(tabs.getComponentAt(1), "_occupancyTypeCombo"), "RES1");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(tabs.getComponentAt(1), "_damageCategoryCombo"), "Homes");
			tabs.setSelectedIndex(2);
			FiaStructureEditorTest.type((JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(2), "structureTxt"), "80000");
			return null;
		});
		FiaShapefileImportTest.clickButton(form, "OK");
		waitFor("form closed", () -> !form.isShowing());
		FiaJobsTest.selectTool(map, "Pointer");
		GuiDriver.clickMenu("saveProjectAction");
		Map<String, DBFRow> saved = rows(houses.getFile(), "FD_NAME");
		assertEquals(saved.get("S1").getDouble("ST_DMGFUN"), saved.get(name).getDouble("ST_DMGFUN"), 0);
		assertEquals(saved.get("S1").getDouble("ST_DAMCAT"), saved.get(name).getDouble("ST_DAMCAT"), 0);
		assertEquals(80000, saved.get(name).getDouble("ST_STRVAL"), 0.01);

		Simulation run = (Simulation) Project.getCurrentProject().getManager("Run", Simulation.class);
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(run), "Compute");
		FiaJobsTest.computed("Run");
		DBFRow made = rows(new File(Project.getCurrentProject().getProjectDirectory(), "runs/Run/Base/100yr/Storm/EconResults.dbf"), "STRUCTNAME").get(name);
		assertEquals("RES1", made.getString("OCCTYPNAME"));
		assertEquals("Homes", made.getString("DMGCATNAME"));
		// 2.5 ft above its first floor (as S1): 25 % of the 80000 typed
		assertEquals(20000, made.getDouble("STRUCTDMG"), 0.01);
	}

	/**
	 * S2's Structure Form (right-click on it in the map): on the Elevations tab "First Floor
	 * Elevation" clicked and 21.25 typed, OK, File > Save: the inventory's .dbf holds the first floor
	 * picked, and the simulation computed again takes S2's depth from it, not from the foundation height.
	 */
	@Test
	public void structureWithItsFirstFloorPickedInItsFormIsComputedFromIt() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		FiaJobsTest.selectTool(map, "Structure Tool");
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, FiaJobsTest.at(map, 150, 150), 3, 1, 0);
		FiaJobsTest.clickPopupItem("Structure Form...");
		hec2.fia.ui.inventory.StructureFormEditor form = waitFor("structure form", () -> FiaShapefileImportTest.showing(hec2.fia.ui.inventory.StructureFormEditor.class));
		assertEquals("S2", onEdt(() -> String.valueOf(form.getSelectorPanel().getSelectedItem())));
		onEdt(() -> {
			javax.swing.JTabbedPane tabs = form.getTabbedPane();
			tabs.setSelectedIndex(tabs.indexOfTab("Elevations"));
			java.awt.Container elevations = (java.awt.Container) tabs.getSelectedComponent();
			GuiDriver.find(elevations, javax.swing.JRadioButton.class, b -> b.getText().startsWith("First Floor Elevation")).doClick();
			FiaStructureEditorTest.type((JTextField) FiaShapefileImportTest.field(elevations, "firstFloorElevationTxt"), "21.25");
			return null;
		});
		FiaShapefileImportTest.clickButton(form, "OK");
		waitFor("form closed", () -> !form.isShowing());
		FiaJobsTest.selectTool(map, "Pointer");
		GuiDriver.clickMenu("saveProjectAction");
		DBFRow saved = rows(houses.getFile(), "FD_NAME").get("S2");
		assertEquals(0, saved.getDouble("ST_1F_FLAG"), 0);
		assertEquals(21.25, saved.getDouble("ST_1F_STG"), 1e-6);

		Simulation run = (Simulation) Project.getCurrentProject().getManager("Run", Simulation.class);
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(run), "Compute");
		FiaJobsTest.computed("Run");
		DBFRow s2 = rows(new File(Project.getCurrentProject().getProjectDirectory(), "runs/Run/Base/100yr/Storm/EconResults.dbf"), "STRUCTNAME").get("S2");
		// water at 22 ft: 0.75 ft above the first floor typed (1 ft above the foundation height's);
		// structure 7.5 % of 200000
		assertEquals(0.75, s2.getDouble("DEPTH"), 1e-4);
		assertEquals(15000, s2.getDouble("STRUCTDMG"), 0.01);
	}

	/** An editor opened for a new object (editors of earlier studies may still be showing): none of its text fields holds a name given here. */
	static boolean fresh(java.awt.Container editor)
	{
		return GuiDriver.find(editor, JTextField.class, f -> Arrays.asList("100yr", "Run", "Lives", "Zones", "Sirens", "Sampled").contains(f.getText())) == null;
	}

	static void type(java.awt.Container panel, String label, String text) throws Exception
	{
		onEdt(() -> {
			JLabel l = GuiDriver.find(panel, JLabel.class, c -> label.equals(c.getText()));
			((JTextField) l.getLabelFor()).setText(text);
			return null;
		});
	}

	/** Occupancy type editor (Edit menu): foundation height, value ratios and damage functions of the type, saved with OK. */
	static void editOccupancyType(String name, double foundation, double content, double[][] structure, double[][] contents, double[][] cars) throws Exception
	{
		GuiDriver.clickMenu("editOccupancyTypeForm");
		hec2.fia.ui.occupancytype.OccupancyTypeFormEditor editor = waitFor("occupancy type editor", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec2.fia.ui.occupancytype.OccupancyTypeFormEditor && w.isShowing())
				{
					return (hec2.fia.ui.occupancytype.OccupancyTypeFormEditor) w;
				}
			}
			return null;
		});
		waitFor(name + " shown", () -> editor.getSelectorPanel().getSelectedItem() instanceof hec2.fia.model.OccupancyType
				&& name.equals(((hec2.fia.model.OccupancyType) editor.getSelectorPanel().getSelectedItem()).getName()));
		onEdt(() -> {
			// the uncertainty tab's most likely values: foundation height, content ratio
			RmaJTable values = GuiDriver.find(GuiDriver.find(editor.getContentPane(), hec2.fia.ui.occupancytype.GeneralUncertaintyInformationPanel.class, p -> true), RmaJTable.class, t -> true);
			values.setValueAt(String.valueOf(foundation), 0, 2);
			values.setValueAt(String.valueOf(content), 2, 2);
			List<hec2.fia.ui.occupancytype.DamageFunctionPanel> panels = new ArrayList<>();
			FiaJobsTest.collect(editor.getContentPane(), hec2.fia.ui.occupancytype.DamageFunctionPanel.class, p -> true, panels);
			double[][][] functions = {structure, contents, null, cars};
			for (int f = 0; f < functions.length; f++)
			{
				if (functions[f] == null)
				{
					continue;
				}
				RmaJTable table = GuiDriver.find(panels.get(f), RmaJTable.class, t -> true);
				for (int r = 0; r < functions[f].length; r++)
				{
					table.setValueAt(String.valueOf(functions[f][r][0]), r, 0);
					table.setValueAt(String.valueOf(functions[f][r][1]), r, 1);
				}
			}
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		// the new values are propagated to the structures of that type
		GuiDriver.clickInDialog("Yes");
		waitFor("editor closed", () -> !editor.isShowing());
	}

	/**
	 * F13 life loss in WAT: the FIA plug-in's save-flag variables of each impact area (North with
	 * S1, Riverside with S2), filled from the "Lives" run as WAT's tracking asks after the FIA
	 * compute: each area's life loss and population at risk are its own structures', together the
	 * study's.
	 */
	@Test
	public void simulationComputesLifeLossFromThePopulationsInTheImpactAreasTrackedPerAreaInWat() throws Exception
	{
		String run = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Lives/Warned/100yr/Storm").getPath();
		List<hec2.wat.model.tracking.SaveFlagVariable> study = hec2.fia.plugins.wat.server.FiaAlternativeVariableFactory.getSaveFlagVariables("FIA");
		hec2.fia.plugins.wat.server.FiaAlternativeVariableFactory.fillSaveFlagVariables(study, run);
		Map<String, Double> total = new HashMap<>();
		for (hec2.wat.model.tracking.SaveFlagVariable v : study)
		{
			total.put(v.getName(), (Double) v.getValue());
		}
		Map<String, Double> sum = new HashMap<>();
		for (String zone : new String[] {"North", "Riverside"})
		{
			hec2.map.graphicElements.ImpactAreaElement area = new hec2.map.graphicElements.ImpactAreaElement();
			area.setName(zone);
			List<hec2.wat.model.tracking.SaveFlagVariable> flags = new ArrayList<>(hec2.fia.plugins.wat.server.FiaAlternativeVariableFactory.getSaveFlagVariables("FIA", area));
			hec2.fia.plugins.wat.server.FiaAlternativeVariableFactory.fillSaveFlagVariables(flags, run);
			for (hec2.wat.model.tracking.SaveFlagVariable v : flags)
			{
				String name = v.getName().replace(" at Emergency Planning Zone:" + zone, "");
				assertTrue(zone + " " + name, (Double) v.getValue() > 0 && (Double) v.getValue() < total.get(name));
				sum.merge(name, (Double) v.getValue(), Double::sum);
			}
		}
		for (String name : Arrays.asList("Total Life Loss", "Population At Risk Day", "Population At Risk Night", "Total Damage"))
		{
			assertEquals(name, total.get(name), sum.get(name), 1e-6);
		}
	}

	/**
	 * F13 life loss: RES1's compromised zone set to start 1 ft deep on the Safe Zones tab of its
	 * occupancy type; the life-loss alternative "Warned" computed again: the people left in the wet
	 * houses are in the compromised zone, coded CM in the life-loss results.
	 */
	@Test
	public void simulationComputesLifeLossOfPeopleInTheCompromisedZone() throws Exception
	{
		GuiDriver.clickMenu("editOccupancyTypeForm");
		hec2.fia.ui.occupancytype.OccupancyTypeFormEditor editor = waitFor("occupancy type editor",
				() -> FiaShapefileImportTest.showing(hec2.fia.ui.occupancytype.OccupancyTypeFormEditor.class));
		waitFor("RES1 shown", () -> editor.getSelectorPanel().getSelectedItem() instanceof hec2.fia.model.OccupancyType
				&& "RES1".equals(((hec2.fia.model.OccupancyType) editor.getSelectorPanel().getSelectedItem()).getName()));
		onEdt(() -> {
			hec2.fia.ui.occupancytype.SafeZonesPanel zones = GuiDriver.find(editor.getContentPane(), hec2.fia.ui.occupancytype.SafeZonesPanel.class, p -> true);
			((rma.swing.RmaJDecimalField) FiaShapefileImportTest.field(zones, "under65CompromisedZoneField")).setValue(1.0);
			((rma.swing.RmaJDecimalField) FiaShapefileImportTest.field(zones, "over65CompromisedZoneField")).setValue(1.0);
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		FiaReportsTest.computeSimulation("Compromised", "Warned", "100yr", "Storm");

		List<String> categories = new ArrayList<>();
		try (DBFReader reader = new DBFReader(new FileInputStream(new File(Project.getCurrentProject().getProjectDirectory(), "runs/Compromised/Warned/100yr/Storm/LifeLossResults.dbf"))))
		{
			for (DBFRow row = reader.nextRow(); row != null; row = reader.nextRow())
			{
				categories.add(row.getString("CAT_O65").trim() + " " + row.getString("CAT_U65").trim());
			}
		}
		// over and under 65 (depth type D, 1 story): S2's both compromised, S1's under 65 (its
		// over 65 stay in the safe zone: none there at 2 PM)
		java.util.Collections.sort(categories);
		assertEquals(Arrays.asList("DCM1 DCM1", "DSF1 DCM1"), categories);
	}

	/**
	 * A new simulation with a second row added (Add clicked twice) but given no alternative: OK
	 * saves the simulation with the filled row only.
	 */
	@Test
	public void unfilledRowOfANewSimulationIsLeftOutWhenItIsSaved() throws Exception
	{
		FiaJobsTest.clickInTreePopup(hec2.fia.simulation.nf.ui.SimulationContainerNode.class, "New Simulation");
		hec2.fia.simulation.ui.SimulationEditorPanel sim = GuiDriver.waitForDialogWith(hec2.fia.simulation.ui.SimulationEditorPanel.class, FiaComputeTest::fresh);
		GuiDriver.click(sim, "Add");
		GuiDriver.click(sim, "Add");
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(sim, "mSimulationNameText")).setText("Draft");
			RmaJTable table = (RmaJTable) FiaShapefileImportTest.field(sim, "mSimulationTable");
			assertEquals(2, table.getRowCount());
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.AlternativeProvider.class).getAlternatives().get(0), 0, 0);
			table.setValueAt("100yr", 0, 1);
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.TimeWindowProvider.class).getTimeWindows().get(0), 0, 2);
			return null;
		});
		GuiDriver.click(sim, "OK");
		Simulation draft = waitFor("simulation", () -> (Simulation) Project.getCurrentProject().getManager("Draft", Simulation.class));
		onEdt(() -> {
			javax.swing.SwingUtilities.getWindowAncestor(sim).dispose();
			return null;
		});
		assertEquals(1, draft.getAlternativeList().size());
		assertEquals("100yr", draft.getAlternativeList().get(0).getEventName());
	}
}
