/*
 * Holds the optional heading and trailing text for a report data location and persists them as
 * Heading and Trailing child elements of an XML element. It turns them into report text by
 * substituting a report item's data location, model alternative and simulation names for their
 * brace placeholders. A null text is neither written nor rendered.
 */
package hec2.wat.reports;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Report data location options.
 */
public class DataLocOptions
{
	// ------------------------------------------------------------
	// Member Variables
	// ------------------------------------------------------------
	private String _headingText;
	private String _trailingText;

	// ------------------------------------------------------------
	// Save Methods
	// ------------------------------------------------------------
	
	public void saveData(Element parentElem)
	{
		// A null field writes no element at all, rather than an empty one.
		if(_headingText != null) 
			XMLUtilities.saveChildElement(parentElem, "Heading", _headingText);
		
		if(_trailingText != null) 
			XMLUtilities.saveChildElement(parentElem, "Trailing", _trailingText);		

	}
	
	// ------------------------------------------------------------
	// Load Methods
	// ------------------------------------------------------------
	
	public boolean loadData(Element myElem)
	{
		_headingText = XMLUtilities.getChildElementAsString(myElem, "Heading", _headingText);
		_trailingText = XMLUtilities.getChildElementAsString(myElem, "Trailing", _trailingText);
		return true;
	}

	public String getHeadingText()
	{
		return _headingText;
	}

	public void setHeadingText(String headingText)
	{
		_headingText = headingText;
	}

	public String getTrailingText()
	{
		return _trailingText;
	}

	public void setTrailingText(String trailingText)
	{
		_trailingText = trailingText;
	}
	

	/**
	 * Returns the same fixed text whatever the options hold.
	 */
	@Override
	public String toString()
	{
		return "...";
	}

	public String getHeadingReportText(ReportItem ri)
	{
		if(_headingText == null)
			return null;
		return getReportText(ri, _headingText);
	}
	
	/**
	 * Example: with data location name Outlet, the label "Flow at {DataLocation}" becomes "Flow at
	 * Outlet"; the three replacements run in turn on the result of the previous one.
	 */
	private String getReportText(ReportItem ri, String label)
	{		
		label = RMAIO.replace(label, "{DataLocation}", ri.getDataLocationName());
		label = RMAIO.replace(label, "{ModelAlternative}", ri.getModelAltName());	
		label = RMAIO.replace(label, "{Simulation}", ri.getSimulationName());	
		return label;
	}

	public String getTrailingReportText(ReportItem ri)
	{
		if(_trailingText == null)
			return null;
		return getReportText(ri, _trailingText);
	}
}
