/*
 * Starts the FIA application once through its own main and makes a study named Jobs in a temporary
 * folder; every test then drives that one live GUI through menus, project-tree popups, dialogs and
 * map tools, and checks the managers of Project.getCurrentProject() and the files they write. The
 * tests share the static temporary folder and the current project. Tests that switch to another
 * study save Jobs first and reopen it from the File menu at the end, so later tests still find
 * Jobs current. The static helpers build inputs through the UI, drive it, or measure what the map
 * draws. Every read or change of Swing components goes through onEdt, while the blocking waits run
 * on the test thread.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.ui.NewFIAProjectPanel;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;

/**
 * FIA started once through its own main, with a study made from File > New; one test per FIA job,
 * each driving FIA's menus on input it makes.
 */
public class FiaJobsTest
{
	/**
	 * One temporary folder for the whole class, so every name given to newFolder in this file is
	 * different.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	/**
	 * The Jobs study's directory, set once before any test runs.
	 */
	static File _studyDir;

	@BeforeClass
	public static void startFiaAndMakeAStudy() throws Exception
	{
		// An empty argument array starts the normal UI, and waitForFrame blocks until its frame is
		// up, before any menu is clicked.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		_studyDir = _tmp.newFolder("Jobs");
		// If a question is shown before the new-study dialog, it is answered No.
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		// The panel's fields are Swing components, so they are set on the event thread; onEdt
		// hands back the lambda's value, which is why the lambda returns null.
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Jobs");
			panel._fileTxt.setText(_studyDir.getPath());
			// The first RmaJComboBox found in the panel is set to its second entry.
			GuiDriver.find(panel, RmaJComboBox.class, c -> true).setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The name check is what tells the new study apart from whatever project was current
		// before.
		waitFor("new study", () -> "Jobs".equals(Project.getCurrentProject().getName()));
	}

	/** No two items of the Edit or Project menu show the same text. */
	@Test
	public void menuItemsShowTheirOwnTexts() throws Exception
	{
		// The menu bar is walked on the event thread, and only the list of repeated entries comes
		// back to the test thread.
		List<String> repeated = onEdt(() -> {
			List<String> r = new ArrayList<>();
			JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				// Only the top-level Edit and Project menus are checked; their submenus are
				// reached by the recursion in repeatedTexts.
				if ("Edit".equals(bar.getMenu(i).getText()) || "Project".equals(bar.getMenu(i).getText()))
				{
					repeatedTexts(bar.getMenu(i), r);
				}
			}
			return r;
		});
		// The failure message lists each repeat as "Menu > Item", so a failing run names the
		// offending entries.
		assertTrue(repeated.toString(), repeated.isEmpty());
		// The item is found by the class of its action rather than by its text, so this assertion
		// checks the text that action's item shows.
		assertEquals("Edit Time Window...", onEdt(() -> GuiDriver.find(Browser.getBrowserFrame().getJMenuBar(), JMenuItem.class,
				m -> m.getAction() instanceof hec2.fia.ui.action.EditTimeWindowAction).getText()));
	}

	/** The project tree shows its folders, the Maps folder among them, and no manager outside a folder (the study's structure groups, say). */
	@Test
	public void projectTreeHoldsFoldersOnly() throws Exception
	{
		// Only the root's direct children are copied, inside one event-thread call, so the list is
		// a snapshot of the tree's top level.
		List<Object> top = onEdt(() -> new ArrayList<Object>(java.util.Collections.list(((javax.swing.tree.TreeNode) Browser.getBrowserFrame().getProjectTree().getModel().getRoot()).children())));
		// A manager node sitting directly under the root is neither kind of container, so it makes
		// this fail.
		assertTrue(top.toString(), top.stream().allMatch(n -> n instanceof com.rma.ui.AbstractContainerNode || n instanceof com.rma.ui.MapContainerNode));
		assertTrue(top.toString(), top.stream().anyMatch(n -> n instanceof com.rma.ui.MapContainerNode));
	}

	/** S10: Add Internet Map on the Maps folder of a study in UTM writes maps/streetmaps.osm and adds it as the folder's layer. */
	@Test
	public void internetMapAddedFromTheMapsFolder() throws Exception
	{
		// Jobs is saved so that its project file can be reopened once this test has moved on to
		// the Streets study.
		GuiDriver.clickMenu("saveProjectAction");
		File jobs = Project.getCurrentProject().getProjectFile();
		// newStudy returns only once Streets is current, so the popup below acts on the Streets
		// tree.
		Project streets = newStudy("Streets", hec.map.crs.CRS.getDefault().parseWkt(FiaShapefileImportTest.UTM10N));
		clickInTreePopup(com.rma.ui.MapContainerNode.class, "Add Internet Map");
		// The map is added through the popup action, so the test polls until the study holds
		// exactly one map.
		waitFor("internet map", () -> streets.getMaps().size() == 1);
		assertTrue(streets.getMaps().get(0) instanceof hec.map.osm.OsmMapObject);
		assertTrue(new File(streets.getProjectDirectory(), "maps/streetmaps.osm").exists());
		// Any MapNode in the tree counts, because containerOf returns the first node of that class
		// it meets.
		waitFor("its layer in the Maps folder", () -> containerOf(com.rma.ui.MapNode.class) != null);
		// Reopening Jobs restores the study that the other tests expect to be current, whatever
		// order they run in.
		GuiDriver.openFromFileMenu(jobs);
		waitFor("job study reopened", () -> "Jobs".equals(Project.getCurrentProject().getName()));
	}

	/** Project > New > Impact Area Set opens the impact-area import. */
	@Test
	public void newImpactAreaSetFromTheProjectMenuOpensItsImport() throws Exception
	{
		// The menu item is picked by its action name; the test checks only that the import dialog
		// opens.
		GuiDriver.clickMenu("NewImpactAreaSetAction");
		hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel panel = GuiDriver.waitForDialogWith(hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel.class);
		onEdt(() -> {
			// The dialog is disposed rather than answered, so nothing is imported and Jobs is left
			// unchanged.
			SwingUtilities.getWindowAncestor(panel).dispose();
			return null;
		});
	}

	/** F3 global data: Project > Global Data..., base years, monetary units and price indices kept in the study's global data file. */
	@Test
	public void globalDataEditedFromTheProjectMenuIsSaved() throws Exception
	{
		// The action name is used exactly as it is spelled.
		GuiDriver.clickMenu("GlobalDataEdtitorAction");
		// The editor is itself a Window, so it is searched for among the showing windows; the
		// supplier returns null until it appears, which keeps waitFor polling.
		hec2.fia.ui.GlobalDataEditor editor = GuiDriver.waitFor("global data editor", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				if (w instanceof hec2.fia.ui.GlobalDataEditor && w.isShowing())
				{
					return (hec2.fia.ui.GlobalDataEditor) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			List<javax.swing.JTextField> years = new ArrayList<>();
			// The match is on the exact class RmaJTextField, not on its subclasses, and collect
			// keeps component order; the assertions below show the first field holds UrbanDate and
			// the second AgDate.
			collect(editor.getContentPane(), javax.swing.JTextField.class, f -> f.isEnabled() && f.isEditable() && f.getClass() == rma.swing.RmaJTextField.class, years);
			years.get(0).setText("2020");
			years.get(1).setText("2019");
			// The first combo box in the editor is taken to be the monetary units.
			GuiDriver.find(editor.getContentPane(), javax.swing.JComboBox.class, c -> true).setSelectedItem("$1");
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		// The manager is fetched only to learn which file the editor writes.
		hec2.fia.model.GlobalData gd = (hec2.fia.model.GlobalData) Project.getCurrentProject().getManager(hec2.fia.model.GlobalData.NAME, hec2.fia.model.GlobalData.class);
		// The save can finish after the OK click returns, so the file is polled until the new
		// urban date shows up.
		waitFor("saved global data", () -> new String(java.nio.file.Files.readAllBytes(gd.getFile().toPath())).contains("UrbanDate=2020"));
		String saved = new String(java.nio.file.Files.readAllBytes(gd.getFile().toPath()));
		// the price indices shown (1.000 each, as the study has them) are saved as they are
		assertTrue(saved, saved.contains("AgDate=2019") && saved.contains("MonetaryUnits=$1\n") && saved.contains("UrbanPriceIndex=1.0\n") && saved.contains("AgPriceIndex=1.0\n"));
		// A fresh GlobalData reads the same file, which proves the values come back from disk and
		// not from the manager held in memory.
		hec2.fia.model.GlobalData reread = new hec2.fia.model.GlobalData();
		reread.setFile(gd.getFile());
		reread.readData();
		assertEquals("2020", reread.getUrbanDate());
		// "$1" is expected to read back as the value 1.0.
		assertEquals(1.0, reread.getMonetaryUnitsValue(), 0);
	}

	/**
	 * F5: a terrain grid and a depth grid imported from File > Import, their values read back at
	 * points; the terrain's display (its colour contour over its elevations) is saved with it and
	 * its cells are drawn on the map in colours by elevation.
	 */
	@Test
	public void terrainAndDepthGridsImportedFromTheFileMenu() throws Exception
	{
		File dir = _tmp.newFolder("grids");
		File terrain = new File(dir, "terrain.flt");
		// A 2 by 2 grid holding four different values; the reads at (50,50) and (150,150) expect
		// 30 and 20, so the first row of values is the northern one.
		FiaTestData.fltGrid(terrain, 2, 2, 0, 0, 100, new float[] {10, 20, 30, 40});
		File depth = new File(dir, "depth.flt");
		// The depth grid uses the same layout as the terrain grid, with other values.
		FiaTestData.fltGrid(depth, 2, 2, 0, 0, 100, new float[] {1.5f, 0, 2.5f, -9999});

		// The manager is looked up by the file name without ".flt", which gives "terrain".
		hec2.fia.model.TerrainModelManager t = importGrid("ImportTerrainData", terrain, hec2.fia.model.TerrainModelManager.class);
		assertEquals(30f, t.getElevation(new double[] {50}, new double[] {50})[0], 0);
		assertEquals(20f, t.getElevation(new double[] {150}, new double[] {150})[0], 0);
		// Import stores the grid in the study as terrain.tgrid rather than as the .flt it was read
		// from.
		assertTrue(t.getFile().getPath().endsWith("terrain.tgrid") && t.getFile().exists());
		String tgrid = new String(java.nio.file.Files.readAllBytes(t.getFile().toPath()));
		// The contour's bounds, 10.0 and 40.0, are the smallest and largest of the four elevations
		// written above.
		assertTrue(tgrid, tgrid.contains("ColorContour=\"rma.util.TerrainColorContour\" MinValue=\"10.0\" MaxValue=\"40.0\""));
		// shown on the map by the terrain glyph, which draws the grid
		assertEquals(40.0, onEdt(() -> ((hec2.fia.map.ElevationManagerGlyph) Browser.getBrowserFrame().getMapPanel().findGlyphForMapObject(t)).getMaximumElevation()), 0);
		// mapShowing opens the terrain in a map window if it is not shown yet, and waits for the
		// paint to finish, so the pixels read below are final.
		hec.map.MapPanel map = mapShowing(t);
		java.util.Set<java.awt.Color> shades = new HashSet<>();
		// One point at the centre of each 100-unit cell: north-west, north-east, south-west and
		// south-east.
		for (double[] p : new double[][] {{50, 150}, {150, 150}, {50, 50}, {150, 50}})
		{
			shades.add(GuiDriver.mapPixel(map, at(map, p[0], p[1])));
		}
		// Four different elevations must come out as four different colours; any two cells painted
		// alike shrink the set.
		assertEquals(shades.toString(), 4, shades.size());

		// The depth grid is looked up by the name "depth".
		hec2.fia.model.InnundationManager d = importGrid("ImportInundationData", depth, hec2.fia.model.InnundationManager.class);
		assertEquals(2.5f, d.getElevation(new double[] {50}, new double[] {50})[0], 0);
		assertEquals(1.5f, d.getElevation(new double[] {150}, new double[] {50})[0], 0);
		// The depth grid is stored as depth.depthgrid.
		assertTrue(d.getFile().getPath().endsWith("depth.depthgrid") && d.getFile().exists());
	}

	/** F3: Delete All of the occupancy types' popup empties them; Import From Existing brings them back from another study's occtype.dbf. */
	@Test
	public void occupancyTypesDeletedAndImportedFromAnotherStudyInTheProjectTree() throws Exception
	{
		// Both managers are fetched by the names the study gives them.
		hec2.fia.model.OccupancyTypeManager om = (hec2.fia.model.OccupancyTypeManager) Project.getCurrentProject().getManager("OccupancyTypeManager", hec2.fia.model.OccupancyTypeManager.class);
		hec2.fia.model.DamageCategoryManager dcm = (hec2.fia.model.DamageCategoryManager) Project.getCurrentProject().getManager("Damage Category", hec2.fia.model.DamageCategoryManager.class);
		File other = _tmp.newFolder("otherStudyInventory");
		// The types and the category are added and saved on the event thread, and then every file
		// beside the occupancy-type file is copied, so the other study's folder holds occtype.dbf
		// along with the files next to it.
		onEdt(() -> {
			om.addNewObject(om.newDataObject("RES1", "residential"));
			om.addNewObject(om.newDataObject("COM1", "commercial"));
			dcm.addNewObject(dcm.newDataObject("Residential", ""));
			om.saveData();
			dcm.saveData();
			for (File f : om.getFile().getParentFile().listFiles())
			{
				// Files.copy throws if the target already exists, so "other" has to be a new
				// folder.
				java.nio.file.Files.copy(f.toPath(), new File(other, f.getName()).toPath());
			}
			return null;
		});
		// The popup item is picked by the class of its action, not by its text.
		clickInTreePopup(hec2.fia.ui.occupancytype.OccupancyTypeNode.class, hec2.fia.action.DeleteAllOccupancyTypesAction.class);
		// The Delete All confirmation is answered Yes, or nothing is deleted.
		GuiDriver.clickInDialog("Yes");
		waitFor("all deleted", () -> om.getObjects().length == 0);
		clickInTreePopup(hec2.fia.ui.occupancytype.OccupancyTypeNode.class, hec2.fia.ui.occupancytype.ImportExistingOccupancyTypeAction.class);
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			// The copy of occtype.dbf is picked, so the import reads the saved state from before
			// the delete.
			fc.setSelectedFile(new File(other, "occtype.dbf"));
			fc.approveSelection();
			return null;
		});
		waitFor("imported", () -> om.getObjects().length == 2);
		assertTrue(om.getObject("RES1") != null && om.getObject("COM1") != null);
		// The category comes back under the name "Residential Imported" rather than "Residential".
		assertTrue(dcm.getObject("Residential Imported") != null);
	}

	/** File > Import > the grid action: picks the grid, keeps its format, gives the manager made for it. */
	static <M> M importGrid(String action, File grid, Class<M> managerClass) throws Exception
	{
		// The action name picks the kind of grid, and with it the manager class the caller gets
		// back.
		GuiDriver.clickMenu(action);
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(grid);
			fc.approveSelection();
			return null;
		});
		// The question asked after the pick is answered No, which is what the doc comment means by
		// keeping the grid's format.
		GuiDriver.clickInDialog("No");
		// String.replace removes every ".flt" in the name, so "a.flt.flt" would become "a"; the
		// grid files used here have one.
		String name = grid.getName().replace(".flt", "");
		// Casting null gives null, so waitFor keeps polling until the study holds a manager of
		// that name and class.
		return waitFor("grid " + name, () -> managerClass.cast(Project.getCurrentProject().getManager(name, managerClass)));
	}

	/** Import of the Impact Areas folder: a polygon shapefile of zones North and South made here, imported as that set. */
	static hec2.fia.model.ImpactAreaSetManager importImpactAreas(String name) throws Exception
	{
		// Each call gets its own unnamed folder, so the sets Zones, Towns and Planning never share
		// a zones.shp.
		File shp = new File(_tmp.newFolder(), "zones.shp");
		// Two polygons whose ZONE attribute holds North and South, in that order.
		FiaTestData.polygonShapefile(shp, "ZONE", new String[] {"North", "South"});
		clickInTreePopup(hec2.fia.ui.impactareas.ImpactAreaDataContainerNode.class, "Import");
		hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel panel = GuiDriver.waitForDialogWith(hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel.class);
		GuiDriver.click(panel, "Select Shapefile");
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(shp);
			fc.approveSelection();
			return null;
		});
		// The attribute list fills only after the shapefile is read, so the wait is for a combo
		// box whose last item is ZONE.
		waitFor("fields", () -> GuiDriver.find(panel, javax.swing.JComboBox.class, c -> c.getItemCount() > 0 && "ZONE".equals(String.valueOf(c.getItemAt(c.getItemCount() - 1)))) != null);
		onEdt(() -> {
			// The same predicate finds the same combo box again, now on the event thread, to
			// select ZONE.
			GuiDriver.find(panel, javax.swing.JComboBox.class, c -> c.getItemCount() > 0 && "ZONE".equals(String.valueOf(c.getItemAt(c.getItemCount() - 1)))).setSelectedItem("ZONE");
			// The first text field that is not a combo box's editor takes the set's name.
			GuiDriver.find(panel, javax.swing.JTextField.class, f -> !(f.getParent() instanceof javax.swing.JComboBox)).setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The new set is found by its name in the current study.
		return waitFor("impact-area set", () -> (hec2.fia.model.ImpactAreaSetManager) Project.getCurrentProject().getManager(name, hec2.fia.model.ImpactAreaSetManager.class));
	}

	/** F6: an impact-area set imported from a polygon shapefile from the Impact Areas folder, with its LifeSim model. */
	@Test
	public void impactAreaSetImportedFromAPolygonShapefileInTheProjectTree() throws Exception
	{
		hec2.fia.model.ImpactAreaSetManager set = importImpactAreas("Zones");
		// The set's area names come out in the shapefile's row order.
		assertEquals(Arrays.asList("North", "South"), Arrays.asList(set.getImpactAreaNames()));
		// The LifeSim model is written next to the set's file and named after the set.
		assertTrue(new File(set.getFile().getParentFile(), "Zones.lifesim").exists());
		assertTrue(onEdt(() -> containerOf(hec2.fia.ui.impactareas.ImpactAreaDataContainerNode.class).getChildCount() == 1));
	}

	/** F8: a watershed configuration made from the Watershed Configuration folder and saved with its high-ground layer. */
	@Test
	public void watershedConfigurationMadeInTheProjectTreeIsSaved() throws Exception
	{
		// This makes Basin only if no other test has made it already.
		makeWatershedConfiguration("Basin");
		hec2.fia.watershedconfiguration.model.WatershedConfiguration wc = (hec2.fia.watershedconfiguration.model.WatershedConfiguration) Project.getCurrentProject()
				.getManager("Basin", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class);
		assertTrue(wc.getFile().exists());
		assertTrue(wc.getDamageTriggerFile().exists());
		// A fresh configuration read from the same file shows that the name and the damage-trigger
		// path were saved, not just held in memory.
		hec2.fia.watershedconfiguration.model.WatershedConfiguration reread = new hec2.fia.watershedconfiguration.model.WatershedConfiguration();
		reread.setFile(wc.getFile());
		reread.readData();
		assertEquals("Basin", reread.getName());
		assertEquals(wc.getDamageTriggerFile().getAbsolutePath(), reread.getDamageTriggerFile().getAbsolutePath());
		assertTrue(onEdt(() -> containerOf(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class).getChildCount() == 1));
	}

	/** A grids-only inundation configuration of that name on the Basin watershed configuration, made with the wizard of the inundation configurations folder. */
	static hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration makeGridsConfiguration(String name) throws Exception
	{
		// The inundation configuration needs a watershed configuration to point at, so Basin is
		// made first if it is missing.
		makeWatershedConfiguration("Basin");
		clickInTreePopup(hec2.fia.inundationConfiguration.nf.ui.InundationConfigurationContainerNode.class, "New");
		hec2.fia.inundationConfiguration.wizard.NameWizardPanel names = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.wizard.NameWizardPanel.class);
		onEdt(() -> {
			// The first text field that is not a combo box's editor is the name; the first combo
			// box picks the configuration type.
			GuiDriver.find(names, javax.swing.JTextField.class, f -> !(f.getParent() instanceof javax.swing.JComboBox)).setText(name);
			GuiDriver.find(names, javax.swing.JComboBox.class, c -> true).setSelectedItem("Grids Only");
			return null;
		});
		GuiDriver.clickInDialog("Next >");
		// The wizard can hold a GridsOnlyPanel before it is shown, so only a showing one counts.
		hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel grids = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel.class, JComponentShowing());
		onEdt(() -> {
			javax.swing.JComboBox<?> wcs = GuiDriver.find(grids, javax.swing.JComboBox.class, c -> true);
			// Index 0 is the first watershed configuration listed; the check below expects Basin.
			wcs.setSelectedIndex(0);
			GuiDriver.find(grids, javax.swing.JCheckBox.class, b -> "Inundation Grid".equals(b.getText())).setSelected(true);
			return null;
		});
		// Finish creates the configuration, and it is then looked up by name.
		GuiDriver.clickInDialog("Finish");
		return waitFor("configuration",
				() -> (hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration) Project.getCurrentProject().getManager(name, hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class));
	}

	/** F9: a grids-only inundation configuration made with the wizard of the inundation configurations folder, saved. */
	@Test
	public void gridsInundationConfigurationMadeWithTheWizard() throws Exception
	{
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration ic = makeGridsConfiguration("Depths");
		assertTrue(ic.getFile().getPath(), ic.getFile().exists() && ic.getFile().getPath().endsWith(".gridsIc"));
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration reread = new hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration();
		reread.setFile(ic.getFile());
		// readData is expected to return true when it reads the file successfully.
		assertTrue(reread.readData());
		assertEquals("Depths", reread.getName());
		// This is the Inundation Grid checkbox that the wizard set.
		assertTrue(reread.useInundationGrid());
		// The saved link to the watershed configuration is compared by its file name only,
		// Basin.watershedconfig.
		assertTrue(reread.getWatershedConfigurationPath().getPath().endsWith("Basin.watershedconfig"));
	}

	/** F10: a warning issuance scenario made from its project-tree folder and saved. */
	@Test
	public void warningIssuanceScenarioMadeInTheProjectTreeIsSaved() throws Exception
	{
		hec2.fia.warningissuance.model.WarningIssuanceManager wi = makeWarningIssuance("Sirens");
		// The scenario's file may be written after the manager is registered, so the file's
		// existence is polled.
		waitFor("saved", () -> wi.getFile().exists());
		hec2.fia.warningissuance.model.WarningIssuanceManager reread = new hec2.fia.warningissuance.model.WarningIssuanceManager();
		reread.setFile(wi.getFile());
		assertTrue(reread.readData());
		assertEquals("Sirens", reread.getName());
		// The description typed in makeWarningIssuance comes back from the file.
		assertEquals("sirens at the levee", reread.getDescription());
		assertTrue(onEdt(() -> containerOf(hec2.fia.warningissuance.nf.ui.WarningIssuanceContainerNode.class).getChildCount() == 1));
	}

	/** A warning issuance scenario of that name (All Structures), made from its project-tree folder. */
	static hec2.fia.warningissuance.model.WarningIssuanceManager makeWarningIssuance(String name) throws Exception
	{
		clickInTreePopup(hec2.fia.warningissuance.nf.ui.WarningIssuanceContainerNode.class, "New");
		hec2.fia.warningissuance.ui.WarningIssuancePanel panel = GuiDriver.waitForDialogWith(hec2.fia.warningissuance.ui.WarningIssuancePanel.class);
		onEdt(() -> {
			List<javax.swing.JTextField> fields = new ArrayList<>();
			// Only the text fields with 30 columns are collected, in component order; the first
			// holds the name and the second the description.
			collect(panel, javax.swing.JTextField.class, f -> f.getColumns() == 30, fields);
			fields.get(0).setText(name);
			fields.get(1).setText("sirens at the levee");
			return null;
		});
		GuiDriver.click(panel, "OK");
		return waitFor("scenario",
				() -> (hec2.fia.warningissuance.model.WarningIssuanceManager) Project.getCurrentProject().getManager(name, hec2.fia.warningissuance.model.WarningIssuanceManager.class));
	}

	/** File > New study of that name beside the job study (in that coordinate system, if any); gives it once it is current. */
	static Project newStudy(String name, hec.map.crs.CoordinateReferenceSystem crs) throws Exception
	{
		// The folder is named after the study, so each study name can be used once per run.
		File dir = _tmp.newFolder(name);
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText(name);
			panel._fileTxt.setText(dir.getPath());
			// A null system is passed straight to the panel, as the Target study does.
			panel.setCoordinateReferenceSystem(crs);
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The supplier returns null until a study of that name is current, and only then hands it
		// back.
		return waitFor("study " + name, () -> name.equals(Project.getCurrentProject().getName()) ? Project.getCurrentProject() : null);
	}

	/** F12: an alternative imported from another study (Import of the Alternatives folder) comes with the impact-area set, inundation configuration and (All Structures) warning issuance it uses, and that study's coordinate system. */
	@Test
	public void alternativeImportedFromAnotherStudyBringsWhatItUses() throws Exception
	{
		// Jobs is saved so it can be reopened at the end.
		GuiDriver.clickMenu("saveProjectAction");
		File jobs = Project.getCurrentProject().getProjectFile();
		// Source is made in the coordinate system FiaShapefileImportTest.UTM10N, which the Target
		// study should later take over.
		newStudy("Source", hec.map.crs.CRS.getDefault().parseWkt(FiaShapefileImportTest.UTM10N));
		importImpactAreas("Towns");
		makeGridsConfiguration("Levels");
		makeWarningIssuance("Horns");
		// The alternative is built from the three pieces made just above in Source.
		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class);
		onEdt(() -> {
			((javax.swing.JTextField) FiaShapefileImportTest.field(alt, "mAlternativeNameTextField")).setText("Base");
			FiaShapefileImportTest.select((javax.swing.JComboBox) FiaShapefileImportTest.field(alt, "mImpactAreaSetComboBox"), "Towns");
			FiaShapefileImportTest.select((javax.swing.JComboBox) FiaShapefileImportTest.field(alt, "mInundationConfigurationComboBox"), "Levels");
			FiaShapefileImportTest.select((javax.swing.JComboBox) FiaShapefileImportTest.field(alt, "mWarningIssuanceComboBox"), "Horns");
			return null;
		});
		GuiDriver.click(alt, "OK");
		// the warning that the scenario goes unused without a structure inventory
		GuiDriver.click(GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class), "OK");
		// waitFor stops as soon as the supplier returns a non-null manager.
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Base", hec2.fia.alternative.model.Alternative.class));
		// Source is saved so its project file on disk holds the alternative that Target imports.
		GuiDriver.clickMenu("saveProjectAction");
		File source = Project.getCurrentProject().getProjectFile();

		// Target gets no coordinate system, so the system's name checked at the end can only come
		// from Source.
		Project target = newStudy("Target", null);
		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "Import");
		hec2.fia.alternative.aimport.ui.ImportAlternativePanel panel = GuiDriver.waitForDialogWith(hec2.fia.alternative.aimport.ui.ImportAlternativePanel.class);
		// Source's saved project file is chosen as the study to import from.
		GuiDriver.click(panel, "Select/Add Project");
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(source);
			fc.approveSelection();
			return null;
		});
		javax.swing.JTable table = GuiDriver.find(panel, javax.swing.JTable.class, t -> true);
		// The study list fills once the chosen file has been read.
		waitFor("source study listed", () -> table.getRowCount() == 1);
		onEdt(() -> {
			assertEquals("Source", table.getValueAt(0, 0));
			// Column 1 is edited through its combo box and set to its first entry, Source's only
			// alternative.
			table.editCellAt(0, 1);
			((javax.swing.JComboBox) table.getEditorComponent()).setSelectedItem(((javax.swing.JComboBox) table.getEditorComponent()).getItemAt(0));
			// stopCellEditing commits the choice to the table model; without it the choice would
			// stay in the editor.
			table.getCellEditor().stopCellEditing();
			// The row is selected so that Edit Alternative Specifications acts on it.
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		GuiDriver.click(panel, "Edit Alternative Specifications");
		hec2.fia.alternative.aimport.ui.AlternativeOptionsPanel options = GuiDriver.waitForDialogWith(hec2.fia.alternative.aimport.ui.AlternativeOptionsPanel.class);
		// Copy Projection is expected to be ticked already, without the test touching it.
		assertTrue(onEdt(() -> GuiDriver.find(options, javax.swing.JCheckBox.class, b -> "Copy Projection".equals(b.getText())).isSelected()));
		GuiDriver.click(options, "OK");
		GuiDriver.click(panel, "Import Alternatives");
		hec2.fia.alternative.model.Alternative imported = waitFor("imported alternative",
				() -> (hec2.fia.alternative.model.Alternative) target.getManager("Base", hec2.fia.alternative.model.Alternative.class));
		// Column 2 reaching 100 marks the end of the import, after which the copied pieces are
		// checked.
		waitFor("import done", () -> Integer.valueOf(100).equals(table.getValueAt(0, 2)));
		hec2.fia.model.ImpactAreaSetManager towns = (hec2.fia.model.ImpactAreaSetManager) target.getManager("Towns", hec2.fia.model.ImpactAreaSetManager.class);
		// The set's file lies under Target's directory, so it was copied into Target rather than
		// left pointing into Source.
		assertTrue(towns.getFile().getAbsolutePath().startsWith(new File(target.getProjectDirectory()).getAbsolutePath()));
		// The imported alternative points at the copy in Target.
		assertEquals(towns.getFile().getAbsolutePath(), imported.getImpactAreaSetPath().getAbsolutePath());
		assertEquals(Arrays.asList("North", "South"), Arrays.asList(towns.getImpactAreaNames()));
		assertTrue(target.getManager("Levels", hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class) != null);
		hec2.fia.warningissuance.model.WarningIssuanceManager horns = (hec2.fia.warningissuance.model.WarningIssuanceManager) target.getManager("Horns", hec2.fia.warningissuance.model.WarningIssuanceManager.class);
		assertEquals(horns.getFile().getAbsolutePath(), imported.getWarningIssuancePath().getAbsolutePath());
		// Target had no coordinate system before, so this name shows the projection was copied
		// from Source.
		assertEquals("WGS_1984_UTM_Zone_10N", target.getCoordinateReferenceSystem().getName());
		GuiDriver.click(panel, "Close");
		// Jobs is reopened so later tests find it current.
		GuiDriver.openFromFileMenu(jobs);
		waitFor("job study reopened", () -> "Jobs".equals(Project.getCurrentProject().getName()));
	}

	/** Waits for the end of the compute of that simulation in its compute progress dialog; closes the dialog and gives the messages it showed. */
	static String computed(String simulation) throws Exception
	{
		// A dialog counts only when it is showing, its title is "Compute " followed by the
		// simulation's name, and its compute result is non-null, so the wait ends when that
		// compute has finished.
		com.rma.editors.ComputeProgressDialog dialog = waitFor("compute of " + simulation, () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				if (w instanceof com.rma.editors.ComputeProgressDialog && w.isShowing() && ("Compute " + simulation).equals(((com.rma.editors.ComputeProgressDialog) w).getTitle())
						&& ((com.rma.editors.ComputeProgressDialog) w).getComputeResult() != null)
				{
					return (com.rma.editors.ComputeProgressDialog) w;
				}
			}
			return null;
		});
		// The messages are read before closeCancelAction closes the dialog.
		return onEdt(() -> {
			String messages = dialog.getMessages();
			dialog.closeCancelAction();
			return messages;
		});
	}

	/**
	 * A predicate that is true for components that are showing, generic so it fits whatever
	 * component type the caller asks for.
	 */
	static <C extends java.awt.Component> java.util.function.Predicate<C> JComponentShowing()
	{
		return c -> c.isShowing();
	}

	/**
	 * Several tests need Basin; whichever runs first makes it, and the check below makes later
	 * calls return at once.
	 */
	static void makeWatershedConfiguration(String name) throws Exception
	{
		if (Project.getCurrentProject().getManager(name, hec2.fia.watershedconfiguration.model.WatershedConfiguration.class) != null)
		{
			return;
		}
		clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel panel = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class);
		onEdt(() -> {
			// The first editable text field that is not a combo box's editor takes the name.
			GuiDriver.find(panel, javax.swing.JTextField.class, f -> f.isEditable() && !(f.getParent() instanceof javax.swing.JComboBox)).setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("watershed configuration", () -> Project.getCurrentProject().getManager(name, hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));
	}

	/** The project tree's folder of that class. */
	static javax.swing.tree.DefaultMutableTreeNode containerOf(Class<?> cls)
	{
		// The search covers the whole tree and returns the first node of the class that
		// depthFirstEnumeration meets, or null if there is none.
		javax.swing.JTree tree = Browser.getBrowserFrame().getProjectTree();
		// The root is cast to DefaultMutableTreeNode, so the tree model's nodes must be of that
		// type.
		java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object n = e.nextElement();
			if (cls.isInstance(n))
			{
				return (javax.swing.tree.DefaultMutableTreeNode) n;
			}
		}
		return null;
	}

	/** Right-clicks the tree node of that class and clicks the popup item whose text starts with the text. */
	static void clickInTreePopup(Class<?> nodeClass, String text) throws Exception
	{
		// The cast to Object sends the call to the general overload; without it the String
		// overload would call itself forever.
		clickInTreePopup(nodeClass, (Object) text);
	}

	/** Right-clicks the tree node of that class and clicks the popup item whose text starts with the text, or whose action is of that class. */
	static void clickInTreePopup(Class<?> nodeClass, Object textOrAction) throws Exception
	{
		// A Class matches items whose action is an instance of it; any other value is a text
		// prefix, and items with null text never match.
		java.util.function.Predicate<javax.swing.JMenuItem> p = textOrAction instanceof Class ? x -> ((Class<?>) textOrAction).isInstance(x.getAction())
				: x -> x.getText() != null && x.getText().startsWith((String) textOrAction);
		// The whole sequence of finding the node, pressing, and searching for the item runs again
		// on each poll, so a node still being added, or a popup not shown yet, is retried.
		javax.swing.JMenuItem item = waitFor("popup item " + textOrAction, () -> {
			javax.swing.JTree tree = Browser.getBrowserFrame().getProjectTree();
			javax.swing.tree.DefaultMutableTreeNode node = containerOf(nodeClass);
			javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(node.getPath());
			// The parent is expanded so the node gets bounds; getPathBounds gives null for a row
			// that is not visible.
			tree.expandPath(path.getParentPath());
			tree.scrollPathToVisible(path);
			java.awt.Rectangle r = tree.getPathBounds(path);
			// A right-button press flagged as a popup trigger, 5 pixels inside the node's bounds,
			// is handed straight to the tree's mouse listeners rather than sent through the event
			// queue.
			java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : tree.getMouseListeners())
			{
				l.mousePressed(e);
			}
			// The popup can be its own window, so every showing window is searched for a matching
			// item.
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				javax.swing.JMenuItem m = w.isShowing() ? GuiDriver.find(w, javax.swing.JMenuItem.class, p) : null;
				if (m != null)
				{
					return m;
				}
			}
			// Otherwise the popup menus on the current menu selection path are checked, looking
			// only at their direct children.
			javax.swing.MenuElement[] path2 = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
			for (javax.swing.MenuElement me : path2)
			{
				if (me instanceof javax.swing.JPopupMenu)
				{
					for (java.awt.Component c : ((javax.swing.JPopupMenu) me).getComponents())
					{
						if (c instanceof javax.swing.JMenuItem && p.test((javax.swing.JMenuItem) c))
						{
							return (javax.swing.JMenuItem) c;
						}
					}
				}
			}
			return null;
		});
		// invokeLater runs the click on the event thread and keeps this thread from blocking when
		// the item opens a modal dialog.
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Walks the tree depth first in component order, adding a parent before its children, so
	 * callers that index into the list rely on that order.
	 */
	static <C> void collect(java.awt.Container c, Class<C> cls, java.util.function.Predicate<C> p, List<C> out)
	{
		for (Component k : c.getComponents())
		{
			// A match is still searched inside, so matches nested in other matches are also added.
			if (cls.isInstance(k) && p.test(cls.cast(k)))
			{
				out.add(cls.cast(k));
			}
			if (k instanceof java.awt.Container)
			{
				collect((java.awt.Container) k, cls, p, out);
			}
		}
	}

	/**
	 * Each menu keeps its own seen set, so the same text in two different submenus is not counted
	 * as a repeat.
	 */
	private static void repeatedTexts(JMenu menu, List<String> repeated)
	{
		HashSet<String> seen = new HashSet<>();
		for (Component c : menu.getMenuComponents())
		{
			// HashSet.add returns false for text already seen; two items with null text also count
			// as a repeat.
			if (c instanceof JMenuItem && !seen.add(((JMenuItem) c).getText()))
			{
				repeated.add(menu.getText() + " > " + ((JMenuItem) c).getText());
			}
			// A JMenu is also a JMenuItem, so a submenu's own text is checked among its siblings
			// before its items are checked.
			if (c instanceof JMenu)
			{
				repeatedTexts((JMenu) c, repeated);
			}
		}
	}

	/** F7: a stream alignment imported from its folder's popup, emptied by its own popup's Clear. */
	@Test
	public void streamAlignmentClearedFromItsPopup() throws Exception
	{
		// A line shapefile with two lines and a NAME column holding A and B.
		File stream = FiaShapefileImportTest.shapefile(_tmp.newFolder("spur"), "spur", 3, null, new String[] {"LINESTRING(0 0, 50 0)", "LINESTRING(50 0, 90 30)"},
				Arrays.asList(new org.geotools.data.shapefile.shp.ShapefileFormat.Column("NAME", 'C', 16, 0)), new Object[] {"A"}, new Object[] {"B"});
		com.rma.model.StreamAlignmentContainer spur = FiaInundationTest.importStreamAlignment("Spur", stream);
		assertEquals(2, spur.getElementVector().size());

		// FiaInundationTest's form of the popup click finds the node through a supplier.
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(spur), "Clear");
		GuiDriver.clickInDialog("Yes");
		// Clear runs after the Yes, so the emptied alignment is polled for.
		waitFor("cleared", () -> spur.getElementVector().isEmpty());
		// Clear leaves the alignment marked as modified and not yet saved.
		assertTrue(spur.isModified());
	}

	/** The active map window's panel, showing those managers (each not shown there opened with Open of its tree node). */
	static hec.map.MapPanel mapShowing(Object... managers) throws Exception
	{
		for (Object manager : managers)
		{
			// A manager is opened from its tree node only when no map window is active or the
			// active one does not hold it, so repeated calls do not open it twice.
			if (onEdt(() -> Browser.getBrowserFrame().getActiveMapWindow() == null || !Browser.getBrowserFrame().getActiveMapWindow().containsMapObject(manager)))
			{
				FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(manager), "Open");
			}
		}
		// The window counts only once it has a glyph for every manager passed in.
		com.rma.client.MapSchematic ms = waitFor("map of " + Arrays.asList(managers), () -> {
			com.rma.client.MapSchematic active = Browser.getBrowserFrame().getActiveMapWindow();
			return active != null && Arrays.stream(managers).allMatch(m -> active.getMapPanel().findGlyphForMapObject(m) != null) ? active : null;
		});
		onEdt(() -> {
			// A fixed 700 by 500 size keeps world-to-pixel positions and the captured box sizes
			// the same from run to run.
			ms.setBounds(0, 0, 700, 500);
			ms.validate();
			// The extents are updated and the paint awaited before the panel is returned, so the
			// pixels read afterwards are final.
			ms.getMapPanel().updateExtents();
			ms.getMapPanel().waitforPaintComplete();
			return null;
		});
		return ms.getMapPanel();
	}

	/** The map's point of a world point. */
	static hec.map.LocalPt at(hec.map.MapPanel map, double e, double n) throws Exception
	{
		// The conversion uses the panel's current scale, so it holds only until the map is resized
		// or zoomed.
		return onEdt(() -> map.scale().wp2lp(new hec.map.WorldPt(e, n)));
	}

	/** A mouse event on the map's canvas (button 1 or 3, with extra modifiers), as its listeners get it from a user. */
	static void mouse(hec.map.MapPanel map, int id, hec.map.LocalPt p, int button, int clicks, int modifiers) throws Exception
	{
		onEdt(() -> {
			java.awt.Component canvas = map.viewport();
			// Only presses and drags get a button-down mask, BUTTON3_DOWN_MASK for button 3 and
			// BUTTON1_DOWN_MASK otherwise; releases and clicks carry just the given modifiers.
			int down = id == java.awt.event.MouseEvent.MOUSE_PRESSED || id == java.awt.event.MouseEvent.MOUSE_DRAGGED ? (button == 3 ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : java.awt.event.InputEvent.BUTTON1_DOWN_MASK) : 0;
			// Only a button-3 press is flagged as a popup trigger, and drag events carry button 0.
			canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, id, System.currentTimeMillis(), modifiers | down, p.x, p.y, clicks,
					button == 3 && id == java.awt.event.MouseEvent.MOUSE_PRESSED, id == java.awt.event.MouseEvent.MOUSE_DRAGGED ? 0 : button));
			return null;
		});
	}

	/** A click (press, release, click) of that button at the point. */
	static void click(hec.map.MapPanel map, hec.map.LocalPt p, int button, int clicks, int modifiers) throws Exception
	{
		// The three events go out in the order a real click produces; clicks set to 2 on the last
		// sequence makes it a double click.
		mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, p, button, clicks, modifiers);
		mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, p, button, clicks, modifiers);
		mouse(map, java.awt.event.MouseEvent.MOUSE_CLICKED, p, button, clicks, modifiers);
	}

	/** Selects the map tool whose button shows that tooltip. */
	static void selectTool(hec.map.MapPanel map, String tip) throws Exception
	{
		onEdt(() -> {
			// The tooltip has to match exactly, and the toggle is clicked on the event thread.
			GuiDriver.find(map, javax.swing.JToggleButton.class, b -> tip.equals(b.getToolTipText())).doClick();
			return null;
		});
	}

	/** Clicks the item of that text in the popup menu shown (or one of its submenus). */
	static void clickPopupItem(String text) throws Exception
	{
		// GuiDriver.find searches each popup on the selection path, so items inside submenus are
		// found as well.
		JMenuItem item = waitFor("popup item " + text, () -> {
			for (javax.swing.MenuElement me : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
			{
				JMenuItem m = me instanceof javax.swing.JPopupMenu ? GuiDriver.find((javax.swing.JPopupMenu) me, JMenuItem.class, i -> text.equals(i.getText())) : null;
				if (m != null)
				{
					return m;
				}
			}
			return null;
		});
		onEdt(() -> {
			// The selection path is cleared first so the popup closes before the item's action
			// runs.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		// Clicking later on the event thread keeps this thread free if the item opens a modal
		// dialog.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** F6 on the map: right-click an impact area (Pointer, then the Emergency Planning Zone Tool) -> Edit Emergency Planning Zones... opens the editor at that zone. */
	@Test
	public void emergencyPlanningZonesEditedFromTheImpactAreaOnTheMap() throws Exception
	{
		hec2.fia.model.ImpactAreaSetManager set = importImpactAreas("Planning");
		hec.map.MapPanel map = mapShowing(set);
		// A right press at world point (50,50) is expected to land in the North zone.
		mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, at(map, 50, 50), 3, 1, 0);
		clickPopupItem("Edit Emergency Planning Zones...");
		hec2.fia.editors.ImpactAreaDlg dlg = waitFor("zone editor", () -> FiaShapefileImportTest.showing(hec2.fia.editors.ImpactAreaDlg.class));
		assertEquals("North", onEdt(() -> ((javax.swing.JComboBox) FiaShapefileImportTest.field(dlg, "cmbDmgReach")).getSelectedItem()));
		onEdt(() -> {
			// The dialog is hidden, not disposed, because the same dialog object is expected to
			// show again for the second zone.
			dlg.setVisible(false);
			return null;
		});

		selectTool(map, "Emergency Planning Zone Tool");
		// Selecting the tool's button is expected to install an ImpactAreaMouseAdapter as the map
		// tool.
		assertTrue(onEdt(() -> map.getMapTool()) instanceof ImpactAreaMouseAdapter);
		// A right press at world point (150,20) is expected to land in the South zone.
		mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, at(map, 150, 20), 3, 1, 0);
		clickPopupItem("Edit Emergency Planning Zones...");
		// Both conditions are read on each poll, because the dialog can show before its zone is
		// selected.
		waitFor("zone editor at South", () -> dlg.isShowing() && "South".equals(((javax.swing.JComboBox) FiaShapefileImportTest.field(dlg, "cmbDmgReach")).getSelectedItem()));
		onEdt(() -> {
			// Dispose this time, since the dialog is not used again.
			dlg.dispose();
			return null;
		});
	}

	/** F5 on the map: the grid query tool clicked on a cell shows a box with the name and value of each grid with data there. */
	@Test
	public void gridValuesShownWhereTheGridQueryToolClicks() throws Exception
	{
		File dir = _tmp.newFolder("query");
		File ground = new File(dir, "ground.flt");
		// Both grids sit with origin (1000,1000) and 100-unit cells; the north-west cell holds
		// 1234.5 in ground and 7.5 in flood.
		FiaTestData.fltGrid(ground, 2, 2, 1000, 1000, 100, new float[] {1234.5f, 20, 30, 40});
		File flood = new File(dir, "flood.flt");
		// The flood grid's north-east cell holds -9999, and the query there expects ground alone.
		FiaTestData.fltGrid(flood, 2, 2, 1000, 1000, 100, new float[] {7.5f, -9999, 2, 3});
		hec2.fia.model.TerrainModelManager t = importGrid("ImportTerrainData", ground, hec2.fia.model.TerrainModelManager.class);
		hec2.fia.model.InnundationManager d = importGrid("ImportInundationData", flood, hec2.fia.model.InnundationManager.class);
		hec.map.MapPanel map = mapShowing(t, d);
		// The tooltip is taken from ElevationAdapter's own button strings, so the right button is
		// found whatever its tip says.
		selectTool(map, hec2.fia.map.ElevationAdapter.buildDefaultButtonGifStrings().toolTipText.toString());
		assertTrue(onEdt(() -> map.getMapTool()) instanceof hec2.fia.map.ElevationAdapter);
		// the north-west cell: both grids; the north-east one: the terrain only
		assertEquals(tipSize(map, "ground", "1234.5", "flood", "7.5"), queryBox(map, at(map, 1050, 1150)));
		assertEquals(tipSize(map, "ground", "20"), queryBox(map, at(map, 1150, 1150)));
	}

	/** F8 on the map: with the High Ground Tool a Ctrl+click, two clicks and a double click draw a high-ground polygon, saved in the configuration's damage-trigger shapefile; its popup's Delete takes it out. */
	@Test
	public void highGroundPolygonDrawnOnTheMapIsSaved() throws Exception
	{
		makeWatershedConfiguration("Basin");
		hec2.fia.watershedconfiguration.model.WatershedConfiguration wc = (hec2.fia.watershedconfiguration.model.WatershedConfiguration) Project.getCurrentProject()
				.getManager("Basin", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class);
		hec.map.MapPanel map = mapShowing(wc);
		selectTool(map, "High Ground Tool");
		assertTrue(onEdt(() -> map.getMapTool()) instanceof hec2.fia.watershedconfiguration.map.HighGroundMouseAdapter);
		// Three corners in pixels; each is turned into world coordinates before the clicks, to
		// give the expected ring.
		hec.map.LocalPt[] corners = {new hec.map.LocalPt(100, 100), new hec.map.LocalPt(300, 120), new hec.map.LocalPt(200, 300)};
		List<String> expected = new ArrayList<>();
		for (hec.map.LocalPt c : corners)
		{
			hec.map.WorldPt w = onEdt(() -> map.scale().lp2wp(c));
			// Four decimals keep rounding differences from failing the comparison with the saved
			// coordinates.
			expected.add(String.format("%.4f %.4f", w.e, w.n));
		}
		// The first corner is clicked with Ctrl held, then the second and third with single
		// clicks, and a double click on the third corner ends the polygon.
		click(map, corners[0], 1, 1, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		click(map, corners[1], 1, 1, 0);
		click(map, corners[2], 1, 1, 0);
		click(map, corners[2], 1, 2, 0);
		// The supplier hands back the feature list only once it holds exactly one polygon.
		List<hec2.fia.watershedconfiguration.model.HighGroundFeature> drawn = waitFor("high ground", () -> wc.getHighGroundFeatures().size() == 1 ? wc.getHighGroundFeatures() : null);
		List<String> ring = new ArrayList<>();
		for (com.vividsolutions.jts.geom.Coordinate c : drawn.get(0).getGeometry().getCoordinates())
		{
			ring.add(String.format("%.4f %.4f", c.x, c.y));
		}
		// A closed ring repeats its first point, so three distinct coordinates that all match the
		// expected corners mean a triangle on exactly those corners.
		assertTrue(ring + " " + expected, ring.containsAll(expected) && new HashSet<>(ring).size() == 3);

		// its popup, where it is now drawn
		hec.map.LocalPt inside = onEdt(() -> {
			// The polygon's centroid lies inside the triangle, so a right press there reaches the
			// feature's own popup.
			com.vividsolutions.jts.geom.Point c = drawn.get(0).getGeometry().getCentroid();
			return map.scale().wp2lp(new hec.map.WorldPt(c.getX(), c.getY()));
		});
		mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, inside, 3, 1, 0);
		clickPopupItem("Delete");
		waitFor("deleted", () -> wc.getHighGroundFeatures().isEmpty());
	}

	/** The size of the value box the grid query tool draws for those names and values (as it sizes it). */
	static java.awt.Dimension tipSize(hec.map.MapPanel map, String... namesAndValues) throws Exception
	{
		return onEdt(() -> {
			// The viewport's Graphics provides the same font metrics the tool measures with; it is
			// disposed after use because getGraphics makes a new context.
			java.awt.Graphics g = ((java.awt.Component) map.viewport()).getGraphics();
			java.awt.FontMetrics bold = g.getFontMetrics(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
			java.awt.FontMetrics plain = g.getFontMetrics(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
			int w = 0, h = 0;
			for (int i = 0; i < namesAndValues.length; i += 2)
			{
				java.awt.geom.Rectangle2D n = bold.getStringBounds(namesAndValues[i], g), v = plain.getStringBounds(namesAndValues[i + 1], g);
				// For each pair, width is the bold name plus the plain value plus 2, and height is
				// the taller of the two; the box keeps the largest of each. For example, a name
				// 40.3 wide and a value 20.1 wide round up to 41 + 21 + 2 = 64.
				w = Math.max(w, (int) Math.ceil(n.getWidth()) + (int) Math.ceil(v.getWidth()) + 2);
				h = Math.max(h, Math.max((int) Math.ceil(n.getHeight()), (int) Math.ceil(v.getHeight())));
			}
			g.dispose();
			// Adds 12 to the width and 8 plus one line of h + 2 per pair to the height; one pair
			// with w 64 and h 14 gives 76 by 24.
			return new java.awt.Dimension(12 + w, 8 + namesAndValues.length / 2 * (h + 2));
		});
	}

	/** Clicks the map there and gives the size of the black-edged box drawn from that point, as on the screen (clicked again while a repaint wiped it). */
	static java.awt.Dimension queryBox(hec.map.MapPanel map, hec.map.LocalPt p) throws Exception
	{
		// Robot reads real screen pixels, so this needs a visible desktop.
		java.awt.Robot robot = new java.awt.Robot();
		for (int tries = 0; tries < 50; tries++)
		{
			onEdt(() -> {
				// The wait for the map's paint and for an idle event queue comes before the click,
				// so a pending repaint does not erase the box after it is drawn.
				map.waitforPaintComplete();
				return null;
			});
			robot.waitForIdle();
			mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, p, 1, 1, 0);
			mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, p, 1, 1, 0);
			java.awt.Point o = onEdt(() -> ((java.awt.Component) map.viewport()).getLocationOnScreen());
			// The capture starts at the clicked point on screen and is 300 by 200 pixels, large
			// enough for the boxes compared here.
			java.awt.image.BufferedImage img = robot.createScreenCapture(new java.awt.Rectangle(o.x + p.x, o.y + p.y, 300, 200));
			int w = 0, h = 0;
			// Counts the black pixels along the top edge from x = 1, with alpha masked off; a
			// black edge from x 0 to 75 gives w = 75.
			while (w + 1 < img.getWidth() && (img.getRGB(w + 1, 0) & 0xffffff) == 0)
			{
				w++;
			}
			// The height is counted the same way down the left edge.
			while (h + 1 < img.getHeight() && (img.getRGB(0, h + 1) & 0xffffff) == 0)
			{
				h++;
			}
			// Both sides must exceed 10 pixels, so a stray dark pixel or a grid line is not taken
			// for the box; otherwise the click is tried again.
			if (w > 10 && h > 10)
			{
				return new java.awt.Dimension(w, h);
			}
		}
		// Fifty tries without a box end the test.
		throw new AssertionError("no value box at " + p.x + "," + p.y);
	}

	/** F7: Export... of a stream alignment's popup writes its reaches, named, as the lines of the shapefile picked. */
	@Test
	public void streamAlignmentExportedFromItsPopup() throws Exception
	{
		// Two lines named Upper and Lower; the second has three vertices.
		File stream = FiaShapefileImportTest.shapefile(_tmp.newFolder("bend"), "bend", 3, null, new String[] {"LINESTRING(0 0, 40 10)", "LINESTRING(40 10, 70 60, 100 60)"},
				Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0)), new Object[] {"Upper"}, new Object[] {"Lower"});
		com.rma.model.StreamAlignmentContainer bend = FiaInundationTest.importStreamAlignment("Bend", stream);
		File out = new File(_tmp.newFolder("export"), "bend-out");
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(bend), "Export");
		// a study with other alignments (another test's) is asked which one first
		javax.swing.JFileChooser fc = waitFor("export's file chooser", () -> {
			javax.swing.JFileChooser chooser = null;
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				chooser = w.isShowing() && chooser == null ? GuiDriver.find(w, javax.swing.JFileChooser.class, x -> true) : chooser;
				javax.swing.JComboBox<?> which = w.isShowing() && GuiDriver.find(w, javax.swing.JOptionPane.class, x -> true) != null ? GuiDriver.find(w, javax.swing.JComboBox.class, x -> true) : null;
				if (which != null)
				{
					FiaInundationTest.select(which, "Bend");
					SwingUtilities.invokeLater(GuiDriver.find(w, javax.swing.AbstractButton.class, x -> "OK".equals(x.getText()))::doClick);
				}
			}
			return chooser;
		});
		onEdt(() -> {
			fc.setSelectedFile(out);
			fc.approveSelection();
			return null;
		});
		// The chosen file has no extension; the export writes it with .shp and .dbf added.
		File shp = new File(out.getPath() + ".shp");
		// The .dbf file's existence is what the test waits for before reading the shapefile.
		waitFor("shapefile", () -> new File(out.getPath() + ".dbf").exists());
		ShapefileFormat.Contents c = ShapefileFormat.read(shp);
		assertEquals(3, c.shapeType);
		assertEquals(2, c.geometries.size());
		// Character fields of a dBase file are padded to their width, so the name is trimmed
		// before it is compared.
		assertEquals("Lower", String.valueOf(c.rows.get(1)[0]).trim());
		// The second vertex of the second line, from LINESTRING(40 10, 70 60, 100 60), has x = 70.
		assertEquals(70, c.geometries.get(1).getCoordinates()[1].x, 1e-6);
	}

	/** F7: Load File... of a stream alignment's popup replaces its reaches by the named lines of the shapefile picked. */
	@Test
	public void streamAlignmentLoadedFromItsPopup() throws Exception
	{
		File dir = _tmp.newFolder("fork");
		List<ShapefileFormat.Column> name = Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0));
		// Fork starts with a single reach, Old.
		com.rma.model.StreamAlignmentContainer fork = FiaInundationTest.importStreamAlignment("Fork",
				FiaShapefileImportTest.shapefile(dir, "fork", 3, null, new String[] {"LINESTRING(0 0, 10 0)"}, name, new Object[] {"Old"}));
		// Three named lines, Stem, North and East, that are to replace Old.
		File lines = FiaShapefileImportTest.shapefile(dir, "forks", 3, null, new String[] {"LINESTRING(0 0, 20 5)", "LINESTRING(20 5, 30 40)", "LINESTRING(20 5, 45 0)"},
				name, new Object[] {"Stem"}, new Object[] {"North"}, new Object[] {"East"});
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(fork), "Load File");
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(lines);
			fc.approveSelection();
			return null;
		});
		// Three reaches show that Old was replaced rather than kept.
		waitFor("reaches loaded", () -> fork.getElementVector().size() == 3);
		hec.model.StreamElement east = (hec.model.StreamElement) fork.getElementVector().get(2);
		assertEquals("East", east.getName());
		// East's second point comes from LINESTRING(20 5, 45 0), so its easting is 45.
		assertEquals(45, ((hec.map.WorldPt) east.getLine().pts.get(1)).e, 1e-6);
		assertTrue(fork.isModified());
	}

	/** Maps > Remove Map Layer takes the layer picked out of the study and leaves the others. */
	@Test
	public void mapLayersRemovedWithRemoveMapLayer() throws Exception
	{
		File dir = _tmp.newFolder("layers");
		List<ShapefileFormat.Column> name = Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 10, 0));
		// A point layer, wells, and a line layer, roads, are added to the study.
		FiaShapefileImportTest.addMap(FiaShapefileImportTest.shapefile(dir, "wells", 1, null, new String[] {"POINT(5 5)"}, name, new Object[] {"W1"}));
		FiaShapefileImportTest.addMap(FiaShapefileImportTest.shapefile(dir, "roads", 3, null, new String[] {"LINESTRING(0 0, 9 9)"}, name, new Object[] {"R1"}));
		GuiDriver.clickMenuPath("Maps", "Remove Map Layer");
		// The dialog is found by its JList, and its title shows it is the Remove Map Layer dialog.
		javax.swing.JList<?> maps = GuiDriver.waitForDialogWith(javax.swing.JList.class);
		assertEquals("Remove Map Layer", onEdt(() -> ((javax.swing.JDialog) SwingUtilities.getWindowAncestor(maps)).getTitle()));
		onEdt(() -> {
			for (int i = 0; i < maps.getModel().getSize(); i++)
			{
				// The index is matched on text containing "wells"; if more than one entry matches,
				// the last one stays selected.
				if (String.valueOf(maps.getModel().getElementAt(i)).contains("wells"))
				{
					maps.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(maps, "OK");
		// Maps are matched by their string form, so a removed layer shows up as no entry
		// containing "wells".
		waitFor("wells removed", () -> Project.getCurrentProject().getMaps().stream().noneMatch(m -> String.valueOf(m).contains("wells")));
		// The roads layer must still be there, so only the picked layer is removed.
		assertTrue(Project.getCurrentProject().getMaps().stream().anyMatch(m -> String.valueOf(m).contains("roads")));
	}

	/** F7: a stream alignment's Clear warning closed from its title bar instead of answered leaves the alignment as it was. */
	@Test
	public void streamAlignmentKeptWhenItsClearWarningIsClosed() throws Exception
	{
		// Two lines named A and B.
		File stream = FiaShapefileImportTest.shapefile(_tmp.newFolder("brook"), "brook", 3, null, new String[] {"LINESTRING(0 0, 40 0)", "LINESTRING(40 0, 70 20)"},
				Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0)), new Object[] {"A"}, new Object[] {"B"});
		com.rma.model.StreamAlignmentContainer brook = FiaInundationTest.importStreamAlignment("Brook", stream);
		assertEquals(2, brook.getElementVector().size());

		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(brook), "Clear");
		// The Clear warning has to be showing before it can be closed unanswered.
		javax.swing.JOptionPane warning = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class);
		// closeMessages closes the warning without clicking any of its buttons.
		GuiDriver.closeMessages();
		waitFor("warning closed", () -> !warning.isShowing());
		// The count is read on the event thread after the warning has gone; both reaches are still
		// there.
		assertEquals(2, (int) onEdt(() -> brook.getElementVector().size()));
	}
}
