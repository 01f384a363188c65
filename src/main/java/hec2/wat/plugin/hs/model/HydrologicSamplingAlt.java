/*
 * A stratified-sampling alternative that holds a hydrograph/hyetograph sampling setup, stores it
 * as XML and drives a HydrologicSamplingCompute. The HsTypeEnum value is pushed into the
 * HsHydrographAlt when that object is set or fetched, which keeps the two in step. saveData writes
 * version, DataOK, Type, hydrograph data, input data locations and then superclass data into one
 * document, and loadDocument reads them back. For computing, setComputeOptions must come first.
 * compute then runs one life cycle and writes .hsx, .hsr and DSS output, and loadCompute later
 * reads the .hsx back to build events and data locations.
 */
package hec2.wat.plugin.hs.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.StratificationSettings;
import hec2.wat.plugin.stratification.StratifiedSamplingAlt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class HydrologicSamplingAlt extends StratifiedSamplingAlt 
{
	private static final long serialVersionUID = 3606595880598368930L;
	/**
	 * Saved as the Version element, and loadDocument refuses any document whose Version is above
	 * CURRENT_VERSION.
	 */
	public static final double VERSION_1_0 = 1.0;	
	public static final double VERSION_2_0 = 2.0;	
	public static final double CURRENT_VERSION = 2.0;
	public final static double getCurrentVersion() {return CURRENT_VERSION;}

	/* Hs Types */
	public enum HsTypeEnum {Hydrograph,Hyetograph,Both}
		
	/* Hs Attributes */
	private HsTypeEnum _type = HsTypeEnum.Hydrograph;
	/**
	 * Excluded from Java serialization; its state is kept through the XML written by saveData and
	 * read by loadDocument.
	 */
	private transient HsHydrographAlt _hydroAlt = new HsHydrographAlt();
	/**
	 * Cached result of the last dataOK call, also saved as the DataOK root attribute.
	 */
	private boolean _dataOK = false;
	private List<DataLocation> _inputDataLocs = new ArrayList<DataLocation>();

	/* Compute */
	private ComputeOptions _co;
	/**
	 * Created lazily by initializeStratifier or compute, replaced by loadCompute and dropped by
	 * cancelCompute.
	 */
	transient private HydrologicSamplingCompute _hsCompute = null;

	/**
	 * Both extensions are appended to the path built by getGenericSimOutputFile.
	 */
	public static final String DOT_XML_REPORT_EXTENSION = ".hsx";
	private static final String DOT_USR_REPORT_EXTENSION = ".hsr";
	

	// constructors
	public HydrologicSamplingAlt()
	{
		// Goes through the setter rather than the field so the new hydrograph alternative takes
		// the default Hydrograph type.
		setHydrographAlt(new HsHydrographAlt());
	}

	public HydrologicSamplingAlt(String name)
	{
		setName(name);
		setHydrographAlt(new HsHydrographAlt());
	}

	// get/set methods
	public void  setType(HsTypeEnum type)
	{
		// The stored HsHydrographAlt is not updated here; it receives the new type the next time
		// getHydrographAlt is called.
		_type = type;
	}

	public HsTypeEnum getType()
	{
		return _type;
	}
	
	public void setHydrographAlt(HsHydrographAlt hydro)
	{
		_hydroAlt = hydro;
		// hydro is dereferenced, so a null argument throws NullPointerException.
		_hydroAlt.setType(_type);  // force consistency
	}

	public HsHydrographAlt getHydrographAlt()
	{
		if (_hydroAlt != null)
			_hydroAlt.setType(_type);
		return _hydroAlt;
	}
		
	public Object getLocation(String locName)
	{
		if (getHydrographAlt() == null)
			return null;
		// Only the FloodSeasons.One season is searched.
		return getHydrographAlt().getLocation(HsHydrographAlt.FloodSeasons.One,locName); 
	}
	
	public void setDataOK(boolean dataOK)
	{
		_dataOK = dataOK;
	}

	public boolean getDataOK()
	{
		return _dataOK;
	}	

	public HydrologicSamplingAlt clone() throws CloneNotSupportedException
	{
		// super.clone is shallow, so the mutable members below are replaced with copies.
		HydrologicSamplingAlt clonedHsAlt = (HydrologicSamplingAlt)super.clone();
		clonedHsAlt.setName(getName());
		clonedHsAlt.setDescription(getDescription());
		// getFile() must be non-null; the clone's file sits in the same directory, named after
		// getName() with ".hs".
		clonedHsAlt.setFile(FileManagerImpl.getFileManager().getFile(getFile().getParent() +
				RmaFile.separator + getName() + ".hs"));
		clonedHsAlt.setDataOK(getDataOK());
		clonedHsAlt.setType(getType());
		// Cloned so edits to the copy's hydrograph data do not reach this one; setHydrographAlt
		// also syncs the type.
		if (_hydroAlt != null)
			clonedHsAlt.setHydrographAlt(_hydroAlt.clone());
		// A new list, but the DataLocation elements are the same objects as in this alternative.
		if (_inputDataLocs != null)
			clonedHsAlt._inputDataLocs = new ArrayList<DataLocation>(_inputDataLocs);
		
		return clonedHsAlt;
	}

	
	////////////////////////////////////////////////////////////////////////
	//                             XML Functions                          //	
	////////////////////////////////////////////////////////////////////////
	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
			return false;

		Element root = doc.getRootElement();
		if (root == null)
		{
			System.out.println("loadDocument:no root element");
			return false;
		}

		// Must match the root name written by saveData.
		if (!"HydrologicSampling".equals(root.getName()))
		{
			System.out.println("loadDocument:not a Hydrologic Sampling Document");
			return false;
		}

		// finds the Name and Description children.
		XMLUtilities.loadNamedType(root, this);

		// check version - a document newer than the current version can't be read.
		double version = XMLUtilities.getChildElementAsDouble( root, "Version", 0.0 );
		// A Version of 2.0 loads and 3.0 is rejected; a missing Version reads as 0.0 and is
		// accepted.
		if( version > CURRENT_VERSION )
		{
			System.out.println("loadDocument:can't read a Hydrologic Sampling Document of greater version. Hydrologic Sampling Version: "+CURRENT_VERSION+" Document version: " + version );
			return false;
		}
		
		setDataOK(XMLUtilities.getAttributeValueAsBoolean(root, "DataOK", false));

		// Load stuff from Stratification superclass.
		if (!super.loadDocument(doc))
			return false;

		// Cleared so that without a Type attribute the alternative has no hydrograph alternative,
		// and getLocation then returns null while dataOK treats it as valid.
		_hydroAlt = null;
		String typeAltName = root.getAttributeValue("Type");
		if (typeAltName != null)
		{
			// The attribute must equal an enum constant name exactly, as written by name() in
			// saveData.
			HsTypeEnum hsType = HsTypeEnum.valueOf(typeAltName);

			if (hsType != null)
			{
				setType(hsType);
				_hydroAlt = new HsHydrographAlt();
				// The input data locations are loaded here as well, since this branch returns.
				_inputDataLocs.clear();
				loadDataLocations(root,_inputDataLocs);
				// The load result now depends only on the hydrograph data, since the other parts
				// were read earlier.
				return _hydroAlt.loadData(root);
			}
			return false;
		}
		else
		{
			// no type attribute: only the input data locations are loaded
			_inputDataLocs.clear();
			loadDataLocations(root,_inputDataLocs);
			return true;
		}
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null)
			return false;

		Element root = new Element("HydrologicSampling");
		
		// write version
		Element version = new Element("Version");
		version.setText(Double.toString(CURRENT_VERSION));
		root.addContent(version);
		Document doc = new Document(root);

		XMLUtilities.saveNamedType(root, this);
		root.setAttribute("DataOK", String.valueOf(getDataOK()));

		/* hydrograph alt */
		if (_hydroAlt != null)
		{
			// Type is written only when a hydrograph alternative exists, and on reload its
			// presence is what makes loadDocument create one.
			root.setAttribute("Type", getType().name());
			_hydroAlt.saveData(root);
		}

		saveDataLocations(root, _inputDataLocs);

		// Superclass data is added to the same document before it is written, matching the order
		// in loadDocument.
		saveData(doc); // save the stuff from Stratification superclass

		return writeXMLFile(doc, file);
	}

	/*
	 * Validates the hydrograph alternative; error[0] receives the message.
	 */
	public boolean dataOK(String[] error)
	{
		// The caller must supply at least one slot; otherwise false is returned and DataOK is left
		// unchanged.
		if (error == null || error.length < 1)
			return false;

		error[0] = "";
		boolean hydroAltOK = true;
		if (getHydrographAlt() != null)
			hydroAltOK = getHydrographAlt().dataOK(error, getCopyOfStratificationSettings());

		// Stored so the next saveData writes the result as the DataOK attribute.
		setDataOK(hydroAltOK);
		return getDataOK();
	}

	public boolean cancelCompute()
	{
		if (_hsCompute != null)
		{
			_hsCompute.cancelCompute();
			// Dropped so the next compute or initializeStratifier builds a fresh compute object.
			_hsCompute = null;
		}

		return true;
	}

	////////////////////////////////////////////
	/////  Compute
	////////////////////////////////////////////
	public void setComputeOptions(ComputeOptions co)
	{
		_co = co;
	}

	public ComputeOptions getComputeOptions()
	{
		return _co;
	}

	/*
 	* Initializes the stratifier of the compute.
 	* Must be called before first time through
 	*/
	public void initializeStratifier(ComputeOptions co)
	{
		if (_hsCompute == null)
			_hsCompute = new HydrologicSamplingCompute();
		_hsCompute.initializeStratifier(this,co, getHydrographAlt());
	}

	public boolean compute() 
	{
		// setComputeOptions must have been called before compute.
		if (_co == null)
		{
			System.out.println("Error: Compute options not defined for " + getName());
			return false;
		}
		
		ComputeOptions co = _co;
		
		try
		{
			// Create the run directory
			String dir = co.getRunDirectory();
			// The run directory is created even when the check below ends the compute early.
			if (!FileManagerImpl.getFileManager().fileExists(dir))
			{
				FileManagerImpl.getFileManager().createDirectory(dir);
			}
			
			// Without an F part or DSS file name nothing is computed, and the call still reports
			// success.
			if ((co.getFpart() == null) || (co.getDssFilename() == null))
				return true;
			
			if (_hsCompute == null)
				_hsCompute = new HydrologicSamplingCompute();
			
			// Compute for one life cycle
			if (!_hsCompute.computeOneLifeCycle(co,this,getLastSavedTime()))
				return false;
	
			// Write XML, reports, and DSS files
			if (saveComputeFiles() == true)
			{
				// Progress is cleared only when every output file was written.
				getComputeProgressHandler().clear();
				return true;
			}
			else
				// Errors writing compute files - message written by saveComputeFiles
				return false;
		}
		finally
		{
			// Runs on every exit, including exceptions, and restores the options captured at the
			// start.
			_co = co;
		}
	}

	public long getLastSavedTime()
	{
		File f = this.getFile();

		// With no file, 0 is returned, which shouldRun treats as never saved.
		if (f == null)
			return 0;

		// File.lastModified gives 0 when the file does not exist.
		long saveTime = f.lastModified();
		return saveTime;
	}
    	
	public boolean shouldRun()
	{
		// Needs _co to be set, as compute does.
		if (_co.shouldForceCompute())  // run anyway
			return true;
		
		String xmlFileName = this.getXmlFileName(_co);
		File f = new File(xmlFileName);
		long xmlTime = f.lastModified();
		long hsTime = getLastSavedTime();
		
		// Runs when either file is missing (time 0) or the results are older; with xml 1000 and hs
		// 2000 it runs, with xml 3000 and hs 2000 it does not.
		boolean ok = ((xmlTime == 0 ) || (hsTime == 0) || (xmlTime < hsTime));
		return ok;
	}

	private boolean saveComputeFiles()
	{
		// The compute object from compute() holds the results, so nothing can be written without
		// it.
		if (_hsCompute == null)
		{
			System.out.println("saveComputeFiles Error: compute not found for " + getName());
			addComputeErrorMessage("Saving Error: compute not found for " + getName());
			return false;			
		}
		
		/* write the XML file. */
		String xmlFileName = getXmlFileName(_co);
		
		// The directory must be created because getGenericSimOutputFile adds a subfolder beside
		// the DSS file.
		File f = new File(RMAIO.getDirectoryFromPath(xmlFileName));
		f.mkdirs();
		
		RmaFile xmlFile = new RmaFile(xmlFileName);
		_hsCompute.writeXML(xmlFile);
		
		/* write the report file. */
	 	String reportFileName = getRptFileName(_co);
		BufferedWriter writer = null;
	
		try
		{
			// FileWriter overwrites any existing report of the same name.
			writer = new BufferedWriter(new FileWriter(reportFileName));
			_hsCompute.writeReport(writer);
		}
		catch (IOException e)
		{
			System.out.println("writeReport: Exception opening " + reportFileName + "Error: " + e);
			addComputeErrorMessage("Exception opening Report file " + reportFileName);
			return false;
		}
		finally
		{
			// A failure while closing returns false from finally, which overrides any earlier
			// result.
			try
			{
				if (writer != null)
					writer.close();
			}
			catch (IOException e)
			{
				System.out.println("writeReport: Exception closing " + reportFileName + "Error: " + e);
				addComputeErrorMessage("Exception closing Report file " + reportFileName);
				return false;
			}
		}
		
		// Write data sets to DSS for each Output Point of Interest
		return _hsCompute.writeDssOutput(_co);
	}
	
	/*
	 * Loads the compute objects from XML Calculation file.
	 * to be called prior to getting data locations.
	 */
	public boolean loadCompute()
	{
		// Replaced on each call, so a failed load still leaves an empty compute object in place.
		_hsCompute = new HydrologicSamplingCompute();
		
		String xmlFileName = getXmlFileName(_co);
		
		if (xmlFileName.isEmpty())
		{
			System.out.println("Undefined compute file for alternative " + getName());
			return false;
		}
		
		RmaFile xmlFile = new RmaFile(xmlFileName);
		if (!xmlFile.exists())
		{
			System.out.println("Compute file for alternative " + getName() + " does not exist: " +
					xmlFile.getAbsolutePath());
			return false;
		}
		
		// A null document means the file could not be parsed.
		Document doc = XMLUtilities.loadDocument(xmlFile);
		if (doc == null)
		{
			System.out.println("Failed to read xml compute file " + xmlFileName + " for alternative " + getName());
			return false;
		}
		
		return _hsCompute.readXML(doc);
	}
	
	public boolean createRTWEvents()
	{
		// Cleared first, so on failure the options keep an empty event list.
		_co.getEventList().clear();
		if (!loadCompute())
			return false;
		
		// Events are built using the run time window's time step and increment.
		List<RunTimeWindow> evList = _hsCompute.getRTWEvents(_co.getRunTimeWindow().getTimeStep(), 
				_co.getRunTimeWindow().getTimeIncrement());
		if (evList == null)
			return false;
		
		_co.setEventList(evList);
		return true;	
	}
	
	/*
	 * Compute output file names
	 */
	public static String getXmlFileName(hec2.plugin.model.ComputeOptions op)
	{
		// A DSS file /runs/sim.dss gives /runs/<POI folder>/sim.hsx, and the report gets .hsr in
		// the same place.
		return getGenericSimOutputFile(op) + DOT_XML_REPORT_EXTENSION;
	}
		
	public static String getRptFileName(hec2.plugin.model.ComputeOptions op)
	{
		return getGenericSimOutputFile(op) + DOT_USR_REPORT_EXTENSION;
	}
	
	/* common name for standalone console output and output within alternative compute form.*/
	private static String getGenericSimOutputFile(hec2.plugin.model.ComputeOptions op)
	{
		String fileName = op.getDssFilename();
		String genDir = RMAIO.getDirectoryFromPath(fileName);
		// The folder name comes from the localized HSPlugin.POI.Name text, so the output path
		// depends on that resource.
		return genDir + "/" + HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText() + "/" + RMAIO.getFileNameNoExtension(fileName);
	}
	
	@Override
	public String getLogFile() 
	{
		return null;
	}
	
	@Override
	public int getModelCount()
	{
		// No sub-models are reported for this alternative.
		return 0;
	}
	
	@Override
	public boolean isComputable()
	{
		return true;
	}
	
	public boolean setDataLocations(List<DataLocation> locList)
	{
		if (locList == null)
			return false;
		
		// The caller's list object itself is kept, so later edits to it change this alternative,
		// and the alternative is saved right away.
		_inputDataLocs = locList;
		saveData();
		return true;
	}
		
	public List<DataLocation> getDataLocations(int direction, String partF)
	{
		// Input locations: newly needed entries are appended to the stored list, and that same
		// list is returned.
		if (direction == DataLocation.INPUT_LOCATIONS) // input locations
		{
			if (_inputDataLocs == null)
				_inputDataLocs = new ArrayList<DataLocation>();
			
			if (getHydrographAlt() != null)
				HydrologicSamplingCompute.appendNewInputDataLocations(this,_inputDataLocs);
			return _inputDataLocs;
		}
				
		// Any direction other than INPUT_LOCATIONS is treated as output.
		List<DataLocation> dls = HydrologicSamplingCompute.getOutputDataLocations(this,partF);
		
		// A bin weight location is added only when stratified sampling is enabled.
		if (this.isPerformStratifiedSampling())
			dls.add(this.getBinWeightDataLocation(partF));
		
		return dls;
	}
		
	public List<ConvergenceVariable> getAvailConvVariables()
	{
		return HydrologicSamplingCompute.getAvailConvVariables(this);
	}
	
	public List<SaveFlagVariable> getAvailSaveFlagVariables()
	{
		return HydrologicSamplingCompute.getAvailSaveFlagVariables(this);
	}
		
	public List<OutputVariable> getAvailOutputVariables()
	{
		return HydrologicSamplingCompute.getAvailOutputVariables(this);
	}
		
	public boolean computeTrackableVariables(List<?> vars)
	{
		if ((_co == null) || (_hsCompute == null))
			return false;
		
		// The current event number counts from 1 and is turned into an index from 0; event 1
		// becomes index 0.
		int event = _co.getCurrentEventNumber()-1;
		return _hsCompute.computeTrackableVariables(vars,event);
	}

	/* list of possible locations for stratification upon Popup */
	public List<String> getListOfPossibleStratificationTags()
	{
		HsHydrographAlt hsHydrographAlt = getHydrographAlt();
		// Needs a hydrograph alternative; it uses season One and that alternative's current type.
		return hsHydrographAlt.getMethod(HsHydrographAlt.FloodSeasons.One).getSamplingLocations(hsHydrographAlt.getType());
	}

	/* update the tag location for stratification if the tag is in the list */
	public void updateStratificationLocation(String loc)
	{
		// Tags not in the list are ignored. The settings are fetched as a copy, edited, and then
		// set back.
		if (getListOfPossibleStratificationTags().contains(loc))
		{
			StratificationSettings settings = getCopyOfStratificationSettings();
			settings.setStratificationLocationTag(loc);
			setStratificationSettings(settings);
		}
	}
}
