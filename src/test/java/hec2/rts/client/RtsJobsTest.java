package hec2.rts.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.TimeZonePanel;

import hec2.client.GuiDriver;
import hec2.rts.model.Watershed;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * RTS jobs R3-R23 run from one started RTS on a watershed the test makes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RtsJobsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	static File _location;
	static Watershed _watershed;
	static String _createdName;
	/** the forecast archive t8b wrote */
	static File _archive;

	@BeforeClass
	public static void startRtsWithAWatershed() throws Exception
	{
		System.setProperty("CWMS_HOME", _tmp.newFolder("cwms").getPath());
		_location = _tmp.newFolder("location");
		goOnWhenOtherCopiesRun();
		new Thread(() -> RTS.main(new String[0]), "rts-main").start();
		clickInStartDialog("Yes");
		JDialog locations = GuiDriver.clickInDialog("Add Location ...");
		AbstractButton browse = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "Browse ...".equals(b.getText()));
		Window add = SwingUtilities.getWindowAncestor(browse);
		onEdt(() -> {
			JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
			name.setText("Jobs");
			GuiDriver.find(add, JTextField.class, f -> f != name).setText(_location.getPath());
			return null;
		});
		GuiDriver.click(browse, "OK");
		waitFor("location added", () -> !add.isShowing());
		GuiDriver.click(locations.getContentPane(), "OK");
		GuiDriver.waitForFrame();

		GuiDriver.clickMenu("newProjectAction");
		NewWatershedPanel panel = GuiDriver.waitForDialogWith(NewWatershedPanel.class);
		onEdt(() -> {
			panel.setSelectedName("Illinois");
			GuiDriver.find(panel, TimeZonePanel.class, p -> true).setSelectedTimeZone(TimeZone.getTimeZone("America/Chicago"));
			return null;
		});
		GuiDriver.click(panel, "OK");
		AbstractButton confirm = GuiDriver.waitForDialogWith(AbstractButton.class,
			b -> "OK".equals(b.getText()) && GuiDriver.find(SwingUtilities.getWindowAncestor(b), NewWatershedPanel.class, p -> true) == null);
		SwingUtilities.invokeLater(confirm::doClick);
		_watershed = waitFor("new watershed", () -> Project.getCurrentProject() instanceof Watershed ? (Watershed) Project.getCurrentProject() : null);
		Thread.sleep(2000);
		GuiDriver.closeMessages();
	}

	/** R3: a configuration made in the configuration editor is saved with the watershed. */
	@Test
	public void t1bConfigurationIsMadeAndSaved() throws Exception
	{
		GuiDriver.clickMenu("configurationEditorAction");
		AbstractButton newButton = GuiDriver.waitForDialogWith(AbstractButton.class,
			b -> "New".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof hec.watershed.client.ConditionEditor);
		onEdt(() -> {
			newButton.doClick();
			GuiDriver.find(SwingUtilities.getWindowAncestor(newButton), JTextField.class, f -> true).setText("Levee Raised");
			return null;
		});
		GuiDriver.click(newButton, "OK");
		hec2.watershed.model.ConditionManager conditions = (hec2.watershed.model.ConditionManager) _watershed
			.getCommonDataList(hec.watershed.model.Condition.class.getName());
		waitFor("configuration added", () -> conditions.getObject("Levee Raised") != null);
		GuiDriver.clickMenu("saveProjectAction");
		File saved = new File(_location, "watershed/Illinois/Condition.dat");
		waitFor("configuration saved", () -> saved.isFile() && new String(java.nio.file.Files.readAllBytes(saved.toPath()), "ISO-8859-1").contains("Levee Raised"));
	}

	/** R5: a forecast run made in the Forecast Run editor is saved with the watershed and reads back. */
	@Test
	public void t2ForecastRunIsMadeInTheRunEditorAndSaved() throws Exception
	{
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New".equals(b.getText()) && b.isShowing());
		String typed = onEdt(() -> {
			newRun.doClick();
			Window w = SwingUtilities.getWindowAncestor(newRun);
			rma.swing.RmaJTextField name = GuiDriver.find(w, rma.swing.RmaJTextField.class, f -> f.isEditable());
			// a run's name takes no '_' or '~', nor what a file name cannot hold
			name.setText("Run_~A/");
			String t = name.getText();
			name.setText("Run A");
			GuiDriver.find(w, rma.swing.RmaJComboBox.class, c -> c.getItemCount() > 0).setSelectedIndex(0);
			return t;
		});
		assertEquals("RunA", typed);
		GuiDriver.click(newRun, "OK");
		File file = new File(_location, "watershed/Illinois/cavi/Run_A.frun");
		waitFor("run saved", file::isFile);
		hec2.rts.model.ForecastRun reread = new hec2.rts.model.ForecastRun();
		reread.setProject(_watershed);
		reread.setFile(new com.rma.io.RmaFile(file.getPath()));
		assertTrue(reread.readData());
		assertEquals("Run A", reread.getName());
		assertEquals(_watershed.getProgramOrderManager().getProgramOrderList().get(0).getName(), reread.getProgramOrder().getName());
	}

	/** R5: a new run given the name of a run the watershed has is refused with a message when the user clicks OK, and no run is saved under another file name. */
	@Test
	public void t2bRunEditorRefusesTheNameOfAnExistingRun() throws Exception
	{
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New".equals(b.getText()) && b.isShowing());
		Window w = SwingUtilities.getWindowAncestor(newRun);
		rma.swing.RmaJTextField name = onEdt(() -> {
			newRun.doClick();
			rma.swing.RmaJTextField f = GuiDriver.find(w, rma.swing.RmaJTextField.class, x -> x.isEditable());
			f.setText("Run A");
			GuiDriver.find(w, rma.swing.RmaJComboBox.class, c -> c.getItemCount() > 0).setSelectedIndex(0);
			w.toFront();
			f.requestFocus();
			return f;
		});
		waitFor("name typed", name::isFocusOwner);
		java.awt.Point ok = onEdt(() -> {
			AbstractButton b = GuiDriver.find(w, AbstractButton.class, x -> "OK".equals(x.getText()));
			java.awt.Point p = b.getLocationOnScreen();
			p.translate(b.getWidth() / 2, b.getHeight() / 2);
			return p;
		});
		java.awt.Robot robot = new java.awt.Robot();
		robot.mouseMove(ok.x, ok.y);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		// the press shows the message; the release must reach the program while it is up, as a user's does
		robot.waitForIdle();
		javax.swing.JOptionPane message = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class);
		assertEquals("The name Run A is already in use.", message.getMessage());
		GuiDriver.closeMessages();
		assertTrue(onEdt(() -> w.isShowing() && _watershed.getManagerListForType(hec2.rts.model.ForecastRun.class).size() == 1));
		assertFalse(new File(_location, "watershed/Illinois/cavi/Run_A_1.frun").exists());
		GuiDriver.click(newRun, "Cancel");
		waitFor("editor closed", () -> !w.isShowing());
	}

	/** R4: a new forecast gets its folder with the watershed, its runs and its file; closed and opened again it has its runs and time window. */
	@Test
	public void t3NewForecastIsMadeClosedAndOpenedAgain() throws Exception
	{
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		String[] name = new String[1];
		onEdt(() -> {
			d.setName("First Look");
			name[0] = d.getName();
			fillEmptyDates(d, "09Dec2026");
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast made = waitFor("forecast", () -> frame.getForecastTab().getForecast());
		assertEquals(name[0], made.getName());
		_createdName = name[0];
		File folder = new File(made.getForecastDirectory());
		waitFor("forecast saved", () -> new File(folder, "Illinois.wtrshd").isFile() && new File(folder, "cavi/Run_A.frun").isFile()
			&& folder.list((dir, n) -> n.endsWith(".frcst")).length == 1);
		assertTrue(folder.getPath(), folder.getPath().startsWith(new File(_location, "forecast").getPath()));
		String window = made.getRunTimeWindow().toString();

		hec2.rts.model.Forecast opened = reopenForecast(frame, name[0]);
		assertEquals(name[0], opened.getName());
		assertEquals(window, opened.getRunTimeWindow().toString());
		assertEquals("Run A", opened.getForecastRuns().get(0).getName());
		assertTrue(onEdt(() -> nameField(frame).isEnabled()));
		// the Forecast tab's four date/time fields get their width and show the window's dates
		java.awt.Container times = onEdt(() -> GuiDriver.find(frame.getForecastTab(), hec2.rts.ui.ForecastTimeWindowPanel.class, p -> true));
		assertNotNull(onEdt(() -> GuiDriver.find(times, rma.swing.RmaJCalendarField.class, f -> f.getText().contains("2026"))));
		assertNull(onEdt(() -> GuiDriver.find(times, rma.swing.RmaJCalendarField.class, f -> f.getWidth() < f.getPreferredSize().width || f.getText().isEmpty())));
		// locked in the watershed (its entry frozen, as another user's lock reads), it opens locked: its name cannot be edited
		_watershed.getManagerProxy(opened).setFrozen("reviewer", "held for review");
		reopenForecast(frame, name[0]);
		assertFalse(onEdt(() -> nameField(frame).isEnabled()));
		_watershed.getManagerProxy(opened).setUnFrozen();
		reopenForecast(frame, name[0]);
		assertTrue(onEdt(() -> nameField(frame).isEnabled()));
	}

	/** Closes the forecast shown (no question asked) and opens the forecast of that name from the Forecast menu. */
	static hec2.rts.model.Forecast reopenForecast(RtsFrame frame, String name) throws Exception
	{
		GuiDriver.clickMenu("closeForecastAction");
		waitFor("closed", () -> frame.getForecastTab().getForecast() == null);
		GuiDriver.clickMenu("openForecastAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> l.getModel().getSize() > 0);
		onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				if (name.equals(String.valueOf(list.getModel().getElementAt(i))))
				{
					list.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(list, "OK");
		return waitFor("opened", () -> frame.getForecastTab().getForecast());
	}

	static javax.swing.JTextField nameField(RtsFrame frame)
	{
		return GuiDriver.find(GuiDriver.find(frame.getForecastTab(), hec2.rts.ui.ForecastNameDescPanel.class, p -> true), javax.swing.JTextField.class, f -> true);
	}

	/** R5: the default forecast time window is edited and saved with the watershed. */
	@Test
	public void t4DefaultTimeWindowIsSavedWithTheWatershed() throws Exception
	{
		GuiDriver.clickMenu("defaultTimeWindowAction");
		javax.swing.JSpinner simulation = GuiDriver.waitForDialogWith(javax.swing.JSpinner.class);
		onEdt(() -> {
			simulation.setValue(5);
			return null;
		});
		GuiDriver.click(simulation, "OK");
		waitFor("default changed", () -> _watershed.getForecastTimeWindowDefaults().getSimulationTimeAmount() == 5);
		GuiDriver.clickMenu("saveProjectAction");
		File file = new File(_location, "watershed/Illinois/Illinois.wtrshd");
		waitFor("saved", () -> new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("LookbackPeriod:5 DAYS"));
	}

	/**
	 * R13: an automatic forecast is scheduled from the Forecast menu: the scheduler's task command
	 * is built (task RTS\forecast-Daily running this program with autoforecast, the name and the
	 * watershed file) and handed to SCHTASKS.exe, which this machine lacks, so the dialog says so.
	 */
	@Test
	public void t5AutoForecastIsHandedToTheScheduler() throws Exception
	{
		java.io.PrintStream console = System.out;
		java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(seen, true)
		{
			@Override
			public void println(String x)
			{
				console.println(x);
				super.println(x);
			}
		});
		try
		{
			GuiDriver.clickMenu("autoForecastAction");
			AbstractButton ok = GuiDriver.waitForDialogWith(AbstractButton.class,
				b -> "OK".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof hec2.rts.editors.AutomaticForecastDialog);
			onEdt(() -> {
				GuiDriver.find(SwingUtilities.getWindowAncestor(ok), rma.swing.RmaJTextField.class, f -> true).setText("Daily");
				return null;
			});
			SwingUtilities.invokeLater(ok::doClick);
			// (the forecast opened before may still ask whether to display its run again)
			GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("Failed to Schedule Forecast"));
			GuiDriver.closeMessages();
			GuiDriver.click(ok, "Cancel");
		}
		finally
		{
			System.setOut(console);
		}
		String wtrshd = new File(_location, "watershed/Illinois/Illinois.wtrshd").getPath();
		assertTrue(seen.toString(), seen.toString().contains("SCHTASKS.exe /CREATE /F /TN RTS\\forecast-Daily /SC ONCE"));
		assertTrue(seen.toString(), seen.toString().contains("autoforecast \\\"Daily\\\" \\\"" + wtrshd + "\\\""));
	}

	/** R22: WebDashBoard -c ListForecasts, run as its own program, lists the forecasts of the watershed. */
	@Test
	public void t6WebDashBoardListsTheForecasts() throws Exception
	{
		File out = new File(_tmp.getRoot(), "forecasts.json");
		run("hec2.rts.dashboard.WebDashBoard", "-c", "ListForecasts", "-b", _location.getPath(), "-w", "Illinois", "-o", out.getPath());
		String listed = new String(java.nio.file.Files.readAllBytes(out.toPath()));
		String name = ((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getForecast().getName();
		assertTrue(listed, listed.contains("{\"value\":\"" + name + "\""));
	}

	/**
	 * R22: WebDashBoard2, run as its own program, computes the forecast's run (the run has no
	 * model alternatives: RTS's model plug-ins are external) and reports the compute's progress.
	 */
	@Test
	public void t7WebDashBoard2ComputesTheRun() throws Exception
	{
		String name = ((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getForecast().getName();
		String printed = run("hec2.rts.dashboard.WebDashBoard2", "-b", _location.getPath(), "-w", "Illinois", "-f", name, "-r", "Run A");
		assertTrue(printed, printed.contains(name + ": Checking on Data Extract Operation"));
	}

	/** R4: Forecast→Rename gives the open forecast its new name and moves its file in the watershed. */
	@Test
	public void t8ForecastIsRenamed() throws Exception
	{
		hec2.rts.model.Forecast forecast = ((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getForecast();
		File old = forecast.getFile();
		GuiDriver.clickMenu("renameForecastAction");
		rma.swing.RmaJTextField name = GuiDriver.waitForDialogWith(rma.swing.RmaJTextField.class,
			f -> SwingUtilities.getWindowAncestor(f) instanceof com.rma.editors.RenameDlg);
		onEdt(() -> {
			name.setText("Flood Watch");
			return null;
		});
		GuiDriver.click(name, "OK");
		File renamed = new File(_location, "watershed/Illinois/cavi/Flood_Watch.frcst");
		waitFor("renamed", () -> renamed.isFile() && !old.exists());
		assertEquals("Flood Watch", forecast.getName());
		assertEquals("Flood Watch", _watershed.getManagerProxyListForType(hec2.rts.model.Forecast.class).get(0).getName());
	}

	/**
	 * R4: Forecast→Archive writes the forecast (closed first) with the comments given to a zip file
	 * named and placed by the watershed's archive options (set in Tools>Options, Forecast page,
	 * saved with the watershed), %W and %N replaced.
	 */
	@Test
	public void t8bForecastIsArchived() throws Exception
	{
		File archives = _tmp.newFolder("archives");
		GuiDriver.clickMenu("optionsAction");
		hec2.rts.ui.ForecastOptionsPage page = GuiDriver.waitForDialogWith(hec2.rts.ui.ForecastOptionsPage.class);
		onEdt(() -> {
			((javax.swing.JTabbedPane) page.getParent()).setSelectedComponent(page);
			GuiDriver.find(page, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().setText(archives.getPath());
			GuiDriver.find(page, rma.swing.RmaJTextField.class, f -> true).setText("%W-%N-archive");
			return null;
		});
		GuiDriver.click(page, "OK");
		waitFor("options closed", () -> !page.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		File wtrshd = new File(_location, "watershed/Illinois/Illinois.wtrshd");
		waitFor("options saved", () -> new String(java.nio.file.Files.readAllBytes(wtrshd.toPath())).contains("DefaultArchiveName=%W-%N-archive"));
		GuiDriver.clickMenu("archiveForecastAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> l.getModel().getSize() == 1);
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(list, "Select");
		javax.swing.JTextArea comments = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class,
			a -> SwingUtilities.getWindowAncestor(a) instanceof ArchiveForecastDlg);
		onEdt(() -> {
			comments.setText("archived by the test");
			return null;
		});
		GuiDriver.click(comments, "OK");
		File zip = new File(archives, "Illinois-Flood Watch-archive.zip");
		waitFor("archive", () -> zip.length() > 0);
		_archive = zip;
		Thread.sleep(2000);
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip))
		{
			java.util.List<String> names = java.util.Collections.list(z.entries()).stream().map(java.util.zip.ZipEntry::getName).collect(java.util.stream.Collectors.toList());
			assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("Run_A.frun")));
		}
	}

	/** R4: Forecast→Delete takes the forecast out of the watershed; its folder stays on disk. */
	@Test
	public void t9ForecastIsDeleted() throws Exception
	{
		hec2.rts.model.Forecast forecast = (hec2.rts.model.Forecast) _watershed.getManagerProxyListForType(hec2.rts.model.Forecast.class).get(0).loadManager();
		File folder = new File(forecast.getForecastDirectory());
		GuiDriver.clickMenu("deleteForecastAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> l.getModel().getSize() == 1);
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(list, "OK");
		GuiDriver.waitFor("deleted", () -> _watershed.getManagerProxyListForType(hec2.rts.model.Forecast.class).isEmpty());
		assertTrue(folder.isDirectory());
	}

	/** R4: Forecast→Restore finds the deleted forecast's folder and puts its forecast file back into the watershed. */
	@Test
	public void t9bForecastIsRestored() throws Exception
	{
		GuiDriver.clickMenu("restoreForecastAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class,
			l -> SwingUtilities.getWindowAncestor(l) instanceof hec2.rts.editors.RestoreForecastDialog);
		assertEquals(1, (int) onEdt(() -> list.getModel().getSize()));
		// listed by the name of the forecast it puts back, not by its folder (First_Look)
		File folder = (File) onEdt(() -> list.getModel().getElementAt(0));
		String shown = onEdt(() -> ((javax.swing.JLabel) ((javax.swing.ListCellRenderer) list.getCellRenderer())
			.getListCellRendererComponent(list, folder, 0, false, false)).getText());
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(list, "OK");
		GuiDriver.waitFor("restored", () -> _watershed.getManagerProxyListForType(hec2.rts.model.Forecast.class).size() == 1);
		assertEquals(shown, _watershed.getManagerProxyListForType(hec2.rts.model.Forecast.class).get(0).getName());
		assertFalse(shown, shown.equals(folder.getParentFile().getName()));
		File restored = _watershed.getManagerProxyListForType(hec2.rts.model.Forecast.class).get(0).getFile();
		assertEquals(new File(_location, "watershed/Illinois/cavi"), restored.getParentFile());
		assertTrue(restored.getPath(), restored.isFile() && restored.getName().endsWith(".frcst"));
	}

	/** R4: the restored forecast opens under a name it had (its folder keeps a copy of its file); Save As copies it, with its folder and runs, under a new name and opens the copy. */
	@Test
	public void t9cRestoredForecastIsOpenedAndSavedAs() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		GuiDriver.clickMenu("openForecastAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> l.getModel().getSize() == 1);
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(list, "OK");
		hec2.rts.model.Forecast opened = waitFor("opened", () -> frame.getForecastTab().getForecast());
		assertTrue(opened.getName(), java.util.Arrays.asList(_createdName, "Flood Watch").contains(opened.getName()));

		GuiDriver.clickMenu("saveForecastAsAction");
		rma.swing.RmaJTextField name = GuiDriver.waitForDialogWith(rma.swing.RmaJTextField.class,
			f -> f.isEditable() && SwingUtilities.getWindowAncestor(f) instanceof com.rma.editors.SaveAsDialog);
		onEdt(() -> {
			name.setText("Second Look");
			return null;
		});
		GuiDriver.click(name, "OK");
		hec2.rts.model.Forecast copy = waitFor("copy opened", () -> frame.getForecastTab().getForecast() != null
			&& "Second Look".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		File folder = new File(copy.getForecastDirectory());
		assertTrue(folder.getPath(), !folder.equals(new File(opened.getForecastDirectory())));
		waitFor("copy saved", () -> new File(folder, "cavi/Run_A.frun").isFile() && new File(_location, "watershed/Illinois/cavi/Second_Look.frcst").isFile());
		assertEquals("Run A", copy.getForecastRuns().get(0).getName());
		assertEquals(2, _watershed.getManagerProxyListForType(hec2.rts.model.Forecast.class).size());
	}

	/** R4: Forecast→Import's archive chooser shows, for the archive picked, the forecast, archiver and comments it holds. */
	@Test
	public void t9czImportChooserShowsTheArchive() throws Exception
	{
		GuiDriver.clickMenu("importForecastAction");
		javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		java.util.List<String> shown = onEdt(() -> {
			chooser.setSelectedFile(_archive);
			java.util.List<String> texts = new java.util.ArrayList<>();
			GuiDriver.find((hec2.rts.ui.ArchiveFilePanel) chooser.getAccessory(), javax.swing.text.JTextComponent.class, t -> !texts.add(t.getText()));
			chooser.cancelSelection();
			return texts;
		});
		assertEquals("Flood Watch", shown.get(1));
		assertTrue(shown.toString(), shown.get(0).startsWith("archived by the test"));
		assertEquals(Browser.getBrowser().getUser(), shown.get(2));
	}

	/** R8: the forecast's run is computed from the Forecast tab's Compute button; its run log is written and shown. */
	@Test
	public void t9dRunIsComputedAndItsLogShown() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = frame.getForecastTab().getForecast();
		hec2.rts.model.ForecastRun run = forecast.getForecastRuns().get(0);
		AbstractButton compute = waitFor("compute button", () -> {
			frame.getForecastTab().getModelsPanel().setSelectedForecastRun(run);
			return GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText()) && b.isShowing());
		});
		SwingUtilities.invokeLater(compute::doClick);
		File log = new File(forecast.getForecastDirectory(), run.getLogFileName());
		waitFor("run log", () -> log.isFile() && log.length() > 0);
		waitFor("compute complete", () -> new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("Compute Complete"));
		AbstractButton view = onEdt(() -> GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "View Log".equals(b.getText())));
		SwingUtilities.invokeLater(view::doClick);
		javax.swing.JTextArea shown = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class,
			a -> SwingUtilities.getWindowAncestor(a) instanceof com.rma.editors.TextEditorDialog);
		assertTrue(shown.getText(), shown.getText().contains("Compute Complete"));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(shown).dispose();
			return null;
		});
	}

	/**
	 * R6: an extract group of the watershed (a DSS file of gage flows the test writes, mapped to
	 * the forecast DSS) runs when a new forecast is made: the records over the forecast's extract
	 * window land in the forecast DSS, the extract log tells how many, and Extract Report shows it.
	 */
	@Test
	public void t9eNewForecastExtractsFromADssFile() throws Exception
	{
		File gages = new File(_tmp.getRoot(), "gages.dss");
		hec.io.TimeSeriesContainer flows = new hec.io.TimeSeriesContainer();
		flows.fullName = "/ILLINOIS/PEORIA/FLOW//1HOUR/OBS/";
		hec.heclib.util.HecTime first = new hec.heclib.util.HecTime("01Nov2026", "0100");
		flows.numberValues = 24 * 90;
		flows.times = new int[flows.numberValues];
		flows.values = new double[flows.numberValues];
		for (int i = 0; i < flows.numberValues; i++)
		{
			flows.times[i] = first.value() + 60 * i;
			flows.values[i] = 1000 + i;
		}
		flows.units = "CFS";
		flows.type = "INST-VAL";
		hec.heclib.dss.HecTimeSeries store = new hec.heclib.dss.HecTimeSeries();
		store.setDSSFileName(gages.getPath());
		assertEquals(0, store.write(flows));
		File group = new File(_location, "watershed/Illinois/shared/extract/Gages.xml");
		group.getParentFile().mkdirs();
		java.nio.file.Files.write(group.toPath(), ("<dataexchange-configuration>"
			+ "<datastore id=\"gages\" type=\"dssfile\" path=\"" + gages.getPath() + "\"/>"
			+ "<dataexchange-set id=\"Gages\" type=\"timeseries\" datastore-a=\"gages\" datastore-b=\"forecast-dss\"><mapping-set><mapping>"
			+ "<mapped-data class=\"Idss_timeseries\" datastore=\"gages\" id=\"/ILLINOIS/PEORIA/FLOW//1HOUR/OBS/\"/>"
			+ "<mapped-data class=\"Idss_timeseries\" datastore=\"forecast-dss\" id=\"/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/\"/>"
			+ "</mapping></mapping-set></dataexchange-set></dataexchange-configuration>").getBytes());

		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Extract Test");
			fillEmptyDates(d, "09Dec2026");
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Extract Test".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		File log = new File(forecast.getForecastDirectory(), "extract.log");
		waitFor("extract log", () -> log.isFile() && new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("EXTRACT"));
		hec2.rts.model.ForecastRunTimeWindow window = forecast.getRunTimeWindow();
		int from = Math.max(window.getExtractStartTime().value(), first.value());
		int expected = (window.getExtractEndTime().value() - from) / 60 + 1;
		hec.io.TimeSeriesContainer extracted = new hec.io.TimeSeriesContainer();
		hec.heclib.dss.HecTimeSeries read = new hec.heclib.dss.HecTimeSeries();
		read.setDSSFileName(new File(forecast.getForecastDirectory(), "forecast.dss").getPath());
		read.setPathname("/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/");
		read.setRetrieveAllTimes(true);
		assertEquals(0, read.read(extracted, true));
		assertEquals(expected, extracted.numberValues);
		assertEquals(1000 + (from - first.value()) / 60, extracted.values[0], 0);
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains(expected + " values"));

		JMenuItem reportItem = onEdt(() -> GuiDriver.find(frame.getJMenuBar(), JMenuItem.class, i -> i.getAction() instanceof hec2.rts.action.ExtractReportAction));
		SwingUtilities.invokeLater(reportItem::doClick);
		javax.swing.JTextArea report = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class,
			a -> SwingUtilities.getWindowAncestor(a) instanceof com.rma.editors.TextEditorDialog);
		assertTrue(report.getText(), report.getText().contains("/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/: " + expected + " values"));
	}

	/**
	 * A script run from the Script Editor extracts the group it names (DataExchangeRunner.extract)
	 * into the open forecast: the extract log tells of the group's run once more.
	 */
	@Test
	public void t9ebScriptExtractsTheNamedGroupIntoTheOpenForecast() throws Exception
	{
		File log = new File(((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getForecast().getForecastDirectory(), "extract.log");
		int before = new String(java.nio.file.Files.readAllBytes(log.toPath())).split("extract Gages ", -1).length;
		File done = new File(_tmp.getRoot(), "extracted.txt");
		GuiDriver.clickMenu("scriptEditorAction");
		hec2.rts.editors.RtsScriptEditor editor = waitFor("script editor", () -> RtsDataJobsTest.showing(hec2.rts.editors.RtsScriptEditor.class));
		GuiDriver.click(editor.getContentPane(), "New");
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> SwingUtilities.getWindowAncestor(f).getOwner() == editor);
		onEdt(() -> {
			name.setText("ExtractGages");
			return null;
		});
		GuiDriver.click(name, "OK");
		javax.swing.JTextArea text = waitFor("script panel", () -> GuiDriver.find(editor.getContentPane(), javax.swing.JTextArea.class, a -> a.isShowing()));
		onEdt(() -> {
			text.setText("from hec2.rts.dataexchange import DataExchangeRunner\nDataExchangeRunner().extract('Gages')\nopen(r'" + done + "', 'w').close()\n");
			return null;
		});
		GuiDriver.click(text, "Save/Run");
		waitFor("script run", done::isFile);
		onEdt(() -> {
			editor.dispose();
			return null;
		});
		assertEquals(before + 1, new String(java.nio.file.Files.readAllBytes(log.toPath())).split("extract Gages ", -1).length);
	}

	/**
	 * R11: a post group made in the Post Editor (New Post Group... on a results DSS file, Add Post
	 * Data Set... of its record) runs after the run's compute when Auto Run Post is checked: the
	 * forecast's values over the group's window (sim start to sim end) are posted to the results
	 * file, and the post log tells how many.
	 */
	@Test
	public void t9fComputedRunIsPostedToDss() throws Exception
	{
		String path = "/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/";
		File results = new File(_tmp.getRoot(), "results.dss");
		RtsDataJobsTest.writeSeries(results.getPath(), path, new hec.heclib.util.HecTime("01Nov2026", "0100").value(), 0, 0);
		newPostGroup("Results", results, path);
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = frame.getForecastTab().getForecast();
		hec.io.TimeSeriesContainer extracted = new hec.io.TimeSeriesContainer();
		hec.heclib.dss.HecTimeSeries read = new hec.heclib.dss.HecTimeSeries();
		read.setDSSFileName(new File(forecast.getForecastDirectory(), "forecast.dss").getPath());
		read.setPathname(path);
		read.setRetrieveAllTimes(true);
		assertEquals(0, read.read(extracted, true));

		AbstractButton compute = onEdt(() -> {
			frame.getForecastTab().getModelsPanel().setSelectedForecastRun(forecast.getForecastRuns().get(0));
			frame.getForecastTab().getModelsPanel().setAutoRunPost(true);
			return GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText()) && b.isShowing());
		});
		SwingUtilities.invokeLater(compute::doClick);
		File log = new File(forecast.getForecastDirectory(), "post.log");
		waitFor("post log", () -> log.isFile() && new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("/1HOUR/EXTRACT/: "));
		hec.io.TimeSeriesContainer posted = new hec.io.TimeSeriesContainer();
		read.setDSSFileName(results.getPath());
		assertEquals(0, read.read(posted, true));
		int start = forecast.getRunTimeWindow().getLookbackTime().value();
		int n = (int) java.util.Arrays.stream(extracted.times, 0, extracted.numberValues).filter(t -> t >= start).count();
		assertTrue(n > 0);
		assertEquals(extracted.times[extracted.numberValues - n], posted.times[posted.numberValues - n]);
		assertTrue(java.util.Arrays.equals(java.util.Arrays.copyOfRange(extracted.values, extracted.numberValues - n, extracted.numberValues),
			java.util.Arrays.copyOfRange(posted.values, posted.numberValues - n, posted.numberValues)));
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("/1HOUR/EXTRACT/: " + n + " values"));
	}

	/**
	 * Post Editor: New Post Group... (the DSS source) with that name and DSS file, then Add Post Data
	 * Set... of the file's one record; Apply saves the group in the watershed's post folder with
	 * the record on the pair's forecast-dss side. Gives the group's file.
	 */
	static File newPostGroup(String name, File dss, String path) throws Exception
	{
		javax.swing.JFrame editor = openEditor("editPostEditorAction");
		newGroup(editor, "New Post Group...", name, dss);
		pickGroup(editor, name);
		SwingUtilities.invokeLater(waitFor("Add Post Data Set", () -> GuiDriver.find(editor, AbstractButton.class, b -> "Add Post Data Set...".equals(b.getText()) && b.isShowing()))::doClick);
		javax.swing.JList<?> records = waitFor("record listed", () -> java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof hec2.rts.editors.extract.BrowseDSSWithDataEntry && w.isShowing())
			.map(w -> GuiDriver.find(w, javax.swing.JList.class, l -> l.getModel().getSize() == 1)).filter(l -> l != null).findFirst().orElse(null));
		onEdt(() -> {
			records.setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(records, "Add");
		GuiDriver.click(editor.getContentPane(), "Apply");
		File group = new File(Project.getCurrentProject().getProjectDirectory(), "shared/post/" + name + ".xml");
		String saved = waitFor("pair saved", () -> {
			String s = group.isFile() ? new String(java.nio.file.Files.readAllBytes(group.toPath())) : "";
			return s.contains("datastore=\"forecast-dss\" id=\"" + path.substring(0, path.indexOf("//") + 1)) ? s : null;
		});
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(records).dispose();
			editor.dispose();
			return null;
		});
		assertTrue(saved, saved.contains("type=\"dssfile\"") && saved.contains("path=\"" + dss.getPath() + "\""));
		return group;
	}

	/**
	 * R9: an ensemble run made in the run editor (members 1-3) is computed in a new forecast, member
	 * by member, into its run log; with members 1 and 3 picked to compute, only those run; the
	 * member picked for display is saved with the run.
	 */
	@Test
	public void t9gEnsembleRunIsComputed() throws Exception
	{
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New Ensemble".equals(b.getText()) && b.isShowing());
		onEdt(() -> {
			newRun.doClick();
			Window w = SwingUtilities.getWindowAncestor(newRun);
			GuiDriver.find(w, rma.swing.RmaJTextField.class, f -> f.isEditable()).setText("Ens B");
			GuiDriver.find(w, rma.swing.RmaJComboBox.class, c -> c.getItemCount() > 0).setSelectedIndex(0);
			GuiDriver.find(w, rma.swing.RmaJIntegerSetField.class, f -> true).setText("1-3");
			return null;
		});
		GuiDriver.click(newRun, "OK");
		waitFor("run saved", () -> new File(_location, "watershed/Illinois/cavi/Ens_B.frun").isFile());

		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Ensemble Test");
			fillEmptyDates(d, "09Dec2026");
			javax.swing.JTable runs = GuiDriver.find(d.getContentPane(), javax.swing.JTable.class,
				t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof com.rma.model.ManagerProxy);
			for (int r = 0; r < runs.getRowCount(); r++)
			{
				runs.setValueAt(Boolean.TRUE, r, 0);
			}
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Ensemble Test".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		waitFor("ensemble run", () -> forecast.getForecastRuns().stream().anyMatch(r -> r.isEnsembleRun()));
		Thread.sleep(2000);
		AbstractButton compute = onEdt(() -> {
			frame.getForecastTab().getModelsPanel().setSelectedForecastRun(forecast.getForecastRuns().stream().filter(r -> r.isEnsembleRun()).findFirst().get());
			frame.getForecastTab().getModelsPanel().setAutoRunPost(false);
			return GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText()) && b.isShowing());
		});
		SwingUtilities.invokeLater(compute::doClick);
		File log = new File(forecast.getForecastDirectory(), forecast.getForecastRuns().stream().filter(r -> r.isEnsembleRun()).findFirst().get().getLogFileName());
		String computed = waitFor("ensemble computed", () -> {
			String text = log.isFile() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "";
			return text.contains("Compute completion state") ? text : null;
		});
		assertTrue(computed, computed.contains("Compute completion state: Successful."));
		for (int member = 1; member <= 3; member++)
		{
			assertTrue(computed, computed.contains("Computing run: Ensemble run " + member + "."));
		}
		assertFalse(computed, computed.contains("Ensemble run 4."));

		AbstractButton select = onEdt(() -> GuiDriver.find(frame.getContentPane(), AbstractButton.class,
			b -> b.getAction() instanceof hec2.rts.action.SelectEnsembleComputeMemberAction));
		SwingUtilities.invokeLater(select::doClick);
		javax.swing.JList<?> members = GuiDriver.waitForDialogWith(javax.swing.JList.class,
			l -> SwingUtilities.getWindowAncestor(l) instanceof hec2.rts.editors.SelectEnsembleComputeMembersDlg);
		assertEquals(3, (int) onEdt(() -> members.getModel().getSize()));
		onEdt(() -> {
			members.setSelectedIndices(new int[] {0, 2});
			return null;
		});
		GuiDriver.click(members, "OK");
		waitFor("members picked", () -> !members.isShowing());
		assertTrue(log.delete());
		SwingUtilities.invokeLater(compute::doClick);
		String again = waitFor("members computed", () -> {
			String text = log.isFile() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "";
			return text.contains("Compute completion state") ? text : null;
		});
		assertTrue(again, again.contains("Computing run: Ensemble run 1.") && again.contains("Computing run: Ensemble run 3."));
		assertFalse(again, again.contains("Ensemble run 2."));
		// View Log shows the ensemble run's log in the tabbed log viewer
		AbstractButton view = onEdt(() -> GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "View Log".equals(b.getText())));
		SwingUtilities.invokeLater(view::doClick);
		javax.swing.JTextArea logShown = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class,
			a -> SwingUtilities.getWindowAncestor(a) instanceof com.rma.editors.TabbedTextEditorDialog);
		assertTrue(logShown.getText(), logShown.getText().contains("Computing run: Ensemble run 3."));
		// its Logs menu shows member 3's own compute log, which holds the compute's time window
		JDialog logs = (JDialog) SwingUtilities.getWindowAncestor(logShown);
		JMenuItem member = onEdt(() -> RtsDataJobsTest.findItem(logs.getJMenuBar().getMenu(0), "Member 3"));
		assertTrue(onEdt(member::isEnabled));
		SwingUtilities.invokeLater(member::doClick);
		javax.swing.JTextArea memberLog = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class, a -> a.isShowing() && a != logShown && SwingUtilities.getWindowAncestor(a) == logs);
		assertTrue(memberLog.getText(), memberLog.getText().contains("Forecast time: "));
		onEdt(() -> {
			logs.dispose();
			return null;
		});

		AbstractButton selectMember = onEdt(() -> GuiDriver.find(frame.getContentPane(), AbstractButton.class,
			b -> b.getAction() instanceof hec2.rts.action.SelectEnsembleMemberAction));
		SwingUtilities.invokeLater(selectMember::doClick);
		javax.swing.JList<?> shown = GuiDriver.waitForDialogWith(javax.swing.JList.class,
			l -> SwingUtilities.getWindowAncestor(l) instanceof hec2.rts.editors.SelectEnsembleRunDlg);
		onEdt(() -> {
			shown.setSelectedIndex(1);
			return null;
		});
		GuiDriver.click(shown, "OK");
		hec2.rts.model.EnsembleForecastRun ensemble = onEdt(() -> (hec2.rts.model.EnsembleForecastRun) frame.getForecastTab().getModelsPanel().getSelectedForecastRun());
		waitFor("member selected", () -> ensemble.getSelectedMember() == 2);
		assertTrue(new String(java.nio.file.Files.readAllBytes(ensemble.getFile().toPath())).contains("<SelectedMember>2</SelectedMember>"));
	}

	/**
	 * Display Run (a run's pop-up on the Forecast tab) on the run the forecast map does not show
	 * asks which map to use; on the map picked the run's glyph replaces the other's and the map's
	 * title names it. The run shown before, displayed on a New Map, comes with its stream alignment
	 * and icons; the Forecast tab's tree shows in bold the run of the map window activated.
	 */
	@Test
	public void t9gbDisplayRunShowsTheRunOnTheChosenMap() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		GuiDriver.clickMenu("forecastModuleAction");
		java.util.List<hec2.rts.model.ForecastRun> runs = frame.getForecastTab().getForecast().getForecastRuns();
		hec2.rts.map.RtsMapSchematic map = waitFor("the forecast map with a run", () -> {
			for (hec2.rts.map.RtsMapSchematic m : hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.FORECAST))
			{
				hec.map.MapGlyph g = m.getMapPanel().findGlyphOfClass(hec2.rts.map.ForecastRunGlyph.class.getName());
				if (g != null && g.getMap() instanceof hec2.rts.model.ForecastRun)
				{
					return m;
				}
			}
			return null;
		});
		String shown = onEdt(() -> ((hec2.rts.model.ForecastRun) map.getMapPanel().findGlyphOfClass(hec2.rts.map.ForecastRunGlyph.class.getName()).getMap()).getName());
		hec2.rts.model.ForecastRun other = runs.stream().filter(r -> !r.getName().equals(shown)).findFirst().get();
		JMenuItem display = displayRunItem(frame, other);
		// the first runs of the forecasts opened before were shown without asking for a map
		assertFalse(onEdt(() -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog && "Select Map".equals(((JDialog) w).getTitle()))));
		SwingUtilities.invokeLater(display::doClick);
		javax.swing.JRadioButton existing = GuiDriver.waitForDialogWith(javax.swing.JRadioButton.class,
			b -> "Existing Map".equals(b.getText()) && b.isSelected());
		onEdt(() -> {
			GuiDriver.find(SwingUtilities.getWindowAncestor(existing), javax.swing.JComboBox.class, c -> true).setSelectedItem(map);
			return null;
		});
		GuiDriver.click(existing, "OK");
		waitFor("the run on the map picked", () -> map.getMapPanel().findGlyphOfClass(hec2.rts.map.ForecastRunGlyph.class.getName()).getMap() == other);
		assertTrue(map.getTitle(), map.getTitle().endsWith(" - " + other.getName()));
		// Display Run on the run shown before, on a New Map: the run comes with its stream alignment and icons
		hec2.rts.model.ForecastRun first = runs.stream().filter(r -> r.getName().equals(shown)).findFirst().get();
		SwingUtilities.invokeLater(displayRunItem(frame, first)::doClick);
		javax.swing.JRadioButton newMap = GuiDriver.waitForDialogWith(javax.swing.JRadioButton.class, b -> "New Map".equals(b.getText()));
		onEdt(() -> {
			newMap.doClick();
			return null;
		});
		GuiDriver.click(newMap, "OK");
		hec.map.MapPanel panel = waitFor("the run on a new map", () -> {
			for (hec2.rts.map.RtsMapSchematic m : hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.FORECAST))
			{
				hec.map.MapGlyph g = m.getMapPanel().findGlyphOfClass(hec2.rts.map.ForecastRunGlyph.class.getName());
				if (m != map && g != null && g.getMap() == first)
				{
					return m.getMapPanel();
				}
			}
			return null;
		});
		assertTrue(onEdt(() -> panel.findGlyphOfClass(hec2.rts.map.RtsStreamAlignmentGlyph.class.getName()) != null
			&& panel.findGlyphOfClass(hec.iconlocationset.map.IconGlyph.class.getName()) != null));
		// the Forecast tab's tree shows in bold the run of the map window activated
		javax.swing.JInternalFrame second = (javax.swing.JInternalFrame) SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, panel);
		for (Object[] active : new Object[][] {{map, other, first}, {second, first, other}})
		{
			onEdt(() -> {
				((javax.swing.JInternalFrame) active[0]).setSelected(true);
				return null;
			});
			waitFor("the activated map's run in bold", () -> bold(frame, (hec2.rts.model.ForecastRun) active[1]) && !bold(frame, (hec2.rts.model.ForecastRun) active[2]));
		}
	}

	/** Whether the Forecast tab's tree draws the run in a bold font. */
	static boolean bold(RtsFrame frame, hec2.rts.model.ForecastRun run)
	{
		javax.swing.JTree tree = GuiDriver.find(frame.getForecastTab(), javax.swing.JTree.class, t -> t.isShowing());
		for (int r = 0; r < tree.getRowCount(); r++)
		{
			Object node = tree.getPathForRow(r).getLastPathComponent();
			if (node instanceof hec2.rts.ui.tree.ForecastRunTreeNode && ((hec2.rts.ui.tree.ForecastRunTreeNode) node).getForecastRun() == run)
			{
				java.awt.Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, r, false);
				return (c instanceof javax.swing.JLabel ? c : GuiDriver.find((java.awt.Container) c, javax.swing.JLabel.class, l -> true)).getFont().isBold();
			}
		}
		return false;
	}

	/** Right-clicks the run in the Forecast tab's tree and gives the pop-up menu's Display Run item. */
	static JMenuItem displayRunItem(RtsFrame frame, hec2.rts.model.ForecastRun run) throws Exception
	{
		javax.swing.JTree tree = onEdt(() -> GuiDriver.find(frame.getForecastTab(), javax.swing.JTree.class, t -> t.isShowing()));
		onEdt(() -> {
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				if (tree.getPathForRow(r).getLastPathComponent() instanceof hec2.rts.ui.tree.ForecastRunTreeNode
					&& ((hec2.rts.ui.tree.ForecastRunTreeNode) tree.getPathForRow(r).getLastPathComponent()).getForecastRun() == run)
				{
					java.awt.Rectangle b = tree.getRowBounds(r);
					java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						java.awt.event.InputEvent.BUTTON3_DOWN_MASK, b.x + 5, b.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
					tree.setSelectionRow(r);
					for (java.awt.event.MouseListener l : tree.getMouseListeners())
					{
						l.mousePressed(e);
					}
				}
			}
			return null;
		});
		return waitFor("pop-up menu", () -> {
			javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length == 0 ? null : GuiDriver.find((javax.swing.JPopupMenu) path[0], JMenuItem.class, i -> "Display Run".equals(i.getText()));
		});
	}

	/**
	 * The Forecast tab's run that is not the active one, picked in the models tree, shows the Set
	 * Run Active button among its actions; the button makes the run the active one (bold) and goes.
	 */
	@Test
	public void t9gcSetRunActiveButtonMakesThePickedRunActive() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		javax.swing.JTree tree = onEdt(() -> GuiDriver.find(frame.getForecastTab(), javax.swing.JTree.class, t -> t.isShowing()));
		hec2.rts.model.ForecastRun run = onEdt(() -> {
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				Object node = tree.getPathForRow(r).getLastPathComponent();
				if (node instanceof hec2.rts.ui.tree.ForecastRunTreeNode && !((hec2.rts.ui.tree.ForecastRunTreeNode) node).isActive())
				{
					tree.setSelectionRow(r);
					return ((hec2.rts.ui.tree.ForecastRunTreeNode) node).getForecastRun();
				}
			}
			return null;
		});
		assertNotNull(run);
		AbstractButton setActive = waitFor("Set Run Active button", () -> GuiDriver.find(frame.getForecastTab(), AbstractButton.class,
			b -> "Set Run Active".equals(b.getText()) && b.isShowing()));
		SwingUtilities.invokeLater(setActive::doClick);
		waitFor("the run active, in bold", () -> bold(frame, run) && frame.getForecastTab().getModelsPanel().getSelectedForecastRun() == run
			&& GuiDriver.find(frame.getForecastTab(), AbstractButton.class, b -> "Set Run Active".equals(b.getText()) && b.isShowing()) == null);
	}

	/**
	 * R3 through the ResSim plug-in: the alternatives of the watershed's ResSim folder, listed by
	 * the plug-in's server, get their keys in the Model Alternative Keys editor; the keys are
	 * saved with the watershed and read back.
	 */
	@Test
	public void t9hModelAltKeysAreEditedSavedAndReread() throws Exception
	{
		File rss = new File(_location, "watershed/Illinois/rss");
		rss.mkdirs();
		java.nio.file.Files.writeString(new File(rss, "Dam.ralt").toPath(),
			"RssAlt Name=Dam Ops\nRssAlt Description=summer pool\nRssAlt Input=Peoria,Flow-In,/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/\nRssAlt Input=Peoria,Stage\nRssAlt Output=Peoria,Flow-Out\n");
		java.nio.file.Files.writeString(new File(rss, "Low.ralt").toPath(), "RssAlt Name=Low Pool\nRssAlt Output=Kingston,Flow\n");
		GuiDriver.clickMenu("modelAltKeyEditorAction");
		hec2.rts.editors.ModelAltKeyPanel panel = GuiDriver.waitForDialogWith(hec2.rts.editors.ModelAltKeyPanel.class);
		rma.swing.RmaJTable keys = waitFor("alternatives listed", () -> GuiDriver.find(panel, rma.swing.RmaJTable.class, t -> t.getRowCount() == 2));
		onEdt(() -> {
			keys.setValueAt("DM", 0, 0);
			keys.setValueAt("LP", 1, 0);
			return null;
		});
		GuiDriver.click(panel, "OK");
		File file = new File(_location, "watershed/Illinois/cavi/modelAltKeys.xml");
		waitFor("keys saved", () -> file.isFile() && new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("Low Pool"));
		hec2.rts.model.ModelAltKeyMgr reread = new hec2.rts.model.ModelAltKeyMgr();
		reread.setFile(new com.rma.io.RmaFile(file.getPath()));
		assertTrue(reread.readData());
		assertEquals("DM", reread.getKeyFor("ResSim", "Dam Ops"));
		assertEquals("LP", reread.getKeyFor("ResSim", "Low Pool"));
		// opened again, the rows with a stored key are locked
		GuiDriver.clickMenu("modelAltKeyEditorAction");
		hec2.rts.editors.ModelAltKeyPanel again = GuiDriver.waitForDialogWith(hec2.rts.editors.ModelAltKeyPanel.class);
		rma.swing.RmaJTable stored = waitFor("alternatives listed", () -> GuiDriver.find(again, rma.swing.RmaJTable.class, t -> t.getRowCount() == 2));
		assertEquals("DM false LP false", onEdt(() -> stored.getValueAt(0, 0) + " " + stored.isCellEditable(0, 0) + " " + stored.getValueAt(1, 0) + " " + stored.isCellEditable(1, 0)));
		GuiDriver.click(again, "Cancel");
	}

	/**
	 * The ResSim node selected in the Watershed tab lists the alternatives in the content tree; the
	 * Models folder lists each alternative once, under ResSim, however often the node is selected, and
	 * Save writes none of them (they are transitory); a double-click on one shows it, and only it, on a map.
	 */
	@Test
	public void t9haResSimAlternativeIsDoubleClickedInTheContentTree() throws Exception
	{
		javax.swing.JTree tree = Browser.getBrowserFrame().getProjectTree();
		com.rma.ui.ContentTree contents = onEdt(() -> GuiDriver.find(Browser.getBrowserFrame(), com.rma.ui.ContentTree.class, t -> t.isShowing()));
		java.awt.Rectangle row = null;
		for (String node : new String[] {"ResSim", "Models", "ResSim", "Models", "ResSim"})
		{
			onEdt(() -> {
				for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
				{
					Object n = e.nextElement();
					if ((n instanceof hec2.rts.ui.ModelContainerNode || n instanceof hec2.rts.ui.PluginNode) && node.equals(n.toString()))
					{
						tree.setSelectionPath(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) n).getPath()));
					}
				}
				return null;
			});
			row = waitFor(node + " shown", () -> {
				for (int r = 0; r < contents.getRowCount(); r++)
				{
					if (contents.getPathForRow(r).getLastPathComponent().toString().startsWith("Low Pool"))
					{
						return "ResSim".equals(node) ? contents.getRowBounds(r) : null;
					}
				}
				return "ResSim".equals(node) ? null : new java.awt.Rectangle();
			});
		}
		// the alternatives are listed once, under ResSim in the Models folder
		assertEquals("[ResSim/Dam Ops, ResSim/Low Pool]", waitFor("alternatives in the Models folder", () -> {
			java.util.List<String> listed = new java.util.ArrayList<>();
			for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
			{
				Object n = e.nextElement();
				if (!(n instanceof hec2.rts.ui.PluginNode) && java.util.Arrays.stream(((javax.swing.tree.DefaultMutableTreeNode) n).getPath()).anyMatch(a -> a != n && a instanceof hec2.rts.ui.ModelContainerNode))
				{
					listed.add(((javax.swing.tree.TreeNode) n).getParent() + "/" + (n instanceof hec2.plugin.ui.ModelAltContentNode ? ((hec2.plugin.ui.ModelAltContentNode) n).getModelAlternative().getName() : n));
				}
			}
			java.util.Collections.sort(listed);
			return listed.size() > 1 ? listed.toString() : null;
		}));
		File saved = new File(_location, "watershed/Illinois/Illinois.wtrshd");
		long before = saved.lastModified();
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> saved.lastModified() != before && java.nio.file.Files.readString(saved.toPath()).contains("ModelAlternative Key Manager"));
		assertFalse(java.nio.file.Files.readString(saved.toPath()).contains("ModelAlternativeManager"));
		hec2.client.SharedJobsWatTest.mouse(contents, row.x + 5, row.y + 5, 1, 2);
		hec.map.MapPanel map = waitFor("Low Pool shown on the map", () -> {
			for (Object m : _watershed.getManagerListForType(hec2.rts.plugin.model.ModelAlternativeManager.class))
			{
				hec.map.MapPanel p = Browser.getBrowserFrame().getMapPanel();
				if (p != null && "Low Pool".equals(((hec2.rts.plugin.model.ModelAlternativeManager) m).getModelAlternative().getName()) && p.findGlyphForMapObject(m) != null)
				{
					return p;
				}
			}
			return null;
		});
		for (Object m : _watershed.getManagerListForType(hec2.rts.plugin.model.ModelAlternativeManager.class))
		{
			assertEquals(m.toString(), "Low Pool".equals(((hec2.rts.plugin.model.ModelAlternativeManager) m).getModelAlternative().getName()), onEdt(() -> map.findGlyphForMapObject(m) != null));
		}
	}

	/** R5: a forecast run made in the run editor holds the ResSim alternative picked by its key; saved, it reads back with it. */
	@Test
	public void t9iForecastRunHoldsTheResSimAlternative() throws Exception
	{
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New".equals(b.getText()) && b.isShowing());
		onEdt(() -> {
			newRun.doClick();
			Window w = SwingUtilities.getWindowAncestor(newRun);
			GuiDriver.find(w, rma.swing.RmaJTextField.class, f -> f.isEditable()).setText("Res Run");
			return null;
		});
		rma.swing.RmaJComboBox<?> alts = waitFor("ResSim alternatives", () -> GuiDriver.find(SwingUtilities.getWindowAncestor(newRun), rma.swing.RmaJComboBox.class,
			c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof hec2.rts.editors.ModelAltKeyContainer));
		onEdt(() -> {
			for (int i = 0; i < alts.getItemCount(); i++)
			{
				if ("DM:Dam Ops".equals(String.valueOf(alts.getItemAt(i))))
				{
					alts.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(newRun, "OK");
		File file = new File(_location, "watershed/Illinois/cavi/Res_Run.frun");
		waitFor("run saved", () -> file.isFile() && new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("Dam Ops"));
		hec2.rts.model.ForecastRun reread = new hec2.rts.model.ForecastRun();
		reread.setProject(_watershed);
		reread.setFile(new com.rma.io.RmaFile(file.getPath()));
		assertTrue(reread.readData());
		java.util.List<hec2.plugin.model.ModelAlternative> held = reread.getModelAlternatives("ResSim");
		assertEquals(1, held.size());
		assertEquals("Dam Ops", held.get(0).getName());
	}

	/**
	 * R8: a new forecast holding the ResSim run gets the alternative's file (copied by the
	 * plug-in); the run's compute reaches ResSim through the plug-in's server, which writes the
	 * alternative into the run's folder, and the run log says so. Closed, the computed forecast
	 * does not offer its unedited alternatives to Save to Base.
	 */
	@Test
	public void t9jResSimRunIsComputedThroughThePlugin() throws Exception
	{
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Reservoir Test");
			fillEmptyDates(d, "09Dec2026");
			javax.swing.JTable runs = GuiDriver.find(d.getContentPane(), javax.swing.JTable.class,
				t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof com.rma.model.ManagerProxy);
			for (int r = 0; r < runs.getRowCount(); r++)
			{
				runs.setValueAt("Res Run".equals(((com.rma.model.ManagerProxy) runs.getValueAt(r, 1)).getName()), r, 0);
			}
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Reservoir Test".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		long opened = System.currentTimeMillis();
		File copied = new File(forecast.getForecastDirectory(), "rss/Dam.ralt");
		waitFor("alternative copied into the forecast", copied::isFile);
		Thread.sleep(2000);
		// computed later than 3 s after the forecast opened, when closing looks for edited model files
		waitFor("3 s open", () -> System.currentTimeMillis() > opened + 3500);
		hec2.rts.model.ForecastRun run = forecast.getForecastRuns().stream().filter(r -> "Res Run".equals(r.getName())).findFirst().get();
		AbstractButton compute = onEdt(() -> {
			frame.getForecastTab().getModelsPanel().setSelectedForecastRun(run);
			frame.getForecastTab().getModelsPanel().setAutoRunPost(false);
			return GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText()) && b.isShowing());
		});
		SwingUtilities.invokeLater(compute::doClick);
		File log = new File(forecast.getForecastDirectory(), run.getKey() + ".log");
		String computed = waitFor("compute complete", () -> {
			String text = log.isFile() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "";
			return text.contains("Compute Complete") ? text : null;
		});
		assertTrue(computed, computed.contains("Computing ResSim alternative Dam Ops"));
		String fpart = run.getFPart(run.getModelAlternatives("ResSim").get(0));
		assertTrue(computed, new File(forecast.getForecastDirectory(), fpart + "/Dam.out").isFile());
		assertEquals(forecast.getName(), reopenForecast(frame, forecast.getName()).getName());
	}

	/** R5: a click on a run's check box in the Forecast tab's models tree ticks the run, and the forecast is changed. */
	@Test
	public void t9jaRunIsTickedByItsCheckBoxInTheForecastTab() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.ForecastRun run = frame.getForecastTab().getForecast().getForecastRuns().get(0);
		clickRunBox(frame, run);
		assertTrue(frame.getForecastTab().isModified());
	}

	/** A click on the check box of the Forecast tab's first run, once its tick has changed. */
	static void clickRunBox(RtsFrame frame, hec2.rts.model.ForecastRun run) throws Exception
	{
		boolean was = run.isSelected();
		javax.swing.JTree tree = onEdt(() -> GuiDriver.find(frame.getForecastTab(), hec2.rts.ui.ForecastTree.class, t -> true));
		java.awt.Rectangle row = onEdt(() -> tree.getRowBounds(0));
		hec2.client.SharedJobsWatTest.mouse(tree, row.x + 5, row.y + row.height / 2, 1, 1);
		waitFor("run ticked", () -> run.isSelected() != was);
	}

	/**
	 * R12: the forecast's ResSim alternative, changed in the forecast, is saved to the base
	 * watershed (Save to Base); the base's, changed again, replaces the forecast's (Replace from
	 * Base). The plug-in copies the alternative's file each way.
	 */
	@Test
	public void t9kSaveToBaseAndReplaceFromBaseCopyTheAlternative() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = frame.getForecastTab().getForecast();
		File inForecast = new File(forecast.getForecastDirectory(), "rss/Dam.ralt");
		File inBase = new File(_location, "watershed/Illinois/rss/Dam.ralt");
		java.nio.file.Files.writeString(inForecast.toPath(), java.nio.file.Files.readString(inForecast.toPath()) + "RssAlt Note=pool raised in the forecast\n");
		copyBetweenBaseAndForecast(hec2.rts.action.SaveToBaseAction.class, "Save Items", null);
		waitFor("saved to base", () -> java.nio.file.Files.readString(inBase.toPath()).contains("pool raised in the forecast"));

		java.nio.file.Files.writeString(inBase.toPath(), java.nio.file.Files.readString(inBase.toPath()) + "RssAlt Note=base corrected\n");
		copyBetweenBaseAndForecast(hec2.rts.action.ReplaceFromBaseAction.class, "Replace Items", null);
		waitFor("replaced from base", () -> java.nio.file.Files.readString(inForecast.toPath()).contains("base corrected"));

		// in networked mode (as CAVI starts RTS) with a server, Copy to Server also uploads the files and keeps the comment typed as the server's revision
		File server = _tmp.newFolder("r12server");
		System.setProperty("ServerSuite.CWMS_HOME", server.getPath());
		hec2.rts.lang.CanNetworkCheck.setNetworkable(true);
		try
		{
			copyBetweenBaseAndForecast(hec2.rts.action.SaveToBaseAction.class, "Save Items", "Raised the pool");
			File onServer = new File(server, "watershed/Illinois/rss");
			waitFor("copied to server", () -> new File(onServer, "Dam.ralt").isFile()
				&& java.nio.file.Files.readString(new File(onServer, "Dam.ralt").toPath()).contains("base corrected"));
			File kept = new File(_location, "watershed/Illinois/rss/.block.revision");
			waitFor("revision kept", () -> kept.isFile() && java.nio.file.Files.readString(kept.toPath()).contains("Raised the pool"));
			hec2.rts.editors.sync.Revision revision = hec2.rts.util.sync.RevisionUtilities.getLatestServerRevision(onServer.getPath());
			assertEquals(1, revision.getRevision());
			assertTrue(revision.getDescription(), revision.getDescription().startsWith("Raised the pool"));
		}
		finally
		{
			System.clearProperty("ServerSuite.CWMS_HOME");
		}
	}

	/** Runs the Forecast tab's run action of that class on the selected run, ticks the ResSim row and clicks the button. */
	static void copyBetweenBaseAndForecast(Class<?> action, String button, String comment) throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		javax.swing.Action a = onEdt(() -> frame.getForecastTab().getModelsPanel().getForecastRunActions().stream().filter(action::isInstance).findFirst().get());
		SwingUtilities.invokeLater(() -> a.actionPerformed(new java.awt.event.ActionEvent(frame, 0, "")));
		rma.swing.RmaJTable table = GuiDriver.waitForDialogWith(rma.swing.RmaJTable.class,
			t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.CopyModelAltDataDialog && t.getRowCount() > 0);
		onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
			{
				if ("ResSim".equals(table.getValueAt(r, 1)))
				{
					table.editCellAt(r, 0);
					((AbstractButton) table.getEditorComponent()).doClick();
				}
			}
			return null;
		});
		if (comment != null)
		{
			onEdt(() -> {
				GuiDriver.find(SwingUtilities.getWindowAncestor(table), javax.swing.JCheckBox.class, c -> "Copy to Server".equals(c.getText())).doClick();
				return null;
			});
		}
		GuiDriver.click(table, button);
		if (comment != null)
		{
			javax.swing.JTextArea text = GuiDriver.waitForDialogWith(javax.swing.JTextArea.class, t -> SwingUtilities.getWindowAncestor(t) instanceof rma.swing.TextEditDlg);
			onEdt(() -> {
				text.setText(comment);
				return null;
			});
			GuiDriver.click(text, "OK");
		}
		waitFor("copied", () -> !table.isShowing());
	}

	/**
	 * R7: Forecast > Model Linking on the forecast's ResSim run lists the alternative's inputs (from
	 * the plug-in) with the DSS record each is linked to, drawn by the location renderers; the
	 * input's link to its DSS record (Extract Option) is saved with the forecast and read back.
	 */
	@Test
	public void t9lModelLinkingLinksTheResSimInputsToTheirDssRecords() throws Exception
	{
		org.jdesktop.swingx.JXTreeTable table = modelLinkingTable("forecastModelLinkingEditorAction", null);
		Window editor = SwingUtilities.getWindowAncestor(table);
		String shown = onEdt(() -> {
			assertEquals("Flow-In", table.getValueAt(0, 1));
			table.setValueAt(table.getValueAt(0, 2), 0, 2);
			java.awt.Component cell = table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3);
			@SuppressWarnings({"unchecked", "rawtypes"}) javax.swing.JComboBox<Object> combo = (javax.swing.JComboBox) cell;
			return ((javax.swing.JLabel) combo.getRenderer().getListCellRendererComponent(new javax.swing.JList<Object>(), combo.getSelectedItem(), 0, false, false)).getText();
		});
		assertEquals("/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/", shown);
		// a double click on the input shows its properties
		onEdt(() -> {
			java.awt.Rectangle cell = table.getCellRect(0, 1, true);
			for (java.awt.event.MouseListener l : table.getMouseListeners())
			{
				l.mouseClicked(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false));
			}
			return null;
		});
		javax.swing.JTable properties = waitFor("properties", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec2.rts.editors.modellinking.DataLocationPropertiesDialog && w.isShowing())
				{
					return GuiDriver.find(w, javax.swing.JTable.class, t -> true);
				}
			}
			return null;
		});
		assertEquals("Flow-In", onEdt(() -> properties.getValueAt(2, 1)));
		assertEquals("Dam Ops", onEdt(() -> String.valueOf(properties.getValueAt(0, 1))));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(properties).dispose();
			return null;
		});
		GuiDriver.click(table, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		hec2.rts.model.Forecast forecast = ((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getForecast();
		File linkages = new File(forecast.getForecastDirectory(), "cavi/modelLinking/Res_Run.linkages");
		String saved = waitFor("linkages saved", () -> linkages.isFile() ? new String(java.nio.file.Files.readAllBytes(linkages.toPath())) : null);
		assertTrue(saved, saved.contains("DssPath=\"/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/\" ComputeType=\"Computed\" LocationType=\"TIME_SERIES\" Model=\"Extract Option\" Parameter=\"Flow-In\""));
	}

	/**
	 * R10: a skip rule on the ResSim alternative of an ensemble run (IF 1 <= 1, edited in the
	 * logical expression panel, SKIP Dam Ops) made in the Skip Rules Editor is saved with the run
	 * and read back; the run's compute skips the alternative.
	 */
	@Test
	public void t9mSkipRuleIsSavedRereadAndApplied() throws Exception
	{
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New Ensemble".equals(b.getText()) && b.isShowing());
		onEdt(() -> {
			newRun.doClick();
			Window w = SwingUtilities.getWindowAncestor(newRun);
			GuiDriver.find(w, rma.swing.RmaJTextField.class, f -> f.isEditable()).setText("Ens R");
			GuiDriver.find(w, rma.swing.RmaJIntegerSetField.class, f -> true).setText("1-2");
			return null;
		});
		rma.swing.RmaJComboBox<?> alts = waitFor("ResSim alternatives", () -> GuiDriver.find(SwingUtilities.getWindowAncestor(newRun), rma.swing.RmaJComboBox.class,
			c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof hec2.rts.editors.ModelAltKeyContainer));
		onEdt(() -> {
			for (int i = 0; i < alts.getItemCount(); i++)
			{
				if ("DM:Dam Ops".equals(String.valueOf(alts.getItemAt(i))))
				{
					alts.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(newRun, "OK");
		waitFor("run saved", () -> new File(_location, "watershed/Illinois/cavi/Ens_R.frun").isFile());

		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Skip Test");
			fillEmptyDates(d, "09Dec2026");
			javax.swing.JTable runs = GuiDriver.find(d.getContentPane(), javax.swing.JTable.class,
				t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof com.rma.model.ManagerProxy);
			for (int r = 0; r < runs.getRowCount(); r++)
			{
				runs.setValueAt("Ens R".equals(((com.rma.model.ManagerProxy) runs.getValueAt(r, 1)).getName()), r, 0);
			}
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Skip Test".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		waitFor("ensemble run", () -> forecast.getForecastRuns().stream().anyMatch(r -> "Ens R".equals(r.getName())));
		Thread.sleep(2000);
		hec2.rts.model.ForecastRun run = forecast.getForecastRuns().stream().filter(r -> "Ens R".equals(r.getName())).findFirst().get();
		onEdt(() -> {
			frame.getForecastTab().getModelsPanel().setSelectedForecastRun(run);
			frame.getForecastTab().getModelsPanel().setAutoRunPost(false);
			return null;
		});
		// the editor's action (the Forecast tab makes it; no menu holds it)
		javax.swing.Action edit = com.rma.client.BrowserAction.findAction("", "skipRulesEditor");
		SwingUtilities.invokeLater(() -> edit.actionPerformed(new java.awt.event.ActionEvent(frame, 0, "")));
		rma.swing.RmaJTable rules = GuiDriver.waitForDialogWith(rma.swing.RmaJTable.class,
			t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.skiprules.editors.SkipRulesEditor && t.getRowCount() > 0);
		Window w = SwingUtilities.getWindowAncestor(rules);
		onEdt(() -> {
			rules.setRowSelectionInterval(0, 0);
			hec2.rts.skiprules.editors.LogicalExpressionPanel p = GuiDriver.find(w, hec2.rts.skiprules.editors.LogicalExpressionPanel.class, x -> true);
			java.util.List<rma.swing.RmaJTextField> f = new java.util.ArrayList<>();
			GuiDriver.find(p, rma.swing.RmaJTextField.class, x -> !f.add(x));
			f.get(0).setText("1");
			GuiDriver.find(p, javax.swing.JComboBox.class, x -> true).setSelectedItem("<=");
			f.get(1).setText("1");
			return null;
		});
		GuiDriver.click(rules, "Save");
		waitFor("condition saved", () -> "1<=1".equals(rules.getValueAt(0, 2)));
		onEdt(() -> {
			rules.setRowSelectionInterval(1, 1);
			return null;
		});
		GuiDriver.click(rules, "Skip");
		waitFor("skip added", () -> "SKIP".equals(rules.getValueAt(1, 1)));
		onEdt(() -> {
			rules.setRowSelectionInterval(0, 0);
			rules.setRowSelectionInterval(1, 1);
			rma.swing.RmaJTable models = GuiDriver.find(GuiDriver.find(w, hec2.rts.skiprules.editors.SkipModelsPanel.class, x -> true), rma.swing.RmaJTable.class, x -> true);
			models.editCellAt(0, 0);
			((AbstractButton) models.getEditorComponent()).doClick();
			return null;
		});
		GuiDriver.click(rules, "Save");
		waitFor("models to skip saved", () -> "ResSim:Dam Ops".equals(rules.getValueAt(1, 2)));
		GuiDriver.click(rules, "OK");
		waitFor("editor closed", () -> !w.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		File file = new File(forecast.getForecastDirectory(), "cavi/Ens_R.frun");
		waitFor("rules saved", () -> new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("Heading=\"SKIP\" Text=\"ResSim:Dam Ops\""));
		hec2.rts.model.ForecastRun reread = new hec2.rts.model.EnsembleForecastRun();
		reread.setProject(_watershed);
		reread.setFile(new com.rma.io.RmaFile(file.getPath()));
		assertTrue(reread.readData());
		assertEquals("1<=1", reread.getSkipRulesFor(reread.getModelAlternatives("ResSim").get(0)).get(0).getText());
		Thread.sleep(2000);

		AbstractButton compute = waitFor("compute button", () -> GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText()) && b.isShowing()));
		SwingUtilities.invokeLater(compute::doClick);
		File log = new File(forecast.getForecastDirectory(), run.getKey() + ".log");
		String computed = waitFor("ensemble computed", () -> {
			String text = log.isFile() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "";
			return text.contains("Compute completion state") ? text : null;
		});
		assertTrue(computed, computed.contains("Skip rules model: ResSim:Dam Ops"));
		assertFalse(computed, computed.contains("Computing ResSim alternative"));
		// the watershed's save (its forecast list) done before the next job reads it
		Thread.sleep(2000);
	}

	/**
	 * R8/R10: an ensemble run whose ResSim alternative is not skipped (Ens R in a new forecast:
	 * the skip rule of t9m is the other forecast's) computes it in every member's folder.
	 */
	@Test
	public void t9mbEnsembleMembersComputeTheirResSimAlternative() throws Exception
	{
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Members Compute");
			fillEmptyDates(d, "11Dec2026");
			javax.swing.JTable runs = GuiDriver.find(d.getContentPane(), javax.swing.JTable.class,
				t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof com.rma.model.ManagerProxy);
			for (int r = 0; r < runs.getRowCount(); r++)
			{
				runs.setValueAt("Ens R".equals(((com.rma.model.ManagerProxy) runs.getValueAt(r, 1)).getName()), r, 0);
			}
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Members Compute".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		hec2.rts.model.ForecastRun run = waitFor("ensemble run", () -> forecast.getForecastRuns().stream().filter(r -> "Ens R".equals(r.getName())).findFirst().orElse(null));
		waitFor("run selected", () -> {
			frame.getForecastTab().getModelsPanel().setSelectedForecastRun(run);
			frame.getForecastTab().getModelsPanel().setAutoRunPost(false);
			return frame.getForecastTab().getModelsPanel().getSelectedForecastRun() == run;
		});
		AbstractButton compute = waitFor("compute button", () -> GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText()) && b.isShowing()));
		SwingUtilities.invokeLater(compute::doClick);
		File log = new File(forecast.getForecastDirectory(), run.getLogFileName());
		String computed = waitFor("ensemble computed", () -> {
			String text = log.isFile() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "";
			return text.contains("Compute completion state") ? text : null;
		});
		assertTrue(computed, computed.contains("Compute completion state: Successful."));
		String fpart = run.getFPart(run.getModelAlternatives("ResSim").get(0));
		for (int member = 1; member <= 2; member++)
		{
			File output = new File(forecast.getForecastDirectory(), hec2.rts.compute.EnsembleCompute.ENSEMBLE_DIR + "/" + member + "/" + fpart + "/Dam.out");
			assertTrue(output.getPath(), output.isFile());
		}
		// the watershed's save (its forecast list) done before the next job reads it
		Thread.sleep(2000);
	}

	/**
	 * R10 in the Forecast Run Editor (its Skip Rules tab, shown with -DHasSkipRulesPanel=true): a
	 * rule typed on the ensemble run's alternative (IF 3 > 4), saved in the tab and OK'd, is
	 * written to the run's file.
	 */
	@Test
	public void t9nRunEditorSkipRuleIsSaved() throws Exception
	{
		System.setProperty("HasSkipRulesPanel", "true");
		try
		{
			GuiDriver.clickMenu("forecastRunEditorAction");
			rma.swing.RmaJTable runs = GuiDriver.waitForDialogWith(rma.swing.RmaJTable.class, t -> t.isShowing()
				&& GuiDriver.find(SwingUtilities.getWindowAncestor(t), hec2.rts.skiprules.editors.SkipRulesPanel.class, p -> true) != null && t.getRowCount() > 0);
			Window w = SwingUtilities.getWindowAncestor(runs);
			onEdt(() -> {
				for (int r = 0; r < runs.getRowCount(); r++)
				{
					if ("Ens R".equals(String.valueOf(runs.getValueAt(r, 0))))
					{
						runs.setRowSelectionInterval(r, r);
					}
				}
				javax.swing.JTabbedPane tabs = GuiDriver.find(w, javax.swing.JTabbedPane.class, t -> t.getTabCount() == 2);
				tabs.setSelectedIndex(1);
				return null;
			});
			hec2.rts.skiprules.editors.SkipRulesPanel tab = onEdt(() -> GuiDriver.find(w, hec2.rts.skiprules.editors.SkipRulesPanel.class, p -> true));
			rma.swing.RmaJTable rules = waitFor("rules", () -> GuiDriver.find(tab, rma.swing.RmaJTable.class, t -> t.getRowCount() > 0));
			onEdt(() -> {
				rules.setRowSelectionInterval(0, 0);
				hec2.rts.skiprules.editors.LogicalExpressionPanel p = GuiDriver.find(tab, hec2.rts.skiprules.editors.LogicalExpressionPanel.class, x -> true);
				java.util.List<rma.swing.RmaJTextField> f = new java.util.ArrayList<>();
				GuiDriver.find(p, rma.swing.RmaJTextField.class, x -> !f.add(x));
				f.get(0).setText("3");
				GuiDriver.find(p, javax.swing.JComboBox.class, x -> true).setSelectedItem(">");
				f.get(1).setText("4");
				GuiDriver.find(tab, AbstractButton.class, b -> "Save".equals(b.getText())).doClick();
				return null;
			});
			GuiDriver.click(runs, "OK");
			File file = new File(_location, "watershed/Illinois/cavi/Ens_R.frun");
			waitFor("rule saved", () -> new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("Heading=\"IF\" Text=\"3&gt;4\""));
		}
		finally
		{
			System.clearProperty("HasSkipRulesPanel");
		}
	}

	/** Runs a program's main in its own JVM; gives what it printed, after checking it ended with 0. */
	static String run(String program, String... args) throws Exception
	{
		java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.awt.headless=true", "-Duser.home=" + _tmp.getRoot(), "-Dlogfile.directory=" + System.getProperty("logfile.directory"), "-cp", System.getProperty("java.class.path"), program));
		cmd.addAll(java.util.Arrays.asList(args));
		File log = _tmp.newFile();
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS));
		String printed = new String(java.nio.file.Files.readAllBytes(log.toPath()));
		assertEquals(printed, 0, p.exitValue());
		return printed;
	}

	static AbstractButton showingButton(String text)
	{
		for (Window w : Window.getWindows())
		{
			AbstractButton b = w instanceof JDialog && w.isShowing() ? GuiDriver.find(w, AbstractButton.class, x -> text.equals(x.getText())) : null;
			if (b != null)
			{
				return b;
			}
		}
		return null;
	}

	/** Clicks the button in the start-up dialog, not in the other-copies question. */
	public static void clickInStartDialog(String text) throws Exception
	{
		AbstractButton b = GuiDriver.waitForDialogWith(AbstractButton.class, x -> text.equals(x.getText())
			&& !String.valueOf(((JDialog) SwingUtilities.getWindowAncestor(x)).getTitle()).startsWith("Copies running"));
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * R2: File > Close and File > Open of the watershed with its tab selected: its tree shows the
	 * watershed's folders from its model and its map window shows.
	 */
	@Test
	public void t9xWatershedClosedAndOpenedAgainShowsItsTreeAndMap() throws Exception
	{
		GuiDriver.clickMenu("setupModuleAction");
		closeAndOpenTheWatershed();
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		waitFor("watershed map", () -> frame.getTabbedPane().getSelectedComponent() == frame.getProjectTab()
			&& hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.WATERSHED).stream().anyMatch(Component::isShowing));
		String[] shown = onEdt(() -> {
			javax.swing.JTree tree = frame.getProjectTree();
			javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
			StringBuilder model = new StringBuilder();
			StringBuilder rows = new StringBuilder();
			for (int i = 0; i < root.getChildCount(); i++)
			{
				model.append(root.getChildAt(i)).append(';');
			}
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				rows.append(tree.getPathForRow(r).getPathCount() == 2 ? tree.getPathForRow(r).getLastPathComponent() + ";" : "");
			}
			return new String[] {model.toString(), rows.toString()};
		});
		assertTrue(shown[0], shown[0].contains("Forecast Runs"));
		assertEquals(shown[0], shown[1]);
	}

	/** File > Close (not saving) and File > Open of the watershed. */
	static void closeAndOpenTheWatershed() throws Exception
	{
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("watershed closed", () -> {
			AbstractButton no = showingButton("No");
			if (no != null)
			{
				no.doClick();
			}
			return Project.getCurrentProject().isNoProject();
		});
		GuiDriver.clickMenu("openProjectAction");
		hec2.client.OpenProjectDialog open = (hec2.client.OpenProjectDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(AbstractButton.class, b -> SwingUtilities.getWindowAncestor(b) instanceof hec2.client.OpenProjectDialog));
		waitFor("Illinois picked", () -> "Illinois".equals(String.valueOf(open.setSelectedProject("Illinois"))));
		GuiDriver.click(open.getContentPane(), "OK");
		_watershed = waitFor("opened", () -> Project.getCurrentProject() instanceof Watershed ? (Watershed) Project.getCurrentProject() : null);
	}

	/** Forecast > Model Linking (that action): the input table of the first model of the run of that name (null: the run shown). */
	static org.jdesktop.swingx.JXTreeTable modelLinkingTable(String action, String run) throws Exception
	{
		GuiDriver.clickMenu(action);
		hec2.rts.editors.modellinking.ModelLinkingEditor editor = waitFor("model linking", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof hec2.rts.editors.modellinking.ModelLinkingEditor && w.isShowing())
				{
					return (hec2.rts.editors.modellinking.ModelLinkingEditor) w;
				}
			}
			return null;
		});
		rma.swing.RmaJComboBox<?> runs = run == null ? null : waitFor("runs", () -> GuiDriver.find(editor, rma.swing.RmaJComboBox.class,
			c -> c.getItemCount() > 0 && c.getItemAt(c.getItemCount() - 1) instanceof hec2.rts.model.ForecastRun));
		onEdt(() -> {
			for (int i = 0; run != null && i < runs.getItemCount(); i++)
			{
				if (runs.getItemAt(i) instanceof hec2.rts.model.ForecastRun && run.equals(((hec2.rts.model.ForecastRun) runs.getItemAt(i)).getName()))
				{
					runs.setSelectedIndex(i);
				}
			}
			return null;
		});
		rma.swing.RmaJComboBox<?> models = waitFor("models", () -> GuiDriver.find(editor, rma.swing.RmaJComboBox.class,
			c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof hec2.plugin.editors.modellinking.MatchedProgramOrderItem));
		onEdt(() -> {
			models.setSelectedIndex(0);
			return null;
		});
		return waitFor("locations", () -> GuiDriver.find(editor, org.jdesktop.swingx.JXTreeTable.class, t -> t.getRowCount() == 2));
	}

	/**
	 * R7 in the watershed: the ResSim input's link to its DSS record (Extract Option) made in the
	 * Setup tab's Model Linking is read again after File > Close and File > Open, and the next
	 * File > Save keeps it.
	 */
	@Test
	public void t9xaWatershedLinkageIsKeptWhenTheWatershedIsReopened() throws Exception
	{
		GuiDriver.clickMenu("setupModuleAction");
		org.jdesktop.swingx.JXTreeTable table = modelLinkingTable("modelLinkingEditorAction", "Res Run");
		onEdt(() -> {
			table.setValueAt(table.getValueAt(0, 2), 0, 2);
			return null;
		});
		GuiDriver.click(table, "OK");
		waitFor("editor closed", () -> !table.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		File linkages = new File(_location, "watershed/Illinois/cavi/modelLinking/Res_Run.linkages");
		String link = "DssPath=\"/ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/\" ComputeType=\"Computed\" LocationType=\"TIME_SERIES\" Model=\"Extract Option\" Parameter=\"Flow-In\"";
		waitFor("linkage saved", () -> linkages.isFile() && new String(java.nio.file.Files.readAllBytes(linkages.toPath())).contains(link));

		closeAndOpenTheWatershed();
		GuiDriver.clickMenu("setupModuleAction");
		org.jdesktop.swingx.JXTreeTable reread = modelLinkingTable("modelLinkingEditorAction", "Res Run");
		assertEquals("Extract Option /ILLINOIS/PEORIA/FLOW//1HOUR/EXTRACT/", onEdt(() -> reread.getValueAt(0, 2) + " " + reread.getValueAt(0, 3)));
		GuiDriver.click(reread, "OK");
		waitFor("editor closed", () -> !reread.isShowing());
		File file = new File(_location, "watershed/Illinois/Illinois.wtrshd");
		long before = file.lastModified();
		GuiDriver.clickMenu("saveProjectAction");
		// the watershed's file is written after its managers
		String kept = waitFor("watershed saved", () -> file.lastModified() != before ? new String(java.nio.file.Files.readAllBytes(linkages.toPath())) : null);
		assertTrue(kept, kept.contains(link));
	}

	/**
	 * File > Close with a run ticked in the forecast and the watershed's default time
	 * window changed offers the forecast for saving, then the watershed; Cancel keeps both open.
	 */
	@Test
	public void t9xbClosingTheWatershedAsksAndCancelKeepsItOpen() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		GuiDriver.clickMenu("forecastModuleAction");
		hec2.rts.model.Forecast forecast = reopenForecast(frame, "Second Look");
		clickRunBox(frame, forecast.getForecastRuns().get(0));
		GuiDriver.clickMenu("defaultTimeWindowAction");
		javax.swing.JSpinner simulation = GuiDriver.waitForDialogWith(javax.swing.JSpinner.class);
		onEdt(() -> {
			simulation.setValue(6);
			return null;
		});
		GuiDriver.click(simulation, "OK");
		waitFor("default changed", () -> _watershed.getForecastTimeWindowDefaults().getSimulationTimeAmount() == 6);
		GuiDriver.clickMenu("closeProjectAction");
		answer("Save the changes to the forecast Second Look?", "Yes");
		javax.swing.JOptionPane ask = answer("Illinois: Do you want to save your changes?", "Cancel");
		waitFor("answered", () -> !ask.isShowing());
		assertTrue(onEdt(() -> Project.getCurrentProject() == _watershed && frame.getForecastTab().getForecast() == forecast && !frame.getForecastTab().isModified()));
		closeAndOpenTheWatershed();
	}

	/** With Reopen Forecast ticked in Tools > Options, the forecast open when the watershed closed opens again with it. */
	@Test
	public void t9xcReopenForecastOpensTheForecastAgainWithTheWatershed() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		tickReopenForecast(true);
		reopenForecast(frame, "Second Look");
		closeAndOpenTheWatershed();
		assertEquals("Second Look", waitFor("forecast reopened", () -> frame.getForecastTab().getForecast()).getName());
		tickReopenForecast(false);
		GuiDriver.clickMenu("closeForecastAction");
		waitFor("forecast closed", () -> frame.getForecastTab().getForecast() == null);
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("watershed saved", () -> !_watershed.isModified());
	}

	/** The watershed with its ResSim alternatives, opened by File > Open and not changed, closes on File > Close without the save question. */
	@Test
	public void t9xdUnchangedWatershedWithModelAlternativesClosesUnasked() throws Exception
	{
		closeAndOpenTheWatershed();
		waitFor("alternatives in the Models folder", () -> _watershed.getManagerListForType(hec2.rts.plugin.model.ModelAlternativeManager.class).size() == 2);
		GuiDriver.clickMenu("closeProjectAction");
		String shown = waitFor("closed or asked", () -> showingButton("No") != null ? "asked" : Project.getCurrentProject().isNoProject() ? "closed" : null);
		closeAndOpenTheWatershed();
		assertEquals("closed", shown);
	}

	/** Double-clicks the table's cell and, in its editor, selects all and types text; gives the editor. */
	static Component typeIntoCell(javax.swing.JTable table, int row, int column, String text) throws Exception
	{
		java.awt.Rectangle cell = onEdt(() -> table.getCellRect(row, column, true));
		hec2.client.SharedJobsWatTest.mouse(table, cell.x + 2, cell.y + 2, 1, 2);
		Component field = waitFor("cell edited", () -> table.isEditing() ? table.getEditorComponent() : null);
		onEdt(() -> {
			long t = System.currentTimeMillis();
			field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED, t, java.awt.event.InputEvent.CTRL_DOWN_MASK,
				java.awt.event.KeyEvent.VK_A, java.awt.event.KeyEvent.CHAR_UNDEFINED));
			for (char c : text.toCharArray())
			{
				field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, t, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c));
			}
			return null;
		});
		return field;
	}

	/** Waits for the question that starts so and clicks its button of that text. */
	static javax.swing.JOptionPane answer(String question, String button) throws Exception
	{
		javax.swing.JOptionPane pane = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(question));
		GuiDriver.click(pane, button);
		return pane;
	}

	/** Tools > Options: Reopen Forecast ticked (or not), OK. */
	static void tickReopenForecast(boolean on) throws Exception
	{
		GuiDriver.clickMenu("optionsAction");
		hec2.rts.ui.RtsOptionsPage page = GuiDriver.waitForDialogWith(hec2.rts.ui.RtsOptionsPage.class);
		onEdt(() -> {
			((javax.swing.JTabbedPane) page.getParent()).setSelectedComponent(page);
			javax.swing.JCheckBox box = GuiDriver.find(page, javax.swing.JCheckBox.class, b -> "Reopen Forecast".equals(b.getText()));
			if (box.isSelected() != on)
			{
				box.doClick();
			}
			return null;
		});
		GuiDriver.click(page, "OK");
		waitFor("options closed", () -> !page.isShowing());
	}

	/** R19: the watershed and its forecasts are uploaded to the server suite's store, the watershed downloaded into a fresh location; the files are the same. */
	@Test
	public void t9zWatershedIsSyncedUpAndDown() throws Exception
	{
		File server = _tmp.newFolder("server");
		File fresh = _tmp.newFolder("fresh");
		File ws = new File(_location, "watershed/Illinois");
		java.nio.file.Files.write(new File(ws, "shared/gage.txt").toPath(), "stage 12.5\n".getBytes());
		// no maps, study, reports or layouts folder: none gets the watershed's root files on the server
		new File(ws, "scripts").mkdirs();
		java.nio.file.Files.write(new File(ws, "scripts/stamp.py").toPath(), "print 42\n".getBytes());
		System.setProperty("ServerSuite.CWMS_HOME", server.getPath());
		try
		{
			GuiDriver.clickMenu("syncUploadAction");
			hec2.rts.editors.sync.WatershedSyncDialog up = (hec2.rts.editors.sync.WatershedSyncDialog) SwingUtilities.getWindowAncestor(
				GuiDriver.waitForDialogWith(rma.swing.tree.RmaJTree.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.sync.WatershedSyncDialog));
			checkAllAndApply(up, "Upload", "first upload");
			File remote = new File(server, "watershed/Illinois");
			waitFor("watershed uploaded and reopened", () -> new File(remote, ".block.revision.dss").isFile()
				&& new File(remote, "scripts/stamp.py").isFile() && new File(remote, "Illinois.wtrshd").isFile() && Project.getCurrentProject() instanceof Watershed
				&& !up.getGlassPane().isVisible());
			JMenuItem revHistory = onEdt(() -> {
				rma.swing.tree.RmaJTree tree = GuiDriver.find(up, rma.swing.tree.RmaJTree.class, t -> true);
				Object root = tree.getModel().getRoot();
				for (int i = 0; i < tree.getModel().getChildCount(root); i++)
				{
					Object node = tree.getModel().getChild(root, i);
					if (node instanceof hec2.rts.editors.sync.LogicalBlockNode && "Shared".equals(((hec2.rts.editors.sync.LogicalBlockNode) node).getName()))
					{
						tree.setSelectionPath(new javax.swing.tree.TreePath(new Object[] {root, node}));
					}
				}
				return GuiDriver.find(up, JMenuItem.class, m -> "Rev History".equals(m.getText()));
			});
			SwingUtilities.invokeLater(revHistory::doClick);
			org.jdesktop.swingx.JXTreeTable revisions = GuiDriver.waitForDialogWith(org.jdesktop.swingx.JXTreeTable.class);
			String history = onEdt(() -> {
				revisions.expandAll();
				StringBuilder b = new StringBuilder();
				for (int r = 0; r < revisions.getRowCount(); r++)
				{
					for (int c = 0; c < revisions.getColumnCount(); c++)
					{
						b.append(revisions.getValueAt(r, c)).append('|');
					}
					b.append('\n');
				}
				return b.toString();
			});
			assertTrue(history, history.contains("first upload") && history.contains("|1|"));
			GuiDriver.click(revisions, "OK");
			GuiDriver.click(up.getContentPane(), "Close");
			assertSameFiles(new File(remote, "cavi"), new File(ws, "cavi"));
			assertSameFiles(new File(server, "forecast/Extract_Test/Illinois"), new File(_location, "forecast/Extract_Test/Illinois"));
			String serverForecasts = new String(java.nio.file.Files.readAllBytes(new File(remote, "cavi/forecast.wtrshd").toPath()));
			assertTrue(serverForecasts, serverForecasts.contains("Name=Extract Test") && serverForecasts.contains("Name=Second Look"));
			for (String dir : new String[] {"maps", "study", "reports", "layouts"})
			{
				assertTrue(dir, !new File(remote, dir + "/Illinois.wtrshd").exists());
			}
			for (String f : new String[] {"shared/gage.txt", "scripts/stamp.py"})
			{
				assertTrue(f, java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(ws, f).toPath()),
					java.nio.file.Files.readAllBytes(new File(remote, f).toPath())));
			}

			GuiDriver.clickMenu("closeProjectAction");
			GuiDriver.answerNoIfAsked();
			waitFor("watershed closed", () -> Project.getCurrentProject().isNoProject());
			GuiDriver.clickMenu("syncDownloadAction");
			hec2.rts.editors.sync.WatershedSyncDialog down = (hec2.rts.editors.sync.WatershedSyncDialog) SwingUtilities.getWindowAncestor(
				GuiDriver.waitForDialogWith(rma.swing.tree.RmaJTree.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.sync.WatershedSyncDialog && t.isShowing()));
			GuiDriver.click(down.getContentPane(), "...");
			JDialog locations = GuiDriver.clickInDialog("Add Location ...");
			AbstractButton browse = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "Browse ...".equals(b.getText()));
			Window add = SwingUtilities.getWindowAncestor(browse);
			onEdt(() -> {
				JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
				name.setText("Fresh");
				GuiDriver.find(add, JTextField.class, f -> f != name).setText(fresh.getPath());
				return null;
			});
			GuiDriver.click(browse, "OK");
			waitFor("location added", () -> !add.isShowing());
			GuiDriver.click(locations.getContentPane(), "OK");
			waitFor("locations saved", () -> !locations.isShowing());
			onEdt(() -> {
				rma.swing.RmaJComboBox combo = GuiDriver.find(down, rma.swing.RmaJComboBox.class, c -> true);
				for (int i = 0; i < combo.getItemCount(); i++)
				{
					if (String.valueOf(combo.getItemAt(i)).contains("Fresh"))
					{
						combo.setSelectedIndex(i);
					}
				}
				return null;
			});
			checkAllAndApply(down, "Download", null);
			File local = new File(((hec2.ui.ProjectLocationsSelectorPanel) GuiDriver.find(down, hec2.ui.ProjectLocationsSelectorPanel.class, x -> true))
				.getSelectedProjectLocation().getProjectDirectory(), "Illinois");
			waitFor("watershed downloaded", () -> new File(local, ".block.revision").isFile());
			GuiDriver.click(down.getContentPane(), "Close");
			assertTrue(local.getPath(), local.getPath().startsWith(fresh.getPath()));
			assertSameFiles(remote, local);
			assertEquals("stage 12.5\n", new String(java.nio.file.Files.readAllBytes(new File(local, "shared/gage.txt").toPath())));
		}
		finally
		{
			System.clearProperty("ServerSuite.CWMS_HOME");
		}
	}

	/**
	 * R19 after the sync, no watershed open: Tools > Download of a server forecast (its folder
	 * marked by its .forecast file, as the server suite keeps it) into a new location lists the
	 * forecast in the location's watershed by the forecast file the download made there.
	 */
	@Test
	public void t9zaDownloadedForecastIsListedByItsDownloadedFile() throws Exception
	{
		File server = new File(_tmp.getRoot(), "server");
		File fresh = _tmp.newFolder("fresh-forecasts");
		File marker = new File(server, "forecast/Extract_Test/Illinois/Extract_Test.forecast");
		java.nio.file.Files.write(marker.toPath(), new byte[0]);
		System.setProperty("ServerSuite.CWMS_HOME", server.getPath());
		try
		{
			GuiDriver.clickMenu("syncDownloadAction");
			hec2.rts.editors.sync.WatershedSyncDialog down = (hec2.rts.editors.sync.WatershedSyncDialog) SwingUtilities.getWindowAncestor(
				GuiDriver.waitForDialogWith(rma.swing.tree.RmaJTree.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.sync.WatershedSyncDialog && t.isShowing()));
			GuiDriver.click(down.getContentPane(), "...");
			JDialog locations = GuiDriver.clickInDialog("Add Location ...");
			AbstractButton browse = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "Browse ...".equals(b.getText()));
			Window add = SwingUtilities.getWindowAncestor(browse);
			onEdt(() -> {
				JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
				name.setText("Fresh Forecasts");
				GuiDriver.find(add, JTextField.class, f -> f != name).setText(fresh.getPath());
				return null;
			});
			GuiDriver.click(browse, "OK");
			waitFor("location added", () -> !add.isShowing());
			GuiDriver.click(locations.getContentPane(), "OK");
			waitFor("locations saved", () -> !locations.isShowing());
			onEdt(() -> {
				rma.swing.RmaJComboBox combo = GuiDriver.find(down, rma.swing.RmaJComboBox.class, c -> true);
				for (int i = 0; i < combo.getItemCount(); i++)
				{
					if (String.valueOf(combo.getItemAt(i)).contains("Fresh Forecasts"))
					{
						combo.setSelectedIndex(i);
					}
				}
				return null;
			});
			checkAllAndApply(down, "Download", null);
			java.util.List<String> listed = waitFor("forecast listed in the downloaded watershed", () -> {
				try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(fresh.toPath()))
				{
					java.nio.file.Path list = s.filter(f -> "forecast.wtrshd".equals(f.getFileName().toString())).findFirst().orElse(null);
					java.util.List<String> lines = list == null ? null : java.nio.file.Files.readAllLines(list);
					return lines != null && lines.contains("ManagerEnd") ? lines : null;
				}
			});
			GuiDriver.click(down.getContentPane(), "Close");
			String file = listed.stream().filter(l -> l.startsWith("File=")).findFirst().get().substring("File=".length());
			assertTrue(listed.toString(), file.startsWith(fresh.getPath()) && new File(file).isFile() && file.endsWith(".frcst"));
		}
		finally
		{
			marker.delete();
			System.clearProperty("ServerSuite.CWMS_HOME");
		}
	}

	/**
	 * R7 after the sync: the downloaded watershed opened (File > Open), in the Extract Editor a
	 * group's table takes copied rows of DSS pathnames through its popup Paste, and its save button
	 * (Apply) writes them to the group's file; a new forecast then extracts the group's records
	 * and its run computes.
	 */
	@Test
	public void t9zzExtractEditorPastesPathnamesAndSavesThem() throws Exception
	{
		GuiDriver.clickMenu("openProjectAction");
		hec2.client.OpenProjectDialog open = (hec2.client.OpenProjectDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(AbstractButton.class, b -> SwingUtilities.getWindowAncestor(b) instanceof hec2.client.OpenProjectDialog));
		waitFor("downloaded watershed picked", () -> open.setSelectedProject("Fresh:Illinois"));
		GuiDriver.click(open.getContentPane(), "OK");
		Watershed ws = waitFor("opened", () -> Project.getCurrentProject() instanceof Watershed ? (Watershed) Project.getCurrentProject() : null);
		File stages = new File(_tmp.getRoot(), "stages.dss");
		double[] values = new double[24 * 90];
		java.util.Arrays.fill(values, 12.5);
		RtsDataJobsTest.writeSeries(stages.getPath(), "/ILLINOIS/HAVANA/STAGE//1HOUR/GAGE/", new hec.heclib.util.HecTime("01Nov2026", "0100").value(), values);
		File group = new File(ws.getProjectDirectory(), "shared/extract/Stages.xml");
		group.getParentFile().mkdirs();
		java.nio.file.Files.write(group.toPath(), ("<dataexchange-configuration>"
			+ "<datastore id=\"stages\" type=\"dssfile\" path=\"" + stages.getPath() + "\"/>"
			+ "<dataexchange-set id=\"Stages\" type=\"timeseries\" datastore-a=\"stages\" datastore-b=\"forecast-dss\"><mapping-set>"
			+ "<mapping><mapped-data class=\"Idss_timeseries\" datastore=\"stages\" id=\"/ILLINOIS/HAVANA/STAGE//1HOUR/OBS/\"/>"
			+ "<mapped-data class=\"Idss_timeseries\" datastore=\"forecast-dss\" id=\"/ILLINOIS/HAVANA/STAGE//1HOUR/EXTRACT/\"/></mapping>"
			+ "<mapping><mapped-data class=\"Idss_timeseries\" datastore=\"stages\" id=\"/ILLINOIS/PEKIN/STAGE//1HOUR/OBS/\"/>"
			+ "<mapped-data class=\"Idss_timeseries\" datastore=\"forecast-dss\" id=\"/ILLINOIS/PEKIN/STAGE//1HOUR/EXTRACT/\"/></mapping>"
			+ "</mapping-set></dataexchange-set></dataexchange-configuration>").getBytes());
		Window editor = openExtractEditor();
		hec2.rts.editors.extract.ExtractTreePanel groups = pickGroup(editor, "Stages");
		hec2.rts.editors.extract.ExtractTable table = waitFor("group shown", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.isShowing() && t.getModel() instanceof hec2.rts.editors.extract.GroupListingTableModel && t.getRowCount() == 2));
		paste(table, "1\t/ILLINOIS/HAVANA/STAGE//1HOUR/GAGE/\n2\t/ILLINOIS/PEKIN/STAGE//1HOUR/GAGE/\n");
		waitFor("pasted", () -> String.valueOf(table.getValueAt(1, 1)).contains("PEKIN/STAGE//1HOUR/GAGE") ? table : null);
		assertTrue(onEdt(() -> String.valueOf(table.getValueAt(0, 1))).contains("HAVANA/STAGE//1HOUR/GAGE"));
		GuiDriver.click(groups, "Apply");
		waitFor("group saved", () -> {
			String saved = group.isFile() ? new String(java.nio.file.Files.readAllBytes(group.toPath())) : "";
			return saved.contains("/ILLINOIS/HAVANA/STAGE//1HOUR/GAGE/") && saved.contains("/ILLINOIS/PEKIN/STAGE//1HOUR/GAGE/")
				&& saved.contains("/ILLINOIS/PEKIN/STAGE//1HOUR/EXTRACT/") ? saved : null;
		});
		onEdt(() -> {
			editor.dispose();
			return null;
		});
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Stages Test");
			fillEmptyDates(d, "09Dec2026");
			javax.swing.JTable runs = GuiDriver.find(d.getContentPane(), javax.swing.JTable.class,
				t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof com.rma.model.ManagerProxy);
			for (int r = 0; r < runs.getRowCount(); r++)
			{
				runs.setValueAt("Run A".equals(((com.rma.model.ManagerProxy) runs.getValueAt(r, 1)).getName()), r, 0);
			}
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Stages Test".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		File extractLog = new File(forecast.getForecastDirectory(), "extract.log");
		waitFor("extracted", () -> extractLog.isFile() && java.util.regex.Pattern.compile("HAVANA/STAGE//1HOUR/EXTRACT/: \\d+ values")
			.matcher(new String(java.nio.file.Files.readAllBytes(extractLog.toPath()))).find());
		hec2.rts.model.ForecastRun run = waitFor("run selected", () -> {
			hec2.rts.model.ForecastRun r = forecast.getForecastRuns().get(0);
			frame.getForecastTab().getModelsPanel().setSelectedForecastRun(r);
			return frame.getForecastTab().getModelsPanel().getSelectedForecastRun() == r ? r : null;
		});
		SwingUtilities.invokeLater(waitFor("compute button", () -> GuiDriver.find(frame.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText()) && b.isShowing()))::doClick);
		File log = new File(forecast.getForecastDirectory(), run.getLogFileName());
		waitFor("compute complete", () -> log.isFile() && new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("Compute Complete"));
	}

	/** Copies the text and clicks Paste in the pop-up of the group table's first row. */
	static void paste(javax.swing.JTable table, String text) throws Exception
	{
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(text), null);
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			java.awt.Rectangle cell = table.getCellRect(0, 1, true);
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				java.awt.event.InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
			return null;
		});
		JMenuItem paste = waitFor("popup", () -> table.getComponentPopupMenu().isVisible() ? GuiDriver.find(table.getComponentPopupMenu(), JMenuItem.class, i -> "Paste".equals(i.getText())) : null);
		SwingUtilities.invokeLater(paste::doClick);
	}

	/**
	 * R7: in the Extract Editor, New Extract Group... lists the DSS source, shows its file panel, and OK
	 * with a name, a DSS file and a storage rule adds the group; picked, the editor's Apply writes its file.
	 */
	@Test
	public void t9zzaNewExtractGroupIsMadeFromADssFile() throws Exception
	{
		javax.swing.JFrame editor = openExtractEditor();
		GuiDriver.click(editor.getContentPane(), "New Extract Group...");
		hec2.rts.editors.extract.NewExtractGroupEditorPanel panel = GuiDriver.waitForDialogWith(hec2.rts.editors.extract.NewExtractGroupEditorPanel.class);
		File levels = new File(_tmp.getRoot(), "levels.dss");
		onEdt(() -> {
			javax.swing.JComboBox<?> source = GuiDriver.find(panel, javax.swing.JComboBox.class, c -> c.getItemCount() > 0
				&& c.getItemAt(0) instanceof hec.dataexchange.services.io.ExtractGroupSource);
			assertEquals("DSS", String.valueOf(source.getSelectedItem()));
			GuiDriver.find(panel, JTextField.class, f -> true).setText("Levels");
			GuiDriver.find(panel, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().setText(levels.getPath());
			GuiDriver.find(GuiDriver.find(panel, hec.dataexchange.ui.StoragePanel.class, p -> true), javax.swing.JComboBox.class, c -> true)
				.setSelectedItem("Replace Missing Values Only");
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("group added", () -> !panel.isShowing());
		pickGroup(editor, "Levels");
		javax.swing.JButton apply = GuiDriver.find(editor.getContentPane(), javax.swing.JButton.class, b -> "Apply".equals(b.getText()));
		waitFor("Apply enabled", apply::isEnabled);
		GuiDriver.click(editor.getContentPane(), "Apply");
		File file = new File(Project.getCurrentProject().getProjectDirectory(), "shared/extract/Levels.xml");
		waitFor("saved", () -> file.isFile() && !apply.isEnabled());
		onEdt(() -> { editor.dispose(); return null; });
		String saved = new String(java.nio.file.Files.readAllBytes(file.toPath()));
		assertTrue(saved, saved.contains("type=\"dssfile\"") && saved.contains("path=\"" + levels.getPath() + "\"")
			&& saved.contains("value=\"Replace Missing Values Only\""));
	}

	/**
	 * R7: the Extract Editor opens again after it saved, and a group picked in it shows its DSS
	 * file, its extract time window and its storage rule.
	 */
	@Test
	public void t9zzbExtractEditorShowsThePickedGroupsSourceAndTimeWindow() throws Exception
	{
		javax.swing.JFrame editor = openExtractEditor();
		pickGroup(editor, "Levels");
		hec2.rts.editors.extract.ExtractGroupPanel group = waitFor("group panel", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractGroupPanel.class,
			p -> p.isShowing() && GuiDriver.find(p, com.rma.swing.RmaFileChooserField.class, f -> f.isShowing()) != null));
		onEdt(() -> {
			assertTrue(GuiDriver.find(group, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().getText().endsWith("levels.dss"));
			assertTrue(GuiDriver.find(group, hec2.rts.editors.extract.ExtractTimeWindowPanel.class, p -> true).isShowing());
			assertEquals("Replace Missing Values Only", GuiDriver.find(GuiDriver.find(group, hec.dataexchange.ui.StoragePanel.class, p -> true),
				javax.swing.JComboBox.class, c -> true).getSelectedItem());
			editor.dispose();
			return null;
		});
	}

	/**
	 * R7: in the Extract Editor connected to the server's file store, a group's Browse
	 * From... opens the DSS record chooser (BrowseDSSFactory's BrowseDSSWithDataEntry) on the
	 * group's DSS file; the record picked there comes back into the group's mapping table once.
	 */
	@Test
	public void t9zzcExtractEditorsBrowseFromPutsThePickedRecordInTheTable() throws Exception
	{
		File flows = new File(_tmp.getRoot(), "browsed.dss");
		int start = new hec.heclib.util.HecTime("01Nov2026", "0100").value();
		RtsDataJobsTest.writeSeries(flows.getPath(), "/ILLINOIS/LASALLE/FLOW//1HOUR/OBS/", start, 1, 2);
		RtsDataJobsTest.writeSeries(flows.getPath(), "/ILLINOIS/OTTAWA/FLOW//1HOUR/OBS/", start, 3, 4);
		File group = new File(Project.getCurrentProject().getProjectDirectory(), "shared/extract/Browsed.xml");
		group.getParentFile().mkdirs();
		java.nio.file.Files.write(group.toPath(), ("<dataexchange-configuration><datastore id=\"flows\" type=\"dssfile\" path=\"" + flows.getPath() + "\"/>"
			+ "<dataexchange-set id=\"Browsed\" type=\"timeseries\" datastore-a=\"flows\" datastore-b=\"forecast-dss\"><mapping-set><mapping>"
			+ "<mapped-data class=\"Idss_timeseries\" datastore=\"flows\" id=\"/ILLINOIS/MARSEILLES/FLOW//1HOUR/OBS/\"/>"
			+ "<mapped-data class=\"Idss_timeseries\" datastore=\"forecast-dss\" id=\"/ILLINOIS/MARSEILLES/FLOW//1HOUR/EXTRACT/\"/>"
			+ "</mapping></mapping-set></dataexchange-set></dataexchange-configuration>").getBytes());
		System.setProperty("ServerSuite.CWMS_HOME", _tmp.newFolder("browse-server").getPath());
		try
		{
			javax.swing.JFrame editor = openExtractEditor();
			// as a user, once the editor's "Gathering records" pane is gone: the records' arrival reloads the group, closing any chooser
			waitFor("records gathered", () -> !editor.getGlassPane().isVisible());
			pickGroup(editor, "Browsed");
			hec2.rts.editors.extract.ExtractTable table = waitFor("group shown", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTable.class,
				t -> t.isShowing() && t.getModel() instanceof hec2.rts.editors.extract.GroupListingTableModel && t.getRowCount() == 1
				&& String.valueOf(t.getValueAt(0, 1)).startsWith("/ILLINOIS/MARSEILLES/")));
			// clicked in the event that selects the row: the group's record check, ending in between, would clear it and disable the button
			onEdt(() -> {
				table.setRowSelectionInterval(0, 0);
				GuiDriver.find(SwingUtilities.getAncestorOfClass(hec2.rts.editors.extract.ExtractListingPanel.class, table),
					AbstractButton.class, b -> "Browse From...".equals(b.getText())).doClick();
				return null;
			});
			javax.swing.JList<?> records = waitFor("records listed", () -> java.util.Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof hec2.rts.editors.extract.BrowseDSSWithDataEntry && w.isShowing())
				.map(w -> GuiDriver.find(w, javax.swing.JList.class, l -> l.getModel().getSize() == 2)).filter(l -> l != null).findFirst().orElse(null));
			String picked = onEdt(() -> {
				records.setSelectedIndex(1);
				return String.valueOf(records.getSelectedValue());
			});
			assertTrue(picked, picked.startsWith("/ILLINOIS/OTTAWA/FLOW/"));
			GuiDriver.click(records, "Replace");
			waitFor("picked record in the table", () -> table.getRowCount() == 2 && picked.equals(String.valueOf(table.getValueAt(1, 1))));
		}
		finally
		{
			System.clearProperty("ServerSuite.CWMS_HOME");
			// closed even when this test fails: an editor left showing is not filled again when the next test opens it
			onEdt(() -> {
				java.util.Arrays.stream(Window.getWindows()).filter(w -> w instanceof hec2.rts.editors.extract.BrowseDSSWithDataEntry
					|| w instanceof hec2.rts.editors.extract.ExtractEditor).forEach(Window::dispose);
				return null;
			});
		}
	}

	/**
	 * Extract: in the Extract Editor the ResSim alternative's input (Required Input) is
	 * added (Add To Group) to a group made with New Extract Group..., its source record pasted in
	 * the group's table, Apply; a new forecast's extract writes the source record's values over the
	 * extract window into forecast.dss at the input's pathname, and the extract log says so.
	 */
	@Test
	public void t9zzdExtractEditorMapsAModelInputIntoAGroup() throws Exception
	{
		String input = "/ILLINOIS/PEORIA/FLOW-LOCAL//1HOUR/MODEL-IN/";
		String gauge = "/ILLINOIS/PEORIA/FLOW-LOCAL//1HOUR/OBS/";
		// an input of the alternative (ResSim's) that no other group extracts into
		java.nio.file.Files.writeString(new File(Project.getCurrentProject().getProjectDirectory(), "rss/Dam.ralt").toPath(),
			"RssAlt Input=Peoria,Flow-Local," + input + "\n", java.nio.file.StandardOpenOption.APPEND);
		File gauges = new File(_tmp.getRoot(), "upstream.dss");
		int start = new hec.heclib.util.HecTime("01Nov2026", "0000").value();
		RtsDataJobsTest.writeSeries(gauges.getPath(), gauge, start, java.util.stream.IntStream.range(0, 24 * 90).mapToDouble(i -> 500 + i).toArray());
		javax.swing.JFrame editor = openExtractEditor();
		newGroup(editor, "New Extract Group...", "Upstream", gauges);
		hec2.rts.editors.extract.ExtractTable table = addToGroup(editor, "Upstream", input, false);
		paste(table, "1\t" + gauge + "\n");
		waitFor("source record pasted", () -> gauge.equals(table.getValueAt(0, 1)));
		GuiDriver.click(editor.getContentPane(), "Apply");
		File group = new File(Project.getCurrentProject().getProjectDirectory(), "shared/extract/Upstream.xml");
		waitFor("group saved", () -> group.isFile() && new String(java.nio.file.Files.readAllBytes(group.toPath())).contains(gauge));
		onEdt(() -> {
			editor.dispose();
			return null;
		});

		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Model Input Test");
			fillEmptyDates(d, "09Dec2026");
			javax.swing.JTable runs = GuiDriver.find(d.getContentPane(), javax.swing.JTable.class,
				t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof com.rma.model.ManagerProxy);
			for (int r = 0; r < runs.getRowCount(); r++)
			{
				runs.setValueAt("Res Run".equals(((com.rma.model.ManagerProxy) runs.getValueAt(r, 1)).getName()), r, 0);
			}
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Model Input Test".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		File log = new File(forecast.getForecastDirectory(), "extract.log");
		String logged = waitFor("extracted", () -> log.isFile() && new String(java.nio.file.Files.readAllBytes(log.toPath())).contains(input + ": ")
			? new String(java.nio.file.Files.readAllBytes(log.toPath())) : null);
		hec2.rts.model.ForecastRunTimeWindow window = forecast.getRunTimeWindow();
		int n = (window.getExtractEndTime().value() - window.getExtractStartTime().value()) / 60 + 1;
		assertTrue(logged, logged.contains(input + ": " + n + " values"));
		hec.io.TimeSeriesContainer extracted = new hec.io.TimeSeriesContainer();
		hec.heclib.dss.HecTimeSeries read = new hec.heclib.dss.HecTimeSeries();
		read.setDSSFileName(new File(forecast.getForecastDirectory(), "forecast.dss").getPath());
		read.setPathname(input);
		read.setRetrieveAllTimes(true);
		assertEquals(0, read.read(extracted, true));
		assertEquals(n, extracted.numberValues);
		assertEquals(window.getExtractStartTime().value(), extracted.times[0]);
		for (int i = 0; i < n; i++)
		{
			assertEquals(500 + (extracted.times[i] - start) / 60 - 1, extracted.values[i], 0);
		}
	}

	static javax.swing.JFrame openExtractEditor() throws Exception
	{
		return openEditor("editExtractEditorAction");
	}

	/** The Extract Editor or the Post Editor (editPostEditorAction), once it shows. */
	static javax.swing.JFrame openEditor(String action) throws Exception
	{
		GuiDriver.clickMenu(action);
		return (javax.swing.JFrame) waitFor("extract editor", () -> java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof hec2.rts.editors.extract.ExtractEditor && w.isShowing()).findFirst().orElse(null));
	}

	/** Selects the group of that name in the Extract Editor's group list, once listed; gives the list's panel. */
	static hec2.rts.editors.extract.ExtractTreePanel pickGroup(Window editor, String name) throws Exception
	{
		return waitFor(name + " listed", () -> {
			hec2.rts.editors.extract.ExtractTreePanel groups = GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTreePanel.class, p -> true);
			javax.swing.JTable list = GuiDriver.find(groups, javax.swing.JTable.class, t -> true);
			for (int i = 0; i < list.getRowCount(); i++)
			{
				for (int c = 0; c < list.getColumnCount(); c++)
				{
					if (name.equals(String.valueOf(list.getValueAt(i, c))))
					{
						list.setRowSelectionInterval(i, i);
						return groups;
					}
				}
			}
			return null;
		});
	}

	/** New Extract Group... or New Post Group... (that button) in the editor, whose source is DSS: a group of that name on the DSS file. */
	static void newGroup(javax.swing.JFrame editor, String button, String name, File dss) throws Exception
	{
		GuiDriver.click(editor.getContentPane(), button);
		hec2.rts.editors.extract.NewExtractGroupEditorPanel panel = GuiDriver.waitForDialogWith(hec2.rts.editors.extract.NewExtractGroupEditorPanel.class);
		onEdt(() -> {
			assertEquals("DSS", String.valueOf(GuiDriver.find(panel, javax.swing.JComboBox.class, c -> c.getItemCount() > 0
				&& c.getItemAt(0) instanceof hec.dataexchange.services.io.ExtractGroupSource).getSelectedItem()));
			GuiDriver.find(panel, JTextField.class, f -> true).setText(name);
			GuiDriver.find(panel, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().setText(dss.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("group added", () -> !panel.isShowing());
	}

	/**
	 * Picks the group in the Extract or Post Editor, the master listing's row of the model's record
	 * starting so for a run (and, ensemble too, the row for an ensemble run) and clicks Add To Group;
	 * gives the group's table once it holds them.
	 */
	static hec2.rts.editors.extract.ExtractTable addToGroup(Window editor, String group, String record, boolean ensembleToo) throws Exception
	{
		pickGroup(editor, group);
		hec2.rts.editors.extract.ExtractTable master = waitFor(record + " listed", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.isShowing() && t.getModel().getClass() == hec2.rts.editors.extract.MasterListingTableModel.class && row(t, record, false) >= 0 && row(t, record, ensembleToo) >= 0));
		onEdt(() -> {
			master.clearSelection();
			for (boolean ensemble : new boolean[] {false, ensembleToo})
			{
				int r = master.convertRowIndexToView(row(master, record, ensemble));
				master.addRowSelectionInterval(r, r);
			}
			return null;
		});
		GuiDriver.click(master, "Add To Group");
		return waitFor("records in the group", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.isShowing() && t.getModel() instanceof hec2.rts.editors.extract.GroupListingTableModel && t.getModel().getRowCount() == (ensembleToo ? 2 : 1)));
	}

	/** The model row of the master listing whose record (for an ensemble run or not) starts so, or -1. */
	static int row(javax.swing.JTable master, String record, boolean ensemble)
	{
		hec2.rts.editors.extract.MasterListingTableModel model = (hec2.rts.editors.extract.MasterListingTableModel) master.getModel();
		for (int r = 0; r < model.getRowCount(); r++)
		{
			if (String.valueOf(model.getValueAt(r, model.getColumnCount() - 1)).startsWith(record) && model.isEnsemble(r) == ensemble)
			{
				return r;
			}
		}
		return -1;
	}

	/**
	 * New Forecast on a busy machine, every SwingWorker thread taken until the new
	 * forecast is open: the run's linkages are already whole in the forecast's folder when it opens
	 * (they are read there), and its extract writes the model's input into forecast.dss.
	 */
	@Test
	public void t9zzdbNewForecastOpensWithItsRunsLinkagesCopiedWhileWorkersAreBusy() throws Exception
	{
		java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
		for (int i = 0; i < 10; i++)
		{
			new javax.swing.SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception
				{
					busy.await();
					return null;
				}
			}.execute();
		}
		hec2.rts.model.Forecast forecast;
		try
		{
			GuiDriver.clickMenu("newForecastAction");
			hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
				GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
			onEdt(() -> {
				d.setName("Busy Copy");
				fillEmptyDates(d, "09Dec2026");
				javax.swing.JTable runs = GuiDriver.find(d.getContentPane(), javax.swing.JTable.class,
					t -> t.getRowCount() > 0 && t.getColumnCount() > 1 && t.getValueAt(0, 1) instanceof com.rma.model.ManagerProxy);
				for (int r = 0; r < runs.getRowCount(); r++)
				{
					runs.setValueAt("Res Run".equals(((com.rma.model.ManagerProxy) runs.getValueAt(r, 1)).getName()), r, 0);
				}
				return null;
			});
			GuiDriver.click(d.getContentPane(), "OK");
			RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
			forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
				&& "Busy Copy".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
			File linkages = new File(forecast.getForecastDirectory(), "cavi/modelLinking/Res_Run.linkages");
			assertTrue(linkages.getPath(), linkages.isFile());
			assertEquals("ModelLinking", new org.jdom.input.SAXBuilder().build(linkages).getRootElement().getName());
		}
		finally
		{
			busy.countDown();
		}
		File log = new File(forecast.getForecastDirectory(), "extract.log");
		waitFor("extracted", () -> log.isFile() && new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("/ILLINOIS/PEORIA/FLOW-LOCAL//1HOUR/MODEL-IN/: "));
		assertTrue(new File(forecast.getForecastDirectory(), "forecast.dss").isFile());
	}

	/**
	 * R11: the Post Run Editor (the Forecast tab's button) lists the watershed's post
	 * groups. Flows is made in the Post Editor (New Post Group... on a DSS file; the ResSim
	 * alternative's output of the run and of the ensemble run picked under Available Output, Add To
	 * Group, Apply); its Ensemble cell is edited (1-3), and with the forecast's run ticked Run Now
	 * saves it with the forecast's copy of the group and posts the run's output (written into
	 * forecast.dss as ResSim would, with the run's F part) over the forecast's window into the
	 * group's record of each member. A group made with Add Post Data Set... of its file's record is
	 * posted by it too: the forecast's values of the record over the group's window (sim start to
	 * sim end) go into the group's file, whose values before it are kept.
	 */
	@Test
	public void t9zzzPostRunEditorTakesTheEnsembleOfAGroup() throws Exception
	{
		String path = "/ILLINOIS/HAVANA/STAGE//1HOUR/EXTRACT/";
		File stages = new File(_tmp.getRoot(), "posted-stages.dss");
		RtsDataJobsTest.writeSeries(stages.getPath(), path, new hec.heclib.util.HecTime("07Dec2026", "0000").value(), new double[48]);
		newPostGroup("Stages", stages, path);
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = frame.getForecastTab().getForecast();
		hec2.rts.model.ForecastRun run = forecast.getForecastRuns().get(0);
		if (!run.isSelected())
		{
			clickRunBox(frame, run);
		}
		// the run's output in the forecast's DSS, as ResSim would write it (its stand-in writes none)
		hec2.rts.model.ForecastRunTimeWindow window = forecast.getRunTimeWindow();
		String output = "//PEORIA/FLOW-OUT//1HOUR/" + run.getFPart(run.getModelAlternatives("ResSim").get(0)) + "/";
		RtsDataJobsTest.writeSeries(new File(forecast.getForecastDirectory(), "forecast.dss").getPath(), output, window.getLookbackTime().value() - 60,
			java.util.stream.IntStream.rangeClosed(0, (window.getEndTime().value() - window.getLookbackTime().value()) / 60).mapToDouble(i -> 300 + i).toArray());
		File flows = new File(_tmp.getRoot(), "flows.dss");
		javax.swing.JFrame editor = openEditor("editPostEditorAction");
		newGroup(editor, "New Post Group...", "Flows", flows);
		hec2.rts.editors.extract.ExtractTable table = addToGroup(editor, "Flows", "//PEORIA/FLOW-OUT/", true);
		String record = onEdt(() -> String.valueOf(table.getModel().getValueAt(0, hec2.rts.editors.extract.GroupListingTableModel.COLUMNS.DESTINATION_RECORD.getColumnNumber())));
		GuiDriver.click(editor.getContentPane(), "Apply");
		File group = new File(Project.getCurrentProject().getProjectDirectory(), "shared/post/Flows.xml");
		waitFor("group saved", () -> group.isFile() && new String(java.nio.file.Files.readAllBytes(group.toPath())).contains("forecast-model-plugin"));
		onEdt(() -> {
			editor.dispose();
			return null;
		});
		javax.swing.JTable groups = openPostRunEditor();
		onEdt(() -> {
			int row = 0;
			while (!"Flows".equals(String.valueOf(groups.getValueAt(row, 1))))
			{
				row++;
			}
			assertTrue(groups.editCellAt(row, 3));
			((JTextField) groups.getEditorComponent()).setText("1-3");
			return groups.getCellEditor().stopCellEditing();
		});
		GuiDriver.click(groups, "Run Now");
		File saved = new File(forecast.getForecastDirectory(), "shared/post/Flows.xml");
		waitFor("ensemble saved", () -> saved.isFile() && new String(java.nio.file.Files.readAllBytes(saved.toPath())).contains("ensemble=\"1-3\""));
		hec.heclib.dss.HecTimeSeries read = new hec.heclib.dss.HecTimeSeries();
		read.setPathname(path);
		read.setRetrieveAllTimes(true);
		hec.io.TimeSeriesContainer posted = new hec.io.TimeSeriesContainer();
		read.setDSSFileName(stages.getPath());
		waitFor("posted", () -> read.read(posted, true) == 0 && posted.values[posted.numberValues - 1] == 12.5);
		hec.io.TimeSeriesContainer forecastValues = new hec.io.TimeSeriesContainer();
		read.setDSSFileName(new File(forecast.getForecastDirectory(), "forecast.dss").getPath());
		assertEquals(0, read.read(forecastValues, true));
		int first = java.util.Arrays.binarySearch(posted.times, forecast.getRunTimeWindow().getLookbackTime().value());
		assertEquals(forecastValues.times[0], posted.times[first]);
		assertEquals(forecastValues.numberValues, posted.numberValues - first);
		assertTrue(java.util.Arrays.stream(posted.values, first, posted.numberValues).allMatch(v -> v == 12.5));
		assertTrue(java.util.Arrays.stream(posted.values, 0, first).allMatch(v -> v == 0));
		// the run's output values over the window, into the group's record for each member
		read.setDSSFileName(flows.getPath());
		for (int member = 1; member <= 3; member++)
		{
			hec.heclib.dss.DSSPathname memberPath = new hec.heclib.dss.DSSPathname(record);
			memberPath.setCollectionSequence(hec.heclib.dss.DSSPathname.getCollectionSequence(member));
			read.setPathname(memberPath.getPathname());
			hec.io.TimeSeriesContainer out = new hec.io.TimeSeriesContainer();
			waitFor("member " + member + " posted", () -> read.read(out, true) == 0);
			assertEquals("INST-VAL", out.type);
			assertEquals(window.getLookbackTime().value(), out.times[0]);
			assertEquals(window.getEndTime().value(), out.times[out.numberValues - 1]);
			for (int i = 0; i < out.numberValues; i++)
			{
				assertEquals(300 + (out.times[i] - window.getLookbackTime().value()) / 60, out.values[i], 0);
			}
		}
	}

	/** The Post Run Editor (the Forecast tab's button): its table of post groups, once it lists them. */
	static javax.swing.JTable openPostRunEditor() throws Exception
	{
		SwingUtilities.invokeLater(waitFor("post button", () -> GuiDriver.find(Browser.getBrowserFrame().getContentPane(), AbstractButton.class,
			b -> "Post Run Editor".equals(b.getText()) && b.isShowing()))::doClick);
		return waitFor("post groups", () -> java.util.Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
			&& w instanceof hec2.rts.editors.extract.ExtractRunDlg).map(w -> GuiDriver.find(w, javax.swing.JTable.class, t -> t.getRowCount() > 0
			&& t.getModel() instanceof hec2.rts.editors.extract.GroupsTableModel)).filter(t -> t != null).findFirst().orElse(null));
	}

	/**
	 * R11: the group unticked in the Post Run Editor is shown unticked again after Run Now and
	 * reopening the editor; Run Now leaves one copy of each group in the forecast's post folder.
	 */
	@Test
	public void t9zzzbPostRunEditorKeepsAnUntickedGroupAfterRunNow() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		javax.swing.JTable groups = openPostRunEditor();
		java.util.function.Function<javax.swing.JTable, Integer> flowsRow = t -> {
			int row = 0;
			while (!"Flows".equals(String.valueOf(t.getValueAt(row, 1))))
			{
				row++;
			}
			return row;
		};
		java.awt.Rectangle box = onEdt(() -> groups.getCellRect(flowsRow.apply(groups), 0, true));
		hec2.client.SharedJobsWatTest.mouse(groups, box.x + box.width / 2, box.y + box.height / 2, 1, 1);
		waitFor("Flows unticked", () -> Boolean.FALSE.equals(groups.getValueAt(flowsRow.apply(groups), 0)));
		GuiDriver.click(groups, "Run Now");
		File saved = new File(frame.getForecastTab().getForecast().getForecastDirectory(), "shared/post");
		waitFor("one copy of each group", () -> java.util.Arrays.asList("Flows.xml", "Results.xml", "Stages.xml").equals(saved.isDirectory()
			? java.util.Arrays.stream(saved.list()).sorted().collect(java.util.stream.Collectors.toList()) : null)
			&& new String(java.nio.file.Files.readAllBytes(new File(saved, "Flows.xml").toPath())).contains("exchange-data=\"false\""));
		javax.swing.JTable again = openPostRunEditor();
		onEdt(() -> {
			int row = flowsRow.apply(again);
			assertEquals(3, again.getRowCount());
			for (int r = 0; r < 3; r++)
			{
				assertEquals(r != row, again.getValueAt(r, 0));
				assertEquals(r != row, ((javax.swing.JCheckBox) again.prepareRenderer(again.getCellRenderer(r, 0), r, 0)).isSelected());
			}
			return null;
		});
		GuiDriver.click(again, "Cancel");
	}

	/** New Extract Group... with its start after its end (SIMEND to SIMSTART): OK shows the message, keeps the dialog open and makes no group. */
	@Test
	public void t9zzzdNewGroupWithItsStartAfterItsEndShowsTheMessage() throws Exception
	{
		javax.swing.JFrame editor = openExtractEditor();
		javax.swing.JTable list = onEdt(() -> GuiDriver.find(GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTreePanel.class, p -> true), javax.swing.JTable.class, t -> true));
		int groups = onEdt(list::getRowCount);
		GuiDriver.click(editor.getContentPane(), "New Extract Group...");
		hec2.rts.editors.extract.NewExtractGroupEditorPanel panel = GuiDriver.waitForDialogWith(hec2.rts.editors.extract.NewExtractGroupEditorPanel.class);
		onEdt(() -> {
			GuiDriver.find(panel, JTextField.class, f -> true).setText("Late");
			GuiDriver.find(panel, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().setText(new File(_tmp.getRoot(), "late.dss").getPath());
			java.util.function.Predicate<javax.swing.JComboBox> times = c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof hec2.rts.dataexchange.ExtractTimeProvider.TimeItem;
			javax.swing.JComboBox<?> start = GuiDriver.find(panel, javax.swing.JComboBox.class, times);
			start.setSelectedItem(hec2.rts.dataexchange.ExtractTimeProvider.TimeItem.SIMEND);
			GuiDriver.find(panel, javax.swing.JComboBox.class, times.and(c -> c != start)).setSelectedItem(hec2.rts.dataexchange.ExtractTimeProvider.TimeItem.SIMSTART);
			return null;
		});
		GuiDriver.click(panel, "OK");
		GuiDriver.closeMessage("Start Time is after End Time");
		assertTrue(onEdt(panel::isShowing));
		GuiDriver.click(panel, "Cancel");
		waitFor("dialog closed", () -> !panel.isShowing());
		assertEquals(groups, (int) onEdt(list::getRowCount));
		onEdt(() -> { editor.dispose(); return null; });
	}

	/**
	 * A pathname typed into a group table's source cell (double-click, type, click
	 * another cell) is the cell's value, and Apply writes it to the group's file.
	 * Enter ends the edit of the next row's cell too, with no line break in the pathname.
	 */
	@Test
	public void t9zzzzaPathnameTypedIntoAGroupsSourceCellIsSaved() throws Exception
	{
		String typed = "/ILLINOIS/HAVANA/STAGE//1HOUR/TYPED/";
		javax.swing.JFrame editor = openExtractEditor();
		pickGroup(editor, "Stages");
		hec2.rts.editors.extract.ExtractTable table = waitFor("group shown", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.isShowing() && t.getModel() instanceof hec2.rts.editors.extract.GroupListingTableModel && t.getRowCount() == 2));
		// the model records gathered (the editor's wait overlay gone) before the user edits a cell
		waitFor("model records listed", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.getModel().getClass() == hec2.rts.editors.extract.MasterListingTableModel.class && row(t, "/ILLINOIS/PEORIA/FLOW-LOCAL//1HOUR/MODEL-IN/", false) >= 0));
		java.awt.Rectangle cell = onEdt(() -> table.getCellRect(0, 1, true));
		typeIntoCell(table, 0, 1, typed);
		hec2.client.SharedJobsWatTest.mouse(table, cell.x + 2, cell.y + cell.height + 2, 1, 1);
		waitFor("typed pathname in the table", () -> !table.isEditing() && typed.equals(table.getValueAt(0, 1)));
		// after an edit the group's records are checked against its file off the event thread; the table then redraws, clearing the selection and cancelling any edit begun before
		waitFor("records checked", () -> table.getSelectedRow() < 0);
		String entered = "/ILLINOIS/HAVANA/STAGE//1HOUR/ENTERED/";
		Component next = typeIntoCell(table, 1, 1, entered);
		onEdt(() -> {
			long t = System.currentTimeMillis();
			next.dispatchEvent(new java.awt.event.KeyEvent(next, java.awt.event.KeyEvent.KEY_PRESSED, t, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
			return null;
		});
		waitFor("entered pathname in the table", () -> !table.isEditing() && entered.equals(table.getValueAt(1, 1)));
		GuiDriver.click(editor.getContentPane(), "Apply");
		File group = new File(Project.getCurrentProject().getProjectDirectory(), "shared/extract/Stages.xml");
		waitFor("group saved", () -> new String(java.nio.file.Files.readAllBytes(group.toPath())).contains("id=\"" + typed + "\""));
		assertTrue(new String(java.nio.file.Files.readAllBytes(group.toPath())).contains("id=\"" + entered + "\""));
		onEdt(() -> { editor.dispose(); return null; });
	}

	/**
	 * With no post group left (each deleted, Apply), Add To Group on a model output offers
	 * New Post Group: Cancel ends it with no group made; OK makes the group, which holds the output.
	 */
	@Test
	public void t9zzzzbAddToGroupWithNoGroupCancelsOrMakesTheGroup() throws Exception
	{
		String record = "//PEORIA/FLOW-OUT/";
		javax.swing.JFrame editor = openEditor("editPostEditorAction");
		javax.swing.JTable list = onEdt(() -> GuiDriver.find(GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTreePanel.class, p -> true), javax.swing.JTable.class, t -> true));
		for (int n = onEdt(list::getRowCount); n > 0; n--)
		{
			hec2.client.SharedJobsWatTest.clickPopupItem(list, 2, 2, "Delete...");
			answer("Delete Group", "Yes");
			int left = n - 1;
			waitFor("group deleted", () -> list.getRowCount() == left);
		}
		GuiDriver.click(editor.getContentPane(), "Apply");
		File groups = new File(Project.getCurrentProject().getProjectDirectory(), "shared/post");
		waitFor("no group left", () -> groups.list().length == 0);
		onEdt(() -> { editor.dispose(); return null; });
		javax.swing.JFrame again = openEditor("editPostEditorAction");
		hec2.rts.editors.extract.ExtractTable master = waitFor(record + " listed", () -> GuiDriver.find(again, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.isShowing() && t.getModel().getClass() == hec2.rts.editors.extract.MasterListingTableModel.class && row(t, record, false) >= 0));
		onEdt(() -> {
			int r = master.convertRowIndexToView(row(master, record, false));
			master.setRowSelectionInterval(r, r);
			return null;
		});
		GuiDriver.click(master, "Add To Group");
		GuiDriver.click(GuiDriver.waitForDialogWith(hec2.rts.editors.extract.NewExtractGroupEditorPanel.class), "Cancel");
		GuiDriver.closeMessage("Cannot add destination to group.\nNo group selected!");
		javax.swing.JTable none = onEdt(() -> GuiDriver.find(GuiDriver.find(again, hec2.rts.editors.extract.ExtractTreePanel.class, p -> true), javax.swing.JTable.class, t -> true));
		assertEquals(0, (int) onEdt(none::getRowCount));
		GuiDriver.click(master, "Add To Group");
		hec2.rts.editors.extract.NewExtractGroupEditorPanel panel = GuiDriver.waitForDialogWith(hec2.rts.editors.extract.NewExtractGroupEditorPanel.class);
		onEdt(() -> {
			GuiDriver.find(panel, JTextField.class, f -> true).setText("Outflows");
			GuiDriver.find(panel, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().setText(new File(_tmp.getRoot(), "outflows.dss").getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		hec2.rts.editors.extract.ExtractTable table = waitFor("output in the new group, once", () -> GuiDriver.find(again, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.isShowing() && t.getModel() instanceof hec2.rts.editors.extract.GroupListingTableModel && t.getModel().getRowCount() == 1));
		assertEquals("1 Outflows", onEdt(() -> none.getRowCount() + " " + none.getValueAt(0, 0)));
		String row = onEdt(() -> java.util.stream.IntStream.range(0, table.getColumnCount()).mapToObj(c -> String.valueOf(table.getValueAt(0, c))).collect(java.util.stream.Collectors.joining("|")));
		assertTrue(row, row.contains("PEORIA/FLOW-OUT/"));
		onEdt(() -> { again.dispose(); return null; });
	}

	/**
	 * A pathname typed into the To cell of a row just added by Add Extract Data Set... keeps
	 * the row's source; a new forecast's extract writes the source's values at the typed pathname.
	 */
	@Test
	public void t9zzzzcPathnameTypedIntoAnAddedRowsToCellKeepsItsSource() throws Exception
	{
		String source = "/ILLINOIS/KINGSTON/STAGE//1HOUR/OBS/";
		String typed = "/ILLINOIS/KINGSTON/STAGE//1HOUR/KEYED/";
		File keyed = new File(_tmp.getRoot(), "keyed.dss");
		RtsDataJobsTest.writeSeries(keyed.getPath(), source, new hec.heclib.util.HecTime("01Nov2026", "0000").value(), new double[24 * 90]);
		javax.swing.JFrame editor = openExtractEditor();
		newGroup(editor, "New Extract Group...", "Keyed", keyed);
		pickGroup(editor, "Keyed");
		SwingUtilities.invokeLater(waitFor("Add Extract Data Set", () -> GuiDriver.find(editor, AbstractButton.class, b -> "Add Extract Data Set...".equals(b.getText()) && b.isShowing()))::doClick);
		javax.swing.JList<?> records = waitFor("record listed", () -> java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof hec2.rts.editors.extract.BrowseDSSWithDataEntry && w.isShowing())
			.map(w -> GuiDriver.find(w, javax.swing.JList.class, l -> l.getModel().getSize() == 1)).filter(l -> l != null).findFirst().orElse(null));
		String picked = onEdt(() -> {
			records.setSelectedIndex(0);
			return String.valueOf(records.getSelectedValue());
		});
		GuiDriver.click(records, "Add");
		hec2.rts.editors.extract.ExtractTable table = waitFor("row added", () -> GuiDriver.find(editor, hec2.rts.editors.extract.ExtractTable.class,
			t -> t.isShowing() && t.getModel() instanceof hec2.rts.editors.extract.GroupListingTableModel && t.getRowCount() == 1));
		int to = onEdt(() -> table.convertColumnIndexToView(hec2.rts.editors.extract.GroupListingTableModel.COLUMNS.DESTINATION_RECORD.getColumnNumber()));
		typeIntoCell(table, 0, to, typed);
		java.awt.Rectangle index = onEdt(() -> table.getCellRect(0, 0, true));
		hec2.client.SharedJobsWatTest.mouse(table, index.x + 2, index.y + 2, 1, 1);
		waitFor("typed pathname in the table", () -> !table.isEditing() && typed.equals(table.getValueAt(0, to)));
		assertEquals(picked, onEdt(() -> table.getValueAt(0, 1)));
		GuiDriver.click(editor.getContentPane(), "Apply");
		File group = new File(Project.getCurrentProject().getProjectDirectory(), "shared/extract/Keyed.xml");
		String saved = waitFor("group saved", () -> group.isFile() && new String(java.nio.file.Files.readAllBytes(group.toPath())).contains(typed)
			? new String(java.nio.file.Files.readAllBytes(group.toPath())) : null);
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(records).dispose();
			editor.dispose();
			return null;
		});
		assertTrue(saved, saved.contains("path=\"" + keyed.getPath() + "\"") && saved.contains("id=\"" + picked + "\"")
			&& saved.contains("datastore=\"forecast-dss\" id=\"" + typed + "\""));

		GuiDriver.clickMenu("newForecastAction");
		answer("Save the changes to the forecast", "No");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			d.setName("Keyed Test");
			fillEmptyDates(d, "09Dec2026");
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		hec2.rts.model.Forecast forecast = waitFor("forecast", () -> frame.getForecastTab().getForecast() != null
			&& "Keyed Test".equals(frame.getForecastTab().getForecast().getName()) ? frame.getForecastTab().getForecast() : null);
		File log = new File(forecast.getForecastDirectory(), "extract.log");
		String logged = waitFor("extracted", () -> log.isFile() && new String(java.nio.file.Files.readAllBytes(log.toPath())).contains(typed + ": ")
			? new String(java.nio.file.Files.readAllBytes(log.toPath())) : null);
		hec2.rts.model.ForecastRunTimeWindow window = forecast.getRunTimeWindow();
		int n = (window.getExtractEndTime().value() - window.getExtractStartTime().value()) / 60 + 1;
		assertTrue(logged, logged.contains(typed + ": " + n + " values"));
	}

	/** Checks every block of the sync dialog (the root, then each forecast), types the update text when asked, and clicks Upload or Download. */
	static void checkAllAndApply(java.awt.Window dlg, String button, String text) throws Exception
	{
		onEdt(() -> {
			rma.swing.tree.RmaJTree tree = GuiDriver.find(dlg, rma.swing.tree.RmaJTree.class, t -> true);
			Object root = tree.getModel().getRoot();
			((com.rma.swing.tree.DefaultCheckBoxNode) root).setSelected(true);
			for (int i = 0; i < tree.getModel().getChildCount(root); i++)
			{
				// the forecasts are checked one by one
				Object group = tree.getModel().getChild(root, i);
				for (int j = 0; j < tree.getModel().getChildCount(group); j++)
				{
					((com.rma.swing.tree.DefaultCheckBoxNode) tree.getModel().getChild(group, j)).setSelected(true);
				}
			}
			if (text != null)
			{
				GuiDriver.find(dlg, rma.swing.RmaJTextArea.class, t -> true).setText(text);
			}
			return null;
		});
		GuiDriver.click(((JDialog) dlg).getContentPane(), button);
	}

	/** Every file under a (but the sync's own revision, lock and forecast files, which a watershed sync skips) is in b with the same bytes. */
	static void assertSameFiles(File a, File b) throws Exception
	{
		java.util.List<java.nio.file.Path> files;
		try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(a.toPath()))
		{
			files = s.filter(java.nio.file.Files::isRegularFile).filter(f -> !f.getFileName().toString().startsWith(".") && !"forecast.wtrshd".equals(f.getFileName().toString())
				&& !f.getFileName().toString().endsWith(".frcst")).collect(java.util.stream.Collectors.toList());
		}
		assertFalse(a + " is empty", files.isEmpty());
		for (java.nio.file.Path f : files)
		{
			File other = new File(b, a.toPath().relativize(f).toString());
			assertTrue(other.getPath(), other.isFile());
			assertTrue(other.getPath(), java.util.Arrays.equals(java.nio.file.Files.readAllBytes(f), java.nio.file.Files.readAllBytes(other.toPath())));
		}
	}

	/** Another RTS started on this machine (a build running at the same time) makes RTS ask whether to go on: Yes. */
	public static void goOnWhenOtherCopiesRun()
	{
		Thread t = new Thread(() -> {
			for (int i = 0; i < 150; i++)
			{
				for (Window w : Window.getWindows())
				{
					if (w instanceof JDialog && w.isShowing() && String.valueOf(((JDialog) w).getTitle()).startsWith("Copies running"))
					{
						AbstractButton yes = GuiDriver.find(w, AbstractButton.class, b -> "Yes".equals(b.getText()));
						SwingUtilities.invokeLater(yes::doClick);
						return;
					}
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void fillEmptyDates(java.awt.Container c, String date)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof rma.swing.RmaJCalendarField && ((rma.swing.RmaJCalendarField) k).getText().isEmpty())
			{
				((rma.swing.RmaJCalendarField) k).setText(date);
			}
			else if (k instanceof java.awt.Container)
			{
				fillEmptyDates((java.awt.Container) k, date);
			}
		}
	}

	@Test
	public void t1MenuItemsShowTheirOwnTexts() throws Exception
	{
		java.util.List<String> texts = new java.util.ArrayList<>();
		onEdt(() -> {
			JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				collect(bar.getMenu(i), texts);
			}
			return null;
		});
		assertFalse(texts.toString(), texts.contains("Menu"));
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Script Editor", "Scripts Window", "Post Editor", "Auto Forecast Table")));
	}

	static void collect(JMenu m, java.util.List<String> texts)
	{
		for (Component c : m.getMenuComponents())
		{
			if (c instanceof JMenu)
			{
				collect((JMenu) c, texts);
			}
			else if (c instanceof JMenuItem)
			{
				texts.add(((JMenuItem) c).getText());
			}
		}
	}

	/**
	 * In the Forecast Run editor, a new run left without a name, then New and Yes to save
	 * it: the save is refused with its message and the unsaved run stays in the editor.
	 */
	@Test
	public void t9zzzzzaRunEditorKeepsANewRunWhoseSaveIsRefused() throws Exception
	{
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New".equals(b.getText()) && b.isShowing());
		Window w = SwingUtilities.getWindowAncestor(newRun);
		rma.swing.RmaJDescriptionField desc = onEdt(() -> {
			newRun.doClick();
			GuiDriver.find(w, rma.swing.RmaJComboBox.class, c -> c.getItemCount() > 0).setSelectedIndex(0);
			rma.swing.RmaJDescriptionField d = GuiDriver.find(w, rma.swing.RmaJDescriptionField.class, f -> f.isShowing() && f.isEditable());
			d.setText("Kept");
			return d;
		});
		SwingUtilities.invokeLater(newRun::doClick);
		answer("Save changes?", "Yes");
		GuiDriver.closeMessage("Please enter a valid Forecast Run name");
		assertEquals("Kept", onEdt(desc::getText));
		GuiDriver.click(newRun, "Cancel");
		waitFor("editor closed", () -> !w.isShowing());
	}

	/**
	 * With the default time window's end set to 6 Hours (Forecast > Default Time Window,
	 * start/end of day off), New Forecast's window ends 6 hours after its start, not 6 days.
	 */
	@Test
	public void t9zzzzzbNewForecastEndsHoursAfterItsStartWithTheEndInHours() throws Exception
	{
		GuiDriver.clickMenu("defaultTimeWindowAction");
		javax.swing.JSpinner simulation = GuiDriver.waitForDialogWith(javax.swing.JSpinner.class);
		onEdt(() -> {
			java.util.List<Component> shown = java.util.Arrays.asList(simulation.getParent().getComponents());
			shown.stream().filter(javax.swing.JSpinner.class::isInstance).skip(2).forEach(c -> ((javax.swing.JSpinner) c).setValue(6));
			shown.stream().filter(javax.swing.JComboBox.class::isInstance).skip(2).forEach(c -> ((javax.swing.JComboBox<?>) c).setSelectedItem(hec2.rts.model.TimeIncrementType.HOURS));
			shown.stream().filter(javax.swing.JCheckBox.class::isInstance).forEach(c -> ((javax.swing.JCheckBox) c).setSelected(false));
			return null;
		});
		GuiDriver.click(simulation, "OK");
		waitFor("default changed", () -> ((Watershed) Project.getCurrentProject()).getForecastTimeWindowDefaults().getEndTimeIncrement() == hec2.rts.model.TimeIncrementType.HOURS);
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		hec2.rts.model.ForecastRunTimeWindow window = onEdt(d::getRunTimeWindow);
		GuiDriver.click(d.getContentPane(), "Cancel");
		waitFor("dialog closed", () -> !d.isShowing());
		assertEquals(6 * 60, window.getEndTime().value() - window.getStartTime().value());
	}

	/**
	 * Tools > Options, CWMS_HOME page, no CWMS executable folder stored: the executable
	 * field left unchanged, and Browse with a new folder picked and then Cancel, change nothing; OK
	 * closes the options without the exit question and stores nothing.
	 */
	@Test
	public void t9zzzzzcCwmsPageLeftUnchangedAsksNothingOnOk() throws Exception
	{
		GuiDriver.clickMenu("optionsAction");
		hec2.rts.ui.CwmsHomePage page = GuiDriver.waitForDialogWith(hec2.rts.ui.CwmsHomePage.class);
		JTextField exe = onEdt(() -> {
			((javax.swing.JTabbedPane) page.getParent()).setSelectedComponent(page);
			JTextField f = (JTextField) GuiDriver.find(page, javax.swing.JLabel.class, l -> "Local CWMS Executable".equals(l.getText())).getLabelFor();
			// the field left, as a Tab through it does
			for (java.awt.event.FocusListener l : f.getFocusListeners())
			{
				l.focusLost(new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST));
			}
			return f;
		});
		String before = onEdt(exe::getText);
		File picked = new File(_tmp.getRoot(), "picked-exe");
		AbstractButton browse = onEdt(() -> GuiDriver.find(exe.getParent(), AbstractButton.class, b -> "Browse".equals(b.getText())));
		SwingUtilities.invokeLater(browse::doClick);
		javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(picked);
			chooser.cancelSelection();
			return null;
		});
		waitFor("chooser closed", () -> !chooser.isShowing());
		assertEquals(before, onEdt(exe::getText));
		assertFalse(picked.exists());
		GuiDriver.click(page, "OK");
		String shown = waitFor("closed or asked", () -> !page.isShowing() ? "closed" : java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
			&& GuiDriver.find(w, javax.swing.JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("must exit")) != null) ? "asked" : null);
		GuiDriver.closeMessages();
		assertEquals("closed", shown);
		assertNull(hec2.rts.ui.CwmsHomePage.getPreferences().get("CWMS_EXE", null));
	}

	/**
	 * R4: Forecast > Delete on several forecasts, Cancel pressed in the progress dialog while the
	 * first is being deleted: the first goes, the others stay in the watershed with their files.
	 */
	@Test
	public void t9zzzzzdCancelWhileDeletingForecastsKeepsTheOnesNotYetDeleted() throws Exception
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		Project ws = Project.getCurrentProject();
		hec2.rts.model.Forecast open = frame.getForecastTab().getForecast();
		GuiDriver.clickMenu("deleteForecastAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> l.getModel().getSize() > 2);
		java.util.List<com.rma.model.ManagerProxy> picked = onEdt(() -> {
			java.util.List<com.rma.model.ManagerProxy> p = new java.util.ArrayList<>();
			java.util.List<Integer> rows = new java.util.ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				com.rma.model.ManagerProxy proxy = (com.rma.model.ManagerProxy) list.getModel().getElementAt(i);
				if (open == null || !open.getName().equals(proxy.getName()))
				{
					p.add(proxy);
					rows.add(i);
				}
			}
			list.setSelectedIndices(rows.stream().mapToInt(Integer::intValue).toArray());
			return p;
		});
		assertTrue(picked.toString(), picked.size() > 1);
		java.util.List<File> files = new java.util.ArrayList<>();
		for (com.rma.model.ManagerProxy p : picked)
		{
			files.add(p.getFile());
		}
		// the first forecast's delete waits (for its entry) until the user has cancelled
		synchronized (picked.get(0))
		{
			GuiDriver.click(list, "OK");
			javax.swing.JOptionPane bar = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class,
				p -> p.getMessage() instanceof Object[] && "Deleting Forecast...".equals(((Object[]) p.getMessage())[0]));
			Window progress = SwingUtilities.getWindowAncestor(bar);
			GuiDriver.click(bar, "Cancel");
			waitFor("progress cancelled", () -> !progress.isShowing());
		}
		waitFor("first deleted", () -> ws.getManagerProxy(picked.get(0).getName(), hec2.rts.model.Forecast.class) == null);
		waitFor("delete ended", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
			.anyMatch(f -> f.getClassName().equals(hec2.rts.ui.ForecastDeleter.DeleteForecastTask.class.getName()) && "doInBackground".equals(f.getMethodName()))));
		for (int i = 1; i < picked.size(); i++)
		{
			assertNotNull(picked.get(i).getName(), ws.getManagerProxy(picked.get(i).getName(), hec2.rts.model.Forecast.class));
			assertTrue(files.get(i).getPath(), files.get(i).isFile());
		}
	}

	/**
	 * Post Editor, New Post Group...: the form shows the F-part choice; the F-part picked there
	 * is the group's, and Apply writes it to the group's file.
	 */
	@Test
	public void t9zzzzzdNewPostGroupKeepsTheFPartPickedInItsForm() throws Exception
	{
		javax.swing.JFrame editor = openEditor("editPostEditorAction");
		GuiDriver.click(editor.getContentPane(), "New Post Group...");
		hec2.rts.editors.extract.NewExtractGroupEditorPanel panel = GuiDriver.waitForDialogWith(hec2.rts.editors.extract.NewExtractGroupEditorPanel.class);
		onEdt(() -> {
			javax.swing.JComboBox<?> fPart = GuiDriver.find(panel, javax.swing.JComboBox.class, c -> c.isShowing() && c.getItemCount() > 0
				&& hec2.rts.dataexchange.ExchangeUtil.AS_SPECIFIED.equals(c.getItemAt(0)));
			assertNotNull("F-part choice shown", fPart);
			fPart.setSelectedItem(hec2.rts.dataexchange.ExchangeUtil.FORECAST_RUN_NAME);
			GuiDriver.find(panel, JTextField.class, f -> true).setText("Keyed");
			GuiDriver.find(panel, com.rma.swing.RmaFileChooserField.class, f -> true).getTextField().setText(new File(_tmp.getRoot(), "keyed.dss").getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("group added", () -> !panel.isShowing());
		pickGroup(editor, "Keyed");
		javax.swing.JButton apply = GuiDriver.find(editor.getContentPane(), javax.swing.JButton.class, b -> "Apply".equals(b.getText()));
		waitFor("Apply enabled", apply::isEnabled);
		GuiDriver.click(editor.getContentPane(), "Apply");
		File file = new File(Project.getCurrentProject().getProjectDirectory(), "shared/post/Keyed.xml");
		waitFor("saved", () -> file.isFile() && !apply.isEnabled());
		onEdt(() -> { editor.dispose(); return null; });
		String saved = new String(java.nio.file.Files.readAllBytes(file.toPath()));
		assertTrue(saved, saved.contains("override-version=\"" + hec2.rts.dataexchange.ExchangeUtil.FORECAST_RUN_NAME + "\""));
	}
}
