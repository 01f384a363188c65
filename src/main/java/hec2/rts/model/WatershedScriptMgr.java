/*
 * Keeps one list of script items for each WatershedScripts category and reads and writes them as
 * XML. The constructor fills every category with an empty list, and those same list objects stay
 * in place, so getScriptItems hands out the live list. loadDocument appends the Script entries
 * under each category's child element to its list. saveData writes the same layout back. The add,
 * remove and set methods change the lists in place and mark the manager modified.
 */
package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.script.ScriptLocation;
import com.rma.script.ScriptLocations;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Manages the the Watershed scripts for different types of Watershed Scripts.
 * RTS currently supports 3 different types of Watershed Scripts
 * That can be associated with a watershed.
 * 1. Forecast Scripts
 * 2. Data Visualization Scripts
 * 3. Data Aquisition Scripts
 *
 */
public class WatershedScriptMgr extends AbstractXMLManager
{
	private Map<WatershedScripts, List<ScriptItem>> _scriptsMap;
	

	public WatershedScriptMgr()
	{
		super();
		_scriptsMap = new HashMap<WatershedScripts, List<ScriptItem>>();
		
		// Filling every category up front lets loading append without null checks. A category with
		// no saved scripts is then an empty list, not null.
		WatershedScripts[] values = WatershedScripts.values();
		for(int i = 0; i < values.length; i++)
		{
			List<ScriptItem> scripts = new ArrayList<ScriptItem>();
			_scriptsMap.put(values[i], scripts);
		}
		
	}
	
	/**
	 * This method is called when this class is loaded.
	 * @param doc
	 * @return success
	 */
	@Override
	protected boolean loadDocument(Document doc)
	{
		if (doc == null) return false;
		
		Element root = doc.getRootElement();
		if (!"WatershedScriptMgr".equals(root.getName()))
		{
			System.out.println("loadDocument:not a WatershedScriptManager xml file");
			return false;
		}
		
		XMLUtilities.loadNamedType(root, this);
		Set<WatershedScripts> keySet = _scriptsMap.keySet();
		Iterator<WatershedScripts> iter = keySet.iterator();
		while (iter.hasNext())
		{
			WatershedScripts key = iter.next();
			List<ScriptItem> scriptList = _scriptsMap.get(key);
			
			// The child is found by the constant's name, for example "FORECAST", and a missing
			// child leaves that list as it is. Items are appended to what the list already holds.
			Element forecastScripts = root.getChild(key.name());
			if (forecastScripts != null) 
			{
				loadScripts(forecastScripts,scriptList);
			}
		}
		
		setModified(false);
		return true;
	}
	
	/**
	 * Each child element becomes one ScriptItem, whatever its element name. With a Location
	 * attribute, File holds only a name that ScriptLocations.getScriptFile turns back into a full
	 * path; without one, File is used as it stands.
	 */
	protected void loadScripts(Element scriptsElem, List<ScriptItem> scriptsList)
	{
		List kids = scriptsElem.getChildren();
		for(int i = 0; i < kids.size(); i++)
		{
			Element child = (Element) kids.get(i);
			String file = child.getAttributeValue("File");
			String loc = child.getAttributeValue("Location");
			if (loc != null)
			{
				ScriptLocation sLoc = ScriptLocation.valueOf(loc);
				file = ScriptLocations.getScriptFile(sLoc, file);
			}
			ScriptItem item = new ScriptItem(file);
			scriptsList.add(item);
		}	
	}
	
	/**
	 * This method is called when this class is written out
	 * Saves this Object to a file.
	 * @return true if succesful, false otherwise.
	 */
	public boolean saveData(RmaFile file)
	{
		Element root = new Element("WatershedScriptMgr");
		Document doc = new Document(root);
		XMLUtilities.saveNamedType(root, this);
		
		Set<WatershedScripts> keySet = _scriptsMap.keySet();
		Iterator<WatershedScripts> iter = keySet.iterator();
		while (iter.hasNext())
		{
			WatershedScripts key = iter.next();
			List<ScriptItem> scriptList = _scriptsMap.get(key);
			
			// An element is written for each category even when its list is empty, matching the
			// children loadDocument looks for.
			Element scriptsElem = new Element(key.name());
			root.addContent(scriptsElem);
			if (scriptList != null) 
			{
				saveScripts(scriptsElem, scriptList);
			}
		}
		
		// This next call writes the XML file
		return writeXMLFile(doc, file);
	}
	
	protected void saveScripts(Element scriptsElem, List<ScriptItem> scripts)
	{
		for(int i = 0; i < scripts.size(); i++)
		{
			ScriptItem item = scripts.get(i);
			// This reverses loadScripts. A file in a location ScriptLocations recognizes is stored
			// as a bare file name plus the location name, so it resolves again on load. Any other
			// file keeps its full name.
			ScriptLocation loc = ScriptLocations.getScriptLocation(item.getScriptFilename());
			
			Element scriptElement = new Element("Script");
			scriptsElem.addContent(scriptElement);
			
			if (loc != null)
			{
				scriptElement.setAttribute("File",RMAIO.getFileFromPath(item.getScriptFilename()));
				scriptElement.setAttribute("Location",loc.name());
			}
			else {
				scriptElement.setAttribute("File", item.getScriptFilename());
			}
		}
	}
	
	public List<ScriptItem> getScriptItems(WatershedScripts scriptsToGet)
	{
		return _scriptsMap.get(scriptsToGet);
	}
	
	public void removeScriptItem(ScriptItem item, WatershedScripts scriptType)
	{
		if (item == null) return;
		
		List<ScriptItem> scriptsList = getScriptItems(scriptType);
		if (scriptsList == null) return;
		
		scriptsList.remove(item);
		setModified(true);
	}
	
	public void addScriptItem(ScriptItem item, WatershedScripts scriptType)
	{
		if (item == null) return;
		
		List<ScriptItem> scriptsList = getScriptItems(scriptType);
		if (scriptsList == null) return;
		// Null items and items equal to one already listed are ignored; otherwise the list is
		// re-sorted after the add.
		if (scriptsList.contains(item)) return;
		
		scriptsList.add(item);
		RMASort.quickSort(scriptsList);
		setModified(true);
	}
	
	public void setScriptItems(List<ScriptItem> items, WatershedScripts scriptType)
	{
		List<ScriptItem> scriptsList = getScriptItems(scriptType);
		if (scriptsList == null) return;
		
		// If the caller passes the live list itself, it is copied first. Otherwise clear() would
		// empty the source before addAll ran.
		if (items == scriptsList) items = new ArrayList<ScriptItem>(items);
		scriptsList.clear();
		if (items == null) return;
		
		scriptsList.addAll(items);
		RMASort.quickSort(scriptsList);
		setModified(true);
	}
	
}
