package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.fia.io.hazus.HazusDamageFunctionSelectorDialog;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.occupancytype.DamageFunctionPanel;
import hec2.fia.ui.occupancytype.GeneralUncertaintyInformationPanel;
import hec2.fia.ui.occupancytype.OccupancyTypeFormEditor;
import hec2.fia.ui.occupancytype.OccupancyTypeTableEditor;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;

/** F3: an occupancy type made in FIA's occupancy-type editor, its depth-damage function typed in, saved and read back after the study is reopened. */
public class FiaOccupancyTypeTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startFiaWithAStudy() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Occ");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Occ");
			panel._fileTxt.setText(dir.getPath());
			GuiDriver.find(panel, RmaJComboBox.class, c -> true).setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Occ".equals(Project.getCurrentProject().getName()));
	}

	/**
	 * Occupancy Types > HAZUS in a new study (none there yet): the HAZUS occupancy types are made,
	 * each with the structure, content and car damage functions of the shipped table.
	 */
	@Test
	public void hazusMakesItsOccupancyTypes() throws Exception
	{
		GuiDriver.clickMenu("saveProjectAction");
		File occ = Project.getCurrentProject().getProjectFile();
		File dir = _tmp.newFolder("Hazus");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Hazus");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Hazus".equals(Project.getCurrentProject().getName()));

		FiaShapefileImportTest.clickPopupItem(hec2.fia.ui.occupancytype.OccupancyTypeNode.class, "HAZUS");
		GuiDriver.clickInDialog("Yes");
		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		waitFor("HAZUS occupancy types", () -> types.getObjects().length == 40);
		OccupancyType com1 = (OccupancyType) types.getObject("COM1");
		assertEquals("Average Retail", com1.getDescription());
		// damage at 4 ft
		assertArrayEquals(new float[] {40, 55, 90}, new float[] {com1.getDamageFunction(0).getDamage(4f), com1.getDamageFunction(1).getDamage(4f),
				com1.getDamageFunction(4).getDamage(4f)}, 1e-4f);
		// picked from the occupancy type editor's Name list: its description shown
		OccupancyTypeFormEditor editor = editor();
		onEdt(() -> {
			editor.getSelectorPanel().setSelectedItem(types.getObject("RES1"));
			editor.getSelectorPanel().setSelectedItem(com1);
			return null;
		});
		waitFor("COM1's description", () -> "Average Retail".equals(editor.getSelectorPanel().getDescription()));
		onEdt(() -> {
			editor.dispose();
			return null;
		});

		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.openFromFileMenu(occ);
		waitFor("reopened", () -> "Occ".equals(Project.getCurrentProject().getName()));
	}

	@Test
	public void damageFunctionTypedInTheEditorSurvivesReopen() throws Exception
	{
		File prj = Project.getCurrentProject().getProjectFile();
		OccupancyTypeFormEditor editor = newOccupancyType("RES1");

		double[][] typed = {{0, 0}, {2, 25.5}, {6, 80}};
		onEdt(() -> {
			RmaJTable table = GuiDriver.find(GuiDriver.find(editor.getContentPane(), DamageFunctionPanel.class, p -> true), RmaJTable.class, t -> true);
			for (int r = 0; r < typed.length; r++)
			{
				table.setValueAt(String.valueOf(typed[r][0]), r, 0);
				table.setValueAt(String.valueOf(typed[r][1]), r, 1);
			}
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());

		GuiDriver.clickMenu("saveProjectAction");
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(prj);
		waitFor("opened", () -> "Occ".equals(Project.getCurrentProject().getName()));

		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		OccupancyType res1 = (OccupancyType) types.getObject("RES1");
		double[][] read = res1.getDamageFunction(0).getFunction();
		assertEquals(typed.length, read.length);
		for (int r = 0; r < typed.length; r++)
		{
			assertArrayEquals(typed[r], new double[] {read[r][0], read[r][1]}, 1e-9);
		}
	}

	/**
	 * F3: Depth-Damage>Load Damage Function in the occupancy type editor, on a HAZUS flDmRsFn.mdb
	 * made here (two structure functions of RES1, one of COM1): the function picked by occupancy
	 * type, source and description fills the structure table, depths ascending and empty depth
	 * columns left out, and is saved with the occupancy type.
	 */
	@Test
	public void hazusStructureDamageFunctionIsLoadedIntoTheEditor() throws Exception
	{
		// the reader takes the database from the classpath, as shipped
		File mdb = new File(new File(FiaOccupancyTypeTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "hec2/fia/io/hazus/flDmRsFn.mdb");
		mdb.getParentFile().mkdirs();
		try (Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + mdb.getPath() + ";newdatabaseversion=V2003"))
		{
			c.createStatement().execute("create table flBldgStructDmgFn (BldgDmgFnID integer, Occupancy varchar(10), Source varchar(50), Description varchar(100), "
					+ "ft02m double, ft01m double, ft00 double, ft01 double, ft02 double, ft04 double)");
			PreparedStatement row = c.prepareStatement("insert into flBldgStructDmgFn values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			Object[][] rows = {{1, "RES1", "FIA", "one floor, no basement", null, 0.0, 9.0, 14.0, 26.0, 38.0},
					{2, "RES1", "FIA", "two floors, basement", 2.0, 4.0, 8.0, 11.0, 15.0, 22.0}, {3, "COM1", "USACE", "average", null, null, 1.0, 7.0, 12.0, 20.0}};
			for (Object[] r : rows)
			{
				for (int i = 0; i < r.length; i++)
				{
					row.setObject(i + 1, r[i]);
				}
				row.execute();
			}
		}
		try
		{
			OccupancyTypeFormEditor editor = newOccupancyType("RES2");
			JMenuItem load = onEdt(() -> GuiDriver.find(editor.getRootPane().getJMenuBar(), JMenuItem.class, m -> "Load Damage Function".equals(m.getText())));
			SwingUtilities.invokeLater(load::doClick);
			HazusDamageFunctionSelectorDialog dialog = waitFor("hazus dialog", () -> FiaShapefileImportTest.showing(HazusDamageFunctionSelectorDialog.class));
			onEdt(() -> {
				JComboBox occupancy = (JComboBox) FiaShapefileImportTest.field(dialog, "_occupancyTypeCombo");
				assertEquals(2, occupancy.getItemCount());
				FiaShapefileImportTest.select(occupancy, "RES1");
				FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_descriptionCombo"), "two floors, basement");
				return null;
			});
			FiaShapefileImportTest.clickButton(dialog, "OK");
			waitFor("dialog closed", () -> !dialog.isShowing());
			// its plot draws the function (without uncertainty its five curves coincide, the last orange)
			waitFor("function plotted", () -> GuiDriver.pixelsOf(GuiDriver.find(GuiDriver.find(editor.getContentPane(), DamageFunctionPanel.class, p -> p.isShowing()),
					hec.gfx2d.G2dPanel.class, p -> true), java.awt.Color.ORANGE) > 20);
			GuiDriver.click(editor.getContentPane(), "OK");
			waitFor("editor closed", () -> !editor.isShowing());
		}
		finally
		{
			mdb.delete();
		}
		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		double[][] read = ((OccupancyType) types.getObject("RES2")).getDamageFunction(0).getFunction();
		double[][] expected = {{-2, 2}, {-1, 4}, {0, 8}, {1, 11}, {2, 15}, {4, 22}};
		assertEquals(expected.length, read.length);
		for (int r = 0; r < expected.length; r++)
		{
			assertArrayEquals(expected[r], new double[] {read[r][0], read[r][1]}, 1e-9);
		}

		// View > List of All Occupancy Types: a row for each occupancy type of the study, RES2 among them
		GuiDriver.clickMenu("OccupancyTypeReportAction");
		RmaJTable list = waitFor("occupancy type list", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec2.fia.ui.reports.ReportsDialog && w.isShowing())
				{
					return GuiDriver.find((hec2.fia.ui.reports.ReportsDialog) w, RmaJTable.class, t -> t.getRowCount() > 0);
				}
			}
			return null;
		});
		java.util.Set<Object> names = onEdt(() -> {
			java.util.Set<Object> s = new java.util.HashSet<>();
			for (int r = 0; r < list.getRowCount(); r++)
			{
				s.add(list.getValueAt(r, 0));
			}
			return s;
		});
		assertEquals(types.getObjectArray().length, list.getRowCount());
		assertEquals(true, names.contains("RES2"));
		// its foundation height column headed with its units
		String header = onEdt(() -> ((javax.swing.JLabel) list.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(list,
				list.getColumnModel().getColumn(1).getHeaderValue(), false, false, -1, 1)).getText());
		assertEquals(header, true, header.matches(".*Height<br>\\((ft|m)\\).*"));
	}

	/**
	 * View > English, then View > SI, with the occupancy type editor of the SI study open: its uncertainty table labels the
	 * foundation height in ft, then in m; a most likely foundation height and a car height difference typed in ft show
	 * in m after View > SI; a foundation height typed in m shows in ft after View > English; kept in m.
	 */
	@Test
	public void unitSystemPickedInTheViewMenuLabelsTheUncertaintyTable() throws Exception
	{
		OccupancyTypeFormEditor editor = newOccupancyType("RES3");
		GeneralUncertaintyInformationPanel panel = onEdt(() -> GuiDriver.find(editor.getContentPane(), GeneralUncertaintyInformationPanel.class, p -> true));
		RmaJTable table = onEdt(() -> GuiDriver.find(panel, RmaJTable.class, t -> true));
		javax.swing.JTextField car = onEdt(() -> (javax.swing.JTextField) FiaShapefileImportTest.field(panel, "mCarHeightDifferenceText"));
		GuiDriver.clickMenu("englishUnitSystemAction");
		waitFor("ft", () -> "Foundation Ht (ft)".equals(table.getValueAt(0, 0)));
		onEdt(() -> {
			table.setValueAt("1", 0, 2);
			assertEquals("1.0", table.getValueAt(0, 2).toString());
			FiaStructureEditorTest.type(car, "2");
			return null;
		});
		GuiDriver.clickMenu("siUnitSystemAction");
		waitFor("m", () -> "Foundation Ht (m)".equals(table.getValueAt(0, 0)) && "0.3048".equals(table.getValueAt(0, 2).toString())
				&& "0.6096".equals(car.getText()));
		// 1.75 typed in m, the study's own system, shows in ft under View > English
		onEdt(() -> {
			table.setValueAt("1.75", 0, 2);
			return null;
		});
		GuiDriver.clickMenu("englishUnitSystemAction");
		waitFor("1.75 m in ft", () -> Math.abs(Double.parseDouble(table.getValueAt(0, 2).toString()) - 1.75 / 0.3048) < 1e-9);
		GuiDriver.click(editor.getContentPane(), "OK");
		GuiDriver.clickInDialog("No");
		waitFor("editor closed", () -> !editor.isShowing());
		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		OccupancyType res3 = (OccupancyType) types.getObject("RES3");
		assertEquals(1.75, res3.getFoundationHeightDistribution().getMostLikelyValue(), 1e-9);
		assertEquals(0.6096, res3.getCarHeightDiff(), 1e-9);
	}

	/** Records > Sort > Descending, then Ascending, in the table of all occupancy types: its rows in name order. */
	@Test
	public void tableEditorSortsTheTypesByName() throws Exception
	{
		for (String name : new String[] {"ZSORT", "ASORT"})
		{
			OccupancyTypeFormEditor editor = newOccupancyType(name);
			GuiDriver.click(editor.getContentPane(), "OK");
			waitFor("editor closed", () -> !editor.isShowing());
		}
		GuiDriver.clickMenu("editOccupancyTypeTable");
		RmaJTable rows = GuiDriver.waitForDialogWith(RmaJTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof OccupancyTypeTableEditor && t.getRowCount() > 1);
		OccupancyTypeTableEditor table = (OccupancyTypeTableEditor) SwingUtilities.getWindowAncestor(rows);
		for (String order : new String[] {"Descending", "Ascending"})
		{
			JMenuItem item = onEdt(() -> GuiDriver.find(GuiDriver.find(table.getRootPane().getJMenuBar(), javax.swing.JMenu.class, m -> "Sort".equals(m.getText())).getPopupMenu(),
					JMenuItem.class, m -> order.equals(m.getText())));
			SwingUtilities.invokeLater(item::doClick);
			java.util.List<String> names = onEdt(() -> {
				java.util.List<String> n = new java.util.ArrayList<>();
				for (int r = 0; r < rows.getRowCount(); r++)
				{
					n.add((String) rows.getValueAt(r, 0));
				}
				return n;
			});
			java.util.List<String> sorted = new java.util.ArrayList<>(names);
			sorted.sort("Descending".equals(order) ? String.CASE_INSENSITIVE_ORDER.reversed() : String.CASE_INSENSITIVE_ORDER);
			assertEquals(sorted, names);
		}
		onEdt(() -> {
			table.dispose();
			return null;
		});
	}

	/** Edit Occupancy Types (the form editor) from FIA's menu and New... in it: a new occupancy type of that name, shown. */
	static OccupancyTypeFormEditor newOccupancyType(String name) throws Exception
	{
		OccupancyTypeFormEditor editor = editor();
		JMenuItem newItem = onEdt(() -> GuiDriver.find(editor.getRootPane().getJMenuBar(), JMenuItem.class, m -> "New...".equals(m.getText())));
		SwingUtilities.invokeLater(newItem::doClick);
		hec.gui.NameDialog names = waitFor("name dialog", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec.gui.NameDialog && w.isShowing())
				{
					return (hec.gui.NameDialog) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			names._labelTxt.setText(name);
			return null;
		});
		SwingUtilities.invokeLater(names._cmdOK::doClick);
		waitFor(name, () -> editor.getSelectorPanel().getSelectedItem() instanceof OccupancyType
				&& name.equals(((OccupancyType) editor.getSelectorPanel().getSelectedItem()).getName()));

		return editor;
	}

	/** Edit Occupancy Types (the form editor) from FIA's menu. */
	static OccupancyTypeFormEditor editor() throws Exception
	{
		GuiDriver.clickMenu("editOccupancyTypeForm");
		return waitFor("occupancy type editor", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof OccupancyTypeFormEditor && w.isShowing())
				{
					return (OccupancyTypeFormEditor) w;
				}
			}
			return null;
		});
	}

	/**
	 * OccType > Save As... onto the name of another occupancy type, Overwrite? Yes: the other type
	 * takes the shown type's data under its own id; the shown type stays, under its own name.
	 */
	@Test
	public void saveAsOntoAnExistingTypeKeepsTheShownType() throws Exception
	{
		OccupancyTypeFormEditor target = newOccupancyType("SAVEDST");
		GuiDriver.click(target.getContentPane(), "OK");
		waitFor("editor closed", () -> !target.isShowing());
		OccupancyTypeFormEditor editor = newOccupancyType("SAVESRC");
		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		long src = types.getObject("SAVESRC").getId();
		long dst = types.getObject("SAVEDST").getId();
		JMenuItem saveAs = onEdt(() -> GuiDriver.find(editor.getRootPane().getJMenuBar(), JMenuItem.class, m -> "Save As...".equals(m.getText())));
		SwingUtilities.invokeLater(saveAs::doClick);
		hec.gui.RenameDlg dlg = waitFor("save as dialog", () -> FiaShapefileImportTest.showing(hec.gui.RenameDlg.class));
		onEdt(() -> {
			dlg.getNameField().setText("SAVEDST");
			return null;
		});
		GuiDriver.click(dlg.getContentPane(), "OK");
		javax.swing.JDialog overwrite = GuiDriver.clickInDialog("Yes");
		waitFor("overwrite asked", () -> !overwrite.isShowing());
		onEdt(() -> {
			editor.dispose();
			return null;
		});
		assertEquals("SAVESRC", onEdt(() -> types.getObject(src).getName()));
		assertEquals(dst, (long) onEdt(() -> types.getObject("SAVEDST").getId()));
	}

	/** A depth-damage row left blank between two typed rows, then OK: both typed rows saved. */
	@Test
	public void blankDamageRowBetweenTypedRowsIsLeftOut() throws Exception
	{
		OccupancyTypeFormEditor editor = newOccupancyType("GAPS");
		onEdt(() -> {
			RmaJTable table = GuiDriver.find(GuiDriver.find(editor.getContentPane(), DamageFunctionPanel.class, p -> true), RmaJTable.class, t -> true);
			table.setValueAt("0", 0, 0);
			table.setValueAt("0", 0, 1);
			table.setValueAt("6", 2, 0);
			table.setValueAt("80", 2, 1);
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		double[][] read = ((OccupancyType) types.getObject("GAPS")).getDamageFunction(0).getFunction();
		assertEquals(2, read.length);
		assertArrayEquals(new double[] {0, 0}, new double[] {read[0][0], read[0][1]}, 1e-9);
		assertArrayEquals(new double[] {6, 80}, new double[] {read[1][0], read[1][1]}, 1e-9);
	}

	/**
	 * Three depth rows typed, letters typed for the damage of the middle one: the plot draws the two
	 * other rows, each damage at its own depth.
	 */
	@Test
	public void unreadableDamageKeepsTheLaterRowsInLine() throws Exception
	{
		OccupancyTypeFormEditor editor = newOccupancyType("DMGGAP");
		DamageFunctionPanel panel = onEdt(() -> GuiDriver.find(editor.getContentPane(), DamageFunctionPanel.class, p -> true));
		RmaJTable table = onEdt(() -> GuiDriver.find(panel, RmaJTable.class, t -> true));
		onEdt(() -> {
			table.setValueAt("0", 0, 0);
			table.setValueAt("10", 0, 1);
			table.setValueAt("1", 1, 0);
			table.setValueAt("2", 2, 0);
			table.setValueAt("20", 2, 1);
			table.editCellAt(1, 1);
			((javax.swing.JTextField) table.getEditorComponent()).setText("abc");
			table.getCellEditor().stopCellEditing();
			return null;
		});
		hec2.fia.ui.occupancytype.ErrorDistributionTypePlotData plot = onEdt(() -> (hec2.fia.ui.occupancytype.ErrorDistributionTypePlotData) FiaShapefileImportTest.field(panel, "plotData"));
		double[][] points = onEdt(() -> new double[][] {plot.xdata.clone(), {plot.ydata[0][0], plot.ydata[1][0]}});
		onEdt(() -> {
			editor.dispose();
			return null;
		});
		assertArrayEquals(new double[] {0, 2}, points[0], 1e-9);
		assertArrayEquals(new double[] {10, 20}, points[1], 1e-9);
	}

	/**
	 * Two structure inventories of one occupancy type; its content value (percent of the structure
	 * value) typed in the table of all occupancy types, OK, propagate Yes: the structures of both
	 * inventories take the new content value.
	 */
	@Test
	public void contentValueTypedInTheTableReachesEveryInventory() throws Exception
	{
		OccupancyTypeFormEditor form = newOccupancyType("PROP");
		GuiDriver.click(form.getContentPane(), "OK");
		waitFor("editor closed", () -> !form.isShowing());
		File points = FiaShapefileImportTest.shapefile(_tmp.newFolder("props"), "props", 1, null, new String[] {"POINT(100 200)"},
				java.util.Arrays.asList(new org.geotools.data.shapefile.shp.ShapefileFormat.Column("STRUCT_ID", 'C', 12, 0),
						new org.geotools.data.shapefile.shp.ShapefileFormat.Column("OCCTYPE", 'C', 12, 0),
						new org.geotools.data.shapefile.shp.ShapefileFormat.Column("VAL_STRUCT", 'N', 12, 2)),
				new Object[] {"P1", "PROP", 200000.0});
		FiaShapefileImportTest.addMap(points);
		java.util.List<hec2.fia.model.StructureManager> inventories = new java.util.ArrayList<>();
		for (String name : new String[] {"PropsA", "PropsB"})
		{
			FiaShapefileImportTest.clickPopupItem(hec2.fia.ui.inventory.StructureManagerContainerNode.class, "Point Shapefile");
			hec2.fia.ui.ParcelMapImportDialog dialog = waitFor("import dialog", () -> FiaShapefileImportTest.showing(hec2.fia.ui.ParcelMapImportDialog.class));
			onEdt(() -> {
				((javax.swing.JTextField) FiaShapefileImportTest.field(dialog, "_inventoryTextField")).setText(name);
				JComboBox maps = (JComboBox) FiaShapefileImportTest.field(dialog, "_parcelShapefileComboBox");
				for (int i = 0; i < maps.getItemCount(); i++)
				{
					if (String.valueOf(maps.getItemAt(i)).contains("props"))
					{
						maps.setSelectedIndex(i);
					}
				}
				FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_structureIdComboBox"), "STRUCT_ID");
				FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_replacementValuesComboBox"), "VAL_STRUCT");
				FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(dialog, "_occupancyTypeComboBox"), "OCCTYPE");
				return null;
			});
			FiaShapefileImportTest.clickButton(dialog, "OK");
			inventories.add(waitFor("inventory", () -> (hec2.fia.model.StructureManager) Project.getCurrentProject().getManager(name, hec2.fia.model.StructureManager.class)));
		}
		GuiDriver.clickMenu("editOccupancyTypeTable");
		RmaJTable rows = GuiDriver.waitForDialogWith(RmaJTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof OccupancyTypeTableEditor && t.getRowCount() > 0);
		onEdt(() -> {
			for (int r = 0; r < rows.getRowCount(); r++)
			{
				if ("PROP".equals(rows.getValueAt(r, 0)))
				{
					rows.setValueAt("25", r, 4);
				}
			}
			return null;
		});
		GuiDriver.click(rows, "OK");
		GuiDriver.clickInDialog("Yes");
		waitFor("content values of both inventories", () -> {
			for (hec2.fia.model.StructureManager inventory : inventories)
			{
				if (FiaStructureEditorTest.saved(inventory).get("P1")[4] != 50000)
				{
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Triangular, then Log Normal, picked as the structure damage function's error distribution of
	 * two new occupancy types with no depth rows typed, OK, and each shown again in the editor: its
	 * table has the depth, damage and that distribution's columns (min and max, or one).
	 */
	@Test
	public void emptyDamageFunctionKeepsItsDistributionColumnsWhenShownAgain() throws Exception
	{
		String[][] distributions = {{"EMPTYTRI", "Triangular", "4"}, {"EMPTYLOG", "Log Normal", "3"}};
		for (String[] d : distributions)
		{
			OccupancyTypeFormEditor editor = newOccupancyType(d[0]);
			onEdt(() -> {
				DamageFunctionPanel panel = GuiDriver.find(editor.getContentPane(), DamageFunctionPanel.class, p -> true);
				FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(panel, "errorDistributionCombo"), d[1]);
				return null;
			});
			GuiDriver.click(editor.getContentPane(), "OK");
			waitFor("editor closed", () -> !editor.isShowing());
		}
		OccupancyTypeManager types = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class);
		OccupancyTypeFormEditor editor = editor();
		RmaJTable table = onEdt(() -> GuiDriver.find(GuiDriver.find(editor.getContentPane(), DamageFunctionPanel.class, p -> true), RmaJTable.class, t -> true));
		for (String[] d : distributions)
		{
			assertEquals(0, ((OccupancyType) types.getObject(d[0])).getDamageFunction(0).getFunction().length);
			onEdt(() -> {
				editor.getSelectorPanel().setSelectedItem(types.getObject(d[0]));
				return null;
			});
			waitFor(d[1] + " columns", () -> table.getColumnCount() == Integer.parseInt(d[2]));
		}
		onEdt(() -> {
			editor.dispose();
			return null;
		});
	}
}
