package hec2.plugin.timewindow.modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.client.GuiDriver;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.wat.WAT;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.ModelAlternative;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;

import java.io.File;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * P9/W3: with WAT started and a study made from its File menu, a time-window modifier alternative
 * computes the new run window from a flow series the test wrote to a DSS file of the study; the
 * series is read back through the location the alternative is linked to.
 */
public class TimeWindowModifierDssTest
{
	/**
	 * The same pathname is written by writeFlood and given to the DSS data location, so the
	 * alternative reads back exactly the series written here.
	 */
	private static final String PATH = "/BASIN/GAGE/FLOW//1HOUR/OBS/";

	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.newWatStudy(dir, "Windows");
	}

	/**
	 * Hourly flow, 0 outside a flood that rises from 03Jan2000 0600 to its peak of 500 at 04Jan2000
	 * 1200 and falls back to 0 at 05Jan2000 1800.
	 */
	private static void writeFlood(String dssFile)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dssFile;
		tsc.fullName = PATH;
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		tsc.interval = 60;
		// Times are in minutes, hourly from 01Jan2000 0100 for 240 values, so the last value falls
		// at 10Jan2000 2400, the end of the run window below.
		int first = new HecTime("01Jan2000", "0100").value();
		int rise = new HecTime("03Jan2000", "0600").value();
		int peak = new HecTime("04Jan2000", "1200").value();
		tsc.numberValues = 240;
		tsc.times = new int[240];
		tsc.values = new double[240];
		for (int i = 0; i < 240; i++)
		{
			int t = first + 60 * i;
			tsc.times[i] = t;
			// A triangle 30 hours (1800 minutes) wide on each side of the peak. At 03Jan2000 0700
			// the value is 500 × 60 / 1800 ≈ 16.7, and it is 0 at the rise, at the fall and beyond
			// them. The double cast keeps the ratio out of integer division.
			tsc.values[i] = Math.max(0, 500 * (1 - Math.abs(t - peak) / (double) (peak - rise)));
		}
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
	}

	@Test
	public void thresholdWindowIsComputedFromTheFloodReadFromDss() throws Exception
	{
		Project study = Project.getCurrentProject();
		// Written under the study with the same relative path the DSS data location is given
		// below.
		writeFlood(study.getAbsolutePath("shared/gage.dss"));

		TimeWindowModAlt alt = new TimeWindowModAlt("Flood window");
		ModelAlternative modelAlt = new ModelAlternative();
		modelAlt.setName(alt.getName());
		DataLocation input = new DataLocation(modelAlt, "Gage", "FLOW");
		input.setModelToLinkTo("DSS File");
		DssDataLocation gage = new DssDataLocation("shared/gage.dss", PATH);
		input.setLinkedToLocation(gage);
		input.setDownstreamLocation(gage);
		assertTrue(alt.setDataLocation(input));

		ComputeOptions options = new ComputeOptions();
		options.setDssFilename(study.getAbsolutePath("runs/sim.dss"));
		options.setFpart("RUN:Flood window");
		options.setDynamicLinkages(new ArrayList<>());
		// The window covers every written value, so the whole flood is read.
		options.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000", "2400"), new HecTime("10Jan2000", "2400"), null));
		alt.setComputeOptions(options);

		assertTrue(alt.compute());
		assertEquals(new HecTime("04Jan2000", "1200").value(), alt.getPeakTime().value());
		// The default thresholds of 0 give the first and last hours of the flood above 0.
		RunTimeWindow window = options.getRunTimeWindow();
		assertEquals(new HecTime("03Jan2000", "0700").value(), window.getStartTime().value());
		assertEquals(new HecTime("05Jan2000", "1700").value(), window.getEndTime().value());
	}
}
