/*
 * Drives one running FIA window through its menus, tree popups, map tools and dialogs, then checks
 * each edit where it lands: in the StructureManager's objects, in the inventory's .dbf, or in an
 * exported shapefile. startFiaWithAnInventory runs once and builds the shared state: a study named
 * Forms and an inventory "Houses" holding H1 and H2. Every test reuses that study, and JUnit fixes
 * no order for the tests. A test that adds structures or switches units therefore puts them back
 * before it ends, so the next test again finds two structures and the English unit system.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;
import com.rma.model.Project;

import hec.map.crs.CRS;

import hec2.client.GuiDriver;
import hec2.fia.model.IStructure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.ui.inventory.InventoryShapefileExportDialog;
import hec2.fia.ui.inventory.StructureFormEditor;
import hec2.fia.ui.inventory.StructureManagerContainerNode;
import hec2.fia.ui.inventory.StructureManagerNode;
import hec2.fia.ui.inventory.StructureTableEditor;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opengis.feature.simple.SimpleFeature;

import rma.swing.RmaJTable;

/**
 * FIA started once through its own main with a study holding a structure inventory imported from a
 * point shapefile the test writes; the structure form editor opened from the inventory's popup in
 * the project tree (F2).
 */
public class FiaStructureEditorTest
{
	/**
	 * The folder is shared by the whole class, because the study and the inventory it holds
	 * outlive each test. The rule removes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Sets up the application once for all tests. The steps must run in order: the main window,
	 * then a new study, then the input shapefile, then its import as an inventory.
	 */
	@BeforeClass
	public static void startFiaWithAnInventory() throws Exception
	{
		// Starts the application in this JVM, so the tests can reach its Project and managers
		// directly as well as through the GUI.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		// Creates the directory the new study is written into. The study's name, Forms, matches
		// the folder name.
		File dir = _tmp.newFolder("Forms");
		GuiDriver.clickMenu("newProjectAction");
		// Declines a prompt if one comes up, such as a question about a study already open, so the
		// New Study dialog can show.
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		// The lambda returns null because onEdt takes a value-returning callable, the same form
		// used below with `labels`.
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Forms");
			panel._fileTxt.setText(dir.getPath());
			// Gives the study the same coordinate system as the shapefile written below. Imported
			// coordinates then need no reprojection, and the first test can compare them as
			// written.
			panel.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(FiaShapefileImportTest.UTM10N));
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The project's name turning to Forms is the sign that OK has finished creating the study.
		waitFor("new study", () -> "Forms".equals(Project.getCurrentProject().getName()));

		// Writes a point shapefile with two points and one attribute row per point. STRUCT_ID and
		// OCCTYPE are character columns of width 12; VAL_STRUCT is numeric with width 12 and 2
		// decimals. H1 gets the first point and H2 the second.
		File points = FiaShapefileImportTest.shapefile(_tmp.newFolder("inputs"), "houses", 1, FiaShapefileImportTest.UTM10N,
				new String[] {"POINT(500100.25 4980200.5)", "POINT(500300 4980400)"},
				Arrays.asList(new ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0), new ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2)),
				new Object[] {"H1", "RES1", 200000.0}, new Object[] {"H2", "RES1", 250000.0});
		// The shapefile has to be on the map before the import dialog opens, because that dialog's
		// shapefile combo box lists the loaded maps and index 0 is picked below.
		FiaShapefileImportTest.addMap(points);
		FiaShapefileImportTest.clickPopupItem(StructureManagerContainerNode.class, "Point Shapefile");
		ParcelMapImportDialog dialog = waitFor("import dialog", () -> FiaShapefileImportTest.showing(ParcelMapImportDialog.class));
		// The dialog's controls are private, so they are reached by field name through the test
		// helper.
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(dialog, "_inventoryTextField")).setText("Houses");
			((JComboBox) FiaShapefileImportTest.field(dialog, "_parcelShapefileComboBox")).setSelectedIndex(0);
			// Maps each dialog role to a column of the shapefile: structure id, replacement value
			// and occupancy type.
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_structureIdComboBox"), "STRUCT_ID");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_occupancyTypeComboBox"), "OCCTYPE");
			return null;
		});
		FiaShapefileImportTest.clickButton(dialog, "OK");
		// Waits until the study holds a manager named Houses. The later tests fetch the inventory
		// by this name.
		waitFor("inventory", () -> Project.getCurrentProject().getManager("Houses", StructureManager.class));
	}

	/** Types text into a field key by key (the key listeners see each, as from the keyboard), after clearing it. */
	static void type(JTextField field, String text)
	{
		// Clearing first makes the result depend only on `text`, whatever the field showed before.
		field.setText("");
		// Each character becomes a KEY_TYPED event with no key code. For "9x5,k" the listeners see
		// five events.
		for (char c : text.toCharArray())
		{
			KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
			// The listeners are called directly rather than through the event queue, so they have
			// all run before the character is inserted.
			for (java.awt.event.KeyListener l : field.getKeyListeners())
			{
				l.keyTyped(typed);
			}
			// Inserts the character at the caret after the listeners have run, whether or not a
			// listener consumed the event. The field's own document handling decides what stays.
			field.replaceSelection(String.valueOf(c));
		}
	}

	/**
	 * Edits H1's easting on the Location tab and checks it in three places: the .dbf right after
	 * OK, and the manager's object after the study is saved, closed and reopened.
	 */
	@Test
	public void aCoordinateEditedOnTheLocationTabIsSavedToTheInventoryDbf() throws Exception
	{
		// Opens the form from the inventory node's popup in the project tree. This is the path the
		// class comment calls F2.
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure Form");
		StructureFormEditor editor = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		JTabbedPane tabs = onEdt(() -> editor.getTabbedPane());
		onEdt(() -> {
			// Later code reaches the tabs by index (0 Location, 2 Values, 3 Elevations), so this
			// order check guards those indexes.
			assertEquals(Arrays.asList("Location", "Classification", "Values", "Elevations", "Fatality Rates"),
					Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3), tabs.getTitleAt(4)));
			// The form opens at the first structure, H1, so the edit below applies to H1.
			assertEquals("H1", editor.getSelectorPanel().getSelectedItem());
			tabs.setSelectedIndex(0);
			return null;
		});
		// Reads the text fields out of the Location tab's panel by their private names.
		JTextField easting = onEdt(() -> (JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(0), "_eastingTxt"));
		JTextField northing = onEdt(() -> (JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(0), "_northingTxt"));
		// the first point's coordinates as imported
		assertEquals(500100.25, Double.parseDouble(onEdt(() -> easting.getText())), 1e-6);
		// Parsing to double lets the display format vary. Only the value is compared, within 1e-6.
		assertEquals(4980200.5, Double.parseDouble(onEdt(() -> northing.getText())), 1e-6);
		onEdt(() -> {
			type(easting, "500123.75");
			return null;
		});
		// OK is what saves. Waiting for the editor to close makes sure the save has finished
		// before the file is read.
		FiaShapefileImportTest.clickButton(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());

		// The inventory's .dbf is read directly. Its rows follow the import order, so H1 comes
		// first and H2 second.
		File dbf = ((StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class)).getFile();
		try (DBFReader reader = new DBFReader(new FileInputStream(dbf)))
		{
			DBFRow h1 = reader.nextRow();
			// FD_NAME holds the structure name and ST_EAST/ST_NORTH hold its coordinates. Only the
			// easting changed; the northing stays 4980200.5.
			assertEquals("H1", h1.getString("FD_NAME"));
			assertEquals(500123.75, h1.getDouble("ST_EAST"), 1e-6);
			assertEquals(4980200.5, h1.getDouble("ST_NORTH"), 1e-6);
			DBFRow h2 = reader.nextRow();
			// H2's row is read too, to show the edit touched only H1.
			assertEquals(500300.0, h2.getDouble("ST_EAST"), 1e-6);
		}

		// reread: the study saved, closed and reopened holds the new easting
		File prj = Project.getCurrentProject().getProjectFile();
		// Saves first, so the reopened study can only show the new easting if it was written to
		// disk.
		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		// Declines the prompt that closing may raise.
		GuiDriver.answerNoIfAsked();
		// Waits until no project is current, so the reopen below loads from disk.
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		// A new manager object is fetched after the reopen. Nothing from before the close is
		// reused.
		StructureManager reread = waitFor("reopened", () -> (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class));
		IStructure h1 = onEdt(() -> (IStructure) reread.getObject("H1"));
		assertEquals(500123.75, h1.getEasting(), 1e-6);
		assertEquals(4980200.5, h1.getNorthing(), 1e-6);
	}

	/**
	 * A foundation height typed on the Elevations tab is kept on OK and shown when the form is
	 * opened again; a structure value typed with stray keys ("9x5,k") keeps its digits.
	 */
	@Test
	public void aTypedFoundationHeightIsKeptAndShownWhenTheFormIsOpenedAgain() throws Exception
	{
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure Form");
		StructureFormEditor editor = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		// All the edits run in one event-thread task, so the form cannot change between them.
		onEdt(() -> {
			JTabbedPane tabs = editor.getTabbedPane();
			((javax.swing.AbstractButton) FiaShapefileImportTest.field(tabs.getComponentAt(3), "foundationHeightRadio")).doClick();
			// The foundation height radio button is clicked before typing, so the form is in
			// foundation-height mode when 2.5 goes into its field.
			type((JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(3), "foundationHeightTxt"), "2.5");
			// Types stray letters and a comma among the digits. Only 9 and 5 are meant to stay,
			// giving 95.
			type((JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(2), "structureTxt"), "9x5,k");
			return null;
		});
		FiaShapefileImportTest.clickButton(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		// The structure is read back through the manager, not through the form. This shows that OK
		// stored the values on the object.
		IStructure h1 = onEdt(() -> (IStructure) ((StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class)).getObject("H1"));
		assertEquals(2.5, h1.getFoundationHeight(), 1e-9);
		// Value index 0 holds what was typed into the Values tab's structure field: "9x5,k" trace
		// to 95.
		assertEquals(95, h1.getValue(0), 1e-9);

		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure Form");
		StructureFormEditor again = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		// A second form, opened fresh from the tree, must show the stored 2.5 on the Elevations
		// tab.
		assertEquals(2.5, Double.parseDouble(onEdt(() -> ((JTextField) FiaShapefileImportTest.field(again.getTabbedPane().getComponentAt(3), "foundationHeightTxt")).getText())), 1e-9);
		onEdt(() -> {
			// The second form is disposed rather than confirmed with OK, so nothing more is saved.
			again.dispose();
			return null;
		});
	}

	/**
	 * The Structure Form's labels and values in the study's unit system, and after View > SI the elevations in m: a
	 * foundation height of 3 ft shows 0.9144; 1.5 typed in m shows in ft after View > English and is kept in ft.
	 */
	@Test
	public void theStructureFormLabelsItsValuesInTheUnitSystemOfTheViewMenu() throws Exception
	{
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure Form");
		StructureFormEditor editor = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		JTabbedPane tabs = onEdt(() -> editor.getTabbedPane());
		// The field is looked up once, and the same reference is read before and after each unit
		// switch.
		JTextField height = onEdt(() -> (JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(3), "foundationHeightTxt"));
		// The callable reads the labels anew on every call. The same list can then be compared
		// before and after a menu change.
		java.util.concurrent.Callable<List<String>> labels = () -> Arrays.asList(
				((javax.swing.JLabel) FiaShapefileImportTest.field(tabs.getComponentAt(2), "structureLabel")).getText(),
				((javax.swing.JLabel) FiaShapefileImportTest.field(tabs.getComponentAt(3), "groundElevationLabel")).getText(),
				((javax.swing.AbstractButton) FiaShapefileImportTest.field(tabs.getComponentAt(3), "firstFloorElevationRadio")).getText(), height.getText());
		// The finally block returns the application to English units and closes the editor even
		// when an assertion fails, because the other tests expect ft.
		try
		{
			onEdt(() -> {
				((javax.swing.AbstractButton) FiaShapefileImportTest.field(tabs.getComponentAt(3), "foundationHeightRadio")).doClick();
				type(height, "3");
				return null;
			});
			// In English units, elevations are labelled in ft, the structure value in $, and the 3
			// typed in stays 3.
			assertEquals(Arrays.asList("Structure ($):", "Ground Elevation (ft):", "First Floor Elevation (ft)", "3"), onEdt(labels));
			GuiDriver.clickMenu("siUnitSystemAction");
			// View > SI converts what is shown: 3 ft × 0.3048 = 0.9144 m. The dollar label stays
			// as it was.
			waitFor("m", () -> Arrays.asList("Structure ($):", "Ground Elevation (m):", "First Floor Elevation (m)", "0.9144").equals(labels.call()));
			onEdt(() -> {
				type(height, "1.5");
				return null;
			});
			GuiDriver.clickMenu("englishUnitSystemAction");
			// Switching back to English converts the typed metres: 1.5 / 0.3048 ≈ 4.92126 ft.
			waitFor("ft", () -> Math.abs(Double.parseDouble(height.getText()) - 1.5 / 0.3048) < 1e-9);
			FiaShapefileImportTest.clickButton(editor, "OK");
			waitFor("editor closed", () -> !editor.isShowing());
			IStructure h1 = onEdt(() -> (IStructure) ((StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class)).getObject("H1"));
			// The stored foundation height is in ft, whichever units it was typed in.
			assertEquals(1.5 / 0.3048, h1.getFoundationHeight(), 1e-9);
		}
		finally
		{
			// Runs on every path, so a failed assertion cannot leave the view in SI.
			GuiDriver.clickMenu("englishUnitSystemAction");
			onEdt(() -> {
				// Disposing here also covers the path where OK never ran and the form is still
				// open.
				editor.dispose();
				return null;
			});
		}
	}

	/**
	 * F2 export: the inventory's popup "Export to Shapefile", a path typed, "Content Value" picked as
	 * an optional field and a geographic .prj loaded as the user-defined projection; the written
	 * point shapefile holds each structure in longitude/latitude with its name, occupancy type and
	 * values.
	 */
	@Test
	public void inventoryExportedToAShapefileInAUserDefinedProjection() throws Exception
	{
		// Writes the geographic projection text to a file, because the dialog loads a user-defined
		// projection only from a file.
		File prj = new File(_tmp.getRoot(), "geographic.prj");
		java.nio.file.Files.write(prj.toPath(), FiaShapefileImportTest.GEOGRAPHIC.getBytes());
		// The path has no extension. The exporter writes exported.shp, .dbf and .prj beside it, as
		// the checks below expect.
		File shp = new File(_tmp.getRoot(), "exported");
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Export to Shapefile");
		InventoryShapefileExportDialog dialog = waitFor("export dialog", () -> FiaShapefileImportTest.showing(InventoryShapefileExportDialog.class));
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(dialog, "_projectFileTxt")).setText(shp.getPath());
			// Puts key 2 of the dialog's key list into the optional-fields table at row 0, column
			// 0. Per the assertion below, that key is exported as ST_CONVAL.
			javax.swing.ListModel keys = (javax.swing.ListModel) FiaShapefileImportTest.field(dialog, "_keyListModel");
			((RmaJTable) FiaShapefileImportTest.field(dialog, "_optionalDataTable")).setValueAt(keys.getElementAt(2), 0, 0);
			((javax.swing.JRadioButton) FiaShapefileImportTest.field(dialog, "_userDefinedRadioButon")).doClick();
			return null;
		});
		// This button opens a JFileChooser. The file is chosen inside it, not typed into a field.
		FiaShapefileImportTest.clickButton(dialog, "Load from file...");
		JFileChooser chooser = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(prj);
			chooser.approveSelection();
			return null;
		});
		// The dialog's CRS is set only after the chosen .prj has been read. Its name confirms the
		// geographic system was loaded.
		waitFor("projection loaded", () -> dialog.getCRS() != null && "GCS_WGS_1984".equals(dialog.getCRS().getName()));
		FiaShapefileImportTest.clickButton(dialog, "OK");

		File dbf = new File(_tmp.getRoot(), "exported.dbf");
		// The .prj file's appearance is what the test waits on to know the export finished. The
		// .shp is then only checked for existence.
		waitFor("exported", () -> new File(_tmp.getRoot(), "exported.prj").exists());
		assertTrue(new File(_tmp.getRoot(), "exported.shp").exists());
		try (DBFReader reader = new DBFReader(new FileInputStream(dbf)))
		{
			// One record per structure: H1 and H2.
			assertEquals(2, reader.getRecordCount());
			DBFRow h1 = reader.nextRow();
			assertEquals("H1", h1.getString("NAME"));
			assertEquals("RES1", h1.getString("ST_DMGFUN"));
			assertEquals(200000.0, h1.getDouble("VAL_STRUC"), 1e-6);
			DBFRow h2 = reader.nextRow();
			assertEquals("H2", h2.getString("NAME"));
			assertEquals(250000.0, h2.getDouble("VAL_STRUC"), 1e-6);
			// the four fields always exported, then the optional one picked
			assertEquals("ST_CONVAL", reader.getField(4).getName());
		}
		// H2 at (500300, 4980400) in UTM 10 N: 300 m east of the zone's meridian and 2550 m south of 45 N
		List<SimpleFeature> features = new ShapefileDataStore(new File(_tmp.getRoot(), "exported.shp").toURI().toURL()).readFeatures();
		com.vividsolutions.jts.geom.Point h2 = (com.vividsolutions.jts.geom.Point) features.get(1).getDefaultGeometry();
		// The offsets are converted with the ground length of a degree at 45°, times the UTM scale
		// factor 0.9996. Longitude: 300 / 78815.46 ≈ 0.003806, giving about -122.99619. Latitude:
		// 2550 / 111087.55 ≈ 0.022955, giving about 44.97705. The 1e-4° tolerance allows for this
		// flat approximation.
		assertEquals(-123 + 300 / (78847 * 0.9996), h2.getX(), 1e-4);
		assertEquals(45 - 2550 / (111132 * 0.9996), h2.getY(), 1e-4);
	}

	/** The map's point of a structure of the inventory. */
	static hec.map.LocalPt atStructure(hec.map.MapPanel map, StructureManager houses, String name) throws Exception
	{
		// Reads the structure's current easting and northing, so the point follows any move made
		// earlier, such as the first test's new easting.
		return GuiDriver.onEdt(() -> {
			IStructure s = (IStructure) houses.getObject(name);
			return map.scale().wp2lp(new hec.map.WorldPt(s.getEasting(), s.getNorthing()));
		});
	}

	/**
	 * Waits for a Structure Form, returns the name its selector shows and disposes the form. A
	 * null selection comes back as "null". This lets a test check which structure a click opened,
	 * without leaving the form open.
	 */
	static String formShown() throws Exception
	{
		StructureFormEditor editor = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		String shown = onEdt(() -> String.valueOf(editor.getSelectorPanel().getSelectedItem()));
		onEdt(() -> {
			editor.dispose();
			return null;
		});
		return shown;
	}

	/**
	 * A structure on the map: its name as tooltip, its popup's Edit > Structure Form... and a double
	 * click open the form editor at it (an undefined value shown blank); with the form open, a click
	 * on another structure shows that one; its popup's Information shows its report (the imported
	 * inventory has no structure groups).
	 */
	@Test
	public void aStructureOnTheMapOpensItsFormFromItsPopupAndByDoubleClick() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		// Shows the map with the inventory on it. Structures are then found by pixel through
		// atStructure.
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		FiaJobsTest.selectTool(map, "Pointer");
		hec.map.LocalPt h2 = atStructure(map, houses, "H2");
		// Builds a mouse-moved event at H2's pixel and asks the viewport for its tooltip there. No
		// real pointer movement is needed.
		assertEquals("H2", onEdt(() -> ((javax.swing.JComponent) map.viewport()).getToolTipText(
				new java.awt.event.MouseEvent(map.viewport(), java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, h2.x, h2.y, 0, false))));
		// A button-3 press at H2 raises the structure's popup.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, h2, 3, 1, 0);
		FiaJobsTest.clickPopupItem("Structure Form...");
		StructureFormEditor form = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		assertEquals("H2", onEdt(() -> String.valueOf(form.getSelectorPanel().getSelectedItem())));
		// A single click on H1 while the form is open should move the form to H1 and open no
		// second form.
		FiaJobsTest.click(map, atStructure(map, houses, "H1"), 1, 1, 0);
		waitFor("form at the structure clicked", () -> "H1".equals(String.valueOf(form.getSelectorPanel().getSelectedItem())));
		// H1's other value was never given
		assertEquals("", onEdt(() -> ((JTextField) FiaShapefileImportTest.field(GuiDriver.find(form.getTabbedPane(), hec2.fia.ui.inventory.StructureValuesPanel.class, p -> true), "otherTxt")).getText()));
		// formShown disposes this form, so the double click below must open a new one.
		assertEquals("H1", formShown());
		// Click count 2 is the double click. It must open the form at H2.
		FiaJobsTest.click(map, h2, 1, 2, 0);
		assertEquals("H2", formShown());

		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, h2, 3, 1, 0);
		FiaJobsTest.clickPopupItem("Information");
		hec2.fia.ui.reports.ReportsDialog report = waitFor("information", () -> FiaShapefileImportTest.showing(hec2.fia.ui.reports.ReportsDialog.class));
		String values = onEdt(() -> ((javax.swing.JLabel) FiaShapefileImportTest.field(GuiDriver.find(report, hec2.fia.ui.reports.IndividualStructureReport.class, r -> true), "_valuesLabel")).getText());
		onEdt(() -> {
			report.dispose();
			return null;
		});
		// Content was never given, so the report shows "$" with nothing after it.
		assertTrue(values, values.contains("Structure: $250000<p>Content: $<p>"));
	}

	/**
	 * The Structure Tool: a Ctrl+click makes a structure there, a drag moves it, H1's popup's Copy
	 * Structure and a Paste Structure elsewhere copy H1 there; after Save both are in the inventory's
	 * .dbf where they were put, the copy with H1's occupancy type and values (an undefined one as the
	 * -901 marker). Delete Structure takes them out again, and a structure made then (with the id of
	 * one deleted) is saved as itself.
	 */
	@Test
	public void structuresMadeMovedAndCopiedWithTheStructureTool() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		FiaJobsTest.selectTool(map, "Structure Tool");
		// Checks that the tool picked by name is the one whose mouse handling the steps below rely
		// on.
		assertTrue(onEdt(() -> map.getMapTool()) instanceof StructureMouseAdapter);
		hec.map.LocalPt made = new hec.map.LocalPt(40, 30), moved = new hec.map.LocalPt(90, 60), pasted = new hec.map.LocalPt(150, 40);
		// The world points are worked out before anything moves. They are the coordinates the
		// saved rows must hold.
		hec.map.WorldPt movedTo = onEdt(() -> map.scale().lp2wp(moved)), pastedAt = onEdt(() -> map.scale().lp2wp(pasted));
		// Ctrl plus a single click makes a new structure, raising the count from 2 to 3.
		FiaJobsTest.click(map, made, 1, 1, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		waitFor("structure made", () -> houses.getObjectCount() == 3);
		// Press, drag through (60, 45) to the target, then release. This moves the new structure
		// from `made` to `moved`.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, made, 1, 1, 0);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, new hec.map.LocalPt(60, 45), 1, 0, 0);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, moved, 1, 0, 0);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, moved, 1, 1, 0);
		// Copies H1 from its popup, then pastes it from the popup opened over empty ground at
		// `pasted`.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, atStructure(map, houses, "H1"), 3, 1, 0);
		FiaJobsTest.clickPopupItem("Copy Structure");
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, pasted, 3, 1, 0);
		FiaJobsTest.clickPopupItem("Paste Structure");
		waitFor("structure pasted", () -> houses.getObjectCount() == 4);
		// Saves, so the .dbf read below holds the new and the moved structures.
		GuiDriver.clickMenu("saveProjectAction");

		java.util.Map<String, double[]> saved = saved(houses);
		assertEquals(saved.keySet().toString(), 4, saved.size());
		List<double[]> made2 = new java.util.ArrayList<>();
		saved.forEach((name, row) -> {
			// Keeps only the two structures made here, whatever names they were given.
			if (!name.matches("H[12]"))
			{
				made2.add(row);
			}
		});
		// `moved` (x 90) lies left of `pasted` (x 150), so sorting by easting puts the moved
		// structure at 0 and the pasted copy at 1.
		made2.sort((a, b) -> Double.compare(a[0], b[0]));
		assertEquals(movedTo.e, made2.get(0)[0], 1e-5);
		assertEquals(movedTo.n, made2.get(0)[1], 1e-5);
		assertEquals(pastedAt.e, made2.get(1)[0], 1e-5);
		assertEquals(pastedAt.n, made2.get(1)[1], 1e-5);
		// the copy: H1's occupancy type and structure value, no content value
		assertEquals(Arrays.toString(Arrays.copyOfRange(saved.get("H1"), 2, 5)), Arrays.toString(Arrays.copyOfRange(made2.get(1), 2, 5)));
		// The copy has a positive structure value and -901 in the content column.
		assertTrue(Arrays.toString(made2.get(1)), made2.get(1)[3] > 0 && made2.get(1)[4] == -901);
		// the one made: values never given, as the marker
		assertEquals("[-901.0, -901.0, -901.0]", Arrays.toString(Arrays.copyOfRange(made2.get(0), 2, 5)));

		// Deletes the two new structures through their popups at the pixels where they now sit.
		for (hec.map.LocalPt p : new hec.map.LocalPt[] {moved, pasted})
		{
			// The count is captured in a fresh local each time round, because the waiting lambda
			// needs a value that does not change.
			int before = houses.getObjectCount();
			FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, p, 3, 1, 0);
			FiaJobsTest.clickPopupItem("Delete Structure");
			GuiDriver.clickInDialog("Yes");
			waitFor("deleted", () -> houses.getObjectCount() == before - 1);
		}
		// made anew (taking a deleted one's id) and moved: saved under its own name where it was put
		FiaJobsTest.click(map, made, 1, 1, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		waitFor("structure made", () -> houses.getObjectCount() == 3);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, made, 1, 1, 0);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, pasted, 1, 0, 0);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, pasted, 1, 1, 0);
		GuiDriver.clickMenu("saveProjectAction");
		// Index 2 of getIds is taken as the structure just made, since H1 and H2 are at 0 and 1.
		String name = houses.getStructureName(houses.getIds()[2]);
		// Its name must be one that did not appear in the first save.
		assertTrue(name, !saved.containsKey(name));
		// Checks the new save in both places: the .dbf row under its name, and the manager's
		// object.
		assertEquals(pastedAt.e, saved(houses).get(name)[0], 1e-5);
		assertEquals(pastedAt.e, onEdt(() -> ((IStructure) houses.getObject(name)).getEasting()), 1e-5);
		// its popup's Structure Form... opens the form at it, its name among the form's names
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, pasted, 3, 1, 0);
		FiaJobsTest.clickPopupItem("Structure Form...");
		StructureFormEditor form = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		// The form's name list ends with the new structure, after H1 and H2.
		assertEquals("[H1, H2, " + name + "]", onEdt(() -> form.getSelectorPanel().getSelectorItems().toString()));
		assertEquals(name, formShown());
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, pasted, 3, 1, 0);
		FiaJobsTest.clickPopupItem("Delete Structure");
		GuiDriver.clickInDialog("Yes");
		// The count drops back to 2, the state the other tests start from.
		waitFor("deleted", () -> houses.getObjectCount() == 2);
		// Switches back to the Pointer tool, since other tests expect it.
		FiaJobsTest.selectTool(map, "Pointer");
	}

	/** The inventory's .dbf rows by name: easting, northing, occupancy type id, structure and content value. */
	static java.util.Map<String, double[]> saved(StructureManager houses) throws Exception
	{
		// Rows are keyed by FD_NAME. If two rows share a name, the later one replaces the earlier.
		java.util.Map<String, double[]> saved = new java.util.HashMap<>();
		try (DBFReader reader = new DBFReader(new FileInputStream(houses.getFile())))
		{
			// nextRow returns null after the last row, which ends the loop.
			for (DBFRow r = reader.nextRow(); r != null; r = reader.nextRow())
			{
				// ST_DMGFUN is read as a number here, so these rows compare occupancy type ids,
				// not the codes.
				saved.put(r.getString("FD_NAME"), new double[] {r.getDouble("ST_EAST"), r.getDouble("ST_NORTH"), r.getDouble("ST_DMGFUN"), r.getDouble("ST_STRVAL"),
						r.getDouble("ST_CONVAL")});
			}
		}
		return saved;
	}

	/** The Structure Damage Tool selects the structure clicked and those in a region dragged round; the Lasso Tool those in its loop. */
	@Test
	public void damageToolsSelectTheStructuresClickedOrEnclosed() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		// The glyph that draws the inventory holds the selection, which is read back as structure
		// ids.
		hec2.fia.map.StructureManagerGlyph glyph = onEdt(() -> (hec2.fia.map.StructureManagerGlyph) map.findGlyphForMapObject(houses));
		long h1 = houses.findObjectIdByName("H1"), h2 = houses.findObjectIdByName("H2");
		hec.map.LocalPt p1 = atStructure(map, houses, "H1"), p2 = atStructure(map, houses, "H2");

		FiaJobsTest.selectTool(map, "Structure Damage Tool");
		// A click on H1 selects only H1.
		FiaJobsTest.click(map, p1, 1, 1, 0);
		assertEquals("[" + h1 + "]", onEdt(() -> Arrays.toString(glyph.getSelectedStructureIds())));
		// A square of half side 20 around H2 encloses H2 alone and replaces the earlier selection.
		loop(map, p2, 20);
		assertEquals("[" + h2 + "]", onEdt(() -> Arrays.toString(glyph.getSelectedStructureIds())));

		FiaJobsTest.selectTool(map, "Lasso Tool");
		// The loop is centred midway between the two structures, with a half side 20 pixels beyond
		// their larger offset. For example, p1 (100, 100) and p2 (160, 130) give centre (130, 115)
		// and r = 80, which spans 50–210 by 35–195 and so encloses both.
		loop(map, new hec.map.LocalPt((p1.x + p2.x) / 2, (p1.y + p2.y) / 2), Math.max(Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y)) + 20);
		// The ids are sorted before comparing, since the glyph's order is not relied on.
		assertEquals(Arrays.asList(h1, h2), onEdt(() -> Arrays.asList(java.util.stream.LongStream.of(glyph.getSelectedStructureIds()).sorted().boxed().toArray())));
		FiaJobsTest.selectTool(map, "Pointer");
	}

	/** A drag with the first button round a square of that half side about the point. */
	static void loop(hec.map.MapPanel map, hec.map.LocalPt c, int r) throws Exception
	{
		// The corners run clockwise from the top-left in screen coordinates. The last point stops
		// 3 pixels below the start instead of landing on it.
		int[][] corners = {{-r, -r}, {r, -r}, {r, r}, {-r, r}, {-r, -r + 3}};
		// The press is at the first corner, so the first drag event repeats the press point.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, new hec.map.LocalPt(c.x - r, c.y - r), 1, 1, 0);
		for (int[] k : corners)
		{
			FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, new hec.map.LocalPt(c.x + k[0], c.y + k[1]), 1, 0, 0);
		}
		// The release is at the last drag point, which closes the path.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, new hec.map.LocalPt(c.x - r, c.y - r + 3), 1, 1, 0);
	}

	/** Delete Structure from a structure's popup on the map, its confirmation closed without an answer: the structure stays. */
	@Test
	public void aStructureStaysWhenItsDeleteConfirmationIsClosed() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		FiaJobsTest.selectTool(map, "Pointer");
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, atStructure(map, houses, "H2"), 3, 1, 0);
		FiaJobsTest.clickPopupItem("Delete Structure");
		// Waits for the confirmation box, then closes it with no button pressed.
		javax.swing.JOptionPane confirm = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class);
		GuiDriver.closeMessages();
		waitFor("confirmation closed", () -> !confirm.isShowing());
		// Both checks run together: the count is still 2 and H2 can still be looked up by name.
		assertTrue(onEdt(() -> houses.getObjectCount() == 2 && houses.getObject("H2") != null));
	}

	/**
	 * H1 and H2 picked with the Structure Tool (the second with Shift), their popup's Edit >
	 * Structures Globally... and a day population over 65 typed in the Values tab: OK saves it to
	 * both structures' records, and each keeps its own night population, not typed.
	 */
	@Test
	public void aPopulationTypedForStructuresEditedGloballyIsSavedToEach() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		hec2.fia.map.StructureManagerGlyph glyph = onEdt(() -> (hec2.fia.map.StructureManagerGlyph) map.findGlyphForMapObject(houses));
		hec.map.LocalPt p1 = atStructure(map, houses, "H1"), p2 = atStructure(map, houses, "H2");
		// Saves each structure's over-65 night population before the edit. The edit must leave
		// these values as they are.
		java.util.Map<String, Double> nights = new java.util.HashMap<>();
		try (DBFReader reader = new DBFReader(new FileInputStream(houses.getFile())))
		{
			for (DBFRow r = reader.nextRow(); r != null; r = reader.nextRow())
			{
				nights.put(r.getString("FD_NAME"), r.getDouble("POP_O65NGT"));
			}
		}
		FiaJobsTest.selectTool(map, "Structure Tool");
		// A plain click selects H1. A Shift click then adds H2.
		FiaJobsTest.click(map, p1, 1, 1, 0);
		FiaJobsTest.click(map, p2, 1, 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
		waitFor("both selected", () -> glyph.getSelectedStructureCount() == 2);
		// The popup opened over a selected structure offers the edit for all selected ones.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, p1, 3, 1, 0);
		FiaJobsTest.clickPopupItem("Structures Globally...");
		StructureFormEditor form = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		onEdt(() -> {
			hec2.fia.ui.inventory.StructureValuesPanel values = GuiDriver.find(form, hec2.fia.ui.inventory.StructureValuesPanel.class, p -> true);
			// row 1 "Over 65", column " 2:00 PM"
			((RmaJTable) FiaShapefileImportTest.field(values, "_populationTable")).setValueAt("3", 1, 8);
			// The table edit is made on the event thread and the form is closed with OK only
			// afterwards.
			return null;
		});
		FiaShapefileImportTest.clickButton(form, "OK");
		waitFor("form closed", () -> !form.isShowing());
		FiaJobsTest.selectTool(map, "Pointer");

		try (DBFReader reader = new DBFReader(new FileInputStream(houses.getFile())))
		{
			for (DBFRow r = reader.nextRow(); r != null; r = reader.nextRow())
			{
				// Every row, H1 and H2 alike, now holds the typed 3 as its over-65 day population.
				assertEquals(r.getString("FD_NAME"), 3.0, r.getDouble("POP_O65DAY"), 1e-6);
				// Each night value is compared with that row's own value from before the edit, not
				// with a shared one.
				assertEquals(r.getString("FD_NAME"), nights.get(r.getString("FD_NAME")), r.getDouble("POP_O65NGT"), 1e-6);
			}
		}
	}

	/**
	 * Two structures made with the Structure Tool, the inventory's Structure Form opened from the
	 * project tree, the two picked with the tool (the second with Shift) and their popup's Delete
	 * Structures answered Yes: the form's list drops both.
	 */
	@Test
	public void structuresDeletedAsASetLeaveTheOpenStructureForm() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		hec2.fia.map.StructureManagerGlyph glyph = onEdt(() -> (hec2.fia.map.StructureManagerGlyph) map.findGlyphForMapObject(houses));
		hec.map.LocalPt a = new hec.map.LocalPt(40, 30), b = new hec.map.LocalPt(60, 30);
		FiaJobsTest.selectTool(map, "Structure Tool");
		// Two Ctrl+clicks 20 pixels apart make two structures, raising the count to 4.
		FiaJobsTest.click(map, a, 1, 1, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		waitFor("structure made", () -> houses.getObjectCount() == 3);
		FiaJobsTest.click(map, b, 1, 1, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		waitFor("structure made", () -> houses.getObjectCount() == 4);
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure Form");
		StructureFormEditor form = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		// The form is open before the deletion, with all four structures in its list.
		assertEquals(4, (int) onEdt(() -> form.getSelectorPanel().getSelectorItems().size()));

		// A plain click then a Shift click selects the two new structures.
		FiaJobsTest.click(map, a, 1, 1, 0);
		FiaJobsTest.click(map, b, 1, 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
		waitFor("both selected", () -> glyph.getSelectedStructureCount() == 2);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, a, 3, 1, 0);
		// With two selected, the popup offers the plural Delete Structures, which removes them as
		// one set.
		FiaJobsTest.clickPopupItem("Delete Structures");
		GuiDriver.clickInDialog("Yes");
		waitFor("deleted", () -> houses.getObjectCount() == 2);
		FiaJobsTest.selectTool(map, "Pointer");
		// The list of the form that was already open now holds only H1 and H2.
		assertEquals("[H1, H2]", onEdt(() -> form.getSelectorPanel().getSelectorItems().toString()));
		onEdt(() -> {
			form.dispose();
			return null;
		});
	}

	/** The rows of the inventory's Structure table editor, by name (a blank row as ""). */
	static List<String> tableRows(RmaJTable table) throws Exception
	{
		// The table is read on the event thread. An empty cell becomes "" so the blank entry row
		// can appear in the expected lists.
		return onEdt(() -> {
			List<String> rows = new java.util.ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++)
			{
				Object name = table.getValueAt(i, 0);
				rows.add(name == null ? "" : name.toString());
			}
			return rows;
		});
	}

	/**
	 * The inventory's Structure table (tree popup Structure): a structure typed into its blank row
	 * stays in the table through Sort > Descending, and OK saves it to the inventory.
	 */
	@Test
	public void aStructureTypedIntoTheStructureTableIsKeptThroughASortAndSaved() throws Exception
	{
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure");
		StructureTableEditor editor = waitFor("structure table", () -> FiaShapefileImportTest.showing(StructureTableEditor.class));
		try
		{
			RmaJTable table = onEdt(() -> GuiDriver.find(editor, RmaJTable.class, t -> true));
			// After H1 and H2 comes the table's blank row, where a new structure is typed.
			assertEquals(Arrays.asList("H1", "H2", ""), tableRows(table));
			onEdt(() -> {
				// H3 goes into the blank row. Sort > Descending is then picked from the editor's
				// own menu bar.
				table.setValueAt("H3", 2, 0);
				javax.swing.JMenu sort = GuiDriver.find(editor.getJMenuBar(), javax.swing.JMenu.class, m -> "Sort".equals(m.getText()));
				GuiDriver.find(sort.getPopupMenu(), javax.swing.JMenuItem.class, m -> "Descending".equals(m.getText())).doClick();
				return null;
			});
			// After the descending sort, H3 is expected still in the last row, after H2 and H1.
			assertEquals(Arrays.asList("H2", "H1", "H3"), tableRows(table));
			FiaShapefileImportTest.clickButton(editor, "OK");
			waitFor("editor closed", () -> !editor.isShowing());
			// OK saved the typed row as a new structure in the manager.
			assertTrue(onEdt(() -> houses.getObject("H3") != null));
		}
		finally
		{
			// H3 is removed whether or not the test passed, so the inventory goes back to H1 and
			// H2.
			onEdt(() -> {
				editor.dispose();
				if (houses.getObject("H3") != null)
				{
					houses.removeObject(houses.findObjectIdByName("H3"));
				}
				return null;
			});
		}
	}

	/**
	 * A name already taken typed into the Structure table's blank row, then Structure > Close and
	 * Yes to saving: the save is refused with a message and the table stays open with the edit.
	 */
	@Test
	public void theStructureTableStaysOpenWhenItsSaveOnCloseIsRefused() throws Exception
	{
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure");
		StructureTableEditor editor = waitFor("structure table", () -> FiaShapefileImportTest.showing(StructureTableEditor.class));
		try
		{
			RmaJTable table = onEdt(() -> GuiDriver.find(editor, RmaJTable.class, t -> true));
			onEdt(() -> {
				// H2 is a name already taken, so the save that follows must be refused.
				table.setValueAt("H2", 2, 0);
				return null;
			});
			javax.swing.JMenuItem close = onEdt(() -> GuiDriver.find(editor.getJMenuBar(), javax.swing.JMenuItem.class, m -> "Close".equals(m.getText())));
			// The click is queued instead of run through onEdt, so this thread stays free to
			// answer the modal save prompt it raises.
			javax.swing.SwingUtilities.invokeLater(close::doClick);
			GuiDriver.clickInDialog("Yes");
			// Closes the refusal message, found by its exact text.
			GuiDriver.closeMessage("The name H2 already exists. \nPlease choose another name.");
			assertTrue(onEdt(() -> editor.isShowing()));
			// The editor stays open and the refused edit remains in the last row, giving two H2
			// rows.
			assertEquals(Arrays.asList("H1", "H2", "H2"), tableRows(table));
		}
		finally
		{
			onEdt(() -> {
				// Disposes the editor here, since the refused save left it open.
				editor.dispose();
				return null;
			});
		}
	}
}
