/*
 * Report action that fills the shared report frame with the other-projects report.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

public class OtherProjectReportAction extends ProjectReportAction
{
		public OtherProjectReportAction()
		{
			super(RtsI18n.getI18n("Report.Menu.OtherProjects"), null, "otherProjectsReportAction");
			setNeedsProject(true);
		}
		
		

    	/**
    	 * Called by ProjectReportAction between creating the frame and showing it.
    	 */
    	protected void makeReport(StudyReportsFrame rf)
    	{
    		rf.makeOtherProjectReport();
    	}

}
