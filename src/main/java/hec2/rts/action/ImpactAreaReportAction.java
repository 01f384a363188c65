/*
 * Report action whose makeReport has the StudyReportsFrame supplied by ProjectReportAction build
 * the impact area report.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

public class ImpactAreaReportAction extends ProjectReportAction{

	public ImpactAreaReportAction(){
		super(RtsI18n.getI18n("Report.Menu.ImpactArea"), null, "impactAreaReportAction");
		this.setNeedsProject(true);
	}

	protected void makeReport(StudyReportsFrame rf) {
		rf.makeImpactAreaReport();
	}
}
