/*
 * Drives the FIA desktop application end to end through its Swing UI, from a JUnit class that
 * starts the program once and builds one study that every test then adds to. Each test writes its
 * data (float grids, shapefiles, DSS time series) into a class-wide temporary folder, adds it as
 * maps, and imports it through menus, tree popups and dialogs. Results are checked by rereading
 * the saved manager files into fresh instances, or by reading widget and map state. Private dialog
 * fields are reached by reflection through field, combo items are picked by substring with select,
 * and tree popups are driven by clickInTreePopup, which retries until the node and the item
 * appear. Because the study lasts across tests, makeWatershed builds the shared Basin setup only
 * once, and each test uses its own manager and file names.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.client.GuiDriver;
import hec2.fia.ui.NewFIAProjectPanel;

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
 * FIA started once through its own main, a study made with a terrain grid, a stream alignment and
 * cross sections imported from data the test makes, and a watershed configuration of them; the
 * inundation configurations that rest on DSS stage records made through the New Inundation
 * Configuration wizard of the project tree.
 */
public class FiaInundationTest
{
	/**
	 * As a class rule the folder exists for the whole class, so the study folder and every input
	 * file outlive each test and are removed only after the last one.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Holds the grids, shapefiles, text and DSS files that the tests write. All tests share it, so
	 * each test picks file names no other test uses, e.g. stages.dss, points.dss and mapped
	 * points.dss.
	 */
	static File _inputs;

	/**
	 * Runs once before all tests, so every test works in the same running application and the same
	 * study, Flood. Managers made by one test are still in the project for the next.
	 */
	@BeforeClass
	public static void startFiaWithAStudy() throws Exception
	{
		// Starts the application in this JVM with no arguments; the wait that follows holds the
		// test until the main frame is up.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		// Made before the New Project dialog opens, because its path is typed into the dialog's
		// file field.
		File dir = _tmp.newFolder("Flood");
		_inputs = _tmp.newFolder("inputs");
		GuiDriver.clickMenu("newProjectAction");
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		// The name and the folder are set in one block through the panel's fields, and OK is
		// clicked only afterwards.
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Flood");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		// OK only starts the creation of the project. The wait polls until the current project is
		// named Flood, and every later test relies on Project.getCurrentProject() being this
		// study.
		waitFor("new study", () -> "Flood".equals(Project.getCurrentProject().getName()));
	}

	/**
	 * Writes five stage records for two events and builds a cross sections configuration on them.
	 * It then checks the saved file, the event nodes in the tree, and the missing-data report for
	 * the event that lacks the record at station 100.
	 */
	@Test
	public void crossSectionsConfigurationReadsItsStagesFromDss() throws Exception
	{
		// stages of two events at the cross sections; the one at station 100 left out of the second
		File dss = new File(_inputs, "stages.dss");
		// Each call writes three hourly values rising from the given stage; 12.5 gives 12.5, 13.5
		// and 14.5 under /MAIN/300/STAGE//1HOUR/FLOOD100/. The B parts 300, 200 and 100 match the
		// three cross sections that makeWatershed imports.
		writeStages(dss, "MAIN", "300", "FLOOD100", 12.5);
		writeStages(dss, "MAIN", "200", "FLOOD100", 11.0);
		writeStages(dss, "MAIN", "100", "FLOOD100", 10.0);
		writeStages(dss, "MAIN", "300", "FLOOD500", 14.5);
		writeStages(dss, "MAIN", "200", "FLOOD500", 13.0);
		// withEvents makes the Basin watershed if it is missing, runs the wizard and adds this DSS
		// file through Add Events. It returns the configuration only after its DSS path has been
		// saved.
		hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration ic = withEvents("Stages", "Cross Sections Only",
				hec2.fia.inundationConfiguration.crossSections.wizard.CrossSectionsPanel.class, hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration.class, dss);
		// The path is the assertion's message, so a failure shows which file name the
		// configuration got.
		assertTrue(ic.getFile().getPath(), ic.getFile().exists() && ic.getFile().getPath().endsWith(".crossSectionIc"));

		// reread from its file: the DSS file and the time step of the records
		hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration reread = new hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration();
		// A fresh instance pointed at the same file, so the checks below see only what was written
		// to disk and not the state of the live object.
		reread.setFile(ic.getFile());
		assertTrue(reread.readData());
		assertEquals("Stages", reread.getName());
		// The stored path must equal the canonical path of the DSS file written above.
		assertEquals(dss.getCanonicalPath(), reread.getDssFilePath().getAbsolutePath());
		// 1HOUR is the E part of every record that writeSeries writes, so it is the interval the
		// configuration must record from the file.
		assertEquals("1HOUR", reread.getEPart());
		// Checked only by the suffix of the file name of the Basin watershed configuration.
		assertTrue(reread.getWatershedConfigurationPath().getPath().endsWith("Basin.watershedconfig"));

		// the events are the F parts of the records, shown under the configuration in the tree
		List<String> events = waitFor("events", () -> {
			// Event names are the string form of each child node's user object. They are sorted so
			// the comparison does not depend on the order of the tree.
			DefaultMutableTreeNode n = nodeFor(ic);
			List<String> l = new ArrayList<>();
			for (int i = 0; i < n.getChildCount(); i++)
			{
				l.add(String.valueOf(((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject()));
			}
			java.util.Collections.sort(l);
			// Returning null keeps the wait going until both events are there, so a list holding
			// only one event is never compared.
			return l.size() == 2 ? l : null;
		});
		assertEquals(Arrays.asList("FLOOD100", "FLOOD500"), events);

		// the check of the second event finds the cross section without a record
		clickInTreePopup(() -> childOf(nodeFor(ic), "FLOOD500"), "Check for missing data");
		// The report's list holds the cross sections without a FLOOD500 record. Records were
		// written at 300 and 200 for that event but not at 100, so one entry is expected.
		hec2.fia.inundationConfiguration.nf.ui.CheckForMissingDssDataPanel report = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.nf.ui.CheckForMissingDssDataPanel.class);
		List<String> missing = onEdt(() -> {
			// The first list in the report panel is taken as the list of missing records.
			javax.swing.JList<?> list = GuiDriver.find(report, javax.swing.JList.class, l -> true);
			List<String> l = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				l.add(String.valueOf(list.getModel().getElementAt(i)));
			}
			return l;
		});
		// Taken before the assertions, so the image shows the report even when they fail.
		screenshot("missing");
		assertEquals(1, missing.size());
		// Only the ending of the single entry is checked, and the entry text is the message if it
		// does not match.
		assertTrue(missing.get(0), missing.get(0).endsWith(".3"));
		// The report window is disposed later on the event thread; the test does not wait for it
		// to go.
		SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(report).dispose());
	}

	/**
	 * Repeats the checks of the cross sections test for a CCP configuration. Its stage records are
	 * keyed by UPPER and LOWER, the B parts that the points shapefile of makeWatershed gives the
	 * computation points, and they cover the events SPRING and FALL.
	 */
	@Test
	public void ccpConfigurationReadsItsStagesFromDss() throws Exception
	{
		File dss = new File(_inputs, "points.dss");
		// FALL has a record only at UPPER and SPRING has two records, yet the tree is expected to
		// show exactly two children, one per F part.
		writeStages(dss, "MAIN", "UPPER", "SPRING", 5.0);
		writeStages(dss, "MAIN", "LOWER", "SPRING", 4.0);
		writeStages(dss, "MAIN", "UPPER", "FALL", 3.0);
		hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration ic = withEvents("Points Stages", "CCP Only", hec2.fia.inundationConfiguration.ccp.wizard.CCPPanel.class,
				hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration.class, dss);
		assertTrue(ic.getFile().getPath(), ic.getFile().exists() && ic.getFile().getPath().endsWith(".ccpIc"));

		hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration reread = new hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration();
		reread.setFile(ic.getFile());
		assertTrue(reread.readData());
		assertEquals("Points Stages", reread.getName());
		assertEquals(dss.getCanonicalPath(), reread.getDssFilePath().getAbsolutePath());
		assertEquals("1HOUR", reread.getEPart());
		assertTrue(reread.getWatershedConfigurationPath().getPath().endsWith("Basin.watershedconfig"));
		List<String> events = waitFor("events", () -> {
			DefaultMutableTreeNode n = nodeFor(ic);
			List<String> l = new ArrayList<>();
			for (int i = 0; i < n.getChildCount(); i++)
			{
				l.add(String.valueOf(((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject()));
			}
			java.util.Collections.sort(l);
			return l.size() == 2 ? l : null;
		});
		// FALL sorts before SPRING, which is the order of the sorted list.
		assertEquals(Arrays.asList("FALL", "SPRING"), events);
	}

	/** On the map, a right-click at a computation point of a CCP configuration: its popup names the point, View Event lists the events of the point's stages and plots the one picked. */
	@Test
	public void ccpConfigurationOnTheMapPlotsAnEventOfThePointClicked() throws Exception
	{
		// A DSS file of its own, so these events are not mixed with those of other tests.
		File dss = new File(_inputs, "mapped points.dss");
		writeStages(dss, "MAIN", "LOWER", "JUNE", 7.0);
		writeStages(dss, "MAIN", "LOWER", "JULY", 6.0);
		writeStages(dss, "MAIN", "UPPER", "MAY", 8.0);
		hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration ic = withEvents("Mapped Points", "CCP Only", hec2.fia.inundationConfiguration.ccp.wizard.CCPPanel.class,
				hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration.class, dss);
		// The expected string follows plotEventOnTheMap. World point (140, 100) is the LOWER
		// point, so its popup is named MAIN LOWER. View Event lists JULY and JUNE, while MAY
		// belongs to UPPER and is absent. JULY is picked, and its values run 6.0, 7.0, 8.0 from
		// its first stage of 6.0.
		assertEquals("MAIN LOWER: [JULY, JUNE] JULY 6.0 7.0 8.0",
				plotEventOnTheMap(ic, Project.getCurrentProject().getManager("Points.Main", hec2.fia.computationpoints.model.ComputationPointManager.class), 140, 100, "JULY"));
	}

	/** On the map, a right-click on a cross section of a cross sections configuration: its popup names the section, View Event lists its events and plots the one picked. */
	@Test
	public void crossSectionsConfigurationOnTheMapPlotsAnEventOfTheSectionClicked() throws Exception
	{
		// Written to a file of its own; section 200 gets two events and section 100 one.
		File dss = new File(_inputs, "mapped sections.dss");
		writeStages(dss, "MAIN", "200", "SPRING", 11.0);
		writeStages(dss, "MAIN", "200", "WINTER", 9.5);
		writeStages(dss, "MAIN", "100", "SPRING", 10.0);
		hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration ic = withEvents("Mapped Sections", "Cross Sections Only",
				hec2.fia.inundationConfiguration.crossSections.wizard.CrossSectionsPanel.class, hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration.class, dss);
		// World point (100, 50) lies on the section at x = 100, whose B part is 200. Its events
		// are SPRING and WINTER, and WINTER, starting at 9.5, plots 9.5, 10.5 and 11.5.
		assertEquals("MAIN 200: [SPRING, WINTER] WINTER 9.5 10.5 11.5",
				plotEventOnTheMap(ic, Project.getCurrentProject().getManager("Sections", hec2.fia.xsection.model.XSectionManager.class), 100, 50, "WINTER"));
	}

	/** Cross sections shown on the map are drawn there, in their glyph's blue. */
	@Test
	public void crossSectionsAreDrawnOnTheMap() throws Exception
	{
		// Needs only the Sections layer from makeWatershed; nothing is written to DSS.
		makeWatershed();
		hec.map.MapPanel map = FiaJobsTest.mapShowing((Object) Project.getCurrentProject().getManager("Sections", hec2.fia.xsection.model.XSectionManager.class));
		// (100, 50) is on the section drawn at x = 100, and (75, 50) is halfway between the
		// sections at x = 50 and x = 100. Only the first pixel is expected in the glyph's colour.
		assertEquals(java.awt.Color.blue, GuiDriver.mapPixel(map, FiaJobsTest.at(map, 100, 50)));
		assertNotEquals(java.awt.Color.blue, GuiDriver.mapPixel(map, FiaJobsTest.at(map, 75, 50)));
	}

	/** On the map, a right-click on a cross section of a grids and cross sections configuration: its popup names the section, and its Add Impact Response > New opens a new impact response with a row at the section's DSS parts. */
	@Test
	public void gridsAndCrossSectionsConfigurationOnTheMapStartsAnImpactResponseAtTheSectionClicked() throws Exception
	{
		makeWatershed();
		// null picks the first watershed configuration. No events are added, since the popup and
		// the new response need only the section.
		newInundationConfiguration("Mapped Mixed", "Grids and Cross Sections", hec2.fia.inundationConfiguration.gridsCrossSections.wizard.GridsCrossSectionsPanel.class, null);
		GuiDriver.clickInDialog("Finish");
		Object ic = waitFor("configuration", () -> Project.getCurrentProject().getManager("Mapped Mixed", hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration.class));
		// (150, 150) is on the section at x = 150, whose B part is 100, so the popup must be named
		// MAIN 100.
		hec2.fia.impactresponse.ui.ImpactResponsePanel response = newImpactResponseOnTheMap(ic, Project.getCurrentProject().getManager("Sections", hec2.fia.xsection.model.XSectionManager.class), 150, 150, "MAIN 100");
		// Row 0, column 1 of the new response holds the section's A, B and C parts joined by
		// colons.
		assertEquals("MAIN:100:STAGE", onEdt(() -> response.getTableModel().getValueAt(0, 1)));
		// Disposed so later searches over the open windows do not find this dialog.
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(response).dispose();
			return null;
		});
	}

	/** A new impact response from a computation point of a CCP configuration on the map offers the cross sections configurations too, with their sections' parts. */
	@Test
	public void ccpConfigurationOnTheMapStartsAnImpactResponseThatMayTakeACrossSectionsConfiguration() throws Exception
	{
		// One file holds a record for a computation point (UPPER) and one for a cross section
		// (300), so both configurations below read their events from it.
		File dss = new File(_inputs, "responses.dss");
		writeStages(dss, "MAIN", "UPPER", "JUNE", 7.0);
		writeStages(dss, "MAIN", "300", "JUNE", 9.0);
		Object ic = withEvents("Response Points", "CCP Only", hec2.fia.inundationConfiguration.ccp.wizard.CCPPanel.class, hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration.class, dss);
		// A second configuration, of the other type, so the response's configuration combo offers
		// a cross sections choice.
		withEvents("Response Sections", "Cross Sections Only", hec2.fia.inundationConfiguration.crossSections.wizard.CrossSectionsPanel.class,
				hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration.class, dss);
		// (60, 100) is the UPPER computation point, so its popup is named MAIN UPPER.
		hec2.fia.impactresponse.ui.ImpactResponsePanel response = newImpactResponseOnTheMap(ic, Project.getCurrentProject().getManager("Points.Main", hec2.fia.computationpoints.model.ComputationPointManager.class), 60, 100, "MAIN UPPER");
		assertEquals("Cross Sections", onEdt(() -> {
			// Picking the cross sections configuration in the combo must change the header of the
			// table's second column to Cross Sections.
			select((JComboBox<?>) field(response, "mInundationConfigurationComboBox"), "Response Sections");
			return ((javax.swing.JTable) field(response, "mTable")).getColumnModel().getColumn(1).getHeaderValue();
		}));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(response).dispose();
			return null;
		});
	}

	/** Right-clicks the map showing the configuration and the layer at a world point on the feature of that name, and picks Add Impact Response > New of its popup. */
	static hec2.fia.impactresponse.ui.ImpactResponsePanel newImpactResponseOnTheMap(Object ic, Object layer, double e, double n, String name) throws Exception
	{
		// mapShowing gives a map with both the configuration and the layer. The press at the world
		// point, converted by FiaJobsTest.at, reaches that map.
		hec.map.MapPanel map = FiaJobsTest.mapShowing(ic, layer);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, FiaJobsTest.at(map, e, n), 3, 1, 0);
		// The popup is the first element of the menu selection manager's selected path, and the
		// wait repeats until that popup is there.
		javax.swing.JPopupMenu popup = waitFor("popup", () -> (javax.swing.JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		// Item 0 of the popup carries the name of the feature clicked.
		assertEquals(name, onEdt(() -> ((JMenuItem) popup.getComponent(0)).getText()));
		JMenuItem newResponse = onEdt(() -> {
			// Clearing the selected path closes the popup before the item is clicked. The
			// submenu's first item is still reached through the reference returned here.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			return (JMenuItem) GuiDriver.find(popup, javax.swing.JMenu.class, m -> "Add Impact Response".equals(m.getText())).getMenuComponent(0);
		});
		// invokeLater returns at once, so a dialog opened by the click cannot hold up the test
		// thread, which waits for the response panel next.
		SwingUtilities.invokeLater(newResponse::doClick);
		return GuiDriver.waitForDialogWith(hec2.fia.impactresponse.ui.ImpactResponsePanel.class);
	}

	/** Right-clicks the map showing the configuration and the layer at a world point: the popup's name, the events under View Event, and the event picked there with the values of its plot. */
	static String plotEventOnTheMap(Object ic, Object layer, double e, double n, String event) throws Exception
	{
		hec.map.MapPanel map = FiaJobsTest.mapShowing(ic, layer);
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, FiaJobsTest.at(map, e, n), 3, 1, 0);
		javax.swing.JPopupMenu popup = waitFor("popup", () -> (javax.swing.JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		javax.swing.JMenu events = onEdt(() -> GuiDriver.find(popup, javax.swing.JMenu.class, m -> "View Event".equals(m.getText())));
		// Waits until View Event has more than one item, so every caller must have written at
		// least two events at the feature clicked.
		List<String> names = waitFor("events", () -> {
			List<String> l = new ArrayList<>();
			for (Component c : events.getMenuComponents())
			{
				l.add(((javax.swing.JMenuItem) c).getText());
			}
			java.util.Collections.sort(l);
			return l.size() > 1 ? l : null;
		});
		// Item 0 of the popup carries the feature's name, the first part of the result.
		String name = onEdt(() -> ((javax.swing.JMenuItem) popup.getComponent(0)).getText());
		javax.swing.JMenuItem picked = onEdt(() -> {
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			// The event is matched by its exact text, and findFirst().get() throws if no item has
			// that name.
			return (javax.swing.JMenuItem) Arrays.stream(events.getMenuComponents()).filter(c -> event.equals(((javax.swing.JMenuItem) c).getText())).findFirst().get();
		});
		SwingUtilities.invokeLater(picked::doClick);
		// The plot is found among the showing windows by its class.
		hec.gfx2d.G2dDialog plot = waitFor("plot", () -> showing(hec.gfx2d.G2dDialog.class));
		// The plotted series is read from the private _data field of the plot's first object, the
		// container of the DSS record drawn.
		TimeSeriesContainer tsc = onEdt(() -> (TimeSeriesContainer) field(plot.getPlotpanel().getPlotObjects().get(0), "_data"));
		onEdt(() -> {
			plot.dispose();
			return null;
		});
		// The result is the name, a colon, the sorted event list, the F part of the plotted record
		// and then each value, e.g. MAIN LOWER: [JULY, JUNE] JULY 6.0 7.0 8.0.
		StringBuilder b = new StringBuilder(name + ": " + names + " " + new hec.heclib.dss.DSSPathname(tsc.fullName).fPart());
		for (double v : tsc.values)
		{
			b.append(' ').append(v);
		}
		return b.toString();
	}

	/**
	 * A grids and cross sections configuration with the Inundation Grid option. An event added
	 * with a depth grid picked through the browse chooser must be kept in the configuration's file
	 * with its name and grid path.
	 */
	@Test
	public void gridsAndCrossSectionsConfigurationKeepsItsGridEvents() throws Exception
	{
		makeWatershed();
		hec2.fia.inundationConfiguration.gridsCrossSections.wizard.GridsCrossSectionsPanel gp = newInundationConfiguration("Mixed", "Grids and Cross Sections", hec2.fia.inundationConfiguration.gridsCrossSections.wizard.GridsCrossSectionsPanel.class, null);
		onEdt(() -> {
			// The box is set before Finish; the reread later checks that useInundationGrid() was
			// stored as true.
			GuiDriver.find(gp, javax.swing.JCheckBox.class, b -> "Inundation Grid".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration ic = waitFor("configuration",
				() -> (hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration) Project.getCurrentProject().getManager("Mixed",
						hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration.class));
		assertTrue(ic.getFile().getPath(), ic.getFile().exists() && ic.getFile().getPath().endsWith(".gridsCsIc"));

		File depth = new File(_inputs, "depth100.flt");
		FiaTestData.fltGrid(depth, 2, 2, 0, 0, 100, new float[] {1.5f, 0, 2.5f, 0});
		clickInTreePopup(() -> nodeFor(ic), "Add Grids Event");
		hec2.fia.inundationConfiguration.gridsCrossSections.ui.GridsCrossSectionsEventPanel ep = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.gridsCrossSections.ui.GridsCrossSectionsEventPanel.class);
		onEdt(() -> {
			((JTextField) field(ep, "mNameTextField")).setText("FLOOD100");
			return null;
		});
		// The browse button of the chooser field is clicked, so the path reaches the event through
		// the same listener a user's pick goes through.
		SwingUtilities.invokeLater(((com.rma.swing.RmaFileChooserField) field(ep, "mInundationGridTextField")).getBrowseButton()::doClick);
		JFileChooser gridChooser = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			gridChooser.setSelectedFile(depth);
			gridChooser.approveSelection();
			return null;
		});
		// the editor's file-selected listener reads the picked path from the event's source field
		waitFor("chooser folder remembered", () -> _inputs.getAbsolutePath().equals(java.util.prefs.Preferences
				.userNodeForPackage(ep.getClass()).node("SelectedGridFile").get("LastDir", null)));
		// Clicked only after the remembered folder shows that the pick was handled.
		GuiDriver.click(ep, "OK");
		// One event and no unsaved changes are both required before the file is reread below.
		waitFor("event saved", () -> ic.getEvents().size() == 1 && !ic.isModified());
		assertTrue(onEdt(() -> childOf(nodeFor(ic), "FLOOD100") != null));

		hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration reread = new hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration();
		reread.setFile(ic.getFile());
		assertTrue(reread.readData());
		assertEquals("Mixed", reread.getName());
		assertTrue(reread.useInundationGrid());
		assertEquals(1, reread.getEvents().size());
		assertEquals("FLOOD100", reread.getEvents().get(0).getName());
		// Both sides are made canonical, so a stored path in another but equal form still matches.
		assertEquals(depth.getCanonicalPath(), new File(reread.getEvents().get(0).getInundationGridPath()).getCanonicalPath());
		assertTrue(reread.getWatershedConfigurationPath().getPath().endsWith("Basin.watershedconfig"));
	}

	/**
	 * Check for missing data... from the popups of an event of a grids and cross sections
	 * configuration and of a cross sections configuration whose watershed configuration was
	 * deleted: each popup shows it disabled, with no cross sections shapefile to check, and the
	 * main window is not left with a wait cursor.
	 */
	@Test
	public void eventsWhoseWatershedWasDeletedLeaveNoWaitCursorOnCheckForMissingData() throws Exception
	{
		makeWatershed();
		// A second watershed configuration, Shed, made only to be deleted, so Basin stays whole
		// for the other tests.
		clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		// Only a showing panel is taken, so a panel of this class from an earlier, closed dialog
		// is not returned.
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel wp = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(wp, "mNameTextField")).setText("Shed");
			select((JComboBox<?>) field(wp, "mTerrainGridComboBox"), "terrain");
			select((JComboBox<?>) field(wp, "mStreamAlignmentComboBox"), "Main");
			select((JComboBox<?>) field(wp, "mXSectionsComboBox"), "Sections");
			return null;
		});
		GuiDriver.click(wp, "OK");
		Object shed = waitFor("watershed configuration", () -> Project.getCurrentProject().getManager("Shed", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));
		// Both configurations of this test pick Shed by name, so deleting Shed leaves them
		// pointing at a watershed configuration that is gone.
		hec2.fia.inundationConfiguration.gridsCrossSections.wizard.GridsCrossSectionsPanel gp = newInundationConfiguration("Shed Mixed", "Grids and Cross Sections", hec2.fia.inundationConfiguration.gridsCrossSections.wizard.GridsCrossSectionsPanel.class, "Shed");
		onEdt(() -> {
			GuiDriver.find(gp, javax.swing.JCheckBox.class, b -> "Inundation Grid".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration ic = waitFor("configuration",
				() -> (hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration) Project.getCurrentProject().getManager("Shed Mixed",
						hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration.class));
		File depth = new File(_inputs, "depthshed.flt");
		FiaTestData.fltGrid(depth, 2, 2, 0, 0, 100, new float[] {1.5f, 0, 2.5f, 0});
		clickInTreePopup(() -> nodeFor(ic), "Add Grids Event");
		hec2.fia.inundationConfiguration.gridsCrossSections.ui.GridsCrossSectionsEventPanel ep = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.gridsCrossSections.ui.GridsCrossSectionsEventPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(ep, "mNameTextField")).setText("SHED100");
			return null;
		});
		SwingUtilities.invokeLater(((com.rma.swing.RmaFileChooserField) field(ep, "mInundationGridTextField")).getBrowseButton()::doClick);
		JFileChooser gridChooser = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			gridChooser.setSelectedFile(depth);
			gridChooser.approveSelection();
			return null;
		});
		GuiDriver.click(ep, "OK");
		waitFor("event saved", () -> ic.getEvents().size() == 1 && !ic.isModified());
		newInundationConfiguration("Shed Sections", "Cross Sections Only", hec2.fia.inundationConfiguration.crossSections.wizard.CrossSectionsPanel.class, "Shed");
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration xs = waitFor("cross sections configuration",
				() -> (hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration) Project.getCurrentProject().getManager("Shed Sections",
						hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration.class));
		File dss = new File(_inputs, "shed.dss");
		writeStages(dss, "MAIN", "300", "SHEDX", 9.0);
		clickInTreePopup(() -> nodeFor(xs), "Add Events");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(dss);
			fc.approveSelection();
			return null;
		});
		// The option pane that follows the DSS pick is answered OK, as in withEvents.
		GuiDriver.click(GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class), "OK");
		waitFor("saved DSS file", () -> xs.getDssFilePath() != null && !xs.isModified());
		// Deleted through the tree; the wait polls until the project no longer finds Shed.
		clickInTreePopup(() -> nodeFor(shed), "Delete");
		waitFor("deleted", () -> Project.getCurrentProject().getManager("Shed", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class) == null);

		// Check for missing data is invoked for an event of each configuration, one after the
		// other, before the cursor is read.
		clickInTreePopup(() -> childOf(nodeFor(ic), "SHED100"), "Check for missing data");
		clickInTreePopup(() -> childOf(nodeFor(xs), "SHEDX"), "Check for missing data");
		// The main window must be back to the default cursor. Clearing the selected path first
		// closes any popup still open.
		assertEquals(java.awt.Cursor.DEFAULT_CURSOR, (int) onEdt(() -> {
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			return hec2.windows.WindowManager.getDefault().getMainWindow().getCursor().getType();
		}));
	}

	/** F7: storage areas imported from a polygon shapefile from the Storage Areas folder, the chosen one marked a Corps project. */
	@Test
	public void storageAreasImportedFromAPolygonShapefile() throws Exception
	{
		File shp = new File(_inputs, "ponds.shp");
		// Two polygons whose SANAME values are Pond and Lake.
		FiaTestData.polygonShapefile(shp, "SANAME", new String[] {"Pond", "Lake"});
		addMap(shp);
		// The shapefile is added as a map before the panel opens, and the panel's shapefile combo
		// is expected to list it as ponds.
		clickInTreePopup(hec2.fia.storageareas.nf.ui.StorageAreasContainerNode.class, "Import");
		hec2.fia.storageareas.importstorageareas.ui.StorageAreaImportPanel panel = GuiDriver.waitForDialogWith(hec2.fia.storageareas.importstorageareas.ui.StorageAreaImportPanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "jTextField1")).setText("Ponds");
			select((JComboBox<?>) field(panel, "mShapefileComboBox"), "ponds");
			select((JComboBox<?>) field(panel, "mFieldNameComboBox"), "SANAME");
			return null;
		});
		hec2.fia.storageareas.importstorageareas.ui.StorageAreaImportTableModel model = (hec2.fia.storageareas.importstorageareas.ui.StorageAreaImportTableModel) field(panel, "mTableModel");
		// The table fills after the field is chosen, so it is polled until both features have
		// rows.
		waitFor("storage area names", () -> model.getRowCount() == 2);
		onEdt(() -> {
			for (int row = 0; row < 2; row++)
			{
				// Column 0 holds the area's name and column 1 its Corps project flag; only Lake's
				// row is marked.
				if ("Lake".equals(String.valueOf(model.getValueAt(row, 0))))
				{
					model.setValueAt(Boolean.TRUE, row, 1);
				}
			}
			return null;
		});
		GuiDriver.click(panel, "OK");
		hec2.fia.storageareas.model.StorageAreaManager sa = waitFor("storage areas",
				() -> (hec2.fia.storageareas.model.StorageAreaManager) Project.getCurrentProject().getManager("Ponds", hec2.fia.storageareas.model.StorageAreaManager.class));
		closeIfShowing(panel);
		// The manager's file must lie in watershed/storageareas under the project directory; both
		// sides are made canonical.
		assertEquals(new File(Project.getCurrentProject().getProjectDirectory(), "watershed/storageareas").getCanonicalFile(), new File(sa.getFile().getAbsolutePath()).getParentFile().getCanonicalFile());
		List<hec2.fia.storageareas.model.StorageArea> areas = sa.getStorageAreas();
		assertEquals(2, areas.size());
		for (hec2.fia.storageareas.model.StorageArea a : areas)
		{
			// The flag must equal whether the name is Lake, so Pond must be false and Lake true;
			// the name is the failure message.
			assertEquals(a.getName(), "Lake".equals(a.getName()), a.getIsCorpsProject());
			// Each polygon must come in with an area of 10000 square map units, to within 1e-6.
			assertEquals(10000, a.getGeometry().getArea(), 1e-6);
		}
		// Compared as sets, since the assertions do not fix the order of the areas.
		assertEquals(new java.util.HashSet<>(Arrays.asList("Pond", "Lake")), new java.util.HashSet<>(Arrays.asList(areas.get(0).getName(), areas.get(1).getName())));
	}

	/** F7: critical infrastructure imported from a point shapefile from its Inventory folder; kept in the study and queried with an ECQL filter. */
	@Test
	public void criticalInfrastructureImportedFromAPointShapefile() throws Exception
	{
		hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager ci = importFacilities("Lifelines", "facilities");
		// The manager's file is named after the import name with the .cid suffix.
		assertTrue(ci.getFile().getPath(), ci.getFile().exists() && ci.getFile().getPath().endsWith("Lifelines.cid"));

		hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager reread = new hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager();
		reread.setFile(ci.getFile());
		assertTrue(reread.readData());
		assertEquals("Lifelines", reread.getName());
		// The facilities are kept in a shapefile beside the .cid file, named after the import.
		assertEquals(new File(ci.getFile().getParentFile().getAbsolutePath(), "Lifelines.shp").getCanonicalPath(), new File(reread.getShapefile().getAbsolutePath()).getCanonicalPath());
		// the facilities in the east square, with the fields mapped from the shapefile's columns
		List<String> east = new ArrayList<>();
		// The ECQL square spans x 100..200 and y 0..100. It holds Station 4 at (150, 40) and
		// General at (180, 90), but not Mercy at (20, 20).
		for (hec2.fia.criticalinfrastructure.model.CriticalInfrastructure c : reread.query("INTERSECTS(the_geom, POLYGON((100 0, 200 0, 200 100, 100 100, 100 0)))"))
		{
			east.add(c.getName() + " " + c.getOccupancyTypeName() + "@" + c.getLocation().getX());
		}
		java.util.Collections.sort(east);
		assertEquals(Arrays.asList("General HOSP@180.0", "Station 4 FIRE@150.0"), east);

		// Edit... of its node: Mercy's occupancy type typed in the classification tab, kept in the shapefile
		clickInTreePopup(() -> nodeFor(ci), "Edit");
		hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureEditorPanel editor = GuiDriver.waitForDialogWith(hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureEditorPanel.class);
		onEdt(() -> {
			select((JComboBox<?>) field(editor, "mFacilityCombo"), "Mercy");
			hec2.fia.criticalinfrastructure.ui.ClassificationPanel classes = GuiDriver.find(editor, hec2.fia.criticalinfrastructure.ui.ClassificationPanel.class, c -> true);
			// Mercy's classification combo is the one showing HOSP. Exactly two items must be
			// offered before CLINIC is set as the selection.
			JComboBox<?> types = GuiDriver.find(classes, JComboBox.class, c -> "HOSP".equals(c.getSelectedItem()));
			assertEquals(2, types.getItemCount());
			types.setSelectedItem("CLINIC");
			return null;
		});
		GuiDriver.click(editor, "Ok");
		// Polled on the reread manager, so the change must reach the stored data and not only the
		// editor.
		waitFor("edited", () -> reread.get(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.OccupancyType, "CLINIC").size() == 1);
		assertEquals("Mercy", reread.get(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.OccupancyType, "CLINIC").get(0).getName().trim());
		// General keeps HOSP, so one of the two HOSP facilities imported is left.
		assertEquals(1, reread.get(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.OccupancyType, "HOSP").size());
		// (its Ok leaves the dialog up: the library's fallback dialogs keep their first closing options)
		onEdt(() -> {
			javax.swing.SwingUtilities.getWindowAncestor(editor).dispose();
			return null;
		});
	}

	/** Three facilities (Mercy and General, HOSP, Station 4, FIRE) of a point shapefile of that name imported from the Critical Infrastructure folder under that name. */
	static hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager importFacilities(String name, String shapefile) throws Exception
	{
		// Shape type 1 (point). The rows go to the points in order: Mercy at (20, 20), Station 4
		// at (150, 40) and General at (180, 90).
		File shp = shapefile(shapefile, 1, new String[] {"POINT(20 20)", "POINT(150 40)", "POINT(180 90)"},
				Arrays.asList(new ShapefileFormat.Column("FNAME", 'C', 20, 0), new ShapefileFormat.Column("KIND", 'C', 10, 0)), new Object[] {"Mercy", "HOSP"},
				new Object[] {"Station 4", "FIRE"}, new Object[] {"General", "HOSP"});
		addMap(shp);
		clickInTreePopup(hec2.fia.criticalinfrastructure.nf.ui.CriticalInfrastructureContainerNode.class, "Import Critical Infrastructure");
		hec2.fia.criticalinfrastructure.ciimport.ui.CriticalInfrastructureImportPanel panel = GuiDriver.waitForDialogWith(hec2.fia.criticalinfrastructure.ciimport.ui.CriticalInfrastructureImportPanel.class);
		onEdt(() -> {
			((JTextField) field(panel, "mNameField")).setText(name);
			select((JComboBox<?>) field(panel, "mShapefileCombo"), shapefile);
			// Column 0 is the model field and column 1 the shapefile column. Row 0 maps Name to
			// FNAME and row 1 maps the occupancy type to KIND.
			javax.swing.table.TableModel fields = (javax.swing.table.TableModel) field(panel, "mFieldTableModel");
			fields.setValueAt(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.Name, 0, 0);
			fields.setValueAt("FNAME", 0, 1);
			fields.setValueAt(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField.OccupancyType, 1, 0);
			fields.setValueAt("KIND", 1, 1);
			return null;
		});
		GuiDriver.click(panel, "OK");
		hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager ci = waitFor("critical infrastructure",
				() -> (hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager) Project.getCurrentProject().getManager(name,
						hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager.class));
		closeIfShowing(panel);
		return ci;
	}

	/** On the map, a right-click on a facility: its popup, named for it, opens the critical infrastructure editor at that facility (Edit). */
	@Test
	public void criticalInfrastructureOnTheMapEditedFromTheFacilityClicked() throws Exception
	{
		// A second import under other names, so it does not clash with Lifelines from the other
		// test.
		hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager ci = importFacilities("Responders", "stations");
		hec.map.MapPanel map = FiaJobsTest.mapShowing(ci);
		// (150, 40) is the point of Station 4.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, FiaJobsTest.at(map, 150, 40), 3, 1, 0);
		// The popup must contain an item whose text is the facility's name.
		assertTrue(onEdt(() -> GuiDriver.find((javax.swing.JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class, i -> "Station 4".equals(i.getText())) != null));
		FiaJobsTest.clickPopupItem("Edit");
		hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureEditorPanel editor = GuiDriver.waitForDialogWith(hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureEditorPanel.class);
		// Trimmed, since DBF text fields are fixed width and their values may come back padded.
		assertEquals("Station 4", onEdt(() -> String.valueOf(((JComboBox<?>) field(editor, "mFacilityCombo")).getSelectedItem()).trim()));
		onEdt(() -> {
			javax.swing.SwingUtilities.getWindowAncestor(editor).dispose();
			return null;
		});
	}

	/** F7: cross sections of a shapefile with a river and station but no A-Part column come in through the copy with an APart column that the import makes of it. */
	@Test
	public void crossSectionsWithoutAnAPartGetTheirRiverAsAPart() throws Exception
	{
		// Shape type 3 (line). The columns are only River and RiverStati, with no A part column,
		// and the two sections lie at x = 60 and x = 120.
		File lines = shapefile("rasxs", 3, new String[] {"LINESTRING(60 0, 60 200)", "LINESTRING(120 0, 120 200)"},
				Arrays.asList(new ShapefileFormat.Column("River", 'C', 16, 0), new ShapefileFormat.Column("RiverStati", 'C', 8, 0)), new Object[] {"Big Creek", "2.5"},
				new Object[] {"Big Creek", "1.5"});
		addMap(lines);
		clickInTreePopup(hec2.fia.xsection.ui.XSectionManagerContainerNode.class, "Import Cross Sections from Shapefile");
		hec2.fia.xsection.ximport.ui.CrossSectionImportPanel xp = GuiDriver.waitForDialogWith(hec2.fia.xsection.ximport.ui.CrossSectionImportPanel.class);
		// The copy with the APart column must already exist in the inputs folder once the import
		// panel is up.
		File copy = new File(_inputs, "rasxs_APart.shp");
		assertTrue(copy.exists());
		onEdt(() -> {
			((JTextField) field(xp, "mCrossSectionNameText")).setText("RasSections");
			// The copy is picked, not the original shapefile.
			select((JComboBox<?>) field(xp, "mCrossSectionShapefileCombo"), "rasxs_APart");
			return null;
		});
		// The A part combo must be preselected to the copy's APart column; only the B part is
		// chosen by hand.
		assertEquals("APart", onEdt(() -> String.valueOf(((JComboBox<?>) field(xp, "mAPartCrossSectionCombo")).getSelectedItem())));
		onEdt(() -> {
			select((JComboBox<?>) field(xp, "mBPartCrossSectionCombo"), "RiverStati");
			return null;
		});
		clickButton(SwingUtilities.getWindowAncestor(xp), "OK");
		hec2.fia.xsection.model.XSectionManager xs = waitFor("cross sections",
				() -> (hec2.fia.xsection.model.XSectionManager) Project.getCurrentProject().getManager("RasSections", hec2.fia.xsection.model.XSectionManager.class));
		closeIfShowing(xp);
		// the imported cross sections name their DSS records by the river (A part) and station (B part)
		org.geotools.data.shapefile.ShapefileDataStore store = new org.geotools.data.shapefile.ShapefileDataStore(new File(xs.getShapeFileName()).toURI().toURL());
		List<String> parts = new ArrayList<>();
		org.geotools.data.FeatureReader<?, org.opengis.feature.simple.SimpleFeature> reader = store.getFeatureReader();
		while (reader.hasNext())
		{
			org.opengis.feature.simple.SimpleFeature f = reader.next();
			// Values are trimmed because DBF text values are padded.
			parts.add(String.valueOf(f.getAttribute("APART")).trim() + "/" + String.valueOf(f.getAttribute("BPART")).trim());
		}
		reader.close();
		java.util.Collections.sort(parts);
		// The A part is the river, Big Creek, for both sections. The B parts are the stations 1.5
		// and 2.5, sorted.
		assertEquals(Arrays.asList("Big Creek/1.5", "Big Creek/2.5"), parts);
	}

	/** F12: the times of day picked with the Life Loss tab's Choose Times of a new alternative are kept in its file. */
	@Test
	public void alternativeKeepsTheLifeLossTimesPicked() throws Exception
	{
		makeWatershed();
		// Night is only needed in the alternative's configuration combo, so no events are added to
		// it.
		newInundationConfiguration("Night", "Cross Sections Only", hec2.fia.inundationConfiguration.crossSections.wizard.CrossSectionsPanel.class, null);
		GuiDriver.clickInDialog("Finish");
		waitFor("configuration", () -> Project.getCurrentProject().getManager("Night", hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration.class));

		clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class);
		onEdt(() -> {
			((JTextField) field(alt, "mAlternativeNameTextField")).setText("Nightly");
			select((JComboBox<?>) field(alt, "mInundationConfigurationComboBox"), "Night");
			// The box is clicked rather than set, so its listeners run as they would for a user.
			GuiDriver.find(alt, javax.swing.JCheckBox.class, b -> "Compute Life Loss for Relative Times".equals(b.getText())).doClick();
			return null;
		});
		GuiDriver.click(alt, "Choose Times");
		// The times dialog is found through its 6 PM box, and that box's window holds the other
		// time boxes.
		javax.swing.JCheckBox sixPm = GuiDriver.waitForDialogWith(javax.swing.JCheckBox.class, b -> "6 PM".equals(b.getText()));
		onEdt(() -> {
			// 2 AM and 2 PM are a new alternative's times
			assertTrue(GuiDriver.find(SwingUtilities.getWindowAncestor(sixPm), javax.swing.JCheckBox.class, b -> "2 AM".equals(b.getText())).isSelected());
			GuiDriver.find(SwingUtilities.getWindowAncestor(sixPm), javax.swing.JCheckBox.class, b -> "2 AM".equals(b.getText())).setSelected(false);
			sixPm.setSelected(true);
			return null;
		});
		GuiDriver.click(sixPm, "OK");
		// The wait keeps the editor's OK from being clicked while the times dialog is still up.
		waitFor("times dialog closed", () -> !sixPm.isShowing());
		GuiDriver.click(alt, "OK");
		hec2.fia.alternative.model.Alternative made = waitFor("alternative",
				() -> (hec2.fia.alternative.model.Alternative) Project.getCurrentProject().getManager("Nightly", hec2.fia.alternative.model.Alternative.class));

		hec2.fia.alternative.model.Alternative reread = new hec2.fia.alternative.model.Alternative();
		reread.setFile(made.getFile());
		assertTrue(reread.readData());
		assertTrue(reread.getComputeLifeLossAtTimesOfDay());
		List<String> times = new ArrayList<>();
		// Times are collected in the order of TimeOfDay.values(), so the expected list has 2 PM
		// before 6 PM.
		for (hec2.fia.model.TimeOfDay tod : hec2.fia.model.TimeOfDay.values())
		{
			if (reread.getComputeLossOfLife(tod))
			{
				times.add(tod.getName());
			}
		}
		// 2 PM stays from the defaults, 2 AM was cleared and 6 PM was added.
		assertEquals(Arrays.asList("2 PM", "6 PM"), times);
	}

	/** F9: a holdout grids configuration (on a watershed with reservoirs and holdout computation points) keeps the regulated and unregulated grids of its events. */
	@Test
	public void holdoutGridsConfigurationKeepsTheGridsOfItsEvents() throws Exception
	{
		makeWatershed();
		// the two computation points' holdout areas, west and east of x=100
		File areas = shapefile("holdouts", 5, new String[] {"POLYGON((0 0, 100 0, 100 200, 0 200, 0 0))", "POLYGON((100 0, 200 0, 200 200, 100 200, 100 0))"},
				Arrays.asList(new ShapefileFormat.Column("AREA", 'C', 16, 0)), new Object[] {"West"}, new Object[] {"East"});
		addMap(areas);
		// With a null area the holdout table is left as the import fills it, and with null cross
		// sections Dammed gets none.
		holdoutWatershed(null, null);

		// Dammed is picked by name, because the first watershed configuration in the wizard need
		// not be it.
		newInundationConfiguration("Regulation", "Holdout Grids", hec2.fia.inundationConfiguration.holdoutGrids.wizard.HoldoutsGridsPanel.class, "Dammed");
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration ic = waitFor("configuration",
				() -> (hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration) Project.getCurrentProject().getManager("Regulation",
						hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration.class));

		File regulated = new File(_inputs, "regulated.flt");
		// The regulated and unregulated grids have the same shape and different cell values, so
		// the two paths stored for the event can be told apart.
		FiaTestData.fltGrid(regulated, 2, 2, 0, 0, 100, new float[] {0.5f, 0, 1.5f, 0});
		File unregulated = new File(_inputs, "unregulated.flt");
		FiaTestData.fltGrid(unregulated, 2, 2, 0, 0, 100, new float[] {2.5f, 1, 3.5f, 1});
		clickInTreePopup(() -> nodeFor(ic), "Add Holdout Event");
		hec2.fia.inundationConfiguration.holdoutGrids.ui.HoldoutGridsEventPanel ep = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.holdoutGrids.ui.HoldoutGridsEventPanel.class);
		// The paths are typed straight into the chooser fields, with no chooser dialog involved.
		onEdt(() -> {
			((JTextField) field(ep, "mEventNameText")).setText("FLOOD100");
			((com.rma.swing.RmaFileChooserField) field(ep, "mRegulatedGridPath")).setText(regulated.getPath());
			((com.rma.swing.RmaFileChooserField) field(ep, "mUnregulatedGridPath")).setText(unregulated.getPath());
			return null;
		});
		GuiDriver.click(ep, "OK");
		// One event and no unsaved changes are both required before the file is reread.
		waitFor("event saved", () -> ic.getEvents().size() == 1 && !ic.isModified());
		assertTrue(onEdt(() -> childOf(nodeFor(ic), "FLOOD100") != null));

		hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration reread = new hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration();
		reread.setFile(ic.getFile());
		assertTrue(reread.readData());
		assertEquals(1, reread.getEvents().size());
		hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent event = reread.getEvents().get(0);
		assertEquals("FLOOD100", event.getName());
		assertEquals(regulated.getCanonicalPath(), new File(event.getRegulatedFilePath()).getCanonicalPath());
		assertEquals(unregulated.getCanonicalPath(), new File(event.getUnregulatedFilePath()).getCanonicalPath());
		// The holdout configuration must point at the Dammed watershed configuration's file.
		assertTrue(reread.getWatershedConfigurationPath().getPath().endsWith("Dammed.watershedconfig"));
	}

	/**
	 * Import Computation Points from the map layer named: the points along the stream alignment
	 * Main, their DSS A and B parts from the fields RIVER and SITE, the C part given; OK clicked.
	 */
	static hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel importComputationPoints(String name, String layer, String cPart) throws Exception
	{
		clickInTreePopup(hec2.fia.computationpoints.nf.ui.ComputationPointContainerNode.class, "Import Computation Points");
		hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel cp = GuiDriver.waitForDialogWith(hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel.class);
		onEdt(() -> {
			((JTextField) field(cp, "mComputationPointNameText")).setText(name);
			// select picks the first listed map whose name contains the layer text, so the layer
			// name must not be part of an earlier map's name.
			select((JComboBox<?>) field(cp, "mCPShapefileComboBox"), layer);
			select((JComboBox<?>) field(cp, "mStreamAlignmentNamesComboBox"), "Main");
			select((JComboBox<?>) field(cp, "mAPartComputationPointCombo"), "RIVER");
			select((JComboBox<?>) field(cp, "mBPartComputationPointCombo"), "SITE");
			// STAGE for stage points. FLOW makes the import open the Edit Rating Curves dialog,
			// which callers then wait for.
			select((JComboBox<?>) field(cp, "mCPartComputationPointCombo"), cPart);
			return null;
		});
		// OK is posted and the method returns at once. Callers wait for the manager themselves and
		// close the panel with closeIfShowing.
		clickButton(SwingUtilities.getWindowAncestor(cp), "OK");
		return cp;
	}

	/** F7: computation points imported with flows get a rating curve each, whose DSS record typed in the Edit Rating Curves dialog is kept with the points. */
	@Test
	public void flowComputationPointsKeepTheRatingCurvesChosenForThem() throws Exception
	{
		makeWatershed();
		// With C part FLOW, OK leads to the Edit Rating Curves dialog awaited next.
		hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel cp = importComputationPoints("Gauges", "points", "FLOW");
		hec2.fia.computationpoints.ui.RatingCurveEditorPanel rc = GuiDriver.waitForDialogWith(hec2.fia.computationpoints.ui.RatingCurveEditorPanel.class);
		// The manager is named from the import name and the alignment, Gauges.Main, as Points.Main
		// is in makeWatershed.
		hec2.fia.computationpoints.model.ComputationPointManager gauges = waitFor("computation points",
				() -> (hec2.fia.computationpoints.model.ComputationPointManager) Project.getCurrentProject().getManager("Gauges.Main", hec2.fia.computationpoints.model.ComputationPointManager.class));
		// The DSS file is only named in the curves and is never written.
		File dss = new File(_inputs, "ratings.dss");
		javax.swing.table.TableModel curves = onEdt(() -> ((javax.swing.JTable) field(rc, "mRatingCurveTable")).getModel());
		// One row for each computation point of the points layer, UPPER and LOWER.
		assertEquals(2, (int) onEdt(() -> curves.getRowCount()));
		onEdt(() -> {
			for (int row = 0; row < 2; row++)
			{
				curves.setValueAt(dss.getPath(), row, 1);
				curves.setValueAt("MAIN", row, 2);
				// Column 3 takes column 0, the point's name, so each curve's B part is its own
				// point.
				curves.setValueAt(curves.getValueAt(row, 0), row, 3);
				curves.setValueAt("STAGE-FLOW", row, 4);
			}
			return null;
		});
		GuiDriver.click(rc, "OK");
		waitFor("rating curves editor closed", () -> !rc.isShowing());
		closeIfShowing(cp);

		hec2.fia.computationpoints.model.ComputationPointManager reread = new hec2.fia.computationpoints.model.ComputationPointManager();
		reread.setFile(gauges.getFile());
		assertTrue(reread.readData());
		List<String> read = new ArrayList<>();
		for (hec2.fia.computationpoints.model.RatingCurveDefinition d : reread.getRatingCurveDefinitions())
		{
			read.add(d.getCCPName() + ": " + new File(d.getDssFile().getAbsolutePath()).getName() + " /" + d.getAPart() + "/" + d.getBPart() + "/" + d.getCPart() + "/");
		}
		java.util.Collections.sort(read);
		assertEquals(2, read.size());
		// After sorting, the LOWER entry is first. It must show the file's name, A part MAIN, a B
		// part ending in LOWER and C part STAGE-FLOW.
		assertTrue(read.toString(), read.get(0).matches(".*LOWER: ratings.dss /MAIN/.*LOWER/STAGE-FLOW/"));
	}

	/** A DSS inundation configuration of that name and type made with the wizard on the Basin watershed, with the events of the DSS file added from its node (Add Events). */
	static <M extends com.rma.model.AbstractManager & hec2.fia.inundationConfiguration.model.DssInundationConfiguration> M withEvents(String name, String type, Class<? extends java.awt.Container> panel, Class<M> cls, File dss) throws Exception
	{
		makeWatershed();
		newInundationConfiguration(name, type, panel, null);
		GuiDriver.clickInDialog("Finish");
		// cls.cast keeps the result typed as M, the manager and DSS configuration type the caller
		// asked for.
		M ic = waitFor("configuration", () -> cls.cast(Project.getCurrentProject().getManager(name, cls)));
		// A new configuration has no DSS file until Add Events, which makes the wait below a real
		// change.
		assertEquals(null, ic.getDssFilePath());
		clickInTreePopup(() -> nodeFor(ic), "Add Events");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(dss);
			fc.approveSelection();
			return null;
		});
		// The option pane that follows the file pick is confirmed before the configuration is
		// expected to save.
		javax.swing.JOptionPane ePart = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class);
		GuiDriver.click(ePart, "OK");
		try
		{
			// Both a DSS path and no unsaved changes are required, so the configuration returned
			// is already on disk.
			waitFor("saved DSS file", () -> ic.getDssFilePath() != null && !ic.isModified());
		}
		catch (AssertionError e)
		{
			// A screenshot named after the configuration is taken before the failure is rethrown.
			screenshot("faildss-" + ic.getName());
			throw e;
		}
		return ic;
	}

	/** The New Inundation Configuration wizard of the tree: name and type, then on its next page (a panelType) the watershed configuration, the first or the one named; Finish is left to the caller. */
	private static <P extends java.awt.Container> P newInundationConfiguration(String name, String type, Class<P> panelType, String watershed) throws Exception
	{
		clickInTreePopup(hec2.fia.inundationConfiguration.nf.ui.InundationConfigurationContainerNode.class, "New");
		hec2.fia.inundationConfiguration.wizard.NameWizardPanel names = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.wizard.NameWizardPanel.class);
		onEdt(() -> {
			// The name field is the text field that is not inside a combo box, because an editable
			// JComboBox holds its own JTextField editor, which find could return first.
			GuiDriver.find(names, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText(name);
			// The first combo of the page is the type combo, and the type is set as the exact
			// item, e.g. Cross Sections Only.
			GuiDriver.find(names, JComboBox.class, c -> true).setSelectedItem(type);
			return null;
		});
		GuiDriver.clickInDialog("Next >");
		// The page of the chosen type is awaited by class and must be showing.
		P panel = GuiDriver.waitForDialogWith(panelType, c -> c.isShowing());
		onEdt(() -> {
			// The first combo on the type's page is taken as the watershed configuration choice.
			JComboBox<?> sheds = GuiDriver.find(panel, JComboBox.class, c -> true);
			if (watershed == null)
			{
				// null takes index 0; a name goes through select, which matches the first item
				// containing it.
				sheds.setSelectedIndex(0);
			}
			else
			{
				select(sheds, watershed);
			}
			return null;
		});
		return panel;
	}

	/** Terrain, stream alignment and cross sections imported, and the watershed configuration "Basin" made of them. */
	static void makeWatershed() throws Exception
	{
		makeWatershed(null);
	}

	/** As makeWatershed(), but with ratings given the computation points take flows (C part FLOW), each with the rating curve /MAIN/RATING/FLOW-STAGE/ of ratings picked in the Edit Rating Curves dialog. */
	static void makeWatershed(File ratings) throws Exception
	{
		// If Basin is already in the study, the whole setup is taken to exist and the method
		// returns without using ratings.
		if (Project.getCurrentProject().getManager("Basin", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class) != null)
		{
			return;
		}
		File terrain = new File(_inputs, "terrain.flt");
		FiaTestData.fltGrid(terrain, 2, 2, 0, 0, 100, new float[] {10, 20, 30, 40});
		GuiDriver.clickMenu("ImportTerrainData");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(terrain);
			fc.approveSelection();
			return null;
		});
		// The question that follows the terrain pick is answered No.
		GuiDriver.clickInDialog("No");
		// The terrain manager takes the base name of the file, terrain.
		waitFor("terrain", () -> Project.getCurrentProject().getManager("terrain", hec2.fia.model.TerrainModelManager.class));

		// One line along y = 100 from x = 0 to 200, named Main by its NAME field.
		File stream = shapefile("stream", 3, new String[] {"LINESTRING(0 100, 200 100)"}, Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0)), new Object[] {"Main"});
		importStreamAlignment("Main", stream);

		// three cross sections across the stream; the DSS A, B and C parts come from their fields
		File lines = shapefile("xsections", 3, new String[] {"LINESTRING(50 0, 50 200)", "LINESTRING(100 0, 100 200)", "LINESTRING(150 0, 150 200)"},
				Arrays.asList(new ShapefileFormat.Column("APART", 'C', 16, 0), new ShapefileFormat.Column("BPART", 'C', 8, 0)),
				new Object[] {"MAIN", "300"}, new Object[] {"MAIN", "200"}, new Object[] {"MAIN", "100"});
		// Added as a map first, so the import panel's shapefile combo can offer xsections.
		addMap(lines);
		clickInTreePopup(hec2.fia.xsection.ui.XSectionManagerContainerNode.class, "Import Cross Sections from Shapefile");
		hec2.fia.xsection.ximport.ui.CrossSectionImportPanel xp = GuiDriver.waitForDialogWith(hec2.fia.xsection.ximport.ui.CrossSectionImportPanel.class);
		onEdt(() -> {
			((JTextField) field(xp, "mCrossSectionNameText")).setText("Sections");
			select((JComboBox<?>) field(xp, "mCrossSectionShapefileCombo"), "xsections");
			// Only the B part combo is set; the A part is left at the panel's own choice.
			select((JComboBox<?>) field(xp, "mBPartCrossSectionCombo"), "BPART");
			return null;
		});
		clickButton(SwingUtilities.getWindowAncestor(xp), "OK");
		waitFor("cross sections", () -> Project.getCurrentProject().getManager("Sections", hec2.fia.xsection.model.XSectionManager.class));
		closeIfShowing(xp);

		// two computation points on the stream, their stages at the points' DSS A and B parts
		File points = shapefile("points", 1, new String[] {"POINT(60 100)", "POINT(140 100)"},
				Arrays.asList(new ShapefileFormat.Column("RIVER", 'C', 16, 0), new ShapefileFormat.Column("SITE", 'C', 16, 0)), new Object[] {"MAIN", "UPPER"},
				new Object[] {"MAIN", "LOWER"});
		addMap(points);
		// STAGE unless ratings are given; FLOW makes the import open the rating curves editor
		// handled below.
		hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel cp = importComputationPoints("Points", "points", ratings == null ? "STAGE" : "FLOW");
		if (ratings != null)
		{
			hec2.fia.computationpoints.ui.RatingCurveEditorPanel rc = GuiDriver.waitForDialogWith(hec2.fia.computationpoints.ui.RatingCurveEditorPanel.class, c -> c.isShowing());
			onEdt(() -> {
				javax.swing.table.TableModel curves = ((javax.swing.JTable) field(rc, "mRatingCurveTable")).getModel();
				for (int row = 0; row < curves.getRowCount(); row++)
				{
					// Every row gets the same record: the ratings file, A part MAIN, B part RATING
					// and C part FLOW-STAGE.
					curves.setValueAt(ratings.getPath(), row, 1);
					curves.setValueAt("MAIN", row, 2);
					curves.setValueAt("RATING", row, 3);
					curves.setValueAt("FLOW-STAGE", row, 4);
				}
				return null;
			});
			GuiDriver.click(rc, "OK");
			waitFor("rating curves editor closed", () -> !rc.isShowing());
		}
		waitFor("computation points", () -> Project.getCurrentProject().getManager("Points.Main", hec2.fia.computationpoints.model.ComputationPointManager.class));
		closeIfShowing(cp);

		clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel wp = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class);
		onEdt(() -> {
			((JTextField) field(wp, "mNameTextField")).setText("Basin");
			select((JComboBox<?>) field(wp, "mTerrainGridComboBox"), "terrain");
			select((JComboBox<?>) field(wp, "mStreamAlignmentComboBox"), "Main");
			select((JComboBox<?>) field(wp, "mXSectionsComboBox"), "Sections");
			// select matches by substring, so Points picks the manager Points.Main.
			select((JComboBox<?>) field(wp, "mComputationPointsComboBox"), "Points");
			return null;
		});
		GuiDriver.click(wp, "OK");
		waitFor("watershed configuration", () -> Project.getCurrentProject().getManager("Basin", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));
	}

	/** Hourly stages at a cross section (A and B part) for an event (F part), rising by a foot an hour from the first. */
	static void writeStages(File dss, String a, String b, String event, double first) throws Exception
	{
		writeSeries(dss, a, b, "STAGE", event, first);
	}

	/** Hourly values of the C part at a location (A and B part) for an event (F part), rising by one an hour from the first. */
	static void writeSeries(File dss, String a, String b, String c, String event, double first) throws Exception
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// Pathname /A/B/C/D/E/F/ with an empty D part, E part 1HOUR and the event as the F part,
		// e.g. /MAIN/300/STAGE//1HOUR/FLOOD100/.
		tsc.fullName = "/" + a + "/" + b + "/" + c + "//1HOUR/" + event + "/";
		// Every series starts at the same time, so the records in one file share their times.
		HecTime start = new HecTime("01Jan2020", "0100");
		tsc.numberValues = 3;
		// HecTime values count minutes, so +60 and +120 are the next two hours.
		tsc.times = new int[] {start.value(), start.value() + 60, start.value() + 120};
		tsc.values = new double[] {first, first + 1, first + 2};
		// CFS for a FLOW C part and FT for any other, such as STAGE.
		tsc.units = "FLOW".equals(c) ? "CFS" : "FT";
		tsc.type = "INST-VAL";
		HecTimeSeries store = new HecTimeSeries();
		store.setDSSFileName(dss.getPath());
		// A non-zero status from write fails the test at the record being written.
		assertEquals(0, store.write(tsc));
	}

	/** The tree node of a manager. */
	static DefaultMutableTreeNode nodeFor(Object manager)
	{
		JTree tree = Browser.getBrowserFrame().getProjectTree();
		// Walks the whole tree model, and managers are matched by identity rather than equals.
		java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object n = e.nextElement();
			if (n instanceof com.rma.ui.ManagerNode && ((com.rma.ui.ManagerNode) n).getManager() == manager)
			{
				return (DefaultMutableTreeNode) n;
			}
		}
		// null when the manager has no node yet, which the polling callers wait out.
		return null;
	}

	/**
	 * Returns the child of node whose user object's string equals text. It gives null when node is
	 * null or no child matches, so it can be chained after nodeFor inside a poll.
	 */
	static DefaultMutableTreeNode childOf(DefaultMutableTreeNode node, String text)
	{
		for (int i = 0; node != null && i < node.getChildCount(); i++)
		{
			if (text.equals(String.valueOf(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject())))
			{
				return (DefaultMutableTreeNode) node.getChildAt(i);
			}
		}
		return null;
	}

	/** Imports the reservoirs "Lakes" ("Big Lake"), the holdout computation points "Held" from the maps points and holdouts (area, if given, as the first point's holdout area) and makes the watershed configuration "Dammed" (with the cross sections xSections, if given). */
	static hec2.fia.computationpoints.model.ComputationPointManager holdoutWatershed(String area, String xSections) throws Exception
	{
		// Shape type 5 (polygon): one square lake covering x 0..50 and y 150..200, named Big Lake
		// in column RES.
		File lakes = shapefile("lakes", 5, new String[] {"POLYGON((0 150, 50 150, 50 200, 0 200, 0 150))"}, Arrays.asList(new ShapefileFormat.Column("RES", 'C', 16, 0)), new Object[] {"Big Lake"});
		addMap(lakes);
		clickInTreePopup(hec2.fia.reservoirs.nf.ui.ReservoirsContainerNode.class, "Import");
		hec2.fia.reservoirs.importres.ui.ReservoirImportPanel rp = GuiDriver.waitForDialogWith(hec2.fia.reservoirs.importres.ui.ReservoirImportPanel.class);
		onEdt(() -> {
			((JTextField) field(rp, "mNameTextField")).setText("Lakes");
			select((JComboBox<?>) field(rp, "mShapefileComboBox"), "lakes");
			select((JComboBox<?>) field(rp, "mFieldNameComboBox"), "RES");
			return null;
		});
		// The reservoir table fills after the field is chosen, so it is polled until its single
		// row is there.
		waitFor("reservoir names", () -> ((javax.swing.table.TableModel) field(rp, "mTableModel")).getRowCount() == 1);
		GuiDriver.click(rp, "OK");
		waitFor("reservoirs", () -> Project.getCurrentProject().getManager("Lakes", hec2.fia.reservoirs.model.ReservoirManager.class));

		clickInTreePopup(hec2.fia.computationpoints.nf.ui.ComputationPointContainerNode.class, "Import Holdout");
		hec2.fia.computationpoints.cpimport.ui.HoldoutComputationPointImportPanel hp = GuiDriver.waitForDialogWith(hec2.fia.computationpoints.cpimport.ui.HoldoutComputationPointImportPanel.class);
		onEdt(() -> {
			((JTextField) field(hp, "jTextField1")).setText("Held");
			select((JComboBox<?>) field(hp, "mCCPComboBox"), "points");
			select((JComboBox<?>) field(hp, "mHoldoutComboBox"), "holdouts");
			select((JComboBox<?>) field(hp, "mHoldoutNameComboBox"), "AREA");
			select((JComboBox<?>) field(hp, "CCPNameComboBox"), "SITE");
			select((JComboBox<?>) field(hp, "mStreamComboBox"), "Main");
			select((JComboBox<?>) field(hp, "mReservoirComboBox"), "Lakes");
			select((JComboBox<?>) field(hp, "mAPartComboBox"), "RIVER");
			select((JComboBox<?>) field(hp, "mBPartComboBox"), "SITE");
			return null;
		});
		if (area != null)
		{
			onEdt(() -> {
				((javax.swing.JTable) field(hp, "mRmaJTable1")).setValueAt(area, 0, 1);
				return null;
			});
		}
		GuiDriver.click(hp, "OK");
		// The new manager's name is not assumed; the first computation point manager with a
		// holdout distribution path is taken as the holdout one.
		hec2.fia.computationpoints.model.ComputationPointManager held = waitFor("holdout computation points", () -> {
			for (Object m : Project.getCurrentProject().getManagerListForType(hec2.fia.computationpoints.model.ComputationPointManager.class))
			{
				if (((hec2.fia.computationpoints.model.ComputationPointManager) m).getHoldoutDistributionPath() != null)
				{
					return (hec2.fia.computationpoints.model.ComputationPointManager) m;
				}
			}
			return null;
		});
		closeIfShowing(hp);

		clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel wp = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class, p -> p.isShowing());
		onEdt(() -> {
			((JTextField) field(wp, "mNameTextField")).setText("Dammed");
			select((JComboBox<?>) field(wp, "mTerrainGridComboBox"), "terrain");
			select((JComboBox<?>) field(wp, "mStreamAlignmentComboBox"), "Main");
			if (xSections != null)
			{
				select((JComboBox<?>) field(wp, "mXSectionsComboBox"), xSections);
			}
			// Picked by the found manager's own name.
			select((JComboBox<?>) field(wp, "mComputationPointsComboBox"), held.getName());
			select((JComboBox<?>) field(wp, "mReservoirsComboBox"), "Lakes");
			return null;
		});
		GuiDriver.click(wp, "OK");
		waitFor("watershed configuration", () -> Project.getCurrentProject().getManager("Dammed", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));
		return held;
	}

	/** A stream alignment imported from two lines, one starting where the other ends, in a coordinate system: as read again from its file, its reaches are joined and it has the system. */
	@Test
	public void streamAlignmentImportedFromShapesIsConnectedAndKeepsItsCoordinateSystem() throws Exception
	{
		File shp = new File(_inputs, "forks.shp");
		ShapefileFormat.write(shp, 3, Arrays.asList(new WKTReader().read("LINESTRING(0 500, 100 500)"), new WKTReader().read("LINESTRING(100 500, 200 450)")),
				Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0)), Arrays.asList(new Object[] {"Upper Fork"}, new Object[] {"Lower Fork"}), FiaEcamAgricultureTest.UTM15);
		com.rma.model.StreamAlignmentContainer forks = importStreamAlignment("Forks", shp);
		onEdt(() -> {
			// Reloaded so the checks below test what was read again from the file.
			forks.reload();
			return null;
		});
		java.util.Vector<Object> below = new java.util.Vector<>();
		// The streams flowing out of Upper Fork's downstream junction must be Lower Fork alone,
		// joined at (100, 500).
		forks.findReach("Upper Fork").getDownstreamNode().getJunction().getOutflowingStreams(below);
		assertEquals(Arrays.asList(forks.findReach("Lower Fork")), below);
		// The alignment must carry the UTM15 system the shapefile was written with.
		assertEquals(new hec.map.crs.CoordinateReferenceSystem(FiaEcamAgricultureTest.UTM15), forks.getCoordinateReferenceSystem());
	}

	/** Imports the shapefile stream as the stream alignment name from the Stream Alignment item of its folder's popup. */
	static com.rma.model.StreamAlignmentContainer importStreamAlignment(String name, File stream) throws Exception
	{
		clickInTreePopup(hec2.fia.ui.streamalignment.StreamAlignmentContainerNode.class, "Stream Alignment");
		// The import dialog is a window of its own, found among the showing windows by class.
		hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog sa = waitFor("stream alignment dialog", () -> showing(hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog.class));
		onEdt(() -> {
			((JTextField) field(sa, "_streamAlignmentNameText")).setText(name);
			return null;
		});
		// The "..." button opens a chooser for the shapefile.
		clickButton(sa, "...");
		JFileChooser shp = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			shp.setSelectedFile(stream);
			shp.approveSelection();
			return null;
		});
		// The field list fills after the pick, so it is polled until it has items.
		waitFor("stream fields", () -> ((JComboBox<?>) field(sa, "_availableFieldsComboBox")).getItemCount() > 0);
		onEdt(() -> {
			select((JComboBox<?>) field(sa, "_availableFieldsComboBox"), "NAME");
			return null;
		});
		clickButton(sa, "Import All");
		// Both clicks are posted with invokeLater, and this pause spaces Import All from Import.
		Thread.sleep(500);
		clickButton(sa, "Import");
		// The message that follows Import is answered OK.
		GuiDriver.click(GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class), "OK");
		return waitFor("stream alignment", () -> (com.rma.model.StreamAlignmentContainer) Project.getCurrentProject().getManager(name, com.rma.model.StreamAlignmentContainer.class));
	}

	/**
	 * Writes name.shp in the inputs folder from WKT geometries, with type as the shapefile shape
	 * code (1 point, 3 line, 5 polygon here). Each row holds the column values of one geometry, in
	 * order. The last argument, which other writers fill with UTM15, is null.
	 */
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

	/** Maps > Add Map: picks the file in the chooser. */
	static void addMap(File shp) throws Exception
	{
		// The count is taken before the menu click, so the wait below sees this map and not an
		// earlier one.
		int before = onEdt(() -> Project.getCurrentProject().getMaps().size());
		GuiDriver.clickMenu("addMapAction");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(shp);
			fc.approveSelection();
			return null;
		});
		// Exactly one more map than before means the pick went through.
		waitFor("map added", () -> Project.getCurrentProject().getMaps().size() == before + 1);
	}

	/** Closes the dialog of an import if it is still showing after it is done (Cancel closes it). */
	static void closeIfShowing(Component panel) throws Exception
	{
		// Waits half a second, then closes the dialog only if it is still up.
		Thread.sleep(500);
		if (onEdt(() -> panel.isShowing()))
		{
			GuiDriver.click(panel, "Cancel");
			waitFor("dialog closed", () -> !panel.isShowing());
		}
	}

	/**
	 * Captures the whole screen as a PNG in a fixed file named after name; an existing file of
	 * that name is replaced.
	 */
	static void screenshot(String name) throws Exception
	{
		java.awt.image.BufferedImage img = new java.awt.Robot().createScreenCapture(new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize()));
		javax.imageio.ImageIO.write(img, "png", new File("/tmp/fiainun-" + name + ".png"));
	}

	/**
	 * Reads the named field from the object's class or the nearest superclass that declares it,
	 * whether private or not. setAccessible lifts the access check, and NoSuchFieldException
	 * follows once the whole chain has been searched.
	 */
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
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Selects the first item whose string contains item, e.g. Points selects Points.Main, so with
	 * overlapping names the earlier item wins. It throws an AssertionError naming the combo when
	 * nothing matches.
	 */
	static void select(JComboBox<?> combo, String item)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			if (String.valueOf(combo.getItemAt(i)).contains(item))
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no " + item + " in " + combo);
	}

	/**
	 * Returns the first showing window of the class in Window.getWindows() order, or null when
	 * none is showing, so callers can poll it.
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

	/**
	 * Finds the button by its exact text and posts its click, returning before the click runs.
	 */
	static void clickButton(Window w, String text) throws Exception
	{
		AbstractButton b = onEdt(() -> GuiDriver.find(w, AbstractButton.class, x -> text.equals(x.getText())));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The project tree's first node of that class. */
	static DefaultMutableTreeNode nodeOf(Class<?> cls)
	{
		// depthFirstEnumeration visits children before their parents, so first means first in that
		// order.
		JTree tree = Browser.getBrowserFrame().getProjectTree();
		java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object n = e.nextElement();
			if (cls.isInstance(n))
			{
				return (DefaultMutableTreeNode) n;
			}
		}
		return null;
	}

	/** Right-clicks the tree node and clicks the popup item whose text starts with the text. */
	static void clickInTreePopup(Class<?> nodeClass, String text) throws Exception
	{
		clickInTreePopup(() -> nodeOf(nodeClass), text);
	}

	/**
	 * Polls until the node is found and a menu item starting with text is visible. Each try
	 * expands the node's parent, scrolls the node into view and hands a right-button press
	 * straight to the tree's mouse listeners.
	 */
	static void clickInTreePopup(java.util.concurrent.Callable<DefaultMutableTreeNode> nodeFinder, String text) throws Exception
	{
		JMenuItem item = waitFor("popup item " + text, () -> {
			JTree tree = Browser.getBrowserFrame().getProjectTree();
			DefaultMutableTreeNode node = nodeFinder.call();
			if (node == null)
			{
				return null;
			}
			TreePath path = new TreePath(node.getPath());
			// Expanding the parent makes the path visible, so getPathBounds has a rectangle for
			// it.
			tree.expandPath(path.getParentPath());
			tree.scrollPathToVisible(path);
			java.awt.Rectangle r = tree.getPathBounds(path);
			// Marked as a popup trigger with BUTTON3, five pixels inside the row's bounds.
			java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true,
					java.awt.event.MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : tree.getMouseListeners())
			{
				// The listeners are called directly rather than through the event queue, so the
				// popup can open within this try.
				l.mousePressed(e);
			}
			for (Window w : Window.getWindows())
			{
				// Showing windows are searched first, since the popup may sit in a window of its
				// own.
				JMenuItem m = w.isShowing() ? GuiDriver.find(w, JMenuItem.class, x -> x.getText() != null && x.getText().startsWith(text)) : null;
				if (m != null)
				{
					return m;
				}
			}
			// Otherwise the popups on the menu selection path are searched item by item.
			for (javax.swing.MenuElement me : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
			{
				if (me instanceof javax.swing.JPopupMenu)
				{
					for (Component c : ((javax.swing.JPopupMenu) me).getComponents())
					{
						if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text))
						{
							return (JMenuItem) c;
						}
					}
				}
			}
			return null;
		});
		// Clicked later on the event thread, so a dialog opened by the item does not hold up the
		// caller.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Import Critical Infrastructure's "...": a text file picked through the chooser's all-files filter is refused with a message, and the chooser opens again. */
	@Test
	public void criticalInfrastructureImportRefusesAFileThatIsNoShapefile() throws Exception
	{
		File notes = new File(_inputs, "notes.txt");
		java.nio.file.Files.write(notes.toPath(), "no shapes here".getBytes());
		clickInTreePopup(hec2.fia.criticalinfrastructure.nf.ui.CriticalInfrastructureContainerNode.class, "Import Critical Infrastructure");
		hec2.fia.criticalinfrastructure.ciimport.ui.CriticalInfrastructureImportPanel panel = GuiDriver.waitForDialogWith(hec2.fia.criticalinfrastructure.ciimport.ui.CriticalInfrastructureImportPanel.class);
		GuiDriver.click(panel, "...");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			// The all-files filter lets the text file be picked at all.
			fc.setFileFilter(fc.getAcceptAllFileFilter());
			fc.setSelectedFile(notes);
			fc.approveSelection();
			return null;
		});
		// The refusal message must appear and is closed with OK.
		GuiDriver.click(GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class), "OK");
		// The chooser must open again after the message; it is then cancelled.
		JFileChooser again = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			again.cancelSelection();
			return null;
		});
		closeIfShowing(panel);
	}

	/** F9: two grids of a grids-only event with the same file name in different folders, converted to TIF when saved, go to two files. */
	@Test
	public void gridsOfAnEventWithTheSameFileNameAreConvertedToTwoFiles() throws Exception
	{
		makeWatershed();
		hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel gp = newInundationConfiguration("Twins", "Grids Only", hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel.class, null);
		onEdt(() -> {
			GuiDriver.find(gp, javax.swing.JCheckBox.class, b -> "Inundation Grid".equals(b.getText())).setSelected(true);
			GuiDriver.find(gp, javax.swing.JCheckBox.class, b -> "Depth Velocity".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration ic = waitFor("configuration",
				() -> (hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration) Project.getCurrentProject().getManager("Twins",
						hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class));
		// Both grids are named flood.flt in separate folders, so their converted names must come
		// from more than the base name.
		File depth = new File(_tmp.newFolder("depths"), "flood.flt");
		FiaTestData.fltGrid(depth, 2, 2, 0, 0, 100, new float[] {1.5f, 0, 2.5f, 0});
		File velocity = new File(_tmp.newFolder("velocities"), "flood.flt");
		FiaTestData.fltGrid(velocity, 2, 2, 0, 0, 100, new float[] {3, 0, 4, 0});
		for (File grid : new File[] {depth, velocity})
		{
			// A .prj holding the UTM15 text is written next to each grid.
			java.nio.file.Files.write(new File(grid.getParent(), "flood.prj").toPath(), FiaEcamAgricultureTest.UTM15.getBytes("UTF-8"));
		}
		clickInTreePopup(() -> nodeFor(ic), "Add Grids Event");
		hec2.fia.inundationConfiguration.grids.ui.GridEventPanel ep = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.ui.GridEventPanel.class);
		onEdt(() -> {
			((JTextField) field(ep, "mNameTextField")).setText("FLOOD10");
			((com.rma.swing.RmaFileChooserField) field(ep, "mInundationGridTextField")).setText(depth.getPath());
			((com.rma.swing.RmaFileChooserField) field(ep, "mDepthVelocityGridTextField")).setText(velocity.getPath());
			return null;
		});
		GuiDriver.click(ep, "OK");
		// Yes accepts the offer to convert to TIF that follows OK.
		GuiDriver.clickInDialog("Yes");
		hec2.fia.inundationConfiguration.grids.model.GridEvent event = waitFor("event converted", () -> ic.getEvents().size() == 1
				&& ic.getEvents().get(0).getInundationGridPath().endsWith(".tif") && ic.getEvents().get(0).getDepthVelocityGridPath().endsWith(".tif") ? ic.getEvents().get(0) : null);
		// The two converted paths must differ, and both files must exist.
		assertNotEquals(event.getInundationGridPath(), event.getDepthVelocityGridPath());
		assertTrue(new File(event.getInundationGridPath()).exists() && new File(event.getDepthVelocityGridPath()).exists());
	}

	/** F7: computation points imported from a shapefile whose name field is longer than their A and B parts keep the whole name as their location. */
	@Test
	public void computationPointsImportedWithALongNameKeepItAsTheirLocation() throws Exception
	{
		makeWatershed();
		String name = "Main River Gauge At The Old Mill";
		// RIVER and SITE are 8 characters wide, while GAUGENAME is 40, enough for the 32-character
		// name.
		File gauges = shapefile("gauges", 1, new String[] {"POINT(100 100)"}, Arrays.asList(new ShapefileFormat.Column("RIVER", 'C', 8, 0),
				new ShapefileFormat.Column("SITE", 'C', 8, 0), new ShapefileFormat.Column("GAUGENAME", 'C', 40, 0)), new Object[] {"MAIN", "MILL", name});
		addMap(gauges);
		hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel cp = importComputationPoints("Named", "gauges", "STAGE");
		hec2.fia.computationpoints.model.ComputationPointManager named = waitFor("computation points",
				() -> (hec2.fia.computationpoints.model.ComputationPointManager) Project.getCurrentProject().getManager("Named.Main", hec2.fia.computationpoints.model.ComputationPointManager.class));
		closeIfShowing(cp);
		List<org.opengis.feature.simple.SimpleFeature> points = new org.geotools.data.shapefile.ShapefileDataStore(new File(named.getFile().getAbsolutePath()).toURI().toURL()).readFeatures();
		assertEquals(1, points.size());
		// The whole name must be stored in the LOCATION field of the manager's shapefile.
		assertEquals(name, points.get(0).getAttribute("LOCATION"));
	}

	/** A stream shapefile whose Stream_ID field follows its NAME field, picked with "..." of the stream alignment import: its streams are named from Stream_ID. */
	@Test
	public void streamAlignmentImportNamesTheStreamsFromTheirStreamIdField() throws Exception
	{
		File shp = new File(_inputs, "creeks.shp");
		// NAME comes before Stream_ID in the columns.
		ShapefileFormat.write(shp, 3, Arrays.asList(new WKTReader().read("LINESTRING(0 300, 100 300)")),
				Arrays.asList(new ShapefileFormat.Column("NAME", 'C', 16, 0), new ShapefileFormat.Column("Stream_ID", 'C', 16, 0)), java.util.Collections.singletonList(new Object[] {"Mill Creek", "C-1"}), FiaEcamAgricultureTest.UTM15);
		clickInTreePopup(hec2.fia.ui.streamalignment.StreamAlignmentContainerNode.class, "Stream Alignment");
		hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog sa = waitFor("stream alignment dialog", () -> showing(hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog.class));
		clickButton(sa, "...");
		JFileChooser chooser = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(shp);
			chooser.approveSelection();
			return null;
		});
		JComboBox<?> fields = (JComboBox<?>) field(sa, "_availableFieldsComboBox");
		waitFor("stream fields", () -> fields.getItemCount() > 0);
		// Stream_ID must be preselected even though NAME is the first field.
		assertEquals("Stream_ID", onEdt(() -> String.valueOf(fields.getSelectedItem())));
		onEdt(() -> {
			// Disposed without importing anything.
			sa.dispose();
			return null;
		});
	}

	/** F5: a second terrain grid (east of the first, off the layers the map tests look at) imported from File > Import leaves the colour range of the one imported before it as it was. */
	@Test
	public void terrainGridImportedAfterAnotherKeepsTheFirstGridsColourRange() throws Exception
	{
		makeWatershed();
		File hills = new File(_inputs, "hills.flt");
		// Same size as the terrain grid, with values 100..400 against the terrain's 10..40.
		FiaTestData.fltGrid(hills, 2, 2, 300, 0, 100, new float[] {100, 200, 300, 400});
		GuiDriver.clickMenu("ImportTerrainData");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(hills);
			fc.approveSelection();
			return null;
		});
		GuiDriver.clickInDialog("No");
		hec2.fia.model.TerrainModelManager second = waitFor("second terrain", () -> (hec2.fia.model.TerrainModelManager) Project.getCurrentProject().getManager("hills", hec2.fia.model.TerrainModelManager.class));
		hec2.fia.model.TerrainModelManager first = (hec2.fia.model.TerrainModelManager) Project.getCurrentProject().getManager("terrain", hec2.fia.model.TerrainModelManager.class);
		// The colour ranges are read from each terrain's map glyph record.
		rma.util.ColorContour firstColours = ((hec.map.ElevationGlyphDataRecord) first.getMapIdentifier().getGlyphDataRecord()).getColorContour();
		rma.util.ColorContour secondColours = ((hec.map.ElevationGlyphDataRecord) second.getMapIdentifier().getGlyphDataRecord()).getColorContour();
		// The first grid must keep 10 to 40, its own minimum and maximum, and not be widened to
		// the second grid's 100 to 400.
		assertEquals(Arrays.asList(10.0, 40.0), Arrays.asList(firstColours.getMinValue(), firstColours.getMaxValue()));
		assertEquals(Arrays.asList(100.0, 400.0), Arrays.asList(secondColours.getMinValue(), secondColours.getMaxValue()));
	}

	/** F9: a grids-only event whose grid is converted to TIF on OK (Yes to the offer): the configuration's file keeps the event with the converted grid. */
	@Test
	public void gridsEventConvertedOnOkIsKeptInTheConfigurationsFile() throws Exception
	{
		makeWatershed();
		hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel gp = newInundationConfiguration("Converted", "Grids Only", hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel.class, null);
		onEdt(() -> {
			GuiDriver.find(gp, javax.swing.JCheckBox.class, b -> "Inundation Grid".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration ic = waitFor("configuration",
				() -> (hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration) Project.getCurrentProject().getManager("Converted",
						hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class));
		File depth = new File(_tmp.newFolder("converted"), "surge.flt");
		FiaTestData.fltGrid(depth, 2, 2, 0, 0, 100, new float[] {1.5f, 0, 2.5f, 0});
		// A .prj holding the UTM15 text is written next to the grid.
		java.nio.file.Files.write(new File(depth.getParent(), "surge.prj").toPath(), FiaEcamAgricultureTest.UTM15.getBytes("UTF-8"));
		clickInTreePopup(() -> nodeFor(ic), "Add Grids Event");
		hec2.fia.inundationConfiguration.grids.ui.GridEventPanel ep = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.ui.GridEventPanel.class);
		onEdt(() -> {
			((JTextField) field(ep, "mNameTextField")).setText("SURGE");
			((com.rma.swing.RmaFileChooserField) field(ep, "mInundationGridTextField")).setText(depth.getPath());
			return null;
		});
		GuiDriver.click(ep, "OK");
		// Yes accepts the offer to convert to TIF that follows OK.
		GuiDriver.clickInDialog("Yes");
		String tif = waitFor("event converted", () -> ic.getEvents().size() == 1 && ic.getEvents().get(0).getInundationGridPath().endsWith(".tif") ? ic.getEvents().get(0).getInundationGridPath() : null);

		// A fresh instance is read from the file on each poll, since the save may land after the
		// event already shows the TIF path.
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration reread = waitFor("configuration saved with the event", () -> {
			hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration c = new hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration();
			c.setFile(ic.getFile());
			return c.readData() && c.getEvents() != null && c.getEvents().size() == 1 ? c : null;
		});
		assertEquals("SURGE", reread.getEvents().get(0).getName());
		assertEquals(new File(tif).getCanonicalPath(), new File(reread.getEvents().get(0).getInundationGridPath()).getCanonicalPath());
	}
}
