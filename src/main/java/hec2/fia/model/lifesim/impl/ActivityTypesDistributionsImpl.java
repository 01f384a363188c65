/*
 * Serves activity distributions for the current project by finding or creating that project's
 * ActivityTypeDistributionManager and passing reads and writes to it. Managers are cached per
 * project, so the lookup or creation happens once for each project.
 */
package hec2.fia.model.lifesim.impl;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.ImpactAreaFolderFactory;
import hec2.fia.model.lifesim.ActivityType;
import hec2.fia.model.lifesim.ActivityTypeDistributions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ActivityTypesDistributionsImpl extends ActivityTypeDistributions {
		
	private Map<Project, ActivityTypeDistributionManager> cache =
					new HashMap<Project, ActivityTypeDistributionManager>();

	private ActivityTypeDistributionManager loadManager(Project p) {
		// A cache hit returns without asking the project again.
		ActivityTypeDistributionManager manager = cache.get(p);
		if (manager != null) {
			return manager;
		}
		// The lookup is made on the current project; both callers pass that same project as p.
		manager = (ActivityTypeDistributionManager) Project.getCurrentProject().
        	getManager(ActivityTypeDistributionManager.NAME, ActivityTypeDistributionManager.class);
		if (manager == null) {
			File projectFile = p.getProjectFile();
			// A project with no file keeps the data file under the system temp directory.
			File parentFile = projectFile != null ? projectFile.getParentFile() :
				new File(System.getProperty("java.io.tmpdir"));
			File createImpactAreaFolder = ImpactAreaFolderFactory.createImpactAreaFolder(parentFile,
					"ActivityTypeDistributions" + ActivityTypeDistributionManager.EXTENSION);
			String fileName = createImpactAreaFolder.getAbsolutePath();
			RmaFile file = FileManagerImpl.getFileManager().getFile(fileName);
			// A new manager starts with the built-in defaults, is written out and then registered
			// with the project.
			manager = new ActivityTypeDistributionManager();
			manager.setFile(file);
			manager.saveData();
			p.addManager(manager);
		}
		// Managers found on the project are cached as well.
		cache.put(p, manager);
		return manager;
	}

	@Override
  public double getActivityDistribution(ActivityType type, int time) {
		Project p = Project.getCurrentProject();
		ActivityTypeDistributionManager manager = loadManager(p);
		return manager != null ? manager.getActivityDistribution(type, time) : 0;
  }

	@Override
	public void setActivityDistribution(ActivityType type, int time, double value) {
		Project p = Project.getCurrentProject();
		ActivityTypeDistributionManager manager = loadManager(p);
		if (manager != null) {
			manager.setActivityDistribution(type, time, value);
		}	
  }

}
