package hec2.plugin.util;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DataLocationComputeType;
import hec2.model.ScalarDataLocation;
import hec2.plugin.model.ModelAlternative;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Utility class for reading data locations from a run directory, as well as finding the 'best' 
 * location to connect two engines
 * 
 */
public class DataLocationUtilities
{
	private static final String XML_FILE = "KnownScalarDataLocations.xml";

	// cache of known scalar data locations, keyed by file path
	private static Map<String,List<DataLocation>> _knownScalarDlMap = new WeakHashMap<String,List<DataLocation>>();

	/**
	 * Prevent instantiation.
	 */
	private DataLocationUtilities()
	{
		super();
	}

	/**
	 * Save the input data locations into the XML element.
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param inputDataLocations the input data locations to save
	 */
	public static void saveDataLocations(Element root, List<DataLocation> inputDataLocations)
	{
		saveDataLocations(root, inputDataLocations, "DataLocations", null);
	}
	
	/**
	 * Save the output data locations into the XML element.
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param outputDataLocations the output data locations to save
	 */
	public static void saveOutputDataLocations(Element root, List<DataLocation> outputDataLocations)
	{
		saveDataLocations(root, outputDataLocations, "OutputDataLocations", null);
	}

	
	/**
	 * Save the input data locations into the XML element, with relative paths
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param inputDataLocations the input data locations to save
	 * @param rootPath the basis for creating a relative path
	 */
	public static void saveDataLocations(Element root, List<DataLocation> inputDataLocations, Path rootPath)
	{
		saveDataLocations(root, inputDataLocations, "DataLocations", rootPath);
	}
	
	/**
	 * Save the output data locations into the XML element,
	 * with relative paths
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param outputDataLocations the output data locations to save
	 * @param rootPath the basis for creating a relative path
	 */
	public static void saveOutputDataLocations(Element root, List<DataLocation> outputDataLocations, Path rootPath)
	{
		saveDataLocations(root, outputDataLocations, "OutputDataLocations", rootPath);
	}
	
	/**
	 * Save the data locations into the XML element, with relative paths
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param inputDataLocations the data locations to save
	 * @param elementName the name of the element to store these locations into
	 * @param rootPath the basis for creating a relative path
	 */
	protected static void saveDataLocations(Element root, List<DataLocation> inputDataLocations, String elementName,
			Path rootPath)
	{
		// The wrapper element is always added, even for an empty list, so a load by the same
		// element name finds an empty section rather than nothing.
		Element dlElem = new Element(elementName);
		root.addContent(dlElem);
		for (int i=0; i<inputDataLocations.size(); ++i)
		{
			DataLocation dl = inputDataLocations.get(i);
			dl.toXML(dlElem, rootPath);
		}
	}

	/**
	 * Load all data locations encoded as the subelement of the input element.
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param inputDataLocations the input data list
	 * @param mAlt the model alternative
	 */
	public static void loadDataLocations(Element root, List<DataLocation> inputDataLocations, ModelAlternative mAlt)
	{
		loadDataLocations(root, inputDataLocations, mAlt, "DataLocations", null);
	}
	
	/**
	 * Load all output data locations encoded as the subelement of the input element.
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param outputDataLocations the output data list
	 * @param mAlt the model alternative
	 */
	public static void loadOutputDataLocations(Element root, List<DataLocation> outputDataLocations,
			ModelAlternative mAlt)
	{
		loadDataLocations(root, outputDataLocations, mAlt, "OutputDataLocations", null);
	}
	
	
	/**
	 * Load all data locations encoded as the subelement of the input element.
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param inputDataLocations the input data list
	 * @param mAlt the model alternative
	 * @param rootPath the root against which relative paths will be resolved; if null, relative paths
	 *   will not be constructed from absolute paths
	 */
	public static void loadDataLocations(Element root, List<DataLocation> inputDataLocations, ModelAlternative mAlt,
			Path rootPath)
	{
		loadDataLocations(root, inputDataLocations, mAlt, "DataLocations", rootPath);
	}
	
	/**
	 * Load all output data locations encoded as the subelement of the input element.
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param outputDataLocations the output data location list
	 * @param mAlt the model alternative
	 * @param rootPath the root against which relative paths will be resolved; if null, relative paths
	 *   will not be constructed from absolute paths
	 */
	public static void loadOutputDataLocations(Element root, List<DataLocation> outputDataLocations,
			ModelAlternative mAlt, Path rootPath)
	{
		loadDataLocations(root, outputDataLocations, mAlt, "OutputDataLocations", rootPath);
	}
	
	
	/**
	 * Load all data locations encoded as the subelement of the input element.
	 * 
	 * @param root the XML element that will hold the data locations
	 * @param dataLocations the data list
	 * @param mAlt the model alternative
	 * @param elementName the name of the subelement from which to load the data locations
	 * @param rootPath the root against which relative paths will be resolved; if null, relative paths
	 *   will not be constructed from absolute paths
	 */
	public static void loadDataLocations(Element root, List<DataLocation> dataLocations, ModelAlternative mAlt,
			String elementName, Path rootPath)
	{
		// Only the first child with this name is read. Children not named "DataLocation" are
		// skipped. A location whose fromXML returns false is dropped, and the model alternative is
		// set only on locations that parse.
		Element dlElem = root.getChild(elementName);
		if (dlElem != null)
		{
			List<?> kids = dlElem.getChildren();
			for (int i=0; i<kids.size(); ++i)
			{
				Element child = (Element)kids.get(i);
				if ("DataLocation".equals(child.getName()))
				{
					DataLocation dl = createDataLocation(child);
					if (dl != null)
					{
						if (dl.fromXML(child, rootPath))
						{
							dl.setModelAlternative(mAlt);
							dataLocations.add(dl);
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Create a concrete instance of DataLocation based upon the class name in the 'Class' attribute
	 * of the input element.
	 * 
	 * @param dlElem the XML element that describes a data location
	 * @return a DataLocation descendant instance instantiated from the information in dlElem; null
	 *   if dlElem is null
	 */
	public static DataLocation createDataLocation(Element dlElem)
	{
		if (dlElem == null)
		{
			return null;
		}

		// A missing Class attribute means the base DataLocation.
		String clsName = dlElem.getAttributeValue("Class");
		if (clsName == null)
		{
			clsName = DataLocation.class.getName();
		}
		return createDataLocation(clsName);
	}

	/**
	 * Never fails on the class name: an unknown class, a class that is not a DataLocation, or one
	 * that cannot be built with a no-argument constructor all fall back to a base DataLocation, so
	 * the element is still read.
	 */
	private static DataLocation createDataLocation(String clsName)
	{
		Class cls;
		try
		{
			cls = Class.forName(clsName);
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("createDataLocation:failed to find class " + clsName + " Error:" + e);
			return new DataLocation();
		}
		
		try
		{
			Object obj = cls.newInstance();
			if (obj instanceof DataLocation)
			{
				return (DataLocation)obj;
			}
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			System.out.println("createDataLocation: error creating DataLocation " + clsName + " Error:" + e);
		}
		
		// default to base class
		return new DataLocation();	
	}

	/**
	 * Same fallback rules as createDataLocation, but the result is always a ScalarDataLocation,
	 * which readKnownScalarDataLocationFile relies on.
	 */
	private static ScalarDataLocation createScalarDataLocation(String clsName)
	{
		Class cls;
		try
		{
			cls = Class.forName(clsName);
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("createScalarDataLocation:failed to find class " + clsName + " Error:" + e);
			return new ScalarDataLocation();
		}
		
		try
		{
			Object obj = cls.newInstance();
			if (obj instanceof ScalarDataLocation)
			{
				return (ScalarDataLocation)obj;
			}
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			System.out.println("createScalarDataLocation: error creating ScalarDataLocation " + clsName + " Error:" + e);
		}
		
		// default to base class
		return new ScalarDataLocation();	
	}
	
	
	/**
	 * Saves all of the known scalar data locations in the dataLocs list into a file to allow the same value to be 
	 * used for subsequent plugin executions
	 * @param dataLocs a list of data locations
	 * @param simFolder String folder to write the file to
	 * @return boolean if the file was saved or not
	 */
	public static boolean saveKnownScalarDataLocations(List<DataLocation> dataLocs, String simFolder)
	{
		// A null list writes nothing. An empty list, or one with no known scalar locations, still
		// writes a file with an empty root, replacing any earlier file.
		if (dataLocs == null)
		{
			return false;
		}
		Iterator<DataLocation> iter = dataLocs.iterator();
		Element root = new Element("KnownScalarDataLocations");
		while(iter.hasNext())
		{
			DataLocation dl = iter.next();
			if (dl instanceof ScalarDataLocation 
				&& dl.getComputeType() == DataLocationComputeType.Known)
			{
				ScalarDataLocation sdl = (ScalarDataLocation)dl;
				Element dlElem = new Element("ScalarDataLocation");
				String name = dl.getName();
				// Null name, DSS path and parameter are left out and come back as null when read.
				if (name != null)
				{
					dlElem.setAttribute("Name", name);
				}
				dlElem.setAttribute("Class", dl.getClass().getName());
				String path = dl.getDssPath();
				if (path != null)
				{
					dlElem.setAttribute("DssPath", path);
				}
				String param = dl.getParameter();
				if (param != null)
				{
					dlElem.setAttribute("Parameter", param);
				}
				Object value = sdl.getValue();
				// The reader parses Value as a double, so only numeric values round-trip.
				dlElem.setAttribute("Value", String.valueOf(value));
				root.addContent(dlElem);
			}
		}
		return writeDataLocations(root, simFolder);
	}
	
	/**
	 * Write the provided element to a file in the provided simFolder
	 * @param root an Element to write to disk
	 * @param simFolder String path of the simulation directory
	 * @return true if the file was successfully written
	 */
	private static boolean writeDataLocations(Element root, String simFolder)
	{
		// The file name is fixed, so each save overwrites the previous file in that folder.
		String fileName = RMAIO.concatPath(simFolder, XML_FILE);
		RmaFile file =  FileManagerImpl.getFileManager().getFile(fileName);
		Document doc = new Document(root);
		boolean saved = XMLUtilities.saveDocument(doc, file);
		_knownScalarDlMap.remove(fileName);
		return saved;
	}
	
	/**
	 * Get all ScalarDataLocations from a list of data locations which are known
	 * @param dataLocs a list of data locations
	 * @return the known scalar data locations; empty if dataLocs is null
	 */
	public static List<DataLocation> getKnownScalarDataLocations(List<DataLocation> dataLocs)
	{
		List<DataLocation> knownDls = new ArrayList<DataLocation>();
		if (dataLocs == null)
		{
			return knownDls;
		}
		for (int i = 0; i < dataLocs.size(); i++)
		{
			DataLocation dl = dataLocs.get(i);
			// The compute type is read before the type check, so the list must not hold null
			// entries.
			if (dl.getComputeType() == DataLocationComputeType.Known
			&& dl instanceof ScalarDataLocation)
			{
				knownDls.add(dl);
			}
		}
		return knownDls;
	}
	
	/**
	 * Gets a ScalarDataLocation's value from the KnownScalarDataLocations file saved in the specified run folder
	 * @param dl the data location to look up
	 * @param runFolder where to get the file from
	 * @return Object the stored value, or Double.NEGATIVE_INFINITY if not found
	 */
	public static Object getKnownScalarLocationValue(DataLocation dl, String runFolder)
	{
		// Double.NEGATIVE_INFINITY is the "not found" marker for every miss, so a stored value of
		// negative infinity cannot be told apart from a miss.
		if (dl == null)
		{
			return Double.NEGATIVE_INFINITY;
		}

		List<DataLocation> dataLocations = readKnownScalarDataLocationFile(runFolder);
		if (dataLocations.size() == 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		// just iterate over the list since it should be small and we don't do it often
		for (int i = 0; i < dataLocations.size(); i++)
		{
			// The cast holds because readKnownScalarDataLocationFile only ever builds
			// ScalarDataLocations.
			ScalarDataLocation dlFromFile = (ScalarDataLocation)dataLocations.get(i);
			// Both name and parameter must match, and the first match wins. dl must have a
			// non-null name and parameter.
			if (dl.getName().equals(dlFromFile.getName())
			&& dl.getParameter().equals(dlFromFile.getParameter()))
			{
				return dlFromFile.getValue();
			}
		}
		// not found in the file
		return Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * Reads ScalarDataLocations from the file or returns cached values
	 * @param runFolder where to look for the file
	 * @return a List of ScalarDataLocation List<DataLocation>
	 */
	public static List<DataLocation> readKnownScalarDataLocationFile(String runFolder)
	{
		// first check the file map to see if we have already read this file
		// this helps prevent reading the file multiple times.
		String xmlFile = RMAIO.concatPath(runFolder, XML_FILE);
		// A cached list is returned without looking at the file again; writeDataLocations drops the
		// entry, so only a file changed by other means after the first read is not seen.
		List<DataLocation> dlList = _knownScalarDlMap.get(xmlFile);
		if (dlList != null)
		{
			return dlList;
		}
		
		// the map didn't contain the file so we will read it in a parse
		RmaFile file =  FileManagerImpl.getFileManager().getFile(xmlFile);
		Document doc = XMLUtilities.loadDocument(file);
		dlList = new ArrayList<DataLocation>();
		if (doc == null)
		{
			// A missing or unreadable file gives an empty list that is not cached, so the next
			// call tries the file again.
			return dlList;
		}
		Element rootElem = doc.getRootElement();
		List kids = rootElem.getChildren();
		for (int i = 0; i < kids.size(); i++)
		{
			ScalarDataLocation sdl;
			Element kid = (Element)kids.get(i);
			// Element names are matched ignoring case.
			if ("ScalarDataLocation".equalsIgnoreCase(kid.getName()))
			{
				String cls = kid.getAttributeValue("Class");
				if (cls == null)
				{
					sdl = new ScalarDataLocation();
				}
				else
				{
					sdl = createScalarDataLocation(cls);
				}
				String name = kid.getAttributeValue("Name");
				sdl.setName(name);
				String dssPath = kid.getAttributeValue("DssPath");
				sdl.setDssPath(dssPath);
				String param = kid.getAttributeValue("Parameter");
				sdl.setParameter(param);
				String valueStr = kid.getAttributeValue("Value");
				double value = RMAIO.parseDouble(valueStr);
				sdl.setValue(value);
				dlList.add(sdl);
			}
		}
		// put the file in the map
		_knownScalarDlMap.put(xmlFile, dlList);
		return dlList;
	}

	/**
	 * If the DataLocation asks to be filtered to matching types then retrieve only other DataLocations from the list
	 * with the same type
	 */
	private static List<DataLocation> filterDataLocationsByType(DataLocation dl, List<DataLocation> dataLocations)
	{
		// Without filtering, the same list instance is returned, not a copy.
		if (dl == null || !dl.filterToMatchingDataLocationType())
		{
			return dataLocations;
		}
		List<DataLocation> retval = new ArrayList<DataLocation>();
		for (DataLocation otherDl : dataLocations)
		{
			if (otherDl == null)
			{
				continue;
			}
			// Null entries are dropped only when filtering.
			if (dl.getType().equals(otherDl.getType()))
			{
				retval.add(otherDl);
			}
		}
		return retval;
	}
	
	/**
	 * Find out which DataLocation from list represents the connection point.
	 * @param dl the data location to find a match for
	 * @param list the candidate data locations
	 * @return DataLocation best matching item from list, or null if none
	 */

	public static DataLocation getDefaultLocation(DataLocation dl, List<DataLocation> list)
	{
		// Matching runs in four stages, each returned from as soon as it succeeds: DSS path A/B/C
		// parts, exact toString, name substring, then smallest Levenshtein distance on the name.
		if (list == null || dl == null)
		{
			return null;
		}
		
		// if this dl is part of an interface class we need to choose
		// a dl from the same interface
		list = filterDataLocationsByType(dl, list);
		
		String str = dl.toString();
		int size = list.size();
		DSSPathname pathname = new DSSPathname();

		// first try to do a case insensitive match to the destination dssPath
		String srcPath = dl.getDssPath();

		// see if we can parse the A through C parts of the path
		if (srcPath != null && !srcPath.isEmpty())
		{
			// One DSSPathname is reused for source and every candidate; setPathname replaces its
			// contents each time.
			pathname.setPathname(srcPath);
			String srcA = pathname.aPart();
			String srcB = pathname.bPart();
			String srcC = pathname.cPart();
			String[] cparts;
			if (srcC.indexOf('-') > -1)
			{
				cparts = srcC.split("-");
			}
			else
			{
				cparts = new String[] { srcC };
			}

			// try the full C part first, then drop trailing '-' segments
			for (int c = cparts.length - 1; c >= 0; c--)
			{
				String cpart = getCPart(cparts, c);
				// the list of DataNameDescriptions
				for (int i = 0; i < size; i++)
				{
					boolean match = true;
					DataLocation dndl = list.get(i);
					if (dndl == null)
					{
						continue;
					}
					String destPath = dndl.getDssPath();
					if (destPath == null || destPath.isEmpty())
					{
						continue;
					}
					pathname.setPathname(destPath);
					String destA = pathname.aPart();
					String destB = pathname.bPart();
					String destC = pathname.cPart();
					if (srcA != null)
					{
						if (!srcA.equalsIgnoreCase(destA))
						{
							match = false;
						}
					}

					if (srcB != null)
					{
						if (!srcB.equalsIgnoreCase(destB))
						{
							match = false;
						}
					}
					if (cpart != null)
					{
						if (!cpart.equalsIgnoreCase(destC))
						{
							match = false;
						}
					}

					if (match)
					{
						return dndl;
					}
				}
			}
		}
		// Try to find an exact match
		for (int i = 0; i < size; i++)
		{
			DataLocation dndl = list.get(i);
			if (dndl == null)
			{
				continue;
			}
			if (str.equals(dndl.toString()))
			{
				return dndl;
			}
		}

		// No exact match, so try for a 'closest' match

		// 1. Try to find a partial name that equals the name of the dl.
		// and return it if any of them have the same DSS path
		str = dl.getName();
		// From here on dl must have a non-null name.
		str = str.toLowerCase();
		DataLocation closestMatch = null;
		for (int i = 0; i < size; i++)
		{
			DataLocation dndl = list.get(i);
			if (dndl == null)
			{
				continue;
			}
			if (dndl.getName() == null)
			{
				continue;
			}
			// A candidate matches if its name contains dl's name, ignoring case. The shortest such
			// name is kept, with ties going to the earlier entry. The first matching candidate
			// whose DSS path compares equal is returned at once.
			if (dndl.getName().toLowerCase().contains(str))
			{
				if (closestMatch != null)
				{
					int closestLen = closestMatch.getName().length();
					int dndlLen = dndl.getName().length();
					if (closestLen > dndlLen)
					{
						closestMatch = dndl;
					}
				}
				else
				{
					closestMatch = dndl;
				}
				// compare DSS paths with searchDl to see if this is a better
				// match
				// return the first dssPath match?
				if (DataLocation.compareDssPaths(dl.getDssPath(), dndl.getDssPath()))
				{
					return dndl;
				}
			}
		}

		if (closestMatch != null)
		{
			return closestMatch;
		}

		// no match, so search for the minimum levenshtein value
		int closestLeventhein = Integer.MAX_VALUE;
		// Here the closest match is always null, since a non-null one returned above.
		str = dl.getName();
		// levenshtein always goes to the main name in parenthesis
		int idx1 = str.indexOf('(');
		int idx2 = str.indexOf(')');
		// Only the text between the first '(' and first ')' is compared. For example, "Outflow
		// (Dam)" is compared as "Dam". The comparison keeps case.
		if (idx1 > -1 && idx2 > idx1)
		{
			str = str.substring(idx1 + 1, idx2);
		}
		for (int i = 0; i < size; i++)
		{
			DataLocation dndl = list.get(i);
			if (dndl == null)
			{
				continue;
			}
			if (dndl.getName() == null)
			{
				continue;
			}
			int latestLeventhein = StringUtils.getLevenshteinDistance(dndl.getName(), str);
			// Strict less-than keeps the earliest entry on ties. The DSS path is checked only when
			// a candidate improves the distance. The result is null only when no candidate has a
			// name.
			if (latestLeventhein < closestLeventhein)
			{
				closestLeventhein = latestLeventhein;
				closestMatch = dndl;
				// Let's assume that if the DSS paths are close then this is the
				// best match
				if (DataLocation.compareDssPaths(dl.getDssPath(), dndl.getDssPath()))
				{
					return dndl;
				}
			}
		}
		return closestMatch;
	}

	/**
	 * Joins the first idx+1 segments with '-'. For example, {"FLOW","RES","IN"} with idx 1 gives
	 * "FLOW-RES".
	 */
	private static String getCPart(String[] cparts, int idx)
	{
		String cpart = "";
		for (int i = 0; i <= idx; i++)
		{
			cpart = cpart.concat(cparts[i]).concat("-");
		}
		cpart = RMAIO.trim(cpart, '-', true);
		return cpart;
	}

}
