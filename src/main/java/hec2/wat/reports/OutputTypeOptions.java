package hec2.wat.reports;

import hec.io.DataContainer;

import org.jdom.Element;

public interface OutputTypeOptions 
{	
	/**
	 * Builds report text for one item from its incoming data.
	 */
	public String getReportText(ReportItem reportItem, DataContainer incomingData);
	
	/**
	 * Saves to the parent element
	 * @param parentElem
	 */
	public void saveData(Element parentElem);	


	/**
	 * Reads settings from this element, as written by saveData.
	 */
	public boolean loadData(Element myElem);
}
