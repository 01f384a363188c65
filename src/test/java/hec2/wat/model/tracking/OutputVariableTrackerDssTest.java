package hec2.wat.model.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.model.RunTimeWindow;

import hec2.client.GuiDriver;
import hec2.model.ProgramOrderItem;
import hec2.wat.WAT;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ModelAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulationContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * W10: with WAT started and a study made from its File menu, the FRA output-variable tracker
 * writes a scalar output variable's value of each realization as paired data to the study's DSS
 * file, one collection member per realization, and the variable reads them all back.
 */
public class OutputVariableTrackerDssTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.newWatStudy(dir, "Tracking");
	}

	@Test
	public void peakOfEachRealizationIsWrittenToDssAndReadBack() throws Exception
	{
		FrmSimulation fra = new FrmSimulation();
		fra.setName("Levee FRA");
		WatAnalysisPeriod year2000 = new WatAnalysisPeriod();
		year2000.setStartDate("01Jan2000");
		year2000.setStartTime("0100");
		year2000.setEndDate("31Dec2000");
		year2000.setEndTime("2400");
		WatSimulationContainer container = new WatSimulationContainer();
		container.setAnalysisPeriod(year2000);
		fra.setSimulationContainer(container);
		// One year per realization: each lifecycle is a realization of its own.
		fra.setYearsInRealization(1);
		ModelAlternative reservoir = new ModelAlternative();
		reservoir.setName("Base");
		reservoir.setProgram("Reservoir Model");
		fra.setModeAlternativeList(Collections.singletonList(reservoir));
		ComputeOptions options = new ComputeOptions();
		List<RunTimeWindow> events = new ArrayList<>();
		events.add(new RunTimeWindow(new HecTime("01Jan2000", "2400"), new HecTime("10Jan2000", "2400"), null));
		options.setEventList(events);
		reservoir.setComputeOptions(options);

		RssDssOutputVariable peak = new RssDssOutputVariable();
		peak.setName("Peak Outflow");
		peak.setParameter("FLOW");
		PairedDataContainer pdc = peak.getPairedDataContainer();
		pdc.fileName = Project.getCurrentProject().getAbsolutePath("runs/Levee FRA.dss");
		pdc.fullName = "/LEVEE FRA/RESERVOIR MODEL-BASE/REALIZATION-FLOW/OUTPUT/PEAK OUTFLOW/FRA/";

		OutputTracker<OutputVariableImpl> tracker = new OutputTracker<>(fra);
		List<List<OutputVariableImpl>> variables = new ArrayList<>();
		variables.add(new ArrayList<>(Collections.singletonList(peak)));
		tracker.setVarListList(variables);
		List<List<OutputVariableImpl>> frequencies = new ArrayList<>();
		frequencies.add(new ArrayList<>());
		tracker.setFreqVarListList(frequencies);
		tracker.initializeLifecycleMapping(fra, 2);

		ProgramOrderItem reservoirModel = new ProgramOrderItem("Reservoir Model", true);
		double[] peaks = {1200, 3400, 560};
		for (int realization = 0; realization < peaks.length; realization++)
		{
			options.setCurrentRealizationNumber(realization);
			options.setCurrentLifecycleNumber(realization + 1);
			options.setCurrentEventNumber(1);
			peak.setValue(peaks[realization]);
			tracker.track(realization + 1, 0, reservoirModel, reservoir);
		}
		tracker.saveRealizations();

		List<PairedDataContainer> stored = peak.getAllPairedDataList();
		assertEquals(3, stored.size());
		for (int realization = 0; realization < peaks.length; realization++)
		{
			PairedDataContainer read = stored.get(realization);
			assertEquals("C:00000" + realization + "|FRA", read.fullName.split("/")[6]);
			assertArrayEquals(new double[] {1}, read.xOrdinates, 0);
			assertArrayEquals(new double[] {peaks[realization]}, read.yOrdinates[0], 0);
		}
	}
}
