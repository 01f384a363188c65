/*
 * Holds the settings for one compute run: simulation name, run directory, DSS file name and F
 * part, run time window, a force-compute flag and a list of dynamic linkages. Callers fill it
 * through setters and read it back through getters, several marked scriptable. toString writes
 * every field on its own line for logging. clone gives a copy whose run time window and each
 * linkage are cloned, so edits to those in the copy do not reach the source; the string fields are
 * shared, which is harmless because strings are immutable.
 */
package hec2.plugin.model;

import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import hec2.plugin.DynamicLinkage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComputeOptions implements Serializable, Cloneable
{

	private static final long serialVersionUID = 92335376335857839L;

	
	private String _dssFileName;
	private String _fpart;
	private String _simName;
	private String _runDirectory;

	private List<DynamicLinkage> _dynamicLinkages;
	

	private RunTimeWindow _rtw;

	private boolean _forceCompute;

	public void setDssFilename(String dssFile)
	{
		_dssFileName = dssFile;
	}

	@Scriptable
	public String getDssFilename()
	{
		return _dssFileName;
	}

	public void setFpart(String fPart)
	{
		_fpart = fPart;
	}

	@Scriptable
	public String getFpart()
	{
		return _fpart;
	}

	public void setSimulationName(String name)
	{
		_simName = name;
	}

	@Scriptable
	public String getSimulationName()
	{
		return _simName;
	}

	@Scriptable
	public String getRunDirectory()
	{
		return _runDirectory;
	}

	public void setRunDirectory(String runDirectory)
	{
		this._runDirectory = runDirectory;
	}

	public void setDynamicLinkages(List<DynamicLinkage> dynamicLinkages)
	{
		this._dynamicLinkages = dynamicLinkages;
	}

	@Scriptable
	public List<DynamicLinkage> getDynamicLinkages()
	{
		return _dynamicLinkages;
	}

	public void setRunTimeWindow(RunTimeWindow rtw)
	{
		// The window is copied on the way in, so later edits to the caller's object do not change
		// these options; the getter, however, hands out this stored instance itself.
		_rtw = new RunTimeWindow(rtw);
	}

	@Scriptable
	public RunTimeWindow getRunTimeWindow()
	{
		return _rtw;
	}

	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("ComputeOptions:");
		builder.append(_simName);
		builder.append("\n");
		builder.append(" RunDirectory:");
		builder.append(_runDirectory);
		builder.append("\n");

		builder.append(" RunTimeWindow:");
		if (_rtw == null)
		{
			builder.append("null");
		}
		else
		{
			builder.append(_rtw.toString());
		}
		builder.append("\n");
		builder.append(" DSS File:");
		builder.append(_dssFileName);
		builder.append("\n");
		builder.append(" FPart:");
		builder.append(_fpart);
		builder.append("\n");
		builder.append("Force Compute:");
		builder.append(_forceCompute);
		builder.append("\n");
		
		// The linkage list is appended only when present, so a null list simply leaves that line
		// out.
		if (_dynamicLinkages != null)
		{		
			
			String dls = _dynamicLinkages.toString();
			builder.append(dls);
			builder.append("\n");
		}

		return builder.toString();
	}

	@Scriptable
	public boolean shouldForceCompute()
	{
		return _forceCompute;
	}

	public void setForceCompute(boolean forceCompute)
	{
		this._forceCompute = forceCompute;
	}

	public ComputeOptions clone()
	{
		ComputeOptions theClone = null;

		try
		{
			theClone = (ComputeOptions) super.clone();
			// super.clone copied the source's reference, so it is cleared first and replaced only
			// by a real clone, leaving a null window null in the copy.
			theClone._rtw = null;
			if (null != _rtw)
			{
				theClone._rtw = _rtw.clone();
			}
			// Gives the copy its own list of cloned linkages instead of sharing the source's list.
			theClone._dynamicLinkages = cloneLinkages();
		}
		catch (CloneNotSupportedException e)
		{
			// On this path the exception is only printed and the method returns null, so callers
			// get no copy.
			System.out.println("CloneNotSupportedException " + e);
		}

		return theClone;
	}
	
	/**
	 * Returns null when there are no linkages and otherwise a new list of the same size holding
	 * one clone per element; a null element would throw when clone is called on it.
	 */
	public List<DynamicLinkage> cloneLinkages()
	{
		
		List<DynamicLinkage> clonedList = null;
		if (_dynamicLinkages != null)
		{
			clonedList = new ArrayList<DynamicLinkage>(_dynamicLinkages.size());
			DynamicLinkage link;
			for (DynamicLinkage dl : _dynamicLinkages)
			{
				link = dl.clone();
				clonedList.add(link);
			}
		}
		return clonedList;
	}
	

}
