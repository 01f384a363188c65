/*
 * Stand-in for the named framework report panel (of another program of the framework, not in
 * this build) that View > List of All Occupancy Types names by class. It lists the study's
 * occupancy types through FIA's own OccupancyTypeGeneralInfoReportPanel, given the current
 * study's OccupancyTypeManager; ReportsAction makes it by its no-argument constructor.
 */
package hec.fda.client.reports;

import com.rma.model.Project;

import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.occupancytype.OccupancyTypeGeneralInfoReportPanel;

public class OccTypeListReportPanel extends OccupancyTypeGeneralInfoReportPanel
{
	public OccTypeListReportPanel()
	{
		super((OccupancyTypeManager)Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(), OccupancyTypeManager.class));
	}
}
