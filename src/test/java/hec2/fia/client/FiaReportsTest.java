package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import hec.map.crs.CRS;

import hec2.client.GuiDriver;
import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.model.ImpactType;
import hec2.fia.impactresponse.nf.ui.ImpactResponseContainerNode;
import hec2.fia.impactresponse.ui.ImpactResponsePanel;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.ui.inventory.StructureTableEditor;
import hec2.fia.ui.inventory.StructureManagerNode;
import hec2.fia.ui.reports.StructureValuesReportPanel;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FIA started once through its own main, with a study in UTM zone 10 made from File > New and a
 * structure inventory imported from a point shapefile the test writes: the inventory reports (F2),
 * an impact response (F11) and the result reports of simulations (F14-F16), reached from FIA's
 * menus and project tree. The methods run in name order: the computed simulations' reports (from
 * lifeLoss... on) last, each in a study of its own.
 */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class FiaReportsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	static final String UTM10N = "PROJCS[\"WGS_1984_UTM_Zone_10N\",GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
			+ "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],"
			+ "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",-123.0],PARAMETER[\"Scale_Factor\",0.9996],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

	static File _inputs;
	static StructureManager _inventory;

	@BeforeClass
	public static void startFiaWithAnInventory() throws Exception
	{
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Town");
		_inputs = _tmp.newFolder("inputs");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Town");
			panel._fileTxt.setText(dir.getPath());
			panel.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(UTM10N));
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Town".equals(Project.getCurrentProject().getName()));

		// three structures on a 200 m square: two in its lower-left cell, one in its upper-right
		File points = new File(_inputs, "houses.shp");
		List<Geometry> where = new ArrayList<>();
		for (String wkt : new String[] {"POINT(20 30)", "POINT(60 70)", "POINT(150 150)"})
		{
			where.add(new WKTReader().read(wkt));
		}
		ShapefileFormat.write(points, 1, where,
				Arrays.asList(new ShapefileFormat.Column("ID", 'C', 12, 0), new ShapefileFormat.Column("OCC", 'C', 12, 0), new ShapefileFormat.Column("VAL", 'N', 12, 2)),
				Arrays.asList(new Object[] {"H1", "RES1", 100000.0}, new Object[] {"H2", "RES1", 250000.0}, new Object[] {"H3", "COM1", 400000.0}), UTM10N);
		_inventory = importInventory(points, "Houses");

		// an impact-area set of two 100 m squares side by side, "North" holding H1 and H2
		File zones = new File(_inputs, "zones.shp");
		FiaTestData.polygonShapefile(zones, "ZONE", new String[] {"North", "South"});
		_zones = importZones(zones);
	}

	/** The impact-area set "Zones" imported from that shapefile's ZONE field (from the impact-area folder's popup). */
	static hec2.fia.model.ImpactAreaSetManager importZones(File zones) throws Exception
	{
		clickInTreePopup(hec2.fia.ui.impactareas.ImpactAreaDataContainerNode.class, "Import");
		hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel ia = GuiDriver.waitForDialogWith(hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel.class, p -> p.isShowing());
		GuiDriver.click(ia, "Select Shapefile");
		JFileChooser zc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			zc.setSelectedFile(zones);
			zc.approveSelection();
			return null;
		});
		JComboBox<?> zoneField = waitFor("fields", () -> GuiDriver.find(ia, JComboBox.class, c -> c.getItemCount() > 0 && "ZONE".equals(String.valueOf(c.getItemAt(c.getItemCount() - 1)))));
		onEdt(() -> {
			zoneField.setSelectedItem("ZONE");
			GuiDriver.find(ia, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText("Zones");
			return null;
		});
		GuiDriver.click(ia, "OK");
		hec2.fia.model.ImpactAreaSetManager set = waitFor("impact-area set", () -> (hec2.fia.model.ImpactAreaSetManager) Project.getCurrentProject().getManager("Zones", hec2.fia.model.ImpactAreaSetManager.class));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(ia).dispose();
			return null;
		});
		return set;
	}

	static hec2.fia.model.ImpactAreaSetManager _zones;

	/** File > Add Map of a point shapefile (ID, OCC, VAL columns), imported as the structure inventory "Houses" from the inventory folder's popup. */
	static StructureManager importInventory(File points, String name, String... populations) throws Exception
	{
		int maps = Project.getCurrentProject().getMaps().size();
		GuiDriver.clickMenu("addMapAction");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(points);
			fc.approveSelection();
			return null;
		});
		waitFor("map added", () -> Project.getCurrentProject().getMaps().size() == maps + 1);
		clickInTreePopup(hec2.fia.ui.inventory.StructureManagerContainerNode.class, "Point Shapefile");
		ParcelMapImportDialog dialog = waitFor("import dialog", () -> showing(ParcelMapImportDialog.class));
		onEdt(() -> {
			((JTextField) field(dialog, "_inventoryTextField")).setText(name);
			JComboBox shapes = (JComboBox) field(dialog, "_parcelShapefileComboBox");
			for (int i = 0; i < shapes.getItemCount(); i++)
			{
				shapes.setSelectedIndex(String.valueOf(shapes.getItemAt(i)).contains(points.getName().replace(".shp", "")) ? i : shapes.getSelectedIndex());
			}
			select((JComboBox) field(dialog, "_structureIdComboBox"), "ID");
			select((JComboBox) field(dialog, "_replacementValuesComboBox"), "VAL");
			select((JComboBox) field(dialog, "_occupancyTypeComboBox"), "OCC");
			// the population columns given (night under and over 65, day under and over 65) as optional data
			JComboBox ids = (JComboBox) field(dialog, "_structureIdComboBox");
			javax.swing.ListModel keys = (javax.swing.ListModel) field(dialog, "_keyListModel");
			String[] names = {"Population Night Under 65", "Population Night Over 65", "Population Day Under 65", "Population Day Over 65"};
			for (int row = 0; row < populations.length; row++)
			{
				select(ids, populations[row]);
				for (int i = 0; i < keys.getSize(); i++)
				{
					if (names[row].equals(String.valueOf(keys.getElementAt(i))))
					{
						((JTable) field(dialog, "_optionalDataTable")).setValueAt(keys.getElementAt(i), row, 0);
					}
				}
				((JTable) field(dialog, "_optionalDataTable")).setValueAt(ids.getSelectedItem(), row, 1);
			}
			select(ids, "ID");
			return null;
		});
		clickButton(dialog, "OK");
		return waitFor("inventory", () -> (StructureManager) Project.getCurrentProject().getManager(name, StructureManager.class));
	}

	/** F2: the inventory's Structure Form editor (tree popup Edit) shows its Reports > Values report of the imported structures. */
	@Test
	public void inventoryValuesReportFromTheStructureEditor() throws Exception
	{
		clickInTreePopup(StructureManagerNode.class, "Structure");
		StructureTableEditor editor = waitFor("structure editor", () -> showing(StructureTableEditor.class));
		JMenuItem item = waitFor("reports menu", () -> GuiDriver.find(editor.getJMenuBar(), JMenuItem.class, m -> "Structure - Values Information Report".equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		StructureValuesReportPanel report = GuiDriver.waitForDialogWith(StructureValuesReportPanel.class);
		JTable table = onEdt(() -> GuiDriver.find(report, JTable.class, t -> true));
		List<String> rows = onEdt(() -> {
			List<String> r = new ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++)
			{
				r.add(table.getValueAt(i, 0) + "=" + Double.parseDouble(String.valueOf(table.getValueAt(i, 1)).replace(",", "")));
			}
			return r;
		});
		assertEquals(Arrays.asList("H1=100000.0", "H2=250000.0", "H3=400000.0"), rows);

		// the table's popup: Copy puts the selected rows on the clipboard, Export... writes the table to the file named
		javax.swing.JPopupMenu popup = onEdt(table::getComponentPopupMenu);
		onEdt(() -> {
			table.selectAll();
			GuiDriver.find(popup, JMenuItem.class, m -> "Copy".equals(m.getText())).doClick();
			return null;
		});
		String copied = (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
		assertTrue(copied, copied.startsWith("H1\t") && copied.contains("H3\t"));
		JMenuItem export = onEdt(() -> GuiDriver.find(popup, JMenuItem.class, m -> "Export...".equals(m.getText())));
		SwingUtilities.invokeLater(export::doClick);
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		File out = new File(_tmp.getRoot(), "values.txt");
		onEdt(() -> {
			fc.setSelectedFile(out);
			fc.approveSelection();
			return null;
		});
		waitFor("exported", () -> out.length() > 0);
		List<String> lines = java.nio.file.Files.readAllLines(out.toPath());
		assertTrue(lines.toString(), lines.get(1).startsWith("H1\t") && lines.get(3).startsWith("H3\t"));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(report).dispose();
			editor.dispose();
			return null;
		});
	}

	/**
	 * F2: a description typed for a structure in the inventory's Structure Form (tree popup Edit)
	 * shows in the Structure editor's Reports > Classification report, in its Structure
	 * Description column.
	 */
	@Test
	public void inventoryClassificationReportShowsTheDescription() throws Exception
	{
		clickInTreePopup(StructureManagerNode.class, "Structure Form");
		hec2.fia.ui.inventory.StructureFormEditor form = waitFor("structure form", () -> showing(hec2.fia.ui.inventory.StructureFormEditor.class));
		String name = onEdt(() -> {
			javax.swing.JTextArea description = form.getSelectorPanel().getDescriptionField();
			description.selectAll();
			description.replaceSelection("Brick house");
			return String.valueOf(form.getSelectorPanel().getSelectedItem());
		});
		clickButton(form, "OK");
		waitFor("described", () -> "Brick house".equals(((hec2.fia.model.IStructure) _inventory.getObject(name)).getDescription()));
		clickInTreePopup(StructureManagerNode.class, "Structure");
		StructureTableEditor editor = waitFor("structure editor", () -> showing(StructureTableEditor.class));
		JMenuItem item = onEdt(() -> GuiDriver.find(editor.getJMenuBar(), JMenuItem.class, m -> "Structure - Classification Information Report".equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		hec2.fia.ui.reports.StructureClassificationReportPanel report = GuiDriver.waitForDialogWith(hec2.fia.ui.reports.StructureClassificationReportPanel.class);
		List<String> rows = onEdt(() -> {
			JTable table = GuiDriver.find(report, JTable.class, t -> true);
			List<String> r = new ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++)
			{
				r.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 3) + " " + table.getValueAt(i, 8));
			}
			SwingUtilities.getWindowAncestor(report).dispose();
			editor.dispose();
			return r;
		});
		assertTrue(rows.toString(), rows.contains(name + " RES1 Brick house") && rows.size() == 3);
	}

	/** F11: an impact response made from the Impact Responses folder's New, saved in the study and read back. */
	@Test
	public void impactResponseMadeInTheProjectTreeIsSaved() throws Exception
	{
		clickInTreePopup(ImpactResponseContainerNode.class, "New");
		ImpactResponsePanel panel = GuiDriver.waitForDialogWith(ImpactResponsePanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "mImpactResponseNameField")).setText("Levee Watch");
			GuiDriver.find(panel, AbstractButton.class, b -> "Add".equals(b.getText())).doClick();
			JTable t = (JTable) field(panel, "mTable");
			t.setValueAt("Crest", 0, 0);
			t.setValueAt(ImpactType.FLOOD_IMPACT, 0, 2);
			t.setValueAt("12.5", 0, 3);
			t.setValueAt("road closed", 0, 4);
			t.setValueAt("close gate", 0, 5);
			return null;
		});
		GuiDriver.click(panel, "OK");
		ImpactResponseManager ir = waitFor("impact response", () -> (ImpactResponseManager) Project.getCurrentProject().getManager("Levee Watch", ImpactResponseManager.class));
		assertTrue(ir.getFile().getPath(), ir.getFile().getPath().endsWith("inventory/impact response/Levee_Watch.impactresponse") && ir.getFile().exists());
		ImpactResponseManager reread = new ImpactResponseManager();
		reread.setFile(ir.getFile());
		assertTrue(reread.readData());
		assertEquals("Levee Watch", reread.getName());
		FlowStageImpacts rule = reread.getFlowStageImpacts().get(0);
		assertEquals("Crest", rule.getName());
		assertEquals(ImpactType.FLOOD_IMPACT, rule.getType());
		assertEquals("12.5", rule.getThreshold());
		assertEquals("close gate", rule.getActionRequired());

		// Edit from its node: the rule is shown, its threshold changed and saved
		clickInTreePopup(hec2.fia.impactresponse.nf.ui.ImpactResponseaManagerNode.class, "Edit");
		ImpactResponsePanel edit = GuiDriver.waitForDialogWith(ImpactResponsePanel.class, p -> p != panel && p.isShowing());
		onEdt(() -> {
			JTable t = (JTable) field(edit, "mTable");
			assertEquals("Crest", t.getValueAt(0, 0));
			assertTrue(!((JTextField) field(edit, "mImpactResponseNameField")).isEnabled());
			t.setValueAt("13", 0, 3);
			return null;
		});
		GuiDriver.click(edit, "OK");
		waitFor("edit saved", () -> {
			reread.readData();
			return "13".equals(reread.getFlowStageImpacts().get(0).getThreshold());
		});
	}

	/**
	 * F14 on a computed simulation: a study of its own computed from FIA's menus and tree (as
	 * FiaComputeTest makes it: three RES1 houses, terrain and depth grids, alternative "Base", time
	 * window "Storm", simulation "Run"); the simulation's node in the project tree shows its runs in
	 * the content tree, whose time-window node opens the structure damage reports.
	 */
	@Test
	public void structureDamageReportsOfAComputedSimulation() throws Exception
	{
		File dir = _tmp.newFolder("Computed");
		GuiDriver.clickMenu("closeProjectAction");
		GuiDriver.answerNoIfAsked();
		waitFor("no map window", () -> Browser.getBrowserFrame().getMapSchematicList().isEmpty());
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Computed");
			panel._fileTxt.setText(dir.getPath());
			GuiDriver.find(panel, rma.swing.RmaJComboBox.class, c -> true).setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Computed".equals(Project.getCurrentProject().getName()));
		FiaComputeTest._inputs = _tmp.newFolder("computeInputs");
		new FiaComputeTest().simulationComputesDamageFromTheInventoryAndTheDepthsAtTheStructures();

		// S1: 25000 structure, 17500 content, 20000 car damage; S2: 20000 and 15000
		assertEquals(Arrays.asList("S1 62500", "S2 35000", "Total 97500"), rows(reportFromRun("Structure Damage"),
				hec2.fia.simulation.reports.ui.individualStructure.StructDamageResultsDialog.class, 0, 5));
		assertEquals(Arrays.asList("Homes 45000 32500 20000 0 97500", "Total 45000 32500 20000 0 97500"), rows(reportFromRun("Aggregated Structure Damages"),
				hec2.fia.simulation.reports.ui.aggregateddamage.StructureDamageReport.class, "Damage Category", 0, 1, 2, 3, 4, 5));
		// its Save To File writes the headers as shown, with their units
		javax.swing.Action aggregated = reportFromRun("Aggregated Structure Damages");
		SwingUtilities.invokeLater(() -> aggregated.actionPerformed(new java.awt.event.ActionEvent(Browser.getBrowserFrame(), 0, "")));
		javax.swing.JDialog damages = waitFor("report", () -> showing(hec2.fia.simulation.reports.ui.aggregateddamage.StructureDamageReport.class));
		GuiDriver.click(damages.getContentPane(), "Save To File");
		javax.swing.JFileChooser fc = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		File out = new File(_tmp.getRoot(), "damages.txt");
		onEdt(() -> {
			fc.setSelectedFile(out);
			fc.approveSelection();
			return null;
		});
		waitFor("exported", () -> out.length() > 0);
		assertEquals("Emergency Planning Zones\tStruct Damage ($)\tContent Damage ($)\tCar Damage ($)\tOther Damage ($)\tTotal ($)",
				java.nio.file.Files.readAllLines(out.toPath()).get(0));
		onEdt(() -> {
			damages.dispose();
			return null;
		});

		// the report's View > Zoom to Structures on S1's row selects S1 on the inventory's map and shows S1 without S3
		StructureManager houses = (StructureManager) Project.getCurrentProject().getManager("Houses", StructureManager.class);
		hec.map.MapPanel map = FiaJobsTest.mapShowing(houses);
		javax.swing.Action report = reportFromRun("Structure Damage");
		SwingUtilities.invokeLater(() -> report.actionPerformed(new java.awt.event.ActionEvent(Browser.getBrowserFrame(), 0, "")));
		Window dialog = waitFor("report", () -> showing(hec2.fia.simulation.reports.ui.individualStructure.StructDamageResultsDialog.class));
		JMenuItem zoom = onEdt(() -> {
			JTable table = GuiDriver.find(dialog, JTable.class, t -> t.getRowCount() > 0);
			table.setRowSelectionInterval(0, 0);
			return GuiDriver.find(dialog, JMenuItem.class, m -> "Zoom to Structures".equals(m.getText()));
		});
		SwingUtilities.invokeLater(zoom::doClick);
		hec2.fia.map.StructureManagerGlyph glyph = onEdt(() -> (hec2.fia.map.StructureManagerGlyph) map.findGlyphForMapObject(houses));
		waitFor("S1 selected", () -> Arrays.equals(new long[] {houses.findObjectIdByName("S1")}, glyph.getSelectedStructureIds()) && map.scale().getZoom() < 1);
		assertTrue(onEdt(() -> map.scale().contains(new hec.map.WorldPt(50, 150)) && !map.scale().contains(new hec.map.WorldPt(150, 50))));
		onEdt(() -> {
			dialog.dispose();
			return null;
		});
	}

	/** Selects the simulation "Run" in the project tree and gives the report action of the content tree's Base / 100yr / Storm node popup. */
	static javax.swing.Action reportFromRun(String text) throws Exception
	{
		return reportFrom(null, text);
	}

	/** The same for the simulation of that name (any, when null). */
	static javax.swing.Action reportFrom(String simulation, String text) throws Exception
	{
		return waitFor("report " + text, () -> {
			JTree tree = Browser.getBrowserFrame().getProjectTree();
			for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
			{
				Object n = e.nextElement();
				if (n instanceof hec2.fia.simulation.nf.ui.SimulationManagerNode
						&& (simulation == null || simulation.equals(((hec2.fia.simulation.nf.ui.SimulationManagerNode) n).getManager().getName())))
				{
					tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) n).getPath()));
				}
			}
			JTree contents = GuiDriver.find(Browser.getBrowserFrame(), com.rma.ui.ContentTree.class, t -> t.getRowCount() >= 3);
			if (contents == null)
			{
				return null;
			}
			java.awt.Rectangle r = contents.getRowBounds(2);
			java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(contents, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : contents.getMouseListeners())
			{
				l.mousePressed(click);
			}
			JMenuItem item = null;
			for (Window w : Window.getWindows())
			{
				item = item == null && w.isShowing() ? GuiDriver.find(w, JMenuItem.class, x -> text.equals(x.getText())) : item;
			}
			for (javax.swing.MenuElement me : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
			{
				item = item == null && me instanceof javax.swing.JPopupMenu ? GuiDriver.find((javax.swing.JPopupMenu) me, JMenuItem.class, x -> text.equals(x.getText())) : item;
			}
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			return item != null ? item.getAction() : null;
		});
	}

	/**
	 * F15: the life-loss report of a computed simulation: a study of its own made and computed as
	 * FiaComputeTest makes it, with the life-loss alternative "Warned" of simulation "Lives"
	 * (populations of the houses in impact area North doubled by its adjustment factor).
	 */
	@Test
	public void lifeLossReportShowsThePopulationAtRiskAndLifeLoss() throws Exception
	{
		File study = _tmp.newFolder("LifeLoss");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		onEdt(() -> {
			panel._namePanel.getNameField().setText("LifeLoss");
			panel._fileTxt.setText(study.getPath());
			GuiDriver.find(panel, rma.swing.RmaJComboBox.class, c -> true).setSelectedIndex(1);
			panel.setCoordinateReferenceSystem(hec.map.crs.CRS.getDefault().parseWkt(FiaShapefileImportTest.UTM10N));
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "LifeLoss".equals(Project.getCurrentProject().getName()));
		FiaComputeTest._inputs = _tmp.newFolder("lifeLossInputs");
		new FiaComputeTest().simulationComputesDamageFromTheInventoryAndTheDepthsAtTheStructures();
		new FiaComputeTest().simulationComputesLifeLossFromThePopulationsInTheImpactAreas();
		javax.swing.Action lifeLoss = reportFrom("Lives", "Life Loss Results");
		assertTrue(lifeLoss.isEnabled());
		SwingUtilities.invokeLater(() -> lifeLoss.actionPerformed(null));
		Window dialog = waitFor("life loss report", () -> showing(hec2.fia.simulation.reports.ui.lifesim.LifeSimResultsReportDialog.class));
		org.jdesktop.swingx.JXTreeTable tree = onEdt(() -> GuiDriver.find(dialog, org.jdesktop.swingx.JXTreeTable.class, x -> true));
		// the population at risk per age group and time of day (2 PM, then 2 AM): number, percent
		String par = waitFor("PAR row", () -> {
			tree.expandAll();
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				if ("PAR".equals(String.valueOf(tree.getValueAt(r, 0))) && tree.getValueAt(r, 1) != null)
				{
					StringBuilder b = new StringBuilder();
					for (int c = 1; c < tree.getColumnCount(); c++)
					{
						b.append(tree.getValueAt(r, c)).append(' ');
					}
					return b.toString().trim();
				}
			}
			return null;
		});
		assertEquals("5.0 100.0 1.0 100.0 11.0 100.0 2.0 100.0", par);

		// Show/Hide Columns: numbers only, with the totals, times of day in their order
		GuiDriver.click(tree, "Show/Hide Columns");
		hec2.fia.ui.lifesim.LifeSimReportSelectColumnsDialog columns = waitFor("columns", () -> showing(hec2.fia.ui.lifesim.LifeSimReportSelectColumnsDialog.class));
		onEdt(() -> {
			GuiDriver.find(columns, javax.swing.JCheckBox.class, b -> "Percentage".equals(b.getText())).setSelected(false);
			GuiDriver.find(columns, javax.swing.JCheckBox.class, b -> "Total".equals(b.getText())).setSelected(true);
			return null;
		});
		clickButton(columns, "OK");
		assertEquals("11.0 2.0 13.0 5.0 1.0 6.0", waitFor("PAR numbers", () -> {
			tree.expandAll();
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				if ("PAR".equals(String.valueOf(tree.getValueAt(r, 0))) && tree.getColumnCount() == 7)
				{
					StringBuilder b = new StringBuilder();
					for (int c = 1; c < tree.getColumnCount(); c++)
					{
						b.append(tree.getValueAt(r, c)).append(' ');
					}
					return b.toString().trim();
				}
			}
			return null;
		}));

		// viewed by emergency planning zone: North holds S1 (its populations doubled)
		onEdt(() -> {
			select((JComboBox) field(dialog, "mViewByComboBox"), "Emergency Planning Zone");
			return null;
		});
		assertEquals("North: 8.0 2.0 10.0 4.0 0.0 4.0", waitFor("North PAR", () -> {
			tree.expandAll();
			String zone = null;
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				String label = String.valueOf(tree.getValueAt(r, 0));
				zone = label.equals("North") || label.equals("South") ? label : zone;
				if ("PAR".equals(label) && zone != null && tree.getColumnCount() == 7)
				{
					StringBuilder b = new StringBuilder(zone + ":");
					for (int c = 1; c < tree.getColumnCount(); c++)
					{
						b.append(' ').append(tree.getValueAt(r, c));
					}
					return b.toString();
				}
			}
			return null;
		}));
		onEdt(() -> {
			dialog.dispose();
			return null;
		});
	}

	/** The houses H1 and H2 (6 people at night, 4 by day) imported as the inventory "Homes". */
	static void importHomes() throws Exception
	{
		File points = new File(FiaInundationTest._inputs, "homes.shp");
		ShapefileFormat.write(points, 1, Arrays.asList(new WKTReader().read("POINT(60 150)"), new WKTReader().read("POINT(90 150)")),
				Arrays.asList(new ShapefileFormat.Column("ID", 'C', 12, 0), new ShapefileFormat.Column("OCC", 'C', 12, 0), new ShapefileFormat.Column("VAL", 'N', 12, 2),
						new ShapefileFormat.Column("NU", 'N', 8, 0), new ShapefileFormat.Column("NO", 'N', 8, 0), new ShapefileFormat.Column("DU", 'N', 8, 0), new ShapefileFormat.Column("DO", 'N', 8, 0)),
				Arrays.asList(new Object[] {"H1", "RES1", 100000.0, 4.0, 1.0, 2.0, 0.0}, new Object[] {"H2", "RES1", 250000.0, 1.0, 0.0, 1.0, 1.0}), null);
		importInventory(points, "Homes", "NU", "NO", "DU", "DO");
	}

	/**
	 * Sirens: New rule on the stages of "Stages", its condition (More) MAIN 200 >= 11.5 where
	 * conditioned, else none; all structures warned by it 15 minutes later (no uncertainty); then
	 * the alternative of Zones, Stages, Homes and Sirens computed with life loss and uncertainty
	 * for 3 iterations.
	 */
	static void newSirensAndAlternative(boolean conditioned, String alternative) throws Exception
	{
		clickInTreePopup(hec2.fia.warningissuance.nf.ui.WarningIssuanceContainerNode.class, "New");
		hec2.fia.warningissuance.ui.WarningIssuancePanel wi = GuiDriver.waitForDialogWith(hec2.fia.warningissuance.ui.WarningIssuancePanel.class, p -> p.isShowing());
		onEdt(() -> {
			GuiDriver.find(wi, JTextField.class, f -> f.getColumns() == 30).setText("Sirens");
			((AbstractButton) field(field(wi, "mRulesPanel"), "btnNewRule")).doClick();
			select((JComboBox) field(field(wi, "mRulesPanel"), "mInundationConfigurationComboBox"), "Stages");
			if (conditioned)
			{
				GuiDriver.find(wi, AbstractButton.class, b -> "More".equals(b.getText())).doClick();
				JTable conditions = GuiDriver.find(wi, JTable.class, t -> t.getModel() instanceof hec2.fia.ui.lifesim.warningRule.ConditionalEditorTableModel);
				JComboBox<?> locations = (JComboBox<?>) ((javax.swing.DefaultCellEditor) conditions.getCellEditor(0, 0)).getComponent();
				select(locations, "MAIN 200");
				conditions.setValueAt(locations.getSelectedItem(), 0, 0);
				JComboBox<?> operators = (JComboBox<?>) ((javax.swing.DefaultCellEditor) conditions.getCellEditor(0, 1)).getComponent();
				select(operators, ">=");
				conditions.setValueAt(operators.getSelectedItem(), 0, 1);
				conditions.setValueAt("11.5", 0, 2);
			}
			select((JComboBox) field(field(wi, "mIssuancePanel"), "mComputeTypeComboBox"), "All Structures");
			JTable issuance = (JTable) field(field(wi, "mIssuancePanel"), "mAllStructureTable");
			JComboBox<?> rules = (JComboBox<?>) ((javax.swing.DefaultCellEditor) issuance.getCellEditor(0, 1)).getComponent();
			issuance.setValueAt(rules.getItemAt(rules.getItemCount() - 1), 0, 1);
			issuance.setValueAt("None", 0, 2);
			issuance.setValueAt(15.0, 0, 3);
			return null;
		});
		GuiDriver.click(wi, "OK");
		waitFor("warning issuance", () -> Project.getCurrentProject().getManager("Sirens", hec2.fia.warningissuance.model.WarningIssuanceManager.class));

		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(alt, "mAlternativeNameTextField")).setText(alternative);
			select((JComboBox) field(alt, "mImpactAreaSetComboBox"), "Zones");
			select((JComboBox) field(alt, "mInundationConfigurationComboBox"), "Stages");
			select((JComboBox) field(alt, "mStructureInventoryComboBox"), "Homes");
			select((JComboBox) field(alt, "mWarningIssuanceComboBox"), "Sirens");
			GuiDriver.find(alt, javax.swing.JCheckBox.class, b -> "Compute Life Loss".equals(b.getText())).doClick();
			hec2.fia.alternative.ui.UncertaintyManagerAlternativePanel uncertainty = GuiDriver.find(alt, hec2.fia.alternative.ui.UncertaintyManagerAlternativePanel.class, p -> true);
			GuiDriver.find(uncertainty, javax.swing.JCheckBox.class, b -> true).doClick();
			GuiDriver.find(uncertainty, JTextField.class, f -> true).setText("3");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager(alternative, hec2.fia.alternative.model.Alternative.class));
	}

	/**
	 * F13/F16: a study with the stages at cross sections of FiaCrossSectionComputeTest (MAIN 200: 11
	 * at 01Jan2020 0100, rising a foot an hour), the houses H1 and H2 (6 people at night, 4 by day)
	 * in impact area North; the warning issuance "Sirens" warns all structures 15 minutes after its
	 * rule "Rule 1" (the stage at MAIN 200 reaching 11.5) holds; an alternative
	 * "Doubted" of them computed with life loss and uncertainty for 3 iterations: the run's
	 * Uncertainty Analysis Report shows the life loss of each iteration, its Life Loss By Warning
	 * Issuance the warning time and life loss of each iteration.
	 */
	@Test
	public void lifeLossWarningIssuanceReportOfAnUncertaintyCompute() throws Exception
	{
		newStudy("Warnings");
		FiaInundationTest._inputs = _tmp.newFolder("warningInputs");
		FiaCrossSectionComputeTest.makeStudyWithStagesAtCrossSections();
		importHomes();
		File zones = FiaInundationTest.shapefile("zones", 5, new String[] {"POLYGON((0 100, 200 100, 200 200, 0 200, 0 100))", "POLYGON((0 0, 200 0, 200 100, 0 100, 0 0))"},
				Arrays.asList(new ShapefileFormat.Column("ZONE", 'C', 12, 0)), new Object[] {"North"}, new Object[] {"South"});
		importZones(zones);
		// North's life-loss parameters (the default functions, populations as they are) applied to all zones
		clickInTreePopup(hec2.fia.ui.ImpactAreaSetNode.class, "Edit...");
		hec2.fia.editors.ImpactAreaDlg zonesDialog = waitFor("impact-area dialog", () -> showing(hec2.fia.editors.ImpactAreaDlg.class));
		onEdt(() -> {
			GuiDriver.find(zonesDialog, javax.swing.JCheckBox.class, b -> "Apply to all emergency planning zones.".equals(b.getText())).setSelected(true);
			GuiDriver.find(GuiDriver.find(zonesDialog, hec2.fia.ui.lifesim.PopulationAdjustmentPanel.class, x -> true), JTextField.class, x -> true).setText("1");
			return null;
		});
		GuiDriver.click(zonesDialog.getContentPane(), "OK");
		waitFor("impact-area dialog closed", () -> !zonesDialog.isShowing());

		newSirensAndAlternative(true, "Doubted");
		computeSimulation("Doubts", "Doubted", "FLOOD", "Storm");
		javax.swing.Action byIteration = reportFrom("Doubts", "Results By Iteration");
		SwingUtilities.invokeLater(() -> byIteration.actionPerformed(null));
		hec2.fia.simulation.reports.ui.uncertainty.analysis.UncertaintyAnalysisPanel analysis = GuiDriver.waitForDialogWith(
				hec2.fia.simulation.reports.ui.uncertainty.analysis.UncertaintyAnalysisPanel.class, p -> p.isShowing());
		// the life loss of each iteration by time of day and age group (fatality rates sampled), the
		// total of each time of day their sum; none above the population at risk (6 at 2 AM, 4 at 2 PM)
		// its plot draws the iterations of the chosen result
		waitFor("iterations plotted", () -> GuiDriver.pixelsOf(GuiDriver.find(analysis, hec.gfx2d.G2dPanel.class, p -> true), java.awt.Color.BLUE) > 20);
		java.util.Map<String, double[]> lives = onEdt(() -> {
			JComboBox<?> choices = GuiDriver.find(analysis, JComboBox.class, c -> true);
			java.util.Map<String, double[]> m = new java.util.LinkedHashMap<>();
			for (int i = 0; i < choices.getItemCount(); i++)
			{
				m.put(String.valueOf(choices.getItemAt(i)), ((hec2.fia.simulation.reports.ui.uncertainty.analysis.DataProvider) choices.getItemAt(i)).getPairedData().yOrdinates[0]);
			}
			SwingUtilities.getWindowAncestor(analysis).dispose();
			return m;
		});
		assertEquals(Arrays.asList("CAR", "CONTENT", "OTHER", "STRUCTURE", "TOTAL DAMAGES", "Total-2 AM-Over 65", "Total-2 AM-Under 65", "LIFE LOSS-2 AM-TOTAL", "Total-2 PM-Over 65",
				"Total-2 PM-Under 65", "LIFE LOSS-2 PM-TOTAL"), new ArrayList<>(lives.keySet()));
		for (String tod : new String[] {"AM", "PM"})
		{
			for (int i = 0; i < 3; i++)
			{
				double total = lives.get("LIFE LOSS-2 " + tod + "-TOTAL")[i];
				assertEquals(lives.get("Total-2 " + tod + "-Over 65")[i] + lives.get("Total-2 " + tod + "-Under 65")[i], total, 1e-12);
				assertTrue(tod + " " + total, total > 0 && total <= ("AM".equals(tod) ? 6 : 4));
			}
		}
		// by warning issuance: each iteration's warning time (MAIN 200 reaches 11.5 at 0130, halfway
		// from 11 at 0100 to 12 at 0200; warned 15 minutes later) and its life loss
		javax.swing.Action byWarning = reportFrom("Doubts", "Life Loss By Warning Issuance");
		SwingUtilities.invokeLater(() -> byWarning.actionPerformed(null));
		hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceReportPanel report = GuiDriver.waitForDialogWith(
				hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceReportPanel.class, p -> p.isShowing());
		waitFor("warning times plotted", () -> GuiDriver.pixelsOf(GuiDriver.find(report, hec.gfx2d.G2dPanel.class, p -> true), java.awt.Color.BLUE) > 0);
		List<String> entries = onEdt(() -> {
			JComboBox<?> choices = (JComboBox<?>) field(report, "mTodComboBox");
			List<String> l = new ArrayList<>();
			for (int i = 0; i < choices.getItemCount(); i++)
			{
				hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.DataProvider d = (hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.DataProvider) choices.getItemAt(i);
				hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceOffsetPlotObject po = new hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceOffsetPlotObject();
				po.setDataProvider(d);
				l.add(d + " " + Arrays.toString((double[]) field(po, "times")) + " " + Arrays.toString((double[]) field(po, "lifeLoss")));
			}
			SwingUtilities.getWindowAncestor(report).dispose();
			return l;
		});
		int warned = new hec.heclib.util.HecTime("01Jan2020", "0145").value();
		assertEquals(Arrays.asList("All Structures 2AM " + Arrays.toString(new double[] {warned, warned, warned}) + " " + Arrays.toString(lives.get("LIFE LOSS-2 AM-TOTAL")),
				"All Structures 2PM " + Arrays.toString(new double[] {warned, warned, warned}) + " " + Arrays.toString(lives.get("LIFE LOSS-2 PM-TOTAL"))), entries);
	}

	/**
	 * F9/F13/F16 holdouts: the study FiaCrossSectionComputeTest makes (house S1 between
	 * cross sections 300 and 200), a holdout configuration of its watershed whose event takes the
	 * regulated stages from the RAS run "REG" (as that compute's) and the unregulated ones from
	 * "UNREG" (a foot higher), on a watershed with the reservoir "Big Lake" and a holdout computation
	 * point (ResSim's holdout read from DSS); the computed run's Flood Damage Reduced and Flood Damage
	 * Reduction Project reports.
	 */
	@Test
	public void reducedFloodDamageOfAHoldoutComputeInItsReport() throws Exception
	{
		newStudy("Held");
		FiaInundationTest._inputs = _tmp.newFolder("holdoutInputs");
		FiaCrossSectionComputeTest.makeStudyWithStagesAtCrossSections();
		// the reservoir "Big Lake" and the computation point UPPER whose holdout area "West" holds S1,
		// in the watershed "Dammed" of the holdout configuration
		FiaInundationTest.addMap(FiaInundationTest.shapefile("points", 1, new String[] {"POINT(60 100)"},
				Arrays.asList(new ShapefileFormat.Column("RIVER", 'C', 16, 0), new ShapefileFormat.Column("SITE", 'C', 16, 0)), new Object[] {"MAIN", "UPPER"}));
		FiaInundationTest.addMap(FiaInundationTest.shapefile("holdouts", 5, new String[] {"POLYGON((0 0, 200 0, 200 200, 0 200, 0 0))"},
				Arrays.asList(new ShapefileFormat.Column("AREA", 'C', 16, 0)), new Object[] {"West"}));
		hec2.fia.computationpoints.model.ComputationPointManager held = FiaInundationTest.holdoutWatershed("West", "Sections");
		clickInTreePopup(hec2.fia.inundationConfiguration.nf.ui.InundationConfigurationContainerNode.class, "New");
		hec2.fia.inundationConfiguration.wizard.NameWizardPanel names = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.wizard.NameWizardPanel.class, p -> p.isShowing());
		onEdt(() -> {
			GuiDriver.find(names, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText("Held");
			GuiDriver.find(names, JComboBox.class, c -> true).setSelectedItem("Holdouts Cross Sections");
			return null;
		});
		GuiDriver.clickInDialog("Next >");
		hec2.fia.inundationConfiguration.holdout.wizard.HoldoutPanel hp = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.holdout.wizard.HoldoutPanel.class, c -> c.isShowing());
		onEdt(() -> {
			select(GuiDriver.find(hp, JComboBox.class, c -> true), "Dammed");
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration ic = waitFor("configuration", () -> (hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration) Project
				.getCurrentProject().getManager("Held", hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration.class));
		File dss = new File(FiaInundationTest._inputs, "ras.dss");
		String[] stations = {"300", "200", "100"};
		double[] stages = {12.5, 11, 10};
		for (int i = 0; i < 3; i++)
		{
			FiaInundationTest.writeStages(dss, "MAIN", stations[i], "REG", stages[i]);
			FiaInundationTest.writeStages(dss, "MAIN", stations[i], "UNREG", stages[i] + 1);
		}
		// ResSim's holdout of Big Lake at UPPER, the only reservoir: all of West's benefit is its
		File resSim = new File(FiaInundationTest._inputs, "ressim.dss");
		hec.io.TimeSeriesContainer holdout = new hec.io.TimeSeriesContainer();
		holdout.fullName = "//UPPER/Flow-Holdout-Big Lake//1HOUR/RESSIM/";
		int t0 = new hec.heclib.util.HecTime("01Jan2020", "0100").value();
		holdout.numberValues = 2;
		holdout.times = new int[] {t0, t0 + 60};
		holdout.values = new double[] {300, 500};
		holdout.units = "CFS";
		holdout.type = "INST-VAL";
		hec.heclib.dss.HecTimeSeries store = new hec.heclib.dss.HecTimeSeries();
		store.setDSSFileName(resSim.getPath());
		assertEquals(0, store.write(holdout));
		// the event added with its RAS output file, then edited: its regulated and unregulated runs
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(ic), "Add Holdout Event");
		hec2.fia.inundationConfiguration.holdout.ui.HoldoutEventPanel add = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.holdout.ui.HoldoutEventPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(add, "mEventNameText")).setText("Flood");
			((com.rma.swing.RmaFileChooserField) field(add, "mRasDssOutputFilepath")).setText(dss.getPath());
			((javax.swing.JCheckBox) field(add, "mUseHecResSimHoldoutCheckBox")).doClick();
			((com.rma.swing.RmaFileChooserField) field(add, "mHecResSimOutputText")).setText(resSim.getPath());
			return null;
		});
		GuiDriver.click(add, "OK");
		waitFor("event", () -> ic.getEvents().size() == 1 && !ic.isModified());
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.childOf(FiaInundationTest.nodeFor(ic), "Flood"), "Edit Holdout Event");
		hec2.fia.inundationConfiguration.holdout.ui.HoldoutEventPanel edit = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.holdout.ui.HoldoutEventPanel.class, p -> p.isShowing());
		waitFor("RAS runs", () -> ((JComboBox<?>) field(edit, "mUnregulatedEventComboBox")).getItemCount() == 2);
		onEdt(() -> {
			select((JComboBox) field(edit, "mRegulatedEventComboBox"), "REG");
			select((JComboBox) field(edit, "mUnregulatedEventComboBox"), "UNREG");
			select((JComboBox) field(edit, "mRasEventEPartComboBox"), "1HOUR");
			FiaInundationTest.select((JComboBox<?>) field(edit, "mResSimOutputEPartComboBox"), "1HOUR");
			FiaInundationTest.select((JComboBox<?>) field(edit, "mResSimOutputFPartComboBox"), "RESSIM");
			return null;
		});
		GuiDriver.click(edit, "OK");
		waitFor("runs saved", () -> "UNREG".equals(ic.getEvents().get(0).getUnregulatedRasEventName()) && !ic.isModified());

		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(alt, "mAlternativeNameTextField")).setText("Levee");
			select((JComboBox) field(alt, "mInundationConfigurationComboBox"), "Held");
			select((JComboBox) field(alt, "mStructureInventoryComboBox"), "Houses");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Levee", hec2.fia.alternative.model.Alternative.class));
		computeSimulation("Holdout", "Levee", "Flood", "Storm");
		javax.swing.Action reduced = reportFrom("Holdout", "Flood Damage Reduction Aggregated Report");
		assertTrue(reduced.isEnabled());
		SwingUtilities.invokeLater(() -> reduced.actionPerformed(null));
		hec2.fia.simulation.reports.ui.holdouts.FloodDamageReducedReport report = waitFor("report", () -> showing(hec2.fia.simulation.reports.ui.holdouts.FloodDamageReducedReport.class));
		JTable table = waitFor("summary", () -> GuiDriver.find(report, JTable.class, t -> t.getRowCount() > 1));
		Thread.sleep(500);
		List<String> rows = onEdt(() -> {
			List<String> r = new ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++)
			{
				StringBuilder b = new StringBuilder();
				for (int c = 0; c < table.getColumnCount(); c++)
				{
					b.append(table.getValueAt(i, c)).append(' ');
				}
				r.add(b.toString().trim());
			}
			report.dispose();
			return r;
		});
		// S1's structure and content damage: regulated (water surface 13.75) 27500 + 18750, unregulated
		// (14.75) 37500 + 23750, the same without levees (no leveed storage areas); by holdout area:
		// regulated, regulated without levees, unregulated, unregulated without levees, levee benefit,
		// reservoir benefit, damage reduced
		assertEquals(Arrays.asList("West 46250.0 46250.0 61250.0 61250.0 0.0 15000.0 15000.0", "Total 46250.0 46250.0 61250.0 61250.0 0.0 15000.0 15000.0"), rows);
		javax.swing.Action project = reportFrom("Holdout", "Flood Damage Reduction Project Report");
		SwingUtilities.invokeLater(() -> project.actionPerformed(null));
		hec2.fia.simulation.reports.ui.holdouts.FloodDamageProjectReport projectReport = waitFor("project report", () -> showing(hec2.fia.simulation.reports.ui.holdouts.FloodDamageProjectReport.class));
		JTable projects = waitFor("projects", () -> GuiDriver.find(projectReport, JTable.class, t -> t.getRowCount() > 0));
		Thread.sleep(500);
		List<String> projectRows = onEdt(() -> {
			List<String> r = new ArrayList<>();
			for (int i = 0; i < projects.getRowCount(); i++)
			{
				StringBuilder b = new StringBuilder();
				for (int c = 0; c < projects.getColumnCount(); c++)
				{
					b.append(projects.getValueAt(i, c)).append(' ');
				}
				r.add(b.toString().trim());
			}
			projectReport.dispose();
			return r;
		});
		// Project Report: Big Lake, the only reservoir (ResSim's holdout at UPPER all its), is given
		// the whole reservoir benefit of West's structures, S1's 61250 - 46250; not a Corps project
		assertEquals(Arrays.asList("Big Lake 15000.0 false"), projectRows);
	}

	/**
	 * F11/F16: an impact response on the stages of a cross-sections configuration, computed with
	 * the simulation of an alternative of that configuration; the alternative's Impact Response
	 * Reports > Summary lists when the stage crossed the threshold, By Location and By Rule show it
	 * for the location and for the rule.
	 */
	@Test
	public void thresholdCrossingsInTheImpactResponseSummaryOfACrossSectionsCompute() throws Exception
	{
		newStudy("Responses");
		// terrain 10/20 (north), 30/40 (south); the stream along y = 100, cross sections MAIN 300,
		// 200, 100 at x = 50, 100, 150; hourly stages of FLOOD100 from 01Jan2020 0100: 12.5, 11 and 10
		// rising a foot an hour
		FiaInundationTest._inputs = _tmp.newFolder("responseInputs");
		new FiaInundationTest().crossSectionsConfigurationReadsItsStagesFromDss();
		File points = new File(FiaInundationTest._inputs, "homes.shp");
		ShapefileFormat.write(points, 1, Arrays.asList(new WKTReader().read("POINT(60 150)"), new WKTReader().read("POINT(90 150)")),
				Arrays.asList(new ShapefileFormat.Column("ID", 'C', 12, 0), new ShapefileFormat.Column("OCC", 'C', 12, 0), new ShapefileFormat.Column("VAL", 'N', 12, 2)),
				Arrays.asList(new Object[] {"H1", "RES1", 100000.0}, new Object[] {"H2", "RES1", 250000.0}), null);
		importInventory(points, "Houses");

		// the rule: the stage at MAIN 200 reaching 11.5
		clickInTreePopup(ImpactResponseContainerNode.class, "New");
		ImpactResponsePanel panel = GuiDriver.waitForDialogWith(ImpactResponsePanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(panel, "mImpactResponseNameField")).setText("Gauge Watch");
			select((JComboBox) field(panel, "mInundationConfigurationComboBox"), "Stages");
			GuiDriver.find(panel, AbstractButton.class, b -> "Add".equals(b.getText())).doClick();
			JTable t = (JTable) field(panel, "mTable");
			t.setValueAt("Bridge", 0, 0);
			t.setValueAt("MAIN:200:STAGE", 0, 1);
			t.setValueAt(ImpactType.FLOOD_IMPACT, 0, 2);
			t.setValueAt("11.5", 0, 3);
			t.setValueAt("bridge closed", 0, 4);
			t.setValueAt("detour traffic", 0, 5);
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("impact response", () -> Project.getCurrentProject().getManager("Gauge Watch", ImpactResponseManager.class));

		GuiDriver.clickMenu("NewTimeWindowAction");
		hec2.fia.editors.NewTimeWindowPanel twPanel = GuiDriver.waitForDialogWith(hec2.fia.editors.NewTimeWindowPanel.class, p -> p.isShowing());
		onEdt(() -> {
			twPanel._namePanel.getNameField().setText("Day");
			return null;
		});
		FiaComputeTest.type(twPanel, "Start Date/Time:", "01Jan2020 0000");
		FiaComputeTest.type(twPanel, "End Date/Time:", "01Jan2020 0600");
		FiaComputeTest.type(twPanel, "Lookback Date/Time:", "31Dec2019 0000");
		GuiDriver.click(twPanel, "OK");
		waitFor("time window", () -> Project.getCurrentProject().getManager("Day", hec2.fia.model.TimeWindow.class));

		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(alt, "mAlternativeNameTextField")).setText("Gauged");
			select((JComboBox) field(alt, "mInundationConfigurationComboBox"), "Stages");
			select((JComboBox) field(alt, "mStructureInventoryComboBox"), "Houses");
			select((JComboBox) field(alt, "mImpactResponseComboBox"), "Gauge Watch");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Gauged", hec2.fia.alternative.model.Alternative.class));
		computeSimulation("Watch", "Gauged", "FLOOD100", "Day");

		// 11 at 0100, 12 at 0200: 11.5 reached at 0130
		assertEquals(Arrays.asList("MAIN-200 Bridge 11.5 01Jan2020, 01:30 bridge closed detour traffic"), reportRows(reportFromRun("Summary"),
				hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseTableReportPanel.class));
		// By Location: the stage at MAIN-200 plotted, its crossing listed with the impact and the response
		javax.swing.Action byLocation = reportFromRun("By Location");
		SwingUtilities.invokeLater(() -> byLocation.actionPerformed(null));
		hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportPanel located = GuiDriver.waitForDialogWith(
				hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportPanel.class, p -> p.isShowing());
		String impacts = waitFor("impacts", () -> {
			String text = ((javax.swing.text.JTextComponent) field(located, "mImpactTextArea")).getText() + " | "
					+ ((javax.swing.text.JTextComponent) field(located, "mResponseTextArea")).getText();
			return text.contains("bridge closed") ? text : null;
		});
		assertTrue(impacts, impacts.contains("01:30") && impacts.contains("detour traffic"));
		// the stage plot marks the threshold with a dotted orange line, labelled with its value
		hec.gfx2d.Viewport stages = onEdt(() -> GuiDriver.find(located, hec.gfx2d.G2dPanel.class, p -> true).getViewports()[0]);
		waitFor("threshold marked", () -> GuiDriver.pixelsOf(stages, java.awt.Color.ORANGE) > 100 && GuiDriver.showsText(stages, "11.5", java.awt.Color.ORANGE));
		String locations = onEdt(() -> {
			JComboBox<?> c = (JComboBox<?>) field(located, "mImpactResponseComboBox");
			SwingUtilities.getWindowAncestor(located).dispose();
			return c.getItemCount() + " " + c.getSelectedItem();
		});
		// By Rule: the same crossing, its stage plot chosen by the rule
		javax.swing.Action byRule = reportFromRun("By Rule");
		SwingUtilities.invokeLater(() -> byRule.actionPerformed(null));
		hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportPanel ruled = GuiDriver.waitForDialogWith(
				hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportPanel.class, p -> p.isShowing() && p != located);
		String rules = waitFor("rule impacts", () -> {
			String text = ((javax.swing.text.JTextComponent) field(ruled, "mImpactTextArea")).getText();
			JComboBox<?> c = (JComboBox<?>) field(ruled, "mImpactResponseComboBox");
			return text.contains("bridge closed") ? c.getItemCount() + " " + c.getSelectedItem() + " | " + text.substring(text.indexOf("01Jan")) : null;
		});
		assertEquals("1 MAIN-200", locations);
		assertTrue(rules, rules.startsWith("1 Bridge | 01Jan2020, 01:30 : bridge closed"));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(ruled).dispose();
			return null;
		});
	}

	/**
	 * F13/F14/F16 with uncertainty: in a study computed as FiaComputeTest makes it, an alternative
	 * "Sampled" of the same inventory and depths computed with uncertainty for 3 iterations (set in
	 * the alternative's Uncertainty tab; the RES1 values and functions have no uncertainty, so each
	 * iteration gives the same damages): the Uncertainty Analysis Report's damages by iteration, and
	 * the Monte Carlo structure results (StructureComputeMC.dbf) averaged over the iterations each
	 * structure was wet.
	 */
	@Test
	public void structureMonteCarloResultsAndUncertaintyReportsOfAnUncertaintyCompute() throws Exception
	{
		newStudy("Uncertain");
		FiaComputeTest._inputs = _tmp.newFolder("uncertainInputs");
		new FiaComputeTest().simulationComputesDamageFromTheInventoryAndTheDepthsAtTheStructures();
		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(alt, "mAlternativeNameTextField")).setText("Sampled");
			select((JComboBox) field(alt, "mInundationConfigurationComboBox"), "Depths");
			select((JComboBox) field(alt, "mStructureInventoryComboBox"), "Houses");
			hec2.fia.alternative.ui.UncertaintyManagerAlternativePanel uncertainty = GuiDriver.find(alt, hec2.fia.alternative.ui.UncertaintyManagerAlternativePanel.class, p -> true);
			GuiDriver.find(uncertainty, javax.swing.JCheckBox.class, b -> true).doClick();
			GuiDriver.find(uncertainty, JTextField.class, f -> true).setText("3");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Sampled", hec2.fia.alternative.model.Alternative.class));
		computeSimulation("Samples", "Sampled", "100yr", "Storm");

		javax.swing.Action byIteration = reportFrom("Samples", "Results By Iteration");
		SwingUtilities.invokeLater(() -> byIteration.actionPerformed(null));
		hec2.fia.simulation.reports.ui.uncertainty.analysis.UncertaintyAnalysisPanel analysis = GuiDriver.waitForDialogWith(
				hec2.fia.simulation.reports.ui.uncertainty.analysis.UncertaintyAnalysisPanel.class, p -> p.isShowing());
		List<String> damages = onEdt(() -> {
			JComboBox<?> choices = GuiDriver.find(analysis, JComboBox.class, c -> true);
			List<String> l = new ArrayList<>();
			// the damage entries (no life loss was computed)
			for (int i = 0; i < choices.getItemCount() && !String.valueOf(choices.getItemAt(i)).startsWith("LIFE LOSS"); i++)
			{
				hec.io.PairedDataContainer pdc = ((hec2.fia.simulation.reports.ui.uncertainty.analysis.DataProvider) choices.getItemAt(i)).getPairedData();
				l.add(choices.getItemAt(i) + " " + Arrays.toString(pdc.yOrdinates[0]));
			}
			SwingUtilities.getWindowAncestor(analysis).dispose();
			return l;
		});
		// an uncertainty compute takes the car value from the occupancy type's car value ratio
		// (none given for RES1), not the inventory's car value: no car damage
		java.util.Collections.sort(damages);
		assertEquals(Arrays.asList("CAR [0.0, 0.0, 0.0]", "CONTENT [32500.0, 32500.0, 32500.0]", "OTHER [0.0, 0.0, 0.0]", "STRUCTURE [45000.0, 45000.0, 45000.0]",
				"TOTAL DAMAGES [77500.0, 77500.0, 77500.0]"), damages);

		File out = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Samples/Sampled/100yr/Storm");
		java.util.Map<String, com.linuxense.javadbf.DBFRow> mc = FiaComputeTest.rows(new File(out, "StructureComputeMC.dbf"), "FD_NAME");
		long[] ids = {(long) mc.get("S1").getDouble("STRUCT_ID"), (long) mc.get("S2").getDouble("STRUCT_ID")};
		SwingUtilities.invokeLater(() -> new hec2.fia.ui.action.MonteCarloReportAction(new String[] {out.getParent()}, new String[] {out.getName()}, ids).actionPerformed(null));
		hec2.fia.editors.reports.StructureMonteCarloResultsDialog results = waitFor("results", () -> showing(hec2.fia.editors.reports.StructureMonteCarloResultsDialog.class));
		JTable table = onEdt(() -> GuiDriver.find(results, JTable.class, t -> true));
		// structure, content, car damage of S1 and S2 averaged over the 3 iterations they were wet
		assertEquals("S1 25000.0 17500.0 0.0 | S2 20000.0 15000.0 0.0 | ", waitFor("rows", () -> {
			StringBuilder b = new StringBuilder();
			for (int r = 0; r < table.getRowCount(); r++)
			{
				b.append(table.getValueAt(r, 0)).append(' ').append(table.getValueAt(r, 1)).append(' ').append(table.getValueAt(r, 2)).append(' ').append(table.getValueAt(r, 3)).append(" | ");
			}
			return table.getRowCount() == 2 ? b.toString() : null;
		}));
		onEdt(() -> {
			results.dispose();
			return null;
		});
	}

	/**
	 * F7/F13/F14: critical infrastructure imported (as FiaInundationTest imports it) into a study
	 * computed as FiaComputeTest makes it, an alternative "Facilities" computed with it: the
	 * alternative's Critical Infrastructure Results list each wet facility's depth and arrival.
	 */
	@Test
	public void resultsOfCriticalInfrastructureInAComputedAlternative() throws Exception
	{
		// in UTM zone 10: the facilities' shapefile keeps the study's coordinate system
		newStudy("Facilities", UTM10N);
		FiaComputeTest._inputs = _tmp.newFolder("facilityInputs");
		new FiaComputeTest().simulationComputesDamageFromTheInventoryAndTheDepthsAtTheStructures();
		// Mercy in the south-west cell (ground 30, depth 0.5), Station 4 in the dry south-east
		File facilities = new File(FiaComputeTest._inputs, "facilities.shp");
		ShapefileFormat.write(facilities, 1, Arrays.asList(new WKTReader().read("POINT(20 20)"), new WKTReader().read("POINT(150 40)")),
				Arrays.asList(new ShapefileFormat.Column("FNAME", 'C', 20, 0), new ShapefileFormat.Column("KIND", 'C', 10, 0), new ShapefileFormat.Column("GROUND", 'N', 10, 2)),
				Arrays.asList(new Object[] {"Mercy", "HOSP", 30.0}, new Object[] {"Station 4", "FIRE", 40.0}), UTM10N);
		FiaInundationTest.addMap(facilities);
		clickInTreePopup(hec2.fia.criticalinfrastructure.nf.ui.CriticalInfrastructureContainerNode.class, "Import Critical Infrastructure");
		hec2.fia.criticalinfrastructure.ciimport.ui.CriticalInfrastructureImportPanel ci = GuiDriver.waitForDialogWith(hec2.fia.criticalinfrastructure.ciimport.ui.CriticalInfrastructureImportPanel.class);
		onEdt(() -> {
			((JTextField) field(ci, "mNameField")).setText("Lifelines");
			select((JComboBox<?>) field(ci, "mShapefileCombo"), "facilities");
			javax.swing.table.TableModel fields = (javax.swing.table.TableModel) field(ci, "mFieldTableModel");
			fields.setValueAt(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.Name, 0, 0);
			fields.setValueAt("FNAME", 0, 1);
			fields.setValueAt(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.OccupancyType, 1, 0);
			fields.setValueAt("KIND", 1, 1);
			fields.setValueAt(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.GroundElevation, 2, 0);
			fields.setValueAt("GROUND", 2, 1);
			return null;
		});
		GuiDriver.click(ci, "OK");
		waitFor("critical infrastructure", () -> Project.getCurrentProject().getManager("Lifelines", hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager.class));
		FiaInundationTest.closeIfShowing(ci);
		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(alt, "mAlternativeNameTextField")).setText("Lifeline");
			select((JComboBox) field(alt, "mInundationConfigurationComboBox"), "Depths");
			select((JComboBox) field(alt, "mStructureInventoryComboBox"), "Houses");
			select((JComboBox) field(alt, "mCriticalInfrastructureComboBox"), "Lifelines");
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Lifeline", hec2.fia.alternative.model.Alternative.class));
		computeSimulation("Critical", "Lifeline", "100yr", "Storm");
		List<String> rows = reportRows(reportFrom("Critical", "Critical Infrastructure Results"), hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureResultsPanel.class);
		// Mercy: its ground 30, the water surface 30.5 from the depth grid, arrival after 3 hours
		// (the arrival grid), no depth times velocity; the dry Station 4 left out
		assertEquals(Arrays.asList("Mercy 30.00 30.50 0.50 3.00 na 0.00"), rows);
	}

	/** File > New study of that name (English units) in a folder of its own. */
	static void newStudy(String name) throws Exception
	{
		newStudy(name, null);
	}

	/** The same in that coordinate system (well-known text; none when null). */
	static void newStudy(String name, String wkt) throws Exception
	{
		File dir = _tmp.newFolder(name);
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class, p -> p.isShowing());
		onEdt(() -> {
			panel._namePanel.getNameField().setText(name);
			panel._fileTxt.setText(dir.getPath());
			GuiDriver.find(panel, rma.swing.RmaJComboBox.class, c -> true).setSelectedIndex(1);
			if (wkt != null)
			{
				panel.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(wkt));
			}
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> name.equals(Project.getCurrentProject().getName()));
	}

	/** A new simulation of the alternative's event in the time window, computed from its node in the project tree. */
	static void computeSimulation(String name, String alternative, String event, String timeWindow) throws Exception
	{
		clickInTreePopup(hec2.fia.simulation.nf.ui.SimulationContainerNode.class, "New Simulation");
		hec2.fia.simulation.ui.SimulationEditorPanel sim = GuiDriver.waitForDialogWith(hec2.fia.simulation.ui.SimulationEditorPanel.class,
				p -> p.isShowing() && GuiDriver.find(p, JTextField.class, f -> f.getText().length() > 0) == null);
		GuiDriver.click(sim, "Add");
		onEdt(() -> {
			((JTextField) field(sim, "mSimulationNameText")).setText(name);
			javax.swing.JTable table = (javax.swing.JTable) field(sim, "mSimulationTable");
			for (Object a : rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.AlternativeProvider.class).getAlternatives())
			{
				if (alternative.equals(((hec2.fia.simulation.ui.AlternativeProvider.Alternative) a).getName()))
				{
					table.setValueAt(a, 0, 0);
				}
			}
			table.setValueAt(event, 0, 1);
			for (Object tw : rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.TimeWindowProvider.class).getTimeWindows())
			{
				if (String.valueOf(tw).contains(timeWindow))
				{
					table.setValueAt(tw, 0, 2);
				}
			}
			return null;
		});
		GuiDriver.click(sim, "OK");
		waitFor("simulation", () -> Project.getCurrentProject().getManager(name, hec2.fia.simulation.model.Simulation.class));
		// its editor closed (else later editors of new simulations would be taken for it)
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(sim).dispose();
			return null;
		});
		Object simulation = Project.getCurrentProject().getManager(name, hec2.fia.simulation.model.Simulation.class);
		FiaInundationTest.clickInTreePopup(() -> FiaInundationTest.nodeFor(simulation), "Compute");
		FiaJobsTest.computed(name);
	}

	/** Performs the report action and gives the rows of the table in the panel of that class it shows (cells joined by spaces, blank rows left out). */
	static List<String> reportRows(javax.swing.Action action, Class<? extends Component> panelClass) throws Exception
	{
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(Browser.getBrowserFrame(), 0, "")));
		Component panel = GuiDriver.waitForDialogWith(panelClass, p -> p.isShowing());
		return onEdt(() -> {
			JTable table = GuiDriver.find((java.awt.Container) panel, JTable.class, t -> true);
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
			{
				StringBuilder row = new StringBuilder();
				for (int c = 0; c < table.getColumnCount(); c++)
				{
					String v = String.valueOf(table.getValueAt(r, c));
					row.append(row.length() > 0 && !v.isEmpty() ? " " : "").append(v);
				}
				if (row.toString().trim().length() > 0)
				{
					rows.add(row.toString().trim());
				}
			}
			SwingUtilities.getWindowAncestor(panel).dispose();
			return rows;
		});
	}

	/** Performs the report action and gives the first table's rows of the report dialog it opens (the columns asked for, numbers rounded). */
	static List<String> rows(javax.swing.Action action, Class<? extends Window> dialogClass, int... columns) throws Exception
	{
		return rows(action, dialogClass, null, columns);
	}

	/** The same, viewed by the "View By" choice of that text. */
	static List<String> rows(javax.swing.Action action, Class<? extends Window> dialogClass, String viewBy, int... columns) throws Exception
	{
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(Browser.getBrowserFrame(), 0, "")));
		Window dialog = waitFor("report", () -> showing(dialogClass));
		if (viewBy != null)
		{
			onEdt(() -> {
				select(GuiDriver.find(dialog, JComboBox.class, c -> true), viewBy);
				return null;
			});
		}
		Thread.sleep(1000);
		return onEdt(() -> {
			JTable table = GuiDriver.find(dialog, JTable.class, t -> t.isShowing() && t.getRowCount() > 0);
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
			{
				StringBuilder row = new StringBuilder();
				for (int c : columns)
				{
					String v = String.valueOf(table.getValueAt(r, c)).replace(",", "");
					try
					{
						v = String.valueOf(Math.round(Double.parseDouble(v)));
					}
					catch (NumberFormatException e)
					{
						// text as it is
					}
					row.append(row.length() > 0 ? " " : "").append(v);
				}
				rows.add(row.toString());
			}
			dialog.dispose();
			return rows;
		});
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

	static Object field(Object o, String name) throws Exception
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
				// look in the super class
			}
		}
		throw new NoSuchFieldException(name);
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

	static void clickButton(Window w, String text) throws Exception
	{
		AbstractButton b = onEdt(() -> GuiDriver.find(w, AbstractButton.class, x -> text.equals(x.getText())));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Right-clicks the first tree node of that class and clicks the popup item whose text starts with the text. */
	static void clickInTreePopup(Class<?> nodeClass, String text) throws Exception
	{
		JMenuItem item = waitFor("popup item " + text, () -> {
			JTree tree = Browser.getBrowserFrame().getProjectTree();
			DefaultMutableTreeNode node = null;
			for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements() && node == null;)
			{
				Object n = e.nextElement();
				node = nodeClass.isInstance(n) ? (DefaultMutableTreeNode) n : null;
			}
			if (node == null)
			{
				return null;
			}
			TreePath path = new TreePath(node.getPath());
			tree.expandPath(path.getParentPath());
			tree.scrollPathToVisible(path);
			java.awt.Rectangle r = tree.getPathBounds(path);
			java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : tree.getMouseListeners())
			{
				l.mousePressed(e);
			}
			// the item of exactly that text, else the first starting with it
			for (boolean exact : new boolean[] {true, false})
			{
				for (Window w : Window.getWindows())
				{
					JMenuItem m = w.isShowing() ? GuiDriver.find(w, JMenuItem.class, x -> x.getText() != null && (exact ? x.getText().equals(text) : x.getText().startsWith(text)) && !(x instanceof javax.swing.JMenu)) : null;
					if (m != null)
					{
						return m;
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * F10/F15: a warning rule without conditions never holds: the houses H1 and H2 of the stages at
	 * cross sections, all structures warned 15 minutes after "Rule 1", a new rule given no
	 * condition, are warned in no iteration of an uncertainty compute of 3 iterations (the run's
	 * Life Loss By Warning Issuance).
	 */
	@Test
	public void ruleWithoutConditionsWarnsInNoIteration() throws Exception
	{
		newStudy("Unruled");
		FiaInundationTest._inputs = _tmp.newFolder("unruledInputs");
		FiaCrossSectionComputeTest.makeStudyWithStagesAtCrossSections();
		importHomes();
		importZones(FiaInundationTest.shapefile("zones", 5, new String[] {"POLYGON((0 0, 200 0, 200 200, 0 200, 0 0))"},
				Arrays.asList(new ShapefileFormat.Column("ZONE", 'C', 12, 0)), new Object[] {"North"}));
		newSirensAndAlternative(false, "Unwarned");
		computeSimulation("Unruled", "Unwarned", "FLOOD", "Storm");
		javax.swing.Action byWarning = reportFrom("Unruled", "Life Loss By Warning Issuance");
		SwingUtilities.invokeLater(() -> byWarning.actionPerformed(null));
		hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceReportPanel report = GuiDriver.waitForDialogWith(
				hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceReportPanel.class, p -> p.isShowing());
		List<String> entries = onEdt(() -> {
			JComboBox<?> choices = (JComboBox<?>) field(report, "mTodComboBox");
			List<String> l = new ArrayList<>();
			for (int i = 0; i < choices.getItemCount(); i++)
			{
				hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.DataProvider d = (hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.DataProvider) choices.getItemAt(i);
				hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceOffsetPlotObject po = new hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.WarningIssuanceOffsetPlotObject();
				po.setDataProvider(d);
				l.add(d + " " + Arrays.toString((double[]) field(po, "times")));
			}
			SwingUtilities.getWindowAncestor(report).dispose();
			return l;
		});
		// no warning time (undefined) in any iteration, the first no more than the later ones
		String none = Arrays.toString(new double[] {hec2.fia.model.lifesim.Time.UNDEF_TIME, hec2.fia.model.lifesim.Time.UNDEF_TIME, hec2.fia.model.lifesim.Time.UNDEF_TIME});
		assertEquals(Arrays.asList("All Structures 2AM " + none, "All Structures 2PM " + none), entries);
	}
}
