/*
 * Keeps, for each model and each tracked variable, a seven-curve paired data record of convergence
 * statistics over realizations, plus a flag saying whether that variable has passed its
 * convergence test. loadRealizations empties the flags, and the base load then calls
 * loadTrackableVariableList for each model index. That method labels each variable's container
 * with seven curves and seeds a false flag for it. On each realization, track asks the
 * ConvergencePlugin registered under the program order item's name to compute the values, empties
 * that model's flags, and hands off to the base track. The trackVariable override then refills the
 * flags, and hasConverged reads them.
 */
package hec2.wat.model.tracking;

import hec.heclib.dss.DSSPathname;
import hec.io.PairedDataContainer;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConvergenceTracker extends PairedDataTracker<ConvergenceVariable> implements Serializable{

	private static final long serialVersionUID = 1099241265960907480L;
	
	/**
	 * Outer index is the model index (i, modelNum, idx), inner index is the variable's position j
	 * in that model's variable list.
	 */
	private List<List<Boolean>> _varConverged = new ArrayList<List<Boolean>>();  // flag to test for convergence
	/**
	 * Suffixes label curves 1 to 6 after the bare name on curve 0, in the same row order that
	 * ConvergenceVariable.checkConvergence writes: average, standard deviation, absolute bound,
	 * relative bound, lower bound, upper bound.
	 */
	private static final String AVG_LABEL = "-Avg";
	private static final String STDV_LABEL = "-StDv";
	private static final String ABS_LABEL = "-Bound Abs Error";
	private static final String REL_LABEL = "-Bound Rel Error";
	private static final String LOW_LABEL = "-Lower Conf Bound";
	private static final String UPP_LABEL = "-Upper Conf Bound";

    public ConvergenceTracker(){
        super();
    }

	@Override
	public void clear() {
		super.clear();
		// A null list is rebuilt rather than cleared, so later add and get calls always find a
		// list.
		if (_varConverged == null) {
			_varConverged = new ArrayList<List<Boolean>>();
		}
		else {
		    _varConverged.clear();
		}
	}
	
	/**
	 * Copies each inner list into a new ArrayList, and a null inner list becomes an empty one, so
	 * the clone's flags change independently of this tracker's.
	 */
	private List<List<Boolean>> getVarConvergedDeepClone() {
		List<List<Boolean>> clonedListList = new ArrayList<List<Boolean>>();
		for (int i = 0; i < _varConverged.size(); i++) {
			List<Boolean> cList = _varConverged.get(i);
			List<Boolean> clonedList = new ArrayList<Boolean>();
			if ( cList != null) {
				for (int j = 0; j < cList.size(); j++) {
					clonedList.add(j, cList.get(j));
				}
			}
			clonedListList.add(i, clonedList);
		}
		return clonedListList;		
	}
	
	@Override
	public Object clone(){
		ConvergenceTracker clonedCT = (ConvergenceTracker) super.clone();
		clonedCT._varConverged = getVarConvergedDeepClone();
		return clonedCT;
	}

    @Override
    public boolean loadRealizations(WatSimulation sim, int end) {
        // Emptied first because loadTrackableVariableList inserts with add(i, ...), which throws
        // unless i is at most the current size, so indices must arrive in order starting from 0.
        _varConverged.clear();
        return super.loadRealizations(sim, end);
    }

    @Override
    protected boolean loadTrackableVariableList(WatSimulation sim, int end,	List<ModelAlternative> mAltList, int i) {
        List<Boolean> convergedFlags = new ArrayList<Boolean>();
        ModelAlternative mAlt = mAltList.get(i);
        // A missing alternative gets no flag list at this index.
        if (mAlt == null) {
			return false;
		}
        List<ConvergenceVariable> convergenceVars = _varListList.get(i);
        for (int j = 0; j < convergenceVars.size(); j++) {
			loadVariable(sim, end, mAlt, convergenceVars, convergedFlags, j);
		}
        _varConverged.add(i, convergedFlags);
        return true;
    }

	/**
	 * Forces seven labels and seven curves on the container before the base reads ordinates into
	 * it, then starts the variable unconverged.
	 */
	private void loadVariable(WatSimulation sim, int end, ModelAlternative mAlt, List<ConvergenceVariable> cvList, List<Boolean> convergedFlags, int j) {
		PairedDataVariable pairedVar = cvList.get(j);
        // make sure the pdc has labels for all seven curves
        PairedDataContainer pdc = pairedVar.getPairedDataContainer();
        if (pdc == null) {
			pdc = new PairedDataContainer();
		}
        if (pdc.labels == null || pdc.labels.length < 7) {
        	pdc.labels = new String[] {pairedVar.getName(), pairedVar.getName() + AVG_LABEL, pairedVar.getName() + STDV_LABEL, pairedVar.getName() + ABS_LABEL, pairedVar.getName() + REL_LABEL,
        	        					pairedVar.getName() + LOW_LABEL, pairedVar.getName() + UPP_LABEL};
        }
        pdc.labelsUsed = true;
        // make sure we have curve y values for all seven curves
        if (pdc.numberCurves < 7) {
			pdc.numberCurves = 7;
		}
        
        // read the paired data ordinates into the paired object
        super.loadVariable(sim, end, mAlt, cvList, j);
        convergedFlags.add(j, Boolean.FALSE);
	}

	@Override
	protected PairedDataContainer createEmptyPairedVars(int end, String fileName, DSSPathname pathname, String name, String units,
													int paramId) {
		PairedDataContainer pdc = super.createEmptyPairedVars(end, fileName, pathname, name, units, paramId);
		// Seven rows hold the raw value and six statistics, and end + 1 columns give realizations
		// 0 to end a slot each; for example, end = 9 gives 10 columns.
		pdc.numberCurves = 7;
		pdc.labels = new String[] {name, name + AVG_LABEL, name + STDV_LABEL, name + ABS_LABEL, name + REL_LABEL, name + LOW_LABEL, name + UPP_LABEL};
		pdc.labelsUsed = true;
		// create arrays for y values
		pdc.yOrdinates = new double[7][end + 1];
		// Load all y values with -infinity and let track() fill in values only for realizations that have run
		Arrays.fill(pdc.yOrdinates[0], Double.NEGATIVE_INFINITY);
		Arrays.fill(pdc.yOrdinates[1], Double.NEGATIVE_INFINITY);
		Arrays.fill(pdc.yOrdinates[2], Double.NEGATIVE_INFINITY);
		Arrays.fill(pdc.yOrdinates[3], Double.NEGATIVE_INFINITY);
		Arrays.fill(pdc.yOrdinates[4], Double.NEGATIVE_INFINITY);
		Arrays.fill(pdc.yOrdinates[5], Double.NEGATIVE_INFINITY);
		Arrays.fill(pdc.yOrdinates[6], Double.NEGATIVE_INFINITY);
		return pdc;
	}

	/**
	 * Resizes a record read from file to exactly end + 1 ordinates. It copies min(numberOrdinates,
	 * end + 1) values, so longer records are cut and shorter ones are padded with zeros by the new
	 * arrays. For example, with 5 stored ordinates and end = 9, 5 values are copied and x is
	 * renumbered 1 to 10.
	 */
	@Override
	protected void readPairedVarsFromFile(int end, PairedDataContainer pdc) {
		//TODO: this currently only handles seven y-values. More versions will need to be added as the number of statistics increases.
		double[] xValues = new double[end + 1];
		double[][] yValues = new double[7][end + 1];
		int length = Math.min(pdc.numberOrdinates, end + 1);
		System.arraycopy(pdc.xOrdinates, 0, xValues, 0, length);
		// Only numberCurves rows are copied; any remaining rows of the seven stay zero.
		for (int col = 0; col < pdc.numberCurves; col++) {
			System.arraycopy(pdc.yOrdinates[col], 0, yValues[col], 0, length);
		}
		pdc.xOrdinates = xValues;
		// The x values need to be numbered according to current conventions
		for (int i = 0; i < pdc.xOrdinates.length; i++) {
			pdc.xOrdinates[i] = i + 1;
		}
		pdc.yOrdinates = yValues;
		pdc.numberOrdinates = end + 1;
	}

	@Override
	public void track(int realizationNum, int modelNum, ProgramOrderItem poi,	
	                                   ModelAlternative mAlt) {
	    // get throws IndexOutOfBoundsException if no flag list was loaded for modelNum.
	    List<ConvergenceVariable> varList = this.getVariablesToTrack(modelNum, poi, mAlt);
	    List<Boolean> vCons = _varConverged.get(modelNum);

		if ( (mAlt == null) || (varList == null) || (vCons == null) ) {
		    return;
		}
		
		// Without a ConvergencePlugin under this item's name, the realization is not tracked and
		// the flags keep their old values.
		ConvergencePlugin cp = getPlugin(poi);
		if (cp == null) {
			return;
		}
		
		// first compute the values of all the convergence variables.
		cp.computeConvVariables(varList, mAlt);
		
		// Reset the converged flags before the update. (Some flags may already be true)
		vCons.clear();
		
		// This method loops through all the variables and calls trackVariable() to update its pdc values
		super.track(realizationNum, modelNum, poi, mAlt);
	}

	/**
	 * Returns null when poi is null or the plugin found is not a ConvergencePlugin.
	 */
	private ConvergencePlugin getPlugin(ProgramOrderItem poi) {
		ConvergencePlugin plugin = null;
		if (poi != null) {
	    	SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
	    	if (swp instanceof ConvergencePlugin) {
	    		plugin = (ConvergencePlugin) swp;
	    	}
		}
		return plugin;
	}
	

	@Override
	protected void trackVariable(int realization, int idx, int j, ConvergenceVariable cv) {
		// The base update runs first. checkConvergence then averages row 0 over realizations 0 to
		// realization, writes the six statistic rows for this realization, and returns the test
		// result.
		super.trackVariable(realization, idx, j, cv);
		boolean converged = cv.checkConvergence(realization);
		List<Boolean> vCons = _varConverged.get(idx);
		// add(j, ...) goes into the list that track just emptied, so variables must be visited
		// with j ascending from 0.
		vCons.add(j, converged);
	}

	/**
	 * Null or empty inner lists count as converged, and so does having no models at all. For
	 * example, [[true, true], [true, false]] gives false.
	 */
	public boolean hasConverged(){
        if (_varConverged == null) {
            return false;
        }
        
        for (int i = 0; i < _varConverged.size(); i++) {
        	List<Boolean> vCons = _varConverged.get(i);
            if (vCons != null) {
            	for (int j = 0; j < vCons.size(); j++) {
            		if (!vCons.get(j)) {
            			return false;
            		}
            	}
            }
		}
        return true;
	}
	
    @Override
	public String getType() {
		return "Convergence";
	}


}
