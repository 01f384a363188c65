/*
 * Maps each stream alignment name to its reaches, and each reach name to the alias names that
 * refer to it, stored in XML as three levels of nesting. loadDocument replaces the whole map from
 * a document, and saveData writes the same nesting back. getReachNameForAlias resolves an alias to
 * its reach within one alignment. setReachAliasesFor marks the manager modified when it stores a
 * map.
 */
package hec2.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import hec.map.streamAlignment.StreamAlignmentIfc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

public class StreamAlignAliasManager extends AbstractXMLManager
{
	public static final String FILE_EXT = ".sam";
	public static final String NAME	= "StreamAlignAliasMgr";
	/**
	 * Alignment name, then reach name, then the list of aliases for that reach.
	 */
	private Map<String,Map<String,List<String>>> _aliasMap = new HashMap<String,Map<String,List<String>>>();

	public StreamAlignAliasManager()
	{
		super();
	}
	
	public Map<String,List<String>> getReachAliasesFor(String alignmentName)
	{
		// Returns the stored map itself, or null for an unknown alignment; edits made through it
		// do not set the modified flag.
		return _aliasMap.get(alignmentName);
	}

	public void setReachAliasesFor(String alignmentName, Map<String,List<String>> reachAliasMap)
	{
		// A null name or map is ignored; otherwise any earlier map for the alignment is replaced.
		if (alignmentName == null)
		{
			return;
		}

		if (reachAliasMap == null)
		{
			return;
		}
		_aliasMap.put(alignmentName, reachAliasMap);
		setModified(true);
	}
	
	protected boolean loadDocument(Document doc) 
	{
		// Cleared first so that loading replaces, rather than merges with, the current map.
		_aliasMap.clear();
		Element root = doc.getRootElement();
		// Element names are not checked: every child of the root is taken as an alignment, with
		// its trimmed text as the alignment name.
		List streamAlignKids = root.getChildren();
		for (int i=0; i<streamAlignKids.size(); ++i)
		{
			Element streamAlignChild = (Element)streamAlignKids.get(i);
			String streamName = streamAlignChild.getTextTrim();
			Map<String,List<String>> reachAliasMap = new HashMap<String,List<String>>();
			// If two alignment elements share a name, the later one replaces the earlier.
			_aliasMap.put(streamName, reachAliasMap);

			List reachKids = streamAlignChild.getChildren();
			for (int r=0; r<reachKids.size(); ++r)
			{
				Element reachChild = (Element)reachKids.get(r);
				List<String> aliasNames = new ArrayList<String>();
				List aliasKids = reachChild.getChildren();
				for (int a=0; a<aliasKids.size(); ++a)
				{
					Element aliasChild = (Element)aliasKids.get(a);
					aliasNames.add(aliasChild.getTextTrim());
				}
				// If two reaches in one alignment share a name, the later alias list replaces the
				// earlier.
				reachAliasMap.put(reachChild.getTextTrim(), aliasNames);
			}
		}
		setModified(false);
		return true;
	}

	/**
	 * Writes the alignment, reach and alias nesting that loadDocument reads. It returns whether the
	 * document save succeeded, and clears the modified flag only when it did.
	 */
	public boolean saveData(RmaFile file) 
	{
		// Create the JDOM document:
		Element root = new Element("StreamAlignmentReachAliases");
		Document doc = new Document(root);
		
		// HashMap key order is unspecified, so elements may appear in a different order from one
		// save to the next.
		Set<String> alignmentNamesSet = _aliasMap.keySet();
		Iterator<String> alignmentNamesIter = alignmentNamesSet.iterator();
		while (alignmentNamesIter.hasNext())
		{
			String alignmentName = alignmentNamesIter.next();
			Element streamAlignChild = new Element("StreamAlignment");
			streamAlignChild.setText(alignmentName);
			root.addContent(streamAlignChild);
			
			Map<String,List<String>> reachAliasMap = _aliasMap.get(alignmentName);
			Set<String> reachNamesSet = reachAliasMap.keySet();
			Iterator<String> reachNamesIter = reachNamesSet.iterator();
			while (reachNamesIter.hasNext())
			{
				String reachName = reachNamesIter.next();
				Element reachNameChild = new Element("StreamReach");
				reachNameChild.setText(reachName);
				streamAlignChild.addContent(reachNameChild);
				
				List<String> aliasList = reachAliasMap.get(reachName);
				for (int a=0; a<aliasList.size(); ++a)
				{
					Element aliasChild = new Element("Alias");
					aliasChild.setText(aliasList.get(a));
					reachNameChild.addContent(aliasChild);
				}
			}
		}
		boolean rv = XMLUtilities.saveDocument(doc, file);
		managerSavedMessage(rv);
		if (rv)
		{
			setModified(false);
		}
		return rv;
	}

	/**
	 * Returns the reach whose alias list contains reachName, otherwise reachName unchanged; with
	 * {"Main": ["M1", "Upper"]}, "Upper" gives "Main" and "Lower" gives "Lower". If an alias is
	 * listed under two reaches, which one is returned depends on HashMap iteration order.
	 */
	public String getReachNameForAlias(StreamAlignmentIfc alignment, String reachName) 
	{
		if (alignment == null)
		{
			return reachName;
		}
		
		Map<String,List<String>> reachAliasMap = _aliasMap.get(alignment.getName());
		if (reachAliasMap == null)
		{
			return reachName;
		}
		
		Set<Map.Entry<String, List<String>>> entrySet = reachAliasMap.entrySet();
		Iterator<Map.Entry<String, List<String>>> entryIter = entrySet.iterator();
		while (entryIter.hasNext())
		{
			Map.Entry<String, List<String>> next = entryIter.next();
			List<String> aliasList = next.getValue();
			if (aliasList.contains(reachName))
			{
				return next.getKey();
			}
		}
		return reachName;
	}
}
