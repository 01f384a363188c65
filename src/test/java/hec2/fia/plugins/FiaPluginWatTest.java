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

	/**
	 * Directory of the WAT study made once for the class.
	 */
	static File _study;

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		// WAT starts once for the class; both tests run in the same application.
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
				// DBF strings come padded, so names are trimmed; a repeated name keeps its last
				// row.
				rows.put(row.getString(nameField).trim(), row);
			}
		}
		return rows;
	}

	static RmaFile file(String dir, String path)
	{
		File f = new File(dir, path);
		// Parent folders are made here so later saves into this path can write.
		f.getParentFile().mkdirs();
		return FileManagerImpl.getFileManager().getFile(f.getPath());
	}

	static void fltGrid(File flt, float... values) throws Exception
	{
		// A 2 x 2 grid of 100 m cells from the origin. Values run row by row from the top: [0]
		// north-west, [1] north-east, [2] south-west, [3] south-east.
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
	 * grids configuration "Depths" whose event (named as the WAT simulation's F part) reads the
	 * depth grid given.
	 */
	public static void fiaStudy(File prj, File depth, String event) throws Exception
	{
		// An existing study file is removed so the factory starts fresh.
		prj.delete();
		FiaProject p = (FiaProject) new NewFiaProjectFactory().createProject("Flood", "", FileManagerImpl.getFileManager().getFile(prj.getPath()));
		String dir = p.getProjectDirectory();

		DamageCategoryManager categories = (DamageCategoryManager) p.getManager("Damage Category", DamageCategoryManager.class);
		DamageCategory homes = (DamageCategory) categories.newDataObject("Homes", "");
		// A price factor of 1 makes damage equal value times damage percent.
		homes.setPriceFactor(1);
		categories.addNewObject(homes);
		categories.saveObject(homes);
		categories.saveData();

		OccupancyTypeManager types = (OccupancyTypeManager) p.getManager(OccupancyTypeManager.NAME, OccupancyTypeManager.class);
		OccupancyType res1 = (OccupancyType) types.newDataObject("RES1", "");
		res1.setFoundationHeight(1);
		res1.getContentValueDistribution().setMostLikelyValue(50);
		// Percent damage against depth in ft. At 2.5 ft, interpolation gives 20 + 0.5 * 10 = 25 %;
		// the contents curve gives 35 %.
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
			// Cell centres: S1 in the north-west cell, S2 north-east, S3 south-east.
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
				// Contents are half the structure value: 50000, 100000, 25000.
				s.setValue(Structure.CONTENT, values[i] / 2);
				s.setValue(Structure.OTHER, 0);
				s.setValue(Structure.CAR, 0);
				writer.writeStructure(s);
			}
		}
		// The writer has closed the inventory file before the manager is added.
		p.addManager(houses);

		File ground = new File(dir, "ground.flt");
		// Ground by cell: S1 10, S2 20, S3 40; the south-west 30 has no structure.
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
		// The event must carry the simulation's F part, or FIA finds no grid for the run.
		flood.setName(event);
		flood.setInundationGridPath(depth.getPath());
		depths.saveEvent(flood);
		depths.saveData();
		p.addManager(depths);

		// impact areas West (S1) and East (S2, S3), their price indexes and population factors 1
		ImpactAreaSetManager zones = new ImpactAreaSetManager("Zones", "");
		zones.setFile(file(dir, "geographic data/impact areas/Zones" + ImpactAreaSetManager.EXTENSION));
		List<ImpactArea2> areas = new java.util.ArrayList<>();
		// West covers x 0 to 100 and East 100 to 200, both for y 0 to 200; S1 at x 50 falls in
		// West, S2 and S3 at x 150 in East.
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
		// Writes the study with every manager added above.
		p.saveProject();
	}

	/** The scripting plug-in's New: a scripted model alternative, its script replaced by the one given. */
	static ModelAlternative scriptedAlternative(String name, String script) throws Exception
	{
		ScriptingPlugin plugin = ScriptingPlugin.getInstance();
		// Queued on the event thread; the test thread then waits for the dialog this opens.
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
		GuiDriver.click(editor, "OK");
		// The script is written only after the editor has closed, so nothing the editor saves
		// comes later.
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
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		// The run folder the scripted hydraulics writes to. The simulation directory asserted
		// below is two levels above it.
		File depth = new File(_study, "runs/Without_Project_Conditions/Flood97/Scripting/depth.flt");
		fiaStudy(new File(_study, "fia/Flood." + FiaProject.PROJECT_EXTENSION), depth, "FLOOD");
		GuiDriver.openFromFileMenu(studyFile);
		waitFor("study", () -> "Flood".equals(Project.getCurrentProject().getName()));
		FiaPluginClient fia = (FiaPluginClient) WatPluginManager.getPlugin("FIA");
		// Polls until the plug-in lists Base; null means not yet.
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
		// Scripting runs before FIA, so the depth grid exists when FIA computes.
		WatJobsTest.programOrderOf("Scripting", "FIA");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod("Flood97", "01Mar1997", "05Mar1997");
		// The F part "FLOOD" matches the grid event's name set in fiaStudy.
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
				// Only this simulation's dialog, and only once it has a result, that is, once the
				// compute ended.
				if (w instanceof WatComputeProgressDialog && w.isDisplayable() && ((WatComputeProgressDialog) w).getComputable() == sim
					&& ((WatComputeProgressDialog) w).getComputeResult() != null)
				{
					return (WatComputeProgressDialog) w;
				}
			}
			return null;
		});
		// On failure, the dialog's messages become the assertion text.
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());

		// FIA's output in its run folder: the wet structures' ground from the terrain grid, the
		// water surface from the depth grid, depth above the 1 ft first floor and the damage
		File out = new File(sim.getSimulationDirectory(), "FIA");
		Map<String, DBFRow> records = rows(new File(out, "structureCompute.dbf"), "NMSTRUCDMG");
		// S3's cell holds the no-data value, so S3 gets no row.
		assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("S1", "S2")), new java.util.TreeSet<>(records.keySet()));
		DBFRow s1 = records.get("S1");
		assertEquals(10, s1.getDouble("EL_GROUND"), 1e-4);
		// 10 ft ground + 3.5 ft depth; DP_INUND is 3.5 - 1 ft foundation = 2.5.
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
		// Pointed at the FIA folder so the variables are read from the output checked above.
		computed.getComputeOptions().setRunDirectory(out.getPath());
		List<hec.model.OutputVariable> variables = fia.getAvailOutputVariables(computed);
		// Only these two are kept; the checks below take the damage first and the count second, in
		// the plug-in's order.
		variables.removeIf(v -> !"Total Damage".equals(v.getName()) && !"Total Structures Damaged".equals(v.getName()));
		assertTrue(fia.computeOutputVariables(variables, computed));
		// S1 25000 + 17500, S2 20000 + 15000
		assertEquals(77500, (Double) ((hec2.wat.model.tracking.AbstractTrackableVariable) variables.get(0)).getValue(), 0.01);
		// Two wet structures, S1 and S2.
		assertEquals(2, (Double) ((hec2.wat.model.tracking.AbstractTrackableVariable) variables.get(1)).getValue(), 1e-9);

		// the impact areas among the simulation's map elements, and the damage of each area's
		// variable from that output: West S1's, East S2's
		Map<String, Double> areaDamages = new HashMap<>();
		for (Object e : sim.getGraphicElements())
		{
			if (e instanceof hec2.map.graphicElements.ImpactAreaElement)
			{
				hec2.map.graphicElements.ImpactAreaElement area = (hec2.map.graphicElements.ImpactAreaElement) e;
				// Each area's centre point, (50, 100) or (150, 100), must lie in its own polygon.
				assertTrue(area.contains(new hec.map.WorldPt("West".equals(area.getName()) ? 50 : 150, 100), 0));
				List<hec2.wat.model.tracking.SaveFlagVariable> flags = new java.util.ArrayList<>(fia.getAvailSaveFlagVariables(computed, area));
				flags.removeIf(v -> !v.getName().startsWith("Total Damage at "));
				assertEquals("Total Damage at Emergency Planning Zone:" + area.getName(), flags.get(0).getName());
				assertTrue(fia.computeSaveFlagVariables(flags, computed));
				areaDamages.put(area.getName(), (Double) flags.get(0).getValue());
			}
		}
		assertEquals(2, areaDamages.size());
		// West: S1 25000 + 17500. East: S2 20000 + 15000, with S3 dry.
		assertEquals(42500, areaDamages.get("West"), 0.01);
		assertEquals(35000, areaDamages.get("East"), 0.01);

		// the FIA server's editors of the alternative, as WAT's Edit menu and model alternative
		// node list them
		List<EditAction> actions = fia.getEditActions(damage);
		assertEquals("Edit Alternative...", actions.get(0).getValue(Action.NAME));
		assertEquals(10, actions.size());

		// Edit > FIA > Open FIA: the server shows its FIA application on the study's FIA study
		assertTrue(fia.displayApplication(damage));
	}

	/** A helper of WatComputeTest (FRA pieces made and computed from WAT's menus and dialogs). */
	@SuppressWarnings("unchecked")
	static <T> T wat(String helper, Object... args) throws Exception
	{
		// Takes the first static method declared with that name; setAccessible reaches private
		// ones, and overloads are not told apart.
		for (java.lang.reflect.Method m : hec2.wat.WatComputeTest.class.getDeclaredMethods())
		{
			if (m.getName().equals(helper))
			{
				m.setAccessible(true);
				return (T) m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(helper);
	}

	/** The damage (structure and contents) of each structure of a damage output .dbf of WAT's FRA. */
	static Map<String, Double> damages(File dbf) throws Exception
	{
		Map<String, Double> damages = new HashMap<>();
		for (Map.Entry<String, DBFRow> e : rows(dbf, "STRUCTNAME").entrySet())
		{
			// Damage per structure is structure plus contents.
			damages.put(e.getKey(), e.getValue().getDouble("DMG_STRUCT") + e.getValue().getDouble("DMG_CONT"));
		}
		return damages;
	}

	/**
	 * Waits for the simulation's damages: the plug-in summarizes the realizations and then the
	 * simulation after the compute dialog is told the compute ended, writing each file once a row.
	 */
	static void summarized(File simulationDamages) throws Exception
	{
		waitFor("simulation damages", () -> {
			try
			{
				// A DBF read while the file is still being written throws; that counts as not yet.
				// S1's damage above 0 marks the rows as written.
				return simulationDamages.isFile() && damages(simulationDamages).getOrDefault("S1", 0.0) > 0;
			}
			catch (com.linuxense.javadbf.DBFException e)
			{
				return false;
			}
		});
	}

	@Test
	public void fraComputeRunsFiaPerEventAndSummarizesLifecycleRealizationAndSimulationDamages() throws Exception
	{
		File studyFile = new File(GuiDriver.newWatStudy(_tmp.newFolder("risk"), "Risk").getProjectFile().getPath());
		File study = studyFile.getParentFile();
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		// Every event's hydraulics overwrites this one grid, which FIA's event reads.
		File depth = new File(study, "shared/depth.flt");
		fiaStudy(new File(study, "fia/Risk." + FiaProject.PROJECT_EXTENSION), depth, "FRA97");
		GuiDriver.openFromFileMenu(studyFile);
		waitFor("study", () -> "Risk".equals(Project.getCurrentProject().getName()));
		FiaPluginClient fia = (FiaPluginClient) WatPluginManager.getPlugin("FIA");
		ModelAlternative damage = waitFor("FIA alternative", () -> fia.getModelAlternatives(null).stream().filter(m -> "Base".equals(m.getName())).findFirst().orElse(null));

		// the sampler's events: a log-Pearson III peak-flow curve at GAGE and one storm shape
		ModelAlternative hs = wat("samplerAlternative", "Events");
		hec2.wat.plugin.hs.model.HydrologicSamplingAlt sampler = hec2.wat.plugin.hs.HydrologicSamplingPlugin.getInstance().getAlt(hs.getName());
		hec2.wat.plugin.hs.hs1.model.HsHydroArt art = (hec2.wat.plugin.hs.hs1.model.HsHydroArt) sampler.getHydrographAlt().getMethod(hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons.One);
		hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData gage = new hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData("GAGE", null);
		hec2.wat.plugin.hs.hs1.model.DistributionData curve = gage.getDistributionData(gage.getDurations().first());
		curve.setLP3Mean(3.0);
		curve.setLP3Stdv(0.25);
		curve.setLP3Skew(0.2);
		gage.setUncertType(hec2.wat.plugin.hs.hs1.model.HsHydroArtData.UncertType.None);
		art.setSitePFFs(new java.util.ArrayList<>(List.of(gage)));
		art.getFlowShpCol().setLocEP("GAGE");
		hec.io.TimeSeriesContainer shape = new hec.io.TimeSeriesContainer();
		shape.fullName = "//GAGE/FLOW//1HOUR/STORM/";
		shape.fileName = new File(study, "shared/shapes.dss").getPath();
		shape.numberValues = 48;
		shape.times = new int[48];
		shape.values = new double[48];
		for (int i = 0; i < 48; i++)
		{
			// Hourly steps of 60 minutes: 48 values from 01Jan1990 0100.
			shape.times[i] = new hec.heclib.util.HecTime("01Jan1990", "0100").value() + 60 * i;
			// Rises linearly from 0 to 100 at i = 12, then falls to 0 at i = 47; e.g. i = 13 gives
			// about 97.1.
			shape.values[i] = i <= 12 ? 100.0 * i / 12 : 100.0 * (47 - i) / 35;
		}
		shape.units = "CFS";
		shape.type = "INST-VAL";
		// The write must return status 0.
		assertEquals(0, com.rma.io.DssFileManagerImpl.getDssFileManager().write(shape));
		hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData set = new hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData("STORM");
		set.getShpTable().put("GAGE", new String[] {shape.fileName, "", "GAGE", "FLOW", "1HOUR", "STORM"});
		// An exceedance-probability filter of 0 to 1 lets this shape serve every event.
		set.setFilterEPMin(0);
		set.setFilterEPMax(1);
		art.getFlowShpCol().getShpSets().add(set);
		sampler.setModified(true);

		// the hydraulics of each event: the event's peak flow at GAGE from the lifecycle's DSS file
		// gives S1's cell a depth of 1 + 2 * min(1, peak / 5000) ft (the other cells dry), written
		// where FIA's event reads its depth grid, and that depth in the event's run folder
		ModelAlternative hydraulics = scriptedAlternative("Hydraulics", "import os, struct\n"
			+ "from com.rma.io import DssFileManagerImpl\n"
			+ "from hec.io import DSSIdentifier\n"
			+ "from hec.heclib.dss import HecDss\n"
			+ "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\tf = computeOptions.getDssFilename()\n"
			+ "\tw = computeOptions.getRunTimeWindow()\n"
			+ "\tpeak = 0.0\n"
			+ "\tfor p in HecDss.open(f, True).getCatalogedPathnames('B=GAGE C=FLOW'):\n"
			+ "\t\ttsc = DssFileManagerImpl.getDssFileManager().readTS(DSSIdentifier(f, p), True)\n"
			+ "\t\tfor i in range(tsc.numberValues):\n"
			+ "\t\t\tif w.getStartTime().value() <= tsc.times[i] <= w.getEndTime().value():\n"
			+ "\t\t\t\tpeak = max(peak, tsc.values[i])\n"
			+ "\tdepth = struct.unpack('<f', struct.pack('<f', 1 + 2 * min(1.0, peak / 5000)))[0]\n"
			+ "\th = open(r'" + depth.getPath().replace(".flt", ".hdr") + "', 'w')\n"
			+ "\th.write('ncols 2\\nnrows 2\\nxllcorner 0\\nyllcorner 0\\ncellsize 100\\nnodata_value -9999\\nbyteorder LSBFIRST\\n')\n"
			+ "\th.close()\n"
			+ "\tg = open(r'" + depth.getPath() + "', 'wb')\n"
			+ "\tg.write(struct.pack('<4f', depth, -9999, -9999, -9999))\n"
			+ "\tg.close()\n"
			+ "\td = computeOptions.getRunDirectory()\n"
			+ "\tif not os.path.isdir(d): os.makedirs(d)\n"
			+ "\tout = open(os.path.join(d, 'depth.txt'), 'w')\n"
			+ "\tout.write(repr(depth))\n"
			+ "\tout.close()\n"
			+ "\treturn peak > 0\n");
		hec2.wat.model.FrmSimulation sim = wat("fraSimulation", "Fra97", "Fra1997", hs, 2, 2, hydraulics, 0, new ModelAlternative[] {damage});
		WatComputeProgressDialog progress = wat("fraCompute", sim, null);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		// computed again: the damages are the second compute's alone
		File simDir = new File(sim.getSimulationDirectory());
		File simulationDamages = new File(simDir, "consequence/simulationCompute.dbf");
		summarized(simulationDamages);
		// Deleting the file makes the next wait see only the second compute's output.
		assertTrue(simulationDamages.delete());
		progress = wat("fraCompute", sim, null);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());

		// each lifecycle's damage: S1's of its events (2.5 ft: 10 % structure of 100000 and 15 %
		// contents of 50000 a foot above the first floor), each realization's its lifecycles', the
		// simulation's its realizations'
		summarized(simulationDamages);
		double total = 0;
		int lifecycles = 0;
		for (File realization : simDir.listFiles(f -> f.getName().startsWith("realization")))
		{
			double realizationDamage = 0;
			for (File lifecycle : realization.listFiles(f -> f.getName().startsWith("lifecycle")))
			{
				double expected = 0;
				int wet = 0;
				for (File event : lifecycle.listFiles(f -> f.getName().startsWith("event")))
				{
					// Depth above the 1 ft foundation; depth.txt holds the float32 value the grid
					// got.
					double d = Double.parseDouble(new String(Files.readAllBytes(new File(event, "Scripting/depth.txt").toPath()))) - 1;
					// 17500 per ft: 10 % a foot of 100000 plus 15 % a foot of 50000. E.g. d = 1.5
					// gives 26250.
					expected += 17500 * d;
					wet += d > 0 ? 1 : 0;
				}
				Map<String, DBFRow> lifecycleRows = rows(new File(lifecycle, "consequence/lifecycleCompute.dbf"), "STRUCTNAME");
				assertEquals(lifecycle.getPath(), java.util.Collections.singleton("S1"), lifecycleRows.keySet());
				assertEquals(wet, lifecycleRows.get("S1").getInt("TIMES_WET"));
				// The tolerance allows for float32 depths summed over events.
				assertEquals(lifecycle.getPath(), expected, damages(new File(lifecycle, "consequence/lifecycleCompute.dbf")).get("S1"), 0.05);
				realizationDamage += expected;
				lifecycles++;
			}
			assertEquals(realization.getPath(), realizationDamage, damages(new File(realization, "consequence/realizationCompute.dbf")).get("S1"), 0.1);
			total += realizationDamage;
		}
		// Lifecycles counted over all realizations.
		assertEquals(4, lifecycles);
		assertTrue(total > 0);
		assertEquals(total, damages(simulationDamages).get("S1"), 0.2);

		// Reports > Running Annual Damage on the simulation: its total the realizations' damages a
		// year (two years each)
		com.rma.ui.ProjectTree tree = WAT.getWatFrame().getProjectTree();
		WatSimulationNode node = (WatSimulationNode) waitFor("node of " + sim, () -> tree.getNodeForManager(sim));
		onEdt(() -> {
			// The parent is expanded so the node can be selected; selection is retried until WAT
			// makes this simulation active.
			tree.expandPath(new javax.swing.tree.TreePath(node.getPath()).getParentPath());
			return null;
		});
		waitFor("selected " + sim, () -> {
			tree.setSelectionPath(new javax.swing.tree.TreePath(((WatSimulationNode) tree.getNodeForManager(sim)).getPath()));
			return WAT.getWatFrame().getActiveSimulation() == sim;
		});
		GuiDriver.clickMenu("radReportAction");
		hec2.wat.reports.RunningAnnualDamageReport report = waitFor("report", () -> (hec2.wat.reports.RunningAnnualDamageReport) java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof hec2.wat.reports.RunningAnnualDamageReport && w.isShowing()).findFirst().orElse(null));
		String last = onEdt(() -> {
			org.jdesktop.swingx.JXTreeTable t = GuiDriver.find(report.getContentPane(), org.jdesktop.swingx.JXTreeTable.class, x -> true);
			return t.getValueAt(t.getRowCount() - 1, 0) + "=" + t.getValueAt(t.getRowCount() - 1, 1);
		});
		assertTrue(last, last.startsWith("Total="));
		// substring(6) drops "Total="; the amount is parsed in the default locale's currency
		// format.
		assertEquals(total / 2, java.text.NumberFormat.getCurrencyInstance().parse(last.substring(6)).doubleValue(), 0.2);
		onEdt(() -> {
			report.dispose();
			return null;
		});
	}
}
