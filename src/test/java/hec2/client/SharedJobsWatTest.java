/*
 * Drives one running WAT application through its menus and dialogs, end to end, against a single
 * study that the class setup creates, and checks what each job writes to disk or shows on screen.
 * Every test shares the static `_study` and the one application frame, so study state persists
 * from test to test: reaches, computation points and simulations made by one test are seen by the
 * others, and `makeStreams` builds the two reaches only once. The GUI is worked from the test
 * thread through `GuiDriver`. Reads and edits of Swing components go through `onEdt`, clicks that
 * may open a modal dialog are posted with `invokeLater`, and each result is polled with `waitFor`.
 * The helpers `mouse`, `clickPopupItem` and `shot` add synthetic mouse input, popup-menu choices
 * and optional screen captures.
 */
package hec2.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.WorldPt;
import hec.model.StreamPolyLine;
import hec.watershed.client.CompPtLayerEditor;
import hec.watershed.model.ComputationPoint;

import hec2.editors.ProgramOrderEditor;
import hec2.editors.SelectProgramOrderItemDialog;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.model.StreamAlignAliasManager;
import hec2.plugin.InstallablePlugin;
import hec2.plugin.editors.InstallLocationEditor;
import hec2.plugin.streamCcpFixer.StreamCcpFixerI18n;
import hec2.plugin.streamCcpFixer.StreamCcpFixerMessages;
import hec2.util.FindHecApp;
import hec2.util.Hec2I18n;
import hec2.wat.WAT;
import hec2.wat.WatJobsTest;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;
import hec2.watershed.client.ComputationPointLayerReport;
import hec2.watershed.model.ComputationPointManager;
import hec2.wat.ui.NewWatProjectPanel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shared jobs run from the menus of one started WAT, on a study the test makes.
 */
public class SharedJobsWatTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	/**
	 * The study made in setup and read by every test; it is assigned only once the application
	 * reports it as the current project.
	 */
	private static WatProject _study;

	/**
	 * Runs once, before any test: starts the application, then makes the study through File > New
	 * exactly as a user would.
	 */
	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		// Points the user preferences root into the temporary folder, so preferences the
		// application stores during the run land there; it is set before `WAT.main` so the
		// application sees it from the start.
		System.setProperty("java.util.prefs.userRoot", _tmp.newFolder("prefs").getPath());
		WAT.main(new String[0]);
		// Blocks until the main frame is up; the menu clicks that follow need its menu bar.
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.clickMenu("newProjectAction");
		// A question may come up before the new-study dialog, and it is answered No; if none is
		// shown, nothing happens.
		GuiDriver.answerNoIfAsked();
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		// The panel's fields are set on the event thread; `return null` only satisfies the
		// value-returning form that `onEdt` takes.
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText("SharedJobs");
			return null;
		});
		GuiDriver.click(panel, "OK");
		// Polls until the current project is the one just named, and only then casts it; while an
		// older project is still current, the lambda returns null and `waitFor` keeps waiting.
		_study = waitFor("new study", () -> "SharedJobs".equals(Project.getCurrentProject().getName()) ? (WatProject) Project.getCurrentProject() : null);
	}

	/** S7: a program is inserted into the order in the editor; programOrder.xml holds it when read again. */
	@Test
	public void programOrderEditedIsSavedAndReadAgain() throws Exception
	{
		// The path comes from the study's program order manager, so the test reads the file that
		// the editor saves.
		File file = new File(_study.getProgramOrderManager().getFile().getPath());
		assertEquals("watProgramOrder.xml", file.getName());
		List<ProgramOrderItem> items = ProgramOrderItem.getProgramOrderItems();
		assertTrue(items.size() > 0);
		// Counts the first program order's items before the edit, so the insert can be checked as
		// exactly one more item.
		int before = _study.getProgramOrderManager().getProgramOrderList().get(0).getProgramOrderItemList().size();

		GuiDriver.clickMenu("programOrderEditorAction");
		// The editor window is found through a combo box it contains, because `waitForDialogWith`
		// looks for a component, not a window.
		ProgramOrderEditor editor = (ProgramOrderEditor) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof ProgramOrderEditor));
		// The menu item is matched by its localized text, so the test follows the resource string
		// rather than a fixed label.
		JMenuItem insert = onEdt(() -> GuiDriver.find(editor.getJMenuBar(), JMenuItem.class, m -> hec2.util.Hec2I18n.getI18n("ProgramOrderEditor.InsertBeforeMenu").getText().equals(m.getText())));
		// Posted rather than clicked on the event thread: the click opens a modal dialog, and
		// waiting for it on the event thread would block.
		SwingUtilities.invokeLater(insert::doClick);
		JComboBox<?> models = GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof SelectProgramOrderItemDialog);
		Object chosen = onEdt(() -> {
			// Picks the last model in the list and keeps it, so the saved file and the reread
			// order can be matched against its `toString`.
			models.setSelectedIndex(models.getItemCount() - 1);
			return models.getSelectedItem();
		});
		GuiDriver.click(models, "OK");
		waitFor("inserted", () -> !models.isShowing());
		GuiDriver.click(editor.getContentPane(), "OK");
		// Answers Yes to the question that closing the editor with OK brings up; the file is
		// checked only after the editor has gone.
		GuiDriver.clickInDialog("Yes");
		waitFor("editor closed", () -> !editor.isShowing());

		assertTrue(new String(Files.readAllBytes(file.toPath())).contains(chosen.toString()));
		// A new manager, separate from the study's, reads the file from disk, so the checks see
		// what was saved and not objects held in memory.
		ProgramOrderManager reread = new ProgramOrderManager();
		reread.setFile(com.rma.io.FileManagerImpl.getFileManager().getFile(file.getPath()));
		assertTrue(reread.readData());
		ProgramOrder po = reread.getProgramOrderList().get(0);
		assertEquals(before + 1, po.getProgramOrderItemList().size());
		// The inserted item is expected at index 0 of the reread order.
		assertEquals(chosen.toString(), po.getProgramOrderItemList().get(0).toString());
	}

	/** S8: an alias given to a reach in the alias editor is saved to shared/StreamAlignAliasMgr.sam and read again. */
	@Test
	public void streamAlignmentAliasIsSavedAndReadAgain() throws Exception
	{
		// The study's alias editor lists reaches, so the two reaches must exist before it opens.
		StreamAlignmentContainer streams = onEdt(SharedJobsWatTest::makeStreams);
		GuiDriver.clickMenu("streamAlignAliasEditor");
		// The editor's tree is recognised by holding exactly two rows, one for each reach.
		JTree reaches = GuiDriver.waitForDialogWith(JTree.class, t -> t.getRowCount() == 2);
		assertEquals("Upper Creek", onEdt(() -> reaches.getPathForRow(0).getLastPathComponent().toString()));
		onEdt(() -> {
			reaches.setSelectionRow(0);
			return null;
		});
		// The Add button is found by its localized text, the same resource key the editor uses for
		// its label.
		GuiDriver.click(reaches, Hec2I18n.getI18n("StreamAlignAliasEdtior.Button.Add").getText());
		// The alias entry field is told apart from the editor's own fields by sitting in a
		// different window.
		JTextField alias = GuiDriver.waitForDialogWith(JTextField.class, f -> SwingUtilities.getWindowAncestor(f) != SwingUtilities.getWindowAncestor(reaches));
		onEdt(() -> {
			alias.setText("Big Creek");
			return null;
		});
		GuiDriver.click(alias, "OK");
		// The new alias shows as a third row, so the count goes from 2 to 3 once it is added.
		waitFor("alias added", () -> reaches.getRowCount() == 3);
		shot(SwingUtilities.getWindowAncestor(reaches), "aliases");
		GuiDriver.click(reaches, "OK");
		waitFor("editor closed", () -> !reaches.isShowing());

		// The alias file is fixed by the study layout: `shared/StreamAlignAliasMgr.sam` under the
		// project directory.
		File file = new File(_study.getProjectDirectory(), "shared/StreamAlignAliasMgr.sam");
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Big Creek"));
		StreamAlignAliasManager reread = new StreamAlignAliasManager();
		reread.setFile(FileManagerImpl.getFileManager().getFile(file.getPath()));
		assertTrue(reread.readData());
		// The alias maps back to the reach it was given to.
		assertEquals("Upper Creek", reread.getReachNameForAlias(streams, "Big Creek"));
		// A name that is no alias comes back unchanged, here "Other Creek", which is not a reach
		// either.
		assertEquals("Other Creek", reread.getReachNameForAlias(streams, "Other Creek"));
	}

	/** The study's stream alignment given two reaches: Upper Creek from (0,0) to (1000,0), Lower Creek on to (2000,-500). */
	static StreamAlignmentContainer makeStreams()
	{
		// Returns the default alignment as it stands if it already has elements, so however many
		// tests call this, the reaches are made once and any later edits to them stay.
		StreamAlignmentContainer streams = _study.getDefaultAlignment();
		if (!streams.getElementVector().isEmpty())
		{
			return streams;
		}
		// Each row holds x1, y1, x2, y2. Upper Creek runs 1000 long along the x axis; Lower Creek
		// starts at its end and runs to (2000, −500), so its length is √(1000² + 500²) ≈ 1118.03.
		double[][] ends = {{0, 0, 1000, 0}, {1000, 0, 2000, -500}};
		String[] names = {"Upper Creek", "Lower Creek"};
		for (int i = 0; i < 2; i++)
		{
			StreamPolyLine line = new StreamPolyLine();
			line.pts.add(new WorldPt(ends[i][0], ends[i][1]));
			line.pts.add(new WorldPt(ends[i][2], ends[i][3]));
			// Passes 0 as the second argument for both reaches; the name is set on the reach that
			// `createReach` returns.
			streams.createReach(line, 0).setName(names[i]);
		}
		// Saves the alignment so that editors reading it from the study see both reaches.
		streams.saveData();
		return streams;
	}

	/** S12: the Stream/CCP fixer reverses a reach and moves its computation point to the same place on the reversed reach. */
	@Test
	public void streamCcpFixerMovesACcpAlongItsReversedReach() throws Exception
	{
		StreamAlignmentContainer streams = onEdt(SharedJobsWatTest::makeStreams);
		ComputationPointManager ccps = (ComputationPointManager) _study.getManagerListForType(ComputationPointManager.class).get(0);
		ComputationPoint ccp = onEdt(() -> {
			// The point sits at x = 250 on Upper Creek, which is stream 0. Its station, 750, is
			// counted from the reach's far end (1000 − 250).
			ComputationPoint c = ccps.addCompPt(new WorldPt(250, 0), false, "Gage 1", "");
			c.setStreamId(0);
			c.setStreamStation(750);
			return c;
		});
		// The fixer's menu text comes from its own message bundle; the item is looked for across
		// the main frame's whole menu bar.
		String menu = StreamCcpFixerI18n.getI18n(StreamCcpFixerMessages.MENU).getText();
		JMenuItem item = onEdt(() -> GuiDriver.find(Browser.getBrowserFrame().getJMenuBar(), JMenuItem.class, m -> menu.equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		JComboBox<?> reaches = GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.plugin.streamCcpFixer.ui.StreamCcpFixerEditor);
		onEdt(() -> {
			// Clearing the selection first makes selecting index 0 a real change, so the editor
			// reloads the reach's points even if that reach was already selected.
			reaches.setSelectedItem(null);
			reaches.setSelectedIndex(0);
			return null;
		});
		// The table shows the points on the chosen reach; exactly one row is expected, holding the
		// point added above.
		javax.swing.JTable table = GuiDriver.waitForDialogWith(javax.swing.JTable.class, t -> t.getRowCount() == 1);
		assertEquals("Gage 1", onEdt(() -> table.getValueAt(0, 0).toString()));
		GuiDriver.click(table, "Reverse Stream");
		GuiDriver.click(table, "Select All");
		GuiDriver.click(table, "Update CCP");
		// Once the reach is reversed, the point keeps its place, and its station becomes 1000 −
		// 750 = 250 from the new far end.
		waitFor("ccp moved", () -> ccp.getStreamStation() == 250);
		shot(SwingUtilities.getWindowAncestor(table), "ccpfixer");
		// The first point of Upper Creek was (0, 0); after the reversal it is (1000, 0), so its x
		// coordinate `e` is 1000.
		assertEquals(1000, ((WorldPt) ((hec.model.StreamElement) streams.findReach("Upper Creek")).getLine().getFirstPt()).e, 0);
		GuiDriver.click(table, "Close");
	}

	/** S3: a computation point layer is made and given a point in the layer editor, which saves the layer; the layers report shows the point in it. */
	@Test
	public void computationPointLayerEditedAndReported() throws Exception
	{
		ComputationPointManager ccps = (ComputationPointManager) _study.getManagerListForType(ComputationPointManager.class).get(0);
		// A point near Lower Creek; it gets no reach here because only its membership in a layer
		// is checked.
		ComputationPoint ccp = onEdt(() -> ccps.addCompPt(new WorldPt(1500, -250), false, "Gage 2", ""));
		GuiDriver.clickMenu("editCompPtLayersAction");
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> SwingUtilities.getWindowAncestor(f) instanceof CompPtLayerEditor);
		onEdt(() -> {
			name.setText("Levee Gages");
			return null;
		});
		// Makes the layer named in the text field; the layer list then holds more than one entry,
		// which is what the following wait looks for.
		GuiDriver.click(name, "New Layer");
		javax.swing.JList<?> layers = GuiDriver.waitForDialogWith(javax.swing.JList.class,
			l -> SwingUtilities.getWindowAncestor(l) instanceof CompPtLayerEditor && l.getModel().getSize() > 1);
		// Both selections are made in one event-thread step, so "Add to Layer" sees the new layer
		// and the point selected together.
		onEdt(() -> {
			for (int i = 0; i < layers.getModel().getSize(); i++)
			{
				if ("Levee Gages".equals(String.valueOf(layers.getModel().getElementAt(i))))
				{
					layers.setSelectedIndex(i);
				}
			}
			// The point list is the other list in the editor window. Points are matched by
			// identity with the object added above, not by name.
			javax.swing.JList<?> points = GuiDriver.find(SwingUtilities.getWindowAncestor(layers), javax.swing.JList.class, l -> l != layers);
			for (int i = 0; i < points.getModel().getSize(); i++)
			{
				if (points.getModel().getElementAt(i) == ccp)
				{
					points.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(name, "Add to Layer");
		// the layer is saved: its list's storage file, read again, has the point in it
		File stored = new File(String.valueOf(_study.getCommonDataList(hec.watershed.model.ComputationPointLayer.class.getName()).getDataStorage().getFilename()));
		// Each poll opens a fresh storage on that directory and reads every layer. Saving may
		// finish after the click returns, so the check repeats until a layer named "Levee Gages"
		// holds the point.
		waitFor("layer saved", () -> {
			mil.peldaren.usace.hec.rmi.io.dbf.AsciiDBFDataStorage reread = new mil.peldaren.usace.hec.rmi.io.dbf.AsciiDBFDataStorage(stored.getParent(),
				hec.watershed.model.ComputationPointLayer.class.getName());
			reread.init();
			return java.util.Arrays.stream(reread.getObjectList(null)).anyMatch(l -> "Levee Gages".equals(((hec.watershed.model.ComputationPointLayer) l).getName())
				&& ((hec.watershed.model.ComputationPointLayer) l).contains(ccp));
		});
		shot(SwingUtilities.getWindowAncestor(name), "layers");
		GuiDriver.click(name, "Close");
		waitFor("editor closed", () -> !name.isShowing());

		GuiDriver.clickMenu("compPtLayersReportAction");
		javax.swing.JTable report = GuiDriver.waitForDialogWith(javax.swing.JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof ComputationPointLayerReport);
		shot(SwingUtilities.getWindowAncestor(report), "layerreport");
		// Scans the report for the row whose first column is "Gage 2" and returns its fourth
		// column, the layer name. If no such row is found, the result is null and the assert
		// fails.
		String row = onEdt(() -> {
			for (int r = 0; r < report.getRowCount(); r++)
			{
				if ("Gage 2".equals(report.getValueAt(r, 0)))
				{
					return String.valueOf(report.getValueAt(r, 3));
				}
			}
			return null;
		});
		assertEquals("Levee Gages", row);
		onEdt(() -> {
			// The report window is disposed on the event thread, because no Close button is
			// clicked for it.
			SwingUtilities.getWindowAncestor(report).dispose();
			return null;
		});
	}

	/** S10: an internet base map is added and removed, and the display is switched to the web coordinate system and back. */
	@Test
	public void internetMapAddedAndRemovedAndDisplaySwitchedToWebProjectionAndBack() throws Exception
	{
		GuiDriver.clickMenu("addOpenStreetMap");
		// Polls the study's maps for the first internet map object; the wait ends once the menu
		// job has added one.
		hec.map.osm.OsmMapObject osm = waitFor("internet map", () -> (hec.map.osm.OsmMapObject) _study.getMaps().stream()
			.filter(m -> m instanceof hec.map.osm.OsmMapObject).findFirst().orElse(null));
		assertEquals("Mapnik", ((org.openstreetmap.gui.jmapviewer.interfaces.TileSource) osm.getTileSource()).getName());
		// The map's identifier file must hold the tile source name too, so the choice is stored
		// with the study and not only held in memory.
		assertTrue(new String(Files.readAllBytes(osm.getMapIdentifier().getFile().toPath())).contains("Mapnik"));

		GuiDriver.clickMenu("webProjectionAction");
		// The display system counts as switched once its WKT names code 3857; a null system keeps
		// the wait going.
		waitFor("web projection", () -> com.rma.map.DispalyCoordinateSystem.getDefault().getCoordinateReferenceSystem() != null
			&& com.rma.map.DispalyCoordinateSystem.getDefault().getCoordinateReferenceSystem().toWKT().contains("3857"));
		GuiDriver.clickMenu("watershedProjectionAction");
		// Switching back is checked as the display system equalling the study's own, which also
		// holds when both are null.
		waitFor("watershed projection", () -> java.util.Objects.equals(_study.getCoordinateReferenceSystem(),
			com.rma.map.DispalyCoordinateSystem.getDefault().getCoordinateReferenceSystem()));

		GuiDriver.clickMenu("removeInternetMap");
		// Removal leaves no internet map object among the study's maps.
		waitFor("internet map removed", () -> _study.getMaps().stream().noneMatch(m -> m instanceof hec.map.osm.OsmMapObject));

		// a Bing layer gets its tile source from the sources listed in config/TileSourceProperties.xml (only Mapnik without it)
		File dir = _tmp.newFolder("workdir");
		// The tile source list is read from `config/TileSourceProperties.xml` under `user.dir`, so
		// a file listing only the aerial tile source class is written in a fresh folder.
		new File(dir, "config").mkdir();
		Files.write(new File(dir, "config/TileSourceProperties.xml").toPath(), ("<TileSourcesProperties><TileSources><TileSourceClassName>"
			+ "org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource</TileSourceClassName></TileSources></TileSourcesProperties>").getBytes());
		String userDir = System.getProperty("user.dir");
		// `user.dir` is pointed at that folder only while the menu job runs, and it is put back in
		// `finally` so later tests see the old value even if the wait fails.
		System.setProperty("user.dir", dir.getPath());
		try
		{
			GuiDriver.clickMenu("addBingMap");
			osm = waitFor("bing map", () -> (hec.map.osm.OsmMapObject) _study.getMaps().stream()
				.filter(m -> m instanceof hec.map.osm.OsmMapObject).findFirst().orElse(null));
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
		// The new map's tile source is an instance of the class the config file named.
		assertTrue(osm.getTileSource() instanceof org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource);
		GuiDriver.clickMenu("removeInternetMap");
		waitFor("bing map removed", () -> _study.getMaps().stream().noneMatch(m -> m instanceof hec.map.osm.OsmMapObject));
	}

	/** Maps > Remove Map Layers lists the layers by name and takes those picked, a shapefile and the internet map, out of the study and its Maps folder. */
	@Test
	public void mapLayersPickedInRemoveMapLayersAreRemoved() throws Exception
	{
		File shp = new File(_tmp.newFolder("layers"), "fields.shp");
		// Writes a one-point shapefile with one text column; the layer it becomes is named after
		// the file's base name, "fields".
		org.geotools.data.shapefile.shp.ShapefileFormat.write(shp, 1, java.util.Arrays.asList(new com.vividsolutions.jts.io.WKTReader().read("POINT(10 20)")),
			java.util.Arrays.asList(new org.geotools.data.shapefile.shp.ShapefileFormat.Column("NAME", 'C', 20, 0)), java.util.Arrays.asList(new Object[][] {{"Well"}}), null);
		GuiDriver.clickMenu("addMapAction");
		javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(shp);
			// Approving on the event thread closes the chooser as if the user had pressed its
			// approve button.
			chooser.approveSelection();
			return null;
		});
		GuiDriver.clickMenu("addOpenStreetMap");
		// Waits for two maps, the shapefile and the internet map; the name check below depends on
		// this order.
		waitFor("two layers", () -> _study.getMaps().size() == 2);
		GuiDriver.clickMenu("removeMapAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class);
		// The internet map's name is read from the study so that it does not have to be known in
		// advance.
		String osm = String.valueOf(((hec.map.MapObject) _study.getMaps().get(1)).getName());
		assertEquals(java.util.Arrays.asList("fields", osm), onEdt(() -> {
			// Selects both rows, then returns both names in one event-thread step, so the list is
			// not read while it changes.
			list.setSelectionInterval(0, 1);
			return java.util.Arrays.asList(String.valueOf(list.getModel().getElementAt(0)), String.valueOf(list.getModel().getElementAt(1)));
		}));
		GuiDriver.click(list, "OK");
		waitFor("layers removed", () -> _study.getMaps().isEmpty());
		JTree tree = WAT.getWatFrame().getSchematicTree();
		// The tree no longer has any row for a map node once the study holds no maps.
		waitFor("Maps folder shown without layers", () -> java.util.stream.IntStream.range(0, tree.getRowCount())
			.noneMatch(r -> tree.getPathForRow(r).getLastPathComponent() instanceof com.rma.ui.MapNode));
	}

	/** S5: computation points imported from a point shapefile shown on the map are snapped to the nearest reach. */
	@Test
	public void computationPointsImportedFromAPointShapefileAreSnappedToTheStreams() throws Exception
	{
		// The reaches must exist before the import, because the points are snapped to them.
		onEdt(SharedJobsWatTest::makeStreams);
		File in = new File(_tmp.newFolder("ccps"), "gages.shp");
		com.vividsolutions.jts.io.WKTReader wkt = new com.vividsolutions.jts.io.WKTReader();
		// Two points, one attribute column. "Mill Gage" at (400, 30) is 30 from Upper Creek. "Ford
		// Gage" at (1600, −260) is about 35.8 from Lower Creek and about 654 from Upper Creek's
		// nearest end at (1000, 0).
		org.geotools.data.shapefile.shp.ShapefileFormat.write(in, 1, java.util.Arrays.asList(wkt.read("POINT(400 30)"), wkt.read("POINT(1600 -260)")),
			java.util.Arrays.asList(new org.geotools.data.shapefile.shp.ShapefileFormat.Column("GAGE", 'C', 20, 0)),
			java.util.Arrays.asList(new Object[] {"Mill Gage"}, new Object[] {"Ford Gage"}), null);
		GuiDriver.clickMenu("importCCPsAction");
		// the study's stream alignment is shown on its map with it, so none is asked for
		JComboBox<?> sources = GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.editors.ImportCCPSDialog);
		GuiDriver.click(sources, "Select File...");
		javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(in);
			chooser.approveSelection();
			return null;
		});
		// The source box holds exactly one item once the chosen shapefile has been loaded into it.
		waitFor("shapefile chosen", () -> sources.getItemCount() == 1);
		// The name-column box is the window's other combo box; it is expected to preselect the
		// file's only text column, GAGE.
		JComboBox<?> names = onEdt(() -> GuiDriver.find(SwingUtilities.getWindowAncestor(sources), JComboBox.class, c -> c != sources));
		assertEquals("GAGE", onEdt(() -> String.valueOf(names.getSelectedItem())));
		shot(SwingUtilities.getWindowAncestor(names), "importccps");
		GuiDriver.click(names, "Import");
		ComputationPointManager ccps = (ComputationPointManager) _study.getManagerListForType(ComputationPointManager.class).get(0);
		// Polls until the manager can find the first point by name; the second is looked up only
		// after that.
		ComputationPoint mill = waitFor("imported", () -> (ComputationPoint) ccps.getObject("Mill Gage"));
		ComputationPoint ford = (ComputationPoint) ccps.getObject("Ford Gage");
		assertEquals("Upper Creek", mill.getStreamName());
		// Projected onto Lower Creek, (600, −260)·(1000, −500) / 1118.03² = 730000 / 1250000 =
		// 0.584 from its start. The stored coordinate 0.416 = 1 − 0.584 is counted from the far
		// end, and the station is 0.416 × 1118.03 ≈ 465.1.
		assertEquals(0.416 * Math.hypot(1000, 500), ford.getStreamStation(), 1e-6);
		assertEquals("Lower Creek", ford.getStreamName());
		// Lower Creek is stream 1, the second reach made by `makeStreams`.
		assertEquals(1, ford.getStreamId());
		assertEquals(0.416, ford.getStreamCoord(), 1e-6);
	}

	/**
	 * S2: with a simulation's tree node selected, Tools>HEC-DSSVue hands the simulation's DSS file
	 * to the external DSSVue program (a host here: a script named as the program, found through its
	 * installInfo file); with the embedded viewer, the same menu lists the records the test wrote
	 * in that file.
	 */
	@Test
	public void dssVueOpensTheSelectedSimulationsDssFile() throws Exception
	{
		// Opens the alternative table editor, in which the new simulation is made; pressing OK on
		// it saves the simulation to the study.
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) _study.getManagerListForType(WatAlternative.class).get(0);
		WatJobsTest.newSimulation("Dss97", base, WatJobsTest.newAnalysisPeriod("Dss1997", "01Jan1997", "31Jan1997"), "DSS97", 0);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) _study.getManager("Dss97", WatSimulation.class));
		// The records are written straight into the simulation's DSS file, so the embedded viewer
		// has something to list. The parent folder may not exist yet.
		File dss = new File(sim.getSimulationDssFile());
		dss.getParentFile().mkdirs();
		for (String b : new String[] {"MILL GAGE", "FORD GAGE"})
		{
			hec.io.TimeSeriesContainer tsc = new hec.io.TimeSeriesContainer();
			// The two pathnames differ only in their second part, and each contains "GAGE/FLOW",
			// which the viewer check looks for.
			tsc.fullName = "/CREEKS/" + b + "/FLOW/01JAN1997/1DAY/DSS97/";
			tsc.times = new int[] {60 * 24 * 35431, 60 * 24 * 35432};
			tsc.values = new double[] {12.5, 13};
			tsc.numberValues = 2;
			hec.heclib.dss.HecTimeSeries ts = new hec.heclib.dss.HecTimeSeries();
			ts.setDSSFileName(dss.getPath());
			// A return code of 0 from `write` is taken as success for each record.
			assertEquals(0, ts.write(tsc));
		}
		// the tree is rebuilt on later passes of the event queue after the simulation is added: select its node until it stays selected
		waitFor("simulation node selected", () -> {
			// The node is looked up anew on every poll, because the tree may replace it while it
			// is rebuilt; it counts as selected only when it is the same node as the frame's
			// selected node.
			javax.swing.tree.TreeNode node = (javax.swing.tree.TreeNode) Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim);
			boolean kept = node != null && node == Browser.getBrowserFrame().getSelectedTreeNode();
			if (node != null && !kept)
			{
				Browser.getBrowserFrame().getProjectTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
			}
			return kept;
		});
		File install = _tmp.newFolder("dssvue");
		File ran = new File(install, "ran");
		File host = new File(install, "HEC-DSSVue.exe");
		// A shell script under the program's file name writes its first argument to `ran`, so the
		// path handed to the program can be read back.
		Files.write(host.toPath(), ("#!/bin/sh\necho \"$1\" > '" + ran.getPath() + "'\n").getBytes());
		host.setExecutable(true);
		// The property points the install info lookup at this folder. The install location in the
		// file ends with a slash, followed by the program's file name.
		System.setProperty("HEC-DSSVue.InstallInfo.directory", install.getPath());
		Files.write(new File(install, "HEC-DSSVue.installInfo").toPath(), ("<X><InstallInformation><DisplayVersion>3.0</DisplayVersion><DisplayName>HEC-DSSVue</DisplayName><InstallLocation>"
			+ install.getPath() + "/</InstallLocation></InstallInformation></X>").getBytes());
		GuiDriver.clickMenu("dssvueAction");
		// `ran` is checked for content as well as for existence, since the script may have created
		// the file before writing to it.
		waitFor("DSSVue started", () -> ran.exists() && ran.length() > 0);
		assertEquals(dss.getPath(), new String(Files.readAllBytes(ran.toPath())).trim());

		// With this property set, the same menu opens the embedded record list instead of the
		// external program. It is cleared as soon as the viewer shows, so other tests run without
		// it.
		System.setProperty("UseEmbeddedDssVue", "true");
		GuiDriver.clickMenu("dssvueAction");
		hec.dssgui.ListSelection viewer = waitFor("viewer", () -> (hec.dssgui.ListSelection) java.util.Arrays.stream(java.awt.Frame.getFrames())
			.filter(f -> f instanceof hec.dssgui.ListSelection && f.isShowing()).findFirst().orElse(null));
		System.clearProperty("UseEmbeddedDssVue");
		javax.swing.JList<?> list = GuiDriver.find(viewer.getContentPane(), javax.swing.JList.class, l -> true);
		shot(viewer, "dssvue");
		assertEquals(2, list.getModel().getSize());
		// The element's text is also the failure message, so a mismatch shows which record was
		// listed.
		assertTrue(String.valueOf(list.getModel().getElementAt(0)), String.valueOf(list.getModel().getElementAt(0)).contains("GAGE/FLOW"));
		onEdt(() -> {
			viewer.dispose();
			return null;
		});
	}

	/**
	 * C2: the record cursor of the DBF stand-in (top, skip, field values, update, close) through
	 * FIA's data fix run from its main: each structure's ground stage becomes its first-floor stage,
	 * a structure without one keeps its ground stage.
	 */
	@Test
	public void firstFloorStagesAreCopiedToGroundStagesRecordByRecord() throws Exception
	{
		File dbf = new File(_tmp.newFolder("fix"), "structures.dbf");
		// Three structures. MILL has first floor 101.5 over ground 99.0, FORD has no first floor
		// over 98.25, and BARN has 97.75 over 96.0.
		org.geotools.data.shapefile.shp.ShapefileFormat.writeDbf(dbf, java.util.Arrays.asList(new org.geotools.data.shapefile.shp.ShapefileFormat.Column("ST_NAME", 'C', 10, 0),
			new org.geotools.data.shapefile.shp.ShapefileFormat.Column("ST_1F_STG", 'N', 10, 2), new org.geotools.data.shapefile.shp.ShapefileFormat.Column("ST_GRNDSTG", 'N', 10, 2)),
			java.util.Arrays.asList(new Object[] {"MILL", 101.5, 99.0}, new Object[] {"FORD", null, 98.25}, new Object[] {"BARN", 97.75, 96.0}));
		// The fix runs from its `main` on the file path; it rewrites the file in place, which is
		// then read back.
		hec2.fia.io.CopyFirstFloorElevToGroundElev.main(new String[] {dbf.getPath()});
		List<String> ground = new java.util.ArrayList<>();
		try (com.linuxense.javadbf.DBFReader r = new com.linuxense.javadbf.DBFReader(new java.io.FileInputStream(dbf)))
		{
			for (Object[] row; (row = r.nextRecord()) != null;)
			{
				// Column 2 is the ground stage, and names are trimmed because fixed-width
				// character fields may come back padded.
				ground.add(row[0].toString().trim() + " " + ((Number) row[2]).doubleValue());
			}
		}
		// MILL and BARN take their first-floor stages, 101.5 and 97.75; FORD, with a null first
		// floor, keeps 98.25.
		assertEquals(java.util.Arrays.asList("MILL 101.5", "FORD 98.25", "BARN 97.75"), ground);
	}

	/** S9: the install location of a plug-in's program, read from its installInfo file, is changed in the editor and kept there. */
	@Test
	public void installLocationIsSetAndKept() throws Exception
	{
		File dir = _tmp.newFolder("installinfo");
		// Install info files are looked up in this folder, so the file written below is the one
		// the editor and `FindHecApp` read.
		System.setProperty("InstallInfo.directory", dir.getPath());
		// Takes the first installed plug-in that has a program to locate; `get()` throws if there
		// is none.
		InstallablePlugin plugin = (InstallablePlugin) WatPluginManager.getPlugins().stream().filter(p -> p instanceof InstallablePlugin).findFirst().get();
		String app = plugin.getAppRegistryName();
		File info = new File(dir, app + ".installInfo");
		Files.write(info.toPath(), ("<X_Installation_Information><InstallInformation><DisplayVersion>9.9</DisplayVersion><DisplayName>" + app
			+ "</DisplayName><InstallLocation>/opt/old</InstallLocation></InstallInformation></X_Installation_Information>").getBytes());

		GuiDriver.clickMenu("installInfoEditorAction");
		// The editor is a frame and not a dialog, so it is found among all frames that are
		// showing.
		InstallLocationEditor editor = waitFor("editor", () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
			{
				if (f instanceof InstallLocationEditor && f.isShowing())
				{
					return (InstallLocationEditor) f;
				}
			}
			return null;
		});
		javax.swing.JTable table = onEdt(() -> {
			JComboBox<?> plugins = GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> true);
			// Setting null first makes choosing the plug-in a real change, so the location table
			// is filled for it even if it was already selected.
			plugins.setSelectedItem(null);
			plugins.setSelectedItem(plugin);
			return GuiDriver.find(editor.getLocationPanel(), javax.swing.JTable.class, t -> true);
		});
		// Column 2 of the first row holds the install location read from the file.
		assertEquals("/opt/old", onEdt(() -> table.getValueAt(0, 2)));
		onEdt(() -> {
			table.setValueAt("/opt/new", 0, 2);
			return null;
		});
		shot(editor, "installinfo");
		GuiDriver.click(editor.getContentPane(), "Apply");
		// Apply counts as done once the editor no longer reports unsaved changes.
		waitFor("saved", () -> !editor.isModified());
		GuiDriver.click(editor.getContentPane(), "Close");

		// A fresh `FindHecApp` reads the install info from disk again, so the check sees what
		// Apply wrote and what was kept for version 9.9.
		FindHecApp reread = new FindHecApp(app);
		reread.findInfo();
		assertEquals("/opt/new", reread.getAppLocationFor("9.9"));
	}

	/** S1: Tools>Options, the model directories page: a location added there is stored on OK. */
	@Test
	public void projectLocationAddedInTheOptionsDialogIsStored() throws Exception
	{
		File dir = _tmp.newFolder("location");
		GuiDriver.clickMenu("optionsAction");
		ProjectLocationsOptionsPage page = GuiDriver.waitForDialogWith(ProjectLocationsOptionsPage.class);
		onEdt(() -> {
			((javax.swing.JTabbedPane) page.getParent()).setSelectedComponent(page);
			return null;
		});
		GuiDriver.click(page, "Add Location ...");
		// The add-location window is found through its Browse button, and its two text fields are
		// then looked up inside it.
		javax.swing.AbstractButton browse = GuiDriver.waitForDialogWith(javax.swing.AbstractButton.class, b -> "Browse ...".equals(b.getText()));
		java.awt.Window add = SwingUtilities.getWindowAncestor(browse);
		onEdt(() -> {
			// The first text field found takes the location's name and the other takes its
			// directory; this depends on the order in which the fields are found.
			JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
			name.setText("Options Location");
			GuiDriver.find(add, JTextField.class, f -> f != name).setText(dir.getPath());
			return null;
		});
		GuiDriver.click(browse, "OK");
		waitFor("location added", () -> !add.isShowing());
		shot(SwingUtilities.getWindowAncestor(page), "options");
		GuiDriver.click(page, "OK");
		waitFor("options closed", () -> !page.isShowing());
		// Read from storage rather than from the dialog, so the location is known to be kept after
		// OK.
		List<com.rma.model.ProjectLocation> stored = com.rma.model.ProjectLocations.getProjectLocations(true);
		assertTrue(stored.stream().anyMatch(l -> "Options Location".equals(l.getName()) && dir.getPath().equals(l.getDirectory())));
	}

	/** S11: the Scripts Window shows the study's script button, and pressing it runs its Jython script. */
	@Test
	public void scriptsWindowRunsAScriptButtonsScript() throws Exception
	{
		File done = new File(_tmp.getRoot(), "script-ran.txt");
		File script = new File(_tmp.getRoot(), "WriteSum.py");
		// The script writes str(6 × 7) = "42" to a file in the temporary folder; that file is how
		// the test knows the script ran.
		Files.write(script.toPath(), ("open(r'" + done.getPath() + "', 'w').write(str(6 * 7))\n").getBytes());
		// The script list goes in the study's project directory, which the Scripts Window reads
		// when it opens; the button is labelled with the script's base name, WriteSum.
		Files.write(new File(_study.getProjectDirectory(), "scriptButtons.xml").toPath(),
			("<Scripts><Script File=\"" + script.getPath() + "\"/></Scripts>").getBytes());
		JMenuItem item = onEdt(() -> GuiDriver.find(Browser.getBrowserFrame().getJMenuBar(), JMenuItem.class, m -> "Scripts Window".equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		// The Scripts frame is found by its title among all frames, and the wait ends once it
		// holds a button labelled WriteSum.
		javax.swing.JButton button = waitFor("script button", () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
			{
				if ("Scripts".equals(f.getTitle()) && f.isShowing())
				{
					return GuiDriver.find(f, javax.swing.JButton.class, b -> "WriteSum".equals(b.getText()));
				}
			}
			return null;
		});
		shot(SwingUtilities.getWindowAncestor(button), "scripts");
		// Posted to the event thread, so the script runs without this thread waiting on the click.
		SwingUtilities.invokeLater(button::doClick);
		waitFor("script ran", done::exists);
		assertEquals("42", new String(Files.readAllBytes(done.toPath())));
	}

	/** S14: the task list lists this machine's model processes; here Windows' tasklist.exe is absent, and the list says so. */
	@Test
	public void taskListReportsTheAbsentProcessLister() throws Exception
	{
		// Standard error is captured while the task list starts, because the failure to launch the
		// process lister is reported there.
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		java.io.PrintStream was = System.err;
		System.setErr(new java.io.PrintStream(err, true));
		try
		{
			onEdt(() -> {
				hec2.wat.util.WatTaskList.main(new String[0]);
				return null;
			});
		}
		finally
		{
			// Restored in `finally`, so later output reaches the console even if the start throws.
			System.setErr(was);
		}
		javax.swing.JFrame list = waitFor("task list", () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
			{
				if ("HEC-WAT Task List".equals(f.getTitle()) && f.isShowing())
				{
					return (javax.swing.JFrame) f;
				}
			}
			return null;
		});
		shot(list, "tasklist");
		javax.swing.JTable table = GuiDriver.find(list.getContentPane(), javax.swing.JTable.class, t -> true);
		// The table stays empty when no processes could be listed.
		assertEquals(0, table.getRowCount());
		// The captured text is also the failure message, so a mismatch shows what was printed.
		assertTrue(err.toString(), err.toString().contains("Cannot run program \"tasklist.exe\""));
		onEdt(() -> {
			list.dispose();
			return null;
		});
	}

	/** Project > Project Properties: a description typed there is written to the study file; the contacts page is a tab of it. */
	@Test
	public void projectPropertiesDescriptionIsSavedAndReadAgain() throws Exception
	{
		GuiDriver.clickMenu("projectPropertiesAction");
		// The description area is found through the properties dialog that holds it; the dialog is
		// then taken as that area's window.
		javax.swing.JTextArea desc = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class, a -> SwingUtilities.getWindowAncestor(a) instanceof com.rma.ui.ProjectPropertiesDialog);
		com.rma.ui.ProjectPropertiesDialog dlg = (com.rma.ui.ProjectPropertiesDialog) SwingUtilities.getWindowAncestor(desc);
		shot(dlg, "projectProperties");
		// The contacts page must be one of the dialog's pages.
		assertTrue(dlg.getPage(hec2.wat.ui.WatContactPanel.class) != null);
		onEdt(() -> {
			desc.setText("Levees of the upper creek");
			return null;
		});
		GuiDriver.click(desc, "OK");
		waitFor("dialog closed", () -> !dlg.isShowing());
		// The study file is read as lines, and the description is expected as one whole line,
		// Description= followed by the typed text.
		assertTrue(Files.readAllLines(new File(_study.getProjectFile().getAbsolutePath()).toPath()).contains("Description=Levees of the upper creek"));
	}

	/** The popup of a simulation's node in the study tree: Edit opens the simulation's editor, View Compute Log... the log in the frame's text editor. */
	@Test
	public void viewComputeLogOpensTheLogInTheTextEditor() throws Exception
	{
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) _study.getManagerListForType(WatAlternative.class).get(0);
		// A second simulation, whose log file the test writes itself, so the log editor has known
		// text to show.
		WatJobsTest.newSimulation("Logged", base, WatJobsTest.newAnalysisPeriod("Log1997", "01Jan1997", "31Jan1997"), "LOG97", 0);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) _study.getManager("Logged", WatSimulation.class));
		File log = new File(sim.getLogFile());
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "Compute complete\n".getBytes());
		// Waits until the tree has a node for the new simulation, since the node shows up only
		// after the tree is updated.
		hec2.wat.ui.WatSimulationNode node = waitFor("node", () -> (hec2.wat.ui.WatSimulationNode) Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		JTree tree = Browser.getBrowserFrame().getProjectTree();
		// Makes the node's row visible and gets its bounds in one event-thread step; the clicks
		// land 5 pixels inside that row.
		java.awt.Rectangle row = onEdt(() -> {
			TreePath path = new TreePath(node.getPath());
			tree.makeVisible(path);
			return tree.getPathBounds(path);
		});
		// The Edit item's text comes from the application's message bundle.
		clickPopupItem(tree, row.x + 5, row.y + 5, hec2.wat.util.WatI18n.getI18n("Simulation.EditMenu").getText());
		hec2.wat.editors.simulation.SimulationEditor simEditor = waitFor("simulation editor", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				if (w instanceof hec2.wat.editors.simulation.SimulationEditor && w.isShowing())
				{
					return (hec2.wat.editors.simulation.SimulationEditor) w;
				}
			}
			return null;
		});
		// The editor belongs to this simulation if one of its text fields holds the name "Logged".
		assertTrue(onEdt(() -> GuiDriver.find(simEditor.getContentPane(), JTextField.class, f -> "Logged".equals(f.getText()))) != null);
		onEdt(() -> {
			// Only hidden, not disposed, before the next popup is used.
			simEditor.setVisible(false);
			return null;
		});
		clickPopupItem(tree, row.x + 5, row.y + 5, com.rma.client.BrowserI18n.getI18n("ManagerNode.ViewComputeLogMenu").getText());
		// The open log editor is looked up by the log's file through the frame, and the wait ends
		// once one is open.
		com.rma.editors.TextEditor editor = (com.rma.editors.TextEditor) waitFor("log editor",
			() -> Browser.getBrowserFrame().findOpenFileEditor(FileManagerImpl.getFileManager().getFile(log.getPath())));
		assertEquals("Compute complete\n", editor.getText());
		assertEquals(log.getName(), editor.getTitle());
		onEdt(() -> {
			editor.dispose();
			return null;
		});
	}

	/** File > New's coordinate system "Edit...": the system typed in its dialog becomes the new study's. */
	@Test
	public void newStudysCoordinateSystemIsChosenInItsDialog() throws Exception
	{
		// The WKT typed into the dialog; it is compared word for word with the panel's system.
		String wkt = "PROJCS[\"UTM 15N\",GEOGCS[\"WGS 84\"],PROJECTION[\"Transverse_Mercator\"]]";
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		// Edit opens the coordinate system dialog over the new-study panel, which stays open
		// behind it.
		GuiDriver.click(panel, "Edit...");
		javax.swing.JTextArea text = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class, a -> SwingUtilities.getWindowAncestor(a) instanceof hec.map.crs.geotools.ui.CoordinateTransformDialog);
		onEdt(() -> {
			text.setText(wkt);
			return null;
		});
		GuiDriver.click(text, "OK");
		waitFor("system chosen", () -> panel.getCoordinateReferenceSystem() != null && wkt.equals(panel.getCoordinateReferenceSystem().toWKT()));
		// Cancel leaves the study made in setup as the current project, which the other tests
		// depend on.
		GuiDriver.click(panel, "Cancel");
		waitFor("new study dialog closed", () -> !panel.isShowing());
	}

	/** With -Dshots=DIR, a picture of the window is left there. */
	static void shot(java.awt.Window w, String name) throws Exception
	{
		// Nothing is captured unless the `shots` system property names a folder.
		String dir = System.getProperty("shots");
		if (dir != null)
		{
			onEdt(() -> {
				w.toFront();
				return null;
			});
			// Gives the raised window half a second to repaint before the screen is captured.
			Thread.sleep(500);
			// The bounds are read on the event thread, and the capture is taken of that area of
			// the screen, so any window on top of it would be in the picture.
			java.awt.Rectangle r = onEdt(() -> new java.awt.Rectangle(w.getLocationOnScreen(), w.getSize()));
			javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(r), "png", new File(dir, name + ".png"));
		}
	}

	/** S12: a double click on the Stream/CCP fixer's status text shows its messages in a window of their own. */
	@Test
	public void streamCcpFixerStatusMessagesShownOnADoubleClick() throws Exception
	{
		onEdt(SharedJobsWatTest::makeStreams);
		String menu = StreamCcpFixerI18n.getI18n(StreamCcpFixerMessages.MENU).getText();
		JMenuItem item = onEdt(() -> GuiDriver.find(Browser.getBrowserFrame().getJMenuBar(), JMenuItem.class, m -> menu.equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		JComboBox<?> reaches = GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.plugin.streamCcpFixer.ui.StreamCcpFixerEditor);
		onEdt(() -> {
			reaches.setSelectedItem(null);
			// Index 1 is the second reach in the box, Lower Creek when the box lists reaches in
			// their created order.
			reaches.setSelectedIndex(1);
			return null;
		});
		// reversed twice, the reach is as it was
		GuiDriver.click(reaches, "Reverse Stream");
		GuiDriver.click(reaches, "Reverse Stream");
		// Each reversal adds a message naming the reach, so after two the status text contains
		// "Lower Creek" twice; split with limit −1 then gives 3 pieces.
		javax.swing.JTextArea status = waitFor("status", () -> GuiDriver.find(SwingUtilities.getWindowAncestor(reaches), rma.swing.RmaJTextArea.class,
			t -> t.getText().split("Lower Creek", -1).length == 3));
		// Left button, two clicks: the second press carries click count 2, the double click the
		// status area reacts to.
		mouse(status, 5, 5, 1, 2);
		rma.swing.TextEditDlg messages = waitFor("messages", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				if (w instanceof rma.swing.TextEditDlg && w.isShowing())
				{
					return (rma.swing.TextEditDlg) w;
				}
			}
			return null;
		});
		// The messages window must show the status text unchanged; both texts are read on the
		// event thread.
		assertEquals(onEdt(status::getText), onEdt(messages::getText));
		assertEquals(StreamCcpFixerI18n.getI18n("StatusMsgsDlg.Title").getText(), messages.getTitle());
		onEdt(() -> {
			messages.dispose();
			return null;
		});
		GuiDriver.click(reaches, "Close");
	}

	/** A user's click of that button (1 left, 3 right) at x, y of the component, clicks times: pressed (a right press is the popup trigger), released and clicked go through its own listeners, but for a popup menu shown on the press (on the event thread, not waited for: a click may open a modal dialog). */
	public static void mouse(java.awt.Component c, int x, int y, int button, int clicks)
	{
		SwingUtilities.invokeLater(() -> {
			// Button 3 gets the right-button mask and button 1 the left; any other number gets the
			// left mask.
			int mask = button == 3 ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
			for (int i = 1; i <= clicks; i++)
			{
				// Each click count, from 1 to `clicks`, gets its own press, and the second press
				// is what Swing reports as a double click.
				long t = System.currentTimeMillis();
				// The press is marked as the popup trigger only for button 3, so components that
				// open popups on a right press do so.
				c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, t, mask, x, y, i, button == 3, button));
				// If the press opened a popup, the menu selection path is no longer empty; release
				// and click are then skipped so they do not reach the component under the popup.
				if (javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length > 0)
				{
					// a popup menu shown on the press takes the rest of the click, as the toolkit's grab does
					continue;
				}
				// Release and click carry no modifier mask, as the button is up by then.
				c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, t, 0, x, y, i, false, button));
				c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, t, 0, x, y, i, false, button));
			}
		});
	}

	/** Right-clicks x, y of the component and clicks the item with that text in the popup menu it shows. */
	public static void clickPopupItem(java.awt.Component c, int x, int y, String text) throws Exception
	{
		onEdt(() -> {
			// Clears any menu path left over from earlier, so the wait below can only find the
			// popup that this right-click opens.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		mouse(c, x, y, 3, 1);
		JMenuItem item = waitFor("popup item " + text, () -> {
			for (javax.swing.MenuElement me : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
			{
				// Only popups that are showing are searched, for an item that is visible and has
				// exactly that text.
				JMenuItem i = me instanceof javax.swing.JPopupMenu && ((javax.swing.JPopupMenu) me).isShowing()
					? GuiDriver.find((javax.swing.JPopupMenu) me, JMenuItem.class, m -> text.equals(m.getText()) && m.isVisible()) : null;
				if (i != null)
				{
					return i;
				}
			}
			return null;
		});
		// The item is clicked later on the event thread, since it may open a modal dialog;
		// clearing the path afterwards closes the popup.
		SwingUtilities.invokeLater(() -> {
			item.doClick();
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
		});
	}

	/** S7: the New Program Order dialog closed from its title bar instead of with OK adds no program order. */
	@Test
	public void newProgramOrderDialogClosedFromItsTitleBarAddsNoOrder() throws Exception
	{
		// The number of program orders before the dialog is opened, to show afterwards that none
		// was added.
		int before = _study.getProgramOrderManager().getProgramOrderList().size();
		GuiDriver.clickMenu("programOrderEditorAction");
		ProgramOrderEditor editor = (ProgramOrderEditor) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof ProgramOrderEditor));
		JMenuItem newOrder = onEdt(() -> GuiDriver.find(editor.getJMenuBar(), JMenuItem.class, m -> Hec2I18n.getI18n("ProgramOrderEditor.NewMenu").getText().equals(m.getText())));
		SwingUtilities.invokeLater(newOrder::doClick);
		// The dialog is reached through a button inside the new-program-order editor, and then
		// taken as that button's window.
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(GuiDriver.waitForDialogWith(javax.swing.AbstractButton.class,
			b -> SwingUtilities.getWindowAncestor(b) instanceof hec2.editors.NewProgramOrderEditor));
		onEdt(() -> {
			// Sends the same closing event a title-bar close would send, so whatever the dialog
			// does on closing runs instead of its OK or Cancel path.
			dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor("new program order dialog closed", () -> !dialog.isShowing());
		// The editor is cancelled, so nothing it holds is saved either.
		GuiDriver.click(editor.getContentPane(), "Cancel");
		waitFor("editor closed", () -> !editor.isShowing());
		// The count is read on the event thread and unboxed to `int`, so the assert compares plain
		// numbers.
		assertEquals(before, (int) onEdt(() -> _study.getProgramOrderManager().getProgramOrderList().size()));
	}
}
