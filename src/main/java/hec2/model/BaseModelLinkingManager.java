package hec2.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec2.plugin.ComputablePlugin;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.UnaryOperator;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public abstract class BaseModelLinkingManager extends AbstractXMLManager implements ModelLinkingManager
{
	private static final MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(	BaseModelLinkingManager.class);
	private static final String MLM_FOLDER = "modelLinking";
	private static final String SUB_FILE_EXT = "linkages";

	private static final String MODELING_LINKING_ELEMENT = "ModelLinking";	
	private static final String MODEL_ALTERNATIVE_ELEMENT = "ModelAlternative";
	private static final String DATA_LOCATIONS_ELEMENT = "DataLocations";	
	private static final String NAME_ELEMENT = "Name";

	// Keyed on runName or simulationName
	private Map<String, Map<ModelAlternative, List<DataLocation>>> _runOrSimMap =
		new HashMap<>();; 

	private String _modelAltMapsFolder;
	
	/**
	 * Checks to see if linkages exist
	 * @param runOrSimName - Run or simulation name
	 * @param modelAlt - ModelAlternative
	 * @return true iff there are linkages
	 */
	@Override
	public boolean hasDataLocationsFor( String runOrSimName, ModelAlternative modelAlt)
	{
		if( runOrSimName == null || modelAlt == null)
			return false;

		Map<ModelAlternative, List<DataLocation>> runOrSimModelAltMap = _runOrSimMap.get( runOrSimName);	
		if( runOrSimModelAltMap == null)
			return false;

		List<DataLocation> dataLocations = runOrSimModelAltMap.get( modelAlt);
		return dataLocations != null && dataLocations.size() > 0;
	}

	/**
	 * Returns a list of runOrSimNames that have modelAlternative as a run component.
	 * @param modelAlt
	 * @return List of run or simulation names, empty if there are none.
	 */
	@Override
	public List<String> getRunOrSimNamesForModelAltLinkages( ModelAlternative modelAlt)
	{
		List<String> runSimNames = new ArrayList<>();
		if( modelAlt == null)
			return runSimNames;
		
		Set<String> namesSet = _runOrSimMap.keySet();
		for( Iterator<String> iter = namesSet.iterator(); iter.hasNext();)
		{
			String runSimName = iter.next();
			Map<ModelAlternative, List<DataLocation>> modelAltMap = _runOrSimMap.get( runSimName);
			Set<Map.Entry<ModelAlternative, List<DataLocation>>> entries = modelAltMap.entrySet();
			for(Iterator<Map.Entry<ModelAlternative, List<DataLocation>>> eIter = entries.iterator(); eIter.hasNext();) 
			{
				Map.Entry<ModelAlternative, List<DataLocation>> entry =  eIter.next();
				ModelAlternative mappedModelAlt = entry.getKey();
				// ModelAlternative equality decides the match, and each map holds at most one
				// entry per key. Once it is found the inner loop stops. A name is listed only when
				// its list is non-empty.
				if( modelAlt.equals( mappedModelAlt))
				{
					List<DataLocation> dataLocations = entry.getValue();	
					if( dataLocations != null && dataLocations.size() > 0)
					{
						runSimNames.add( runSimName);
					}
					break;
				}
			}
		}
		return runSimNames;
	}

	/** Sets DataLocations for runOrSimName, modelAlt pair
	 * 
	 * Updates or creates if necessary
	 * 
	 * @param runOrSimName
	 * @param modelAlt
	 * @param dataLocations
	 */
	@Override
	public boolean setDataLocationsFor(String runOrSimName, ModelAlternative modelAlt, List<DataLocation> dataLocations)
	{
		_logger.atFine().log("Setting DataLocations for  " +  runOrSimName + " ModelAlt=" + modelAlt);
		if( runOrSimName == null || modelAlt == null)
			return false;
		
		Map<ModelAlternative, List<DataLocation>> runOrSimModelAltMap = _runOrSimMap.get( runOrSimName);	
		if( runOrSimModelAltMap == null)
		{
			// Passing false creates an empty map, because the caller's list is put in right after.
			runOrSimModelAltMap = createRunSimModelAltMap( runOrSimName, modelAlt, false);
		}
		// Only the filename of a FileDataLocation's linked-to location is rewritten. The locations
		// in the list keep their own paths.
		makeFileLocationsRelative( dataLocations);
		runOrSimModelAltMap.put( modelAlt,  dataLocations);
		setModified( true);
		return true;
	}

	
	
	private String makeRelative( String path)
	{
		String basePath = getBasePathForFileLocations();
		return RMAIO.getRelativePath(  basePath, path);
	}
	
	private String makeAbsolute( String path)
	{
		String basePath = getBasePathForFileLocations();
		return RMAIO.makeAbsolutePath( basePath, path);
	}
	
	/** Updates file-based DataLocations to be relative paths
	 * 
	 * @param dataLocations
	 */
	protected void makeFileLocationsRelative( List<DataLocation> dataLocations)
	{
		if( dataLocations == null)
			return;
		
		updateFileLocations( dataLocations, this::makeRelative);
	}
	
	/** Makes relative paths to DataLocations file-based data absolute
	 * 
	 * @param dataLocations
	 */
	protected void makeFileLocationsAbsolute( List<DataLocation> dataLocations)
	{
		if( dataLocations == null)
			return;
		updateFileLocations( dataLocations, this::makeAbsolute);
	}
	
	/** Only updates the file names of linked-to locations of file-based DataLocations.
	 * 
	 * @param dataLocations
	 * @param pathMaker
	 */
	protected void updateFileLocations( List<DataLocation> dataLocations, UnaryOperator<String> pathMaker)
	{
		String basePath = getBasePathForFileLocations();
		_logger.atFine().log("BasePath for FileDataLocations=" + basePath);
	
		// Each list entry is changed in place. Entries that are not file-based, or whose linked-to
		// location is not file-based, are left alone.
		for( int i=0; i< dataLocations.size(); ++i)
		{
			DataLocation dl = dataLocations.get( i);
			if( dl instanceof FileDataLocation)
			{
				_logger.atFine().log("Found FileDataLocation " + dl);
				FileDataLocation fdl = (FileDataLocation) dl;
				dl = fdl.getLinkedToLocation();
				if( dl instanceof FileDataLocation)
				{
					_logger.atFine().log("Found Linked FileDataLocation " + dl);
					fdl = (FileDataLocation) dl;
					String origFileName = fdl.getFilename();
					String fileName = pathMaker.apply( origFileName);
					_logger.atFine().log("possibly updated " + origFileName + " to " + fileName);
					fdl.setFilename(  fileName);
				}
			}
		}
	}
	
	protected String getBasePathForFileLocations()
	{
		return Project.getCurrentProject().getProjectDirectory();
	}

	/**
	 * Gets linkages for runOrSimName, modelAlt pair.
	 * @param runOrSimName - Either a simulation or run name
	 * @param modelAlt - ModelAlternative 
	 * @return List of DataLocations for modelAlt to simOrRun
	 */
	@Override
	public List<DataLocation> getDataLocationsFor(String runOrSimName, ModelAlternative modelAlt)
	{
		if( runOrSimName == null || modelAlt == null)
		{
			_logger.atFine().log("Missing run name " + runOrSimName + " or modelAlt " + modelAlt);
			return new ArrayList<>();
		}
        
		Map<ModelAlternative, List<DataLocation>> runOrSimModelAltMap = _runOrSimMap.get( runOrSimName);
		boolean missing = runOrSimModelAltMap == null;
		if( missing)
		{
			// A missing run/sim gets a new map already filled with the model's inputs. The update
			// step below is skipped because those inputs are current by construction.
			runOrSimModelAltMap = createRunSimModelAltMap( runOrSimName, modelAlt, true);
		}
			
		List<DataLocation> dataLocations = runOrSimModelAltMap.get( modelAlt);
		if( dataLocations == null || dataLocations.size() == 0)
		{
			// Return default
			dataLocations = createDataLocationList( runOrSimModelAltMap, modelAlt);
		}
		if( !missing)
		{
			// Compare model saved to model in runOrSim.   If different, then update.
			dataLocations = updateModelAltMap( runOrSimName, dataLocations, modelAlt);
		}
		// Stored file names are relative to the project directory, as setDataLocationsFor makes
		// them. They are turned back into absolute paths here on the same list objects, so the
		// stored entries become absolute until the next set.
		makeFileLocationsAbsolute( dataLocations);	
		// The sort uses getParameter() without a null check. A location with a null parameter
		// throws NullPointerException here.
		sortDataLocations( dataLocations);
		return dataLocations;
	}
	
	protected void sortDataLocations( List<DataLocation> dataLocations)
	{
		Collections.sort( dataLocations, new DataLocationParameterComparator());
	}
	
	/** Creates a default list of input data locations from model alternative
	 * 
	 * @param runOrSimModelAltMap
	 * @param modelAlt
	 * @return List of DataLocations for model alternative
	 */
	protected List<DataLocation> createDataLocationList( Map<ModelAlternative, List<DataLocation>> runOrSimModelAltMap, ModelAlternative modelAlt)
	{
		List<DataLocation> dataLocations = getInputDataLocations( modelAlt);
		if( dataLocations == null)
		{
			dataLocations = new ArrayList<>();
		}
		 
		runOrSimModelAltMap.put( modelAlt,  dataLocations);
		setModified( true);
		return dataLocations;
	}
	
	/** Creates serialized DataLocation map for a new or modified run or simulation
	 * 
	 * Replaces any existing map for runOrSimName.
	 * Defaults to ModelAlternative inputs
	 * 
	 * @param runOrSimName - Run test case or simulation
	 * @param modelAlt - ModelAlternative with inputs and outputs to serializes
	 * @param getDefaultDataLocations - Will fill with ModelAlternative data if true.  
	 * False means the caller is changing the ModelAlternative they run and will want to put in other linkages.
	 * 
	 *@return map
	 */
	protected Map<ModelAlternative, List<DataLocation>> createRunSimModelAltMap( 
		String runOrSimName, ModelAlternative modelAlt, boolean getDefaultDataLocations)
	{
		Map<ModelAlternative, List<DataLocation>> newMap = new HashMap<>();
		if( getDefaultDataLocations)
		{
			List<DataLocation> dataLocations = getInputDataLocations( modelAlt);
			if( dataLocations == null)
			{
				dataLocations = new ArrayList<>();
			}
			newMap.put( modelAlt,  dataLocations);
		}
		
		_runOrSimMap.put( runOrSimName, newMap);
		setModified( true);
		return newMap;
	}
	

	/**
	 * Gets inputs to the model alternative
	 * @param modelAlt - ModelAlternative
	 * @return dataLocations
	 */
	protected List<DataLocation> getInputDataLocations( ModelAlternative modelAlt)
	{
		ComputablePlugin plugin = getPlugin( modelAlt);
		if( plugin == null)
			return new ArrayList<>();
		
		// The second argument 0 is passed to the plugin as is. This value is what marks the
		// request as inputs.
		List<DataLocation> dataLocations = plugin.getDataLocations( modelAlt, DataLocation.INPUT_LOCATIONS);
		if( dataLocations == null)
			return new ArrayList<>();
	
		// The XML dump only runs when finest logging is on. The expensive serialization of every
		// location is skipped otherwise.
		if( _logger.atFinest().isEnabled())
		{
			_logger.atFinest().log("Input Data Locations for "  + modelAlt); 
			Path basePath = Paths.get( getBasePathForFileLocations());
			for( int i=0; i< dataLocations.size(); ++i)
			{
				DataLocation dl = dataLocations.get( i);
				Element parent = new Element( dl.toString());
				dataLocations.get( i).toXML( parent, basePath);
				try
				{
					// A serialization failure is only logged and the list is still returned.
					String str = XMLUtilities.toXmlString( parent);
					_logger.atFinest().log( str);
				}
				catch( IOException e)
				{
					_logger.atWarning().log( "IOEXception " + e + " on toXML() for " + dl);
				}
			}
		}
		return dataLocations;
	}

	/** Returns the correct ComputablePlugin for ModelAlternative
	 * 
	 * @param modelAlt
	 * @return plugin, or null if there is none
	 */
	protected abstract ComputablePlugin getPlugin( ModelAlternative modelAlt);

	/** Updates a stored model map if there's a difference
	 * 
	 * Checks for differences between storedDataLocations and modelDataLocations
	 * and adds/removes from storedDataLocations accordingly.
	 *  
	 * Model makes no guarantee on getInputDataLocations() order returned.
	 * 
	 * @param runOrSimName - Run or simulation name
	 * @param storedDataLocations - Stored DataLocations
	 * @param modelAlt - ModelAlternative whose current DataLocations are compared
	 * @return updated storedDataLocations
	 */
	protected List<DataLocation> updateModelAltMap( String runOrSimName, List<DataLocation> storedDataLocations, ModelAlternative modelAlt)
	{
		List<DataLocation> modelDataLocations = getInputDataLocations( modelAlt);
		// If nothing is stored, the model's current inputs become the stored list as they are,
		// with no comparison.
		if( storedDataLocations.size() == 0)
		{
			storedDataLocations.addAll( modelDataLocations);
		}
		else
		{
			// updateModelAltMap works in two passes. First, model locations whose name and
			// parameter (ignoring case) match no stored entry are appended to the stored list.
			// Then stored entries the model no longer offers are removed. The list is changed in
			// place, so the caller's map entry sees the result too.
			Set<DataLocation> temp = new LinkedHashSet<>( storedDataLocations); 

			// Optionally take the DssPaths of unlinked locations from the model

			if( Boolean.getBoolean("ModelLinking.UsesDssPathsFromModel"))
				updateUnlinkedLocationPathnames( modelDataLocations, storedDataLocations);

			// This does not allow duplicates, which shouldn't be a problem
			// note this is not a copy of the collection, but a new collection 
			// with  the same elements and potential removal of duplicates.
			Set<DataLocation> storedDlSet;
			Set<DataLocation> modelDlSet;			
			// With StrictUpdateCheck the sets use DataLocation equals/hashCode, so a location that
			// differs only in path counts as removed. Otherwise only name and parameter, ignoring
			// case, decide identity, and a path change is neither added nor removed.
			if( Boolean.getBoolean("ModelLinking.StrictUpdateCheck"))
			{
				storedDlSet = new HashSet<>( storedDataLocations);
				modelDlSet = new HashSet<>( modelDataLocations);
			}
			else
			{
				storedDlSet = new TreeSet<>( new SimpleDataLocationComparator());
				storedDlSet.addAll( storedDataLocations);			
				modelDlSet = new TreeSet<>( new SimpleDataLocationComparator());
				modelDlSet.addAll( modelDataLocations);
			}
			// Model changed and added more.
			Set<DataLocation> temp2 = new TreeSet<>( new SimpleDataLocationComparator());
			temp2.addAll( storedDataLocations);			
			modelDlSet.removeAll( temp2);  // Now has what has been added.
			if( modelDlSet.size() > 0)
			{
				storedDataLocations.addAll( modelDlSet);
				setModified( true);
			}
			// Model no longer supports a dataLocation.
			modelDlSet.addAll( modelDataLocations);  // storedDlSet will be what is to be deleted
			// In strict mode, entries with changed paths end up here because HashSet equality
			// applies. In lenient mode only name/parameter pairs missing from the model remain.
			storedDlSet.removeAll( modelDlSet);  
			if( storedDlSet.size() > 0)
			{
				// removeAll on the List removes every element equal to a member of storedDlSet
				// under List equals. It does not use the comparator, so lenient-mode matches
				// depend on DataLocation.equals.
				storedDataLocations.removeAll( storedDlSet);
				setModified( true);
			}
		}
		return storedDataLocations;
	}
	
	/** Updates pathnames of unlinked stored DataLocations from the model
	 * 
	 * Matches names and parameters to see if there
	 * is a path in the model that corresponds to an unlinked dataLocation.
	 * 
	 * @param modelDataLocations
	 * @param storedDataLocations
	 */
	private void updateUnlinkedLocationPathnames( List<DataLocation> modelDataLocations, 
		List<DataLocation> storedDataLocations)
	{
		boolean modified = false;
		
		// Linked stored entries keep their paths. Only unlinked ones are refreshed from the model.
		for( int i=0; i< storedDataLocations.size(); ++i)
		{
			DataLocation storedDl = storedDataLocations.get( i);
			if( storedDl.getLinkedToLocation() != null)
				continue;
				
			int idx = findDataLocationIdx( storedDl, modelDataLocations);
			if( idx > -1)
			{
				DataLocation modelDl = modelDataLocations.get( idx);
				// For file-based pairs only the filename is synced, and the DSS path comparison is
				// skipped.
				if( (modelDl instanceof FileDataLocation) && (storedDl instanceof FileDataLocation))
				{
					String modelFileName = ((FileDataLocation)modelDl).getFilename(); 
					String storedFileName = ((FileDataLocation)storedDl).getFilename();
					if( !RMAIO.pathsEqual(modelFileName, storedFileName))
					{
						((FileDataLocation)storedDl).setFilename(modelFileName);
						modified = true;
					}
					continue;
				}

				String storedDssPath = storedDl.getDssPath();
				String modelDssPath = modelDl.getDssPath();
				// A null model DSS path also overwrites the stored path, clearing it.
				if( modelDssPath == null || !modelDssPath.equalsIgnoreCase( storedDssPath))
				{
					storedDl.setDssPath( modelDssPath);
					modified = true;
				}
			}
		}
		if( modified)
			setModified( true);
	}
	
	/** Finds index of dataLocation in dataLocationList
	 * 
	 * Only compares name and parameter, not pathname.
	 * 
	 * @param dlToFind DataLocation to find in list
	 * @param dataLocationList
	 * @return index, or -1 if not found 
	 */
	protected int findDataLocationIdx( DataLocation dlToFind, List<DataLocation> dataLocationList)
	{
		if( dlToFind == null)
			return -1;
			
		String findName = dlToFind.getName();
		String findParam = dlToFind.getParameter();
		
		for( int i=0; i < dataLocationList.size(); ++i)
		{
			DataLocation dl = dataLocationList.get( i);
			// findName and findParam must be non-null, or this throws NullPointerException. Unlike
			// the comparator, this match is case-sensitive.
			if((dl != null) && findName.equals( dl.getName()) && findParam.equals( dl.getParameter()))
					return i;
		}
		return -1;
	}
	
	/**
	 * Loads linkages from document
	 */
	protected boolean loadDocument( Document doc)
	{
		final Element root = doc.getRootElement();
		// The named-type attributes are loaded before the root name is checked, so a wrong
		// document still changes this manager's name fields.
		XMLUtilities.loadNamedType( root, this);
		if( !"ModelLinkingManager".equals( root.getName()))
		{
			_logger.atWarning().log( "Document supplied isn't for a BaseModelLinkingManager its for " + root.getName());
			return false;
		}
		
		XMLUtilities.loadNamedType( root, this);

		// The maps are read from the modelLinking folder next to the manager file. Modified is
		// cleared only when that load succeeds.
		boolean rv = loadModelAltMaps( getFile());
		if( rv)
		{
			setModified( false);
		}
		return rv;
	}
	
	/**
	 * Saves linkages to document.  The ModelAlternative
	 * linkages are saved in the MLM_FOLDER of the model alt maps
	 * folder, or of file if that folder isn't set.
	 * @param file - Manager file
	 * @return true if saved, false if problem
	 */
	public boolean saveData(RmaFile file)
	{
		final Element root = new Element( "ModelLinkingManager");
		Document doc = new Document( root);
		
		XMLUtilities.saveNamedType( root, this);

		boolean rv = false;
		RmaFile mamFile = file;
		// After a load, _modelAltMapsFolder is set, so saves go to the folder loaded from, not to
		// the passed file's folder.
		if( _modelAltMapsFolder != null)
		{
			mamFile = FileManagerImpl.getFileManager().getFile( _modelAltMapsFolder);
		}
		
		// The manager document is written only if every linkage file saved. A partial failure
		// leaves the manager file as it was.
		if( saveModelAltMaps( mamFile))
		{
			rv = XMLUtilities.saveDocument( doc, file);
		}
		managerSavedMessage( rv);
		if( rv)
			setModified( false);
		return rv;
	}

	/** Loads model alts from managerFile
	 * 
	 * @return Success
	 */
	public boolean loadModelAltMaps()
	{
		return loadModelAltMaps( getFile());
	}

	/**
	 * Loads individual run/sim files from managerFile directory 
	 * @param managerFile - Manager
	 */
	protected boolean loadModelAltMaps( RmaFile managerFile)
	{
		String folder = getMlmFolder( managerFile);

		// Clearing first means a reload drops in-memory linkages that were never saved.
		_runOrSimMap.clear();

		_logger.atInfo().log("Loading Model Linking files from " + folder);
		// This records the folder that saveData will later write to.
		_modelAltMapsFolder = folder;

		RMAFilenameFilter filter = new RMAFilenameFilter( SUB_FILE_EXT, "");
		filter.setAcceptDirectories( false);
		// Each .linkages file is loaded independently. The result of each load is ignored and the
		// method always returns true.
		List<String> modelAltMapFiles = FileManagerImpl.getFileManager().list( folder, filter);
		if( modelAltMapFiles != null)
		{
			for( int i = 0; i < modelAltMapFiles.size(); ++i)
			{
				loadModelAltMap( modelAltMapFiles.get( i));
			}
		}	
		return true;
	}

	/** Reads a run/sim model alternative linkage file
	 * Schema:
	 * <ModelLinking>
	 *   <Name>simulation or alt name
	 *     <ModelAlternative>
	 *       <ModelAlternativeOptions>...</ModelAlternativeOptions>
	 *       <DataLocations>
	 *         ...
	 *       </DataLocations>
	 *     </ModelAlternative>
	 *   ...
	 *   </Name>
	 * </ModelLinking>
	 */
	private boolean loadModelAltMap( String mamFilename)
	{
		RmaFile mamFile = FileManagerImpl.getFileManager().getFile( mamFilename);

		// A file whose root is not ModelLinking is skipped with a warning. Only the first Name
		// child is read.
		Document doc = XMLUtilities.loadDocument( mamFile);
		final Element root = doc.getRootElement();
		if( !MODELING_LINKING_ELEMENT.equals( root.getName()))
		{
			_logger.atWarning().log("File " + mamFile.getAbsolutePath() + " isn't a model linking file");
			return false;
		}
		_logger.atFine().log( "Reading linkages file " + mamFile);

		Element nameElem = root.getChild( NAME_ELEMENT);
		if( nameElem != null)
		{
			String runSimName = nameElem.getTextTrim();
			List modelAltKids = nameElem.getChildren(MODEL_ALTERNATIVE_ELEMENT);
			if( modelAltKids != null)
			{
				Map<ModelAlternative, List<DataLocation>> modelAltDlMap = new HashMap<>(); 
				Path basePath = Paths.get( getBasePathForFileLocations());

				for( int i=0; i< modelAltKids.size(); ++i)
				{
					Element modelAltElem = (Element) modelAltKids.get( i);
					ModelAlternative modelAlt = new ModelAlternative();
					modelAlt.loadData(modelAltElem);

					Element dataLocsElem = modelAltElem.getChild( DATA_LOCATIONS_ELEMENT);
					// A ModelAlternative without a DataLocations element is left out of the map
					// entirely.
					if( dataLocsElem != null)
					{
						List<DataLocation> dataLocations = new ArrayList<>();
						List dataLocsElemList = dataLocsElem.getChildren();

						for( int d=0; d < dataLocsElemList.size(); ++d)
						{
							Element dlElem = (Element) dataLocsElemList.get( d);
							DataLocation dl = DataLocationUtilities.createDataLocation( dlElem);
							// Locations whose fromXML returns false are dropped silently.
							if( dl.fromXML( dlElem, basePath))
							{
								dataLocations.add( dl);
							}
						}
						modelAltDlMap.put( modelAlt, dataLocations);
					}
				}
				// If the same name appears in two files, the file read later replaces the earlier
				// map.
				_runOrSimMap.put( runSimName, modelAltDlMap);
			}
		}
		return true;
	}

	/**
	 * Saves all the run/sim linkages to .linkages xml files.
	 * @param file - File or folder in which linkages live
	 * @return Success
	 */
	private boolean saveModelAltMaps(RmaFile file)
	{
		Set<String> simOrRunNames = _runOrSimMap.keySet();
		Iterator<String> iter = simOrRunNames.iterator();
		String folder = getMlmFolder( file);
		
	
		boolean rv = true;
		while( iter.hasNext())
		{
			String name = iter.next();
			// &= keeps saving the remaining names after one fails, and reports overall failure.
			rv &= saveModelAltMap( folder, name);
		}
		return rv;
	}
	
	/**
	 * Saves modelAltMap for a simName or runName to a linkages file
 
	 * Schema:
	 * <ModelLinking>
	 *   <Name>simulation or alt name
	 *     <ModelAlternative>
	 *       <ModelAlternativeOptions>...</ModelAlternativeOptions>
	 *       <DataLocations>
	 *         ...
	 *       </DataLocations>
	 *     </ModelAlternative>
	 *   ...
	 *   </Name>
	 * </ModelLinking>
	 * @param folder Folder for the linkages file
	 * @param name Simulation or run name
	 * @return Success
	 */
	protected boolean saveModelAltMap( String folder, String name)
	{
		RmaFile file = getModelAltMapFile( folder, name);

		Map<ModelAlternative, List<DataLocation>> modelAltMap = _runOrSimMap.get( name);
		if( modelAltMap == null)
			return false;
	
		_logger.atFine().log( "Saving " + name + " to " + file.getAbsolutePath());
		
		final Element root = new Element( MODELING_LINKING_ELEMENT);
		Document doc = new Document( root);
		
		Set<Map.Entry<ModelAlternative, List<DataLocation>>> entries = modelAltMap.entrySet(); 
		Iterator<Map.Entry<ModelAlternative, List<DataLocation>>> iter = entries.iterator();
	
		final Element nameElem = new Element( "Name");
		nameElem.setText( name);
		root.addContent( nameElem);
		Path basePath = Paths.get( getBasePathForFileLocations());

		while( iter.hasNext())
		{
			Map.Entry<ModelAlternative, List<DataLocation>> entry =  iter.next();
			ModelAlternative modelAlt = entry.getKey();
			Element modelAltElem = new Element( MODEL_ALTERNATIVE_ELEMENT);
			// ModelAlternative elements are nested inside Name, matching what loadModelAltMap
			// reads back.
			nameElem.addContent(  modelAltElem);
			modelAlt.saveData(modelAltElem);
			
			List<DataLocation> dataLocations = entry.getValue();
			Element dataLocsElement = new Element( DATA_LOCATIONS_ELEMENT);
			modelAltElem.addContent( dataLocsElement);
			
			for( int i=0; i<  dataLocations.size(); ++i)
			{
				DataLocation dataLoc = dataLocations.get( i);
				if( dataLoc != null)
				{
					dataLoc.toXML( dataLocsElement, basePath);
				}
			}
		}
		
		return XMLUtilities.saveDocument( doc, file);
	}
	
	/**
	 * Returns model linking manager folder for manager
	 * @param file - Manager
	 * @return manager folder
	 */
	protected  String getMlmFolder( RmaFile file)
	{
		String folder;
		// A manager file maps to its parent directory, and any other path is treated as the
		// directory itself.
		if( file.isFile())
		{
			folder = file.getParent();
		}
		else
		{
			folder = file.getAbsolutePath();
		}
		return getMlmFolder( folder);
	}
	/**
	 * Returns model linking manager folder from manager folder name
	 * path. Tolerant of if path already contains mlm name.
	 * @param folder - folder path where manager lives
	 * @return mlm files folder
	 */
	protected String getMlmFolder( String folder)
	{
		String lastFolder = RMAIO.getFileFromPath( folder);
		// The check is case-insensitive, so a path already ending in modelLinking is not nested
		// twice.
		if( !lastFolder.equalsIgnoreCase( MLM_FOLDER))
		{
			folder = RMAIO.concatPath( folder, MLM_FOLDER);
		}
		return folder;
	}
	
	/**
	 * Returns a file name for file where linkages are stored
	 * @param folder
	 * @param name Simulation or run name
	 * @return file for storing linkages.  File may not exist
	 */
	private RmaFile getModelAltMapFile( String folder, String name)
	{
		// The run name is converted to a file-safe name. Load and save must both use this method
		// to reach the same file, for example name "Run 1" gives "<folder>/<converted
		// name>.linkages".
		String filePath = RMAIO.concatPath( folder, RMAIO.userNameToFileName( name));
		filePath = filePath.concat(".");
		filePath = filePath.concat( SUB_FILE_EXT);
		RmaFile file = FileManagerImpl.getFileManager().getFile( filePath);
		return file;
	}
	
	/**
	 * Sends a model alternative's dataLocations to a plugin.
	 * @param runOrSimName - Simulation or run name
	 * @param modelAlt - Linked model alternative
	 * @param fpart - Simulation F Part
	 * @return success
	 */
	@Override
	public boolean sendDataLocationsTo( String runOrSimName, ModelAlternative modelAlt, String fpart)
	throws ModelLinkingException
	{
		if( runOrSimName == null || modelAlt == null)
			return false;
		
		List<DataLocation> dataLocations = getDataLocationsFor( runOrSimName, modelAlt);
		// The plugin gets clones, so fpart fixes never change the stored linkages.
		dataLocations = fixInputDataLocationFParts( dataLocations, fpart);
		ComputablePlugin plugin = getPlugin( modelAlt);
		if( plugin != null)
		{
			try
			{
				return plugin.setDataLocations( modelAlt, dataLocations);
			}
			catch( ModelLinkingException mle)
			{
				_logger.atWarning().withCause(mle).log("Failed to set DataLocations for " + modelAlt);
				// The failure is logged and then rethrown to the caller.
				throw mle;
			}
		}
		return false;
	}

	/** Fixes fpart piece of linked locations if necessary
	 * 
	 * @param dataLocations
	 * @param fpart
	 * @return modified list (clones)
	 */
	private List<DataLocation> fixInputDataLocationFParts( List<DataLocation> dataLocations, String fpart)
	{
		List<DataLocation> updatedDataLocations = new ArrayList<>();
		for( int i=0; i< dataLocations.size(); ++i)
		{
			DataLocation dl = dataLocations.get( i);
			// This cloning keeps fixFPartFor's changes off the stored objects. fixFPartFor's
			// return value is ignored, so it must modify dl in place.
			dl   = (DataLocation) dl.clone();
			if( dl.isLinkedToPreviousModel())
			{
				fixFPartFor( dl, fpart);
			}
			updatedDataLocations.add( dl);
		}
		return updatedDataLocations;
		
	}
	
	public boolean copyLinkageFileFor( String runOrSimName, String destFolder)
	{
		if( runOrSimName == null || destFolder == null)
			return false;
		RmaFile file = getFile();
		String mlmFolder = getMlmFolder( file);
		String destMlmFolder = getMlmFolder( destFolder);
		RmaFile srcLinkageFile = getModelAltMapFile( mlmFolder, runOrSimName);
		RmaFile destLinkageFile = getModelAltMapFile( destMlmFolder, runOrSimName);
		_logger.atFine().log( "Copying " + srcLinkageFile.getAbsolutePath() + " to " + destLinkageFile.getAbsolutePath());
		
		return FileManagerImpl.getFileManager().copyFile( srcLinkageFile, destLinkageFile);
	}
		
	/** Fixes the fpart of a DataLocation linked to a previous model
	 * 
	 * @param dl
	 * @param fpart - Simulation F Part
	 */
	protected abstract DataLocation fixFPartFor( DataLocation dl, String fpart);

	/**
	 * Returns folder for storing linkages 
	 * @return folder
	 */
	public String getModelAltMapsFolder()
	{
		return _modelAltMapsFolder;
	}

	/**
	 * Returns a list of all the run or simulation names in linkages
	 * @return Run or simulation names.
	 */
	@Override
	public List<String> getRunOrSimNames()
	{
		Set<String> names = _runOrSimMap.keySet(); 
		return new ArrayList<> ( names);
	}

	/**
	 * Returns a list of ModelAlternatives for a run name
	 * @param runName
	 * @return ModelAlternatives
	 */
	@Override
	public List<ModelAlternative> getModelAlternativesFor( String runName)
	{
		Map<ModelAlternative, List<DataLocation>> linkageMap = _runOrSimMap.get( runName);
		if( linkageMap == null)
			return new ArrayList<>();
		Set<ModelAlternative> modelAlts = linkageMap.keySet();
		return new ArrayList<> ( modelAlts);
	}

	/**
	 * Removes all linkages for a run name and alternative
	 * @param runName
	 * @param modelAlt
	 * @return true iff removed something
	 */
	@Override
	public boolean removeLinkages( String runName, ModelAlternative modelAlt)
	{
		if( runName == null || modelAlt == null)
		{
			_logger.atFine().log("No run name (" + runName + ") or Model Alternative (" + modelAlt + ") specified");
			return false;
		}
		Map<ModelAlternative, List<DataLocation>> linkageMap = _runOrSimMap.get( runName);
		if( linkageMap != null)
		{
			List<DataLocation> linkages = linkageMap.remove( modelAlt);
			boolean rv = linkages != null;
			if( rv)
			{
				setModified( true);
			}
			return rv;
		}
		return false;
		
	}

	/**
	 * Changes the name of a run or simulation.   Does nothing if origSimOrRunName doesn't exist.
	 * Replaces any linkages already stored under newSimOrRunName.
	 * @param origSimOrRunName
	 * @param newSimOrRunName
	 * @return true unless a name is null
	 */
	@Override
	public boolean renameLinkages( String origSimOrRunName, String newSimOrRunName)
	{
		if( origSimOrRunName == null || newSimOrRunName == null)
			return false;
			
		Map<ModelAlternative, List<DataLocation>> linkageMap = _runOrSimMap.get( origSimOrRunName);
		if( linkageMap == null) // orig name does not exist, do nothing.
			return true;
	
		// Remove cannot return null here because the get above succeeded. The branch only logs.
		if( _runOrSimMap.remove( origSimOrRunName) == null)
		{
			_logger.atInfo().log("renameLinkages: Failed to remove linkages for " + origSimOrRunName);
		}
			
		// Any linkages already stored under the new name are replaced.
		_runOrSimMap.put( newSimOrRunName, linkageMap);
	
		RmaFile file = getFile();
		String mlmFolder = getMlmFolder( file);
		RmaFile origLinkageFile = getModelAltMapFile( mlmFolder, origSimOrRunName);
		// The old file is deleted right away. The new file appears only on the next save, so until
		// then the linkages exist only in memory.
		origLinkageFile.delete();
		setModified( true);
	
		return true;
	}


	// Compares DataLocations simply as to their name and parameter attributes
	public class SimpleDataLocationComparator implements Comparator<DataLocation>
	{
		SimpleDataLocationComparator()
		{
		}
		/* 
		 * Compares name, then parameter, ignoring case.
		 * Ignores the path, including the fpart.
		 */
		@Override
		public int compare(DataLocation dl1, DataLocation dl2)
		{
			// Null names and parameters compare as empty strings, so two locations with neither
			// are equal. For example, "Flow"/"FLOW" equals "flow"/"flow".
			if( dl1 == dl2)
				return 0;
			int len = 0;
			String dl1name = dl1.getName();
			String dl1Name = "";
			if( dl1name != null)
			{				
				len = dl1name.length();
				dl1Name = dl1.getName().toLowerCase();
			}
			
			int thatLen = 0;
			String dl2Name = "";
			if( dl2.getName() != null)
			{
				thatLen = dl2.getName().length();
				dl2Name = dl2.getName().toLowerCase();
			}
			String dl1param = dl1.getParameter();
			if( dl1param == null)
			{
				dl1param = "";
			}			
			String dl2param = dl2.getParameter();
			if( dl2param == null)
				dl2param = "";
	
			// len and thatLen are computed but never used in the result.
			int nameRv = dl1Name.compareTo( dl2Name);
			if( nameRv != 0)
				return nameRv;
			return dl1param.toLowerCase().compareTo( dl2param.toLowerCase());
		}
	}

	/** Sorts on parameter
	 */
	class DataLocationParameterComparator implements Comparator<DataLocation>
	{
		
		@Override
		public int compare(DataLocation dl1, DataLocation dl2)
		{
			// This ordering is case-sensitive and, unlike SimpleDataLocationComparator, it does
			// not handle null parameters.
			return dl1.getParameter().compareTo(dl2.getParameter());
		}
		
	}
}
