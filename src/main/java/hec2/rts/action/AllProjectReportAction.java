/*
 * Report action that fills the given study reports frame with a report covering all projects; a
 * project must be open.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

/**
 * Generates a report of all projects.
 */
public class AllProjectReportAction extends ProjectReportAction
{
	public AllProjectReportAction()
	{
		super(RtsI18n.getI18n("Report.Menu.AllProjects"), null, "allProjectsReportAction");
		setNeedsProject(true);
	}

	@Override
	protected void makeReport(StudyReportsFrame rf)
	{
		rf.makeProjectsReport();
	}
}
