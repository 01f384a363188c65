package hec2.rts.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.model.Project;
import com.rma.model.ProjectLocations;

import hec2.client.GuiDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.services.ServiceLookup;

/**
 * RTS started through its own main, declining to make a watershed location: the start still goes
 * on to its end (R1) with no location and no watershed.
 */
public class RtsStartWithoutLocationTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void startGoesOnWhenNoLocationIsMade() throws Exception
	{
		// Both properties are set before RTS.main runs, so the start reads its preferences and its
		// CWMS home from this run's temporary folders.
		System.setProperty("java.util.prefs.userRoot", _tmp.newFolder("prefs").getPath());
		System.setProperty("CWMS_HOME", _tmp.newFolder("cwms").getPath());
		RtsJobsTest.goOnWhenOtherCopiesRun();
		// main runs on its own thread because the start waits on its dialogs, which this thread
		// answers.
		new Thread(() -> RTS.main(new String[0]), "rts-main").start();

		RtsJobsTest.clickInStartDialog("No");
		GuiDriver.waitForFrame();
		// The time zone display service being available marks the end of the start.
		GuiDriver.waitFor("end of the RTS start", () -> ServiceLookup.getTimeZoneDisplayService().getTimeZone());
		assertNotNull(RTS.getRTS().getScheduler());
		// Declining the location must leave no project locations behind.
		assertTrue(ProjectLocations.getProjectLocations(true).isEmpty());
		assertTrue(Project.getCurrentProject() == null || Project.getCurrentProject().isNoProject());
	}
}
