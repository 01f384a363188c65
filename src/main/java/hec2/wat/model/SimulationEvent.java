/*
 * Identifies one simulation result by realization, lifecycle and event names plus event and
 * lifecycle paths. It saves these as attributes of a "SimulationEvent" XML element. Paths are
 * written relative to the owning FrmSimulation and made absolute again on load, so the instance
 * must be built with that simulation before loadData runs. Numbers come from the text after the
 * first space in a name: "Lifecycle 2" gives 2.
 */
package hec2.wat.model;

import java.io.Serializable;

import org.jdom.Element;

import rma.util.RMAIO;

public class SimulationEvent implements Serializable
{
	private static final long serialVersionUID = 8670049139912967026L;
	/**
	 * Used only to convert paths between absolute and relative forms in saveData and loadData.
	 */
	private FrmSimulation _sim;
	private String _path;
	private String _eventName;
	private String _realizationName;
	private String _lifecycleName;
	private String _toString;
	private String _lifecyclePath;
	
	public SimulationEvent(FrmSimulation sim)
	{
		_sim = sim;
	}
	
	public SimulationEvent(FrmSimulation sim, String eventPath, String realization, String lifecycle, String event, String lifeCyclePath)
	{
		this(sim);
		_path = eventPath;
		_lifecyclePath = lifeCyclePath;
		_realizationName = realization;
		_lifecycleName = lifecycle;
		_eventName = event;
	}
	
	public String getEventPath()
	{
		return _path;
	}
	
	public String getLifeCyclePath()
	{
		return _lifecyclePath;
	}
	
	public String getEventName()
	{
		return _eventName;
	}
	
	public String getRealizationPath()
	{
		return _path;
	}
	
	/**
	 * A null name or one without a space gives 0. Otherwise the text after the first space is
	 * parsed, so "Realization 1" gives 1.
	 */
	public int getRealizationNumber()
	{
		if (_realizationName != null)
		{
			int idx = _realizationName.indexOf(' ');
			if (idx > -1)
			{
				String numStr = _realizationName.substring(idx+1);
				return RMAIO.parseInt(numStr);
			}
		}
		return 0;
	}
	
	public String getLifecycleName()
	{
		return _lifecycleName;
	}
	
	public int getLifecycleNumber()
	{
		if (_lifecycleName != null)
		{
			int idx = _lifecycleName.indexOf(' ');
			if (idx > -1)
			{
				String numStr = _lifecycleName.substring(idx+1);
				return RMAIO.parseInt(numStr);
			}
		}
		return 0;
	}
	
	/**
	 * Unlike the realization and lifecycle numbers, a missing or spaceless event name gives -1
	 * instead of 0.
	 */
	public int getEventNumber()
	{
		if (_eventName != null)
		{
			int idx = _eventName.indexOf(' ');
			if (idx > -1)
			{
				String numStr = _eventName.substring(idx+1);
				return RMAIO.parseInt(numStr);
			}
		}
		return -1;
	}
	
	/**
	 * Only non-null fields become attributes, so absent values are simply left out of the element.
	 */
	public void saveData(Element parentElem)
	{
		Element thisElem = new Element("SimulationEvent");
		parentElem.addContent(thisElem);
		
		if (_path != null)
			thisElem.setAttribute("Path", _sim.getRelativePath(_path));
		if (_lifecyclePath != null)
			thisElem.setAttribute("LifecyclePath", _sim.getRelativePath(_lifecyclePath));
		if (_realizationName != null)
			thisElem.setAttribute("Realization", _realizationName);
		if (_lifecycleName != null)
			thisElem.setAttribute("Lifecycle", _lifecycleName);
		if (_eventName != null)
			thisElem.setAttribute("Event", _eventName);
	}

	public void loadData(Element thisElem)
	{
		String path = thisElem.getAttributeValue("Path");
		_path = _sim.getAbsolutePath(path);
		path = thisElem.getAttributeValue("LifecyclePath");
		_lifecyclePath = _sim.getAbsolutePath(path);
		// Missing attributes leave these names null.
		_realizationName = thisElem.getAttributeValue("Realization");
		_lifecycleName = thisElem.getAttributeValue("Lifecycle");
		_eventName = thisElem.getAttributeValue("Event");
	}
	
	/**
	 * Return a human understandable string for display;
	 * Ex:Results:Realization 1, Lifecycle 2, Event 33
	 */
	public String toString()
	{
		// String concatenation turns null names into the text "null".
		return "Results:"+_realizationName+", "+_lifecycleName+", "+_eventName;
	}
	
	/**
	 * Takes "Realization 1", "Lifecycle 2", "Event 33" to "1,2,33". A missing event, or one whose
	 * name has no space, gives "1,2,-". If the realization or lifecycle name is null, the result
	 * is "".
	 */
	public String getShortName()
	{
		// return short version of the String: 1,2,3
		if (_realizationName != null)
		{
			int idx = _realizationName.indexOf(' ');
			// If there is no space, idx is -1 and substring(0) keeps the whole name.
			String rname = _realizationName.substring(idx+1);
			if (_lifecycleName != null)
			{
				idx = _lifecycleName.indexOf(' ');
				String lname = _lifecycleName.substring(idx+1);
				String ename = "";
				if (_eventName != null)
				{
					idx = _eventName.indexOf(' ');
					if (idx > -1)
						ename = _eventName.substring(idx+1);
				}
				// ename is never null here, so this catches the empty case, such as "Event " with
				// nothing after the space.
				if (ename == null || ename.isEmpty())
					ename = "-";
				String sname = rname.concat(",").concat(lname.concat(",")).concat(ename);
				return sname;
			}
		}
		return "";
	}
}
