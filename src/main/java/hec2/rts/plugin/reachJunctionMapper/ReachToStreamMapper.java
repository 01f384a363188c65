package hec2.rts.plugin.reachJunctionMapper;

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

import rma.util.RMAIO;

/**
 * This is the meta object behind the Reach Junction Mapper plugin. It manages a configuration
 * file contained in the project directory. This config file tells where each reach has been
 * mapped to.
 *
 */
public class ReachToStreamMapper extends NamedType
{
	/**
	 * The file is looked for at <project dir>/<plugin subdir>/reachMapping.xml.
	 */
	private static final String REACHMAPPING_FILE = "reachMapping.xml";
	private RmaFile _file;
	
	/**
	 * keys:    The model alternative name.
	 * values:  A map of reaches that are contained in the map. Each value contains information
	 *          needed to locate the reach in the stream. The keys in this map shall be
	 *          the reach names and the values shall be Reach2StreamInfo instances.
	 */
	private Map<String /*ModelAlternative Name */, Map<String /* reach name*/ , Reach2StreamInfo /* info */ >> _modelAltMap;
	private String _pluginSubDir;
	
	/**
	 * Creates a mapper whose mapping file lives in the given
	 * plugin subdirectory of the project directory.
	 */
	public ReachToStreamMapper(String pluginSubDir)
	{
		_modelAltMap = new HashMap<String /*ModelAlternative Name */, Map<String /* reach name*/ , Reach2StreamInfo /* info */ >>();
		_pluginSubDir = pluginSubDir;
	}

	
	public void save()
	{
		// Nothing is written until setProject has set the file.
		if(_file == null)
		{
			return;
		}
		if(isModified() == false)
		{
			return;
		}
			
		Set<String> keys = _modelAltMap.keySet();
		Iterator<String> iter = keys.iterator();
		Element root = new Element("ReachToStreamMap");
		while(iter.hasNext())
		{
			String key = iter.next();
			//Write the basic model alternative node
			Element modelAltNode = new Element("ModelAltMap");
			modelAltNode.setAttribute("ModelAlternative", key);
			root.addContent(modelAltNode);
			
			//Write the reach names and stream identifiers into this model alternative Node
			Map<String, Reach2StreamInfo> rsMap = _modelAltMap.get(key);
			Set<String> rsKeys = rsMap.keySet();
			Iterator<String> rsIter = rsKeys.iterator();
			while(rsIter.hasNext())
			{
				String rsKey = rsIter.next();
				Reach2StreamInfo info = rsMap.get(rsKey);
				// Null entries are left out of the file instead of producing an element with no
				// Stream.
				if(info == null)
				{
					continue;
				}
				Element rsNode = new Element("ReachToStream");
				rsNode.setAttribute("Reach", rsKey);
				rsNode.setAttribute("Stream", info.streamName);
				rsNode.setAttribute("UpstreamStation", String.valueOf(info.upstreamStation));
				rsNode.setAttribute("DownstreamStation", String.valueOf(info.downstreamStation));
				modelAltNode.addContent(rsNode);
			}	
						
			
		}
		Document doc = new Document(root);
		if(XMLUtilities.saveDocument(doc, _file))
		{
			// The modified flag stays set if the write fails, so the next call to save tries
			// again.
			setModified(false);
		}
	}
	
	public void setProject(Project project)
	{
		String dir = project.getProjectDirectory();
		dir = RMAIO.concatPath(dir, _pluginSubDir);
		dir = RMAIO.concatPath(dir, REACHMAPPING_FILE);
		_file = FileManagerImpl.getFileManager().getFile(dir);
		// Mappings of the previous project are dropped even when the new project has no mapping
		// file.
		_modelAltMap.clear();
		if(_file.exists())
		{			
			Document doc = XMLUtilities.loadDocument(_file.getBufferedReader());
			loadDocument(doc);
		}
	}

	

	protected void loadDocument(Document doc)
	{
		if(doc == null)
		{
			return;
		}
		Element root = doc.getRootElement();
		if(root == null)
		{
			return;
		}
		if("ReachToStreamMap".equals(root.getName()) == false)
		{
			return;
		}
		// Root children that are not ModelAltMap, and ModelAltMap elements without a name, are
		// skipped without notice.
		List modelAltNodes = root.getChildren();
		for(int i = 0; i < modelAltNodes.size(); ++i)
		{
			Element maltNode = (Element) modelAltNodes.get(i);
			if("ModelAltMap".equals(maltNode.getName()) == false)
			{
				continue;
			}
			String modelAlt = maltNode.getAttributeValue("ModelAlternative");
			if(modelAlt == null)
			{
				continue;
			}
			Map<String /* reach name*/ , Reach2StreamInfo /* info */ > modelAltMap = 
					new HashMap<String /* reach name*/ , Reach2StreamInfo /* info */ >();
			
			List reachStreamNodes = maltNode.getChildren();
			for(int j = 0; j < reachStreamNodes.size(); ++j)
			{
				Element rsNode = (Element) reachStreamNodes.get(j);
				if("ReachToStream".equals(rsNode.getName()) == false)
				{
					continue;
				}
				String reachName = rsNode.getAttributeValue("Reach");
				if(reachName == null)
				{
					continue;
				}
				String streamName = rsNode.getAttributeValue("Stream");
				if(streamName == null)
				{
					continue;
				}	
				// A missing or unreadable station becomes NEGATIVE_INFINITY, and fixReachLocation
				// passes that value on to the reach.
				double upStation = XMLUtilities.getAttributeValueAsDouble(rsNode, "UpstreamStation", Double.NEGATIVE_INFINITY);
				double downStation = XMLUtilities.getAttributeValueAsDouble(rsNode, "DownstreamStation", Double.NEGATIVE_INFINITY);
				
				Reach2StreamInfo info = new Reach2StreamInfo();
				info.downstreamStation = downStation;
				info.upstreamStation = upStation;
				info.streamName = streamName;			
				modelAltMap.put(reachName, info);
			}
			// If the same alternative name appears twice in the file, the later element replaces
			// the earlier one instead of being merged with it.
			_modelAltMap.put(modelAlt, modelAltMap);
		}
		// A freshly loaded document counts as unmodified, so save() does not write it back
		// unchanged.
		setModified(false);
	}


	
	public Map<String /* reach name*/ , Reach2StreamInfo /* info */ > getMapping(ModelAlternative modelAlt)
	{
		if(modelAlt == null)
		{
			return null;
		}
		Map<String /* reach name*/ , Reach2StreamInfo /* info */ > modelAltMap = 
				_modelAltMap.get(modelAlt.getName());
		// The live inner map is returned, not a copy. Changes made through it bypass the modified
		// flag.
		return modelAltMap;		
	}
	
	
	/**
	 * Sets which stream to use for a Reach element and writes the mapping file.
	 * The ReachElement itself is not altered.
	 * 
	 * @param modelAlt
	 * @param reach
	 * @param info
	 */
	public void setReachToStreamMapping(ModelAlternative modelAlt, ReachElement reach, Reach2StreamInfo info)
	{
		if(modelAlt == null || reach == null || info == null)
		{
			return;
		}
		Map<String /* reach name*/ , Reach2StreamInfo /* info */ > modelAltMap = 
				_modelAltMap.get(modelAlt.getName());
		if(modelAltMap == null)
		{
			modelAltMap = new HashMap<String /* reach name*/ , Reach2StreamInfo /* info */ >();
			_modelAltMap.put(modelAlt.getName(), modelAltMap);
		}
		// A reach is keyed by name, so a new mapping replaces the previous one for that name. The
		// whole file is rewritten on every call.
		modelAltMap.put(reach.getName(), info);	
		setModified(true);
		save();
	}


	/**
	 * Sets the stream to use for a particular reach. This action is usually
	 * called before rendering the reach into the map.
	 * 
	 * @param reach - The reach element to operate on.
	 */
	public void fixReachLocation(ReachElement reach, ModelAlternative modelAlt)
	{
		if(reach == null)
		{
			return;
		}
		Map mapping = getMapping(modelAlt);
		if(mapping == null)
		{
			return;
		}
		Reach2StreamInfo info = (Reach2StreamInfo) mapping.get(reach.getName());
		// Reaches with no mapping keep their current stream and stations.
		if(info != null)
		{
			reach.setStreamName(info.streamName);
			reach.setUpstreamStation(info.upstreamStation);
			reach.setDownstreamStation(info.downstreamStation);
		}
	}
}
