package hec2.rts.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.model.Project;

import hec.gui.TimeZonePanel;
import hec.heclib.util.HecTime;

import hec2.client.GuiDriver;
import hec2.rts.model.Watershed;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * RTS data jobs (headless auto forecast, web dashboard compute, compute testing, validation lists,
 * reports, scripts, forecast dashboard, interpolation, grids) run from one started RTS on a
 * watershed the test makes; the command-line runs start their own JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RtsDataJobsTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	static File _location;
	static Watershed _watershed;
	/** the forecast the headless auto forecast made */
	static String _autoForecast;

	@BeforeClass
	public static void startRtsWithAWatershed() throws Exception
	{
		System.setProperty("java.util.prefs.userRoot", _tmp.newFolder("prefs").getPath());
		System.setProperty("CWMS_HOME", _tmp.newFolder("cwms").getPath());
		_location = _tmp.newFolder("location");
		System.setProperty("RTS.HasEmailOptionsTab", "true");
		new Thread(() -> RTS.main(new String[0]), "rts-main").start();
		// Yes to go on (another RTS copy may be running on this machine) and Yes to make a location
		AbstractButton add1 = waitFor("location dialog", () -> {
			AbstractButton yes = RtsJobsTest.showingButton("Yes");
			if (yes != null)
			{
				yes.doClick();
			}
			return RtsJobsTest.showingButton("Add Location ...");
		});
		JDialog locations = (JDialog) SwingUtilities.getWindowAncestor(add1);
		SwingUtilities.invokeLater(add1::doClick);
		AbstractButton browse = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "Browse ...".equals(b.getText()));
		Window add = SwingUtilities.getWindowAncestor(browse);
		onEdt(() -> {
			JTextField name = GuiDriver.find(add, JTextField.class, f -> true);
			name.setText("Data");
			GuiDriver.find(add, JTextField.class, f -> f != name).setText(_location.getPath());
			return null;
		});
		GuiDriver.click(browse, "OK");
		waitFor("location added", () -> !add.isShowing());
		GuiDriver.click(locations.getContentPane(), "OK");
		GuiDriver.waitForFrame();
		System.clearProperty("RTS.HasEmailOptionsTab");

		GuiDriver.clickMenu("newProjectAction");
		NewWatershedPanel panel = GuiDriver.waitForDialogWith(NewWatershedPanel.class);
		onEdt(() -> {
			panel.setSelectedName("Sangamon");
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

	/**
	 * R13: an automatic forecast the test adds to the watershed (06:00, looking back two days,
	 * ending a day later, closing RTS when done) runs headless as a scheduled task would run it:
	 * {@code RTS autoforecast Nightly <watershed file>} in its own JVM makes today's forecast with
	 * that time window in the watershed, computes it and exits.
	 */
	@Test
	public void t1AutoForecastRunsHeadless() throws Exception
	{
		GuiDriver.clickMenu("forecastRunEditorAction");
		AbstractButton newRun = GuiDriver.waitForDialogWith(AbstractButton.class, b -> "New".equals(b.getText()) && b.isShowing());
		onEdt(() -> {
			newRun.doClick();
			Window w = SwingUtilities.getWindowAncestor(newRun);
			GuiDriver.find(w, rma.swing.RmaJTextField.class, f -> f.isEditable()).setText("Run A");
			GuiDriver.find(w, rma.swing.RmaJComboBox.class, c -> c.getItemCount() > 0).setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(newRun, "OK");
		waitFor("run saved", new File(_location, "watershed/Sangamon/cavi/Run_A.frun")::isFile);
		hec2.rts.model.AutoForecast af = new hec2.rts.model.AutoForecast();
		af.setName("Nightly");
		af.setForecastTime(new HecTime("01Dec2026", "0600"));
		af.setLookbackInfo(2, hec2.rts.model.TimeIncrementType.DAYS);
		af.setEndInfo(1, hec2.rts.model.TimeIncrementType.DAYS);
		af.setCloseCavi(true);
		af.setForecastRunNames(java.util.Collections.singletonList("Run A"));
		onEdt(() -> {
			hec2.rts.model.AutoForecastManager afm = _watershed.getAutoforecastManager();
			afm.addAutoForecast(af);
			afm.setModified(true);
			return afm.saveData();
		});
		File wtrshd = new File(_location, "watershed/Sangamon/Sangamon.wtrshd");
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> new String(java.nio.file.Files.readAllBytes(wtrshd.toPath())).contains("autoForecastMgr.xml"));
		String printed = run(RTS.class.getName(), "autoforecast", "Nightly", wtrshd.getPath());
		HecTime today = new HecTime();
		today.setCurrent();
		String name = "Nightly-" + String.format("%04d.%02d.%02d-0600", today.year(), today.month(), today.day());
		_autoForecast = name;
		assertTrue(printed, printed.contains("createForecast:creating forecast " + name));
		File frcst = new File(_location, "watershed/Sangamon/cavi/" + name + ".frcst");
		assertTrue(frcst.getPath(), frcst.isFile());
		hec2.rts.model.Forecast made = new hec2.rts.model.Forecast();
		made.setProject(_watershed);
		made.setFile(new com.rma.io.RmaFile(frcst.getPath()));
		assertTrue(made.readData());
		HecTime start = new HecTime(today.date(4), "0600");
		HecTime lookback = new HecTime(start);
		lookback.subtractDays(2);
		HecTime end = new HecTime(start);
		end.addDays(1);
		assertEquals(lookback.dateAndTime() + " " + start.dateAndTime() + " " + end.dateAndTime(), made.getRunTimeWindow().getLookbackTime().dateAndTime()
			+ " " + made.getRunTimeWindow().getStartTime().dateAndTime() + " " + made.getRunTimeWindow().getEndTime().dateAndTime());
	}

	/**
	 * R22: WebDashBoard -c ComputeForecast, run as its own program, computes the run of the
	 * forecast the auto forecast made and reports the compute's progress; -c GetForecast writes
	 * that forecast's time window (its start two days before the forecast time) and its run;
	 * -c GetDssRecords writes
	 * the first of the records asked for that has values (a flow the test writes) as JSON.
	 */
	@Test
	public void t2WebDashBoardComputesTheForecast() throws Exception
	{
		String printed = run("hec2.rts.dashboard.WebDashBoard", "-c", "ComputeForecast", "-b", _location.getPath(), "-w", "Sangamon", "-f", _autoForecast,
			"-r", "Run A", "-o", new File(_tmp.getRoot(), "computed.txt").getPath());
		assertTrue(printed, printed.contains(_autoForecast + ": Checking on Data Extract Operation"));
		File forecastJson = new File(_tmp.getRoot(), "forecast.json");
		run("hec2.rts.dashboard.WebDashBoard", "-c", "GetForecast", "-b", _location.getPath(), "-w", "Sangamon", "-f", _autoForecast, "-o", forecastJson.getPath());
		String written = new String(java.nio.file.Files.readAllBytes(forecastJson.toPath()));
		HecTime lookback = new HecTime();
		lookback.setCurrent();
		lookback = new HecTime(lookback.date(4), "0600");
		lookback.subtractDays(2);
		assertTrue(written, written.contains("\"name\":\"" + _autoForecast + "\"") && written.contains("\"startDate\":\"" + lookback + "\"")
			&& written.contains("{\"name\":\"Run A\""));
		File dss = new File(_tmp.getRoot(), "gages.dss");
		int start = new HecTime("09Dec2026", "0600").value();
		writeSeries(dss.getPath(), "/SANGAMON/MONTICELLO/FLOW//1HOUR/OBS/", start, 250, 262.5);
		File json = new File(_tmp.getRoot(), "records.json");
		run("hec2.rts.dashboard.WebDashBoard", "-c", "GetDssRecords", "-D", dss.getPath(), "-d", "/SANGAMON/MONTICELLO/STAGE//1HOUR/OBS/,/SANGAMON/MONTICELLO/FLOW//1HOUR/OBS/",
			"-o", json.getPath());
		assertEquals("{\"name\":\"/SANGAMON/MONTICELLO/FLOW//1HOUR/OBS/\",\"units\":\"CFS\",\"type\":\"INST-VAL\",\"interval\":60,\"values\":["
			+ "{\"dateTime\":\"09Dec2026, 07:00\",\"value\":250.0},{\"dateTime\":\"09Dec2026, 08:00\",\"value\":262.5}]}", new String(java.nio.file.Files.readAllBytes(json.toPath())));
	}

	/**
	 * R23: a compute-testing XML run ({@code RTS <test>.xml}, in its own JVM) computes the auto
	 * forecast's run and compares two records of its DSS file with the saved baseline under
	 * testingResults: the flow the test wrote the same into both is the same, the stage it
	 * changed in the baseline is out of tolerance, the elevation 0.2 off with tolerance 0.5 is the same.
	 */
	@Test
	public void t3ComputeTestingComparesWithTheBaseline() throws Exception
	{
		hec2.rts.model.Forecast forecast = new hec2.rts.model.Forecast();
		forecast.setProject(_watershed);
		forecast.setFile(new com.rma.io.RmaFile(new File(_location, "watershed/Sangamon/cavi/" + _autoForecast + ".frcst").getPath()));
		assertTrue(forecast.readData());
		String flow = "/SANGAMON/RIVERTON/FLOW//1HOUR/RUN A/";
		String stage = "/SANGAMON/RIVERTON/STAGE//1HOUR/RUN A/";
		int start = forecast.getRunTimeWindow().getStartTime().value();
		String computed = forecast.getForecastDSSFilename();
		String baseline = hec2.rts.util.ForecastComputeTester.getReferenceDssFile(forecast);
		new File(baseline).getParentFile().mkdirs();
		writeSeries(computed, flow, start, 100, 110, 120);
		writeSeries(baseline, flow, start, 100, 110, 120);
		writeSeries(computed, stage, start, 4, 5, 6);
		writeSeries(baseline, stage, start, 4, 5, 6.5);
		String elevation = "/SANGAMON/LAKE SPRINGFIELD/ELEV//1HOUR/RUN A/";
		writeSeries(computed, elevation, start, 560, 560.4, 560.8);
		writeSeries(baseline, elevation, start, 560, 560.4, 561);
		File xml = _tmp.newFile("sangamon.xml");
		java.nio.file.Files.write(xml.toPath(), ("<RtsComputeTesting><Studies><Study path=\"" + new File(_location, "watershed/Sangamon/Sangamon.wtrshd")
			+ "\"><Forecasts><Forecast name=\"" + _autoForecast + "\"><ForecastRuns><ForecastRun name=\"Run A\"><DSSPathnames><Pathname>" + flow
			+ "</Pathname><Pathname tolerance=\"0.1\">" + stage + "</Pathname><Pathname tolerance=\"0.5\">" + elevation + "</Pathname></DSSPathnames></ForecastRun></ForecastRuns></Forecast></Forecasts></Study></Studies></RtsComputeTesting>").getBytes());
		run(RTS.class.getName(), xml.getPath());
		File compared = new File(_location, "watershed/Sangamon/" + _autoForecast + ".CompareOutput");
		java.util.List<String> lines = java.nio.file.Files.readAllLines(compared.toPath());
		assertTrue(lines.toString(), lines.contains(flow + ": same") && lines.contains(stage + ": out of tolerance") && lines.contains(elevation + ": same"));
	}

	static void writeSeries(String file, String path, int start, double... values)
	{
		hec.io.TimeSeriesContainer tsc = new hec.io.TimeSeriesContainer();
		tsc.fileName = file;
		tsc.fullName = path;
		tsc.values = values;
		tsc.numberValues = values.length;
		tsc.times = new int[values.length];
		tsc.interval = 60;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		for (int i = 0; i < values.length; i++)
		{
			tsc.times[i] = start + 60 * (i + 1);
		}
		assertEquals(0, com.rma.io.DssFileManagerImpl.getDssFileManager().write(tsc));
	}

	/**
	 * R14: Delete Validation List offers the validation lists in the watershed's shared folder
	 * (two the test writes) and, once the user confirms, deletes the one chosen; Create Validation
	 * List finds no icons in the watershed's icon set to list.
	 */
	@Test
	public void t4ValidationListIsDeleted() throws Exception
	{
		File shared = new File(_location, "watershed/Sangamon/shared");
		File gages = new File(shared, "Gages.validationEditor");
		File reservoirs = new File(shared, "Reservoirs.validationEditor");
		java.nio.file.Files.write(gages.toPath(), "list".getBytes());
		java.nio.file.Files.write(reservoirs.toPath(), "list".getBytes());
		GuiDriver.clickMenu("dataAcqModuleAction");
		GuiDriver.clickMenu("deleteValidationListAction");
		javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> l.getModel().getSize() > 0);
		assertEquals("[Gages, Reservoirs]", onEdt(() -> java.util.stream.IntStream.range(0, list.getModel().getSize()).mapToObj(i -> list.getModel().getElementAt(i)).collect(java.util.stream.Collectors.toList()).toString()));
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		GuiDriver.click(list, "OK");
		JOptionPane confirm = GuiDriver.waitForDialogWith(JOptionPane.class);
		assertEquals("Delete the selected data validation list?", confirm.getMessage());
		GuiDriver.click(confirm, "Yes");
		waitFor("deleted", () -> !gages.exists());
		assertTrue(reservoirs.isFile());
		GuiDriver.closeMessages();
		GuiDriver.clickMenu("createValidationListAction");
		JOptionPane none = GuiDriver.waitForDialogWith(JOptionPane.class);
		assertEquals("No icons found to add to validation list!", none.getMessage());
		GuiDriver.closeMessages();
	}

	/**
	 * R18: a Jython script is made in the Script Editor (New, its text typed in), saved and run
	 * (Save/Run), then scheduled for the next minute in the Script Scheduler; the client scheduler
	 * runs it then, and the Script Job Status window shows the job completed. The script appends
	 * a line to a file each time it runs. The scheduler keeps its jobs in the user's entries file.
	 */
	@Test
	public void t5ScriptIsEditedRunAndScheduled() throws Exception
	{
		File out = new File(_tmp.getRoot(), "stamps.txt");
		GuiDriver.clickMenu("scriptEditorAction");
		hec2.rts.editors.RtsScriptEditor editor = waitFor("script editor", () -> showing(hec2.rts.editors.RtsScriptEditor.class));
		GuiDriver.click(editor.getContentPane(), "New");
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> SwingUtilities.getWindowAncestor(f).getOwner() == editor);
		onEdt(() -> {
			name.setText("Stamp");
			return null;
		});
		GuiDriver.click(name, "OK");
		javax.swing.JTextArea text = waitFor("script panel", () -> GuiDriver.find(editor.getContentPane(), javax.swing.JTextArea.class, a -> a.isShowing()));
		onEdt(() -> {
			text.setText("f = open(r'" + out + "', 'a')\nf.write(scriptName + ' ran\\n')\nf.close()\n");
			return null;
		});
		GuiDriver.click(text, "Save/Run");
		File script = new File(_location, "watershed/Sangamon/scripts/Stamp.py");
		waitFor("script run", () -> out.isFile() && lines(out).size() == 1);
		assertTrue(new String(java.nio.file.Files.readAllBytes(script.toPath())).contains("scriptName + ' ran"));
		assertEquals("[Stamp ran]", lines(out).toString());

		GuiDriver.clickMenu("scriptSchedulerAction");
		hec2.rts.editors.ScriptSchedulerJDialog scheduler = (hec2.rts.editors.ScriptSchedulerJDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.rts.editors.ScriptSchedulerJDialog));
		java.util.Date next = new java.util.Date(((System.currentTimeMillis() + 10000) / 60000 + 1) * 60000);
		onEdt(() -> {
			javax.swing.JComboBox<?> scripts = GuiDriver.find(scheduler, javax.swing.JComboBox.class, c -> has(c, "Stamp"));
			scripts.setSelectedIndex(0);
			GuiDriver.find(scheduler, rma.swing.RmaJCalendarField.class, f -> true).setText(new java.text.SimpleDateFormat("ddMMMyyyy").format(next));
			GuiDriver.find(scheduler, rma.swing.RmaJ24HourTimeField.class, f -> true).setText(new java.text.SimpleDateFormat("HHmm").format(next));
			return null;
		});
		GuiDriver.click(scheduler.getContentPane(), "Apply");
		JOptionPane scheduled = GuiDriver.waitForDialogWith(JOptionPane.class);
		assertTrue(String.valueOf(scheduled.getMessage()), String.valueOf(scheduled.getMessage()).endsWith("has been scheduled."));
		File entries = new File(System.getProperty("CWMS_HOME"), "dated/scheduler/" + System.getProperty("user.name") + "Scheduler.entries");
		assertTrue(entries.getPath(), entries.isFile() && new String(java.nio.file.Files.readAllBytes(entries.toPath())).contains("Stamp"));
		GuiDriver.closeMessages();
		GuiDriver.click(scheduler.getContentPane(), "Cancel");
		for (int i = 0; i < 150 && lines(out).size() < 2; i++)
		{
			Thread.sleep(1000);
		}
		assertEquals("[Stamp ran, Stamp ran]", lines(out).toString());
		GuiDriver.clickMenu("scriptJobStatus");
		hec2.rts.script.ScriptJobStatusJFrame status = waitFor("job status", () -> showing(hec2.rts.script.ScriptJobStatusJFrame.class));
		javax.swing.JTable table = GuiDriver.find(status.getContentPane(), javax.swing.JTable.class, t -> true);
		waitFor("job completed", () -> table.getRowCount() == 1 && "Completed".equals(String.valueOf(table.getValueAt(0, 3))));
	}

	/**
	 * R18: a script run in the Script Editor makes a forecast with a blank extract and end time
	 * (Forecast.createForecast); both come from the watershed's default time window, the extract
	 * before the start and the end after it, each shifted once.
	 */
	@Test
	public void w1ScriptForecastWithNoExtractTimeTakesTheDefaultWindow() throws Exception
	{
		GuiDriver.clickMenu("scriptEditorAction");
		hec2.rts.editors.RtsScriptEditor editor = waitFor("script editor", () -> showing(hec2.rts.editors.RtsScriptEditor.class));
		GuiDriver.click(editor.getContentPane(), "New");
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> SwingUtilities.getWindowAncestor(f).getOwner() == editor);
		onEdt(() -> {
			name.setText("Blank");
			return null;
		});
		GuiDriver.click(name, "OK");
		javax.swing.JTextArea text = waitFor("script panel", () -> GuiDriver.find(editor.getContentPane(), javax.swing.JTextArea.class,
			a -> a.isShowing() && a.getText().isEmpty()));
		onEdt(() -> {
			text.setText("from hec2.rts.script import Forecast\nForecast.createForecast('Blank Extract', '10Dec2026 1200', '', '', '', ['Run A'], None)\n");
			return null;
		});
		GuiDriver.click(text, "Save/Run");
		hec2.rts.ui.ForecastTab tab = ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getForecastTab();
		hec2.rts.model.ForecastRunTimeWindow made = waitFor("forecast", () -> tab.getForecast() != null
			&& "Blank Extract".equals(tab.getForecast().getName()) ? tab.getForecast().getRunTimeWindow() : null);
		hec2.rts.model.TimeWindowDefaults defaults = _watershed.getForecastTimeWindowDefaults();
		HecTime start = new HecTime("10Dec2026", "1200");
		assertEquals(defaults.makeExtractTime(new HecTime(start)).dateAndTime() + " " + defaults.makeEndTime(new HecTime(start)).dateAndTime(),
			made.getExtractStartTime().dateAndTime() + " " + made.getEndTime().dateAndTime());
	}

	/**
	 * R21: an action picked in the dashboard's Edit dialog (its pop-up menu) is saved to the
	 * watershed's workflow file and shows as a dashboard button; the Forecast tab's dashboard
	 * shows the open forecast's runs; Detach (its pop-up menu)
	 * moves it into the forecast dashboard window, where picking a run selects it in the Forecast
	 * tab; closing the window docks the dashboard again.
	 */
	@Test
	public void t5bForecastDashboardWindow() throws Exception
	{
		GuiDriver.clickMenu("forecastModuleAction");
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			RtsJobsTest.fillEmptyDates(d, "09Dec2026");
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		hec2.rts.ui.ForecastTab tab = ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getForecastTab();
		waitFor("forecast", () -> tab.getForecast() != null && tab.getForecast().getForecastRuns().size() == 1);
		hec2.rts.ui.ForecastDashboardPanel dashboard = onEdt(() -> GuiDriver.find(tab, hec2.rts.ui.ForecastDashboardPanel.class, p -> true));
		JPanel buttons = onEdt(() -> {
			javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) dashboard.getParent();
			tabs.setSelectedComponent(dashboard);
			return (JPanel) GuiDriver.find(dashboard, javax.swing.JScrollPane.class, p -> true).getViewport().getView();
		});
		waitFor("dashboard showing", buttons::isShowing);
		SwingUtilities.invokeLater(popupItem(buttons, "Edit")::doClick);
		hec2.rts.editors.EditDashboardDlg edit = (hec2.rts.editors.EditDashboardDlg) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.rts.editors.EditDashboardDlg));
		onEdt(() -> {
			javax.swing.JTable available = GuiDriver.find(edit.getContentPane(), javax.swing.JTable.class, t -> t.getRowCount() > 0);
			for (int i = 0; i < available.getRowCount(); i++)
			{
				if ("forecastInfoAction".equals(((com.rma.client.BrowserAction) available.getValueAt(i, 0)).getName()))
				{
					available.setRowSelectionInterval(i, i);
				}
			}
			return null;
		});
		GuiDriver.click(edit.getContentPane(), "Add");
		GuiDriver.click(edit.getContentPane(), "OK");
		File workflow = new File(_location, "watershed/Sangamon/cavi/workflow.xml");
		waitFor("dashboard actions saved", () -> workflow.isFile() && new String(java.nio.file.Files.readAllBytes(workflow.toPath())).contains("forecastInfoAction"));
		waitFor("dashboard button", () -> GuiDriver.find(buttons, javax.swing.JButton.class,
			b -> b.getAction() instanceof com.rma.client.BrowserAction && "forecastInfoAction".equals(((com.rma.client.BrowserAction) b.getAction()).getName())));
		javax.swing.JMenuItem detach = popupItem(buttons, "Detach");
		SwingUtilities.invokeLater(detach::doClick);
		hec2.rts.ui.ForecastDashboardWindow window = waitFor("dashboard window", () -> showing(hec2.rts.ui.ForecastDashboardWindow.class));
		assertTrue(SwingUtilities.isDescendingFrom(dashboard, window));
		javax.swing.JComboBox<?> runs = GuiDriver.find(window.getContentPane(), javax.swing.JComboBox.class, c -> c.isShowing());
		assertEquals("Run A", onEdt(() -> String.valueOf(runs.getItemAt(0))));
		onEdt(() -> {
			runs.setSelectedIndex(-1);
			runs.setSelectedIndex(0);
			return null;
		});
		waitFor("run selected in the Forecast tab", () -> tab.getSelectedForecastRun() != null && "Run A".equals(tab.getSelectedForecastRun().getName()));
		onEdt(() -> {
			window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor("docked again", () -> !window.isShowing() && SwingUtilities.isDescendingFrom(dashboard, tab));
	}

	/**
	 * R3: while a forecast is open (its copy of the watershed made), Edit All Impact Areas and
	 * Edit Projects list the watershed's impact area and project the test adds.
	 */
	@Test
	public void t5cListEditorsShowTheWatershedsDataWhileAForecastIsOpen() throws Exception
	{
		if (((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getForecastTab().getForecast() == null)
		{
			t5bForecastDashboardWindow();
		}
		onEdt(() -> {
			for (String[] p : new String[][] {{"ImpactArea", "Riverton IA"}, {"Reservoir", "Clinton Lake"}})
			{
				hec.model.CommonDataList list = _watershed.getCommonDataList("hec.watershed.model." + p[0]);
				assertTrue(list.addNewObject(list.newDataObject(p[1], "")));
			}
			return null;
		});
		for (String[] a : new String[][] {{"editAllImpactAreasAction", "Riverton IA"}, {"editProjectsAction", "Clinton Lake"}})
		{
			GuiDriver.clickMenu(a[0]);
			javax.swing.JList<?> list = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> l.isShowing() && l.getModel().getSize() > 0
				&& SwingUtilities.getWindowAncestor(l) instanceof JDialog && !(SwingUtilities.getWindowAncestor(l) instanceof hec2.rts.editors.NewForecastDialog));
			String shown = onEdt(() -> {
				java.util.List<String> names = new java.util.ArrayList<>();
				for (int i = 0; i < list.getModel().getSize(); i++)
				{
					@SuppressWarnings({"unchecked", "rawtypes"})
					java.awt.Component c = ((javax.swing.ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
					names.add(((javax.swing.JLabel) c).getText());
				}
				SwingUtilities.getWindowAncestor(list).setVisible(false);
				return names.toString();
			});
			assertTrue(a[0] + " " + shown, shown.contains(a[1]));
		}
	}

	/**
	 * Tab maps and R2: with a forecast open, the Forecast tab's map window shows the forecast's
	 * run and the Data Acq tab has its map; View > UTC, Custom (New York) and Watershed Time Zone
	 * show the forecast's time window in those zones (Chicago + 6 h, + 1 h, back).
	 */
	@Test
	public void t5dForecastMapAndDisplayTimeZones() throws Exception
	{
		hec2.rts.ui.ForecastTab tab = ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getForecastTab();
		if (tab.getForecast() == null)
		{
			t5bForecastDashboardWindow();
		}
		GuiDriver.clickMenu("dataAcqModuleAction");
		waitFor("data acq map", () -> !hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.DATA_ACQ).isEmpty());
		GuiDriver.clickMenu("forecastModuleAction");
		hec.map.MapGlyph glyph = waitFor("the run on the forecast map", () -> {
			for (hec2.rts.map.RtsMapSchematic m : hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.FORECAST))
			{
				hec.map.MapGlyph g = m.getMapPanel().findGlyphOfClass(hec2.rts.map.ForecastRunGlyph.class.getName());
				if (g != null && m.isShowing())
				{
					return g;
				}
			}
			return null;
		});
		assertEquals(tab.getForecast().getForecastRuns().get(0), glyph.getMap());

		GuiDriver.clickMenu("watershedTimeZoneAction");
		int chicago = waitFor("time shown", () -> firstHour(tab));
		GuiDriver.clickMenu("utcTimeZoneAction");
		waitFor("UTC", () -> Integer.valueOf((chicago + 6) % 24).equals(firstHour(tab)));
		GuiDriver.clickMenu("customTimeZoneAction");
		TimeZonePanel zones = GuiDriver.waitForDialogWith(TimeZonePanel.class);
		onEdt(() -> {
			zones.setSelectedTimeZone(TimeZone.getTimeZone("America/New_York"));
			return null;
		});
		GuiDriver.click(zones, "OK");
		waitFor("New York", () -> Integer.valueOf((chicago + 1) % 24).equals(firstHour(tab)));
		GuiDriver.clickMenu("watershedTimeZoneAction");
		waitFor("Chicago again", () -> Integer.valueOf(chicago).equals(firstHour(tab)));
	}

	/** Icon Quality Colors: the no-report time typed as its first value. */
	static void noReportHours(String hours) throws Exception
	{
		GuiDriver.clickMenu("iconQualityColorsAction");
		javax.swing.JTable colors = GuiDriver.waitForDialogWith(javax.swing.JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec.dataui.tx.client.QualityColorBarEditor);
		onEdt(() -> {
			colors.setValueAt(hours, 0, 1);
			return null;
		});
		GuiDriver.click(colors, "OK");
	}

	/** The hour of the first time shown in the tab (null when none is); on the event thread. */
	static Integer firstHour(java.awt.Container c)
	{
		rma.swing.RmaJ24HourTimeField f = GuiDriver.find(c, rma.swing.RmaJ24HourTimeField.class, t -> t.isShowing() && t.getText().length() == 4);
		return f == null ? null : Integer.valueOf(f.getText().substring(0, 2));
	}

	/**
	 * Framework dialogs opened from the menus: the Scripts Window lists the watershed's script and runs it, and closing it leaves RTS running; Icon
	 * Quality Colors edits the watershed's setting; Animation Delay asks the delays (no step
	 * size) and keeps the play delay given; with the grid set shown, the Animation Dialog steps
	 * through the Data Vis window in the set's 3-hour step, playing at that delay; Data
	 * Validation offers the watershed's validation list.
	 */
	@Test
	public void t9FrameworkDialogs() throws Exception
	{
		File out = new File(_tmp.getRoot(), "tally.txt");
		File script = new File(_location, "watershed/Sangamon/scripts/Tally.py");
		script.getParentFile().mkdirs();
		java.nio.file.Files.write(script.toPath(), ("f = open(r'" + out + "', 'a')\nf.write('tally\\n')\nf.close()\n").getBytes());
		GuiDriver.clickMenu("scriptsWindowAction");
		hec2.rts.editors.RtsScriptsWindow scripts = waitFor("scripts window", () -> showing(hec2.rts.editors.RtsScriptsWindow.class));
		onEdt(() -> {
			scripts.getContentPane();
			GuiDriver.find(scripts.getContentPane(), com.rma.script.ScriptTreePanel.class, p -> true).selectScript(script.getPath());
			return null;
		});
		GuiDriver.click(scripts.getContentPane(), "Run");
		waitFor("script run", () -> lines(out).size() == 1);
		onEdt(() -> {
			scripts.dispatchEvent(new java.awt.event.WindowEvent(scripts, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor("scripts window closed", () -> !scripts.isShowing());
		assertTrue(com.rma.client.Browser.getBrowserFrame().isShowing());

		noReportHours("6");
		waitFor("quality colours saved", () -> "No Report Time,6,No Report,Magenta".equals(_watershed.getIconQualityInformation()));

		GuiDriver.clickMenu("dataVisModuleAction");
		GuiDriver.clickMenu("animationDelayDialogAction");
		com.rma.editors.DelayStepSizeDialog delay = (com.rma.editors.DelayStepSizeDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JSpinner.class, t -> SwingUtilities.getWindowAncestor(t) instanceof com.rma.editors.DelayStepSizeDialog));
		assertEquals("[Play_Delay, FF_Delay]", onEdt(() -> {
			java.util.List<String> shown = new java.util.ArrayList<>();
			GuiDriver.find(delay.getContentPane(), javax.swing.JSpinner.class, t -> t.isVisible() && shown.add(t.getName()) && false);
			return shown.toString();
		}));
		onEdt(() -> {
			GuiDriver.find(delay.getContentPane(), javax.swing.JSpinner.class, t -> "Play_Delay".equals(t.getName())).setValue(1250);
			return null;
		});
		GuiDriver.click(delay.getContentPane(), "OK");
		waitFor("delay closed", () -> !delay.isShowing());
		GuiDriver.clickMenu("animationDelayDialogAction");
		com.rma.editors.DelayStepSizeDialog kept = (com.rma.editors.DelayStepSizeDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JSpinner.class, t -> SwingUtilities.getWindowAncestor(t) instanceof com.rma.editors.DelayStepSizeDialog));
		assertEquals(1250, (int) onEdt(kept::getPlayDelay));
		GuiDriver.click(kept.getContentPane(), "Cancel");
		// the grid set shown (Gridded Data > Rain), Animation Dialog steps through its dates
		javax.swing.JMenuItem rain = onEdt(() -> {
			javax.swing.JMenuBar bar = com.rma.client.Browser.getBrowserFrame().getJMenuBar();
			javax.swing.JMenuItem found = null;
			for (int i = 0; i < bar.getMenuCount() && found == null; i++)
			{
				found = findItem(bar.getMenu(i), "Rain");
			}
			return found;
		});
		SwingUtilities.invokeLater(rain::doClick);
		waitFor("grid set shown", () -> hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.DATA_VIS).stream()
			.anyMatch(m -> m.getMapPanel().findGlyphOfClass(hec2.rts.plugins.java.impl.grid.map.GridSetGlyph.class.getName()) != null));
		GuiDriver.clickMenu("animationDialogAction");
		javax.swing.JSlider slider = GuiDriver.waitForDialogWith(javax.swing.JSlider.class, sl -> sl.isShowing());
		JDialog animation = (JDialog) SwingUtilities.getWindowAncestor(slider);
		java.util.function.Supplier<String> current = () -> ((javax.swing.JLabel) ((java.awt.BorderLayout) ((JPanel) animation.getContentPane().getComponent(0)).getLayout())
			.getLayoutComponent(java.awt.BorderLayout.CENTER)).getText();
		String first = onEdt(current::get);
		onEdt(() -> {
			slider.setValue(1);
			return null;
		});
		HecTime next = new HecTime(first);
		next.addMinutes(180);
		assertEquals(next.value(), new HecTime(onEdt(current::get)).value());
		// the first date is the Data Vis window's start, on the set's 3-hour steps
		HecTime windowStart = new HecTime(), windowEnd = new HecTime();
		onEdt(() -> ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getDataVisTab().getTimeWindow(windowStart, windowEnd));
		int before = windowStart.value() - new HecTime(first).value();
		assertTrue(first + " for " + windowStart, before >= 0 && before < 180);
		// Play steps at the delay kept: two steps take at least twice 1250 ms
		int from = onEdt(slider::getValue);
		GuiDriver.click(slider, "Play");
		long started = System.currentTimeMillis();
		waitFor("two steps", () -> slider.getValue() != from && slider.getValue() != (from + 1) % (slider.getMaximum() + 1));
		assertTrue(String.valueOf(System.currentTimeMillis() - started), System.currentTimeMillis() - started >= 2400);
		GuiDriver.click(slider, "Stop");
		onEdt(() -> {
			animation.dispose();
			return null;
		});

		java.nio.file.Files.write(new File(_location, "watershed/Sangamon/shared/Levees.validationEditor").toPath(), "/SANGAMON/RIVERTON/STAGE//1HOUR/OBS/\n".getBytes());
		GuiDriver.clickMenu("dataAcqModuleAction");
		GuiDriver.clickMenu("dataValidationAction");
		javax.swing.JComboBox<?> lists = GuiDriver.waitForDialogWith(javax.swing.JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec.dataui.tx.DataVerificationModeSelector);
		assertTrue(onEdt(() -> has(lists, "Levees")));
		GuiDriver.click(lists, "Cancel");

	}

	/**
	 * Tools > Options (RTS started with -DRTS.HasEmailOptionsTab=true): the Email Configuration
	 * page keeps the mail server settings where the post dialogs read them, and the password typed.
	 */
	@Test
	public void t4dEmailConfigurationPage() throws Exception
	{
		GuiDriver.clickMenu("optionsAction");
		hec2.rts.editors.EmailConfigurationPage email = GuiDriver.waitForDialogWith(hec2.rts.editors.EmailConfigurationPage.class);
		onEdt(() -> {
			((javax.swing.JTabbedPane) email.getParent()).setSelectedComponent(email);
			String[] typed = {"smtp.example.org", "2525", "forecaster", "secret"};
			int[] i = {0};
			GuiDriver.find(email, JTextField.class, f -> {
				f.setText(typed[i[0]++]);
				return false;
			});
			return null;
		});
		GuiDriver.click(email, "OK");
		waitFor("options closed", () -> !email.isShowing());
		java.util.prefs.Preferences node = com.rma.client.Browser.getBrowserFrame().getPreferences().getNode(RTS.getRTS().getAppType());
		assertEquals("smtp.example.org 2525 forecaster secret", node.get("EmailHostProp", "") + " " + node.getInt("EmailPortProp", -1) + " " + node.get("EmailUserProp", "")
			+ " " + hec2.rts.editors.EmailConfigurationPage.getPassword());
	}

	/**
	 * R20: the Reservoir report lists the watershed's reservoir (made in its data list by the
	 * test, as an import would) with its description; the All Projects report lists it and the
	 * levee with their kinds.
	 */
	@Test
	public void t4bWatershedReports() throws Exception
	{
		onEdt(() -> {
			for (String[] p : new String[][] {{"Reservoir", "Lake Springfield", "Water supply"}, {"Levee", "Riverton Levee", "Left bank"}})
			{
				hec.model.CommonDataList list = hec.model.DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model." + p[0]);
				assertTrue(list.addNewObject(list.newDataObject(p[1], p[2])));
			}
			return null;
		});
		GuiDriver.clickMenu("reservoirReportAction");
		hec2.watershed.client.StudyReportsFrame reservoirs = waitFor("reservoir report", () -> showing(hec2.watershed.client.StudyReportsFrame.class));
		String text = onEdt(() -> GuiDriver.find(reservoirs.getContentPane(), javax.swing.JTextArea.class, a -> true).getText());
		assertTrue(text, text.startsWith("Reservoirs Report\nWatershed: Sangamon") && text.contains("Lake Springfield") && text.contains("Water supply")
			&& !text.contains("Riverton") && text.endsWith("1 item\n"));
		onEdt(() -> {
			reservoirs.dispose();
			return null;
		});
		GuiDriver.clickMenu("allProjectsReportAction");
		hec2.watershed.client.StudyReportsFrame all = waitFor("projects report", () -> showing(hec2.watershed.client.StudyReportsFrame.class));
		text = onEdt(() -> GuiDriver.find(all.getContentPane(), javax.swing.JTextArea.class, a -> true).getText());
		assertTrue(text, text.matches("(?s).*Reservoir +Lake Springfield +Water supply.*Levee +Riverton Levee +Left bank.*2 items\n"));
		onEdt(() -> {
			all.dispose();
			return null;
		});

		// R20: the Streams report lists the stream alignment's reach; the Computation Points report its point
		onEdt(() -> {
			com.rma.model.StreamAlignmentContainer streams = _watershed.getDefaultAlignment();
			hec.model.StreamPolyLine line = new hec.model.StreamPolyLine();
			line.pts.add(new hec.map.WorldPt(0, 0));
			line.pts.add(new hec.map.WorldPt(3000, 4000));
			streams.createReach(line, 0).setName("Sangamon River");
			hec.model.CommonDataList points = _watershed.getCommonDataList("hec.watershed.model.ComputationPoint");
			assertTrue(points.addNewObject(points.newDataObject("Riverton Gage", "")));
			return null;
		});
		GuiDriver.clickMenu("streamsReportAction");
		hec.watershed.client.ReportsFrame streamsReport = waitFor("streams report", () -> showing(hec.watershed.client.ReportsFrame.class));
		text = onEdt(() -> GuiDriver.find(streamsReport.getContentPane(), javax.swing.JTextArea.class, a -> true).getText());
		assertTrue(text, text.startsWith("Streams Report\nWatershed: Sangamon") && text.matches("(?s).*Sangamon River +5000\\.0\n.*1 stream\n"));
		onEdt(() -> {
			streamsReport.dispose();
			return null;
		});
		GuiDriver.clickMenu("compPtReport");
		hec2.watershed.client.ComputationPointReport points = waitFor("computation points report", () -> showing(hec2.watershed.client.ComputationPointReport.class));
		javax.swing.JTable table = onEdt(() -> GuiDriver.find(points.getContentPane(), javax.swing.JTable.class, t -> true));
		assertEquals("Riverton Gage", onEdt(() -> table.getRowCount() == 1 ? table.getValueAt(0, 0) : null));
		onEdt(() -> {
			points.dispose();
			return null;
		});
	}

	/** Right-clicks the panel and gives its pop-up menu's item of that text. */
	static javax.swing.JMenuItem popupItem(JPanel panel, String text) throws Exception
	{
		onEdt(() -> {
			panel.dispatchEvent(new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
				10, 10, 1, true, java.awt.event.MouseEvent.BUTTON3));
			return null;
		});
		return waitFor("pop-up menu", () -> {
			javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length == 0 ? null : GuiDriver.find((JPopupMenu) path[0], javax.swing.JMenuItem.class, i -> text.equals(i.getText()));
		});
	}

	static java.util.List<String> lines(File f) throws java.io.IOException
	{
		return f.isFile() ? java.nio.file.Files.readAllLines(f.toPath()) : java.util.Collections.emptyList();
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

	/**
	 * R16: Run Gage Interp takes the window the user gives (Chicago standard time) and builds the
	 * runInterpolate command with its start and end in UTC; this machine has no runInterpolate, so
	 * the failure message follows.
	 */
	@Test
	public void t6GageInterpolationBuildsItsCommand() throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try
		{
			GuiDriver.clickMenu("runGageInterpAction");
			GageInterpDialog d = (GageInterpDialog) SwingUtilities.getWindowAncestor(GuiDriver.waitForDialogWith(javax.swing.JComponent.class,
				c -> SwingUtilities.getWindowAncestor(c) instanceof GageInterpDialog));
			onEdt(() -> {
				HecTime start = new HecTime("09Dec2026", "0600");
				HecTime end = new HecTime("10Dec2026", "1830");
				d.setTimeWindow(start, end);
				return null;
			});
			GuiDriver.click(d.getContentPane(), "OK");
			JOptionPane failed = GuiDriver.waitForDialogWith(JOptionPane.class);
			assertTrue(String.valueOf(failed.getMessage()), String.valueOf(failed.getMessage()).startsWith("gageInterp failed"));
			GuiDriver.closeMessages();
		}
		finally
		{
			System.setOut(console);
		}
		console.println(seen);
		assertTrue(seen.toString(), seen.toString().contains("gageInterp cmd is [[runInterpolate, 2026.12.09-1200, 2026.12.11-0030]]"));
	}

	/** Run Gage Interp's dialog closed with its close box (not Cancel) runs nothing. */
	@Test
	public void t6bGageInterpClosedByItsCloseBoxRunsNothing() throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try
		{
			GuiDriver.clickMenu("runGageInterpAction");
			GageInterpDialog d = (GageInterpDialog) SwingUtilities.getWindowAncestor(GuiDriver.waitForDialogWith(javax.swing.JComponent.class,
				c -> SwingUtilities.getWindowAncestor(c) instanceof GageInterpDialog));
			onEdt(() -> {
				d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
				return null;
			});
			// the menu action has gone on past its dialog once the event thread takes this
			onEdt(() -> null);
		}
		finally
		{
			System.setOut(console);
		}
		console.println(seen);
		assertTrue(seen.toString(), !seen.toString().contains("gageInterp cmd is"));
	}

	/**
	 * R17: on the Data Vis tab, Gridded Data New makes a grid set from the DSS grid records the
	 * test writes (two 3-hourly precipitation grids); the set is saved with the watershed (its
	 * pathname filter, file, the records' time span and their step) and listed in the Gridded
	 * Data menu.
	 */
	@Test
	public void t7GridSetIsMadeFromDssGrids() throws Exception
	{
		File dss = new File(_location, "watershed/Sangamon/grids.dss");
		com.rma.io.DssFileManager store = com.rma.io.DssFileManagerImpl.getDssFileManager();
		String[] hours = {"09DEC2026:0600/09DEC2026:0900", "09DEC2026:0900/09DEC2026:1200"};
		for (int h = 0; h < hours.length; h++)
		{
			hec.heclib.grid.AlbersInfo info = new TwoCells();
			hec.io.DSSIdentifier id = new hec.io.DSSIdentifier(dss.getPath(), "/SHG/SANGAMON/PRECIP/" + hours[h] + "/TEST/");
			assertTrue(store.storeGriddedData(id, info, new hec.heclib.grid.GridData(new float[] {h, 2 * h + 3})) == 0);
		}
		GuiDriver.clickMenu("dataVisModuleAction");
		GuiDriver.clickMenu("griddedDataNewAction");
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> f.isShowing() && f.isEditable());
		onEdt(() -> {
			name.setText("Rain");
			return null;
		});
		GuiDriver.click(name, "OK");
		hec2.rts.plugins.java.impl.grid.editors.GridDataSelector sel = (hec2.rts.plugins.java.impl.grid.editors.GridDataSelector) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.rts.plugins.java.impl.grid.editors.GridDataSelector));
		onEdt(() -> {
			sel.getGridDataSelectorPanel().setFileList(java.util.Collections.singletonList(dss.getPath()));
			return null;
		});
		for (String part : new String[] {"SHG", "SANGAMON", "PRECIP", "TEST"})
		{
			onEdt(() -> {
				javax.swing.JComboBox<?> combo = GuiDriver.find(sel, javax.swing.JComboBox.class, c -> has(c, part));
				combo.setSelectedItem(part);
				return null;
			});
		}
		GuiDriver.click(sel.getContentPane(), "OK");
		File file = new File(_location, "watershed/Sangamon/cavi/Rain.xml");
		waitFor("grid set saved", file::isFile);
		String xml = new String(java.nio.file.Files.readAllBytes(file.toPath()));
		assertTrue(xml, xml.contains("guiBeginTime=\"2026-12-09T06:00:00\" guiEndTime=\"2026-12-09T09:00:00\" timeStep=\"3 Hours\""));
		hec2.rts.plugins.java.impl.grid.model.GridSet reread = new hec2.rts.plugins.java.impl.grid.model.GridSet();
		reread.setProject(_watershed);
		reread.setFile(new com.rma.io.RmaFile(file.getPath()));
		assertTrue(reread.readData());
		assertEquals("/SHG/SANGAMON/PRECIP///TEST/", reread.getDSSPath());
		assertEquals(java.util.Collections.singletonList(dss.getPath()), reread.getFileList());
		waitFor("grid set in the Gridded Data menu", () -> {
			javax.swing.JMenuBar bar = com.rma.client.Browser.getBrowserFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				javax.swing.JMenuItem found = findItem(bar.getMenu(i), "Rain");
				if (found != null)
				{
					return found;
				}
			}
			return null;
		});
	}

	/** Runs a program's main in its own JVM with this test's preferences and homes; gives what it printed, after checking it ended with 0. */
	static String run(String program, String... args) throws Exception
	{
		java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), "-DCWMS_HOME=" + System.getProperty("CWMS_HOME"),
			"-Duser.home=" + _tmp.getRoot(), "-Djava.io.tmpdir=" + _tmp.newFolder(), "-Dlogfile.directory=" + System.getProperty("logfile.directory"), "-cp", System.getProperty("java.class.path"), program));
		cmd.addAll(java.util.Arrays.asList(args));
		File log = _tmp.newFile();
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		boolean ended = p.waitFor(180, java.util.concurrent.TimeUnit.SECONDS);
		String printed = new String(java.nio.file.Files.readAllBytes(log.toPath()));
		if (!ended)
		{
			p.destroyForcibly();
		}
		System.out.println(program + " printed:\n" + printed);
		assertTrue(printed, ended && p.exitValue() == 0);
		return printed;
	}

	static final String UTM15N = "PROJCS[\"NAD_1983_UTM_Zone_15N\",GEOGCS[\"GCS_North_American_1983\",DATUM[\"D_North_American_1983\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],"
		+ "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],"
		+ "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",-93.0],PARAMETER[\"Scale_Factor\",0.9996],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

	static class TwoCells extends hec.heclib.grid.AlbersInfo
	{
		TwoCells()
		{
			_numberOfCellsX = 2;
			_numberOfCellsY = 1;
			_cellSize = 2000;
			_dataUnits = "MM";
		}
	}

	static boolean has(javax.swing.JComboBox<?> c, String item)
	{
		for (int i = 0; i < c.getItemCount(); i++)
		{
			if (item.equals(String.valueOf(c.getItemAt(i))))
			{
				return true;
			}
		}
		return false;
	}

	static javax.swing.JMenuItem findItem(javax.swing.JMenu m, String text)
	{
		for (java.awt.Component c : m.getMenuComponents())
		{
			javax.swing.JMenuItem found = c instanceof javax.swing.JMenu ? findItem((javax.swing.JMenu) c, text)
				: c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText()) ? (javax.swing.JMenuItem) c : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * R14: Data Status Summary opens over the Data Acquisition tab's time window: it shows the
	 * window in the display time zone, and gives it back in the watershed's zone (Chicago); its
	 * data list folder is the watershed's shared folder.
	 */
	@Test
	public void t4cDataStatusSummaryOpensOverTheDataWindow() throws Exception
	{
		GuiDriver.clickMenu("dataAcqModuleAction");
		TimeZone chicago = TimeZone.getTimeZone("America/Chicago");
		hec.heclib.util.HecTime start = new hec.heclib.util.HecTime(java.util.Calendar.getInstance(chicago));
		hec.heclib.util.HecTime end = new hec.heclib.util.HecTime(java.util.Calendar.getInstance(chicago));
		onEdt(() -> {
			((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getDataAcqTab().getTimeWindow().getTimeWindow(start, end);
			return null;
		});
		GuiDriver.clickMenu("dataStatusSummaryAction");
		hec.dataui.summary.awt.DataStatusSummary summary = waitFor("data status summary", () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
			{
				if (f instanceof hec.dataui.summary.awt.DataStatusSummary && f.isShowing())
				{
					return (hec.dataui.summary.awt.DataStatusSummary) f;
				}
			}
			return null;
		});
		assertEquals(start.toString(), summary.getStartTime().toString());
		assertEquals(end.toString(), summary.getEndTime().toString());
		assertEquals(new File(_location, "watershed/Sangamon").getPath() + "/shared", com.rma.client.Browser.getBrowserFrame().getPreferences()
			.getProjectPreferenceNode().node(hec.dataui.summary.awt.DataStatusSummary.class.getName()).get("defaultDir", null));
		onEdt(() -> {
			summary.dispose();
			return null;
		});
	}

	/**
	 * R15: Tools Db Locations and Db Time Series Description open the CWMS location and time-series
	 * description editors on the server suite's database (they showed a "no server" message before).
	 */
	@Test
	public void t8CwmsMetadataEditorsOpen() throws Exception
	{
		for (String action : new String[] {"cwmsDbLocationsAction", "cwmsDbTimeSeriesDescAction"})
		{
			GuiDriver.clickMenu(action);
			java.awt.Frame editor = waitFor(action, () -> {
				for (java.awt.Frame f : java.awt.Frame.getFrames())
				{
					if (f.isShowing() && (f instanceof hec.dataui.location.awt.LocationEditor || f instanceof hec.dataui.tx.awt.DescriptionEditor))
					{
						return f;
					}
				}
				return null;
			});
			assertEquals(action.contains("Locations"), editor instanceof hec.dataui.location.awt.LocationEditor);
			onEdt(() -> {
				editor.dispose();
				return null;
			});
		}
	}

	static final String FLOW = "/SANGAMON/RIVERTON/FLOW//1HOUR/OBS/";
	static final String STAGE = "/SANGAMON/MONTICELLO/STAGE//1HOUR/OBS/";
	static final String RIVERTON_STAGE = "/SANGAMON/RIVERTON/STAGE//1HOUR/OBS/";
	/** the watershed's shared folder, once the icon file is written there */
	static File _shared;

	/**
	 * R24 set-up: the watershed's icon file holds two gage icons, Riverton (flow, its script and
	 * photo) and Monticello (stage), each with a DSS file of its own in the shared folder; their
	 * values end 1 and 50 hours before the end of the Data Acq tab's window. The watershed is then
	 * opened again.
	 */
	static void iconWatershed() throws Exception
	{
		if (_shared != null)
		{
			return;
		}
		File shared = new File(_location, "watershed/Sangamon/shared");
		HecTime start = new HecTime(), end = new HecTime();
		onEdt(() -> {
			((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getDataAcqTab().getLookup().lookup(hec.iconlocationset.cookies.Mode.class)
				.getTimeWindowProvider().getTimeWindow(start, end);
			return null;
		});
		writeSeries(new File(shared, "riverton.dss").getPath(), FLOW, end.value() - 6 * 60, 120, 135, 150, 980, 160);
		writeSeries(new File(shared, "monticello.dss").getPath(), STAGE, end.value() - 53 * 60, 4.1, 4.3, 4.2);
		writeSeries(new File(shared, "riverton.dss").getPath(), RIVERTON_STAGE, end.value() - 6 * 60, 3.2, 3.3);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(shared, "riverton.png"));
		java.nio.file.Files.write(new File(shared, "note.py").toPath(), ("from hec2.rts.client import RTS\nf = open(r'" + new File(_tmp.getRoot(), "noted.txt")
			+ "', 'w')\nfor c in RTS.getBrowserFrame().getActiveTab().getSelectedContainers():\n    f.write('%s %d %s\\n' % (c.fullName, c.numberValues, c.values[c.numberValues - 1]))\nf.close()\n").getBytes());
		java.nio.file.Files.write(new File(shared, "TimeSeries.icons").toPath(), java.util.Arrays.asList(
			"Icon=Riverton|100|200|Sangamon at Riverton", "DataSet=riverton.dss|" + FLOW, "Script=Note Flow|note.py|Data Acq,Data Vis,Forecast|", "Photo=riverton.png",
			"Icon=Broken Gage|12x|4000|no easting", "DataSet=riverton.dss|" + FLOW, "Icon=Monticello|300|100|Sangamon at Monticello", "DataSet=monticello.dss|" + STAGE));
		reopenWatershed();
		_shared = shared;
	}

	/** Closes the watershed (not saving) and opens it again from the File menu. */
	static void reopenWatershed() throws Exception
	{
		GuiDriver.clickMenu("closeProjectAction");
		waitFor("watershed closed", () -> {
			AbstractButton no = RtsJobsTest.showingButton("No");
			if (no != null)
			{
				no.doClick();
			}
			return Project.getCurrentProject().isNoProject();
		});
		GuiDriver.clickMenu("openProjectAction");
		hec2.client.OpenProjectDialog open = (hec2.client.OpenProjectDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(AbstractButton.class, b -> SwingUtilities.getWindowAncestor(b) instanceof hec2.client.OpenProjectDialog));
		waitFor("Sangamon picked", () -> "Sangamon".equals(String.valueOf(open.setSelectedProject("Sangamon"))));
		GuiDriver.click(open.getContentPane(), "OK");
		_watershed = waitFor("opened", () -> Project.getCurrentProject() instanceof Watershed ? (Watershed) Project.getCurrentProject() : null);
	}

	/** The icon glyph of the tab's showing map that has that icon. */
	static hec.iconlocationset.map.IconGlyph iconGlyph(hec2.rts.ui.RtsTabType tab, String icon) throws Exception
	{
		return waitFor(tab + " map with " + icon, () -> {
			for (hec2.rts.map.RtsMapSchematic m : hec2.rts.map.RtsMapSchematic.findMapWindowForType(tab))
			{
				hec.iconlocationset.map.IconGlyph g = (hec.iconlocationset.map.IconGlyph) m.getMapPanel().findGlyphOfClass(hec.iconlocationset.map.IconGlyph.class.getName());
				if (m.isShowing() && g != null && g.getIconLocationSet().findNode(icon) != null)
				{
					return g;
				}
			}
			return null;
		});
	}

	/** Right-clicks the icon on the tab's map (through the map canvas) and gives the pop-up menu's item of that text. */
	static javax.swing.JMenuItem iconPopupItem(hec2.rts.ui.RtsTabType tab, String icon, String text) throws Exception
	{
		hec.iconlocationset.map.IconGlyph glyph = iconGlyph(tab, icon);
		onEdt(() -> {
			hec.map.LocalPt p = new hec.map.LocalPt();
			glyph.getMapPanel().scale().wp2lp(((hec.iconlocationset.model.IconNode) glyph.getIconLocationSet().findNode(icon)).getLocation(), p);
			java.awt.Component canvas = (java.awt.Component) glyph.getMapPanel().viewport();
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
				p.x, p.y, 1, true, java.awt.event.MouseEvent.BUTTON3));
			return null;
		});
		return waitFor("pop-up menu of " + icon, () -> {
			javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length == 0 || !icon.equals(((JPopupMenu) path[0]).getLabel()) ? null : GuiDriver.find((JPopupMenu) path[0], javax.swing.JMenuItem.class, i -> text.equals(i.getText()));
		});
	}

	/** The showing window of that class and title. */
	static <W extends java.awt.Frame> W showing(Class<W> cls, String title) throws Exception
	{
		return waitFor(title, () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
			{
				if (cls.isInstance(f) && f.isShowing() && title.equals(f.getTitle()))
				{
					return cls.cast(f);
				}
			}
			return null;
		});
	}

	/**
	 * R24: on the Data Acq, Data Vis and Forecast tabs (a forecast of today open), Plot in an
	 * icon's pop-up (a right-click on the icon on the tab's map) plots its data set's values over
	 * the tab's window, and Tabulate tabulates them; a double click on an icon plots it.
	 */
	@Test
	public void u1IconPopupsPlotAndTabulateOnTheDataTabs() throws Exception
	{
		iconWatershed();
		GuiDriver.clickMenu("dataAcqModuleAction");
		plotsAndTabulates(hec2.rts.ui.RtsTabType.DATA_ACQ);
		hec.iconlocationset.map.IconGlyph acq = iconGlyph(hec2.rts.ui.RtsTabType.DATA_ACQ, "Monticello");
		// the icon with no easting is skipped: the set covers the other two
		assertEquals("[Riverton, Monticello] 200.0", acq.getIconLocationSet().getIconNodes() + " " + acq.getIconLocationSet().getExtent().width());
		onEdt(() -> {
			java.awt.Component canvas = (java.awt.Component) acq.getMapPanel().viewport();
			hec.map.LocalPt p = new hec.map.LocalPt();
			acq.getMapPanel().scale().wp2lp(((hec.iconlocationset.model.IconNode) acq.getIconLocationSet().findNode("Monticello")).getLocation(), p);
			for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED})
			{
				canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, id, System.currentTimeMillis(), id == java.awt.event.MouseEvent.MOUSE_PRESSED ? java.awt.event.InputEvent.BUTTON1_DOWN_MASK : 0,
					p.x, p.y, 2, false, java.awt.event.MouseEvent.BUTTON1));
			}
			return null;
		});
		hec.gfx2d.G2dDialog doubleClicked = showing(hec.gfx2d.G2dDialog.class, "Monticello");
		hec.io.TimeSeriesContainer stages = (hec.io.TimeSeriesContainer) onEdt(() -> doubleClicked.getPlotpanel().getPlotObjects().get(0));
		assertEquals("[4.1, 4.3, 4.2]", java.util.Arrays.toString(java.util.Arrays.copyOf(stages.values, stages.numberValues)));
		onEdt(() -> {
			doubleClicked.dispose();
			return null;
		});
		GuiDriver.clickMenu("dataVisModuleAction");
		plotsAndTabulates(hec2.rts.ui.RtsTabType.DATA_VIS);
		GuiDriver.clickMenu("forecastModuleAction");
		GuiDriver.clickMenu("newForecastAction");
		hec2.rts.editors.NewForecastDialog d = (hec2.rts.editors.NewForecastDialog) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.rts.editors.NewForecastDialog));
		onEdt(() -> {
			RtsJobsTest.fillEmptyDates(d, java.time.LocalDate.now(java.time.ZoneId.of("America/Chicago")).format(java.time.format.DateTimeFormatter.ofPattern("ddMMMyyyy", java.util.Locale.US)));
			d.setName("Icons Today");
			return null;
		});
		GuiDriver.click(d.getContentPane(), "OK");
		waitFor("forecast", () -> ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getForecastTab().getForecast() != null);
		plotsAndTabulates(hec2.rts.ui.RtsTabType.FORECAST);
	}

	/**
	 * R24 and R2: Tabulate shows the icon's times in the display time zone: with View > UTC, the
	 * watershed's (Chicago) times moved to UTC.
	 */
	@Test
	public void u1bTabulateShowsTheTimesInTheDisplayTimeZone() throws Exception
	{
		iconWatershed();
		GuiDriver.clickMenu("dataAcqModuleAction");
		GuiDriver.clickMenu("watershedTimeZoneAction");
		int chicago = firstTabulatedMinute();
		GuiDriver.clickMenu("utcTimeZoneAction");
		try
		{
			java.time.LocalDateTime base = java.time.LocalDateTime.of(1899, 12, 31, 0, 0);
			assertEquals(base.plusMinutes(chicago).atZone(java.time.ZoneId.of("America/Chicago")).withZoneSameInstant(java.time.ZoneOffset.UTC).toLocalDateTime(),
				base.plusMinutes(firstTabulatedMinute()));
		}
		finally
		{
			GuiDriver.clickMenu("watershedTimeZoneAction");
		}
	}

	/** The first time (minutes since 31Dec1899) of Riverton's table from its Data Acq pop-up's Tabulate. */
	static int firstTabulatedMinute() throws Exception
	{
		SwingUtilities.invokeLater(iconPopupItem(hec2.rts.ui.RtsTabType.DATA_ACQ, "Riverton", "Tabulate")::doClick);
		hec.dataTable.HecDataTableFrame table = showing(hec.dataTable.HecDataTableFrame.class, "Riverton");
		String[] time = onEdt(() -> {
			table.dispose();
			return String.valueOf(GuiDriver.find(table.getContentPane(), javax.swing.JTable.class, x -> true).getValueAt(0, 0)).replace(":", "").split(", ");
		});
		return new HecTime(time[0], time[1]).value();
	}

	/** Plot and Tabulate in Riverton's pop-up on the tab's map show its flows. */
	static void plotsAndTabulates(hec2.rts.ui.RtsTabType tab) throws Exception
	{
		SwingUtilities.invokeLater(iconPopupItem(tab, "Riverton", "Plot")::doClick);
		hec.gfx2d.G2dDialog plot = showing(hec.gfx2d.G2dDialog.class, "Riverton");
		hec.io.TimeSeriesContainer plotted = (hec.io.TimeSeriesContainer) onEdt(() -> plot.getPlotpanel().getPlotObjects().get(0));
		assertEquals(tab.name(), "[120.0, 135.0, 150.0, 980.0, 160.0]", java.util.Arrays.toString(java.util.Arrays.copyOf(plotted.values, plotted.numberValues)));
		SwingUtilities.invokeLater(iconPopupItem(tab, "Riverton", "Tabulate")::doClick);
		hec.dataTable.HecDataTableFrame table = showing(hec.dataTable.HecDataTableFrame.class, "Riverton");
		assertEquals(tab.name(), "[120.0, 135.0, 150.0, 980.0, 160.0]", onEdt(() -> {
			javax.swing.JTable t = GuiDriver.find(table.getContentPane(), javax.swing.JTable.class, x -> true);
			return java.util.stream.IntStream.range(0, t.getRowCount()).mapToObj(r -> String.valueOf(t.getValueAt(r, 1))).collect(java.util.stream.Collectors.toList()).toString();
		}));
		onEdt(() -> {
			plot.dispose();
			table.dispose();
			return null;
		});
	}

	/**
	 * R24 on the Data Acq tab: Run Note Flow in Riverton's pop-up runs the icon's script, which
	 * writes the tab's selected data (Riverton's flows); View riverton.png shows the photo and makes
	 * it the icon until Show Default; Browse DSS... opens the icon's DSS file, whose stage record
	 * added there becomes a data set of the icon, listed by Show Icon Legend.
	 */
	@Test
	public void u2IconScriptPhotoAndDssBrowser() throws Exception
	{
		iconWatershed();
		GuiDriver.clickMenu("dataAcqModuleAction");
		hec2.rts.ui.RtsTabType acq = hec2.rts.ui.RtsTabType.DATA_ACQ;
		File noted = new File(_tmp.getRoot(), "noted.txt");
		SwingUtilities.invokeLater(iconPopupItem(acq, "Riverton", "Run Note Flow")::doClick);
		waitFor("script run", () -> lines(noted).contains(FLOW + " 5 160.0"));

		SwingUtilities.invokeLater(iconPopupItem(acq, "Riverton", "View riverton.png")::doClick);
		javax.swing.JFrame photo = showing(javax.swing.JFrame.class, "Riverton: riverton.png");
		assertEquals(40, (int) onEdt(() -> GuiDriver.find(photo.getContentPane(), javax.swing.JLabel.class, l -> true).getIcon().getIconWidth()));
		hec.iconlocationset.map.IconGlyph glyph = iconGlyph(acq, "Riverton");
		hec.iconlocationset.model.IconNode riverton = (hec.iconlocationset.model.IconNode) glyph.getIconLocationSet().findNode("Riverton");
		assertTrue(glyph.getIcon(riverton) instanceof hec.iconlocationset.model.PhotoViewerIcon);
		SwingUtilities.invokeLater(iconPopupItem(acq, "Riverton", "Show Default")::doClick);
		waitFor("default icon", () -> glyph.getIcon(riverton) == null);

		SwingUtilities.invokeLater(iconPopupItem(acq, "Riverton", "Browse DSS...")::doClick);
		hec.dssgui.BrowseDSS browser = showing(hec.dssgui.BrowseDSS.class, "Browse DSS - " + new File(_shared, "riverton.dss").getPath());
		onEdt(() -> {
			javax.swing.JList<?> records = GuiDriver.find(browser.getContentPane(), javax.swing.JList.class, l -> true);
			assertEquals(2, records.getModel().getSize());
			for (int i = 0; i < records.getModel().getSize(); i++)
			{
				if (String.valueOf(records.getModel().getElementAt(i)).contains("/STAGE/"))
				{
					records.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(browser.getContentPane(), "Add");
		waitFor("stage added", () -> riverton.getDataNameList().size() == 2);
		onEdt(() -> {
			browser.dispose();
			return null;
		});
		SwingUtilities.invokeLater(iconPopupItem(acq, "Riverton", "Show Icon Legend")::doClick);
		javax.swing.JTable legend = GuiDriver.waitForDialogWith(javax.swing.JTable.class, t -> "Riverton Icon Legend".equals(((JDialog) SwingUtilities.getWindowAncestor(t)).getTitle()));
		assertEquals("[FLOW, STAGE]", onEdt(() -> "[" + legend.getValueAt(0, 0) + ", " + legend.getValueAt(1, 0) + "]"));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(legend).dispose();
			return null;
		});
	}

	/**
	 * R14 on the Data Acq tab: Data Validation over the icons' data sets (icon mode) reports
	 * Riverton's 980 as out of the range 0 to 500 typed; Create Validation List saves the data set
	 * chosen (Riverton's flow) in a list in the shared folder; Data Status Summary lists each icon's
	 * data set with its status over the window's end in the watershed's zone (no report being the
	 * watershed's Icon Quality Colors setting, a few hours): Riverton reported about an hour before
	 * that end, Monticello 50 hours before it.
	 */
	@Test
	public void u3ValidationAndStatusOfTheIcons() throws Exception
	{
		iconWatershed();
		GuiDriver.clickMenu("dataAcqModuleAction");
		GuiDriver.clickMenu("dataValidationAction");
		javax.swing.JRadioButton icons = GuiDriver.waitForDialogWith(javax.swing.JRadioButton.class, b -> "Icon Data Sets:".equals(b.getText()));
		onEdt(() -> {
			icons.setSelected(true);
			return null;
		});
		GuiDriver.click(icons, "OK");
		hec.dataui.tx.awt.VerifyDataDlg verify = (hec.dataui.tx.awt.VerifyDataDlg) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JTextArea.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec.dataui.tx.awt.VerifyDataDlg));
		javax.swing.JTextArea report = onEdt(() -> {
			java.util.List<JTextField> range = new java.util.ArrayList<>();
			GuiDriver.find(verify.getContentPane(), JTextField.class, f -> range.add(f) && false);
			range.get(0).setText("0");
			range.get(1).setText("500");
			return GuiDriver.find(verify.getContentPane(), javax.swing.JTextArea.class, t -> true);
		});
		GuiDriver.click(report, "Check Range");
		waitFor("range checked", () -> report.getText().startsWith("1 value out of range (0 to 500)") && report.getText().contains(FLOW + " ") && report.getText().endsWith(" 980.0"));
		GuiDriver.click(report, "Close");

		GuiDriver.clickMenu("createValidationListAction");
		javax.swing.JList<?> sets = GuiDriver.waitForDialogWith(javax.swing.JList.class, l -> SwingUtilities.getWindowAncestor(l) instanceof hec.dataui.tx.AdHocDataSetSelector);
		onEdt(() -> {
			GuiDriver.find(SwingUtilities.getWindowAncestor(sets), JTextField.class, f -> true).setText("Upper Sangamon");
			for (int i = 0; i < sets.getModel().getSize(); i++)
			{
				if (FLOW.equals(sets.getModel().getElementAt(i)))
				{
					sets.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(sets, "OK");
		File list = new File(_shared, "Upper Sangamon.validationEditor");
		waitFor("list saved", () -> java.util.Collections.singletonList(FLOW).equals(lines(list)));

		GuiDriver.clickMenu("dataStatusSummaryAction");
		hec.dataui.summary.awt.DataStatusSummary summary = showing(hec.dataui.summary.awt.DataStatusSummary.class, "Data Status Summary");
		String rows = onEdt(() -> {
			javax.swing.JTable t = GuiDriver.find(summary.getContentPane(), javax.swing.JTable.class, x -> true);
			java.util.List<String> out = new java.util.ArrayList<>();
			for (int r = 0; r < t.getRowCount(); r++)
			{
				out.add(t.getValueAt(r, 0) + " " + t.getValueAt(r, 1) + " " + t.getValueAt(r, 2) + " " + t.getValueAt(r, 3) + " " + t.getValueAt(r, 5));
			}
			return out.toString();
		});
		assertEquals("[Riverton " + FLOW + " 5 160.0 OK, Monticello " + STAGE + " 3 4.2 No Report]", rows);
		onEdt(() -> {
			summary.dispose();
			return null;
		});
	}

	/**
	 * R24 Graphical Edit (Validate in Riverton's pop-up on the Data Acq tab): the flow of 980 typed
	 * over as 180 in the validation editor is saved to its DSS record.
	 */
	@Test
	public void u4GraphicalEditSavesAChangedValue() throws Exception
	{
		iconWatershed();
		GuiDriver.clickMenu("dataAcqModuleAction");
		SwingUtilities.invokeLater(iconPopupItem(hec2.rts.ui.RtsTabType.DATA_ACQ, "Riverton", "Validate")::doClick);
		javax.swing.JRadioButton icons = GuiDriver.waitForDialogWith(javax.swing.JRadioButton.class, b -> "Icon Data Sets:".equals(b.getText()));
		GuiDriver.click(icons, "OK");
		javax.swing.JTable values = GuiDriver.waitForDialogWith(javax.swing.JTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec.dataui.tx.awt.VerifyDataDlg);
		onEdt(() -> {
			GuiDriver.find(SwingUtilities.getWindowAncestor(values), javax.swing.JComboBox.class, c -> true).setSelectedItem(FLOW);
			assertEquals(980.0, values.getValueAt(3, 1));
			values.setValueAt("180", 3, 1);
			return null;
		});
		GuiDriver.click(values, "Save");
		waitFor("saved", () -> {
			hec.io.TimeSeriesContainer tsc = com.rma.io.DssFileManagerImpl.getDssFileManager().readTS(new hec.io.DSSIdentifier(new File(_shared, "riverton.dss").getPath(), FLOW), true);
			return "[120.0, 135.0, 150.0, 180.0, 160.0]".equals(java.util.Arrays.toString(java.util.Arrays.copyOf(tsc.values, tsc.numberValues)));
		});
		GuiDriver.click(values, "Close");
	}

	/**
	 * R24 on the Watershed tab: Rename renames Monticello; Move puts it where the map is
	 * clicked next (its middle); Copy on Riverton and Paste on Monticello Dam give it Riverton's data sets;
	 * Delete (confirmed) takes Riverton out; after Save the watershed opened again has Monticello
	 * Dam alone, where it was moved, with Riverton's flow.
	 */
	@Test
	public void u5WatershedTabEditsTheIcons() throws Exception
	{
		iconWatershed();
		GuiDriver.clickMenu("setupModuleAction");
		hec2.rts.ui.RtsTabType ws = hec2.rts.ui.RtsTabType.WATERSHED;
		SwingUtilities.invokeLater(iconPopupItem(ws, "Monticello", "Rename")::doClick);
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> "Monticello".equals(f.getText()) && SwingUtilities.getWindowAncestor(f) instanceof hec.gui.RenameDlg);
		onEdt(() -> {
			name.setText("Monticello Dam");
			return null;
		});
		GuiDriver.click(name, "OK");
		hec.iconlocationset.map.IconGlyph glyph = iconGlyph(ws, "Monticello Dam");
		hec.iconlocationset.model.IconLocationSet set = glyph.getIconLocationSet();
		SwingUtilities.invokeLater(iconPopupItem(ws, "Monticello Dam", "Move")::doClick);
		hec.map.WorldPt to = onEdt(() -> {
			java.awt.Component canvas = (java.awt.Component) glyph.getMapPanel().viewport();
			hec.map.LocalPt middle = new hec.map.LocalPt(canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
				middle.x, middle.y, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return glyph.getMapPanel().scale().lp2wp(middle);
		});
		SwingUtilities.invokeLater(iconPopupItem(ws, "Riverton", "Copy")::doClick);
		SwingUtilities.invokeLater(iconPopupItem(ws, "Monticello Dam", "Paste")::doClick);
		waitFor("pasted", () -> ((hec.iconlocationset.model.IconNode) set.findNode("Monticello Dam")).getDataNameList().toString().contains(FLOW));
		SwingUtilities.invokeLater(iconPopupItem(ws, "Riverton", "Delete")::doClick);
		GuiDriver.click(GuiDriver.waitForDialogWith(JOptionPane.class, p -> "Delete the icon Riverton?".equals(p.getMessage())), "Yes");
		waitFor("deleted", () -> set.findNode("Riverton") == null);
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> !set.isModified());
		reopenWatershed();
		hec.iconlocationset.model.IconLocationSet reread = (hec.iconlocationset.model.IconLocationSet) _watershed.getManagerListForType(hec.iconlocationset.model.IconLocationSet.class).get(0);
		assertTrue(reread != set);
		assertEquals("[Monticello Dam]", reread.getIconNodes().toString());
		hec.iconlocationset.model.IconNode dam = (hec.iconlocationset.model.IconNode) reread.findNode("Monticello Dam");
		assertTrue(dam.getDataNameList().toString().contains(FLOW));
		assertEquals(to.toString(), dam.getLocation().toString());
	}

	/**
	 * RTS maps: with the Data Vis tab showing, a click on the Data Acq map window (dragged aside)
	 * activates it, and the Data Acq tab is selected.
	 */
	@Test
	public void v1ActivatingAMapWindowSelectsItsTab() throws Exception
	{
		RtsFrame frame = (RtsFrame) com.rma.client.Browser.getBrowserFrame();
		GuiDriver.clickMenu("dataAcqModuleAction");
		hec2.rts.map.RtsMapSchematic acq = waitFor("data acq map", () -> hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.DATA_ACQ).stream().findFirst().orElse(null));
		GuiDriver.clickMenu("dataVisModuleAction");
		waitFor("data vis map active", () -> frame.getTabbedPane().getSelectedComponent() == frame.getDataVisTab() && !acq.isSelected());
		java.awt.Point title = onEdt(() -> {
			frame.toFront();
			acq.setLocation(acq.getX() + 200, acq.getY() + 100);
			acq.toFront();
			java.awt.Point p = acq.getLocationOnScreen();
			p.translate(acq.getWidth() / 2, 10);
			return p;
		});
		java.awt.Robot robot = new java.awt.Robot();
		robot.mouseMove(title.x, title.y);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		waitFor("data acq tab selected", () -> acq.isSelected() && frame.getTabbedPane().getSelectedComponent() == frame.getDataAcqTab());
	}

	/**
	 * RTS maps: Data > Animation Dialog is disabled while the Data Vis map shows no grid set
	 * (Gridded Data > None) and enabled as soon as one is shown (Gridded Data > Rain), with no
	 * click on the map.
	 */
	@Test
	public void v2AnimationDialogIsEnabledWhenAGridSetIsShown() throws Exception
	{
		RtsFrame frame = (RtsFrame) com.rma.client.Browser.getBrowserFrame();
		GuiDriver.clickMenu("dataVisModuleAction");
		waitFor("data vis map", () -> !hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.DATA_VIS).isEmpty());
		SwingUtilities.invokeLater(onEdt(() -> gridItem("None"))::doClick);
		waitFor("animation disabled", () -> !frame.getAnimationDialogAction().isEnabled());
		SwingUtilities.invokeLater(onEdt(() -> gridItem("Rain"))::doClick);
		waitFor("animation enabled", () -> frame.getAnimationDialogAction().isEnabled());
	}

	/**
	 * RTS maps: a grid set of the test's own (two hourly 3 x 1 grids, Gridded Data New "Hover"),
	 * shown with the Data Vis time window on its first hour (Specific, 10Dec2026 01:00 to 03:00
	 * Chicago): its three cells are painted in three colours, by value, under a colour key, and the
	 * mouse over each cell gives the cell's value (2.5, 7 and 11.25 mm) in the display's units as
	 * the tooltip; with the watershed in UTM zone 15N (the grid stays in SHG) each cell, where the
	 * map shows it then, gives the same value and row/column. The window is set back to Relative
	 * afterwards.
	 */
	@Test
	public void v3GridCellsShadedByValueWithTheirValueAsTooltip() throws Exception
	{
		File dss = new File(_location, "watershed/Sangamon/hover.dss");
		String[] hours = {"10DEC2026:0600/10DEC2026:0700", "10DEC2026:0700/10DEC2026:0800"};
		for (int h = 0; h < hours.length; h++)
		{
			hec.heclib.grid.AlbersInfo info = new ThreeCells();
			hec.io.DSSIdentifier id = new hec.io.DSSIdentifier(dss.getPath(), "/SHG/SANGAMON/PRECIP/" + hours[h] + "/HOVER/");
			assertTrue(com.rma.io.DssFileManagerImpl.getDssFileManager().storeGriddedData(id, info, new hec.heclib.grid.GridData(new float[] {2.5f + h, 7, 11.25f})) == 0);
		}
		RtsFrame frame = (RtsFrame) com.rma.client.Browser.getBrowserFrame();
		GuiDriver.clickMenu("dataVisModuleAction");
		GuiDriver.clickMenu("griddedDataNewAction");
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> f.isShowing() && f.isEditable());
		onEdt(() -> {
			name.setText("Hover");
			return null;
		});
		GuiDriver.click(name, "OK");
		hec2.rts.plugins.java.impl.grid.editors.GridDataSelector sel = (hec2.rts.plugins.java.impl.grid.editors.GridDataSelector) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(javax.swing.JComponent.class, c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.rts.plugins.java.impl.grid.editors.GridDataSelector));
		onEdt(() -> {
			sel.getGridDataSelectorPanel().setFileList(java.util.Collections.singletonList(dss.getPath()));
			return null;
		});
		for (String part : new String[] {"SHG", "SANGAMON", "PRECIP", "HOVER"})
		{
			onEdt(() -> {
				javax.swing.JComboBox<?> combo = GuiDriver.find(sel, javax.swing.JComboBox.class, c -> has(c, part));
				combo.setSelectedItem(part);
				return null;
			});
		}
		GuiDriver.click(sel.getContentPane(), "OK");
		waitFor("Hover in the Gridded Data menu", () -> gridItem("Hover"));
		hec2.rts.ui.DataVisTab tab = frame.getDataVisTab();
		setDataVisWindow(tab, "Specific", "10Dec2026", "0100", "10Dec2026", "0300");
		SwingUtilities.invokeLater(onEdt(() -> gridItem("Hover"))::doClick);
		hec.map.MapPanel panel = waitFor("grid drawn", () -> {
			for (hec2.rts.map.RtsMapSchematic m : hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.DATA_VIS))
			{
				hec.map.MapGlyph g = m.getMapPanel().findGlyphOfClass(hec2.rts.plugins.java.impl.grid.map.GridSetGlyph.class.getName());
				if (g != null && "Hover".equals(g.getMap().getName()) && ((hec2.rts.plugins.java.impl.grid.model.GridSet) g.getMap()).getGridInfo() != null)
				{
					return m.getMapPanel();
				}
			}
			return null;
		});
		java.util.List<hec.map.LocalPt> cells = new java.util.ArrayList<>();
		java.util.List<String> tips = onEdt(() -> {
			javax.swing.JComponent canvas = (javax.swing.JComponent) panel.viewport();
			java.util.List<String> shown = new java.util.ArrayList<>();
			for (double e : new double[] {1000, 3000, 5000})
			{
				hec.map.LocalPt at = panel.scale().wp2lp(new hec.map.WorldPt(e, 1000));
				shown.add(canvas.getToolTipText(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, at.x, at.y, 0, false)));
				cells.add(at);
			}
			return shown;
		});
		java.awt.image.BufferedImage map = onEdt(() -> GuiDriver.painted((java.awt.Component) panel.viewport()));
		// the watershed in UTM zone 15N, the grid still in SHG: each cell, where the map shows it now, gives the same value and row/column
		_watershed.setCoordinateReferenceSystem(hec.map.crs.CRS.getDefault().parseWkt(UTM15N));
		GuiDriver.clickMenu("watershedProjectionAction");
		java.util.List<String> utmTips = onEdt(() -> {
			javax.swing.JComponent canvas = (javax.swing.JComponent) panel.viewport();
			java.util.List<String> shown = new java.util.ArrayList<>();
			for (double e : new double[] {1000, 3000, 5000})
			{
				double[] utm = hec.map.crs.CRS.getDefault().findTransform(hec2.rts.plugins.java.impl.grid.editors.GridDataSelectorPanel.SHG, _watershed.getCoordinateReferenceSystem(), true).transform(e, 1000, null);
				hec.map.LocalPt at = panel.scale().wp2lp(new hec.map.WorldPt(utm[0], utm[1]));
				shown.add(canvas.getToolTipText(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, at.x, at.y, 0, false)));
			}
			return shown;
		});
		_watershed.setCoordinateReferenceSystem(null);
		GuiDriver.clickMenu("watershedProjectionAction");
		setDataVisWindow(tab, "Relative", null, null, null, null);
		assertEquals("[<html>0.10in<br>x=0 y=0</html>, <html>0.28in<br>x=1 y=0</html>, <html>0.44in<br>x=2 y=0</html>]", tips.toString());
		assertEquals(tips, utmTips);
		java.util.Set<Integer> shades = new java.util.HashSet<>(), key = new java.util.HashSet<>();
		cells.forEach(at -> shades.add(map.getRGB(at.x, at.y)));
		assertEquals(shades.toString(), 3, shades.size());
		// the colour key in the lower right corner runs from the ramp's blue to its red
		for (int x = map.getWidth() - 120; x < map.getWidth(); x++)
		{
			for (int y = map.getHeight() - 120; y < map.getHeight(); y++)
			{
				key.add(map.getRGB(x, y) & 0xffffff);
			}
		}
		assertTrue(key.contains(0x0000ff) && key.contains(0xff0000));
	}

	/**
	 * The Data Vis tab's grid animation panel over the Hover grid set shown from 10Dec2026 01:00 to
	 * 03:00 (Chicago): its slider steps through the set's hours, the label shows the hour and the
	 * map the grid of that hour (the second one, 3.5 in its first cell, at 02:00); Play steps on.
	 */
	@Test
	public void v3bGridAnimationPanelStepsThroughTheGridsHours() throws Exception
	{
		hec2.rts.ui.DataVisTab tab = ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getDataVisTab();
		GuiDriver.clickMenu("dataVisModuleAction");
		setDataVisWindow(tab, "Specific", "10Dec2026", "0100", "10Dec2026", "0300");
		if (!onEdt(() -> gridItem("Hover").isSelected()))
		{
			SwingUtilities.invokeLater(onEdt(() -> gridItem("Hover"))::doClick);
		}
		hec2.rts.ui.GridAnimationPanel panel = tab.getAnimationPanel();
		waitFor("01:00 to 03:00 on the slider", () -> panel._slider.isEnabled() && panel._slider.getMaximum() == 2 && "10Dec2026, 01:00".equals(panel._selectedLbl.getText()));
		hec.map.MapGlyph grid = onEdt(() -> hec2.rts.map.RtsMapSchematic.findMapWindowForType(hec2.rts.ui.RtsTabType.DATA_VIS).get(0)
			.getMapPanel().findGlyphOfClass(hec2.rts.plugins.java.impl.grid.map.GridSetGlyph.class.getName()));
		onEdt(() -> {
			panel._slider.setValue(1);
			return null;
		});
		assertEquals("10Dec2026, 02:00", onEdt(panel._selectedLbl::getText));
		assertEquals(3.5f, ((hec2.rts.plugins.java.impl.grid.model.GridSet) grid.getMap()).getData()[0], 0);
		GuiDriver.click(panel._slider, "Play");
		waitFor("played on to 03:00", () -> "10Dec2026, 03:00".equals(panel._selectedLbl.getText()));
		GuiDriver.click(panel._slider, "Stop");
		setDataVisWindow(tab, "Relative", null, null, null, null);
	}

	/** The grid animation panel keeps its hour (02:00) when Update Maps is clicked again on the same window. */
	@Test
	public void v3bbGridAnimationPanelKeepsItsHourWhenTheMapsAreUpdated() throws Exception
	{
		hec2.rts.ui.DataVisTab tab = ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getDataVisTab();
		GuiDriver.clickMenu("dataVisModuleAction");
		setDataVisWindow(tab, "Specific", "10Dec2026", "0100", "10Dec2026", "0300");
		if (!onEdt(() -> gridItem("Hover").isSelected()))
		{
			SwingUtilities.invokeLater(onEdt(() -> gridItem("Hover"))::doClick);
		}
		hec2.rts.ui.GridAnimationPanel panel = tab.getAnimationPanel();
		waitFor("01:00 to 03:00 on the slider", () -> panel._slider.isEnabled() && panel._slider.getMaximum() == 2);
		onEdt(() -> {
			panel._slider.setValue(1);
			return null;
		});
		setDataVisWindow(tab, "Specific", "10Dec2026", "0100", "10Dec2026", "0300");
		assertEquals("10Dec2026, 02:00", onEdt(panel._selectedLbl::getText));
		setDataVisWindow(tab, "Relative", null, null, null, null);
	}

	static class ThreeCells extends TwoCells
	{
		ThreeCells()
		{
			_numberOfCellsX = 3;
			_spatialReferenceSystem = hec2.rts.plugins.java.impl.grid.editors.GridDataSelectorPanel.SHG.toWKT();
		}
	}

	/** Picks the Data Vis tab's Relative or Specific window (the Specific one's start and end dates and times) and clicks Update Maps. */
	static void setDataVisWindow(hec2.rts.ui.DataVisTab tab, String type, String startDate, String startTime, String endDate, String endTime) throws Exception
	{
		onEdt(() -> {
			GuiDriver.find(tab, javax.swing.JRadioButton.class, b -> type.equals(b.getText())).doClick();
			if (startDate != null)
			{
				java.util.List<rma.swing.RmaJCalendarField> dates = new java.util.ArrayList<>();
				java.util.List<rma.swing.RmaJ24HourTimeField> times = new java.util.ArrayList<>();
				GuiDriver.find(tab, rma.swing.RmaJCalendarField.class, f -> !dates.add(f));
				GuiDriver.find(tab, rma.swing.RmaJ24HourTimeField.class, f -> !times.add(f));
				dates.get(0).setText(startDate);
				times.get(0).setText(startTime);
				dates.get(1).setText(endDate);
				times.get(1).setText(endTime);
			}
			GuiDriver.find(tab, AbstractButton.class, b -> "Update Maps".equals(b.getText())).doClick();
			return null;
		});
	}

	/**
	 * RTS maps: on the Watershed tab, the stream alignment's Open (its tree node's popup) shows it on
	 * the Watershed map, where its reach (a line the test gives it) is drawn in blue.
	 */
	@Test
	public void v4StreamAlignmentIsShownOnTheWatershedMap() throws Exception
	{
		com.rma.model.StreamAlignmentContainer streams = onEdt(() -> {
			com.rma.model.StreamAlignmentContainer a = _watershed.getDefaultAlignment();
			hec.model.StreamPolyLine line = new hec.model.StreamPolyLine();
			line.pts.add(new hec.map.WorldPt(1000, 1000));
			line.pts.add(new hec.map.WorldPt(9000, 5000));
			a.createReach(line, 0).setName("South Fork");
			return a;
		});
		GuiDriver.clickMenu("setupModuleAction");
		javax.swing.JTree tree = waitFor("stream alignment node", () -> GuiDriver.find(com.rma.client.Browser.getBrowserFrame(), javax.swing.JTree.class, t -> alignmentRow(t, streams) >= 0));
		// right-click the alignment's row (again while a focus change closes its popup) and pick Open
		SwingUtilities.invokeLater(waitFor("Open", () -> {
			for (Window w : Window.getWindows())
			{
				javax.swing.JMenuItem open = w.isShowing() ? GuiDriver.find(w, javax.swing.JMenuItem.class, i -> "Open".equals(i.getText()) && i.isShowing()) : null;
				if (open != null)
				{
					return open;
				}
			}
			java.awt.Rectangle r = tree.getRowBounds(alignmentRow(tree, streams));
			tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
			return null;
		})::doClick);
		hec.map.MapGlyph glyph = waitFor("stream alignment on the map", () -> {
			com.rma.client.MapSchematic m = com.rma.client.Browser.getBrowserFrame().getActiveMapWindow();
			return m == null ? null : m.getMapPanel().findGlyphOfClass(hec.map.streamAlignment.StreamAlignmentGlyph.class.getName());
		});
		assertEquals(streams, glyph.getMap());
		// the middle of the reach is drawn in blue (smoothed) on the map's canvas
		waitFor("the reach drawn", () -> {
			hec.map.MapPanel panel = glyph.getMapPanel();
			java.awt.Component canvas = (java.awt.Component) panel.viewport();
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(canvas.getWidth(), canvas.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			canvas.paint(g);
			g.dispose();
			hec.map.LocalPt mid = panel.scale().wp2lp(new hec.map.WorldPt(5000, 3000));
			for (int dx = -1; dx <= 1; dx++)
			{
				for (int dy = -1; dy <= 1; dy++)
				{
					java.awt.Color c = new java.awt.Color(img.getRGB(mid.x + dx, mid.y + dy));
					if (c.getBlue() - c.getRed() > 100 && c.getRed() == c.getGreen())
					{
						return true;
					}
				}
			}
			return false;
		});
	}

	/**
	 * RTS maps: with the Data Vis tab showing, a click on the Data Acq map window activates it and
	 * the Data Acq tab's layers combo lists its icons' layers (their data sets' C parts); picking
	 * the layers of the first icon there turns them off, so that icon is no longer drawn on the
	 * map, and picking them again draws it again.
	 */
	@Test
	public void v5LayersComboFollowsTheActiveMap() throws Exception
	{
		iconWatershed();
		RtsFrame frame = (RtsFrame) com.rma.client.Browser.getBrowserFrame();
		GuiDriver.clickMenu("dataAcqModuleAction");
		hec.iconlocationset.model.IconNode first = (hec.iconlocationset.model.IconNode) ((hec.iconlocationset.model.IconLocationSet) _watershed
			.getManagerListForType(hec.iconlocationset.model.IconLocationSet.class).get(0)).getIconNodes().get(0);
		hec.iconlocationset.map.IconGlyph glyph = iconGlyph(hec2.rts.ui.RtsTabType.DATA_ACQ, first.getName());
		hec2.rts.map.RtsMapSchematic acq = (hec2.rts.map.RtsMapSchematic) SwingUtilities.getAncestorOfClass(hec2.rts.map.RtsMapSchematic.class, (java.awt.Component) glyph.getMapPanel().viewport());
		GuiDriver.clickMenu("dataVisModuleAction");
		waitFor("data vis map active", () -> frame.getTabbedPane().getSelectedComponent() == frame.getDataVisTab() && !acq.isSelected());
		java.awt.Point title = onEdt(() -> {
			frame.toFront();
			acq.moveToFront();
			java.awt.Point p = acq.getLocationOnScreen();
			p.translate(acq.getWidth() / 2, 10);
			return p;
		});
		java.awt.Robot robot = new java.awt.Robot();
		robot.mouseMove(title.x, title.y);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		javax.swing.JComboBox<?> layers = frame.getDataAcqTab().getIconComboPanel()._layersCombo;
		java.util.List<String> listed = new java.util.ArrayList<>();
		waitFor("layers listed", () -> {
			listed.clear();
			for (int i = 0; i < layers.getItemCount(); i++)
			{
				listed.add(((javax.swing.JCheckBoxMenuItem) layers.getItemAt(i)).getText());
			}
			return acq.isSelected() && listed.equals(glyph.getIconLocationSet().getAllLayers());
		});
		assertTrue(listed.toString(), listed.contains("FLOW"));
		java.util.List<Integer> own = new java.util.ArrayList<>();
		for (Object d : first.getDataNameList())
		{
			own.add(listed.indexOf(((hec.iconlocationset.model.TsDataSetName) d).getLayer()));
		}
		waitFor(first.getName() + " drawn", () -> iconDrawn(glyph.getMapPanel(), first.getLocation()));
		for (boolean on : new boolean[] {false, true})
		{
			onEdt(() -> {
				for (int i : new java.util.TreeSet<>(own))
				{
					layers.setSelectedIndex(i);
					assertEquals(on, ((javax.swing.JCheckBoxMenuItem) layers.getItemAt(i)).getState());
				}
				return null;
			});
			waitFor(first.getName() + (on ? " drawn" : " not drawn"), () -> on == iconDrawn(glyph.getMapPanel(), first.getLocation()));
		}
	}

	/**
	 * R24 on the Data Acq tab: picking Value in the tab's values combo draws each icon's last value
	 * (of its data sets over the tab's window) beside it on the tab's map: the flow's 160.
	 */
	@Test
	public void v6ValuesComboDrawsTheIconsValues() throws Exception
	{
		iconWatershed();
		GuiDriver.clickMenu("dataAcqModuleAction");
		// the first icon (Riverton, or the icon given Riverton's data sets by the Watershed tab's edits)
		hec.iconlocationset.model.IconNode first = (hec.iconlocationset.model.IconNode) ((hec.iconlocationset.model.IconLocationSet) _watershed
			.getManagerListForType(hec.iconlocationset.model.IconLocationSet.class).get(0)).getIconNodes().get(0);
		hec.iconlocationset.map.IconGlyph glyph = iconGlyph(hec2.rts.ui.RtsTabType.DATA_ACQ, first.getName());
		// the glyph as the map draws it, without the canvas's anti-aliasing
		javax.swing.JComponent canvas = new javax.swing.JComponent()
		{
			@Override
			public void paint(java.awt.Graphics g)
			{
				g.setColor(java.awt.Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setFont(getFont());
				glyph.draw(g, glyph.getMapPanel().scale());
			}
		};
		canvas.setFont(((java.awt.Component) glyph.getMapPanel().viewport()).getFont());
		canvas.setSize(((java.awt.Component) glyph.getMapPanel().viewport()).getSize());
		assertTrue("no value before", !onEdt(() -> GuiDriver.showsText(canvas, "160.0 CFS", java.awt.Color.black)));
		onEdt(() -> {
			((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getDataAcqTab().getIconComboPanel()._valuesCombo.setSelectedIndex(0);
			return null;
		});
		waitFor("flow drawn", () -> GuiDriver.showsText(canvas, "160.0 CFS", java.awt.Color.black));
	}

	/** Whether the map canvas shows a gage dot (its blue) at the point. */
	static boolean iconDrawn(hec.map.MapPanel panel, hec.map.WorldPt at)
	{
		java.awt.Component canvas = (java.awt.Component) panel.viewport();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(canvas.getWidth(), canvas.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		canvas.paint(g);
		g.dispose();
		hec.map.LocalPt p = panel.scale().wp2lp(at);
		return new java.awt.Color(0, 102, 204).equals(new java.awt.Color(img.getRGB(p.x, p.y)));
	}

	/** The row of the tree showing the alignment's manager node; -1 when none does. */
	static int alignmentRow(javax.swing.JTree tree, Object alignment)
	{
		for (int row = 0; row < tree.getRowCount(); row++)
		{
			Object n = tree.getPathForRow(row).getLastPathComponent();
			if (n instanceof com.rma.ui.ManagerNode && ((com.rma.ui.ManagerNode) n).getManager() == alignment)
			{
				return row;
			}
			tree.expandRow(row);
		}
		return -1;
	}

	/** The item of that text in the Gridded Data menu (the menu listing Rain), on the event thread. */
	static javax.swing.JMenuItem gridItem(String text)
	{
		javax.swing.JMenuBar bar = com.rma.client.Browser.getBrowserFrame().getJMenuBar();
		javax.swing.JMenuItem rain = null;
		for (int i = 0; i < bar.getMenuCount() && rain == null; i++)
		{
			rain = findItem(bar.getMenu(i), "Rain");
		}
		return GuiDriver.find(rain.getParent(), javax.swing.JMenuItem.class, m -> text.equals(m.getText()));
	}

	/** R2: with a Custom zone (New York) stored, View > Custom Time Zone cancelled closes its dialog and keeps New York shown. */
	@Test
	public void t5dbCancelledCustomTimeZoneDialogClosesAndKeepsTheCustomZone() throws Exception
	{
		hec2.rts.ui.ForecastTab tab = ((RtsFrame) com.rma.client.Browser.getBrowserFrame()).getForecastTab();
		if (tab.getForecast() == null)
		{
			t5bForecastDashboardWindow();
		}
		GuiDriver.clickMenu("forecastModuleAction");
		GuiDriver.clickMenu("watershedTimeZoneAction");
		int chicago = waitFor("time shown", () -> firstHour(tab));
		GuiDriver.clickMenu("customTimeZoneAction");
		TimeZonePanel zones = GuiDriver.waitForDialogWith(TimeZonePanel.class);
		onEdt(() -> {
			zones.setSelectedTimeZone(TimeZone.getTimeZone("America/New_York"));
			return null;
		});
		GuiDriver.click(zones, "OK");
		waitFor("New York", () -> Integer.valueOf((chicago + 1) % 24).equals(firstHour(tab)));

		GuiDriver.clickMenu("customTimeZoneAction");
		TimeZonePanel again = GuiDriver.waitForDialogWith(TimeZonePanel.class, z -> z != zones);
		GuiDriver.click(again, "Cancel");
		waitFor("no time zone dialog", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing() && GuiDriver.find(w, TimeZonePanel.class, z -> true) != null)
				{
					return false;
				}
			}
			return true;
		});
		assertEquals(Integer.valueOf((chicago + 1) % 24), onEdt(() -> firstHour(tab)));
		GuiDriver.clickMenu("watershedTimeZoneAction");
		waitFor("Chicago again", () -> Integer.valueOf(chicago).equals(firstHour(tab)));
	}

	/** R17: in a new grid set, Add File(s) with a file that does not exist warns and leaves the file list empty. */
	@Test
	public void t7bGridSetFileThatDoesNotExistIsNotListed() throws Exception
	{
		GuiDriver.clickMenu("dataVisModuleAction");
		GuiDriver.clickMenu("griddedDataNewAction");
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> f.isShowing() && f.isEditable());
		onEdt(() -> {
			name.setText("Missing");
			return null;
		});
		GuiDriver.click(name, "OK");
		hec2.rts.plugins.java.impl.grid.editors.GridDataSelector sel = (hec2.rts.plugins.java.impl.grid.editors.GridDataSelector) SwingUtilities.getWindowAncestor(GuiDriver.waitForDialogWith(javax.swing.JComponent.class,
			c -> SwingUtilities.getWindowAncestor(c) instanceof hec2.rts.plugins.java.impl.grid.editors.GridDataSelector));
		GuiDriver.click(sel.getContentPane(), "Add File(s)");
		javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		File missing = new File(_location, "watershed/Sangamon/missing.dss");
		onEdt(() -> {
			chooser.setSelectedFiles(new File[] {missing});
			chooser.approveSelection();
			return null;
		});
		GuiDriver.closeMessage("The file " + missing.getPath() + "\ndoes not exist.");
		assertEquals(java.util.Collections.emptyList(), onEdt(() -> sel.getGridDataSelectorPanel().getFileList()));
		GuiDriver.click(sel.getContentPane(), "Cancel");
	}
}
