package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.model.Project;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import hec2.client.GuiDriver;
import hec2.fia.model.StructureManager;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ui.XSectionManagerContainerNode;
import hec2.fia.xsection.ximport.ui.CrossSectionImportPanel;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.ui.inventory.StructureManagerContainerNode;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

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
 * FIA started once through its own main, a study made and shapefiles added to its maps: a point
 * structure inventory imported into a new inventory .dbf (F2), and a cross-section line
 * shapefile imported into the study (F7).
 */
public class FiaShapefileImportTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	static File _inputs;

	@BeforeClass
	public static void startFiaWithAStudy() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Shapes");
		_inputs = _tmp.newFolder("inputs");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Shapes");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Shapes".equals(Project.getCurrentProject().getName()));
	}

	static File shapefile(String name, int type, String[] wkt, List<ShapefileFormat.Column> columns, Object[]... rows) throws Exception
	{
		WKTReader reader = new WKTReader();
		List<Geometry> geometries = new ArrayList<>();
		for (String w : wkt)
		{
			geometries.add(reader.read(w));
		}
		File shp = new File(_inputs, name + ".shp");
		ShapefileFormat.write(shp, type, geometries, columns, Arrays.asList(rows), null);
		return shp;
	}

	/** Maps→Add Map: picks the file in the chooser. */
	static void addMap(File shp) throws Exception
	{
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

	@Test
	public void pointInventoryIsImportedIntoANewInventoryDbf() throws Exception
	{
		File points = shapefile("structures", 1, new String[]{"POINT(1000 2000)", "POINT(1100 2050)", "POINT(1200 2100)"},
				Arrays.asList(new ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0), new ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2), new ShapefileFormat.Column("FOUND_HT", 'N', 8, 2)),
				new Object[]{"S1", "RES1", 150000.0, 2.5}, new Object[]{"S2", "COM1", 420000.0, 1.0}, new Object[]{"S3", "RES1", 98000.5, 3.0});
		addMap(points);

		clickPopupItem(new StructureManagerContainerNode(), "Point Shapefile");
		ParcelMapImportDialog dialog = GuiDriver.waitFor("import dialog", () -> showing(ParcelMapImportDialog.class));
		onEdt(() -> {
			((JTextField) field(dialog, "_inventoryTextField")).setText("Town");
			JComboBox shapes = (JComboBox) field(dialog, "_parcelShapefileComboBox");
			shapes.setSelectedIndex(0);
			select((JComboBox) field(dialog, "_structureIdComboBox"), "STRUCT_ID");
			select((JComboBox) field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
			return null;
		});
		clickButton(dialog, "OK");
		StructureManager sm = waitFor("inventory", () -> (StructureManager) Project.getCurrentProject().getManager("Town", StructureManager.class));

		File dbf = new File(Project.getCurrentProject().getProjectDirectory(), "inventory/structure inventories/Town.dbf");
		assertEquals(dbf.getCanonicalFile(), sm.getFile().getCanonicalFile());
		try (DBFReader reader = new DBFReader(new FileInputStream(dbf)))
		{
			assertEquals(3, reader.getRecordCount());
			String[] names = {"S1", "S2", "S3"};
			double[] values = {150000.0, 420000.0, 98000.5};
			double[][] xy = {{1000, 2000}, {1100, 2050}, {1200, 2100}};
			for (int i = 0; i < 3; i++)
			{
				DBFRow row = reader.nextRow();
				assertEquals(names[i], row.getString("FD_NAME"));
				assertEquals(values[i], row.getDouble("ST_STRVAL"), 0.001);
				assertEquals(xy[i][0], row.getDouble("ST_EAST"), 0.001);
				assertEquals(xy[i][1], row.getDouble("ST_NORTH"), 0.001);
				// no first-floor elevation column chosen: the elevation comes from the terrain
				assertEquals(1, row.getInt("ST_1F_FLAG"));
			}
		}
	}

	@Test
	public void crossSectionLinesAreImportedIntoTheStudy() throws Exception
	{
		File lines = shapefile("xsections", 3, new String[]{"LINESTRING(0 0, 10 10)", "LINESTRING(20 0, 30 10, 40 5)"},
				Arrays.asList(new ShapefileFormat.Column("APART", 'C', 16, 0), new ShapefileFormat.Column("BPART", 'C', 8, 0),
						new ShapefileFormat.Column("River", 'C', 16, 0), new ShapefileFormat.Column("RiverStati", 'N', 12, 2)),
				new Object[]{"MAIN", "100", "Main", 1000.5}, new Object[]{"MAIN", "200", "Main", 2000.0});
		addMap(lines);

		clickPopupItem(new XSectionManagerContainerNode(), "Import Cross Sections from Shapefile");
		CrossSectionImportPanel panel = GuiDriver.waitForDialogWith(CrossSectionImportPanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "mCrossSectionNameText")).setText("Main XS");
			JComboBox shapes = (JComboBox) field(panel, "mCrossSectionShapefileCombo");
			shapes.setSelectedIndex(0);
			select((JComboBox) field(panel, "mBPartCrossSectionCombo"), "BPART");
			return null;
		});
		clickButton(SwingUtilities.getWindowAncestor(panel), "OK");
		XSectionManager xs = waitFor("cross sections", () -> (XSectionManager) Project.getCurrentProject().getManager("Main_XS", XSectionManager.class));

		File shp = new File(xs.getShapeFileName());
		assertEquals(new File(Project.getCurrentProject().getProjectDirectory(), "watershed/xsections").getCanonicalFile(), shp.getParentFile().getCanonicalFile());
		ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
		List<SimpleFeature> features = store.readFeatures();
		assertEquals(2, features.size());
		assertEquals("MAIN 100", features.get(0).getAttribute("LOCATION"));
		assertEquals("STAGE", features.get(0).getAttribute("PARAMETER"));
		assertEquals("200", features.get(1).getAttribute("BPART"));
		assertEquals("Main", features.get(1).getAttribute("River"));
		Geometry second = (Geometry) features.get(1).getDefaultGeometry();
		assertEquals(new WKTReader().read("LINESTRING(20 0, 30 10, 40 5)").getLength(), second.getLength(), 1e-9);
	}

	static void clickButton(Window w, String text) throws Exception
	{
		AbstractButton b = onEdt(() -> GuiDriver.find(w, AbstractButton.class, x -> text.equals(x.getText())));
		SwingUtilities.invokeLater(b::doClick);
	}

	static Object field(Object o, String name) throws Exception
	{
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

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

	/** Opens a project tree node's popup menu and clicks the item with that text. */
	static void clickPopupItem(Object node, String text) throws Exception
	{
		JMenuItem item = onEdt(() -> {
			JPopupMenu popup = new JPopupMenu();
			java.lang.reflect.Method m = null;
			for (Class<?> c = node.getClass(); m == null && c != null; c = c.getSuperclass())
			{
				try
				{
					m = c.getDeclaredMethod("createMenus", JPopupMenu.class);
				}
				catch (NoSuchMethodException ex)
				{
					m = null;
				}
			}
			m.setAccessible(true);
			m.invoke(node, popup);
			return GuiDriver.find(popup, JMenuItem.class, i -> text.equals(i.getText()));
		});
		SwingUtilities.invokeLater(item::doClick);
	}
}
