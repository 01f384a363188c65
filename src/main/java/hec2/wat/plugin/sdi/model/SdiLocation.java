/*
 * Holds one location of an alternative: its own list of parameters, a primary flag, and a DSS file
 * and path for each parameter, kept in one record keyed by the parameter object. Parameter lists
 * are copied in and out, so callers cannot change the stored list directly.
 */
package hec2.wat.plugin.sdi.model;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class SdiLocation extends NamedType
{
	/* The parameters for this location. */
	private List<SdiParameter> _parameters = new ArrayList<SdiParameter>();
	/* Whether this is the primary location in the alternative. */
	private boolean _isPrimary;
	/**
	 * Holds one DssInfo for each parameter, created the first time either its file or its path is
	 * set.
	 */
	private Map<SdiParameter, DssInfo> _dssInfo = new HashMap<SdiParameter, SdiLocation.DssInfo>();
	
	public SdiLocation()
	{ }

	public SdiLocation(String name, String desc)
	{ super(name, desc); }
	
	/**
	 * Replaces the current list of parameters with the given list.
	 */
	public void setParameters(List<SdiParameter> params)
	{
		_parameters.clear();
		// A null list just empties the parameters.
		if (params != null) _parameters.addAll(params);
	}

	public List<SdiParameter> getParameters()
	{
		// Returns a new list, so edits by the caller do not change this location.
		List<SdiParameter> params = new ArrayList<SdiParameter>();
		params.addAll(_parameters);
		return params;
	}
	
	public boolean isPrimary()
	{ return _isPrimary; }
	
	public void setPrimary(boolean primary)
	{ _isPrimary = primary; }
	
	public void setDssFile(SdiParameter param, String dssFile)
	{
		DssInfo info = _dssInfo.get(param);
		if (info == null)
		{
			info = new DssInfo();
			_dssInfo.put(param, info);
		}
		// Setting the file keeps any path already stored for the same parameter, and setDssPath
		// likewise keeps the file.
		info.dssFile = dssFile;
	}
	
	public void setDssPath(SdiParameter param, String dssPath)
	{
		DssInfo info = _dssInfo.get(param);
		if (info == null)
		{
			info = new DssInfo();
			_dssInfo.put(param, info);
		}
		info.dssPath = dssPath;
	}
	
	public String getDssPath(SdiParameter param)
	{
		DssInfo info = _dssInfo.get(param);
		// Gives null both when the parameter has no entry and when only its file was set.
		if (info != null) return info.dssPath;
		return null;
	}
	
	public String getDssFile(SdiParameter param)
	{
		DssInfo info = _dssInfo.get(param);
		if (info != null) return info.dssFile;
		return null;
	}
	
	/**
	 * Holds the DSS file and path of a parameter.
	 */
	public class DssInfo
	{
		String dssFile;
		String dssPath;

		DssInfo()
		{ }
	}
	
	public SdiParameter getParameter(String name)
	{
		if (name == null) return null;
		// A linear search by name in which the first match wins; a null name gives null.
		for (int i = 0; i < _parameters.size(); i++)
		{
			SdiParameter param = _parameters.get(i);
			if (name.equals(param.getName())) return param;
		}
		return null;
	}
	
	public void removeParameter(SdiParameter param)
	{ _parameters.remove(param); }
	
}
