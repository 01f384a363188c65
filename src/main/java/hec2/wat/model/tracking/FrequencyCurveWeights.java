/*
 * Keeps a weight for each sampled event, keyed by index, for weighting frequency-curve results.
 * initializeStratificationWeights pulls the weights from an alternative's stratified sampling
 * plugin and writes them as a one-curve paired-data record in a DSS file. load reads that record
 * back and, when it is absent, falls back to weights stored as XML children. The record path comes
 * from getDSSPathname, so the same A and F parts must be passed to save, load and delete to reach
 * the same record.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.StratifiedSamplingPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;

public class FrequencyCurveWeights {
	
	private static final String STRATIFICATIONWEIGHTS = "StratificationWeights";
	private static final String INDEX = "Index";
	private static final String WEIGHT = "Weight";
	/**
	 * Insertion-ordered map from event index to weight; an empty map makes every event weigh 1.
	 */
	private Map<Integer,Double> _stratificationWeights = new LinkedHashMap<Integer,Double>();
	
	public FrequencyCurveWeights()
	{
		super();
	}	
	
	public void initializeStratificationWeights(ModelAlternative alt, String dssFile,String aPart, String fPart, ComputeOptions co)
	{
		_stratificationWeights = getStratificationWeights(alt, co);
		
		saveStratificationWeights(dssFile,aPart,fPart);
	}
	
	/**
	 * Takes fPart before aPart, the reverse of the other public methods.
	 */
	public void deleteStratificationRecord(String dssFile, String fPart, String aPart)
	{
		/* Delete the existing Stratification Weights Record in the DSS File */
		boolean fileExists = false;
		if (dssFile != null && !dssFile.isEmpty())
		{
			File file = new File(dssFile);
			fileExists =file.exists();  
		}
		
		if(fileExists){
			String pathname = getDSSPathname(fPart,aPart).getPathname();
			if(DssFileManagerImpl.getDssFileManager().recordExists(dssFile, pathname))
				DssFileManagerImpl.getDssFileManager().delete(dssFile, new Vector<String>(Collections.singleton(pathname)));
		}
	}
	
	private Map<Integer,Double> getStratificationWeights (ModelAlternative alt, ComputeOptions co)
	{
		/* Get the stratification weights created by the stratified sampling plugin */
		Map<Integer,Double> retval = new HashMap<Integer,Double>();
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(alt.getProgram());
		// Only a StratifiedSamplingPlugin that recognises this alternative adds weights; any other
		// plugin leaves the map empty. initializeStratification runs before the weights are read.
		if(plugin instanceof  StratifiedSamplingPlugin && ((StratifiedSamplingPlugin) plugin).isStratifiedSamplingAlt(alt))
		{
			((StratifiedSamplingPlugin) plugin).initializeStratification(alt,co);
			retval.putAll(((StratifiedSamplingPlugin) plugin).getStratificationWeights(alt));
		}
		return retval;
	}
	
	
	private void backwardsCompatibilityStratificationWeightLoader(Element elem)
	{
		/* Backwards compatibility: load the weights stored as XML child elements */
		
		if(_stratificationWeights == null)
			_stratificationWeights = new LinkedHashMap<Integer,Double>();
		else
			_stratificationWeights.clear();
		Element stratificationWeightElement = elem.getChild(STRATIFICATIONWEIGHTS);
		if(stratificationWeightElement != null)
		{
			for(Object child : stratificationWeightElement.getChildren())
				if(child instanceof Element)
				{
					// A missing or non-numeric Index throws NumberFormatException; a missing
					// Weight makes parseDouble throw NullPointerException.
					int index = Integer.parseInt(((Element) child).getAttributeValue(INDEX));
					double weight = Double.parseDouble(((Element) child).getAttributeValue(WEIGHT));
					_stratificationWeights.put(index, weight);
				}
		}
	}

	
	public void load(Element root, String dssFile, String aPart, String fPart)
	{
		_stratificationWeights.clear();
		
		// The DSS record takes priority; the XML under OutputTracker is read only when no record
		// could be loaded.
		if(!loadFromDssRecord(dssFile, aPart, fPart))
		{
			Element elem = root.getChild("OutputTracker");
			if (elem != null)
				backwardsCompatibilityStratificationWeightLoader(elem);
		}
	}
	
	public double getFrequencyCurveWeight(int eventNumber )
	{
		
		if (_stratificationWeights.isEmpty())
			return 1.;
		else
			return _stratificationWeights.get(eventNumber % size()).doubleValue();
	}
	
	private boolean loadFromDssRecord(String dssFile, String aPart, String fPart)
	{
		/* Load the stratification weights dss record into _stratificationWeights */
		
		String pathname = getDSSPathname(fPart,aPart).getPathname();
		PairedDataContainer pdc = null;
		
		boolean fileExists = false;
		if (dssFile != null && !dssFile.isEmpty())
		{
			File file = new File(dssFile);
			fileExists =file.exists();  
		}

		if (fileExists && DssFileManagerImpl.getDssFileManager().recordExists(dssFile,pathname)){
			pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(dssFile,pathname));
		if (pdc != null){
			_stratificationWeights.clear();
			for(int i = 0; i < pdc.numberOrdinates; i++){
				// X ordinates become integer keys, and only the first curve supplies weights.
				_stratificationWeights.put((int)pdc.xOrdinates[i], pdc.yOrdinates[0][i]);
			}
		}
		}
		// True only when a record was found and read; a missing file or record returns false,
		// leaving the map as load cleared it.
		return pdc != null;
	}
	
	public void saveStratificationWeights(String dssFile, String aPart, String fPart) {

		// The old record is removed first, so an empty map leaves no record at all.
		deleteStratificationRecord(dssFile,fPart, aPart);
		if(size() > 0)
		{
			DSSPathname pathname = getDSSPathname(fPart, aPart);

			PairedDataContainer pdc = new PairedDataContainer();
			pdc.yOrdinates = new double [1][size()];
			pdc.xOrdinates = new double[size()];
			pdc.numberCurves = 1;
			pdc.fileName = dssFile;
			pdc.fullName = pathname.getPathname();
			pdc.labels = new String[] {"Weights"};
			pdc.labelsUsed = true;
			pdc.numberOrdinates = size();

			// Assumes keys run from 0 to size-1. Weights {0:0.5, 1:0.3, 2:0.2} write x ordinates
			// 0, 1, 2 and y ordinates 0.5, 0.3, 0.2.
			for (int i = 0; i < size(); i++)
			{
				pdc.xOrdinates[i]= i;
				pdc.yOrdinates[0][i] = _stratificationWeights.get(i);
			}

			DssFileManagerImpl.getDssFileManager().write(pdc);

		}
	}
	
	private DSSPathname getDSSPathname(String fPart, String aPart)
	{
		DSSPathname pathname = new DSSPathname();
		pathname.setFPart(fPart);
		// Only the A and F parts vary; B, C and E are fixed here, and D is not set.
		pathname.setCPart("event-weight");
		pathname.setAPart(aPart);
		pathname.setBPart("ALL Models");
		pathname.setEPart("Stratification Weights");
		return pathname;	
	}
	
	public int size()
	{
		return _stratificationWeights.size();
	}
}
