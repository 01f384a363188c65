package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;

import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;
import com.rma.model.Project;

import hec.map.crs.CRS;

import hec2.client.GuiDriver;
import hec2.fia.model.IStructure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.ui.inventory.StructureFormEditor;
import hec2.fia.ui.inventory.StructureManagerContainerNode;
import hec2.fia.ui.inventory.StructureManagerNode;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FIA started once through its own main with a study holding a structure inventory imported from a
 * point shapefile the test writes; the structure form editor opened from the inventory's popup in
 * the project tree (F2).
 */
public class FiaStructureEditorTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startFiaWithAnInventory() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Forms");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Forms");
			panel._fileTxt.setText(dir.getPath());
			panel.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(FiaShapefileImportTest.UTM10N));
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Forms".equals(Project.getCurrentProject().getName()));

		File points = FiaShapefileImportTest.shapefile(_tmp.newFolder("inputs"), "houses", 1, FiaShapefileImportTest.UTM10N,
				new String[] {"POINT(500100.25 4980200.5)", "POINT(500300 4980400)"},
				Arrays.asList(new ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0), new ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2)),
				new Object[] {"H1", "RES1", 200000.0}, new Object[] {"H2", "RES1", 250000.0});
		FiaShapefileImportTest.addMap(points);
		FiaShapefileImportTest.clickPopupItem(StructureManagerContainerNode.class, "Point Shapefile");
		ParcelMapImportDialog dialog = waitFor("import dialog", () -> FiaShapefileImportTest.showing(ParcelMapImportDialog.class));
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(dialog, "_inventoryTextField")).setText("Houses");
			((JComboBox) FiaShapefileImportTest.field(dialog, "_parcelShapefileComboBox")).setSelectedIndex(0);
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_structureIdComboBox"), "STRUCT_ID");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_occupancyTypeComboBox"), "OCCTYPE");
			return null;
		});
		FiaShapefileImportTest.clickButton(dialog, "OK");
		waitFor("inventory", () -> Project.getCurrentProject().getManager("Houses", StructureManager.class));
	}

	/** Types text into a field key by key (the key listeners see each, as from the keyboard), after clearing it. */
	static void type(JTextField field, String text)
	{
		field.setText("");
		for (char c : text.toCharArray())
		{
			KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
			for (java.awt.event.KeyListener l : field.getKeyListeners())
			{
				l.keyTyped(typed);
			}
			field.replaceSelection(String.valueOf(c));
		}
	}

	@Test
	public void aCoordinateEditedOnTheLocationTabIsSavedToTheInventoryDbf() throws Exception
	{
		FiaShapefileImportTest.clickPopupItem(StructureManagerNode.class, "Structure Form");
		StructureFormEditor editor = waitFor("structure form", () -> FiaShapefileImportTest.showing(StructureFormEditor.class));
		JTabbedPane tabs = onEdt(() -> editor.getTabbedPane());
		onEdt(() -> {
			assertEquals(Arrays.asList("Location", "Classification", "Values", "Elevations", "Fatality Rates"),
					Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3), tabs.getTitleAt(4)));
			assertEquals("H1", editor.getSelectorPanel().getSelectedItem());
			tabs.setSelectedIndex(0);
			return null;
		});
		JTextField easting = onEdt(() -> (JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(0), "_eastingTxt"));
		JTextField northing = onEdt(() -> (JTextField) FiaShapefileImportTest.field(tabs.getComponentAt(0), "_northingTxt"));
		// the first point's coordinates as imported
		assertEquals(500100.25, Double.parseDouble(onEdt(() -> easting.getText())), 1e-6);
		assertEquals(4980200.5, Double.parseDouble(onEdt(() -> northing.getText())), 1e-6);
		onEdt(() -> {
			type(easting, "500123.75");
			return null;
		});
		FiaShapefileImportTest.clickButton(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());

		File dbf = ((StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class)).getFile();
		try (DBFReader reader = new DBFReader(new FileInputStream(dbf)))
		{
			DBFRow h1 = reader.nextRow();
			assertEquals("H1", h1.getString("FD_NAME"));
			assertEquals(500123.75, h1.getDouble("ST_EAST"), 1e-6);
			assertEquals(4980200.5, h1.getDouble("ST_NORTH"), 1e-6);
			DBFRow h2 = reader.nextRow();
			assertEquals(500300.0, h2.getDouble("ST_EAST"), 1e-6);
		}

		// reread: the study saved, closed and reopened holds the new easting
		File prj = Project.getCurrentProject().getProjectFile();
		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		StructureManager reread = waitFor("reopened", () -> (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class));
		IStructure h1 = onEdt(() -> (IStructure) reread.getObject("H1"));
		assertEquals(500123.75, h1.getEasting(), 1e-6);
		assertEquals(4980200.5, h1.getNorthing(), 1e-6);
	}
}
