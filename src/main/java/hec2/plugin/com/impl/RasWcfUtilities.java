package hec2.plugin.com.impl;

import RAS500.HECRASController;
import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.client.Browser;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;

import rma.util.RMAIO;

/**
 * This class contains utility functions used to support the communication with
 * HEC-RAS. Classes extending this class will provide access to HEC-RAS to
 * translate data and parameters for communication to the Server
 * 
 */
public abstract class RasWcfUtilities implements RasDebugger {
	/**
	 * Prefix of compute messages that report the current process status
	 */
	public static final String PROCESS_STR = "PROCESS:";

	// XML elements for ModelAlternative data locations
	/**
	 * XML element name for RAS DataLocations "RASDataLocations"
	 */
	public static final String RAS_DATA_LOCATIONS_ELEM = "RASDataLocations";
	/**
	 * XML element name for DSS data "DSSData"
	 */
	public static final String DSS_DATA_ELEM = "DSSData";
	/**
	 * XML element for a data location element "DataLocation"
	 */
	public static final String DATA_LOCATION_ELEM = "DataLocation";
	/**
	 * XML element for the DSS path name element "DSSPathname"
	 */
	public static final String DSSPATHNAME_ELEM = "DSSPathname";
	/**
	 * XML element for the StorageArea name element "StorageArea".
	 */
	public static final String STORAGE_AREA_ELEM = "StorageArea";
	/**
	 * XML element for the RAS river element "River". Used with reach and river
	 * station to determine the DataLocation description.
	 */
	public static final String RIVER_ELEM = "River";
	/**
	 * XML element for a RAS Reach element "Reach". Used with River and RiverStat
	 * to construct the DataLocation description.
	 */
	public static final String REACH_ELEM = "Reach";
	/**
	 * XML element for a river station element "RS". Used with Reach and River
	 * elements to construct the DataLocation description.
	 */
	public static final String RS_ELEM = "RS";
	/**
	 * XML element for a DataLocation type element "Type"
	 */
	public static final String TYPE_ELEM = "Type";
	/**
	 * XML element for an element containing the path to the DSSPathname to and DSS
	 * File "DSSFilename"
	 */
	public static final String DSSFILENAME_ELEM = "DSSFilename";
	/**
	 * XML element that contains a boolean value that determines whether a DSS file
	 * name is required for the DataLocation "Linked". A value of true indicates
	 * that we are linked to another RAS Model and the DSSFilename element is not
	 * required.
	 */
	public static final String LINKED_ELEM = "Linked";
	/**
	 * XML element that contains the description for a DataLocation
	 * "Description".<br>
	 * This consists of River, Reach and River Station parts or a storage area name
	 * optionally followed by a ; name. Example River|Reach|RS or
	 * AreaStorageName;DesignPointName
	 */
	public static final String DESCRIPTION_ELEM = "Description";

	// ResultMaps XML element names
	/**
	 * XML element name for the ResultsMaps "ResultMaps"
	 */
	public static final String RESULT_MAPS_ELEM = "ResultMaps";
	/**
	 * XML element name for a ResultsMap "ResultMap"
	 */
	public static final String RESULT_MAP_ELEM = "ResultMap";
	/**
	 * XML element name for a ResultMap Filename "Filename"
	 */
	public static final String FILENAME_ELEM = "Filename";
	/**
	 * XML element name for a WCF Filename "WCFFilename"
	 */
	public static final String WCF_FILENAME_ELEM = "WCFFilename";
	/**
	 * XML element name for a ResultMap Name "Name"
	 */
	public static final String NAME_ELEM = "Name";

	// ComputeOptions XML element names
	public static final String COMPUTE_OPTIONS_ELEM = "ComputeOptions";
	public static final String NEW_F_PART_ELEM = "NewFPart";
	public static final String INPUT_DSS_FILE_ELEM = "InputDSSFile";
	public static final String OUTPUT_DSS_FILE_ELEM = "OutputDSSFile";
	// XML elements for ComputeOptions time window.
	public static final String START_DATE_ELEM = "StartDate";
	public static final String START_TIME_ELEM = "StartTime";
	public static final String END_DATE_ELEM = "EndDate";
	public static final String END_TIME_ELEM = "EndTime";

	// RASPlanInformationXML tag settings.
	public static final String RAS_PLAN_INFORMATION_ELEM = "RASPlanInformation";
	public static final String NEW_PLAN_DATA_ELEM = "NewPlanData";
	public static final String BASE_PROJECT_NAME_ELEM = "BaseProjectFile";
	// NewPlan element names
	public static final String BASE_PLAN_TITLE_ELEM = "BasePlanTitle";
	public static final String NEW_PLAN_TITLE_ELEM = "NewPlanTitle";
	public static final String NEW_PLAN_TYPE_ELEM = "NewPlanType";
	public static final String NEW_PLAN_DIR_ELEM = "NewPlanDirectory";
	// Old Plan element names
	public static final String PLAN_DATA_ELEM = "PlanData";
	public static final String PROJECTNAME_ELEM = "ProjectFile";
	public static final String PLAN_TITLE_ELEM = "PlanTitle";
	public static final String PLAN_TYPE_ELEM = "PlanType";
	public static final String ERRORS_ELEM = "Errors";

	// RAS Plan ComputeTypes
	/**
	 * RAS plan compute type "FRA"
	 */
	public static final String COMPUTE_FRA = "FRA";
	/**
	 * RAS plan compute type "WAT"
	 */
	public static final String COMPUTE_WAT = "WAT";
	/**
	 * RAS plan compute type "CAVI"
	 */
	public static final String COMPUTE_CAVI = "CAVI";

	/**
	 * File extension for restart file information file "rstInfo"
	 */
	public static final String RESTART_INFO_FILE_EXT = "rstInfo";

	private static final String RASPLUGIN_JAR = "rasplugin.jar";
	private static final String MANIFEST_MF = "MANIFEST.MF";
	private static final String META_INF = "META-INF";

	/**
	 * Pointer to the HEC-RAS CController.
	 */
	private _HECRASController _ras;
	/**
	 * Lock applied to communication with HEC-RAS. Other threads must aquire this
	 * lock prior to making RAS API calls
	 */
	private Lock _rasLock;
	/**
	 * Flag to enable/disable showing messages about aquiring and releasing the
	 * lock with ras. Set with
	 * <code>-DRas.DebugLocking=true|false<code>
	 */
	private boolean _debugLocking;
	private boolean _debugXml;
	private boolean _computeComplete;
	private boolean _showComputeWindow;

	/**
	 * Constructor method that at a minimum requires a reference to the RAS
	 * Controller object.
	 * 
	 * @param ras. HEC_RAS <code>_HECRASController</code> object or one cast down to
	 *             the correct type.
	 */
	public RasWcfUtilities(_HECRASController ras) {
		if (ras == null) {
			throw new IllegalArgumentException("RAS Controller can not be null");
		}
		_ras = ras;

		if (Browser.getBrowser() != null) {
			// add a custom property page to CWMS Options
			OptionsPageFactory.addPropertyPageFactory(new RASPluginPageFactory(this));
		}

		// lock protecting access from RAS components
		if (Boolean.getBoolean("RasPlugin.noLocking")) {
			System.out.println("RASPlugin:No locking");
		} else {
			_rasLock = new ReentrantLock();
		}

		if (Boolean.getBoolean("Ras.DebugLocking")) {
			_debugLocking = true;
		}
	}

	/**
	 * Construct a list of DataLocation objects for the specified HEC-RAS model
	 * alternative (plan).
	 * 
	 * @param projectName <code>String</code> of the full path name to the RAS
	 *                    project file.
	 * @param modelAlt    <code>ModelAlternative</code> object contained within the
	 *                    HEC-RAS project to read data locations for.
	 * @return
	 */
	public List<DataLocation> getInputDataLocations(String projectName, ModelAlternative modelAlt) {
		ArrayList<DataLocation> locations = new ArrayList<DataLocation>();

		// If the RAS lock cannot be taken within the tryLock() timeout, an empty list is returned
		// rather than blocking the caller.
		if (!tryLock()) {
			return locations;
		}
		try {
			String[] projectFile = { projectName };
			String[] planName = { modelAlt.getName() };

			System.out.println("getInputDataLocations:projectFile=" + projectFile[0] + " plan=" + planName[0]);
			String xmlText = _ras.wcf_InputDataLocations_Get(projectFile, planName);
			// RAS reports failure as plain text starting with "Error" instead of XML, so this
			// check must come before parsing.
			if (xmlText.startsWith("Error")) {
				System.out.println("getInputDataLocations:" + xmlText);
				// RAS returned an error message
				if (Browser.getBrowserFrame() != null) {
					Browser.getBrowserFrame().addMessage(new Message(xmlText, Color.RED));
				}
				return locations;
			}
			Document doc = XMLUtilities.loadDocument(xmlText);
			Element root = doc.getRootElement();
			if (_debugXml) {
				try {
					System.out.println("getInputDataLocations:got " + (XMLUtilities.toXmlString(root, Format.getPrettyFormat())));
				} catch (IOException e) {
					System.out.println("getInputDataLocations:got " + (xmlText));
				}
			}
			if (RAS_DATA_LOCATIONS_ELEM.equals(root.getName())) {
				Element dssDataElem = root.getChild(DSS_DATA_ELEM);
				if (dssDataElem != null) {
					List dataLocs = dssDataElem.getChildren(DATA_LOCATION_ELEM);
					int cnt = dataLocs.size();
					DSSPathname pathname = new DSSPathname();
					for (int i = 0; i < cnt; i++) {
						Element dataLocElem = (Element) dataLocs.get(i);
						if (dataLocElem != null) {
							String description = XMLUtilities.getChildElementAsString(dataLocElem, DESCRIPTION_ELEM, "");
							System.out.println("getInputDataLocations:got DataLocation " + description);
							// see if we are a storage area
							String dssPath = XMLUtilities.getChildElementAsString(dataLocElem, DSSPATHNAME_ELEM, "");
							String dssFile = XMLUtilities.getChildElementAsString(dataLocElem, DSSFILENAME_ELEM, "");
							// A null default, not "", is what tells a storage area location apart
							// from a River|Reach|RS location below.
							String storageArea = XMLUtilities.getChildElementAsString(dataLocElem, STORAGE_AREA_ELEM, null);
							String dlName = XMLUtilities.getChildElementAsString(dataLocElem, NAME_ELEM, null);
							String name;
							if (storageArea == null) {
								String river = XMLUtilities.getChildElementAsString(dataLocElem, RIVER_ELEM, "");
								String reach = XMLUtilities.getChildElementAsString(dataLocElem, REACH_ELEM, "");
								String rs = XMLUtilities.getChildElementAsString(dataLocElem, RS_ELEM, "");
								// Builds the River|Reach|RS form that setDataLocations later
								// splits on '|', for example "Ohio|Upper|105.2".
								name = river.concat("|").concat(reach).concat("|").concat(rs);
							} else {
								name = storageArea;
							}
							// An optional Name is appended after ';', giving "Area1;PointA" or
							// "Ohio|Upper|105.2;PointA"; setDataLocations splits on the same ';'.
							if (dlName != null) {
								if (name == null)
									name = ";";
								else
									name = name.concat(";");
								name = name.concat(dlName);
							}
							String type = XMLUtilities.getChildElementAsString(dataLocElem, TYPE_ELEM, "");
							boolean linked = XMLUtilities.getChildElementAsBoolean(dataLocElem, LINKED_ELEM, false);

							// make sure dss path contains no d part
							pathname.setPathname(dssPath);
							pathname.setDPart("");
							dssPath = pathname.getPathname();

							// make the DataLocation
							DataLocation dl = new DataLocation(modelAlt, description, type);
							dl.setDescription(name);
							dl.setDssPath(dssPath);
							pathname.getFPart();
							// Unlinked locations read from an external DSS file; linked ones get
							// their downstream location from the subclass callback, which receives
							// the pathname with the D part already cleared.
							if (!linked) {
								dl.setModelToLinkTo("DSS File");
								DataLocation dndl = new DssDataLocation(dssFile, dssPath);
								dl.setLinkedToLocation(dndl);
							} else {
								// we have to find out upstream data location
								DataLocation dndl = createLinkedDownstreamDataLocation(pathname, dl);
								dl.setDownstreamLocation(dndl);
							}
							locations.add(dl);
						}
					}
				} else {
					System.out.println("getInputDataLocations:failed to find DSSData element");
				}
			} else {
				System.out.println("getInputDataLocations:root not a RASDataLocations element");
			}
		} catch (ComJniException e) {
			System.out.println("getInputDataLocations: error reading data. ComJniException " + e);
			e.printStackTrace();
		} finally {
			// Runs on every exit path, including the early error return, pairing with the
			// successful tryLock() above.
			unlock();
		}
		return locations;
	}

	/**
	 * Callback routine to create a DataLocation that downstream models are linked
	 * to. This method is overridden in subclasses.
	 * 
	 * @param sourcePathname <code>Pathname</code> associated with the DataLocation.
	 * @param dl             DataLocation this model is linked to.
	 * @return
	 */
	abstract protected DataLocation createLinkedDownstreamDataLocation(DSSPathname sourcePathname, DataLocation dl);

	/**
	 * Save the <code>DataLocation</code> objects contained in the
	 * <code>List</code> to RAS. An XML string is generated to send to RAS then the
	 * callback is made.
	 * 
	 * @param modelAlt    ModelAlternative the locations came from.
	 * @param locations   <code>DataLocation</code> objects for the specified
	 *                    ModelAlternative.
	 * @param projectFile <code>String</code> name of the HEC-RAS project file
	 * @return <code>boolean</code> true for success.
	 * @throws ModelLinkingException
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations, String projectFile) throws ModelLinkingException {
		if (modelAlt == null) {
			System.out.println("setDataLocation:no ModelAlternative specified");
			return false;
		}
		if (locations == null) {
			System.out.println("setDataLocation:no locations specified");
			return false;
		}

		// make up xml string from locations.
		Element root = new Element(RAS_DATA_LOCATIONS_ELEM);

		Element dssDataElem = new Element(DSS_DATA_ELEM);
		root.addContent(dssDataElem);
		String dlName = null;
		StringBuilder errors = new StringBuilder();

		for (int i = 0; i < locations.size(); i++) {
			DataLocation dl = locations.get(i);
			Element dlElem = new Element(DATA_LOCATION_ELEM);
			dssDataElem.addContent(dlElem);

			Element descriptionElem = new Element(DESCRIPTION_ELEM);
			// The Description element carries getName(), while the split parts below come from
			// getDescription().
			descriptionElem.setText(dl.getName());
			
			String desc = dl.getDescription();
			dl.getName();
			
			// generate description from this
			String[] descParts;
			if (desc != null) {
				// The text after ';' is the optional location name and the text before it is the
				// River|Reach|RS or storage area part, mirroring getInputDataLocations.
				dlName = RMAIO.getParam(desc, ";");
				desc = RMAIO.getType(desc, ";");
				descParts = desc.split("\\|");
			} else {
				descParts = null;
				dlName = null;
			}
			
			dlElem.addContent(descriptionElem);

			// Anything that does not split into exactly three parts is sent as a storage area,
			// including a null description.
			if (descParts == null || descParts.length != 3) {
				Element storageAreaElem = new Element(STORAGE_AREA_ELEM);
				storageAreaElem.setText(desc);
				dlElem.addContent(storageAreaElem);
			} else {
				Element riverElem = new Element(RIVER_ELEM);
				riverElem.setText(descParts[0]);
				dlElem.addContent(riverElem);
				Element reachElem = new Element(REACH_ELEM);
				reachElem.setText(descParts[1]);
				dlElem.addContent(reachElem);
				Element rsElem = new Element(RS_ELEM);
				rsElem.setText(descParts[2]);
				dlElem.addContent(rsElem);
			}
			if (dlName != null && !dlName.isEmpty()) {
				Element dlNameElem = new Element(NAME_ELEM);
				dlNameElem.setText(dlName);
				dlElem.addContent(dlNameElem);
			}
			Element typeElem = new Element(TYPE_ELEM);
			typeElem.setText(dl.getParameter());
			dlElem.addContent(typeElem);

			Element linkedElem = new Element(LINKED_ELEM);
			dlElem.addContent(linkedElem);
			if (dl.isLinkedToPreviousModel()) {
				linkedElem.setText("true");
			} else {
				linkedElem.setText("false");
			}

			Element dssElem = new Element(DSSPATHNAME_ELEM);
			dlElem.addContent(dssElem);
			// When a linked-to location exists, its DSS path is sent instead of this location's
			// own path.
			DataLocation dndl = dl.getLinkedToLocation();
			if (dndl != null) {
				dssElem.setText(dndl.getDssPath());
			} else {
				dssElem.setText(dl.getDssPath());
			}

			Element fileElem = new Element(DSSFILENAME_ELEM);
			dlElem.addContent(fileElem);

			// Only a DssDataLocation supplies a file name; every other case, including linked
			// locations, gets the fixed relative "../forecast.dss".
			if (dndl instanceof DssDataLocation) {
				fileElem.setText(((DssDataLocation) dndl).get_dssFile());
			} else {
				fileElem.setText("../forecast.dss");
			}
		}

		// convert into a string
		String xText;
		try {
			xText = XMLUtilities.toXmlString(root, Format.getPrettyFormat());
		} catch (IOException e1) {
			System.out.println("setDataLocations:exception coverting XML elements to string " + e1);
			e1.printStackTrace();
			return false;
		}
		String[] xmlText = { xText };
		String[] pFile = { projectFile };
		String[] planName = { modelAlt.getName() };
		// The lock is only taken after the XML has been built, so the time spent holding it covers
		// just the RAS call.
		if (!tryLock()) {
			return false;
		}
		if (_debugXml) {
			System.out.println("setDataLocations:sending " + xText);
		}
		try {
			String rvXML = _ras.wcf_InputDataLocations_Set(pFile, planName, xmlText);
			if (_debugXml) {
				System.out.println("setDataLocations:got back '" + rvXML + "'");
			}
		} catch (ComJniException e) {
			// Failures are collected into errors and thrown as ModelLinkingException after the
			// lock is released, so unlock() always runs first.
			if (errors.length() > 0)
				errors.append("\n");
			errors.append("Failed to save RAS data locations. Exception communicating with RAS " + e);
			System.out.println("setDataLocations: Failed to save RAS data locations. Exception communicating with RAS " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}

		if (errors.length() > 0) {
			throw new ModelLinkingException(errors.toString());
		}
		// if here then success
		return true;
	}

	/**
	 * Return a <code>List</code> of <code>DataLocation</code> objects for the
	 * specified <code>ModelAlternative</code>. Typically these will be written to
	 * the DSS file associated with the model alternative. The HEC-RAS API is
	 * called back with a <code>ModelAlternative</code> to return the results to and
	 * the HEC-RAS project file.
	 * 
	 * @param modelAlt    ModelAlternative to return locations for.
	 * @param locations   <code>List</code> to add the locations to.
	 * @param projectFile <code>String</code> file path of the HEC-RAS project file.
	 * @param directory   <code>String</code> path to the RAS project directory.
	 * 
	 * @return <code>List</code> of <code>DataLocation</code> objects jsut added to
	 *         the input list.
	 */
	public List<DataLocation> getOutputDataLocation(ModelAlternative modelAlt, List<DataLocation> locations, String projectFile, String directory) {
		if (modelAlt == null) {
			return locations;
		}
		if (!tryLock())
			return locations;
		try {
			String[] pFile = { projectFile };
			String[] planName = { modelAlt.getName() };
			// The short ID is passed empty; each argument is wrapped in a one-element array as the
			// COM call requires.
			String[] planShortId = { "" };
			String[] planFile = { modelAlt.getFilename() };
			String xmlText;
			try {
				xmlText = _ras.wcf_OutputDataLocations(pFile, planFile, planName, planShortId);
				// An empty or null reply means the plan has no output locations, and the list is
				// returned unchanged.
				if (xmlText == null || xmlText.isEmpty()) {
					System.out.println("getOutputDataLocations:no Output DataLocations returned for " + pFile[0] + " Plan " + planName[0]);
					return locations;
				}
				Document doc = XMLUtilities.loadDocument(xmlText);
				if (_debugXml) {
					System.out.println("getOutputDataLocations:got " + xmlText + " back for " + modelAlt);
				}
				Element root = doc.getRootElement();
				try {
					String toString = XMLUtilities.toXmlString(root, Format.getPrettyFormat());
					if (_debugXml) {
						System.out.println("getOutputDataLocations:got " + toString + " back for " + modelAlt);
					}
				} catch (IOException e) {
					System.out.println("getOutputDataLocations:got " + xmlText + " back for " + modelAlt);
				}

				if (!RAS_DATA_LOCATIONS_ELEM.equals(root.getName())) {
					System.out.println("getOutputDataLocations:invalid xmlText returned for " + modelAlt);
					return locations;
				}
				Element dssElem = root.getChild(DSS_DATA_ELEM);
				if (dssElem != null) {
					List dlElems = dssElem.getChildren(DATA_LOCATION_ELEM);
					if (dlElems != null) {
						for (int i = 0; i < dlElems.size(); i++) {
							Element dlElem = (Element) dlElems.get(i);
							if (dlElem != null) {
								String desc = XMLUtilities.getChildElementAsString(dlElem, DESCRIPTION_ELEM, "");
								// Removes the " RS " token from descriptions, so "Ohio Upper RS
								// 105.2" becomes "Ohio Upper 105.2".
								desc = RMAIO.replace(desc, " RS ", " ");
								String param = XMLUtilities.getChildElementAsString(dlElem, TYPE_ELEM, "");
								String dssPath = XMLUtilities.getChildElementAsString(dlElem, DSSPATHNAME_ELEM, "");

								DataLocation dl = new DataLocation(modelAlt, desc, param);
								dl.setDssPath(dssPath);
								locations.add(dl);
							}
						}
					}
				}
				Element mapElem = root.getChild(RESULT_MAPS_ELEM);
				if (mapElem != null) {
					List dlElems = mapElem.getChildren(RESULT_MAP_ELEM);
					if (dlElems != null) {
						// Get base folder for files. Need two levels up to get
						// to the base work folder
						String baseFolder = RMAIO.getDirectoryFromPath(projectFile);
						baseFolder = RMAIO.getDirectoryFromPath(baseFolder);
						for (int i = 0; i < dlElems.size(); i++) {
							Element dlElem = (Element) dlElems.get(i);
							if (dlElem != null) {
								String name = XMLUtilities.getChildElementAsString(dlElem, NAME_ELEM, "");
								String type = XMLUtilities.getChildElementAsString(dlElem, TYPE_ELEM, "");
								List fileKidElems = getResultsFileKidElems(modelAlt, dlElem);
								for (int f = 0; f < fileKidElems.size(); f++) {
									Element fileKid = (Element) fileKidElems.get(f);
									String filename = fileKid.getText();
									// A relative path such as ".\\Plan1\\depth.tif" loses its
									// leading ".\\", then its first folder is replaced by %FPART%
									// and the result is placed under ras: ras\\%FPART%\\depth.tif.
									if (filename.startsWith(".")) {
										// Special case for relative paths
										filename = filename.substring(2);
										int idx = filename.indexOf('\\');
										if (idx > -1) {
											filename = filename.substring(idx + 1);
											filename = RMAIO.concatPath("%FPART%", filename);
										}
										filename = RMAIO.concatPath("ras", filename);
									}
									filename = filename.replace("|SimulationName|", "");
									// Each file in a result map is numbered from 1, so map "Depth"
									// with two files gives "Depth1" and "Depth2".
									FileDataLocation fdl = new FileDataLocation(modelAlt, name + (f + 1), type);
									filename = RMAIO.concatPath(baseFolder, filename);
									fdl.setFilename(filename);
									locations.add(fdl);
								}
							}
						}
					}
				}
			} catch (ComJniException e) {
				e.printStackTrace();
				// A COM failure returns null rather than the partly filled list; callers must
				// handle null as well as the list.
				return null;
			}
		} finally {
			unlock();
		}
		return locations;
	}

	/**
	 * Return a List of XML Elements which contain the full path or relative file
	 * path to the result files of the specified ResultMap element.
	 * 
	 * @param modelAlt
	 * @param dlElem
	 * @return
	 */
	abstract protected List<Element> getResultsFileKidElems(ModelAlternative modelAlt, Element dlElem);

	/**
	 * Add an Element named ComputeOptions containing data about the
	 * ComputeOptions, including time window to the parent.
	 * 
	 * @param root The element to add ComputeOptions to.
	 * 
	 * @param co   <code>ComputeOptions</code> object whose data will be added to
	 *             the XML document.
	 */
	public void addComputeOptions(Element root, ComputeOptions co) {
		addComputeOptions(root, co, true);
	}

	/**
	 * Add an Element named ComputeOptions containing data about the
	 * ComputeOptions, including time window to the parent. This is used to add data
	 * to a newly created file.
	 * 
	 * @param root      The element to add ComputeOptions to.
	 * 
	 * @param co        <code>ComputeOptions</code> object whose data will be added
	 *                  to the XML document.
	 * @param isNewFile If <code>true</code> use start data for the forecast window
	 *                  start date date. Otherwise use the lookback date.
	 */
	public void addComputeOptions(Element root, ComputeOptions co, boolean isNewFile) {
		if (co != null) {
			Element computeOptsElem = new Element(COMPUTE_OPTIONS_ELEM);
			root.addContent(computeOptsElem);

			Element newFPartElem = new Element(NEW_F_PART_ELEM);
			newFPartElem.setText(co.getFpart());
			computeOptsElem.addContent(newFPartElem);

			// convert '/' path separators to '\\'.
			Element inputDssElem = new Element(INPUT_DSS_FILE_ELEM);
			// RAS expects Windows separators, so '/' is converted to '\\'.
			inputDssElem.setText(co.getDssFilename().replace("/", "\\"));
			computeOptsElem.addContent(inputDssElem);

			Element outputDssElem = new Element(OUTPUT_DSS_FILE_ELEM);
			String dssFile;
			// With -DRAS.UseAltOutputDssFile=true, output goes to a per-simulation DSS file in the
			// run directory, named from the simulation name plus ".dss"; otherwise input and
			// output share one file.
			if (Boolean.getBoolean("RAS.UseAltOutputDssFile")) {
				String dir = co.getRunDirectory();
				dssFile = RMAIO.concatPath(dir, RMAIO.userNameToFileName(co.getSimulationName()).concat(".dss"));
			} else {
				dssFile = co.getDssFilename().replace("/", "\\");
			}
			outputDssElem.setText(dssFile);
			computeOptsElem.addContent(outputDssElem);

			RunTimeWindow rtw = co.getRunTimeWindow();
			Element startDateElem = new Element(START_DATE_ELEM);
			// New plans start at the forecast start time; otherwise the window starts at the
			// lookback time so earlier data is included. The end of the window is the same in both
			// cases.
			if (isNewFile) {
				startDateElem.setText(rtw.getStartDateString());
			} else {
				startDateElem.setText(rtw.getLookbackDateString());
			}
			computeOptsElem.addContent(startDateElem);

			Element startTimeElem = new Element(START_TIME_ELEM);
			if (isNewFile) {
				startTimeElem.setText(rtw.getStartHrMinString());
			} else {
				startTimeElem.setText(rtw.getLookbackHrMinString());
			}
			computeOptsElem.addContent(startTimeElem);

			Element endDateElem = new Element(END_DATE_ELEM);
			endDateElem.setText(rtw.getEndDateString());
			computeOptsElem.addContent(endDateElem);

			Element endTimeElem = new Element(END_TIME_ELEM);
			endTimeElem.setText(rtw.getEndHrMinString());
			computeOptsElem.addContent(endTimeElem);
		}
	}

	/**
	 * Try and lock this object to insure noone else is simultaneously communicating
	 * with HEC-RAS
	 * 
	 * @return
	 */
	public boolean tryLock() {
		// With -DRasPlugin.noLocking=true no lock exists, so every caller proceeds as if locked
		// and RAS calls from several threads are not serialized.
		if (_rasLock == null) {
			System.out.println("tryLock:no RAS lock to try");
			return true;
		}
		try {
			if (_debugLocking) {
				System.out.println("tryLock:locking...");

				// This is diagnostic only; it logs the first caller frame from the plugin classes
				// to help trace lock ownership.
				StackTraceElement[] st = new Throwable().getStackTrace();
				for (int i = 0; i < st.length; i++) {
					String filename = st[i].getFileName();
					if ("RasPlugin.java".equalsIgnoreCase(filename) || "RasPluginServerImpl.java".equalsIgnoreCase(filename)) {
						System.out.println("tryLock:->called from " + st[i].getClassName() + "." + st[i].getMethodName() + "():" + st[i].getLineNumber());
						break;
					}
				}
			}
			// Waits at most 500 ms; on timeout the caller gets false and must skip the RAS call
			// and must not call unlock(), since the lock was never acquired.
			if (!_rasLock.tryLock(500, TimeUnit.MILLISECONDS)) {
				System.out.println("tryLock:failed to aquire ras lock");
				System.out.println("tryLock:holdCount=" + ((ReentrantLock) _rasLock).getHoldCount());
				System.out.println("tryLock:wait count=" + ((ReentrantLock) _rasLock).getQueueLength());
				return false;
			}
			if (_debugLocking) {
				System.out.println("tryLock:locked.");
			}
		} catch (InterruptedException ie) {
			System.out.println("getGraphicElements:failed to get ras lock " + ie);
			return false;
		}
		return true;
	}

	/**
	 * Unlock communication with HEC-RAS. Should be used in the finally block of a
	 * try block in conjunction with tryLock().
	 */
	public void unlock() {
		if (_rasLock != null) {
			if (_debugLocking) {
				System.out.println("unlock:unlocking.");
				StackTraceElement[] st = new Throwable().getStackTrace();
				for (int i = 0; i < st.length; i++) {
					String filename = st[i].getFileName();
					if ("RasPlugin.java".equalsIgnoreCase(filename) || "RasPluginServerImpl.java".equalsIgnoreCase(filename)) {
						System.out.println("unlock:<-called from " + st[i].getClassName() + "." + st[i].getMethodName() + "():" + st[i].getLineNumber());
						break;
					}
				}
			}
			// The lock is reentrant, so each successful tryLock() needs exactly one unlock();
			// calling this without holding the lock throws IllegalMonitorStateException.
			_rasLock.unlock();
		}
	}

	/**
	 * Copy the model files for the specified <code>ModelAlternative</code> to the
	 * specified location. It calls back to RAS to have it make a copy of the runs
	 * files for the specified plan.
	 * 
	 * @param modelAlt               <code>ModelAlternative</code> to copy.
	 * @param sourceProj             HEC-RAS HEC project file name.
	 * @param destinationDirectory   Directory path to store files in.
	 * @param toForecastFolderStruct Not used.
	 * @param returnXml              Optional String array that will be populated
	 *                               with the xml returned from RAS.
	 * @return true if successful otherwise false.
	 */
	public boolean copyModelFiles(ModelAlternative modelAlt, String sourceProj, String destinationDirectory, boolean toForecastFolderStruct, String[] returnXml) {
		return copyModelFiles(modelAlt, sourceProj, destinationDirectory, toForecastFolderStruct, returnXml, true);
	}

	public boolean copyModelFiles(ModelAlternative modelAlt, String sourceProj, String destinationDirectory, boolean toForecastFolderStruct, String[] returnXml,
			boolean useStartTime) {
		// 1st see if we have anything to do
		if (modelAlt == null || destinationDirectory == null) {
			return false;
		}

		System.out.println("copyModelFiles:current project is " + sourceProj);

		String pFilename = sourceProj;
		Element root = new Element(RAS_PLAN_INFORMATION_ELEM);
		Element newPlanDataElem = getNewPlanDataElement(NEW_PLAN_DATA_ELEM, pFilename, modelAlt);
		root.addContent(newPlanDataElem);
		Element newPlanDirElem = new Element(NEW_PLAN_DIR_ELEM);
		String lastFolder = new File(destinationDirectory).getName();
		String rasDestDir;
		// The new plan always goes into a folder named "ras" (checked case-insensitively); one is
		// appended unless the destination already is one.
		if (!lastFolder.toLowerCase().equals("ras")) {
			// no ras folder so add one
			rasDestDir = RMAIO.concatPath(destinationDirectory, "ras");
		} else {
			// already specified RAS folder
			rasDestDir = destinationDirectory;
		}
		newPlanDirElem.setText(rasDestDir);
		newPlanDataElem.addContent(newPlanDirElem);

		ComputeOptions co = modelAlt.getComputeOptions();
		addComputeOptions(root, co, useStartTime);

		String xText = null;
		try {
			xText = XMLUtilities.toXmlString(root, Format.getPrettyFormat());
		} catch (IOException e1) {
			System.out.println("copyModelFiles:failed to generate XML text " + e1);
			e1.printStackTrace();
			return false;
		}
		if (_debugXml) {
			System.out.println("copyModelFiles: xmltext=" + xText);
		}
		String[] xmlText = { xText };
		String rv = null;
		try {
			// This RAS call is made without tryLock(), unlike the other RAS calls in this class.
			rv = _ras.wcf_CreateNewPlan(xmlText);
			if (_debugXml) {
				System.out.println("copyModelFiles:rv xml=" + rv);
			}
		} catch (ComJniException e) {
			e.printStackTrace();
			return false;
		}
		try {
			if (rv != null) {
				Document doc = XMLUtilities.loadDocument(rv);
				root = doc.getRootElement();
				Element planDataElem = root.getChild(PLAN_DATA_ELEM);
				String errors = XMLUtilities.getChildElementAsString(planDataElem, ERRORS_ELEM, "");
				// An empty Errors element in the reply means success; only then is returnXml
				// filled and saveCopyResults called.
				if (errors == null || errors.isEmpty()) {
					if (returnXml != null && returnXml.length > 0) {
						returnXml[0] = rv;
					}
					saveCopyResults(rasDestDir, modelAlt, doc);
					return true;
				}
				System.out.println("copyModelFiles:error copying " + modelAlt + " to " + rasDestDir + " Error:" + errors);
				// display errors to user from main thread
				if (Browser.getBrowserFrame() != null) {
					final String errorMsg = errors;
					// The error message is posted on the event dispatch thread because this method
					// may run off the UI thread.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							Browser.getBrowserFrame().addMessage(new Message(errorMsg, Color.RED));
						}
					});
				}
			} else {
				System.out.println("copyModelFiles:nothing returned from RAS");
			}
		} catch (Exception e) {
			System.out.println("copyModelFiles:failed to parse return XML " + e);
			e.printStackTrace();
			// A reply that cannot be parsed still counts as success, since RAS did answer the
			// create-plan call.
			return true;
		}
		return false;
	}

	/** Construct an element to hold data for a new plan to create */
	public Element getNewPlanDataElement(String elementName, String baseProj, ModelAlternative modelAlt) {
		Element newPlanDataElem = new Element(elementName);
		Element baseProjNameElem = new Element(BASE_PROJECT_NAME_ELEM);
		baseProjNameElem.setText(baseProj);
		newPlanDataElem.addContent(baseProjNameElem);
		Element basePlanElem = new Element(BASE_PLAN_TITLE_ELEM);
		basePlanElem.setText(modelAlt.getName());
		newPlanDataElem.addContent(basePlanElem);
		Element newPlanElem = new Element(NEW_PLAN_TITLE_ELEM);
		newPlanElem.setText(modelAlt.getName());
		newPlanDataElem.addContent(newPlanElem);
		Element newPlanTypeElem = new Element(NEW_PLAN_TYPE_ELEM);
		newPlanTypeElem.setText(getComputeType(modelAlt));
		newPlanDataElem.addContent(newPlanTypeElem);

		return newPlanDataElem;
	}

	/** Construct an element to hold data for an existing plan to open */
	public Element getPlanDataElement(String elementName, String baseProj, ModelAlternative modelAlt) {

		Element newPlanDataElem = new Element(elementName);
		Element baseProjNameElem = new Element(PROJECTNAME_ELEM);
		baseProjNameElem.setText(baseProj);
		newPlanDataElem.addContent(baseProjNameElem);
		Element basePlanElem = new Element(PLAN_TITLE_ELEM);
		basePlanElem.setText(modelAlt.getName());
		newPlanDataElem.addContent(basePlanElem);
		Element newPlanTypeElem = new Element(PLAN_TYPE_ELEM);
		newPlanTypeElem.setText(getComputeType(modelAlt));
		newPlanDataElem.addContent(newPlanTypeElem);

		return newPlanDataElem;
	}

	/** Return the compute type of the plan, such as COMPUTE_FRA, COMPUTE_WAT or COMPUTE_CAVI */
	abstract protected String getComputeType(ModelAlternative modelAlt);

	/**
	 * If needed extending classes can use this to check the results of copying
	 * model files to a destination directory.
	 * 
	 * @param rasDestDir
	 * 
	 * @param modelAlt
	 * @param doc
	 */
	abstract protected void saveCopyResults(String rasDestDir, ModelAlternative modelAlt, Document doc);

	/**
	 * Extract an error message from the results returned after an operation such as
	 * a load or save request
	 * 
	 * @param rootElement
	 * @return
	 */
	public String getErrorMessage(Element rootElement) {
		if (rootElement == null) {
			return null;
		}
		String error = XMLUtilities.getChildElementAsString(rootElement, ERRORS_ELEM, null);
		return error;
	}

	@Override
	public boolean isDebugXml() {
		return _debugXml;
	}

	@Override
	public void setDebugXml(boolean debug) {
		_debugXml = debug;
	}

	@Override
	public boolean showComputeWindow() {
		return _showComputeWindow;
	}

	@Override
	public void setShowComputeWindow(boolean showWindow) {
		_showComputeWindow = showWindow;
	}

	/**
	 * Initialize reading of the compute messages file in a separate thread.
	 * 
	 * @param modelAlt
	 * @param plugin
	 */
	public void initComputeMsgsFile(ModelAlternative modelAlt, ComputeListenerPlugin plugin)
	{
		String filePath = modelAlt.getFilename();
		String[] nameArray = { modelAlt.getName() };
		String planFile = null;
		try {
			planFile = _ras.plan_GetFilename(nameArray);
			if (planFile == null || planFile.isEmpty()) {
				System.out.println("initComputeMsgsFile:failed to find planfile for " + planFile);
				return;
			}
		} catch (ComJniException e1) {
			e1.printStackTrace();
			return;
		}
		String filename = RMAIO.getFileFromPath(planFile);
		String runDir = modelAlt.getComputeOptions().getRunDirectory();
		File f = new File(runDir);
		String dirName = f.getName();
		// Uses the same ras subfolder rule as copyModelFiles so the computeMsgs file is looked for
		// next to the copied plan file.
		if (!"ras".equalsIgnoreCase(dirName)) {
			runDir = RMAIO.concatPath(runDir, "ras");
		}
		planFile = RMAIO.concatPath(runDir, filename);
		filePath = planFile;
		String computeMsgsPath = filePath.concat(".computeMsgs.txt");
		final RmaFile file = FileManagerImpl.getFileManager().getFile(computeMsgsPath);
		if (file.exists()) {
			// A file left from an earlier run is removed so the reader does not pick up old
			// messages before RAS writes new ones.
			file.delete(); // delete old version of this from a previous run
		}
		System.out.println("initComputeMsgsFile:reading compute messages file " + computeMsgsPath);
		Thread t = new Thread("ComputeMsgs.txt reader") {
			@Override
			public void run() {
				// Once file info is seen, we need to wait for the computeMsgs.txt file
				// to HEC-RAS before trying to read it
				int cnt = 0;
				// By default this waits up to 60 × 500 ms = 30 s for RAS to create the file; both
				// values can be changed through system properties.
				int waitCnt = Integer.getInteger("RasCompute.FileWaitCnt", 60);
				int waitTime = Integer.getInteger("RasCompute.FileWaitTimeMs", 500);
				if (waitCnt != 60 || waitTime != 500) {
					System.out.println("initComputeMsgsFile: found overrides file wait cnt=" + waitCnt + " wait millis=" + waitTime);
				}
				while (!file.exists() && cnt < waitCnt) {
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e1) {
					}
					cnt++;
					if (_debugXml)
						System.out.println("initComputeMsgsFile: waiting for file " + cnt);
				}
				Paths.get(file.getAbsolutePath());
				BufferedReader input = file.getBufferedReader();
				// After the wait runs out the file may still be missing, in which case the reader
				// thread ends without reporting progress.
				if (input == null) {
					System.out.println("initComputeMsgsFile:compute messages file " + file.getAbsolutePath() + " doesn't exist");
					return;
				}
				String currentLine = null;
				long sleepTime = 100;
				try {
					// The loop stops only when setComputeComplete(true) is called; until then it
					// tails the file, sleeping 100 ms whenever no new line is available.
					while (!_computeComplete) {
						try {
							if ((currentLine = input.readLine()) != null) {
								// each line is Type|Value
								String[] lineData = currentLine.split("\\|");
								// Lines without a '|' separator are skipped; each line is expected
								// to have the form Type|Value.
								if (lineData == null || lineData.length < 2) {
									continue;
								}
								String type = lineData[0].trim();
								System.out.println("readComputeFile.run:"+currentLine);
								if (type.startsWith("Message")) {
									// Progress messages begin with PROCESS: string
									String msg = lineData[1].trim();
									if (msg.startsWith(PROCESS_STR)) {
										msg = msg.substring(PROCESS_STR.length());
										plugin.setComputeStatus("Running: " + msg);
									} else {
										plugin.addComputeMessage(lineData[1]);
									}
								} else if (type.startsWith("Progress")) {
									String progressStr = lineData[1].trim();
									double progress = RMAIO.parseDouble(progressStr);
									// Progress is given as a fraction, for example 0.37 becomes 37
									// percent.
									plugin.setComputeProgress((int) (100.0 * progress));
								} else {
									System.out.println(currentLine);
								}
							} else {
								try {
									Thread.sleep(sleepTime);
								} catch (InterruptedException ie) {
									return;
								}
							}
						} catch (IOException e2) {
							System.out.println("initComputeMsgsFile:error reading computeMsgs.txt file " + e2);
							return;
						}
					}
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Runs below normal priority so polling the file does not compete with the compute.
		t.setPriority(Thread.NORM_PRIORITY - 2);
		t.start();
	}

	/**
	 * Set whether the compute operation is done. Once complete the asynchronous
	 * reader that reads the compute messages file should stop
	 * 
	 * @param complete
	 */
	public void setComputeComplete(boolean complete) {
		// This field is not volatile and the reader thread reads it without synchronization.
		_computeComplete = complete;
	}

	/**
	 * If the specified model alternative has a restart file the path to the file is
	 * returned. <br>
	 * The procedure for this is to read the rstInfo file associated with the
	 * modelAlt and use the information contained therein to return the name of the
	 * restart file.
	 * 
	 * @param modelAlt The ModelAlternative to check for a restart file in.
	 * @param prjDir   <code>String</code> to the directory that houses the RAS
	 *                 project such as &lt;FVS&gt;/ras/&lt;ProjName&gt;.p01
	 * @return
	 */
	public String loadRestartFileInformation(ModelAlternative modelAlt, String prjDir) {
		String filename = modelAlt.getFilename();
		if (filename == null) {
			// if modelAlt hasn't been saved then get filename from the api
			filename = getPlanFile(modelAlt);
			if (filename == null) {
				System.out.println("loadRestartFileInformation:no file for modelAlt:" + modelAlt);
				return null;
			}
		}
		// find whether we have an rstInfo file
		filename = getRestartFile(modelAlt);
		String restartPath = filename;
		if (FileManagerImpl.getFileManager().fileExists(restartPath)) {
			RmaFile restartFile = FileManagerImpl.getFileManager().getFile(restartPath);
			Document doc = XMLUtilities.loadDocument(restartFile);
			Element root = doc.getRootElement();
			if ("RestartInfo".equalsIgnoreCase(root.getName())) {
				Element fileElem = root.getChild("RestartFile");
				if (fileElem != null) {
					String relPath = fileElem.getText();
					if (relPath != null && !relPath.isEmpty()) {
						ComputeOptions co = modelAlt.getComputeOptions();
						// A full path is returned as given; a relative path is resolved against
						// <runDirectory>/ras when compute options exist, otherwise against prjDir.
						if (RMAIO.isFullPath(relPath)) {
							return relPath;
						}
						// if not full path need to get rastarter path
						if (co != null) {
							String rasDir = RMAIO.concatPath(co.getRunDirectory(), "ras");
							String rstPath = RMAIO.makeAbsolutePath(rasDir, relPath);
							if (FileManagerImpl.getFileManager().fileExists(rstPath)) {
								return rstPath;
							}
							// With compute options present, a relative restart file that does not
							// exist gives null, and prjDir is not tried.
							return null;
						}
						return RMAIO.makeAbsolutePath(prjDir, relPath);
					}
				}
			}
		}
		return null;
	}

	/**
	 * @param modelAlt
	 * @return
	 */
	public String getPlanFile(ModelAlternative modelAlt) {
		if (!tryLock()) {
			return null;
		}
		try {
			if (modelAlt == null) {
				return null;
			}
			String[] nameArray = new String[1];
			nameArray[0] = modelAlt.getName();
			String file = null;
			try {
				file = _ras.plan_GetFilename(nameArray);
			} catch (ComJniException e) {
				System.out.println("getPlanFile(RAS)failed to get Plan file. " + e);
			}
			return file;
		} finally {
			unlock();
		}
	}

	/**
	 * @param modelAlt
	 * @return
	 */
	public String getRestartFile(ModelAlternative modelAlt) {
		if (modelAlt == null) {
			return null;
		}
		String filename = modelAlt.getFilename();
		if (filename == null) {
			// if modelAlt hasn't been saved then get filename from the api
			filename = getPlanFile(modelAlt);
			if (filename == null) {
				System.out.println("getRestartFile:no file for modelAlt:" + modelAlt);
				return null;
			}
		}
		ComputeOptions co = modelAlt.getComputeOptions();
		if (co != null) {
			// use the ras folder of the run directory
			filename = RMAIO.getFileFromPath(filename);
			String dir = RMAIO.concatPath(co.getRunDirectory(), "ras");
			filename = RMAIO.concatPath(dir, filename);
		}
		// The suffix is added without a dot, so a plan file named proj.p01 gives proj.p01rstInfo.
		String restartPath = filename + "rstInfo";
		return restartPath;
	}
	
	@Override
	public Properties getProperties() {
		// this is overridden for the WCF server endpoint where it will use it's
		// own version of the system properties
		return System.getProperties();
	}

	/**
	 * Logs the RAS version that contains this Plugin. The version is stored in the
	 * jar file MANIFEST.MF
	 */
	public static String logRASVersion() {
		// find the rasplugin.jar file. Then find the RAS version information contained
		// in the META-INF/MANIFEST.MF file.
		URI uri;
		try {
			// This finds the jar that holds the RAS controller classes; the first manifest main
			// attribute whose name starts with "ras" (any case) is taken as the version.
			uri = HECRASController.class.getProtectionDomain().getCodeSource().getLocation().toURI();
		} catch (URISyntaxException e1) {
			System.out.println("logRASVersion:failed to find jar file for RAS plugin " + e1);
			return null;
		}
		if (uri == null) {
			System.out.println("logRASVersion:no jar file found for RAS Plugin");
			return null;
		}
		File file = new File(uri);
		try (JarFile jarFile = new JarFile(file)) {
			Manifest manifest = jarFile.getManifest();
			Attributes mainAttributes = manifest.getMainAttributes();
			for (Map.Entry<Object, Object> entry : mainAttributes.entrySet()) {
				String key = entry.getKey().toString();
				if (key.toLowerCase().startsWith("ras")) {
					String value = mainAttributes.getValue(key);
					System.out.println("logRASVersion:jar file " + file + " is for RAS Version " + value);
					return value;
				}
			}
		} catch (IOException e) {
			System.out.println("logRASVersion:error accessing jar file " + file.getAbsolutePath() + " " + e);
		}
		return null;
	}

}
