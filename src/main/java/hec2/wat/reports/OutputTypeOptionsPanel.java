/*
 * Options panel contract: fill from and save to a report item, then expose options.
 */
package hec2.wat.reports;

public interface OutputTypeOptionsPanel 
{
	public void fillPanel(ReportItem info);
	
	public void savePanel(ReportItem info);
	
	public void setReportEditor(WatReportEditor _reportEditor);
	
	public OutputTypeOptions getOptions();


}
