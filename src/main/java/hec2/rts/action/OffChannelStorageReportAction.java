/*
 * Report action that fills the shared report frame with the off-channel storage report.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

public class OffChannelStorageReportAction extends ProjectReportAction
{
		public OffChannelStorageReportAction()
		{
			super(RtsI18n.getI18n("Report.Menu.OffChannelStorage"), null, "offChannelStorageReport");
			setNeedsProject(true);
		}
		
		

    	/**
    	 * ProjectReportAction calls this after creating the frame and before showing it, while the
    	 * wait cursor is up.
    	 */
    	protected void makeReport(StudyReportsFrame rf)
    	{
    		rf.makeOffChannelStorageReport();
    	}

}
