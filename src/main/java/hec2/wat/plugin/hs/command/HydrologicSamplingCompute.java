/*
 * Drives the compute of one hydrologic sampling alternative by picking a method-specific
 * HsMethodCompute (artificial or historic) from the first flood season's method. It then forwards
 * XML persistence, reports, lifecycle computes, cancellation, event windows, DSS output and
 * trackable variables to that object. The alternative name, type string, method string and chosen
 * compute object are shared state: firstTimeCompute or readXML fills them, and writeXML,
 * writeReport and writeDssOutput return false while they are missing. The static helpers walk each
 * configured flood season to gather data locations and variables without needing an instance.
 */
package hec2.wat.plugin.hs.command;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs2.command.HsHydroHstCompute;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydroMethod.HsHydroMethodEnum;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class represents the HydrologicSamplingCompute command for an
 * HydrologicSampling alternative.
 * 
 */
public class HydrologicSamplingCompute
{
	private String _hsAltName;
	private String _hsTypeStr;
	/**
	 * Holds the name of an HsHydroMethodEnum constant; readXML compares it with Artificial and
	 * Historic to rebuild _hsMethod.
	 */
	private String _hsMethodStr;
	private HsMethodCompute   _hsMethod;  
	
	
	/**
	 * Milliseconds since the epoch, where zero means no successful pre-compute yet; transient
	 * keeps it out of Java serialization.
	 */
	private transient long _preComputeTime = 0;   // Time the pre-compute was last done
	/**
	 * Once cancelCompute sets this flag, every later pre-compute on this instance returns false,
	 * since nothing in this class clears it.
	 */
	private transient boolean _cancelCompute = false;
	
	public HydrologicSamplingCompute()
	{
		
	}
	
	public HydrologicSamplingCompute(String altName)
	{
		_hsAltName = altName;
	}
	
	public HsMethodCompute getHsMethodCompute()
	{
		return _hsMethod;
	}
	
	/**
	 * Builds an HSLifecycle root carrying the alternative, type and method attributes, lets the
	 * method compute add its own content, then saves. It returns false without saving if the type,
	 * method or compute object is unset.
	 */
	public boolean writeXML(RmaFile file)
	{
		if (null == file)
		{
			return false;
		}
		
		Element root = new Element("HSLifecycle");
		Document doc = new Document(root);
		root.setAttribute("HSAlternative", _hsAltName);
		
		if (null == _hsTypeStr)
		{
			return false;
		}
		root.setAttribute("Type", _hsTypeStr);
		
		if (null == _hsMethodStr)
		{
			return false;
		}
		root.setAttribute("Method", _hsMethodStr);
		
		if (null == _hsMethod)
		{
			return false;
		}
		
		_hsMethod.writeXML(root);
		
		return XMLUtilities.saveDocument(doc, file);
	}
	
	public boolean readXML(Document doc)
	{
		if (null == doc)
			{
				return false;
			}
			
		Element root = doc.getRootElement();
		if (root == null)
		{
			System.out.println("loadDocument:no root element");
			return false;
		}
		// Accepts only documents whose root has the HSLifecycle name that writeXML uses.
		if (!"HSLifecycle".equals(root.getName()))
		{
			System.out.println("loadDocument:not an HS Lifecycle Document");
			return false;
		}
			
		_hsAltName  = root.getAttributeValue("HSAlternative");
		_hsTypeStr  = root.getAttributeValue("Type");
		_hsMethodStr = root.getAttributeValue("Method");
		if (null == _hsTypeStr || null == _hsMethodStr)
		{
			return false;
		}

		// Cleared first, so a failed read leaves no compute object from an earlier state.
		_hsMethod = null;
		// Any of the three types is accepted and the method string alone decides the subclass; for
		// example, type Both with method Historic yields HsHydroHstCompute. Any other combination
		// leaves _hsMethod null and returns false.
		if ((_hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hydrograph.toString()) || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hyetograph.toString()) || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Both.toString())) && _hsMethodStr.equals(HsHydroMethodEnum.Artificial.toString()))
		{
			_hsMethod = new HsHydroArtCompute(); 
		}
		else if ((_hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hydrograph.toString()) || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hyetograph.toString()) || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Both.toString())) && _hsMethodStr.equals(HsHydroMethodEnum.Historic.toString()))
		{
			_hsMethod = new HsHydroHstCompute(); 
		}
		// The new compute object restores its own settings from the same root element.
		if (null == _hsMethod || !_hsMethod.readXML(root))
		{
			return false;
		}
		return true;
	}

	public boolean writeReport(BufferedWriter writer)
	{
		if (null == writer)
		{
			return false;
		}
		
		try
		{
			// The header (current date, then alternative name, type and method, each on its own
			// line) precedes the method-specific part.
			writer.write(new Date().toString());
			writer.newLine();
			writer.write("Hydrologic Sampling Alternative: ");
			writer.write(_hsAltName);
			writer.newLine();
			writer.write("Hydrologic Sampling Type: ");
			writer.write(_hsTypeStr);
			writer.newLine();
			writer.write("Hydrologic Sampling Method: ");
			writer.write(_hsMethodStr);
			writer.newLine();
						
			// The header lines are already written when this returns false.
			if (null == _hsMethod)
			{
				return false;
			}
			
			return _hsMethod.writeReport(writer);
		}
		catch (IOException ioe)
		{
			System.out.println("writeReport:Error writing Hydrologic Sampling Report " + ioe);
		}
		return false;
	}
	
	/**
	 * Keeps the existing compute object when it already matches the first season's method type and
	 * replaces it only when the type has changed. This way the stratifier is initialized on the
	 * subclass the next lifecycle will use.
	 */
	public void initializeStratifier(HydrologicSamplingAlt cm, ComputeOptions co, HsHydrographAlt hsHydro)
	{
		HsHydroMethod method = hsHydro.getMethod(FloodSeasons.One);
		if (method instanceof HsHydroArt && !(_hsMethod instanceof HsHydroArtCompute))
		{
			_hsMethodStr = HsHydroMethodEnum.Artificial.toString();
			_hsMethod = new HsHydroArtCompute();
		}
		else if (method instanceof HsHydroHst && !(_hsMethod instanceof HsHydroHstCompute))
		{
			_hsMethodStr = HsHydroMethodEnum.Historic.toString();
			_hsMethod = new HsHydroHstCompute();
		}
		
		_hsMethod.initializeStratifier(cm, co, hsHydro);		
	}
	
	/**
	 * Resets all four identity fields, refills them from the alternative, then runs the method's
	 * one-time pre-compute. Only a successful pre-compute records _preComputeTime.
	 */
	private boolean firstTimeCompute(ComputeOptions co, HydrologicSamplingAlt alt)
	{
		boolean preComputeDone = false;
		if (_cancelCompute)
		{
			return false;
		}
		if (null == co || null ==  alt)
		{
			return false;
		}

		_hsAltName = null;
		_hsTypeStr = null;
		_hsMethodStr = null;
		_hsMethod = null;

		// Without a run time window the identity fields stay null, so writeXML and writeDssOutput
		// return false afterwards.
		if (null == co.getRunTimeWindow())
		{
			return false;
		}
		
		_hsAltName = alt.getName();
				
		HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
		// A missing type is recorded as an error but does not stop the pre-compute; _hsTypeStr
		// stays null.
		if (null == type)
		{
			alt.addComputeErrorMessage("Failed to find Alternative type for " + alt);
		}
		else
		{
			_hsTypeStr = type.toString();
		}
					
		HsHydrographAlt hsHydrographAlt = alt.getHydrographAlt();
		// Only the first flood season's method selects the compute subclass, even when two seasons
		// are configured.
		HsHydroMethod method = hsHydrographAlt.getMethod(FloodSeasons.One);
		if (null == method)
		{
			alt.addComputeErrorMessage("Failed to find Method for " + alt);
			return false;
		}
		
		if (method instanceof HsHydroArt)
		{
			_hsMethodStr = HsHydroMethodEnum.Artificial.toString();
			_hsMethod = new HsHydroArtCompute();
			preComputeDone = _hsMethod.firstTimeCompute(alt, co, hsHydrographAlt);
		}
		else if (method instanceof HsHydroHst)
		{
			_hsMethodStr = HsHydroMethodEnum.Historic.toString();
			_hsMethod = new HsHydroHstCompute();
			preComputeDone = _hsMethod.firstTimeCompute(alt, co, hsHydrographAlt);
		}
		else
		{
			// An unrecognized method type leaves preComputeDone false, so the call returns false
			// once the stratifier flag has been handled.
			alt.addComputeErrorMessage("Failed to find Method for " + alt);
		}

		// When stratified sampling is on, this flags the alternative to rebuild its stratifier
		// before the first lifecycle; it runs even if the pre-compute failed.
		if ( alt.isPerformStratifiedSampling()) 
			alt.setReloadStratifier(); // reload Stratifier at the start. 
		if (preComputeDone)
		{
			_preComputeTime = System.currentTimeMillis();
		}
		return preComputeDone;
	}

	/**
	 * compute one lifecycle, given the initial model and computeOptions
	 *
	 * @param co dss handle, timewindow, etc..
	 * @return true: success, false: error occurred
	 */
	public boolean computeOneLifeCycle(ComputeOptions co, HydrologicSamplingAlt alt, long lastSaved)
	{
		// Only do the pre-compute if it has not been done since the input file was last saved.
		if ((_preComputeTime == 0 || _preComputeTime < lastSaved) && !firstTimeCompute(co, alt))
		{
			// The pre-compute is needed when _preComputeTime is 0 or older than lastSaved, and
			// this returns only when that needed pre-compute fails. With a pre-compute at 1000 ms
			// and a save at 1500 ms it reruns; with a save at 900 ms it is skipped.
			return false;
		}
		
		// Covers the case where the pre-compute was skipped but no compute object exists on this
		// instance.
		if (null == _hsMethod)
		{
			return false;
		}
		
		// These input locations of the alternative go to the method compute for this one
		// lifecycle.
		List<DataLocation> inputDataLocs = alt.getDataLocations(DataLocation.INPUT_LOCATIONS, "");  // Really the input Alternative DataLocations
		
		return _hsMethod.computeOneLifeCycle(alt, co, inputDataLocs);
	}
	
	/**
	 * cancel the computation
	 *
	 */
	public boolean cancelCompute()
	{
		// The flag is set before forwarding, so a pre-compute started afterwards returns false
		// even when no compute object exists yet.
		_cancelCompute = true;
		if (null != _hsMethod)
		{
			_hsMethod.cancelCompute();
		}
		
		return true;
	}

	public List<RunTimeWindow> getRTWEvents(int dt, int inc)
	{
		if (null == _hsMethod)
		{
			return null;
		}
		// Returns null until a pre-compute or readXML has created a compute object.
		return _hsMethod.getRTWEvents(dt, inc);
	}
	
	public boolean writeDssOutput(ComputeOptions co)
	{
		if (null == _hsMethod || null == _hsAltName || null == co)
		{
			return false;
		}
		return _hsMethod.writeDssOutput(co, _hsAltName);
	}

	/**
	 * Get the matching data location based on name and parameter, from a list
	 *
	 * @param name data location name
	 * @param parm data location parameter
	 * @param datalocations Alternative data locations
	 */
	
	public static DataLocation getInputDataLocation(String name, String parm, List<DataLocation> datalocations)
	{
		// Name and parameter must both be non-empty. Matching ignores case and the first match in
		// list order wins; for example, parm "flow" matches a location whose parameter is "FLOW".
		if (null == name || name.isEmpty() || null == parm || parm.isEmpty())
		{
			return null;
		}

		for(DataLocation dl : datalocations)
		{
			// Entries with a null or empty name or parameter are skipped instead of ending the
			// search.
			if (null == dl || null == dl.getName() || null == dl.getParameter())
			{
				continue;
			}
			String dlName = dl.getName();
			String dlParm = dl.getParameter();
			if (null == dlName || dlName.isEmpty() || null == dlParm || dlParm.isEmpty())
			{
				continue;
			}
			if (name.equalsIgnoreCase(dlName) && parm.equalsIgnoreCase(dlParm))
			{
				return dl;
			}
		}
		return null;
	}

	/**
	 * Adds each configured season's method-specific input locations to the caller's list. A
	 * missing type is recorded as an error, but the walk still runs.
	 */
	public static void appendNewInputDataLocations(HydrologicSamplingAlt alt, List<DataLocation> inputDataLocs)
	{
		if (null == alt)
		{
			return;
		}
		HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
		
		if (null == type)
		{
			alt.addComputeErrorMessage("Failed to find Alternative type for " + alt);
		}
		
		HsHydrographAlt  hsHydro = alt.getHydrographAlt();
			
		// One season configured yields [One] and two yield [One, Two]; any other value yields an
		// empty list, so nothing is added.
		List<FloodSeasons> season = new ArrayList<FloodSeasons>();
		FloodSeasons numberFloodSeasons = hsHydro.getNumberFloodSeasons();
		if (FloodSeasons.One.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
		}
		 else if (FloodSeasons.Two.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
			season.add(FloodSeasons.Two);
		}

		for (FloodSeasons floodSeasons : season) 
		{
			HsHydroMethod method = hsHydro.getMethod(floodSeasons);
			// A null method records this error, and because it also fails both instanceof tests,
			// it records the message in the final else too.
			if (null == method)
			{
				alt.addComputeErrorMessage("Failed to find Method for " + alt);
			}
			if (method instanceof HsHydroArt)
			{
				HsHydroArtCompute.appendNewInputDataLocations((HsHydroArt)method, inputDataLocs);
			}
			else if (method instanceof HsHydroHst)
			{
				HsHydroHstCompute.appendNewInputDataLocations((HsHydroHst)method, inputDataLocs);
			}
			else
			{
				alt.addComputeErrorMessage("Failed to find Alternative method for " + alt);
			}
		}
	}

	/**
	 * Uses the same season walk and error recording as appendNewInputDataLocations, but collects
	 * the output locations for partF into a new list. A null alternative gives an empty list.
	 */
	public static List<DataLocation> getOutputDataLocations(HydrologicSamplingAlt alt, String partF)
	{
		List<DataLocation> datalocations = new ArrayList<DataLocation>();
		
		if (null == alt)
		{
			return datalocations;
		}

		HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
		
		if (null == type)
		{
			alt.addComputeErrorMessage("Failed to find Alternative type for " + alt);
		}
		
		HsHydrographAlt  hsHydro = alt.getHydrographAlt();
			
		List<FloodSeasons> season = new ArrayList<FloodSeasons>();
		FloodSeasons numberFloodSeasons = hsHydro.getNumberFloodSeasons();
		if (FloodSeasons.One.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
		}
		 else if (FloodSeasons.Two.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
			season.add(FloodSeasons.Two);
		}
		for (FloodSeasons floodSeasons : season) 
		{
			HsHydroMethod method = hsHydro.getMethod(floodSeasons);
			if (null == method)
			{
				alt.addComputeErrorMessage("Failed to find Method for " + alt);
			}
			if (method instanceof HsHydroArt)
			{
				datalocations.addAll(HsHydroArtCompute.getOutputDataLocations((HsHydroArt)method, partF));
			}
			else if (method instanceof HsHydroHst)
			{
				datalocations.addAll(HsHydroHstCompute.getOutputDataLocations((HsHydroHst)method, partF));
			}
			else
			{
				alt.addComputeErrorMessage("Failed to find Alternative method for " + alt);
			}
		}
		return datalocations;
	}
			
	/**
	 * Unlike the location helpers, a missing type, a missing method or an unknown method type
	 * stops the walk without an error message and returns what was collected so far. For example,
	 * a null second-season method still returns the first season's variables.
	 */
	public static List<ConvergenceVariable> getAvailConvVariables(HydrologicSamplingAlt alt)
	{
		List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();
		
		if (null == alt)
		{
			return vars;
		}
		
		HydrologicSamplingAlt.HsTypeEnum type = alt.getType();

		if (null == type)
		{
			return vars;
		}
		
		HsHydrographAlt  hsHydro = alt.getHydrographAlt();
			
		List<FloodSeasons> season = new ArrayList<FloodSeasons>();
		FloodSeasons numberFloodSeasons = hsHydro.getNumberFloodSeasons();
		if (FloodSeasons.One.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
		}
		 else if (FloodSeasons.Two.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
			season.add(FloodSeasons.Two);
		}
	
		for (FloodSeasons floodSeasons : season) 
		{
			HsHydroMethod method = hsHydro.getMethod(floodSeasons);
						
			if (null == method)
			{
				return vars;
			}
			if (method instanceof HsHydroArt)
			{
				vars.addAll(HsHydroArtCompute.getAvailConvVariables((HsHydroArt)method));
			}
			else if (method instanceof HsHydroHst)
			{
				vars.addAll(HsHydroHstCompute.getAvailConvVariables((HsHydroHst)method));
			}
			else
			{
				return vars;
			}
		}
		return vars;
	}
	
	/**
	 * Follows the same season walk and early-return rules as getAvailConvVariables, but for
	 * save-flag variables.
	 */
	public static List<SaveFlagVariable> getAvailSaveFlagVariables(HydrologicSamplingAlt alt)
	{
		List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();
		
		if (null == alt)
		{
			return vars;
		}
		
		HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
		
		if (null == type)
		{
			return vars;
		}
		
		HsHydrographAlt  hsHydro = alt.getHydrographAlt();
					
		List<FloodSeasons> season = new ArrayList<FloodSeasons>();
		FloodSeasons numberFloodSeasons = hsHydro.getNumberFloodSeasons();
		if (FloodSeasons.One.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
		}
		 else if (FloodSeasons.Two.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
			season.add(FloodSeasons.Two);
		}

		for (FloodSeasons floodSeasons : season) 
		{
			HsHydroMethod method = hsHydro.getMethod(floodSeasons);
			
			if (null == method)
			{
				return vars;
			}
			if (method instanceof HsHydroArt)
				{
				vars.addAll(HsHydroArtCompute.getAvailSaveFlagVariables((HsHydroArt)method));
				}
			else if (method instanceof HsHydroHst)
			{
				vars.addAll(HsHydroHstCompute.getAvailSaveFlagVariables((HsHydroHst)method));
			}
			else
			{
				return vars;
			}
		}
		return vars;
	}
			
	/**
	 * Follows the same walk for output variables. The bin weight variable is appended only when
	 * the walk finishes, so any early return leaves it out.
	 */
	public static List<OutputVariable> getAvailOutputVariables(HydrologicSamplingAlt alt)
	{
		List<OutputVariable> vars = new ArrayList<OutputVariable>();
		
		if (null == alt)
		{
			return vars;
		}
		
		HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
		
		if (null == type)
		{
			return vars;
		}
		
		HsHydrographAlt  hsHydro = alt.getHydrographAlt();
			
		List<FloodSeasons> season = new ArrayList<FloodSeasons>();
		FloodSeasons numberFloodSeasons = hsHydro.getNumberFloodSeasons();
		if (FloodSeasons.One.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
		}
		 else if (FloodSeasons.Two.equals(numberFloodSeasons))
		{
			season.add(FloodSeasons.One);
			season.add(FloodSeasons.Two);
		}

		for (FloodSeasons floodSeasons : season) 
		{
			HsHydroMethod method = hsHydro.getMethod(floodSeasons);
			
			if (null == method)
			{
				return vars;
			}
			if (method instanceof HsHydroArt)
				{
				vars.addAll(HsHydroArtCompute.getAvailOutputVariables((HsHydroArt)method));
				}
			else if (method instanceof HsHydroHst)
			{
				vars.addAll(HsHydroHstCompute.getAvailOutputVariables((HsHydroHst)method));
			}
			else
			{
				return vars;
			}
		}
		addBinWeightOutputVariable(vars, alt);
		return vars;
	}

	
	/**
	 * Adds a Bin Weight variable, labeled with the plugin name from localized text, only when the
	 * alternative's stratification settings apply stratification.
	 */
	private static void addBinWeightOutputVariable(List<OutputVariable> vars, HydrologicSamplingAlt alt) {
		
		if(alt.getCopyOfStratificationSettings().applyStratification()) {
			
			OutputVariableImpl var = new OutputVariableImpl();
			var.setName("Bin Weight");
			var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
			var.setDescription("Bin weight after stratification");
			var.setParamId(-1);
			var.setUnits("");
			vars.add(var);
		}
	}

	/**
	 * Returns false until a compute object exists; otherwise the method compute fills the given
	 * variables for the event.
	 */
	public boolean computeTrackableVariables(List<?> vars, int event)
	{		
		if (null == _hsMethod)
		{
			return false;
		}
		return _hsMethod.computeTrackableVars(vars, event);
	}
}
