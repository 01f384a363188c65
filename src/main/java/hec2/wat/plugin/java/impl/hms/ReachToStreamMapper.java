/*
 * Keeps, for each model alternative name, a map from reach name to the stream and the upstream and
 * downstream stations assigned to that reach, stored as XML in hms/reachMapping.xml under the
 * project directory. setProject picks the file and reloads; setReachToStreamMapping adds or
 * replaces entries and marks the object modified; save rewrites the file only while modified. The
 * XML has a ReachToStreamMap root holding ModelAltMap elements, each holding ReachToStream
 * elements.
 */
package hec2.wat.plugin.java.impl.hms;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.ModelAlternative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A class for keeping track of reach mappings.
 * Simply a HashMap with a few utility methods.
 *
 */
public class ReachToStreamMapper  extends NamedType
{
	private RmaFile _file;
	/**
	 * Untyped map from alternative name to an inner map of reach name to Reach2StreamInfo; the
	 * casts in save, getMapping and setReachToStreamMapping rely on that shape.
	 */
	private Map _modelAltMap = new HashMap();
	
	/**
	 * Save file
	 * Won't save to disk, if not modified
	 */
	public void save()
	{
		// Skips writing before setProject has run, or when nothing has changed since the last load
		// or successful save.
		if (_file == null || !isModified())
			return;
			
		Set keys = _modelAltMap.keySet();
		Iterator iter = keys.iterator();
		
		Element root = new Element("ReachToStreamMap");
		
		
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			Element modelAltNode = new Element("ModelAltMap");
			modelAltNode.setAttribute("ModelAlternative", key);	
			root.addContent(modelAltNode);
			
			Map rsMap = (Map)_modelAltMap.get(key);
			Set rsKeys = rsMap.keySet();
			Iterator rsIter = rsKeys.iterator();
			while (rsIter.hasNext())
			{
				String rsKey = (String)rsIter.next();
				Reach2StreamInfo info = (Reach2StreamInfo)rsMap.get(rsKey);
				if (info == null)
					continue;
				
				Element rsNode = new Element("ReachToStream");
				rsNode.setAttribute("Reach", rsKey);
				rsNode.setAttribute("Stream", info.streamName);
				rsNode.setAttribute("UpstreamStation", String.valueOf(info.upstreamStation));
				rsNode.setAttribute("DownstreamStation", String.valueOf(info.downstreamStation));
				
				modelAltNode.addContent(rsNode);
			}
		}
		
		Document doc = new Document(root);
		
		// Only a successful write clears the modified flag, so a failed save is tried again later.
		if (XMLUtilities.saveDocument(doc, _file))
			setModified(false);		
	}

	public void setProject(Project project)
	{
			// Build the file path and then load the map with XMLUtilities
		String dir = project.getProjectDirectory();
		dir += "/hms/reachMapping.xml";
		_file = FileManagerImpl.getFileManager().getFile(dir);
		// Dropping the old entries first keeps one project's mappings out of another; without a
		// file the map stays empty.
		_modelAltMap.clear();

		if (_file.exists())
		{
				// create a document out of the contents of the file
			Document doc = XMLUtilities.loadDocument(_file.getBufferedReader());
			loadDocument(doc);
		}
	}
	
	protected void loadDocument(Document doc)
	{
		if (doc == null)
			return;
		Element root = doc.getRootElement();
		if (root == null)
			return;
		// A root with another name leaves the map and the modified flag as they were.
		if (!"ReachToStreamMap".equals(root.getName()))
			return;
		
		List modelAltNodes = root.getChildren();
		
		for (int i = 0; i < modelAltNodes.size(); ++i)
		{
			Element maltNode = (Element)modelAltNodes.get(i);
			if (!"ModelAltMap".equals(maltNode.getName()))
				continue;
			String modelAlt = maltNode.getAttributeValue("ModelAlternative");
			if (modelAlt == null)
				continue;
			Map modelAltMap = new HashMap();
			
			List reachStreamNodes = maltNode.getChildren();
			for (int j = 0; j < reachStreamNodes.size(); ++j)
			{
				Element rsNode = (Element)reachStreamNodes.get(j);
				if (!"ReachToStream".equals(rsNode.getName()))
					continue;
				String reachName = rsNode.getAttributeValue("Reach");
				if (reachName == null)
					continue;
				String streamName = rsNode.getAttributeValue("Stream");
				if (streamName == null)
					continue;
				// Negative infinity is the fallback passed for each station.
				double upStation = XMLUtilities.getAttributeValueAsDouble(rsNode, "UpstreamStation", 
																		 Double.NEGATIVE_INFINITY);
				double downStation = XMLUtilities.getAttributeValueAsDouble(rsNode, "DownstreamStation", 
																		 Double.NEGATIVE_INFINITY);
				Reach2StreamInfo info = new Reach2StreamInfo();
				info.downstreamStation = downStation;
				info.upstreamStation = upStation;
				info.streamName = streamName;
								
				modelAltMap.put(reachName, info);
			}
			
			// Replaces any earlier map for the same alternative name, so for a repeated reach name
			// only its last entry survives.
			_modelAltMap.put(modelAlt, modelAltMap);
		}
		setModified(false);
	}
	
	/**
	 * Hands back the stored inner map itself, or null for a null or unknown alternative; edits
	 * through it bypass the modified flag.
	 */
	public Map getMapping(ModelAlternative modelAlt)
	{
		if (modelAlt == null)
			return null;
			
		Map modelAltMap =(Map)_modelAltMap.get(modelAlt.getName());
		
		return modelAltMap;
	}
	
	public void setReachToStreamMapping(ModelAlternative modelAlt, ReachElement reach, Reach2StreamInfo info)
	{
		if(modelAlt == null || reach == null || info == null)
			return;
			
		Map modelAltMap = (Map)_modelAltMap.get(modelAlt.getName());
		if (modelAltMap == null)
		{
			modelAltMap = new HashMap();
			_modelAltMap.put(modelAlt.getName(), modelAltMap);
		}	
		// Stores the given info object, overwriting any earlier entry for the same reach name.
		modelAltMap.put(reach.getName(), info);
		setModified(true);
	}
}
