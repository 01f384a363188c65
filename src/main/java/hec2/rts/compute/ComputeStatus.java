/*
 * Lists the four outcomes a compute can report, each holding display text that is looked up once
 * from the localized message bundle and returned by toString.
 */
package hec2.rts.compute;

import hec2.rts.client.RtsI18n;

public enum ComputeStatus {
	ComputeSkipped(RtsI18n.getI18n("ComputeStatus.Skipped").getText()),
	ComputeFailed(RtsI18n.getI18n("ComputeStatus.Failed").getText()),
	ComputeSuccessFul(RtsI18n.getI18n("ComputeStatus.Successful").getText()),
	ComputeCanceled(RtsI18n.getI18n("ComputeStatus.Canceled").getText());
	
	private String _txt;
	
	private ComputeStatus(String txt)
	{
		_txt = txt;
	}
	
	@Override
	public String toString()
	{
		return _txt;
	}
	

}
