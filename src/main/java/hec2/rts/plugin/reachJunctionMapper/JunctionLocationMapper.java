/*
 * For each model alternative name, keeps a map from junction name to stream name and station,
 * stored as junctionMapping.xml under the plugin's subdirectory of the project directory.
 * setProject must be called first: it fixes the file, clears the maps and reloads them from the
 * file if it exists. Until then, save writes nothing. Every mapping change is written out at once.
 */
package hec2.rts.plugin.reachJunctionMapper;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.map.graphicElements.JunctionElement;
import hec2.plugin.model.ModelAlternative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * class to map junctions to stream locations 
 * if the junction location in the raw data is off the streams
 * these locations in the xml file are used instead of the raw data
 * location
 *
 */
public class JunctionLocationMapper extends NamedType
{
	private static final String JUNCTION_MAPPING_FILE = "junctionMapping.xml";

	private RmaFile _file;
	/**
	 * The outer key is the model alternative name and the inner key the junction name. Both come
	 * from getName, so items sharing a name share one entry.
	 */
	private Map<String, Map<String, Junction2StreamInfo> > _modelAltMap = new HashMap();
	private String _pluginSubDir;
	
	
	public JunctionLocationMapper(String pluginSubDir)
	{
		_pluginSubDir = pluginSubDir;
	}

	public void save()
	{
		// Writes nothing before setProject has set a file, or when nothing changed since the last
		// load or save.
		if ( _file == null || !isModified() )
			return;
		
		Set<String> keys = _modelAltMap.keySet();
		Iterator<String> iter = keys.iterator();
		// Builds JunctionLocationMap, then ModelAltMap nodes, then JunctionLocation nodes. This is
		// the shape that loadDocument reads back.
		Element root = new Element("JunctionLocationMap");
	
		while (iter.hasNext() )
		{
			String key = iter.next(); // model alternative name
			Element modelAltNode = new Element("ModelAltMap");
			modelAltNode.setAttribute("ModelAlternative", key);
			root.addContent(modelAltNode);
			
			Map<String, Junction2StreamInfo> jsMap = _modelAltMap.get(key);
			Set<String> jsKeys = jsMap.keySet();
			Iterator<String> jsIter = jsKeys.iterator();
			
			while ( jsIter.hasNext() )
			{
				String jsKey = jsIter.next(); // junction name
				Junction2StreamInfo info = jsMap.get(jsKey);
				// Null entries are skipped rather than written with empty attributes.
				if(info == null) continue;
				Element rsNode = new Element("JunctionLocation");
	
				rsNode.setAttribute("Junction", jsKey);
				rsNode.setAttribute("Stream", info.streamName);
				// String.valueOf writes 1250.5 as "1250.5". The negative infinity that
				// loadDocument defaults to is written back as "-Infinity".
				rsNode.setAttribute("StreamStation", String.valueOf(info.streamStation));
				modelAltNode.addContent(rsNode);
			}
			
		}
		Document doc = new Document(root);
		// The flag is cleared only when the write succeeds, so the next save call tries again
		// after a failure.
		if ( XMLUtilities.saveDocument(doc, _file) )
			setModified(false);
		
		return;
	}
	
	public void setProject(Project project)
	{
		String dir = project.getProjectDirectory();
		dir = RMAIO.concatPath(dir,_pluginSubDir);
		dir = RMAIO.concatPath(dir,JUNCTION_MAPPING_FILE);
		
		_file = FileManagerImpl.getFileManager().getFile(dir);
		// Cleared first, so switching projects drops the old mappings even when the new project
		// has no file.
		_modelAltMap.clear();
		if ( _file.exists() )
		{
			Document doc = XMLUtilities.loadDocument(_file.getBufferedReader());
			loadDocument(doc);
		}
	}

	protected void loadDocument(Document doc)
	{
		if ( doc == null )
			return;
		
		Element root = doc.getRootElement();
		if ( root == null )
			return;
		// A document with any other root name is ignored, which leaves the maps empty.
		if ( !"JunctionLocationMap".equals(root.getName()) )
			return;
		
		List modelAltNodes = root.getChildren();
		for (int i = 0; i < modelAltNodes.size(); i++)
		{
			Element maltNode = (Element)modelAltNodes.get(i);
			// Nodes with another element name, or without the alternative, junction or stream
			// attribute, are skipped one by one.
			if ( !"ModelAltMap".equals(maltNode.getName()) )
				continue;
			
			String modelAlt = maltNode.getAttributeValue("ModelAlternative");
			if ( null == modelAlt )
				continue;
			
			Map<String, Junction2StreamInfo> modelAltMap = new HashMap();
			List junctionStreamNodes =  maltNode.getChildren();
			for (int j = 0; j < junctionStreamNodes.size(); j++)
			{
				Element rsNode = (Element) junctionStreamNodes.get(j);
				if (!"JunctionLocation".equals(rsNode.getName()))
					continue;
				
				String juncName = rsNode.getAttributeValue("Junction");
				if ( juncName == null )
					continue;
				
				String streamName = rsNode.getAttributeValue("Stream");
				if ( streamName == null )
					continue;
				
				// A missing station defaults to negative infinity, so the junction is still
				// mapped.
				double station = XMLUtilities.getAttributeValueAsDouble(rsNode, "StreamStation", Double.NEGATIVE_INFINITY);
				Junction2StreamInfo info = new Junction2StreamInfo();
				info.streamStation = station;
				info.streamName = streamName;
				modelAltMap.put(juncName, info);
			}
			
			// A second ModelAltMap with the same alternative name replaces the first one whole
			// instead of merging with it.
			_modelAltMap.put(modelAlt, modelAltMap);
		}
		
		
		// Loading is not an edit, so the flag is cleared.
		setModified(false);
	}

	public Map<String, Junction2StreamInfo> getMapping(ModelAlternative modelAlt)
	{
		if ( modelAlt == null )
			return null;
		// Returns the live inner map itself, or null when the alternative has no entries.
		Map<String, Junction2StreamInfo>  modelAltMap = _modelAltMap.get(modelAlt.getName());
		return modelAltMap;
	}
	
	public void setJunctionLocationMapping(ModelAlternative modelAlt, JunctionElement junc, Junction2StreamInfo info)
	{
		if ( modelAlt == null || junc == null || info == null )
			return;
		// The inner map is created on the first mapping for an alternative.
		Map<String, Junction2StreamInfo> modelAltMap = _modelAltMap.get(modelAlt.getName());
		if ( modelAltMap == null )
		{
			modelAltMap = new HashMap<String, Junction2StreamInfo>();
			_modelAltMap.put(modelAlt.getName(), modelAltMap);
		}
		modelAltMap.put(junc.getName(), info);
		setModified(true);
		// Every single change rewrites the whole file.
		save();
	}
	
	public void fixJunctionLocation(JunctionElement junc, ModelAlternative modelAlt )
	{
		if (junc == null)
			return;

		Map mapping = getMapping(modelAlt);
		if( mapping == null )
			return;

		Junction2StreamInfo info = (Junction2StreamInfo) mapping.get(junc.getName());
		if ( info != null )
		{
			junc.setStreamName(info.streamName);
			junc.setStreamStation(info.streamStation);
			// The point is cleared, so the stored stream name and station, not the old
			// coordinates, now describe the junction.
			junc.setPoint(null);
		}
	}

}
