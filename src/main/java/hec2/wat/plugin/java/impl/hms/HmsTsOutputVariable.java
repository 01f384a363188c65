package hec2.wat.plugin.java.impl.hms;

import com.rma.util.XMLUtilities;

import hec2.wat.model.tracking.OutputVariableImpl;

import org.jdom.Element;

/**
 * Output variable for an HMS output time series.
 */
public class HmsTsOutputVariable extends OutputVariableImpl
{
	/**
	 * Empty rather than null, so the XML defaults in loadData and the null checks in saveData keep
	 * a value.
	 */
	private String _pointName = "";
	private String _timeSeriesType = "";

	/**
	 * Construct a default HmsTsOutputVariable.
	 */
	public HmsTsOutputVariable()
	{
	}

	protected String getPointName()
	{
		return _pointName;
	}

	protected void setPointName(String name)
	{
		_pointName = name;
	}

	protected String getTimeSeriesType()
	{
		return _timeSeriesType;
	}

	protected void setTimeSeriesType(String type)
	{
		_timeSeriesType = type;
	}

	/**
	 * Always a single value.
	 */
	public boolean isScalarVariable()
	{
		return true;
	}

	/**
	 * Method to load variable from an XML element. 
	 *
	 * @param  cvElem  XML element to read from
	 *
	 * @return  true if variable is loaded from XML element; otherwise false
	 */
	public boolean loadData(Element cvElem)
	{
		// Own fields are read only if the base class loaded; a missing child keeps the current
		// value.
		boolean retval = super.loadData(cvElem);

		if (retval)
		{
			_pointName = XMLUtilities.getChildElementAsString(cvElem, "PointName", _pointName);
			_timeSeriesType = XMLUtilities.getChildElementAsString(cvElem, "TimeSeriesType", _timeSeriesType);
		}
		return retval;
	}

	/**
	 * Method to save variable to an XML element.
	 * 
	 * @param  cvElem  modifiable XML element
	 *  
	 * @return true if variable is saved to XML element; otherwise false
	 */
	public boolean saveData(Element cvElem)
	{
		// Null fields are left out of the XML rather than written empty.
		if (super.saveData(cvElem))
		{
			if (_pointName != null)
				XMLUtilities.addChildContent(cvElem, "PointName", _pointName);
			if (_timeSeriesType != null)
				XMLUtilities.addChildContent(cvElem, "TimeSeriesType", _timeSeriesType);
			return true;
		}
		else
		{
			return false;
		}
	}

}
