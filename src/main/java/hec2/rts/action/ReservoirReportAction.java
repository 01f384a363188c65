/*
 * Report action that fills the shared report frame with the reservoir report.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

public class ReservoirReportAction extends ProjectReportAction
{
		public ReservoirReportAction()
		{
			super(RtsI18n.getI18n("Report.Menu.Reservoir"), null, "reservoirReportAction");
			setNeedsProject(true);
		}

    	protected void makeReport(StudyReportsFrame rf)
    	{
    		// Called by ProjectReportAction before the frame is shown.
    		rf.makeReserviorReport();
    	}

}
