/*
 * Keeps, for each model alternative name, a map from junction name to the stream and station that
 * junction sits on, and stores it as XML under the project directory. setProject picks the file
 * and reloads the map; setJunctionLocationMapping adds or replaces entries and marks the object
 * modified; save writes the whole map only while it is modified. The XML has a JunctionLocationMap
 * root with one ModelAltMap per alternative and one JunctionLocation per junction.
 */
package hec2.wat.plugin.java.impl.hms;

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

/**
 * A class for keeping track of junction locations.
 * Simply a HashMap with a few utility methods.
 *
 */
public class JunctionLocationMapper extends NamedType
{
	private static final String REACH_MAPPING_FILE = "/hms/junctionMapping.xml";
	private RmaFile _file;
	/**
	 * Outer keys are model alternative names and inner keys junction names, both taken from
	 * getName() of the objects passed in.
	 */
	private Map<String, Map<String, Junction2StreamInfo>> _modelAltMap = new HashMap();

	/**
	 * Save file
	 * Won't save to disk, if not modified
	 */
	public void save()
	{
		// Nothing is written before setProject has set a file, or while no change has been
		// recorded.
		if (_file == null || !isModified())
			return;

		Set<String> keys = _modelAltMap.keySet();
		Iterator<String> iter = keys.iterator();

		Element root = new Element("JunctionLocationMap");


		while (iter.hasNext())
		{
			String key = iter.next();
			Element modelAltNode = new Element("ModelAltMap");
			modelAltNode.setAttribute("ModelAlternative", key);
			root.addContent(modelAltNode);

			Map<String, Junction2StreamInfo> jsMap = _modelAltMap.get(key);
			Set<String> jsKeys = jsMap.keySet();
			Iterator<String> jsIter = jsKeys.iterator();
			while (jsIter.hasNext())
			{
				String jsKey = jsIter.next();
				Junction2StreamInfo info = jsMap.get(jsKey);
				if (info == null)
					continue;

				Element rsNode = new Element("JunctionLocation");
				rsNode.setAttribute("Junction", jsKey);
				rsNode.setAttribute("Stream", info.streamName);
				rsNode.setAttribute("StreamStation", String.valueOf(info.streamStation));

				modelAltNode.addContent(rsNode);
			}
		}

		Document doc = new Document(root);

		// The modified flag is cleared only when the write succeeds, so a failed save is attempted
		// again on the next call.
		if (XMLUtilities.saveDocument(doc, _file))
			setModified(false);
	}

	public void setProject(Project project)
	{
		// Build the file path and then load the map with XMLUtilities
		String dir = project.getProjectDirectory();
		dir += REACH_MAPPING_FILE;
		_file = FileManagerImpl.getFileManager().getFile(dir);
		// Clearing before loading drops the previous project's entries; if the file does not exist
		// the map stays empty.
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
		if (!"JunctionLocationMap".equals(root.getName()))
			return;

		List modelAltNodes = root.getChildren();

		for (int i = 0; i < modelAltNodes.size(); ++i)
		{
			Element maltNode = (Element)modelAltNodes.get(i);
			// Elements with other names, or lacking a required attribute, are skipped rather than
			// stopping the load.
			if (!"ModelAltMap".equals(maltNode.getName()))
				continue;
			String modelAlt = maltNode.getAttributeValue("ModelAlternative");
			if (modelAlt == null)
				continue;
			Map<String, Junction2StreamInfo> modelAltMap = new HashMap();

			List junctionStreamNodes = maltNode.getChildren();
			for (int j = 0; j < junctionStreamNodes.size(); ++j)
			{
				Element rsNode = (Element)junctionStreamNodes.get(j);
				if (!"JunctionLocation".equals(rsNode.getName()))
					continue;
				String juncName = rsNode.getAttributeValue("Junction");
				if (juncName == null)
					continue;
				String streamName = rsNode.getAttributeValue("Stream");
				if (streamName == null)
					continue;
				double station = XMLUtilities.getAttributeValueAsDouble(rsNode, "StreamStation",
																		 Double.NEGATIVE_INFINITY);
				Junction2StreamInfo info = new Junction2StreamInfo();
				info.streamStation = station;
				info.streamName = streamName;

				modelAltMap.put(juncName, info);
			}

			// A later ModelAltMap with the same alternative name replaces the earlier one whole,
			// and within one alternative a repeated junction keeps its last entry.
			_modelAltMap.put(modelAlt, modelAltMap);
		}
		setModified(false);
	}

	/**
	 * Returns the stored inner map itself, or null when the alternative is null or has no entries;
	 * changing the returned map alters the stored data without setting the modified flag.
	 */
	public Map<String, Junction2StreamInfo> getMapping(ModelAlternative modelAlt)
	{
		if (modelAlt == null)
			return null;

		Map<String, Junction2StreamInfo> modelAltMap = _modelAltMap.get(modelAlt.getName());

		return modelAltMap;
	}

	public void setJunctionLocationMapping(ModelAlternative modelAlt, JunctionElement junc, Junction2StreamInfo info)
	{
		if (modelAlt == null || junc == null || info == null)
			return;

		Map<String, Junction2StreamInfo> modelAltMap = _modelAltMap.get(modelAlt.getName());
		if (modelAltMap == null)
		{
			modelAltMap = new HashMap<String, Junction2StreamInfo>();
			_modelAltMap.put(modelAlt.getName(), modelAltMap);
		}
		// The info object is stored as given, replacing any earlier entry for that junction name.
		modelAltMap.put(junc.getName(), info);
		setModified(true);
	}

}
