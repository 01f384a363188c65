/*
 * Report menu action that fits the diversion report into ProjectReportAction by overriding
 * makeReport to call the reports frame's diversion report builder.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

public class DiversionReportAction extends ProjectReportAction
{
  public DiversionReportAction()
  {
    super(RtsI18n.getI18n("Report.Menu.Diversion"), null, "diversionReportAction");
    setNeedsProject(true);

  }

  protected void makeReport(StudyReportsFrame rf)
  {
    rf.makeDiversionReport();
  }
}
