/*
 * Keeps a catalog of time window records keyed first by program order item and then by model
 * alternative, plus one simulation-wide run time window. Every per-pair accessor goes through
 * getTimeWindowInfo, which creates and stores missing entries. Lookups, modifier and source
 * settings, and computed-window updates therefore all act on the catalog record for that pair. The
 * catalog is rebuilt from, and written to, a JDOM element under a CatalogMap child.
 */
package hec2.plugin.timewindow;

import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

import org.jdom.Element;

public class TimeWindowManagerImpl implements TimeWindowManager
{
	private static final String CLASS = "Class";

	private static final String CATALOG_MAP = "CatalogMap";
	
	protected TimeWindowCatalogImpl _catalog = new TimeWindowCatalogImpl();
	
	protected RunTimeWindow _simRTW = null;
	
	@Override
	public TimeWindowInfo getTimeWindowInfo(ProgramOrderItem poi, ModelAlternative malt)
	{
		TimeWindowInfo retval = null;
		
		// Creates the item's map and the alternative's record on first request and stores them, so
		// this never returns null and later lookups find the stored record.
		AltInfoMap map = _catalog.get(poi);
		if(map == null)
		{
			map = new AltInfoMap();
			_catalog.put(poi, map);
		}
		
		retval = map.get(malt);
		if(retval == null)
		{
			retval = new TimeWindowInfo();
			retval.setManager(this);
			map.put(malt, retval);
		}
		
		// A record already held in the catalog may have no manager set; this attaches this manager
		// to it.
		if(retval.getManager() == null)
			retval.setManager(this);
		
		return retval;
	}

	
	@Override
	public RunTimeWindow getModifiedWindow(ProgramOrderItem poi, ModelAlternative malt)
	{
		RunTimeWindow retval = null;
		TimeWindowInfo timeWindowInfo = getTimeWindowInfo(poi, malt);
		if (timeWindowInfo != null)
			retval = timeWindowInfo.getModifiedWindow();
		return retval;
	}


	public RunTimeWindow getSimWindow()
	{
		return _simRTW;
	}

	@Override
	public void setSimWindow(RunTimeWindow simRTW)
	{
		_simRTW = simRTW;
	}
	
	public void updateComputedWindow(ProgramOrderItem poi, ModelAlternative malt)
	{
		TimeWindowInfo timeWindowInfo = getTimeWindowInfo(poi, malt);
		// Copies the alternative's current run time window into its record as the computed window.
		if (timeWindowInfo != null)
			timeWindowInfo.setComputedWindow(malt.getRunTimeWindow());
	}
	
	@Override
	public RunTimeWindow getComputedWindow(ProgramOrderItem sourcePOI, ModelAlternative sourceAlt)
	{
		RunTimeWindow retval = null;
		// Only when both sources are null is the simulation window returned; a single null still
		// goes through the catalog lookup.
		if(sourceAlt == null && sourcePOI == null)
			retval = getSimWindow();
		else
		{
			TimeWindowInfo timeWindowInfo = getTimeWindowInfo(sourcePOI, sourceAlt);
			if (timeWindowInfo != null)
				retval = timeWindowInfo.getComputedWindow();
		}
		return retval;
	}

	
	@Override
	public void loadDocument(Element child)
	{
		// Clearing first means a null element leaves an empty catalog rather than the previous
		// contents.
		_catalog.clear();
		if (child != null)
		{
			Element catalogElement = child.getChild(CATALOG_MAP);
			_catalog.loadDocument(catalogElement);
		}

	}

	@Override
	public void saveData(Element child)
	{
		child.setAttribute(CLASS, getClass().getName());
		// The class attribute is always written, but the CatalogMap child is added only when the
		// catalog reports values worth saving.
		if (_catalog.hasInterestingValues())
		{
			Element catalogElement = XMLUtilities.getOrCreateChild(child, CATALOG_MAP);
			_catalog.saveData(catalogElement);
		}

	}
	
	public void setModifier(ProgramOrderItem poi, ModelAlternative malt, TimeWindowModifier modifier)
	{
		TimeWindowInfo timeWindowInfo = getTimeWindowInfo(poi, malt);
		timeWindowInfo.setModifier(modifier);
	}
	
	@Override
	public void setTimeSource(ProgramOrderItem poi, ModelAlternative malt, 
			ProgramOrderItem sourcePoi, ModelAlternative sourceMalt)
	{
		TimeWindowInfo timeWindowInfo = getTimeWindowInfo(poi, malt);		
		timeWindowInfo.setSource(sourcePoi, sourceMalt);
	}
}
