package hec2.fia.plugins;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;
import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.client.GuiDriver;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.factories.NewFiaProjectFactory;
import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.model.structure.FastStructureWriter;
import hec2.fia.plugins.wat.FiaPluginClient;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.WatJobsTest;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.WatComputeProgressDialog;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel;
import hec2.wat.ui.WatSimulationNode;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * P4: WAT started once through its own main; a WAT study whose FIA study (made through FIA's
 * model classes) holds a structure inventory, an occupancy type, a terrain grid and a grids
 * inundation configuration whose depth grid is the hydraulic output of the simulation's first
 * model; the simulation computed from its tree node runs the hydraulics, then FIA's compute in the
 * FIA plug-in's server.
 */
public class FiaPluginWatTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	static File _study;

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.newWatStudy(dir, "Flood");
		_study = new File(Project.getCurrentProject().getProjectDirectory());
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

	static RmaFile file(String dir, String path)
	{
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		return FileManagerImpl.getFileManager().getFile(f.getPath());
	}

	static void fltGrid(File flt, float... values) throws Exception
	{
		Files.write(new File(flt.getPath().replace(".flt", ".hdr")).toPath(), java.util.Arrays.asList("ncols 2", "nrows 2", "xllcorner 0", "yllcorner 0", "cellsize 100",
				"nodata_value -9999", "byteorder LSBFIRST"));
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * values.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (float v : values)
		{
			b.putFloat(v);
		}
		Files.write(flt.toPath(), b.array());
	}

	/**
	 * The FIA study of the WAT study, made through FIA's model classes: RES1 (foundation 1 ft,
	 * structure damage 0/20/40 % and contents 0/30/50 % at 0/2/4 ft), three structures on a 2 x 2
	 * grid of 100 m cells (S1 north-west, S2 north-east, S3 south-east), the terrain grid, and the
	 * grids configuration "Depths" whose event FLOOD reads the depth grid given.
	 */
	static void fiaStudy(File prj, File depth) throws Exception
	{
		prj.delete();
		FiaProject p = (FiaProject) new NewFiaProjectFactory().createProject("Flood", "", FileManagerImpl.getFileManager().getFile(prj.getPath()));
		String dir = p.getProjectDirectory();

		DamageCategoryManager categories = (DamageCategoryManager) p.getManager("Damage Category", DamageCategoryManager.class);
		DamageCategory homes = (DamageCategory) categories.newDataObject("Homes", "");
		homes.setPriceFactor(1);
		categories.addNewObject(homes);
		categories.saveObject(homes);
		categories.saveData();

		OccupancyTypeManager types = (OccupancyTypeManager) p.getManager(OccupancyTypeManager.NAME, OccupancyTypeManager.class);
		OccupancyType res1 = (OccupancyType) types.newDataObject("RES1", "");
		res1.setFoundationHeight(1);
		res1.getContentValueDistribution().setMostLikelyValue(50);
		res1.getStructureDamageFunction().setFunction(0, new double[][] {{0, 0}, {2, 20}, {4, 40}});
		res1.getContentDamageFunction().setFunction(0, new double[][] {{0, 0}, {2, 30}, {4, 50}});
		types.addNewObject(res1);
		types.saveObject(res1);
		types.saveData();

		StructureManager houses = new StructureManager("Houses");
		RmaFile inventory = file(dir, "inventory/structure inventories/Houses.dbf");
		houses.setFile(inventory);
		try (FastStructureWriter writer = new FastStructureWriter(new File(inventory.getPath())))
		{
			writer.openFile();
			double[][] at = {{50, 150}, {150, 150}, {150, 50}};
			double[] values = {100000, 200000, 50000};
			for (int i = 0; i < at.length; i++)
			{
				Structure s = (Structure) houses.newDataObject("S" + (i + 1), "");
				s.setId(i);
				s.setEasting(at[i][0]);
				s.setNorthing(at[i][1]);
				s.setOccupancyTypeID(res1.getId());
				s.setDamageCategoryID(homes.getId());
				s.setFoundationHeight(1);
				s.setValue(Structure.STRUCTURE, values[i]);
				s.setValue(Structure.CONTENT, values[i] / 2);
				s.setValue(Structure.OTHER, 0);
				s.setValue(Structure.CAR, 0);
				writer.writeStructure(s);
			}
		}
		p.addManager(houses);

		File ground = new File(dir, "ground.flt");
		fltGrid(ground, 10, 20, 30, 40);
		TerrainModelManager terrain = new TerrainModelManager();
		terrain.setName("ground");
		terrain.setMapPath(ground.getPath());
		terrain.setFile(file(dir, "watershed/terrain grids/ground.tgrid"));
		terrain.saveData();
		p.addManager(terrain);

		WatershedConfiguration basin = new WatershedConfiguration();
		basin.setName("Basin");
		basin.setFile(file(dir, "watershed/watershed configurations/Basin.watershedconfig"));
		basin.setTerrainGrid("ground", terrain.getFile());
		basin.saveData();
		p.addManager(basin);

		GridsInundationConfiguration depths = new GridsInundationConfiguration();
		depths.setName("Depths");
		depths.setFile(file(dir, "inundation data/grids only configuration/Depths.gridsIc"));
		depths.setWatershedConfiguration("Basin", basin.getFile());
		depths.setUseInundationGrid(true);
		GridEvent flood = new GridEvent();
		flood.setName("FLOOD");
		flood.setInundationGridPath(depth.getPath());
		depths.saveEvent(flood);
		depths.saveData();
		p.addManager(depths);

		// impact areas West (S1) and East (S2, S3), their price indexes and population factors 1
		ImpactAreaSetManager zones = new ImpactAreaSetManager("Zones", "");
		zones.setFile(file(dir, "geographic data/impact areas/Zones" + ImpactAreaSetManager.EXTENSION));
		List<ImpactArea2> areas = new java.util.ArrayList<>();
		String[] wkt = {"POLYGON((0 0, 100 0, 100 200, 0 200, 0 0))", "POLYGON((100 0, 200 0, 200 200, 100 200, 100 0))"};
		String[] names = {"West", "East"};
		for (int i = 0; i < wkt.length; i++)
		{
			ImpactArea2 area = new ImpactArea2(zones, new com.vividsolutions.jts.io.WKTReader().read(wkt[i]));
			area.setName(names[i]);
			area.setUrbanPriceIndex(1);
			area.setAgPriceIndex(1);
			area.setPopulationAdjustment(1);
			areas.add(area);
		}
		zones.addImpactAreas(areas);
		p.addManager(zones);

		Alternative base = new Alternative();
		base.setName("Base");
		base.setFile(file(dir, "alternatives/Base.alternative"));
		base.setInundationConfiguration("Depths", depths.getFile());
		base.setStructureInventory("Houses", inventory);
		base.setImpactAreaSet("Zones", zones.getFile());
		base.saveData();
		p.addManager(base);
		p.saveProject();
	}

	/** The scripting plug-in's New: a scripted model alternative, its script replaced by the one given. */
	static ModelAlternative scriptedAlternative(String name, String script) throws Exception
	{
		ScriptingPlugin plugin = ScriptingPlugin.getInstance();
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
		GuiDriver.click(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		File py = new File(Project.getCurrentProject().getProjectDirectory(), "scripts/" + name + ".py");
		Files.write(py.toPath(), script.getBytes());
		return plugin.getAlt(name).getModelAlt();
	}

	@Test
	public void simulationComputeRunsFiaInItsServerOnTheHydraulicsDepthGrid() throws Exception
	{
		// the WAT study closed while its FIA study is made, then reopened: the FIA server opens it
		File studyFile = new File(Project.getCurrentProject().getProjectFile().getPath());
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		File depth = new File(_study, "runs/Without_Project_Conditions/Flood97/Scripting/depth.flt");
		fiaStudy(new File(_study, "fia/Flood." + FiaProject.PROJECT_EXTENSION), depth);
		GuiDriver.openFromFileMenu(studyFile);
		waitFor("study", () -> "Flood".equals(Project.getCurrentProject().getName()));
		FiaPluginClient fia = (FiaPluginClient) WatPluginManager.getPlugin("FIA");
		ModelAlternative damage = waitFor("FIA alternative", () -> {
			for (ModelAlternative m : fia.getModelAlternatives(null))
			{
				if ("Base".equals(m.getName()))
				{
					return m;
				}
			}
			return null;
		});

		// the hydraulics: a scripted model that writes the depth grid of the run (S1's cell 3.5,
		// S2's 2, S3's dry)
		ModelAlternative hydraulics = scriptedAlternative("Hydraulics", "import os, struct\n"
			+ "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\td = computeOptions.getRunDirectory()\n"
			+ "\tif not os.path.isdir(d): os.makedirs(d)\n"
			+ "\th = open(os.path.join(d, 'depth.hdr'), 'w')\n"
			+ "\th.write('ncols 2\\nnrows 2\\nxllcorner 0\\nyllcorner 0\\ncellsize 100\\nnodata_value -9999\\nbyteorder LSBFIRST\\n')\n"
			+ "\th.close()\n"
			+ "\tf = open(os.path.join(d, 'depth.flt'), 'wb')\n"
			+ "\tf.write(struct.pack('<4f', 3.5, 2.0, 0.5, -9999))\n"
			+ "\tf.close()\n"
			+ "\treturn True\n");
		WatJobsTest.programOrderOf("Scripting", "FIA");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod("Flood97", "01Mar1997", "05Mar1997");
		WatJobsTest.newSimulation("Flood97", base, ap, "FLOOD", 0, hydraulics, damage);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Flood97", WatSimulation.class));
		assertEquals(depth.getParentFile().getParentFile().getCanonicalPath(), new File(sim.getSimulationDirectory()).getCanonicalPath());

		// the structures of the FIA alternative's inventory among the simulation's map elements
		hec2.fia.plugins.wat.graphicElements.StructureElements structures = (hec2.fia.plugins.wat.graphicElements.StructureElements) sim.getGraphicElements().stream()
			.filter(e -> e instanceof hec2.fia.plugins.wat.graphicElements.StructureElements).findFirst().get();
		assertEquals("Houses", structures.getName());
		assertEquals(3, structures.getSize());

		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		WatComputeProgressDialog progress = waitFor("compute of " + sim, () -> {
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
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());

		// FIA's output in its run folder: the wet structures' ground from the terrain grid, the
		// water surface from the depth grid, depth above the 1 ft first floor and the damage
		File out = new File(sim.getSimulationDirectory(), "FIA");
		Map<String, DBFRow> records = rows(new File(out, "structureCompute.dbf"), "NMSTRUCDMG");
		assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("S1", "S2")), new java.util.TreeSet<>(records.keySet()));
		DBFRow s1 = records.get("S1");
		assertEquals(10, s1.getDouble("EL_GROUND"), 1e-4);
		assertEquals(13.5, s1.getDouble("WSE"), 1e-4);
		assertEquals(2.5, s1.getDouble("DP_INUND"), 1e-4);
		// 2.5 ft: structure 25 % of 100000, contents 35 % of 50000
		assertEquals(25000, s1.getDouble("DMG_STRUCT"), 0.01);
		assertEquals(17500, s1.getDouble("DMG_CONT"), 0.01);
		// 1 ft: structure 10 % of 200000
		assertEquals(20000, records.get("S2").getDouble("DMG_STRUCT"), 0.01);
		// each structure's damage in its impact area
		Map<String, DBFRow> econ = rows(new File(out, "EconResults.dbf"), "STRUCTNAME");
		assertEquals("West", econ.get("S1").getString("IAREANAME").trim());
		assertEquals("East", econ.get("S2").getString("IAREANAME").trim());

		// the damage output variables WAT's output tracking asks the FIA server for after the
		// model's compute (its run folder the FIA folder), from that output
		ModelAlternative computed = sim.getModelAlternatives("FIA").get(0);
		computed.getComputeOptions().setRunDirectory(out.getPath());
		List<hec.model.OutputVariable> variables = fia.getAvailOutputVariables(computed);
		variables.removeIf(v -> !"Total Damage".equals(v.getName()) && !"Total Structures Damaged".equals(v.getName()));
		assertTrue(fia.computeOutputVariables(variables, computed));
		// S1 25000 + 17500, S2 20000 + 15000
		assertEquals(77500, (Double) ((hec2.wat.model.tracking.AbstractTrackableVariable) variables.get(0)).getValue(), 0.01);
		assertEquals(2, (Double) ((hec2.wat.model.tracking.AbstractTrackableVariable) variables.get(1)).getValue(), 1e-9);

		// the FIA server's editors of the alternative, as WAT's Edit menu and model alternative
		// node list them
		List<EditAction> actions = fia.getEditActions(damage);
		assertEquals("Edit Alternative...", actions.get(0).getValue(Action.NAME));
		assertEquals(10, actions.size());

		// Edit > FIA > Open FIA: the server shows its FIA application on the study's FIA study
		assertTrue(fia.displayApplication(damage));
	}
}
