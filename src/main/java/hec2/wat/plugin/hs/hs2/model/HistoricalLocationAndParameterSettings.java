package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.dss.DSSPathname;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Class to encapsulate association of DSS file and path with a location and parameter
 *
 */
public abstract class  HistoricalLocationAndParameterSettings<T extends WaterYearDssRecord >  implements Comparable<HistoricalLocationAndParameterSettings<T>>
{

	
	private static final String FILENAME = "filename";
	private static final String LOCATION = "location";
	private static final String PARAMETER = "parameter";
	private static final String CPART = "cpart";
	private static final String PATHNAME = "pathname";
	private static final String ISACTIVE = "isactive";
	
	/** active flag, initially false */
	private boolean _isActive = false;
	
	/** location name */
	private String _location;
	/** parameter name */
	private String _parameter;
	/** C part to use for when the output path name is created */
	private String _outputCPart = "";
	/** Input pathname (source) */
	private DSSPathname _inputPathname = new DSSPathname();
	/** DSS filename */
	private String _filename = "";
	/** DSS record being used */
	private T _dssRecordEvent = null;
	
	/** provider class for DSSRecordEvents object */
	private DssRecordProvider<T> _recordProvider;
	
	public HistoricalLocationAndParameterSettings(String location, String parameter, DssRecordProvider<T> provider)
	{
		_location = location;
		_parameter = parameter;
		// The output C part starts as the parameter name.
		_outputCPart = parameter;
		_recordProvider = provider;
	}
	/**
	 * The pathname is rebuilt from its string so the copy does not share it; the cached record is
	 * not copied and is rebuilt on first use.
	 */
	public HistoricalLocationAndParameterSettings(HistoricalLocationAndParameterSettings<T> lps, DssRecordProvider<T> provider)
	{
		_filename = lps._filename;
		_location = lps._location;
		_parameter = lps._parameter;
		_outputCPart = lps._outputCPart;
		_inputPathname = new DSSPathname(lps._inputPathname.getPathname());
		_isActive = lps._isActive;
		_recordProvider = provider;
	}
	
	
	/**
	 * Clears the cached record object
	 */
	public void clearDssRecordInfo(){ _dssRecordEvent = null;}
	/**
	 * Get the location name
	 * @return location name
	 */
	public String getLocation()
	{
		return _location;
	}
	/**
	 * Set the location name
	 * @param location
	 */
	public void setLocation(String location)
	{
		_location = location;
	}
	/**
	 * Get the parameter name
	 * @return parameter name
	 */
	public String getParameter()
	{
		return _parameter;
	}
	/**
	 * Set the parameter name
	 * @param parameter
	 * @throws IllegalArgumentException - if the parameter is not defined
	 */
	public void setParameter(String parameter)
	{
		if(parameter == null || parameter.isEmpty())
		{
			throw new IllegalArgumentException("Must have a defined parameter for location "+_location);
		}
		_parameter = parameter;
	}
	/**
	 * Get the C part of the output pathname
	 * @return
	 */
	public String getOutputCPart()
	{
		// An empty or null output C part is replaced by the parameter name and stored.
		if( _outputCPart == null || _outputCPart.isEmpty())
			_outputCPart = _parameter;
		return _outputCPart;
	}
	/**
	 * Set the C part of the pathname
	 * @param outputCPart
	 */
	public void setOutputCPart(String outputCPart)
	{
		_outputCPart = outputCPart;
	}
	/**
	 * Get the DSSPathname instance used for input
	 * @return
	 */
	public DSSPathname getInputPathname()
	{
		return _inputPathname;
	}
	/**
	 * Set the input DSSPathname
	 * @param inputPathname
	 */
	public void setInputPathname(DSSPathname inputPathname)
	{
		_inputPathname = inputPathname;
	}
	/**
	 * gets the isEnabled flag for this pair
	 * @return true if enabled
	 */
	public boolean isActive()
	{
		return _isActive;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality and hashing use only location and parameter, so two settings for the same pair
		// with different files are equal.
		return obj instanceof HistoricalLocationAndParameterSettings<?> && _location.equals(((HistoricalLocationAndParameterSettings<?>)obj).getLocation()) &&
				_parameter.equals(((HistoricalLocationAndParameterSettings<?>)obj).getParameter());

	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return  _location.hashCode() + _parameter.hashCode();
	}
   
	/**
     * Compares this object with the specified object for order.  Returns a
     * negative integer, zero, or a positive integer as this object is less
     * than, equal to, or greater than the specified object.
     */
	@Override
	public int compareTo(HistoricalLocationAndParameterSettings<T> o)
	{
		// Concatenation means "ab"+"c" and "a"+"bc" compare equal although equals treats them as
		// different.
		return  (_location + _parameter).compareTo(o.getLocation() + o.getParameter());
	}
	

	/**
	 * Load the data for this instance of the input path value and this location
	 * @param childElement
	 * @return true if all attributes were present
	 */
	public boolean loadData(Element childElement)
	{
		boolean retval = true;
		String location = childElement.getAttributeValue(LOCATION);
		String parameter = childElement.getAttributeValue(PARAMETER);
		String cpart = childElement.getAttributeValue(CPART);
		String pathname = childElement.getAttributeValue(PATHNAME);
		String filename = childElement.getAttributeValue(FILENAME );
		String isActive = childElement.getAttributeValue(ISACTIVE );
		
		// Any missing attribute leaves this instance unchanged and returns false.
		if( location == null || parameter == null || cpart == null
				 || pathname == null || filename == null || isActive == null)
		{
			retval = false;
		}
		else
		{
			setLocation(location);
			setOutputCPart(cpart);
			setInputPathname(new DSSPathname(pathname));
			// The filename is stored relative to the plugin.
			setFilename( HydrologicSamplingPlugin.getInstance().getRelativePath(filename));
			setIsActive(Boolean.parseBoolean(isActive));
			// The parameter is set last because it throws on an empty value, after the other
			// fields are already applied.
			setParameter(parameter);
		}
		return retval;
	}
	/**
	 * Set the flag that indicates whether this location is actually of interest
	 * @param isActive - true if it is currently being used
	 */
	public void setIsActive(boolean isActive)
	{
		_isActive = isActive;
	}
	/**
	 * Save the object data
	 * @param parentElement - element they belong to
	 * @return true if data was valid
	 */
	public boolean saveData(Element parentElement)
	{
		boolean retval = false;
		
		// Nothing is written when a required field is null; getOutputCPart may fill the C part
		// from the parameter.
		if(getLocation() != null && _filename != null && getParameter() != null && getOutputCPart() != null && getInputPathname() != null)
		{
			Element elem = new Element(LOCATION);
			elem.setAttribute(FILENAME, _filename);
			elem.setAttribute(LOCATION, getLocation());
			elem.setAttribute(PARAMETER, getParameter());
			elem.setAttribute(CPART, getOutputCPart());
			elem.setAttribute(PATHNAME, getInputPathname().pathname());
			elem.setAttribute(ISACTIVE,Boolean.toString( _isActive));
			parentElement.addContent(elem);
			retval = true;
		}
		return retval;
	}
	public void setFilename(String filename) { _filename = filename; }
	public String getFilename(){return _filename;}
	/**
	 * Get the DSS record for this location and season, reloading it when the settings changed
	 * 
	 * @param dateSeasonStart - season start date of the weather from which the DSS record may be returned, the provider will have its own interpretation of this
	 * @param dateSeasonEnd - season end date of the weather from which the DSS record may be returned, the provider will have its own interpretation of this
	 * @return
	 */
	public T getDssRecord(String dateSeasonStart, String dateSeasonEnd)
	{
		// The cached record is reused only while the file, pathname and both season dates still
		// match; a null dateSeasonStart throws here when a record is already cached.
		if( _dssRecordEvent == null
			|| !_dssRecordEvent.isConsistentWith(getFilename(), getInputPathname())
			|| !dateSeasonStart.equals(_dssRecordEvent.getDateSeasonStart()) || !dateSeasonEnd.equals(_dssRecordEvent.getDateSeasonEnd()))
		{
			// If any input is null the previous record stays cached and is returned.
			if(getFilename() != null && getInputPathname() != null && dateSeasonStart != null && dateSeasonEnd != null)
			{
				_dssRecordEvent  =  _recordProvider.getDssRecord(getFilename(), getInputPathname(), dateSeasonStart, dateSeasonEnd);
			}else
				Logger.getLogger(HistoricalDssRecordEventProvider.class.getName()).log(Level.WARNING, "Unable to load events for " + getLocation());
		}
		return _dssRecordEvent;
	}
	
	
	/**
	 * Create a complete copy of this instance
	 * @return
	 */
	public abstract HistoricalLocationAndParameterSettings<T> createCopy();

}
