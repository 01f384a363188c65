/*
 * Drives the running application through its Swing windows to check shapefile imports end to end.
 * All tests share one application instance and one UTM study, both created once in
 * startFiaWithAStudy, so every test adds maps and managers to that same study under its own names.
 * Each test follows the same path: it writes a small shapefile into the temporary inputs folder,
 * adds it as a map, and opens an import dialog from a project-tree popup. It then fills the
 * dialog's private fields by reflection and presses OK. Finally it waits for the new manager and
 * checks what was written to disk.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.ui.PopupMenuTreeNode;

import hec.map.crs.CRS;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import hec2.client.GuiDriver;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.StructureManager;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ui.XSectionManagerContainerNode;
import hec2.fia.xsection.ximport.ui.CrossSectionImportPanel;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.ui.inventory.StructureManagerContainerNode;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.opengis.feature.simple.SimpleFeature;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FIA started once through its own main, a study made and shapefiles added to its maps (Maps>Add
 * Map): a point structure inventory imported into a new inventory .dbf from the structure folder's
 * popup in the project tree (F2), and a cross-section line shapefile imported into the study from
 * the cross-section folder's popup (F7).
 */
public class FiaShapefileImportTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Set in startFiaWithAStudy; the shapefile overloads that take no directory write here, so
	 * they must not run before that method.
	 */
	static File _inputs;

	/**
	 * Longitude/latitude coordinate system, written as the .prj of inputs given in degrees; UTM10N
	 * embeds it as its base.
	 */
	static final String GEOGRAPHIC = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
	static final String UTM10N = "PROJCS[\"WGS_1984_UTM_Zone_10N\"," + GEOGRAPHIC + ",PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],"
			+ "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",-123.0],PARAMETER[\"Scale_Factor\",0.9996],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

	@BeforeClass
	public static void startFiaWithAStudy() throws Exception
	{
		// The application starts through its own entry point in this JVM, so the later tests can
		// reach its windows and the current project directly.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Shapes");
		_inputs = _tmp.newFolder("inputs");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		// onEdt runs the lambda on the event thread and hands back its value, which is why
		// value-less bodies end in return null.
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Shapes");
			panel._fileTxt.setText(dir.getPath());
			// the study's coordinate system: UTM zone 10 north
			panel.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(UTM10N));
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The study exists only once the current project carries the typed name; until then the
		// wait keeps polling.
		waitFor("new study", () -> "Shapes".equals(Project.getCurrentProject().getName()));
	}

	static File shapefile(String name, int type, String[] wkt, List<ShapefileFormat.Column> columns, Object[]... rows) throws Exception
	{
		return shapefile(name, type, null, wkt, columns, rows);
	}

	static File shapefile(String name, int type, String prj, String[] wkt, List<ShapefileFormat.Column> columns, Object[]... rows) throws Exception
	{
		return shapefile(_inputs, name, type, prj, wkt, columns, rows);
	}

	/**
	 * Each WKT string is parsed in order, and a malformed one throws out of here before any file
	 * is written. In every call here the rows line up with the geometries one for one. type is the
	 * shape code for the geometries passed: 1 with points, 3 with lines and 5 with polygons in
	 * these tests. prj may be null, in which case no coordinate system text is given.
	 */
	static File shapefile(File dir, String name, int type, String prj, String[] wkt, List<ShapefileFormat.Column> columns, Object[]... rows) throws Exception
	{
		WKTReader reader = new WKTReader();
		List<Geometry> geometries = new ArrayList<>();
		for (String w : wkt)
		{
			geometries.add(reader.read(w));
		}
		File shp = new File(dir, name + ".shp");
		ShapefileFormat.write(shp, type, geometries, columns, Arrays.asList(rows), prj);
		return shp;
	}

	/** Maps→Add Map: picks the file in the chooser. */
	static void addMap(File shp) throws Exception
	{
		// The count is read first, so the wait below ends only when exactly one more map is
		// present, not on maps added by earlier tests.
		int before = onEdt(() -> Project.getCurrentProject().getMaps().size());
		GuiDriver.clickMenu("addMapAction");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(shp);
			fc.approveSelection();
			return null;
		});
		waitFor("map added", () -> Project.getCurrentProject().getMaps().size() == before + 1);
	}

	/**
	 * Three structures in degrees must land in the UTM inventory in shapefile order, with their
	 * values, ids and occupancy types carried over.
	 */
	@Test
	public void pointInventoryIsImportedIntoANewInventoryDbf() throws Exception
	{
		// longitude/latitude points; the first on the zone's central meridian at 45 N
		File points = shapefile("structures", 1, GEOGRAPHIC, new String[]{"POINT(-123 45)", "POINT(-122.5 44.9)", "POINT(-123.2 45.3)"},
				Arrays.asList(new ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0), new ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2), new ShapefileFormat.Column("FOUND_HT", 'N', 8, 2)),
				new Object[]{"S1", "RES1", 150000.0, 2.5}, new Object[]{"S2", "COM1", 420000.0, 1.0}, new Object[]{"S3", "RES1", 98000.5, 3.0});
		addMap(points);

		clickPopupItem(StructureManagerContainerNode.class, "Point Shapefile");
		ParcelMapImportDialog dialog = GuiDriver.waitFor("import dialog", () -> showing(ParcelMapImportDialog.class));
		onEdt(() -> {
			((JTextField) field(dialog, "_inventoryTextField")).setText("Town");
			JComboBox shapes = (JComboBox) field(dialog, "_parcelShapefileComboBox");
			// Takes the first shapefile in the list; the cars test searches by name instead.
			shapes.setSelectedIndex(0);
			select((JComboBox) field(dialog, "_structureIdComboBox"), "STRUCT_ID");
			select((JComboBox) field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
			select((JComboBox) field(dialog, "_occupancyTypeComboBox"), "OCCTYPE");
			return null;
		});
		// The click is queued, so the manager is polled for rather than read at once.
		clickButton(dialog, "OK");
		StructureManager sm = waitFor("inventory", () -> (StructureManager) Project.getCurrentProject().getManager("Town", StructureManager.class));

		File dbf = new File(Project.getCurrentProject().getProjectDirectory(), "inventory/structure inventories/Town.dbf");
		// Canonical files are compared, so differences in relative parts or case of the path do
		// not matter.
		assertEquals(dbf.getCanonicalFile(), sm.getFile().getCanonicalFile());
		try (DBFReader reader = new DBFReader(new FileInputStream(dbf)))
		{
			assertEquals(3, reader.getRecordCount());
			String[] names = {"S1", "S2", "S3"};
			double[] values = {150000.0, 420000.0, 98000.5};

			// ST_DMGFUN holds the id of an occupancy type, so the ids are gathered and checked
			// against the type manager after the loop.
			long[] occupancyTypes = new long[3];
			for (int i = 0; i < 3; i++)
			{
				DBFRow row = reader.nextRow();
				assertEquals(names[i], row.getString("FD_NAME"));
				assertEquals(values[i], row.getDouble("ST_STRVAL"), 0.001);
				if (i == 0)
				{
					// converted to the study's UTM zone: the false easting, and the meridian arc
					// to 45 N (4984944.38 m) times the scale factor
					assertEquals(500000.0, row.getDouble("ST_EAST"), 0.01);
					// 4984944.38 × 0.9996 = 4982950.40, held to half a metre.
					assertEquals(4982950.40, row.getDouble("ST_NORTH"), 0.5);
				}
				else if (i == 1)
				{
					// half a degree east of the meridian (about 39 km) and south of 45 N
					assertEquals(539400, row.getDouble("ST_EAST"), 1000);
					assertTrue(row.getDouble("ST_NORTH") < 4982950);
				}
				else
				{
					// a fifth of a degree west (about 16 km) and north of 45 N
					assertEquals(484200, row.getDouble("ST_EAST"), 1000);
					assertTrue(row.getDouble("ST_NORTH") > 4982950);
				}
				// no first-floor elevation column chosen: the elevation comes from the terrain
				assertEquals(1, row.getInt("ST_1F_FLAG"));
				occupancyTypes[i] = row.getLong("ST_DMGFUN");
			}
			// the occupancy types named in the shapefile are made in the study, each structure
			// pointing at its own
			OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
			assertEquals(types.getObject("RES1").getId(), occupancyTypes[0]);
			assertEquals(types.getObject("COM1").getId(), occupancyTypes[1]);
			// S1 and S3 are both RES1, so they must share one id rather than each get a type of
			// its own.
			assertEquals(occupancyTypes[0], occupancyTypes[2]);
		}
	}

	/**
	 * Two lines are imported into a cross-section set whose shapefile gets LOCATION and PARAMETER
	 * columns. Then two cells are edited in the set's attribute table and the rewritten .dbf is
	 * read back.
	 */
	@Test
	public void crossSectionLinesAreImportedIntoTheStudyAndEditedFromTheirPopup() throws Exception
	{
		// No .prj is passed here, so the coordinates are written without a coordinate system.
		File lines = shapefile("xsections", 3, new String[]{"LINESTRING(0 0, 10 10)", "LINESTRING(20 0, 30 10, 40 5)"},
				Arrays.asList(new ShapefileFormat.Column("APART", 'C', 16, 0), new ShapefileFormat.Column("BPART", 'C', 8, 0),
						new ShapefileFormat.Column("River", 'C', 16, 0), new ShapefileFormat.Column("RiverStati", 'N', 12, 2)),
				new Object[]{"MAIN", "100", "Main", 1000.5}, new Object[]{"MAIN", "200", "Main", 2000.0});
		addMap(lines);

		clickPopupItem(XSectionManagerContainerNode.class, "Import Cross Sections from Shapefile");
		CrossSectionImportPanel panel = GuiDriver.waitForDialogWith(CrossSectionImportPanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "mCrossSectionNameText")).setText("Main XS");
			selectFile((JComboBox) field(panel, "mCrossSectionShapefileCombo"), lines);
			select((JComboBox) field(panel, "mBPartCrossSectionCombo"), "BPART");
			return null;
		});
		// The panel sits inside a dialog, and OK belongs to that window, so the button is searched
		// for from the window ancestor.
		clickButton(SwingUtilities.getWindowAncestor(panel), "OK");
		// The test expects the typed name "Main XS" to be stored with an underscore in place of
		// the space.
		XSectionManager xs = waitFor("cross sections", () -> (XSectionManager) Project.getCurrentProject().getManager("Main_XS", XSectionManager.class));

		File shp = new File(xs.getShapeFileName());
		assertEquals(new File(Project.getCurrentProject().getProjectDirectory(), "watershed/xsections").getCanonicalFile(), shp.getParentFile().getCanonicalFile());
		ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
		List<SimpleFeature> features = store.readFeatures();
		assertEquals(2, features.size());
		// LOCATION joins APART and BPART with a space: "MAIN" + " " + "100".
		assertEquals("MAIN 100", features.get(0).getAttribute("LOCATION"));
		assertEquals("STAGE", features.get(0).getAttribute("PARAMETER"));
		assertEquals("200", features.get(1).getAttribute("BPART"));
		assertEquals("Main", features.get(1).getAttribute("River"));
		Geometry second = (Geometry) features.get(1).getDefaultGeometry();
		// Lengths are compared rather than the shapes: 10√2 + √125 ≈ 14.142 + 11.180 = 25.322,
		// which shows all three vertices survived.
		assertEquals(new WKTReader().read("LINESTRING(20 0, 30 10, 40 5)").getLength(), second.getLength(), 1e-9);

		// the imported cross sections' popup Edit Cross Sections: a location and a station typed into
		// the attribute table are written to the shapefile's .dbf, the other record and columns kept
		clickPopupItem(hec2.fia.xsection.ui.XSectionManagerNode.class, "Edit Cross Sections");
		hec2.fia.util.shapefile.ShapefileEditorPanel editor = GuiDriver.waitForDialogWith(hec2.fia.util.shapefile.ShapefileEditorPanel.class);
		onEdt(() -> {
			// Takes the first table found in the editor.
			javax.swing.JTable table = GuiDriver.find(editor, javax.swing.JTable.class, t -> true);
			assertEquals(Arrays.asList("LOCATION", "PARAMETER", "River", "RiverStati", "APART", "BPART"),
					Arrays.asList(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2), table.getColumnName(3), table.getColumnName(4), table.getColumnName(5)));
			table.setValueAt("MAIN 150", 0, 0);
			table.setValueAt("1100.25", 0, 3);
			return null;
		});
		// The window is captured before OK, so its closing can be waited on. The .dbf is reread
		// only after it closes.
		Window dialog = SwingUtilities.getWindowAncestor(editor);
		clickButton(dialog, "OK");
		waitFor("editor closed", () -> !dialog.isShowing());
		// A fresh data store is opened so the features come from the file as it is now.
		features = new ShapefileDataStore(shp.toURI().toURL()).readFeatures();
		assertEquals(2, features.size());
		assertEquals("MAIN 150", features.get(0).getAttribute("LOCATION"));
		// Compared through its string form, so the check holds whether the attribute is read back
		// as a number or as text.
		assertEquals(1100.25, Double.parseDouble(String.valueOf(features.get(0).getAttribute("RiverStati"))), 1e-9);
		assertEquals("MAIN", features.get(0).getAttribute("APART"));
		assertEquals("MAIN 200", features.get(1).getAttribute("LOCATION"));
		assertEquals(2000.0, Double.parseDouble(String.valueOf(features.get(1).getAttribute("RiverStati"))), 1e-9);
	}

	@Test
	public void crossSectionsWithSeveralPartsAreRefused() throws Exception
	{
		// The second record is one shape with two separate lines, which the import must not
		// accept.
		File lines = shapefile("braided", 3, new String[]{"LINESTRING(0 0, 10 10)", "MULTILINESTRING((20 0, 30 10), (40 0, 50 10))"},
				Arrays.asList(new ShapefileFormat.Column("APART", 'C', 16, 0), new ShapefileFormat.Column("BPART", 'C', 8, 0)),
				new Object[]{"SIDE", "1"}, new Object[]{"SIDE", "2"});
		addMap(lines);

		clickPopupItem(XSectionManagerContainerNode.class, "Import Cross Sections from Shapefile");
		CrossSectionImportPanel panel = GuiDriver.waitForDialogWith(CrossSectionImportPanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "mCrossSectionNameText")).setText("Braided");
			selectFile((JComboBox) field(panel, "mCrossSectionShapefileCombo"), lines);
			select((JComboBox) field(panel, "mBPartCrossSectionCombo"), "BPART");
			return null;
		});
		Window dialog = SwingUtilities.getWindowAncestor(panel);
		clickButton(dialog, "OK");
		// A refusal leaves nothing new to poll for, so the test pauses a fixed two seconds before
		// checking that nothing was made.
		Thread.sleep(2000);
		// the import stops: no shapefile, no cross-section manager, and the dialog stays open
		assertTrue(onEdt(() -> dialog.isShowing()));
		assertEquals(null, onEdt(() -> Project.getCurrentProject().getManager("Braided", XSectionManager.class)));
		assertTrue(!new File(Project.getCurrentProject().getProjectDirectory(), "watershed/xsections/Braided.shp").exists());
		clickButton(dialog, "Cancel");
	}

	static void clickButton(Window w, String text) throws Exception
	{
		// The first button whose text matches exactly is found on the event thread. If none
		// matches, b is null and b::doClick below throws a NullPointerException.
		AbstractButton b = onEdt(() -> GuiDriver.find(w, AbstractButton.class, x -> text.equals(x.getText())));
		// The click is queued rather than run on the event thread and waited for, so a modal
		// dialog it opens cannot block the test thread. The method returns before the click has
		// happened.
		SwingUtilities.invokeLater(b::doClick);
	}

	static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class, not its superclasses; a wrong
		// name throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Picks the first item whose string form equals item exactly; a null item matches "null".
	 * Fails the test with an AssertionError when nothing matches.
	 */
	static void select(JComboBox combo, String item)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			if (item.equals(String.valueOf(combo.getItemAt(i))))
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no " + item + " in " + combo);
	}

	/**
	 * Combo items are compared as paths made absolute, so an item holding the shapefile's path,
	 * relative or absolute, matches the file written by the test.
	 */
	static void selectFile(JComboBox combo, File file)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			if (new File(String.valueOf(combo.getItemAt(i))).getAbsoluteFile().equals(file.getAbsoluteFile()))
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no " + file + " in " + combo);
	}

	/**
	 * Returns the first showing window of that class, or null when none is showing.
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

	/** Right-clicks the project tree's node of that class and clicks the popup item with that text. */
	static void clickPopupItem(Class<?> nodeClass, String text) throws Exception
	{
		// All the steps run inside the waited call, so a tree not yet built, a node not yet
		// present or a popup not yet shown yields null. That null result is then tried again.
		JMenuItem item = waitFor("tree node " + nodeClass.getSimpleName(), () -> {
			java.awt.Frame frame = Browser.getBrowserFrame();
			// Of the trees in the browser frame, only one that holds a node of the class is used.
			JTree tree = GuiDriver.find(frame, JTree.class, t -> node(t, nodeClass) != null);
			if (tree == null)
			{
				return null;
			}
			Object node = node(tree, nodeClass);
			TreePath path = new TreePath(((DefaultMutableTreeNode) node).getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
			// right-clicked on its row (the tree may be scrolled: the folders open before a rebuild are open again)
			java.awt.Rectangle row = tree.getPathBounds(path);
			((PopupMenuTreeNode) node).displayPopupMenu(tree, new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 1, true));
			// the popup is in the frame, or in a window of its own where the frame can't hold it
			return java.util.Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.map(w -> GuiDriver.find(w, JMenuItem.class, i -> text.equals(i.getText()) && !(i instanceof JMenu))).filter(i -> i != null).findFirst().orElse(null);
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * DefaultMutableTreeNode's depth-first enumeration is postorder, so children are visited
	 * before their parents and the first match is the one reached first that way. A root of any
	 * other type gives null.
	 */
	static Object node(JTree tree, Class<?> nodeClass)
	{
		Object root = tree.getModel().getRoot();
		if (!(root instanceof DefaultMutableTreeNode))
		{
			return null;
		}
		for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) root).depthFirstEnumeration(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			if (nodeClass.isInstance(n))
			{
				return n;
			}
		}
		return null;
	}

	/** F7: a reservoir from a shapefile in geographic coordinates lands at its place in the study's UTM coordinates. */
	@Test
	public void reservoirImportedFromAShapefileInAnotherCoordinateSystemLandsInTheStudysCoordinates() throws Exception
	{
		// A square 0.002° wide around 123°W, 45.0005°N; its centroid should land on the zone's
		// central meridian.
		File shp = shapefile("geolakes", 5, GEOGRAPHIC, new String[] {"POLYGON((-123.001 45, -122.999 45, -122.999 45.001, -123.001 45.001, -123.001 45))"},
				Arrays.asList(new ShapefileFormat.Column("RES", 'C', 20, 0)), new Object[] {"Crater"});
		addMap(shp);
		FiaJobsTest.clickInTreePopup(hec2.fia.reservoirs.nf.ui.ReservoirsContainerNode.class, "Import");
		hec2.fia.reservoirs.importres.ui.ReservoirImportPanel panel = GuiDriver.waitForDialogWith(hec2.fia.reservoirs.importres.ui.ReservoirImportPanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "mNameTextField")).setText("Craters");
			selectFile((JComboBox) field(panel, "mShapefileComboBox"), shp);
			select((JComboBox) field(panel, "mFieldNameComboBox"), "RES");
			return null;
		});
		// OK is pressed only after the name table is filled from the chosen field, with one row
		// for the one name.
		waitFor("reservoir names", () -> ((javax.swing.table.TableModel) field(panel, "mTableModel")).getRowCount() == 1);
		GuiDriver.click(panel, "OK");
		hec2.fia.reservoirs.model.ReservoirManager craters = waitFor("reservoirs",
				() -> (hec2.fia.reservoirs.model.ReservoirManager) Project.getCurrentProject().getManager("Craters", hec2.fia.reservoirs.model.ReservoirManager.class));
		// 45.0005 N on zone 10's central meridian (123 W): easting 500000, northing 4983006
		com.vividsolutions.jts.geom.Point centre = craters.getReservoirs().get(0).getGeometry().getCentroid();
		assertEquals(500000, centre.getX(), 1);
		// 4982950.40 plus 0.0005° of meridian arc (about 55.6 m × 0.9996 ≈ 55.5 m) gives about
		// 4983006, held to 2 m.
		assertEquals(4983006, centre.getY(), 2);
	}

	/** F7: reservoirs imported from a polygon shapefile from the Reservoirs folder (a name found twice left out, one marked a Corps project), read back after the study is reopened. */
	@Test
	public void reservoirsImportedFromTheReservoirsFolderAreReadBackAfterReopening() throws Exception
	{
		// Four UTM squares: the first is 200 × 100 m = 20000 m² and the others are 100 × 100 m =
		// 10000 m². The last two share the name Twin.
		File shp = shapefile("lakes", 5, UTM10N,
				new String[] {"POLYGON((500000 4980000, 500200 4980000, 500200 4980100, 500000 4980100, 500000 4980000))",
						"POLYGON((501000 4980000, 501100 4980000, 501100 4980100, 501000 4980100, 501000 4980000))",
						"POLYGON((502000 4980000, 502100 4980000, 502100 4980100, 502000 4980100, 502000 4980000))",
						"POLYGON((503000 4980000, 503100 4980000, 503100 4980100, 503000 4980100, 503000 4980000))"},
				Arrays.asList(new ShapefileFormat.Column("RES", 'C', 20, 0)), new Object[] {"Big Lake"}, new Object[] {"Mill Pond"}, new Object[] {"Twin"}, new Object[] {"Twin"});
		addMap(shp);
		FiaJobsTest.clickInTreePopup(hec2.fia.reservoirs.nf.ui.ReservoirsContainerNode.class, "Import");
		hec2.fia.reservoirs.importres.ui.ReservoirImportPanel panel = GuiDriver.waitForDialogWith(hec2.fia.reservoirs.importres.ui.ReservoirImportPanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "mNameTextField")).setText("Lakes");
			selectFile((JComboBox) field(panel, "mShapefileComboBox"), shp);
			select((JComboBox) field(panel, "mFieldNameComboBox"), "RES");
			return null;
		});
		javax.swing.table.DefaultTableModel names = (javax.swing.table.DefaultTableModel) field(panel, "mTableModel");
		// Four features give three name rows, since Twin appears once.
		waitFor("reservoir names", () -> names.getRowCount() == 3);
		onEdt(() -> {
			// Row 0, column 1 is Big Lake's Corps flag; the map printed next lists only Big Lake
			// and Mill Pond, not Twin.
			names.setValueAt(Boolean.TRUE, 0, 1);
			assertEquals("{Big Lake=true, Mill Pond=false}", panel.getCorpsProjectMap().toString());
			return null;
		});
		GuiDriver.click(panel, "OK");
		hec2.fia.reservoirs.model.ReservoirManager lakes = waitFor("reservoirs",
				() -> (hec2.fia.reservoirs.model.ReservoirManager) Project.getCurrentProject().getManager("Lakes", hec2.fia.reservoirs.model.ReservoirManager.class));
		assertEquals(new File(Project.getCurrentProject().getProjectDirectory(), "watershed/reservoirs/Lakes.shp").getCanonicalFile(), new File(lakes.getFile().getAbsolutePath()).getCanonicalFile());

		// The project file and map count are kept so the same study can be reopened and compared
		// after closing.
		File prj = Project.getCurrentProject().getProjectFile();
		int maps = onEdt(() -> Project.getCurrentProject().getMaps().size());
		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		hec2.fia.reservoirs.model.ReservoirManager reread = waitFor("reopened",
				() -> (hec2.fia.reservoirs.model.ReservoirManager) Project.getCurrentProject().getManager("Lakes", hec2.fia.reservoirs.model.ReservoirManager.class));
		// A different object shows that the reservoirs were read back from disk, not kept from
		// before the close.
		assertTrue(reread != lakes);
		waitFor("maps reopened", () -> Project.getCurrentProject().getMaps().size() == maps);
		// the study keeps its coordinate system
		assertEquals("WGS_1984_UTM_Zone_10N", Project.getCurrentProject().getCoordinateReferenceSystem().getName());
		List<hec2.fia.reservoirs.model.Reservoir> reservoirs = reread.getReservoirs();
		// Twin is left out of the saved set, so only Big Lake and Mill Pond remain.
		assertEquals(2, reservoirs.size());
		for (hec2.fia.reservoirs.model.Reservoir r : reservoirs)
		{
			// Only Big Lake is a Corps project, and the areas 20000 and 10000 show that each
			// polygon kept its own name.
			assertEquals(r.getName(), "Big Lake".equals(r.getName()), r.getIsCorpsProject());
			assertEquals(r.getName(), "Big Lake".equals(r.getName()) ? 20000 : 10000, r.getGeometry().getArea(), 1e-6);
		}
		assertEquals(Arrays.asList("Big Lake", "Mill Pond"), Arrays.asList(reservoirs.get(0).getName(), reservoirs.get(1).getName()));
	}

	/**
	 * An occupancy type given 2 cars in the occupancy type editor, then a point inventory of that
	 * type imported from the structure folder's popup with no number-of-cars column picked: its
	 * structure is saved with the type's 2 cars (and the type's car carry capacity).
	 */
	@Test
	public void structuresImportedWithoutANumberOfCarsColumnTakeTheTypesCars() throws Exception
	{
		hec2.fia.ui.occupancytype.OccupancyTypeFormEditor form = FiaOccupancyTypeTest.newOccupancyType("CARS");
		onEdt(() -> {
			hec2.fia.ui.occupancytype.GeneralUncertaintyInformationPanel panel = GuiDriver.find(form.getContentPane(), hec2.fia.ui.occupancytype.GeneralUncertaintyInformationPanel.class, p -> true);
			FiaStructureEditorTest.type((javax.swing.JTextField) field(panel, "mNumberCarsText"), "2");
			return null;
		});
		GuiDriver.click(form.getContentPane(), "OK");
		// Answers No in the dialog that follows the editor's OK.
		GuiDriver.clickInDialog("No");
		waitFor("editor closed", () -> !form.isShowing());
		// A single point already in UTM coordinates, with no number-of-cars column for the import
		// to map.
		File points = shapefile("cars", 1, UTM10N, new String[] {"POINT(500100 4980200)"},
				Arrays.asList(new ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0),
						new ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2)),
				new Object[] {"C1", "CARS", 100000.0});
		addMap(points);
		clickPopupItem(StructureManagerContainerNode.class, "Point Shapefile");
		ParcelMapImportDialog dialog = waitFor("import dialog", () -> showing(ParcelMapImportDialog.class));
		onEdt(() -> {
			((JTextField) field(dialog, "_inventoryTextField")).setText("Cars");
			JComboBox maps = (JComboBox) field(dialog, "_parcelShapefileComboBox");
			// Matches by name rather than by position, since maps from other tests may be listed
			// as well. The loop does not stop, so the last match wins.
			for (int i = 0; i < maps.getItemCount(); i++)
			{
				if (String.valueOf(maps.getItemAt(i)).contains("cars"))
				{
					maps.setSelectedIndex(i);
				}
			}
			select((JComboBox) field(dialog, "_structureIdComboBox"), "STRUCT_ID");
			select((JComboBox) field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
			select((JComboBox) field(dialog, "_occupancyTypeComboBox"), "OCCTYPE");
			return null;
		});
		clickButton(dialog, "OK");
		StructureManager cars = waitFor("inventory", () -> (StructureManager) Project.getCurrentProject().getManager("Cars", StructureManager.class));
		try (DBFReader reader = new DBFReader(new FileInputStream(cars.getFile())))
		{
			DBFRow c1 = reader.nextRow();
			// The structure gets the 2 cars entered for CARS in the occupancy type editor.
			assertEquals(2, c1.getDouble("NUM_CARS"), 1e-9);
			assertEquals(hec2.fia.model.OccupancyType.DEFAULT_CAR_CARRY_CAP, c1.getDouble("CARRY_CAP"), 1e-9);
		}
	}
}
