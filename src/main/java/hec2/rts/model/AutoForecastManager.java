package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Holds the AutoForecast list, reads and writes it as one "AutoForecastManager" XML document, and
 * tracks the modified flag.
 */
public class AutoForecastManager extends AbstractXMLManager
{
	public static final String NAME = ModelI18n.getI18n("AutoForecastMgr.Name").getText();
	List<AutoForecast> _autoForecasts = new ArrayList<AutoForecast>();
	
	
	/**
	 * @return the autoForecasts
	 */
	public List<AutoForecast> getAutoForecasts()
	{
		return _autoForecasts;
	}
	
	/**
	 * add a new auto forecast
	 * @param af the auto forecast
	 * @return false if the forecast has no name or the name is already in use
	 */
	public boolean addAutoForecast(AutoForecast af)
	{
		// Names must be non-empty and unique; findAutoForecast compares case-sensitively.
		if ((af != null) && (af.getName() != null) && (!af.getName().isEmpty()))
		{
			if(findAutoForecast(af.getName()) != null)
			{
				return false; //name in use
			}
			_autoForecasts.add(af);
			setModified(true);
			return true; //success
		}
		return false; //fail
	}
	
	public AutoForecast findAutoForecast(String name)
	{
		if((name != null) && (!name.isEmpty()))
		{
			for(int i=0; i<_autoForecasts.size(); ++i)
			{
				AutoForecast af = _autoForecasts.get(i);
				if(name.equals(af.getName()))
				{
					return af;
				}
			}
		}
		return null;
	}

	
	
	@Override
	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
		{
			// A null document counts as success and leaves the current list unchanged.
			return true;
		}
		Element root = doc.getRootElement();
		if (!"AutoForecastManager".equals(root.getName()))
		{
			System.out.println("loadDocument:invalid XML document " + root.getName());
	
			return false;
		}
		// The list is cleared only after the root name is checked, so a wrong document keeps the
		// existing forecasts.
		_autoForecasts.clear();
		try
		{
			XMLUtilities.loadNamedType(root, this);
			Element afElem = root.getChild("AutoForecasts");
			if (afElem == null)
			{
				return true;
			}
			List afkids = afElem.getChildren();
			for(int i=0; i<afkids.size(); ++i)
			{
				Element child = (Element)afkids.get(i);
				AutoForecast af = new AutoForecast();
				if (af.loadData(child))
				{
					_autoForecasts.add(af);
				}
			}
		}
		finally
		{
			// Runs even if loading throws, so a partial load is still marked unmodified.
			setModified(false);
		}
		return true;
	}
	
	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			// Nothing is written and the modified flag stays as it is.
			return true;
		}
		
		Element root = new Element("AutoForecastManager");
		Document doc = new Document(root);
		
		XMLUtilities.saveNamedType(root, this);
		Element afElem = new Element("AutoForecasts");
		root.addContent(afElem);
		for(int i=0; i<_autoForecasts.size(); ++i)
		{
			_autoForecasts.get(i).saveData(afElem);
		}
		boolean rv = XMLUtilities.saveDocument(doc, file);
		if (rv)
		{
			// The flag is cleared only after a successful write, so a failed save still counts as
			// unsaved changes.
			setModified(false);
		}			
		return rv;
	}

	/**
	 * Schedules the forecast to run.
	 * @param af the forecast to schedule
	 * @return the result of scheduling the forecast
	 */
	public boolean scheduleAutoForecast(AutoForecast af)
	{
		return AutoForecastUtilities.scheduleForecast(af);
	}
	
	/**
	 * Updates the schedule of the forecast.
	 * @param af the forecast to reschedule
	 */
	public void updateScheduleAutoForecast(AutoForecast af)
	{
		AutoForecastUtilities.updateScheduleForecast(af);
	}

	/**
	 * Delete the AutoForecast and remove it from the "managed" list. Clients must save 
	 * 	the data after calling this method.
	 * @param af the forecast to delete.
	 * @return false if deletion failed.
	 */
	public boolean deleteForecast(AutoForecast af)
	{
		if (af==null)
		{
			return false;
		}
		// Calls into AutoForecastUtilities before the list check, so that step happens even when
		// the forecast was not in this list.
		AutoForecastUtilities.deleteForecast(af,null);
		boolean rv = _autoForecasts.remove(af);
		if (rv)
		{
			setModified(true);
		}
		return rv;
	}
	
	
}
