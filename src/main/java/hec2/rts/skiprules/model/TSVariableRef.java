package hec2.rts.skiprules.model;

/**
 * Text form is "[name - parameter]"; parse and toString use the same markers so values round-trip.
 */
public class TSVariableRef implements Cloneable
{
	public static final String OpenVarRef	= "[";
	public static final String CloseVarRef	= "]";
	private static final String ParseToken 	= " - ";
	
	private String _variableName;
	private String _parameter;
	
	public TSVariableRef()
	{
	}
		
	public TSVariableRef(String varName, String parameter)
	{
		this();
		_variableName = varName;
		_parameter = parameter;
	}

	public TSVariableRef(String dataToParse)
	{
		this();
		parse(dataToParse);
	}
	
	public void clear()
	{
		setVariableName("");
		setParameter("");
	}
	
	public void parse(String dataToParse)
	{
		// initialize variables
		clear();
		if (dataToParse == null)
		{
			return;
		}
		String data = dataToParse.trim();
		// make sure you have what you think you have
		int idxO = data.indexOf(OpenVarRef);
		int idxT = data.indexOf(ParseToken);
		int idxC = data.indexOf(CloseVarRef);
		// The markers must appear in the order "[", " - ", "]", otherwise both fields stay empty.
		// Only the first of each marker is used, so a name containing " - " is split at that
		// point.
		if (idxO < 0 || idxT < idxO || idxC < idxT)
		{
			return;
		}
		// pull out variable name and parameter
		setVariableName(data.substring(idxO + OpenVarRef.length(), idxT));
		setParameter(data.substring(idxT + ParseToken.length(), idxC));
		// success
		return;
	}

	public String toString()
	{
		String output = OpenVarRef
			.concat(_variableName == null ? "" : _variableName)
			.concat(ParseToken)
			.concat(_parameter == null ? "" : _parameter)
			.concat(CloseVarRef);
		return output;
	}

	public String getVariableName()
	{
		return _variableName;
	}

	public void setVariableName(String varName)
	{
		_variableName = varName;
	}

	public String getParameter()
	{
		return _parameter;
	}

	public void setParameter(String parameter)
	{
		_parameter = parameter;
	}
	
	public TSVariableRef clone()
	{
		TSVariableRef ref = null;
		try
		{
			ref = (TSVariableRef) super.clone();
			// Strings are immutable, so copying the references is enough for an independent clone.
			ref.setVariableName(getVariableName());
			ref.setParameter(getParameter());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return ref;
	}
}
