/*
 * Starts RTS once for the whole class and shares it with every test: preferences and CWMS home
 * point at fresh temporary folders, RTS.main runs on its own thread, and the test answers the
 * start-up dialogs to add one location in `_location` before waiting for the main frame. The tests
 * then drive menus and dialogs through GuiDriver, mostly waiting on project state rather than on
 * the GUI. `newWatershed` drives File > New and is shared by the watershed tests, so watersheds of
 * several tests end up in the one location.
 */
package hec2.rts.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;

import hec.gui.TimeZonePanel;

import hec2.client.GuiDriver;
import hec2.client.OpenProjectDialog;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.importer.Cwms2xImporter;
import hec2.rts.ui.NewWatershedPanel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RTS started through its own main: asked for a watershed location, it gets one from the start-up
 * dialog, and its window comes up with menus and plug-ins (R1, S1); a watershed is made, saved,
 * closed and opened again from the File menu (R2).
 */
public class RtsStartTest
{
	/**
	 * As a class rule, the folder lasts through all tests of the class and holds the prefs, cwms
	 * and location folders.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	/**
	 * Set in `startRts` and read by the tests to find the files that RTS writes under it.
	 */
	private static File _location;

	@BeforeClass
	public static void startRts() throws Exception
	{
		// asked for a location only while none is stored: preferences of its own, whatever ran before
		System.setProperty("java.util.prefs.userRoot", _tmp.newFolder("prefs").getPath());
		// These properties are set before RTS.main starts, so the start-up sees them.
		System.setProperty("CWMS_HOME", _tmp.newFolder("cwms").getPath());
		System.setProperty("Has2_1Importer", "true");
		_location = _tmp.newFolder("location");
		RtsJobsTest.goOnWhenOtherCopiesRun();
		// Main runs on its own thread so that the test thread stays free to answer the dialogs it
		// shows.
		new Thread(() -> RTS.main(new String[0]), "rts-main").start();

		// Order matters: Yes to the start dialog brings up the locations dialog, whose Add
		// Location button opens the window found through its Browse button.
		RtsJobsTest.clickInStartDialog("Yes");
		JDialog locations = GuiDriver.clickInDialog("Add Location ...");
		AbstractButton browse = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "Browse ...".equals(b.getText()));
		Window add = SwingUtilities.getWindowAncestor(browse);
		onEdt(() -> {
			// The first text field found is taken as the name; any other field in that window gets
			// the folder path.
			JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
			name.setText("Test Location");
			GuiDriver.find(add, JTextField.class, f -> f != name).setText(_location.getPath());
			return null;
		});
		GuiDriver.click(browse, "OK");
		// Waiting for the add window to close before the next OK makes that OK reach the locations
		// dialog rather than the add window.
		waitFor("location added", () -> !add.isShowing());
		GuiDriver.click(locations.getContentPane(), "OK");
		// Setup returns only once the main frame is up, so no test runs during the start.
		GuiDriver.waitForFrame();
	}

	@Test
	public void opensItsWindowWithMenusPluginsAndTheNewLocation() throws Exception
	{
		assertTrue(Browser.getBrowser() instanceof RTS);
		List<String> menus = Arrays.asList(GuiDriver.menuNames());
		assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Edit", "Watershed", "Forecast", "Tools", "Help")));
		assertNotNull(Cwms2xImporter.getInstance());
		List<ProjectLocation> locations = ProjectLocations.getProjectLocations(true);
		// Exactly one location: the preferences root is new, so only the location added in setup
		// is stored.
		assertEquals(1, locations.size());
		assertEquals("Test Location", locations.get(0).getName());
		assertTrue(new File(_location, "watershed").isDirectory());
		// the scheduler logs to its own file, not the console
		File[] logs = new File(System.getProperty("logfile.directory")).listFiles((d, n) -> n.startsWith("Scheduler_"));
		String logged = "";
		// Every Scheduler_ log is read and joined, because the message may be in any of them.
		for (File log : logs)
		{
			logged += new String(java.nio.file.Files.readAllBytes(log.toPath()));
		}
		assertTrue(logged.contains("readJobs: read in 0 jobs"));
	}

	/** File > New: the watershed of that name (and description) in Central time, once it is current. */
	static Watershed newWatershed(String name, String description) throws Exception
	{
		GuiDriver.clickMenu("newProjectAction");
		// If a question comes up before the panel, it is answered No.
		GuiDriver.answerNoIfAsked();
		NewWatershedPanel panel = GuiDriver.waitForDialogWith(NewWatershedPanel.class);
		onEdt(() -> {
			panel.setSelectedName(name);
			panel.setSelectedDescription(description);
			GuiDriver.find(panel, TimeZonePanel.class, p -> true).setSelectedTimeZone(TimeZone.getTimeZone("America/Chicago"));
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The confirming OK is one whose window holds no NewWatershedPanel, so the panel's own OK
		// is not picked again.
		AbstractButton confirm = GuiDriver.waitForDialogWith(AbstractButton.class,
			b -> "OK".equals(b.getText()) && GuiDriver.find(SwingUtilities.getWindowAncestor(b), NewWatershedPanel.class, p -> true) == null);
		// The click is queued on the event thread instead of being waited for.
		SwingUtilities.invokeLater(confirm::doClick);
		// The supplier gives null until the current project is a Watershed of that name, so
		// waitFor returns the new watershed itself.
		return waitFor("new watershed", () -> Project.getCurrentProject() instanceof Watershed && name.equals(Project.getCurrentProject().getName())
			? (Watershed) Project.getCurrentProject() : null);
	}

	@Test
	public void newWatershedIsSavedClosedAndOpenedAgainFromTheFileMenu() throws Exception
	{
		Watershed made = newWatershed("Tenkiller", "made by the test");
		File file = new File(_location, "watershed/Tenkiller/Tenkiller.wtrshd");
		assertTrue(file.isFile());
		onEdt(() -> {
			made.getProgramOrderManager().createProgramOrder("Order B", "second");
			made.setDescription("made and changed by the test");
			return null;
		});

		GuiDriver.clickMenu("saveProjectAction");
		// The save is only done once the file text holds the changed description; the file is
		// polled until it does.
		waitFor("saved", () -> new String(Files.readAllBytes(file.toPath())).contains("Description=made and changed by the test"));
		GuiDriver.clickMenu("closeProjectAction");
		// A closed project may be either null or the no-project placeholder.
		waitFor("closed", () -> Project.getCurrentProject() == null || Project.getCurrentProject().isNoProject());

		GuiDriver.clickMenu("openProjectAction");
		OpenProjectDialog open = (OpenProjectDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(AbstractButton.class, b -> SwingUtilities.getWindowAncestor(b) instanceof OpenProjectDialog));
		// the location holds the watershed of another test too
		waitFor("Tenkiller picked", () -> "Tenkiller".equals(String.valueOf(open.setSelectedProject("Tenkiller"))));
		GuiDriver.click(open.getContentPane(), "OK");
		Watershed opened = waitFor("opened", () -> Project.getCurrentProject() instanceof Watershed ? (Watershed) Project.getCurrentProject() : null);
		// A different object shows that the watershed was read back from disk and not taken from
		// memory.
		assertNotSame(made, opened);
		assertEquals("made and changed by the test", opened.getDescription());
		assertEquals("America/Chicago", opened.getTimeZone().getID());
		assertNotNull(opened.getProgramOrderManager().getProgramOrder("Order B"));
	}

	/** Forecast > Compute Manager lists the forecast's runs with check boxes and computes the one ticked. */
	@Test
	public void computeManagerComputesTheTickedForecastRun() throws Exception
	{
		newWatershed("Keystone", null);
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New".equals(b.getText()) && b.isShowing());
		onEdt(() -> {
			newRun.doClick();
			Window w = SwingUtilities.getWindowAncestor(newRun);
			// In the new-run window, the editable text field gets the name and the first combo box
			// that has items gets its first item.
			GuiDriver.find(w, rma.swing.RmaJTextField.class, f -> f.isEditable()).setText("Run K");
			GuiDriver.find(w, rma.swing.RmaJComboBox.class, c -> c.getItemCount() > 0).setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(newRun, "OK");
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			RtsJobsTest.fillEmptyDates(d, "09Dec2026");
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		// Waits until the forecast exists and holds exactly the one run made above.
		waitFor("forecast", () -> frame.getForecastTab().getForecast() != null && frame.getForecastTab().getForecast().getForecastRuns().size() == 1);

		GuiDriver.clickMenu("computeManagerAction");
		RtsComputeSelectorDialog selector = waitFor("compute manager", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof RtsComputeSelectorDialog && w.isShowing())
				{
					return (RtsComputeSelectorDialog) w;
				}
			}
			return null;
		});
		// Clearing every check first means only the row clicked next is ticked.
		GuiDriver.click(selector.getContentPane(), "Deselect All");
		javax.swing.JTree tree = GuiDriver.find(selector.getContentPane(), javax.swing.JTree.class, t -> true);
		java.awt.Rectangle row = onEdt(() -> tree.getRowBounds(0));
		// A press is sent 5 pixels into the first row at its vertical middle; for a row at y 0 and
		// 20 high, that point is (row.x + 5, 10).
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + row.height / 2, 1, false)));
		// the forecast's run as listed
		hec2.rts.model.ForecastRun run = frame.getForecastTab().getForecast().getForecastRuns().get(0);
		// The checked list must equal exactly this one run.
		waitFor("ticked", () -> selector.getCheckedSims().equals(Arrays.asList(run)));
		GuiDriver.click(selector.getContentPane(), "Compute");
		// The compute is done once a progress dialog for this run has a non-null result.
		waitFor("run computed", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof com.rma.editors.ComputeProgressDialog && ((com.rma.editors.ComputeProgressDialog) w).getComputable() == run
					&& ((com.rma.editors.ComputeProgressDialog) w).getComputeResult() != null)
				{
					return true;
				}
			}
			return false;
		});
		GuiDriver.click(selector.getContentPane(), "Close");
		waitFor("closed", () -> !selector.isShowing());
	}
}
