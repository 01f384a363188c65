/*
 * Report action whose makeReport has the StudyReportsFrame supplied by ProjectReportAction build
 * the levee report; it is registered under the id leveReportAction.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

public class LeveeReportAction extends ProjectReportAction
{
	/**
	 * Constructor
	 */
	public LeveeReportAction()
	{
		super(RtsI18n.getI18n("Report.Menu.Levee"), null, "leveReportAction");
		this.setNeedsProject(true);
	}

	/**
	 * create actual report
	 *
	 * @param rf
	 */
  protected void makeReport(StudyReportsFrame rf)
  {
    rf.makeLeveeReport();
  }
 }
