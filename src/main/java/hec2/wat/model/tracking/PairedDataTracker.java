package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;

import java.util.Arrays;
import java.util.List;

/**
 * Tracks paired data set variables.
 */
public class PairedDataTracker<V extends PairedDataVariable> extends VariableTrackerImpl<V> {
	
	protected String _dssFileName;
	
	
	/* (non-Javadoc)
	 * @see hec2.wat.model.tracking.VariableTrackerImpl#clear()
	 */
	@Override
	public void clear() {
		super.clear();
	}
	
	/* (non-Javadoc)
	 * @see hec2.wat.model.tracking.VariableTrackerImpl#clone()
	 */
	@Override
	public Object clone() {
		Object obj;
		obj = super.clone();
		return obj;
	}
	
	/**
	 * Stores the variable's value in its PairedDataContainer for scalar variables,
	 * otherwise writes the variable's PairedDataContainer to the DSS file.
	 * @param realization
	 * @param idx
	 * @param j
	 * @param trackableVar
	 */
	@Override
	protected void trackVariable(int realization, int idx, int j, V trackableVar) {
		super.trackVariable(realization, idx, j, trackableVar);
		
		// Scalar variables keep one ordinate per realization, so the realization number doubles as
		// the array index.
		if(trackableVar.isScalarVariable()) { //realization = idx
			PairedDataContainer pdc = trackableVar.getPairedDataContainer();
			// Only xOrdinates is checked against the realization, so a yOrdinates[0] shorter than
			// xOrdinates would throw here rather than log.
			if (pdc != null && pdc.yOrdinates != null && pdc.yOrdinates.length > 0 
					&& pdc.xOrdinates != null && pdc.xOrdinates.length > realization) {
				// X values count from one: realization 0 is stored at x = 1, realization 4 at x =
				// 5.
				pdc.xOrdinates[realization] = realization+1;
				pdc.yOrdinates[0][realization] = trackableVar.getValue();
				// Cuts the record to the realizations computed so far; after realization 4 the
				// count is 5, so later slots are not written or read.
				pdc.numberOrdinates = realization+1; //for optimizing writes/reads in DSS
			}
			else {
				System.out.println("trackVariable: Error accessing the PairedDataContainer " + pdc);
			}
		}
		else if (trackableVar instanceof PairedDataVariable) { //realization = idx
			PairedDataContainer pld = trackableVar.getPairedDataContainer();
			// This file name is set only by createEmptyPairedVars; if that was never called it is
			// null.
			pld.fileName = this._dssFileName;
			
			// A nonzero status only gets logged, and tracking goes on with the next variable.
			int status = DssFileManagerImpl.getDssFileManager().write(pld);
			if (status != 0) {
				System.out.println("trackVariable:failed to write " + pld);
			}
		}
	}
	
	/**
	 * Writes each scalar variable's paired data (one ordinate a realization computed so far) to
	 * its DSS record.
	 */
	@Override
	public boolean saveRealizations() {
		boolean retval = true;
		for (int i = 0; _varListList != null && i < _varListList.size(); i++) {
			List<V> vars = _varListList.get(i);
			for (int j = 0; vars != null && j < vars.size(); j++) {
				PairedDataContainer pdc = vars.get(j).getPairedDataContainer();
				if (vars.get(j).isScalarVariable() && pdc != null && pdc.fullName != null && pdc.numberOrdinates > 0) {
					retval = DssFileManagerImpl.getDssFileManager().write(pdc) == 0 && retval;
				}
			}
		}
		return retval;
	}

	@Override
	protected void clearVariable(int realization, int idx, int j, V trackableVar) {
		super.clearVariable(realization, idx, j, trackableVar);
		if (trackableVar != null) {
			if(trackableVar.isScalarVariable()) { //realization = idx
				PairedDataContainer pdc = trackableVar.getPairedDataContainer();
		        if (pdc != null && pdc.yOrdinates != null && pdc.yOrdinates.length > 0 
					&& pdc.yOrdinates[0] != null && pdc.yOrdinates[0].length > realization) {
					// A cleared slot holds negative infinity, not the -3.4028234663852886E38 fill
					// value used when arrays are created.
					pdc.yOrdinates[0][realization] = Double.NEGATIVE_INFINITY;
				}
		        else {
		        	System.out.println("clearVariable: Error accessing the PairedDataContainer " + pdc);
		        }
			}	
		}
	}
	
	/**
	 * Fills in missing PairedDataContainer settings for a scalar variable
	 * and loads its stored values.
	 * @param sim
	 * @param end
	 * @param mAlt
	 * @param cvList
	 * @param j
	 */
	public void loadVariable(WatSimulation sim, int end, ModelAlternative mAlt, List<V> cvList, int j) {
		// Only scalar variables are prepared here; other variables are left as they are.
		V var = cvList.get(j);
		if(var.isScalarVariable()) {
			PairedDataVariable pdv = (PairedDataVariable) cvList.get(j);
			PairedDataContainer pdc = pdv.getPairedDataContainer();
			// A variable without a container is given a new one, which loadPDC below fills.
			if(pdc == null) {
				pdc = new PairedDataContainer();
				pdv.setPairedDataContainer(pdc);
			}
			// Each setting is filled in only when it is blank, so values loaded from the saved XML
			// win over these defaults.
			if (pdc.fileName == null || pdc.fileName.equals("")) {
				pdc.fileName = sim.getSimulationDssFile();
			}
			DSSPathname pl = null;
			if (pdc.fullName == null || pdc.fullName.equals("")) {
				// The pathname is built only when none was saved; otherwise the saved path is
				// parsed and kept.
				pl = buildDSSPathname(sim, mAlt, pdv);
				pdc.fullName = pl.getPathname();
			}
			else {
				pl = new DSSPathname(pdc.fullName);
			}

			if (pdc.xparameter == null || pdc.xparameter.equals("")) {
				pdc.xparameter = "Realization";
			}

			if (pdc.yparameter == null || pdc.yparameter.equals("")) {
				pdc.yparameter = pdv.getName();
			}
			if (pdc.yunits == null || pdc.yunits.equals("")) {
				pdc.yunits = pdv.getUnits();
			}
			if (pdc.ytype == null || pdc.ytype.equals("")) {
				if (pdv.isParameterDefined()) {
					pdc.ytype = pdv.getParameterAsString();
				}
			}
			if (pdc.labels == null || pdc.labels.length == 0) {
				pdc.labels = new String[1];
				pdc.labels[0] = pdv.getName();
			}
			// labelsUsed is forced on even when labels came from the saved data.
			pdc.labelsUsed = true;
			if (pdc.numberCurves == 0) {
				pdc.numberCurves = 1;
			}
			
			// Reads the stored record for this container, or falls back to a one-ordinate empty
			// record.
			pdv.loadPDC(end);
		
		}
	}
	
	/**
	 * Set up a paired data container for writing results.
	 * @param sim WatSimulation
	 * @param end Last realization number
	 * @param pathname Path name
	 * @param varName Name of the value (will be y param)
	 * @param units Units for the value.
	 * @param paramId Parameter id, or -1 if not defined
	 * @return The container read from the file, or a new empty one
	 */
	protected PairedDataContainer loadOrCreatePairedDataContainer(WatSimulation sim, int end,
			DSSPathname pathname, String varName, String units, int paramId) {
		PairedDataContainer md = null;
		String fn = sim.getSimulationDssFile();
		RmaFile dssFile = FileManagerImpl.getFileManager().getFile(fn);
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(fn);
		dssId.setDSSPath(pathname.getPathname());
		
		// No file, or a record with no ordinates, both lead to an empty container sized for end+1
		// realizations.
		boolean fileExists = dssFile.exists();
		boolean recordExists = false;
		if (fileExists) {
			md = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
			recordExists = md != null && md.numberOrdinates > 0;
			if (recordExists) {
				// If we already have some new data, add it on
				readPairedVarsFromFile(end,md);
			}
			else {
				md = createEmptyPairedVars(end,fn,pathname,varName, units, paramId);
			}	
		}
		else {
			md = createEmptyPairedVars(end, fn, pathname, varName, units, paramId);
		}
		return md;
	}

	/**
	 * Build up the DSS Pathname.
	 * @param sim WatSimulation
	 * @param mAlt Parent model alternative 
	 * @param pVar PairedDataVariable
	 * @return The pathname
	 */
	protected DSSPathname buildDSSPathname(WatSimulation sim, ModelAlternative mAlt, PairedDataVariable pVar) {
		DSSPathname pathname = new DSSPathname();
		pathname.setAPart(sim.getName());
		pathname.setBPart(mAlt.getProgram() + "-" + mAlt.getName());
		pathname.setCPart("Realization-" + pVar.getParameterAsString());
		// The D part is the tracker type; in this class getType returns an empty string.
		pathname.setDPart(getType());
		pathname.setEPart(pVar.getName());
		pathname.setFPart(sim.getFPart());
		
		return pathname;
	}

	protected PairedDataContainer createEmptyPairedVars(int end, String fn, DSSPathname d, 
			String name, String units, int paramId) {
		// Side effect: later writes of non-scalar variables go to this file.
		_dssFileName = fn;
		PairedDataContainer pd = new PairedDataContainer();
		pd.fileName = fn;
		pd.fullName = d.getPathname();
		pd.version = d.fPart();
		pd.xparameter = "Realization";
		pd.xunits = "";
		pd.yparameter = name;
		pd.yunits = units;
		if(paramId != -1) {
			pd.ytype = Parameter.getParamString(paramId);
		}
		pd.numberCurves = 1;
		pd.labels = new String[1];
		pd.labels[0] = name;
		pd.labelsUsed = true;
		// Number of realizations is one greater than end.
		pd.xOrdinates = new double[end+1];
		pd.yOrdinates = new double[1][]; 
		pd.yOrdinates[0] = new double [end+1];
		for(int i = 0; i < pd.xOrdinates.length; i++) {
			pd.xOrdinates[i] = i+1; //Goofy, but this is realization: 1, 2, 3, 4 ...
		}
		// This fill overwrites the realization numbers set just above, so every x starts as the
		// fill value.
		Arrays.fill(pd.xOrdinates, -3.4028234663852886E38);
		Arrays.fill(pd.yOrdinates[0], -3.4028234663852886E38);
		
		return pd;
	}
	
	protected void readPairedVarsFromFile(int end, PairedDataContainer pd){	
		double[] newX = new double[end+1];
		double[] newY = new double[end+1];
		// Copies no more than the new length, so a record longer than end+1 is cut and a shorter
		// one is padded with zeros.
		int numNewValuesToWrite = Math.min(pd.numberOrdinates, end+1);
		System.arraycopy(pd.xOrdinates, 0, newX, 0, numNewValuesToWrite);
		System.arraycopy(pd.yOrdinates[0], 0, newY, 0, numNewValuesToWrite);
		pd.xOrdinates = newX;
		// X values are always renumbered 1..end+1, whatever was stored.
		for(int i = 0; i < pd.xOrdinates.length; i++) {
			pd.xOrdinates[i] = i+1; //Goofy, but this is realization: 1, 2, 3, 4 ...
		}
		pd.yOrdinates[0] = newY;
		// After this every container holds exactly end+1 ordinates.
		pd.numberOrdinates = end+1;		
	}
	
	public boolean loadRealizations(WatSimulation sim, int end)  {
		if (_varListList == null) return false;
		List<ModelAlternative> mAltList = sim.getAllModelAlternativeList(); 
		// Variable list i is paired with model alternative i (an FRA simulation's hydrologic
		// alternative first), so there must be at least as many alternatives as lists.
		if (mAltList == null || mAltList.size() < _varListList.size()) return false;
		
		// For each list of variables that has been selected
		boolean shouldContinue = true;
		// Stops at the first list whose model alternative is null.
		for (int i = 0; i < _varListList.size() && shouldContinue; i++) {
			shouldContinue = loadTrackableVariableList(sim, end, mAltList, i);
		}
		return shouldContinue;
	}
	
	/**
	 * Load each variable in the _varListList with the specified index
	 * @param sim WatSimulation
	 * @param end Last realization number
	 * @param mAltList List of all ModelAlternatives
	 * @param varIdx Index of the list of variable from the _varListList to be reloaded
	 * @return True if it should continue loading data (will return false if there was some problem) 
	 */
	protected boolean loadTrackableVariableList(WatSimulation sim, int end, List<ModelAlternative> mAltList, int varIdx) {
		ModelAlternative mAlt = mAltList.get(varIdx);
		if (mAlt == null) return false;
		
		List<V> trackableVars = _varListList.get(varIdx);
		// For each trackable variable requested
		if (trackableVars != null)
			for (int j = 0; j < trackableVars.size(); j++) {
				loadVariable(sim, end, mAlt, trackableVars, j);
			}
		return true;
	}

	
	
	/**
	 * Used as the D part of built pathnames.
	 */
	public String getType() {
		return "";
	}
	
	public void releasePDCArrays() {
		List<List<V>> varListList = this.getVarListList();
		if(varListList != null && !varListList.isEmpty()) {
			for(List<V> varList : varListList) {
				if(varList != null && !varList.isEmpty()) {
					for(V pdVar : varList) {
						if(pdVar != null) {
							((PairedDataVariable)pdVar).releasePDCArrays();
						}
					}
				}	
			}
		}
		
	}	
	
}
