package hec2.wat;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.watershed.map.impactArea.ShapeImpactAreaDialog;
import hec.watershed.model.ImpactArea;

import hec2.client.GuiDriver;
import hec2.watershed.model.StudyProject;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WAT started through its own main and a study made (with its stream alignment, one creek): impact areas imported from a
 * polygon shapefile added to its maps (Project>Import>Impact Areas), each on its bank of the creek and shown on it in the
 * configuration editor, then exported to a new shapefile (Project>Export>Impact Areas) with their colour and the export
 * read back (S4).
 */
public class WatImpactAreaShapefileTest
{
	/**
	 * One folder serves the whole class. Each test asks for its folders under names of their own,
	 * because newFolder fails on a name already made.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWat() throws Exception
	{
		// WAT is started once for both tests, so each test makes a study of its own.
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
	}

	@Test
	public void impactAreasAreImportedFromAPolygonShapefileAndExported() throws Exception
	{
		File dir = _tmp.newFolder("studies");
		hec2.wat.model.WatProject study = (hec2.wat.model.WatProject) GuiDriver.newWatStudy(dir, "Areas");
		// a creek flowing north between the two areas
		onEdt(() -> {
			hec.model.StreamPolyLine line = new hec.model.StreamPolyLine();
			// The creek runs at x = 150 from y = -100 to 200. That puts it between North Town (x 0
			// to 100) and South Farm (x 200 to 300), and past both their y spans. Its points go
			// south to north, which decides which side is the left bank.
			line.pts.add(new hec.map.WorldPt(150, -100));
			line.pts.add(new hec.map.WorldPt(150, 200));
			study.getDefaultAlignment().createReach(line, 0).setName("Mid Creek");
			study.getDefaultAlignment().saveData();
			return null;
		});
		// a polygon with a hole, and a plain one
		File in = new File(_tmp.newFolder("inputs"), "areas.shp");
		WKTReader wkt = new WKTReader();
		// North Town's outer ring is 100 × 100 = 10000, with a 20 × 20 = 400 hole in it. South
		// Farm's triangle is 100 wide and 80 high, so 4000. The export check expects 10000, the
		// outer ring without the hole taken off.
		List<Geometry> polygons = Arrays.asList(wkt.read("POLYGON((0 0, 100 0, 100 100, 0 100, 0 0), (40 40, 60 40, 60 60, 40 60, 40 40))"),
				wkt.read("POLYGON((200 0, 300 0, 250 80, 200 0))"));
		// Shape type 5 is a polygon shapefile, and rows go with geometries by position. AREA_NAME
		// comes first because the import dialog's column box is found by that first item.
		ShapefileFormat.write(in, 5, polygons, Arrays.asList(new ShapefileFormat.Column("AREA_NAME", 'C', 20, 0), new ShapefileFormat.Column("NOTE", 'C', 30, 0)),
				Arrays.asList(new Object[]{"North Town", "levee side"}, new Object[]{"South Farm", "fields"}), null);
		GuiDriver.clickMenu("addMapAction");
		JFileChooser add = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			add.setSelectedFile(in);
			add.approveSelection();
			return null;
		});
		// The study has no map until this one is added, so a count of one means the shapefile is
		// in.
		waitFor("map added", () -> Project.getCurrentProject().getMaps().size() == 1);

		clickMenuItem(Browser.getBrowserFrame().getImportMenu(), "Impact Areas");
		// the study's stream alignment is shown on its map with it, so none is asked for
		ShapeImpactAreaDialog dialog = waitFor("import dialog", () -> showing(ShapeImpactAreaDialog.class));
		onEdt(() -> {
			// The box of the shapefile's columns is the one with more than one item and AREA_NAME
			// first. Picking it there names each area from that column.
			select(GuiDriver.find(dialog, JComboBox.class, c -> c.getItemCount() > 1 && "AREA_NAME".equals(String.valueOf(c.getItemAt(0)))), "AREA_NAME");
			return null;
		});
		clickButton(dialog, "Import");
		CommonDataList areas = ((StudyProject) Project.getCurrentProject()).getCommonDataList("hec.watershed.model.ImpactArea");
		waitFor("impact areas", () -> areas.getObjectArray().length == 2);
		List<String> names = new ArrayList<>();
		for (DataStruct d : areas.getObjectArray())
		{
			names.add(((ImpactArea) (Object) d).getName());
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("North Town", "South Farm")));
		// each on its bank of the creek: North Town west (left), South Farm east
		assertEquals(1, ((ImpactArea) ((hec2.watershed.model.ImpactAreaManager) areas).getObject("North Town")).getBank());
		assertEquals(2, ((ImpactArea) ((hec2.watershed.model.ImpactAreaManager) areas).getObject("South Farm")).getBank());

		// in the Study configuration, the configuration's editor shows the creek as each area's stream
		hec2.wat.model.SchematicManager config = (hec2.wat.model.SchematicManager) study.getManagerListForType(hec2.wat.model.SchematicManager.class).get(0);
		hec2.wat.editors.SchematicManagerEditor editor = editConfiguration(config);
		javax.swing.JTable projects = waitFor("2 rows", () -> GuiDriver.find(editor, javax.swing.JTable.class, t -> t.getRowCount() == 2));
		// Column 3 of the editor's table holds each project's stream.
		assertEquals(Arrays.asList("Mid Creek", "Mid Creek"), onEdt(() -> Arrays.asList(projects.getValueAt(0, 3), projects.getValueAt(1, 3))));
		onEdt(() -> {
			// The editor is closed by disposing its window, with none of its buttons pressed.
			SwingUtilities.getWindowAncestor(projects).dispose();
			return null;
		});

		File out = new File(_tmp.newFolder("out"), "exported.shp");
		clickMenuItem(Browser.getBrowserFrame().getExportMenu(), "Impact Areas");
		JFileChooser save = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			save.setSelectedFile(out);
			save.approveSelection();
			return null;
		});
		waitFor("exported", () -> out.isFile());
		ShapefileFormat.Contents back = ShapefileFormat.read(out);
		assertEquals(5, back.shapeType);
		assertEquals(2, back.geometries.size());
		for (int i = 0; i < 2; i++)
		{
			String name = String.valueOf(back.rows.get(i)[0]);
			// the outer ring of each imported polygon
			double area = "North Town".equals(name) ? 100 * 100 : 100 * 80 / 2.0;
			assertEquals(name, area, back.geometries.get(i).getArea(), 1e-6);
			// its colour, as the map draws impact areas
			assertEquals("255,200,0", back.rows.get(i)[2]);
		}

		// File>Save, Close and Open: each area comes back with its region and bank
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> !study.isModified());
		GuiDriver.clickMenu("closeProjectAction");
		// Closing may ask whether to save; the study was just saved, so the answer is No.
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> !Project.hasOpenProject());
		GuiDriver.openFromFileMenu(study.getProjectFile());
		hec2.watershed.model.ImpactAreaManager reopened = waitFor("reopened", () -> Project.hasOpenProject() ? (hec2.watershed.model.ImpactAreaManager)
				((StudyProject) Project.getCurrentProject()).getCommonDataList("hec.watershed.model.ImpactArea") : null);
		ImpactArea north = (ImpactArea) reopened.getObject("North Town");
		// (10, 10) lies in North Town's outer ring and outside its hole (40 to 60). (250, 20) lies
		// in South Farm's triangle, which at y = 20 spans x 212.5 to 287.5. The reopened region
		// must hold the first point and not the second.
		assertTrue(north.getRegion().contains(new hec.map.WorldPt(10, 10)) && !north.getRegion().contains(new hec.map.WorldPt(250, 20)));
		assertEquals(1, north.getBank());
		assertEquals(2, ((ImpactArea) reopened.getObject("South Farm")).getBank());
		// its stream's name, from its stream kept with it
		assertEquals("Mid Creek", north.getStreamName());
	}

	/**
	 * With the study's alternative open on its map, a levee (Import Levees) and an impact area (Import>Impact Areas)
	 * imported from shapefiles are listed with their creek in the configuration's editor (Edit... of its node), where a click
	 * on the levee's box and OK take it out of the configuration and put it back; the creek renamed from its popup on the
	 * map (Rename..., the update confirmed), the levee carries the new name.
	 */
	@Test
	public void importedLeveeAndAreaAreListedByTheConfigurationAndRenamedWithTheirCreek() throws Exception
	{
		hec2.wat.model.WatProject study = (hec2.wat.model.WatProject) GuiDriver.newWatStudy(_tmp.newFolder("brooks"), "Brooks");
		onEdt(() -> {
			hec.model.StreamPolyLine line = new hec.model.StreamPolyLine();
			line.pts.add(new hec.map.WorldPt(0, 0));
			// Fox Run goes east along y = 0 from 0 to 1000. The meadow (y 50 to 300) lies north of
			// it and the berm (y = -30) south.
			line.pts.add(new hec.map.WorldPt(1000, 0));
			study.getDefaultAlignment().createReach(line, 0).setName("Fox Run");
			study.getDefaultAlignment().saveData();
			return null;
		});
		hec2.wat.model.WatAlternative alt = (hec2.wat.model.WatAlternative) study.getManagerListForType(hec2.wat.model.WatAlternative.class).get(0);
		WatStartTest.alternativeMap();

		File in = _tmp.newFolder("brook inputs");
		List<ShapefileFormat.Column> name = Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0));
		ShapefileFormat.write(new File(in, "meadow.shp"), 5, Arrays.asList(new WKTReader().read("POLYGON((300 50, 700 50, 700 300, 300 300, 300 50))")), name,
				Arrays.asList(new Object[][]{{"Fox Meadow"}}), null);
		// Shape type 3 is a line shapefile. The berm comes in as a levee through its own import,
		// not as a map.
		ShapefileFormat.write(new File(in, "berm.shp"), 3, Arrays.asList(new WKTReader().read("LINESTRING(200 -30, 800 -30)")), name,
				Arrays.asList(new Object[][]{{"Fox Berm"}}), null);
		GuiDriver.clickMenu("addMapAction");
		JFileChooser add = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			add.setSelectedFile(new File(in, "meadow.shp"));
			add.approveSelection();
			return null;
		});
		waitFor("map added", () -> Project.getCurrentProject().getMaps().size() == 1);
		clickMenuItem(Browser.getBrowserFrame().getImportMenu(), "Impact Areas");
		clickButton(waitFor("import dialog", () -> showing(ShapeImpactAreaDialog.class)), "Import");
		hec2.client.LeveeReservoirImportTest.importLevee(new File(in, "berm.shp"));

		// the alternative's configuration: its editor lists both, each on Fox Run; a click on the levee's box unticks it and OK
		// leaves it out of the configuration, then in the editor opened again a click ticks it and OK puts it back
		for (boolean ticked : new boolean[] {false, true})
		{
			hec2.wat.editors.SchematicManagerEditor editor = editConfiguration(alt.getSchematicManager());
			javax.swing.JTable projects = waitFor("2 rows", () -> GuiDriver.find(editor, javax.swing.JTable.class, t -> t.getRowCount() == 2));
			// The rows' order is not fixed, so they go into a map sorted by the name in column 1.
			// Map.of would throw on two rows of one name.
			assertEquals("{Fox Berm=Fox Run, Fox Meadow=Fox Run}", onEdt(() -> new java.util.TreeMap<>(java.util.Map.of(String.valueOf(projects.getValueAt(0, 1)), projects.getValueAt(0, 3),
				String.valueOf(projects.getValueAt(1, 1)), projects.getValueAt(1, 3))).toString()));
			// The berm's row is found by its name, since either row may hold it.
			int berm = onEdt(() -> "Fox Berm".equals(String.valueOf(projects.getValueAt(0, 1))) ? 0 : 1);
			// Column 0 holds the check box, and the click goes to its centre.
			java.awt.Rectangle box = onEdt(() -> projects.getCellRect(berm, 0, true));
			hec2.client.SharedJobsWatTest.mouse(projects, box.x + box.width / 2, box.y + box.height / 2, 1, 1);
			waitFor("levee's box clicked", () -> Boolean.valueOf(ticked).equals(projects.getValueAt(berm, 0)));
			GuiDriver.click(editor.getContentPane(), "OK");
			waitFor("levee " + (ticked ? "in" : "out of") + " the configuration", () -> !editor.isShowing()
				&& alt.getCondition().getProjects().toString().contains("Fox Berm") == ticked);
		}

		// Rename... of the creek's popup on the map: Vixen Run, and Yes to carry it to what lies on it
		com.rma.client.MapSchematic ms = onEdt(() -> Browser.getBrowserFrame().getActiveMapWindow());
		// (100, 0) is on Fox Run, west of the berm (x 200 to 800) and of the meadow (x 300 to
		// 700), so the popup is the creek's.
		WatJobsTest.clickItem(WatJobsTest.rightClick(ms, 100, 0), "Rename...");
		javax.swing.JOptionPane ask = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class, p -> "New name:".equals(p.getMessage()));
		onEdt(() -> {
			GuiDriver.find(ask, javax.swing.JTextField.class, f -> true).setText("Vixen Run");
			return null;
		});
		GuiDriver.click(ask, "OK");
		GuiDriver.clickInDialog("Yes");
		hec.watershed.model.Levee berm = (hec.watershed.model.Levee) study.getCommonDataList(hec.watershed.model.Levee.class.getName()).getObject("Fox Berm");
		waitFor("levee on Vixen Run", () -> "Vixen Run".equals(berm.getStreamName()));
	}

	/** Edit... of the configuration's node in the Schematic tab's tree (the tab shown before is shown again): its editor. */
	public static hec2.wat.editors.SchematicManagerEditor editConfiguration(hec2.wat.model.SchematicManager config) throws Exception
	{
		javax.swing.JTabbedPane tabs = WAT.getWatFrame().getTabbedPane();
		com.rma.ui.ProjectTree tree = WAT.getWatFrame().getSchematicTree();
		// The selected tab is kept so it can be put back once the editor shows.
		java.awt.Component shown = onEdt(tabs::getSelectedComponent);
		// Each pass selects the Schematic tab again and looks for the node whose user object is
		// config itself, not an equal one. Until that node is found and laid out, its bounds are
		// null and the wait goes on.
		java.awt.Rectangle row = waitFor("configuration node", () -> {
			tabs.setSelectedComponent(WAT.getWatFrame().getSchematicTab());
			javax.swing.tree.DefaultMutableTreeNode node = java.util.Collections.list(((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration()).stream()
				.filter(n -> n instanceof hec2.wat.ui.ConfigurationNode && ((hec2.wat.ui.ConfigurationNode) n).getUserObject() == config)
				.map(n -> (javax.swing.tree.DefaultMutableTreeNode) n).findFirst().orElse(null);
			tree.scrollPathToVisible(node == null ? null : new javax.swing.tree.TreePath(node.getPath()));
			return node == null ? null : tree.getPathBounds(new javax.swing.tree.TreePath(node.getPath()));
		});
		// The item's text comes from the resource bundle, not a literal.
		hec2.client.SharedJobsWatTest.clickPopupItem(tree, row.x + 5, row.y + 5, com.rma.client.BrowserI18n.getI18n("ManagerNode.EditManagerMenu").getText());
		hec2.wat.editors.SchematicManagerEditor editor = waitFor("configuration editor", () -> showing(hec2.wat.editors.SchematicManagerEditor.class));
		onEdt(() -> {
			tabs.setSelectedComponent(shown);
			return null;
		});
		return editor;
	}

	/**
	 * Clicks the menu's item of that text. The click is queued and not awaited, so a modal dialog
	 * it opens does not hold the caller. With no such item, item is null and the method reference
	 * throws NullPointerException right here.
	 */
	static void clickMenuItem(JMenu menu, String text) throws Exception
	{
		JMenuItem item = onEdt(() -> {
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				// getItem gives null for an entry that is not a menu item, such as a separator.
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				{
					return menu.getItem(i);
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * The same queued click, for the window's first button with that text.
	 */
	static void clickButton(Window w, String text) throws Exception
	{
		AbstractButton b = onEdt(() -> GuiDriver.find(w, AbstractButton.class, x -> text.equals(x.getText())));
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Selects the first entry whose text is item, and fails the test when there is none. This runs
	 * on the event thread.
	 */
	static void select(JComboBox<?> combo, String item)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			if (item.equals(String.valueOf(combo.getItemAt(i))))
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	/**
	 * Gives the first showing window of that class, or null, on which the waits around it keep
	 * polling.
	 */
	static <W extends Window> W showing(Class<W> cls)
	{
		for (Window w : Window.getWindows())
		{
			if (cls.isInstance(w) && w.isShowing())
			{
				return cls.cast(w);
			}
		}
		return null;
	}
}
