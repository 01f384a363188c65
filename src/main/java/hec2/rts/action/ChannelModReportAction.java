/*
 * Report action whose report step fills the given study reports frame with a channel modification
 * report; a project must be open.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyReportsFrame;

/**
 * Generates a channel modification report.
 */
public class ChannelModReportAction extends ProjectReportAction
{
	public ChannelModReportAction()
	{
		super(RtsI18n.getI18n("Report.Menu.ChannelMod"), null, "channelModReportAction");
		setNeedsProject(true);
	}

	protected void makeReport(StudyReportsFrame rf)
	{
		rf.makeChannelModificationReport();
	}
}
