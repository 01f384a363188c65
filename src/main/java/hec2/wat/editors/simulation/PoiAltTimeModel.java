package hec2.wat.editors.simulation;

import hec.heclib.util.HecTime;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.plugin.timewindow.TimeWindowSourcePlugin;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;

import rma.swing.table.RmaTableModel;

public class PoiAltTimeModel extends RmaTableModel {

	private static final String N_A = "N/A";
	
	private static final String EDIT = "Edit...";

	
	
	//indexes of some of the important columns in the table
	public static final int PROGRAM_COL = 0;
	public static final int ALT_COL = 1;
	public static final int TIMEWIN_COL = 2;
	public static final int TIMEMOD_COL = 3;
	public static final int LASTCOMPUTE_COL = 4;
	public static final int NEEDS_TO_COMPUTE_COL = 5;
	
	public static final String DEFAULT_TIME_WINDOW = "Simulation Window";

	private Map<ProgramOrderItem, List<ModelAlternative>>altCache = new HashMap<ProgramOrderItem, List<ModelAlternative>>();

	private static Map<ProgramOrderItem, Boolean > isPoiTimeWindowSource = new HashMap<>();

	private static Map<ModelAlternative, Boolean > isAltTimeWindowSource = new HashMap<>();

	private ModelAlternative _hsSamplingAlt = null; 
	
	//the columns we need
	static final String[] headers = {
		WatI18n.getI18n("SimContainerEditor.ModelTable.Column.Program").getText(),
		WatI18n.getI18n("SimContainerEditor.ModelTable.Column.Alternative").getText(),
		WatI18n.getI18n("SimContainerEditor.ModelTable.Column.TimeWindow").getText(),
		WatI18n.getI18n("SimContainerEditor.ModelTable.Column.TimeWindowMod").getText(),
		WatI18n.getI18n("SimContainerEditor.ModelTable.Column.LastCompute").getText(),
		WatI18n.getI18n("SimContainerEditor.ModelTable.Column.NeedsToCompute").getText()
	};
	
	//which columns are editable
	private boolean[] enabled = {
			false/*program order item*/,
			true/*model alternative*/,
			true/*time window*/,
			true/*time window modifier*/,
			false/*last compute*/
	};
	
	/**
	 * Can the hs alt be turned off
	 */
	private boolean _canModHsAlt = true;
	
	private WatSimulation _simulation = null;
	
	
	public PoiAltTimeModel() {
		super(headers);
	}
	
    /**
     * @param numRows
     * @param editable
     * @param filename
     */
    public PoiAltTimeModel(
            int numRows,
            boolean[] editable,
            String filename)
    {
        super(headers, numRows, editable, filename);
    }
    
    /**
     * Explicit way to get values from each column, limits the scope of changes.
     */
    @Override
    public Object getValueAt(int row, int col) {

    	Object retval = null;
		// Rows past the end return null instead of reaching the backing vectors.
		if(row >= this.getRowCount()){
			return retval;
		}
		switch (col) {
		case PoiAltTimeModel.PROGRAM_COL:
			retval = this.getPoi(row);
			break;
		case PoiAltTimeModel.ALT_COL:
			retval = this.getModelAlternative(row);
			break;
		case PoiAltTimeModel.TIMEWIN_COL:
			retval = this.getTimeWindowAlternative(row);
			break;
		case PoiAltTimeModel.TIMEMOD_COL:
			retval = this.getTimeWindowMod(row);
			break;
		case PoiAltTimeModel.LASTCOMPUTE_COL:
			retval = this.getLastCompute(row);
			break;
		case PoiAltTimeModel.NEEDS_TO_COMPUTE_COL:
			retval = getNeedsToCompute(row);
			break;

		default:
			break;
		}
		return retval;
    }
    
    private Object getNeedsToCompute(int row) {
		// The stored cell is only a fallback. With a simulation loaded and an alternative
		// selected, the value is always asked fresh from the simulation.
		Object needsToCompute = super.getValueAt(row, PoiAltTimeModel.NEEDS_TO_COMPUTE_COL);
		
		if(_simulation != null){
			Object modelAlt = getValueAt(row, PoiAltTimeModel.ALT_COL);
			if(modelAlt instanceof ModelAlternative){
				ModelAlternative malt = (ModelAlternative)modelAlt;
				needsToCompute = _simulation.needToCompute(malt);
			}      
		}
		
	    return needsToCompute;
	}

	@SuppressWarnings("deprecation")
	private Object getLastCompute(int row) {
		Object lastCompute = super.getValueAt(row, PoiAltTimeModel.LASTCOMPUTE_COL);
		
		if(_simulation != null){
			Object modelAlt = getValueAt(row, PoiAltTimeModel.ALT_COL);
			if(modelAlt instanceof ModelAlternative){
				ModelAlternative malt = (ModelAlternative)modelAlt;
				HecTime time = _simulation.getLastComputeTime(malt);
				// A time in year 1900 or an undefined time is shown as blank instead of a date, as
				// is a missing time.
				if(time != null && time.year() != 1900 && time.isDefined()){
					lastCompute = time.dateAndTime(104);
				}else{
					lastCompute = "";
				}
			}      
		}
		
	    return lastCompute;
	}
    
    
	/**
	 * All the logic for the Time Window Mod Object
	 * Returns the proper display object for the time col
	 * @param row
	 * @return
	 */
	protected Object getTimeWindowMod(int row) {
		TimeWindowModifier mod;
		Object retval;
		// Rows without a selection, or whose source is a locked history sampling alternative with
		// no modifier yet, show "N/A". Editable rows without a modifier show "Edit..." as the
		// prompt.
		if(hasSelectedAlternative(row) && isTimeModEditable(row) ){
			mod = null;
			Object object = getValueAtRowCol(row, PoiAltTimeModel.TIMEMOD_COL);
			if(object != null){
				if(object instanceof TimeWindowModifier){
					mod = (TimeWindowModifier)object;
				} else if(object instanceof String){
					String stringVal = (String) object;
					if(!EDIT.equals(stringVal)){
						Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINE, "object was a String but not Edit:"+object);
					}
				} else {
					Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINE, "object wasn't TimeWindowModifier or String:"+object);
				}
			}
			if(mod == null){
				retval = EDIT;
			} else {
				retval = mod;
			}
		} else {
			retval = N_A;
		}
		return retval;
	}
	

	/**
	 * if there is a history sampling alternative, it is referenced here so you can stick it in the table, 
	 * even if it is not part of the table.
	 * @param hsAlt
	 */
	public void setHsAlt(ModelAlternative hsAlt){
		_hsSamplingAlt = hsAlt;
    	// Only the time window column is signalled, since the history sampling alternative affects
    	// which source choices and modifiers are allowed.
    	this.fireTableChanged(new TableModelEvent(this, 0,getRowCount(),TIMEWIN_COL));
	}
	
	/**
	 * returns the time window source alternative of the row, 
	 * or the default time window string if none is set
	 * @param row
	 * @return
	 */
	public Object getTimeWindowAlternative(int row) {
		Object retval;
		retval = _hsSamplingAlt;
		//if there is no user set alternative, then use the default window
		Object object = getValueAtRowCol(row, PoiAltTimeModel.TIMEWIN_COL);
		if(object instanceof ModelAlternative ){
			retval = object;
		} else{
			retval = DEFAULT_TIME_WINDOW;
		}
		return retval;
	}
	
	public ProgramOrderItem getTimeWindowPoi(int row) {
		ProgramOrderItem retval = null;
		ModelAlternative timeWindowAlternative = null;
		Object object = getTimeWindowAlternative(row);
		if(object instanceof ModelAlternative){
			timeWindowAlternative = (ModelAlternative)object;
		} 
		if(timeWindowAlternative != null){
			//walk the rows before row to find the poi offering that alternative.
			for (int i = 0; i < row; i++) {
				ProgramOrderItem poi = getPoi(i);
				if(poi != null){
					List<ModelAlternative> modelAlternatives = getModelAlternatives(poi);
					// getModelAlternatives returns a copy, so contains here cannot disturb the
					// cache.
					if(modelAlternatives.contains(timeWindowAlternative)){
						return poi;
					}
				}
			}
		}
		return retval;
	}
	
	
	/**
	 * Returns the object for that column if the row has that many cols
	 * @param row
	 * @param col
	 * @return
	 */
	protected Object getValueAtRowCol(int row, int col) {
		Object object = null;
		Vector vector = getRow(row);
		if(vector != null && vector.size() > col){
			object = vector.get(col);
		}
		return object;
	}

	
	/**
	 * Returns the poi in the row, if it is there
	 * @param row
	 * @return
	 */
	public ProgramOrderItem getPoi(int row) {
		ProgramOrderItem retval = null;
		Object object = getValueAtRowCol(row, PROGRAM_COL);
		if(object instanceof ProgramOrderItem){
			retval = (ProgramOrderItem)object;
		}
		return retval;
	}
	
	/**
	 * Controlls which columns are editable
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		boolean retval = false;
		switch (col) {
		case PROGRAM_COL:
			retval = false;
			break;
		case ALT_COL:
			retval = hasAlternative(row);
			break;
		case TIMEWIN_COL:
			retval = hasTimeWindowSourceChoices(row) && hasSelectedAlternative(row);
			break;
		case TIMEMOD_COL:
			retval = isTimeModEditable(row);
			break;
		case LASTCOMPUTE_COL:
			retval = false;
			break;
		case NEEDS_TO_COMPUTE_COL:
			retval = false;
			break;
		default:
			retval = false;
			break;
		}
		return retval;
	}

	private boolean hasSelectedAlternative(int row) {
		ModelAlternative selectedAlt = getModelAlternative(row);
		return selectedAlt != null;
	}
	/**
	 * returns true when a timewindow is modifiable
	 * A window is modifiable when
	 * - the user had selected an alternative and
	 * - there is a time mod defined already
	 * 	   or
	 * - a time mod can be added (the source is not a locked history sampling alternative)
	 * @param row
	 * @return
	 */
	protected boolean isTimeModEditable(int row) {
		boolean retval = false;
		if( hasSelectedAlternative(row) ){
			if( hasTimeMod(row)){
				retval = true;
			} else {
				retval = canAddTimeMod(row);
			}
		}
		return retval;
	}
	
	private boolean canAddTimeMod(int row) {
		boolean retval = true;
		if(timeWindowSourceIsHSAlt(row) ){
			retval = canModHsAlt();
		}
		return retval;
	}



	private boolean hasTimeMod(int row) {
		Object object = getValueAtRowCol(row, PoiAltTimeModel.TIMEMOD_COL);
		if(object instanceof TimeWindowModifier){ 
			return true;
		} else {
			if(object instanceof String){
				String mod = (String)object;
				if(!mod.equals(EDIT)){
					Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "was a string:"+mod);
				}
			}
		}
		
		return false;
	}


	private boolean canModHsAlt() {
		return _canModHsAlt;
	}
	
	/**
	 * This is true only when a history sampling alternative is set and the row's window source
	 * equals it.
	 */
	private boolean timeWindowSourceIsHSAlt(int row) {
		boolean isHs = false;
		//If there is a historical record, you don't want to edit it.
		if(_hsSamplingAlt != null){
			ModelAlternative timeWindowAlternative = null;
			Object object = this.getTimeWindowAlternative(row);
			if(object instanceof ModelAlternative){
				timeWindowAlternative = (ModelAlternative)object;
			} 
			isHs = _hsSamplingAlt.equals(timeWindowAlternative);
		}
		return isHs;
	}


	private static SimpleWatPlugin getPlugin(ModelAlternative modelAlternative) {
		String program = modelAlternative.getProgram();
		SimpleWatPlugin bplugin = WatPluginManager.getPlugin(program);
		return bplugin;
	}
	
	/**
	 * Results are cached per program order item in a static map shared by every table, and entries
	 * are never removed. A plugin whose alternatives change after the first lookup keeps its first
	 * answer.
	 */
	public static boolean isTimeWindowOrderItem(ProgramOrderItem poi){
		Boolean isSource = isPoiTimeWindowSource.get(poi);
		if(isSource == null){
			isSource = false;
			
			List<ModelAlternative> alts = getAltsFromPlugin(poi);
			for (ModelAlternative modelAlternative : alts) {
				if(isTimeWindowSourceAlt(modelAlternative)){
					isSource = true;
					break;
				}
			}
			isPoiTimeWindowSource.put(poi, isSource);
		}
		return isSource;
	}
	
	/**
	 * A null alternative is reported as not a source. The check rests only on whether the
	 * alternative's program plugin implements TimeWindowSourcePlugin.
	 */
	public static boolean isTimeWindowSourceAlt(ModelAlternative modelAlternative){
		Boolean isSource = isAltTimeWindowSource.get(modelAlternative);
		if(isSource == null){
			isSource = false;
			if(null != modelAlternative){
				SimpleWatPlugin plugin = getPlugin(modelAlternative);
				if((plugin instanceof TimeWindowSourcePlugin)){
					isSource = true;
				}
			}
		}
		return isSource;
	}

	/**
	 * Returns true if there are poi that can be used to set the time window
	 * @param row 
	 * @return
	 */
	protected boolean hasTimeWindowSourceChoices(int row) {
		// Rows above whose program is not a time window source plugin are filtered out. Unselected
		// rows contribute null entries, and those are not sources.
		List<ModelAlternative> list = getSelectedTimeWindowModelAltsBefore(row);
		
		//also, add in what a history sampling alternative adds
		if(_hsSamplingAlt != null && !list.contains(_hsSamplingAlt) ){
			list.add(0, _hsSamplingAlt);
		}
		
		if(list == null || list.isEmpty()){
			return false;
		} else {
			return true;
		}
		
	}
	
	

	/**
	 * Returns lists of all the selected model alternatives before a certain row
	 * that are avaialable to be used by the given row
	 * @param row
	 * @return
	 */
	public List<ModelAlternative> getSelectedTimeWindowModelAltsBefore(int row) {
		List<ModelAlternative> retval = new ArrayList<ModelAlternative>();
		List<ModelAlternative> selectedModelAltsBefore = getSelectedModelAltsBefore(row);
		for (ModelAlternative modelAlternative : selectedModelAltsBefore) {
			
			if(isTimeWindowSourceAlt(modelAlternative)){
				retval.add(modelAlternative);
			}
		}
		return retval;
	}

	
	public Vector getSelectableTimeWindowSourcesBefore(int row) {
		// The default window is always the first entry, followed by earlier source alternatives
		// with duplicates removed, in row order.
		Vector comboboxModelVector = new Vector();
		getModel();
		List<ModelAlternative> timeAltsBefore = getSelectedTimeWindowModelAltsBefore(row);
		comboboxModelVector.add(DEFAULT_TIME_WINDOW);
		for (ModelAlternative modelAlternative : timeAltsBefore) {
			if(!comboboxModelVector.contains(modelAlternative)){
				comboboxModelVector.add(modelAlternative);
			}
		}
		return comboboxModelVector;
	}
	
	/**
	 * The list has exactly one entry per earlier row, and the entry is null when that row has no
	 * selection. Callers that count entries therefore count rows.
	 */
	public List<ModelAlternative> getSelectedModelAltsBefore(int row) {
		List<ModelAlternative> retval = new ArrayList<>();
		for (int i = 0; i < row; i++) {
			ModelAlternative malt = getModelAlternative(i);
			retval.add(malt);
		}
		
		return retval;
	}
		
	
	/**
	 * returns true if there are modeAlternatives available for the poi of the given row
	 * @param row
	 * @return
	 */
	private boolean hasAlternative(int row) {
		boolean retval = false;
		ProgramOrderItem poi = this.getPoi(row);
		List<ModelAlternative> modelAlternatives = getModelAlternatives(poi);
		if(modelAlternatives != null){
			retval = !modelAlternatives.isEmpty();
		}
		return retval;
	}

	
	/**
	 * returns teh objet, if it is an object
	 * @param row
	 * @return
	 */
	public ModelAlternative getModelAlternative(int row) {
		ModelAlternative retval = null;
		Object object = getValueAtRowCol(row, PoiAltTimeModel.ALT_COL);
		if(object instanceof ModelAlternative ){
			retval = (ModelAlternative)object;
		}
		return retval;
	}
	
	
	/**
	 * Fills in the table using the program orders.
	 */
	public void load(ProgramOrder po){
		clearAll();
		if(po == null)
			return;
		List<ProgramOrderItem> poiList = po.getProgramOrderItemList();
		for (int i = 0; i < poiList.size(); i++) {
			Vector row = new Vector();
			row.add(poiList.get(i));
			this.addRow(row);
		}
	}
	
	/**
	 * Returns a list of alts that can be selected by that POI.
	 * @param poi
	 * @return
	 */
	public List<ModelAlternative> getModelAlternatives(ProgramOrderItem poi) {
		// A fresh list is returned each time, so callers may change it without touching the cache.
		// The cache is per instance and is emptied by load(WatSimulation).
		List<ModelAlternative> retval = new ArrayList<ModelAlternative>();
		if(poi != null){
			List<ModelAlternative> list = this.altCache.get(poi);
			
			if(list == null){
				//get from plugin
				List<ModelAlternative> altsFromPlugin = getAltsFromPlugin(poi);
				retval.addAll(altsFromPlugin);
				//cache for later
				altCache.put(poi, altsFromPlugin);
			} else {
				retval.addAll(list);
			}
		}
		return retval;
	}
	



	
	
	/**
	 * The plugin is looked up by the program order item's name. Plugins that are not WatPlugin
	 * offer no alternatives, and the result is an empty list rather than null.
	 */
	protected static List<ModelAlternative> getAltsFromPlugin(ProgramOrderItem poi) {

		List<ModelAlternative> retval = new ArrayList<ModelAlternative>();

		SimpleWatPlugin plugin = WatPluginManager
				.getPlugin(poi.getName());

		if (plugin instanceof WatPlugin) {
			WatPlugin watPlugin = (WatPlugin) plugin;
			List<ModelAlternative> modelAlts = watPlugin.getModelAlternatives(null);
			retval.addAll(modelAlts);
		}
		return retval;
	}

	
	public void setCanModHsAlt(boolean canModHsAlt) {
		_canModHsAlt = canModHsAlt;
	}
	
	
	/**
	 * Custom setValueAt that handles
	 * - clearing the time windows when the upstream selection changes 
	 * - clearing the last compute when the selection changes
	 * 
	 */
	@Override
	public void setValueAt(Object aValue, int row, int col) {
		// The old value is read through the overriding getValueAt, so it is the display value (for
		// example "Edit..." or "N/A" for the modifier column), not always the raw cell.
		Object oldVal = getValueAt(row, col);
		
		switch (col) {
		case PoiAltTimeModel.PROGRAM_COL:
			super.setValueAt(aValue, row, col);
			break;

		case PoiAltTimeModel.ALT_COL:
			super.setValueAt(aValue, row, col);
			// The new value is stored before selectedAltChanged runs, so the follow-up scans and
			// clears see the new selection and not the old one.
			selectedAltChanged(oldVal, aValue, row, col);
			break;
			
		case PoiAltTimeModel.TIMEWIN_COL:
			super.setValueAt(aValue, row, col);
			// Clearing a source also clears its modifier, because a modifier has no meaning once
			// the window reverts to the default. The recursive call goes through the modifier
			// branch below.
			if((oldVal != null) && (aValue == null)){
				//TimeModification is not Valid.
				setValueAt(null, row, PoiAltTimeModel.TIMEMOD_COL);
			}
			break;
			
		case PoiAltTimeModel.TIMEMOD_COL:
			//This should either be String, TimeWindowModifier or null
			if (aValue instanceof String){
				String stringVal = (String) aValue;
				if(stringVal.equals(EDIT) || stringVal.equals(N_A)){
					//these can be set normally.
					if(! stringVal.equals(oldVal) ){
						super.setValueAt(aValue, row, col);
					}
				} else { 
					//this is something else. ignore, unless this is from an edit.
					if(oldVal != null){
						String oldStrVal = oldVal.toString();
						if(stringVal.equals(oldStrVal)){
							//something is trying to set the toString of the object, ignore.
							Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "something trying to set the toString val. ignoring");
						} else if(stringVal.isEmpty()){
							//something is clearing it.
							Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "clearing");
						} else{
							Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINE, "Different than the toString value, whats up? "
									+ "old"+oldStrVal+" new:"+stringVal);
						}
					}
				}
			} else {
				super.setValueAt(aValue, row, col);
			}
			break;
			
		case PoiAltTimeModel.LASTCOMPUTE_COL:
			super.setValueAt(aValue, row, col);
			break;
			
		case PoiAltTimeModel.NEEDS_TO_COMPUTE_COL:
			super.setValueAt(aValue, row, col);
			break;

		default:
			super.setValueAt(aValue, row, col);
			break;
		}
		
	}
	

	private void selectedAltChanged(Object oldVal, Object newValue, int  row, int col ) {
	    // Fires table cell update.
		if(oldVal == null){
			if(newValue != null){
				this.fireTableCellUpdated(row, TIMEWIN_COL);
				this.fireTableCellUpdated(row, TIMEMOD_COL);
				this.fireTableCellUpdated(row, LASTCOMPUTE_COL);
				this.fireTableCellUpdated(row, NEEDS_TO_COMPUTE_COL);
			} else {
				//just a null to a null 
			}
		} else {
			if(oldVal.equals(newValue)){
				//same value selected
			} else {
				if(oldVal instanceof ModelAlternative){
					ModelAlternative oldMalt = (ModelAlternative) oldVal;
					//the alt has changed, and something might use this alt
					if(isTimeWindowSourceAlt(oldMalt)){
						//this was used by upstream stuff
						fixBrokenTimeWinRefences(oldMalt);
					}
					//old val had an alt, new val is different
					//clear the computed time
					setValueAt(null, row, LASTCOMPUTE_COL);
				    this.fireTableCellUpdated(row, LASTCOMPUTE_COL);
				    this.fireTableCellUpdated(row, NEEDS_TO_COMPUTE_COL);
				}
			}
		}
		
		// A null selection also clears the time window, which in turn clears the modifier through
		// setValueAt.
		if(newValue == null){
			// if the alternative is null, the time windows are not valid.
			 setValueAt(null, row, TIMEWIN_COL);
		}
	}

	/**
	 * look at the downstream alts, if they come after the new alt, then the're ok.
	 * @param oldMalt
	 */
	protected void fixBrokenTimeWinRefences(ModelAlternative oldMalt) {
		// Rows are collected before the first use is searched, so both scans see the table after
		// the new alternative has been stored.
		List<Integer> rowsReferencing = getRowsReferencingTimeAlt(oldMalt);
		Integer firstUse = getFirstUseOfAlt(oldMalt);
		
		for (Integer refencingRow : rowsReferencing) {
			// A referencing row keeps its source only if the alternative is still selected at a
			// row above it. If the first remaining use is at or below the referencing row, or the
			// alternative is no longer selected anywhere, that row's time window is cleared.
			if(firstUse == null  || firstUse > refencingRow ){
				setValueAt(null, refencingRow, TIMEWIN_COL);
			}
		}
		
	}


	/**
	 * Gets the row of the firs use of an alternative, if there is one
	 * @param oldMalt
	 * @return
	 */
	private Integer getFirstUseOfAlt(ModelAlternative oldMalt) {
		Integer retval = null;
		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			ModelAlternative malt = getModelAlternative(i);
			if(oldMalt.equals(malt)){
				retval= i;
				break;
			}
		}
		return retval;
	}

	/**
	 * Get a list of all the rows that use the given time model alternative as a source.
	 * @param oldMalt
	 * @return
	 */
	private List<Integer> getRowsReferencingTimeAlt(ModelAlternative oldMalt) {
		List<Integer> retval = new ArrayList<Integer>();
		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			ModelAlternative timeWindowAlternative = null;
			Object object = this.getTimeWindowAlternative(i);
			if(object instanceof ModelAlternative){ 
				timeWindowAlternative = (ModelAlternative)object;
				
			} 
			if(oldMalt.equals(timeWindowAlternative)){
				retval.add(i);
			}
		}
		return retval;
	}

	/**
	 * linkes up the table with the info currently stored in the simulation
	 * 
	 * @param simulation
	 */
	public void load(WatSimulation simulation) {
		_simulation = simulation;
		altCache.clear();
		clearAll();
		List<ModelAlternative> modelAlts = simulation.getModelAlternativeList();
		List<ProgramOrderItem> poiList = simulation.getProgramOrderItemList();
		
		TimeWindowManager timeWindowManager = simulation.getTimeWindowManager();

		if (poiList == null || poiList.isEmpty()) {
			//nothing to do.
		} else {
			// The lists are paired by index. Programs past the end of the alternative list get a
			// null selection instead of failing.
			if (poiList.size() != modelAlts.size()) {
				//the sim has POI that don't have ModelAlts.
				Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINE, "ProgramOrderItems list and ModelAlts list are different sizes.\n  POI:"+poiList+"\n  MA:"+modelAlts);
			}

			for (int i = 0; i < poiList.size(); i++) {
				Vector row = new Vector();
				ProgramOrderItem poi = poiList.get(i);
				row.add(poi);
				
				//get the Alt
				ModelAlternative malt = null;
				if(i < modelAlts.size()){
					malt = modelAlts.get(i);
					List<ModelAlternative> modelAlternatives = getModelAlternatives(poi);
					//handle the case where the selected alternative isn't valid
					if(!modelAlternatives.contains(malt)){
						malt = null;
					}
				}
				row.add(malt);
				
				//get the timewidow information, if it exists
				ModelAlternative sourceAlt = null;
				TimeWindowModifier modifier = null;
				TimeWindowInfo info = timeWindowManager.getTimeWindowInfo(poi, malt);
				if( info!= null){
					sourceAlt = info.getSourceAlt();
					modifier = info.getModifier();
				}
				row.add(sourceAlt);
				row.add(modifier);
				
				//get the last compute journal entry
				HecTime lastComputeTime = simulation.getLastComputeTime(malt);
				row.add(lastComputeTime);
				
				addRow(row);
			}

		}
		// A single data-changed event is fired after all rows are added, instead of one event per
		// row.
		fireTableDataChanged();
	}

	/**
	 * Save the time window source in the table to the sim.
	 * map it from POI-POI  to POI->POI/ModelAlt.
	 * @param sim
	 */
	public void saveTimeWindowSources(WatSimulation sim) {
		
		TimeWindowManager timeWindowManager = sim.getTimeWindowManager();
		
		int rowCnt = getRowCount();
		for (int i = 0; i < rowCnt; i++) {
			ModelAlternative malt = getModelAlternative(i);
			ProgramOrderItem poi = getPoi(i);
			
			//Prepare the time source.
			ModelAlternative timeWindowAlternative = null;
			Object object = getTimeWindowAlternative(i);
			if(object instanceof ModelAlternative){
				timeWindowAlternative = (ModelAlternative)object;
			}
			ModelAlternative sourceMalt = timeWindowAlternative;
			// A null source program and alternative means the simulation window is used.
			ProgramOrderItem sourcePoi = getTimeWindowPoi(i);

			// Rows missing a program or a selection are skipped, so any earlier time window entry
			// for them in the manager is left untouched.
			if (malt == null || poi == null) {
				// skip this row if they forgot to select one
			} else {
				timeWindowManager.setTimeSource(poi, malt, sourcePoi, sourceMalt);
			}
			
		}
	}
	
	/**
	 * Save the time window modifiers in the table to the sim
	 * @param sim
	 */
	public void saveTimeWindowMods(WatSimulation sim) {
		
		TimeWindowManager timeWindowManager = sim.getTimeWindowManager();
		
		int rowCnt = getRowCount();
		for (int i = 0; i < rowCnt; i++) {
			ModelAlternative malt = getModelAlternative(i);
			ProgramOrderItem poi = getPoi(i);
			
			//Prepare the time window modifier.
			TimeWindowModifier mod = null;
			// The display getter is used, so the rows it shows as "Edit..." or "N/A" save a null
			// modifier, which removes any modifier for that pair.
			Object object = getTimeWindowMod(i);
			if(object instanceof TimeWindowModifier){
				mod = (TimeWindowModifier)object;
			}

			if (malt == null || poi == null) {
				// skip this row if they forgot to select one
			} else {
				timeWindowManager.setModifier(poi, malt, mod);
			}
			
		}
	}
	

	/**saves the simulation objects back to the give list of model alternatives
	 * if the list is too short, things are added. if it is too long, the extra entries are removed.
	 * @param modelAltList
	 */
	public void saveModelAlternativeSelections(List<ModelAlternative> modelAltList) {

	    Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "saving to modelAltList:"+modelAltList);
		//Store into the simulation model.
		int rowCnt = this.getRowCount();
		for (int i = 0; i < rowCnt; i++) {
			ModelAlternative malt = getModelAlternative(i);
			
		    Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "saving row:{0}, val:{1}, list:{2}", new Object[]{i, malt, modelAltList});
			// Every row writes an entry, so list positions keep matching program order. An
			// unselected row gets an empty alternative tagged with its program name.
			if(malt == null){
				//no alternative selected, store an empty one for the program
			    Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "returned malt was null.");
				malt = new ModelAlternative();
				ProgramOrderItem poi = getPoi(i);
				if(poi != null){
					malt.setProgram(poi.getName());
				}
			}
		    Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "value was "+malt);
			
			// Existing entries are updated in place with set and copyDynamicLinkages instead of
			// being replaced, so holders of those objects see the new values.
			if( i < modelAltList.size()){
				ModelAlternative listAlt = modelAltList.get(i);
				listAlt.set(malt);
				listAlt.copyDynamicLinkages(malt);
			} else {
				modelAltList.add(malt);
			}
		}
		//clean up any extra alternatives from the list.
		if( rowCnt < modelAltList.size()){
			// Entries are removed from the end backwards so the indexes still to be removed stay
			// valid. Afterwards the list size equals the row count.
			for(int i=modelAltList.size()-1;i>=rowCnt;i--){
				modelAltList.remove(i);
			}
		}
	}
	
	
	/**
	 * saves the info stored in the table to the sim.
	 * @param sim simulation to save to
	 */
	public void save(WatSimulation sim) {
		
	    Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "saving to sim:"+sim);

		//setup data structures, get data from sim. (some of it might be for alts not still in the table.)
		List<ModelAlternative> modelAltList = sim.getModelAlternativeList();
		
		// The alternative list must be stored before the time window sources and modifiers,
		// because those are keyed by the selected program and alternative pairs.
		saveModelAlternativeSelections(modelAltList);
		//Store the new alternative list in the simulation.
	    Logger.getLogger(PoiAltTimeModel.class.getName()).log(Level.FINER, "saved list:"+modelAltList);
		sim.setModeAlternativeList(modelAltList);
		

		saveTimeWindowSources(sim);
		
		saveTimeWindowMods(sim);
		
	}


}
