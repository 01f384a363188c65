/*
 * Drives WAT's Swing interface end to end. A class-level setup starts the application once,
 * creates a study and draws three reaches; each test then writes its own shapefiles into the
 * shared temporary folder, imports them through the menus and checks the levees, computation
 * points or reservoirs that appear in the study. All tests share the one study, so objects
 * imported earlier stay in it, and the checks look objects up by name or count what a
 * configuration holds. Swing work runs through onEdt or SwingUtilities.invokeLater while the test
 * thread waits. A point a fraction t of the way down a reach of length L sits at station (1 - t) ×
 * L.
 */
package hec2.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import com.vividsolutions.jts.io.WKTReader;

import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamPolyLine;
import hec.model.StreamSegmentIdentifier;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Levee;
import hec.watershed.model.Reservoir;

import hec2.wat.WAT;
import hec2.wat.model.WatProject;
import hec2.wat.ui.NewWatProjectPanel;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.LeveeManager;
import hec2.watershed.model.ReservoirManager;
import hec2.watershed.client.SelectReservoirShapeFilePanel;
import hec2.watershed.client.SelectReachPoolPanel;

import com.rma.swing.RmaFileChooserField;
import hec.model.Node;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * S6: levees and reservoirs imported from shapefiles the test writes, through their dialog and
 * wizard from WAT's menus (levees and computation points also from layers on the map), on a
 * study with three reaches joined at a junction: Upper Creek (0,0)-(1000,0) and Side Creek (1000,500)-(1000,0) flowing
 * into Lower Creek (1000,0)-(2000,-500).
 */
public class LeveeReservoirImportTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	private static WatProject _study;

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		// Points the user preferences root at the temporary folder, so preferences the run writes
		// go there rather than into the user's own.
		System.setProperty("java.util.prefs.userRoot", _tmp.newFolder("prefs").getPath());
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText("Levees");
			return null;
		});
		GuiDriver.click(panel, "OK");
		// Waits until the study named in the panel has become the current project, then keeps it
		// for every test.
		_study = waitFor("new study", () -> "Levees".equals(Project.getCurrentProject().getName()) ? (WatProject) Project.getCurrentProject() : null);
		onEdt(() -> {
			StreamAlignmentContainer streams = _study.getDefaultAlignment();
			// Each row holds the upstream x,y and then the downstream x,y of a reach; creation
			// order makes Upper Creek stream 0, Lower Creek 1 and Side Creek 2.
			double[][] ends = {{0, 0, 1000, 0}, {1000, 0, 2000, -500}, {1000, 500, 1000, 0}};
			String[] names = {"Upper Creek", "Lower Creek", "Side Creek"};
			for (int i = 0; i < 3; i++)
			{
				StreamPolyLine line = new StreamPolyLine();
				line.pts.add(new WorldPt(ends[i][0], ends[i][1]));
				line.pts.add(new WorldPt(ends[i][2], ends[i][3]));
				streams.createReach(line, 0).setName(names[i]);
			}
			// Upper and Side Creek flow into Lower Creek
			streams.connectAlignment(1);
			streams.saveData();
			return null;
		});
	}

	/** Picks the shapefile in the chooser the dialog's button opens. */
	private static void choose(File shp) throws Exception
	{
		JFileChooser chooser = GuiDriver.waitForDialogWith(JFileChooser.class);
		// setSelectedFile followed by approveSelection closes the chooser as if the user had
		// picked the file.
		onEdt(() -> {
			chooser.setSelectedFile(shp);
			chooser.approveSelection();
			return null;
		});
	}

	/** Clicks the import's menu item; it asks to show the study's stream alignment on the map when it is not shown yet: Yes. */
	private static void importFromStreams(String action) throws Exception
	{
		// Checked before the click, so the Yes prompt is only answered when the alignment glyph
		// was absent and the prompt therefore appears.
		boolean shown = onEdt(() -> Browser.getBrowserFrame().getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName()) != null);
		GuiDriver.clickMenu(action);
		if (!shown)
		{
			GuiDriver.clickInDialog("Yes");
		}
	}

	/** Import Levees from the streams: the shapefile of one levee chosen with "...", imported, the message closed. */
	public static void importLevee(File shp) throws Exception
	{
		importFromStreams("importLeveesAction");
		JTable table = GuiDriver.waitForDialogWith(JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.editors.ImportLeveesDialog);
		GuiDriver.click(table, "...");
		choose(shp);
		// One row appears per feature of the chosen shapefile.
		waitFor("levee row", () -> table.getRowCount() == 1);
		GuiDriver.click(table, "Import");
		GuiDriver.clickInDialog("OK");
		waitFor("dialog closed", () -> !table.isShowing());
	}

	/** Maps > Add Map with the shapefile. */
	private static void addMap(File shp) throws Exception
	{
		GuiDriver.clickMenu("addMapAction");
		choose(shp);
		// A map layer matches when its name plus ".shp" equals the shapefile's name.
		waitFor("map layer", () -> _study.getMaps().stream().anyMatch(m -> shp.getName().equals(String.valueOf(m) + ".shp")));
	}

	/** A levee checked in the configuration's editor is in the configuration as saved with the study. */
	@Test
	public void leveeCheckedInTheConfigurationIsSavedWithIt() throws Exception
	{
		// a levee imported into the study (its Study configuration lists every project)
		File shp = new File(_tmp.newFolder("rings"), "rings.shp");
		// Shape type 3 is the shapefile polyline type (1 is point and 5 polygon), and the NAME
		// column is a 20-character text field.
		ShapefileFormat.write(shp, 3, Arrays.asList(new WKTReader().read("LINESTRING(300 -40, 700 -40)")), Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0)),
			Arrays.asList(new Object[][] {{"Ring Dike"}}), null);
		importLevee(shp);
		hec2.wat.model.SchematicManager config = (hec2.wat.model.SchematicManager) _study.getManagerListForType(hec2.wat.model.SchematicManager.class).get(0);
		// the editor of its node in the schematic tree
		hec2.wat.editors.SchematicManagerEditor editor = hec2.wat.WatImpactAreaShapefileTest.editConfiguration(config);
		// The Select All label is taken from the localized texts, so the click matches whatever
		// language the interface shows.
		GuiDriver.click(editor.getContentPane(), com.rma.client.BrowserI18n.getI18n("BrowserFrame.SelectAllMenu").getText());
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor saved and closed", () -> !editor.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		// read again from the study's files, the configuration holds the levee
		hec2.watershed.model.ConditionManager conditions = (hec2.watershed.model.ConditionManager) _study.getManagerListForType(hec2.watershed.model.ConditionManager.class).get(0);
		// A fresh Condition with the configuration's id is filled from the condition manager, so
		// the check reads the stored configuration rather than the editor's copy.
		waitFor("configuration reread", () -> {
			hec.watershed.model.Condition reread = new hec.watershed.model.Condition();
			reread.setDataList(conditions);
			reread.setId(config.getCondition().getId());
			return reread.getProjects().stream().anyMatch(p -> "Ring Dike".equals(String.valueOf(p)));
		});
	}

	/** A line shapefile shown on the map is the one Import Levees offers: its levee is imported without choosing a file. */
	@Test
	public void leveeImportedFromTheLineLayerOnTheMap() throws Exception
	{
		File shp = new File(_tmp.newFolder("dikes"), "dikes.shp");
		ShapefileFormat.write(shp, 3, Arrays.asList(new WKTReader().read("LINESTRING(1100 -80, 1500 -280)")), Arrays.asList(new ShapefileFormat.Column("DIKE", 'C', 20, 0)),
			Arrays.asList(new Object[][] {{"Mill Dike"}}), null);
		addMap(shp);
		importFromStreams("importLeveesAction");
		JTable table = GuiDriver.waitForDialogWith(JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.editors.ImportLeveesDialog);
		waitFor("levee row", () -> table.getRowCount() == 1);
		// The row is already there without choosing a file, because the dialog took the line layer
		// from the map.
		assertEquals("Mill Dike", onEdt(() -> table.getValueAt(0, 0)));
		GuiDriver.click(table, "Import");
		GuiDriver.clickInDialog("OK");
		waitFor("dialog closed", () -> !table.isShowing());
		Levee mill = (Levee) ((LeveeManager) _study.getCommonDataList(Levee.class.getName())).getObject("Mill Dike");
		assertEquals("Lower Creek", mill.getStreamName());
		List<StreamSegmentIdentifier> seg = mill.getStreamSegmentList();
		// (1100,-80) lies (100×1000 + 80×500)/1250000 = 0.112 of the way down Lower Creek, so its
		// station is 0.888 × L; (1500,-280) lies 0.512 down, giving 0.488 × L.
		assertEquals(0.888 * Math.hypot(1000, 500), seg.get(0).startStation, 1e-6);
		assertEquals(0.488 * Math.hypot(1000, 500), seg.get(0).endStation, 1e-6);
	}

	/** A point shapefile shown on the map is the one Import CCPs offers: its points become computation points on the reaches. */
	@Test
	public void computationPointsImportedFromThePointLayerOnTheMap() throws Exception
	{
		File shp = new File(_tmp.newFolder("stations"), "stations.shp");
		WKTReader wkt = new WKTReader();
		ShapefileFormat.write(shp, 1, Arrays.asList(wkt.read("POINT(250 -20)"), wkt.read("POINT(1800 -380)")), Arrays.asList(new ShapefileFormat.Column("STATION", 'C', 20, 0)),
			Arrays.asList(new Object[] {"Alpha"}, new Object[] {"Beta"}), null);
		addMap(shp);
		importFromStreams("importCCPsAction");
		JComboBox<?> sources = GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.editors.ImportCCPSDialog);
		// The dialog preselects the map layer named after the file without its extension.
		assertEquals("stations", onEdt(() -> String.valueOf(sources.getSelectedItem())));
		GuiDriver.click(sources, "Import");
		ComputationPointManager ccps = (ComputationPointManager) _study.getManagerListForType(ComputationPointManager.class).get(0);
		// Waits until Beta is present, so Alpha can be read straight away once the import is done.
		ComputationPoint beta = waitFor("imported", () -> (ComputationPoint) ccps.getObject("Beta"));
		assertEquals("Upper Creek", ((ComputationPoint) ccps.getObject("Alpha")).getStreamName());
		// Alpha at x = 250 on Upper Creek, which runs from x 0 to 1000, has station 1000 - 250 =
		// 750.
		assertEquals(750, ((ComputationPoint) ccps.getObject("Alpha")).getStreamStation(), 1e-6);
		assertEquals("Lower Creek", beta.getStreamName());
		// (1800,-380) lies (800×1000 + 380×500)/1250000 = 0.792 of the way down Lower Creek, so
		// its station is 0.208 × L.
		assertEquals(0.208 * Math.hypot(1000, 500), beta.getStreamStation(), 1e-6);
	}

	/** Import Levees with the study's alternative opened on its map: the levee joins that alternative's configuration, and Export Schematic Elements writes it. */
	@Test
	public void leveeImportedWithTheAlternativeOnTheMapJoinsItsConfigurationAndIsExported() throws Exception
	{
		hec2.wat.model.WatAlternative alt = (hec2.wat.model.WatAlternative) _study.getManagerListForType(hec2.wat.model.WatAlternative.class).get(0);
		hec2.wat.WatStartTest.alternativeMap();
		File shp = new File(_tmp.newFolder("walls"), "walls.shp");
		ShapefileFormat.write(shp, 3, Arrays.asList(new WKTReader().read("LINESTRING(200 -30, 800 -30)")), Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0)),
			Arrays.asList(new Object[][] {{"Cedar Wall"}}), null);
		importLevee(shp);
		Levee cedar = (Levee) ((LeveeManager) _study.getCommonDataList(Levee.class.getName())).getObject("Cedar Wall");
		// Importing with the alternative open on its map adds the levee to that alternative's own
		// configuration, not only to the study.
		waitFor("levee in the configuration", () -> alt.getSchematicManager().getCondition().getProjects(Levee.class.getName()).contains(cedar));

		File out = new File(_tmp.getRoot(), "export/walls.shp");
		GuiDriver.clickMenu("exportSchematicAction");
		JTable rows = GuiDriver.waitForDialogWith(JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.wat.editors.ExportSchematicElementsDialog);
		java.awt.Window export = SwingUtilities.getWindowAncestor(rows);
		onEdt(() -> {
			GuiDriver.find(export, JComboBox.class, c -> true).setSelectedItem(alt.getSchematicManager());
			// Only the sixth row is exported, to out; the assertions below expect that file to
			// hold the configuration's levees.
			rows.setValueAt(Boolean.FALSE, 0, 0);
			rows.setValueAt(Boolean.TRUE, 5, 0);
			rows.setValueAt(out.getPath(), 5, 2);
			return null;
		});
		GuiDriver.click(rows, "OK");
		waitFor("exported", () -> !export.isShowing());
		ShapefileFormat.Contents read = ShapefileFormat.read(out);
		// each levee of the configuration (others may have been checked in it before)
		assertEquals(alt.getSchematicManager().getCondition().getProjects(Levee.class.getName()).size(), read.geometries.size());
		// Text read back from the attribute table may be padded to the column width, so it is
		// trimmed before comparing.
		assertTrue(read.rows.stream().anyMatch(r -> "Cedar Wall".equals(String.valueOf(r[0]).trim())));
	}

	/**
	 * Two line levees, one along each reach, named by the shapefile's NAME column, follow their
	 * reach on the bank they lie (North Levee left of Upper Creek, South Levee right of Lower Creek).
	 */
	@Test
	public void leveesImportedFromALineShapefileFollowTheirReaches() throws Exception
	{
		File shp = new File(_tmp.newFolder("levees"), "levees.shp");
		WKTReader wkt = new WKTReader();
		ShapefileFormat.write(shp, 3, Arrays.asList(wkt.read("LINESTRING(100 40, 600 40)"), wkt.read("LINESTRING(1200 -140, 1800 -440)")),
			Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0)),
			Arrays.asList(new Object[] {"North Levee"}, new Object[] {"South Levee"}), null);
		importFromStreams("importLeveesAction");
		JTable table = GuiDriver.waitForDialogWith(JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.editors.ImportLeveesDialog);
		GuiDriver.click(table, "...");
		choose(shp);
		waitFor("levee rows", () -> table.getRowCount() == 2);
		assertEquals("North Levee", onEdt(() -> table.getValueAt(0, 0)));
		SharedJobsWatTest.shot(SwingUtilities.getWindowAncestor(table), "importlevees");
		GuiDriver.click(table, "Import");
		GuiDriver.clickInDialog("OK");
		waitFor("dialog closed", () -> !table.isShowing());

		LeveeManager levees = (LeveeManager) _study.getCommonDataList(Levee.class.getName());
		Levee north = (Levee) levees.getObject("North Levee");
		Levee south = (Levee) levees.getObject("South Levee");
		assertEquals("Upper Creek", north.getStreamName());
		List<StreamSegmentIdentifier> seg = north.getStreamSegmentList();
		assertEquals(1, seg.size());
		// North Levee spans x 100 to 600 on the 1000-long Upper Creek, so it starts at station 900
		// and ends at 400.
		assertEquals(900, seg.get(0).startStation, 1e-6);
		assertEquals(400, seg.get(0).endStation, 1e-6);
		assertEquals("Lower Creek", south.getStreamName());
		seg = south.getStreamSegmentList();
		double length = Math.hypot(1000, 500);
		// (1200,-140) lies (200×1000 + 140×500)/1250000 = 0.216 of the way down, giving 0.784 × L;
		// (1800,-440) lies 0.816 down, giving 0.184 × L.
		assertEquals(0.784 * length, seg.get(0).startStation, 1e-6);
		assertEquals(0.184 * length, seg.get(0).endStation, 1e-6);
		// streamId 1 is Lower Creek, the second reach created.
		assertTrue(seg.get(0).streamId == 1);
		// North Levee lies left of the eastward-flowing Upper Creek and gets -1; South Levee,
		// right of Lower Creek, gets 1.
		assertEquals(-1, north.getBank());
		assertEquals(1, south.getBank());
	}

	/**
	 * Two pools (polygons) with a reach line each along a stream, through the three-step wizard:
	 * each reservoir gets its pool region and a node at each end of its reach, on the stream and
	 * station where the reach lies, the node further up the stream with direction 1; a third pool across the junction
	 * gets direction 1 at its node on Side Creek, above its other node.
	 */
	@Test
	public void reservoirsImportedFromPoolAndReachShapefilesLieOnTheirStreams() throws Exception
	{
		File dir = _tmp.newFolder("reservoirs");
		File pools = new File(dir, "pools.shp");
		File reaches = new File(dir, "reaches.shp");
		WKTReader wkt = new WKTReader();
		List<ShapefileFormat.Column> name = Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0));
		ShapefileFormat.write(pools, 5, Arrays.asList(wkt.read("POLYGON((200 -50, 500 -50, 500 50, 200 50, 200 -50))"),
			wkt.read("POLYGON((1300 -400, 1700 -400, 1700 -100, 1300 -100, 1300 -400))"), wkt.read("POLYGON((950 -100, 1150 -100, 1150 150, 950 150, 950 -100))")), name,
			Arrays.asList(new Object[] {"Lake One"}, new Object[] {"Lake Two"}, new Object[] {"Lake Three"}), null);
		ShapefileFormat.write(reaches, 3, Arrays.asList(wkt.read("LINESTRING(250 0, 450 0)"), wkt.read("LINESTRING(1400 -200, 1600 -300)"), wkt.read("LINESTRING(1000 100, 1100 -50)")), name,
			Arrays.asList(new Object[] {"Reach A"}, new Object[] {"Reach B"}, new Object[] {"Reach C"}), null);
		GuiDriver.clickMenu("importReservoirsAction");
		SelectReservoirShapeFilePanel files = GuiDriver.waitForDialogWith(SelectReservoirShapeFilePanel.class);
		for (File shp : new File[] {pools, reaches})
		{
			// Picking the first field that is still empty fills the pool field and then the reach
			// field, in that order.
			RmaFileChooserField field = onEdt(() -> GuiDriver.find(files, RmaFileChooserField.class, f -> f.getPath().isEmpty()));
			// The browse click opens a modal chooser, so it is posted to the event thread; called
			// directly, it would block the test before choose could answer it.
			SwingUtilities.invokeLater(field.getBrowseButton()::doClick);
			choose(shp);
			waitFor("file chosen", () -> !field.getPath().isEmpty());
		}
		SharedJobsWatTest.shot(SwingUtilities.getWindowAncestor(files), "reservoirfiles");
		AbstractButton next = onEdt(() -> GuiDriver.find(SwingUtilities.getWindowAncestor(files), AbstractButton.class, b -> "Next >".equals(b.getText())));
		waitFor("next enabled", next::isEnabled);
		SwingUtilities.invokeLater(next::doClick);
		SelectReachPoolPanel pick = GuiDriver.waitForDialogWith(SelectReachPoolPanel.class, Component::isShowing);
		JTable table = onEdt(() -> GuiDriver.find(pick, JTable.class, t -> true));
		// Three pools give three rows; Reach B lies inside Lake Two's polygon, which is why it is
		// already listed in Lake Two's row.
		waitFor("pool rows", () -> table.getRowCount() == 3);
		assertEquals("Lake One", onEdt(() -> table.getValueAt(0, SelectReachPoolPanel.USER_NAME_COL)));
		assertEquals("Lower Creek", onEdt(() -> table.getValueAt(1, SelectReachPoolPanel.STREAM_NAME_COL).toString()));
		assertEquals("[Reach B]", onEdt(() -> table.getValueAt(1, SelectReachPoolPanel.REACHES_COL).toString()));
		// Reach C, across the junction, is picked for Lake Three: its import-reach box ticked, its reaches' button, Add and OK
		onEdt(() -> {
			table.setValueAt(Boolean.TRUE, 2, SelectReachPoolPanel.IMPORT_REACH_COL);
			table.setRowSelectionInterval(2, 2);
			table.editCellAt(2, SelectReachPoolPanel.REACHES_COL);
			return null;
		});
		// The cell editor's button opens the modal reach chooser, so it is clicked later on the
		// event thread for the same reason as the browse button.
		SwingUtilities.invokeLater(((AbstractButton) table.getEditorComponent())::doClick);
		// The chooser is found among all open windows, because it belongs to no panel the test
		// holds.
		hec.gui.MoverDialog mover = GuiDriver.waitFor("reach chooser", () -> (hec.gui.MoverDialog) java.util.Arrays.stream(java.awt.Window.getWindows())
			.filter(w -> w instanceof hec.gui.MoverDialog && w.isShowing()).findFirst().orElse(null));
		onEdt(() -> {
			for (int r = 0; r < mover._availableTable.getRowCount(); r++)
			{
				if ("Reach C".equals(String.valueOf(mover._availableTable.getValueAt(r, 0))))
				{
					mover._availableTable.setRowSelectionInterval(r, r);
				}
			}
			return null;
		});
		GuiDriver.click(mover.getContentPane(), "Add");
		GuiDriver.click(mover.getContentPane(), "OK");
		waitFor("reach picked", () -> "[Reach C]".equals(String.valueOf(table.getValueAt(2, SelectReachPoolPanel.REACHES_COL))));
		SharedJobsWatTest.shot(SwingUtilities.getWindowAncestor(table), "importreservoirs");
		SwingUtilities.invokeLater(next::doClick);
		GuiDriver.waitForDialogWith(hec.client.SummaryWizardPanel.class, Component::isShowing);
		SharedJobsWatTest.shot(SwingUtilities.getWindowAncestor(table), "reservoirsummary");
		GuiDriver.click(table, "Finish");
		waitFor("wizard closed", () -> !table.isShowing());

		ReservoirManager reservoirs = (ReservoirManager) _study.getCommonDataList(Reservoir.class.getName());
		double lower = Math.hypot(1000, 500);
		// Lake One's reach runs from x 250 to 450, giving stations 750 and 550. Lake Two's reach
		// starts hypot(400,200) ≈ 447.2 and ends hypot(600,300) ≈ 670.8 down Lower Creek (L ≈
		// 1118.0), giving about 670.8 and 447.2. The upstream node comes first, with direction 1.
		Object[][] expected = {{"Lake One", "Upper Creek", 750.0, 550.0, 0}, {"Lake Two", "Lower Creek", lower - Math.hypot(400, 200), lower - Math.hypot(600, 300), 1}};
		for (Object[] e : expected)
		{
			Reservoir res = (Reservoir) reservoirs.getObject((String) e[0]);
			assertEquals(e[1], res.getStreamName());
			Vector<Node> nodes = res.getNodeVector();
			assertEquals(2, nodes.size());
			assertEquals((Double) e[2], nodes.get(0).getStreamStation(), 1e-6);
			assertEquals((Double) e[3], nodes.get(1).getStreamStation(), 1e-6);
			assertEquals(Arrays.asList(1, 0), Arrays.asList(res.getNodeDirection(0), res.getNodeDirection(1)));
			// The pool polygon has to contain the reservoir's first node.
			assertTrue(res.getRegion().contains(nodes.get(0).getLocation()));
		}
		// on Upper Creek between Lake One's nodes; on Side Creek below Lake Three's node there (its node alone on Lower Creek spans Lake Two's too)
		assertEquals(reservoirs.getObject("Lake One"), reservoirs.findReservoir(0, 0.65));
		Reservoir across = (Reservoir) reservoirs.getObject("Lake Three");
		assertEquals(across, reservoirs.findReservoir(2, 0.1));
		// Lake Three's first node, the one with direction 1, is on Side Creek, above its other
		// node.
		assertEquals(Arrays.asList(1, 0), Arrays.asList(across.getNodeDirection(0), across.getNodeDirection(1)));
	}

	/** A levee along Upper Creek and on down Lower Creek: its second segment starts at its station on Lower Creek. */
	@Test
	public void leveeAcrossTwoReachesStartsItsSecondSegmentOnTheSecondReach() throws Exception
	{
		File shp = new File(_tmp.newFolder("long"), "long.shp");
		ShapefileFormat.write(shp, 3, Arrays.asList(new WKTReader().read("LINESTRING(500 -40, 800 -40, 1300 -190, 1600 -340)")),
			Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0)), Arrays.asList(new Object[][] {{"Long Levee"}}), null);
		importLevee(shp);
		Levee levee = (Levee) ((LeveeManager) _study.getCommonDataList(Levee.class.getName())).getObject("Long Levee");
		List<StreamSegmentIdentifier> seg = levee.getStreamSegmentList();
		assertEquals(2, seg.size());
		// The first segment covers x 500 to 800 on Upper Creek, giving stations 500 and 200.
		assertEquals(500, seg.get(0).startStation, 1e-6);
		assertEquals(200, seg.get(0).endStation, 1e-6);
		double length = Math.hypot(1000, 500);
		// (1300,-190) lies 0.316 of the way down Lower Creek, giving 0.684 × L; (1600,-340) lies
		// 0.616 down, giving 0.384 × L.
		assertEquals(0.684 * length, seg.get(1).startStation, 1e-6);
		assertEquals(0.384 * length, seg.get(1).endStation, 1e-6);
	}

	/** A shapefile of 102 levees: every one of them is imported. */
	@Test
	public void leveesPastOneHundredAreAllImported() throws Exception
	{
		File shp = new File(_tmp.newFolder("many"), "many.shp");
		WKTReader wkt = new WKTReader();
		List<com.vividsolutions.jts.geom.Geometry> lines = new java.util.ArrayList<>();
		List<Object[]> rows = new java.util.ArrayList<>();
		for (int i = 0; i < 102; i++)
		{
			// Each line is 4 long and they sit 5 apart at y 60, so all 102 fall between x 0 and
			// 509 along Upper Creek.
			lines.add(wkt.read("LINESTRING(" + (5 * i) + " 60, " + (5 * i + 4) + " 60)"));
			rows.add(new Object[] {"Dike " + i});
		}
		ShapefileFormat.write(shp, 3, lines, Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0)), rows, null);
		importFromStreams("importLeveesAction");
		JTable table = GuiDriver.waitForDialogWith(JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.editors.ImportLeveesDialog);
		GuiDriver.click(table, "...");
		choose(shp);
		waitFor("levee rows", () -> table.getRowCount() == 102);
		GuiDriver.click(table, "Import");
		GuiDriver.clickInDialog("OK");
		waitFor("dialog closed", () -> !table.isShowing());
		LeveeManager levees = (LeveeManager) _study.getCommonDataList(Levee.class.getName());
		for (int i = 0; i < 102; i++)
		{
			assertTrue("Dike " + i, levees.getObject("Dike " + i) != null);
		}
	}

	/** Back to the files from the reservoirs and another pool file picked: Next shows that file's pool. */
	@Test
	public void reservoirImportShowsThePoolsOfTheFileChosenAfterGoingBack() throws Exception
	{
		File dir = _tmp.newFolder("repicked");
		WKTReader wkt = new WKTReader();
		List<ShapefileFormat.Column> name = Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 20, 0));
		File first = new File(dir, "first.shp");
		File second = new File(dir, "second.shp");
		File reaches = new File(dir, "reaches.shp");
		ShapefileFormat.write(first, 5, Arrays.asList(wkt.read("POLYGON((200 -50, 500 -50, 500 50, 200 50, 200 -50))")), name, Arrays.asList(new Object[][] {{"Old Pond"}}), null);
		ShapefileFormat.write(second, 5, Arrays.asList(wkt.read("POLYGON((600 -50, 800 -50, 800 50, 600 50, 600 -50))")), name, Arrays.asList(new Object[][] {{"New Pond"}}), null);
		ShapefileFormat.write(reaches, 3, Arrays.asList(wkt.read("LINESTRING(250 0, 450 0)")), name, Arrays.asList(new Object[][] {{"Reach A"}}), null);
		GuiDriver.clickMenu("importReservoirsAction");
		SelectReservoirShapeFilePanel files = GuiDriver.waitForDialogWith(SelectReservoirShapeFilePanel.class);
		AbstractButton next = onEdt(() -> GuiDriver.find(SwingUtilities.getWindowAncestor(files), AbstractButton.class, b -> "Next >".equals(b.getText())));
		List<String> shown = new java.util.ArrayList<>();
		// the pool file field is the first one: the second pool file is picked there after going back
		for (File shp : new File[] {first, reaches, second})
		{
			// Going back, any field matches and the first one found, the pool field, is reused;
			// the first two picks take the empty fields.
			RmaFileChooserField field = onEdt(() -> GuiDriver.find(files, RmaFileChooserField.class, f -> f.getPath().isEmpty() || shp == second));
			SwingUtilities.invokeLater(field.getBrowseButton()::doClick);
			choose(shp);
			// The path is compared by its ending, because the second pool pick replaces a path
			// that was not empty.
			waitFor("file chosen", () -> field.getPath().endsWith(shp.getName()));
			if (shp != first)
			{
				waitFor("next enabled", next::isEnabled);
				SwingUtilities.invokeLater(next::doClick);
				SelectReachPoolPanel pick = GuiDriver.waitForDialogWith(SelectReachPoolPanel.class, Component::isShowing);
				JTable table = onEdt(() -> GuiDriver.find(pick, JTable.class, t -> true));
				shown.add(waitFor("pool row", () -> table.getRowCount() == 1 ? String.valueOf(table.getValueAt(0, SelectReachPoolPanel.POOL_FIELD_COL)) : null));
				// After the reach file, Back returns to the file step for the new pool file; after
				// the second pool file, Cancel leaves the wizard.
				GuiDriver.click(files, shp == reaches ? "< Back" : "Cancel");
				waitFor("panel left", () -> !pick.isShowing());
			}
		}
		// The second Next has to show New Pond, not the Old Pond remembered from the first visit.
		assertEquals(Arrays.asList("Old Pond", "New Pond"), shown);
	}
}
