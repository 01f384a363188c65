/*
 * Base for trackable variables that reduce a reading to a boolean flag by applying a statistic and
 * comparing the result with a reference value. It keeps the parameter id, units, statistic name,
 * comparison operator, reference and last flag, while subclasses supply the permitted statistic
 * and comparison names. saveData and loadData carry these fields as XML attributes, and equals and
 * hashCode compare the same six fields on top of the superclass.
 */
package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import java.util.List;

import org.jdom.Element;

public abstract class FlagVariable<T> extends AbstractTrackableVariable<T>
{
	private static final String	ELEMENT_NAME	= "FlagVariable";

	/**
	 * Starts at -1, the same value loadData uses when the ParamId attribute is missing.
	 */
	private int							_paramId		= -1;
	private String						_units			= "";
	private String						_statistic		= "";
	private String						_comparison		= "";
	/**
	 * Defaults to 1.0, matching the loadData fallback for a missing Reference attribute.
	 */
	private double						_reference		= 1.0;
	private boolean						_flag			= false;

	@Override
	public String getElementName()
	{
		return ELEMENT_NAME;
	}
	
	public boolean getFlag()
	{
		return _flag;
	}
	
	public void setFlag(boolean flag)
	{
		_flag = flag;
	}

	@Override
	public int getParamId()
	{
		return _paramId;
	}

	public void setParamId(int paramId)
	{
		_paramId = paramId;
	}

	@Override
	public String getUnits()
	{
		return _units;
	}
	
	public void setUnits(String units)
	{
		_units = units;
	}
	
	public String getStatistic()
	{
		return _statistic;
	}

	public void setStatistic(String statistic)
	{
		_statistic = statistic;
	}

	public String getComparison()
	{
		return _comparison;
	}
	
	public void setComparison(String comparison)
	{
		_comparison = comparison;
	}

	public double getReference()
	{
		return _reference;
	}
	
	public void setReference(double reference)
	{
		_reference = reference;
	}
	
	
	public abstract List<String> getAllStatistics();
	
	public abstract List<String> getAllComparisons();
	


	public FlagVariable()
	{
		super();
	}

	@Override
	@SuppressWarnings("unchecked")
	public FlagVariable<T> clone()
	{
		FlagVariable<T> clonedVar = (FlagVariable<T>)super.clone();
		return clonedVar;
	}
	
	@Override
	public boolean saveData(Element cvElem) {
		
		boolean retval = super.saveData(cvElem);
		
		// Each field is written as a string attribute after the superclass's own saveData;
		// loadData reads them back by name.
		cvElem.setAttribute("ParamId", String.valueOf(getParamId()));
		cvElem.setAttribute("Units", getUnits());
		cvElem.setAttribute("Statistic", getStatistic());
		cvElem.setAttribute("Comparison", getComparison());
		cvElem.setAttribute("Reference", String.valueOf(getReference()));
		cvElem.setAttribute("Flag", String.valueOf(getFlag()));

		return retval;
	}

	@Override
	public boolean loadData(Element cvElem) {
		
		boolean retval = super.loadData(cvElem);

		setParamId(XMLUtilities.getAttributeValueAsInt(cvElem, "ParamId",-1));
		// Units, Statistic and Comparison have no fallback: a missing attribute sets the field to
		// null, which equals and hashCode treat as its own value.
		setUnits(cvElem.getAttributeValue("Units"));
		setStatistic(cvElem.getAttributeValue("Statistic"));
		setComparison(cvElem.getAttributeValue("Comparison"));
		setReference(XMLUtilities.getAttributeValueAsDouble(cvElem, "Reference",1.0));
		setFlag(XMLUtilities.getAttributeValueAsBoolean(cvElem, "Flag",false));
		
		return retval;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((_comparison == null) ? 0 : _comparison.hashCode());
		result = prime * result + (_flag ? 1231 : 1237);
		result = prime * result + _paramId;
		long temp;
		// The reference is hashed through its bit pattern, the same form equals compares, so the
		// two stay consistent.
		temp = Double.doubleToLongBits(_reference);
		result = prime * result + (int)(temp ^ (temp >>> 32));
		result = prime * result + ((_statistic == null) ? 0 : _statistic.hashCode());
		result = prime * result + ((_units == null) ? 0 : _units.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same runtime class, so instances of different subclasses never
		// compare equal even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		
		@SuppressWarnings("unchecked")
		FlagVariable<T> other = (FlagVariable<T>)obj;
		
		if (_comparison == null)
		{
			if (other._comparison != null)
				return false;
		}
		else if (!_comparison.equals(other._comparison))
			return false;
		
		if (_flag != other._flag)
			return false;
		if (_paramId != other._paramId)
			return false;
		// Comparing bit patterns makes two NaN references equal to each other, while 0.0 and -0.0
		// count as different.
		if (Double.doubleToLongBits(_reference) != Double.doubleToLongBits(other._reference))
			return false;
		if (_statistic == null)
		{
			if (other._statistic != null)
				return false;
		}
		else if (!_statistic.equals(other._statistic))
			return false;
		if (_units == null)
		{
			if (other._units != null)
				return false;
		}
		else if (!_units.equals(other._units))
			return false;
		
		return true;
	}
	
}
