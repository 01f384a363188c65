package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Keeps one list of variables per model index. The model number passed to track and clear selects
 * the list.
 */
public class VariableTrackerImpl<V extends TrackableVariable<?>> implements Cloneable, VariableTracker {
	/**
	 * Trackable variables, one list per model index.
	 */
	protected List<List<V>> _varListList;

	public VariableTrackerImpl() {
		_varListList = new ArrayList<List<V>>();
	}
	
    /**
     * Clones the object.
     * @returns Object
     */
    @Override
    public Object clone(){
    	try {
    		// A plain clone would share the lists with this tracker, so they are replaced with
    		// deep copies before returning.
    		VariableTrackerImpl<V> clonedTracker = (VariableTrackerImpl<V>)super.clone();
        	clonedTracker._varListList = getVarListListDeepClone();
        	return clonedTracker;
    	} catch (CloneNotSupportedException e) {
    		System.out.println("clone:clone exception " + e);
    	}
    	return null;
    }
	
	public void clear(){
		if (_varListList == null) {
			_varListList = new ArrayList<List<V>>();
		} else {
			_varListList.clear();
		}
	}
	
	public int getNumVars() {
		int num = 0;
		// Null inner lists count as zero variables.
		for (int i = 0; i < _varListList.size(); ++i) {
			if (_varListList.get(i) != null) {
				num += _varListList.get(i).size();
			}
		}
		return num;
	}

	/**
	 * Replaces all the Trackable Variable lists.
	 */
	public void setVarListList(List<List<V>> svLists){
		_varListList = svLists;
	}

	/**
	 * Returns all the Trackable Variables (not a copy).
	 */
	public List<List<V>> getVarListList(){
		return _varListList;
	}

	/**
	 * Returns the all Trackable Variables as a deep copy.
	 * @return a List< List<V> > of all the trackable variables.
	 * @throws CloneNotSupportedException 
	 */
	public List<List<V>> getVarListListDeepClone() throws CloneNotSupportedException {
		List<List<V>> origList = getVarListList();
		List<List<V>> clonedListList = varListListDeepClone(origList);
		return clonedListList;
	}

	/**
	 * @param origList original data.
	 * @return a deep clone of original data.
	 */
	protected List<List<V>> varListListDeepClone(List<List<V>> origList) {
		// Each inner list is rebuilt at the same position. A null inner list becomes an empty one,
		// and each variable is duplicated through copy().
		List<List<V>> clonedListList = new ArrayList<List<V>>();
		if( origList != null ) {
			for (int i = 0; i < origList.size(); i++) {
				List<V> varList = origList.get(i);
				List<V> clonedList = new ArrayList<V>();
				if (varList != null) {
					for (int j = 0; j < varList.size(); j++) {
						V curEntry = varList.get(j);
						V entryClone = null;
						entryClone = (V) curEntry.copy();
						clonedList.add(j, entryClone);
					}
				}
				clonedListList.add(i, clonedList);
			}
		}
		return clonedListList;
	}


	/**
	 * save component data to xml document.
	 * @param idx int the list index
	 * @param tvElems Element the parent element
	 */
	public boolean saveVarListData(int idx, Element tvElems) {
		// Returns false, writing nothing, when idx has no list or the list is empty.
		if( _varListList == null || _varListList.isEmpty() || _varListList.size() <= idx ) {
			return false;
		}

		List<V> tvList = _varListList.get(idx);
		if( tvList == null || tvList.isEmpty() ) {
			return false;
		}

		for (int j = 0; j < tvList.size(); ++j) {
			V trackableVar = tvList.get(j);
			saveVarData(tvElems, trackableVar, j);			
		}
		
		return true;
	}

	/**
	 * save TrackableVariable to Element container.
	 * @param tvElems Element
	 * @param trackableVar TrackableVariable
	 * @param j int
	 */
	protected void saveVarData(Element tvElems, TrackableVariable trackableVar, int j) {
		// The name is getElementName() plus the position, so name X at position 2 gives X2. A
		// variable whose saveData returns false is left out, which leaves a gap in the numbering.
		Element tvElement = new Element(trackableVar.getElementName() + j);
		tvElement.setAttribute("Class",  trackableVar.getClass().getName());
		
		if (trackableVar.saveData(tvElement)) {
			tvElems.addContent(tvElement);
		}
	}

	/**
	 * Loads component data from xml document.
	 * @param idx int
	 * @param tvElems Element
	 * @return boolean success or failure.
	 */
	public boolean loadVarListData(int idx, Element tvElems) {
		// Any list already at idx is replaced; otherwise the new list is inserted. idx must lie
		// between 0 and the current size, or List.add throws IndexOutOfBoundsException. Always
		// returns true.
		List<V> tvList = loadVarList(idx, tvElems);

		// set
		if( _varListList.size() > idx && idx >=0 ) {
			_varListList.remove(idx);
		}
		_varListList.add(idx, tvList);
		return true;
	}

	/**
	 * 
	 * @param idx
	 * @param tvElems
	 * @return List<V>
	 */
	protected List<V> loadVarList(int idx, Element tvElems) {
		List<V> tvList = new ArrayList<V>();
		if( tvElems != null ) {
			// Every child is read whatever its name, so gaps left when saving do not matter. A
			// child whose class cannot be loaded or instantiated is logged and skipped.
			List<Element> cvElemList = tvElems.getChildren();
			if( cvElemList != null ) {
				Element tvElem = null;
				for (int j = 0; j < cvElemList.size(); ++j) {
					tvElem = cvElemList.get(j); 
					try {
						loadVarData(tvElem, tvList);
					} catch (IllegalAccessException ex) {
						System.out.println("loadVarListData: idx:" + idx + " TrackableVariable::" + tvElems.getText()
								+ " not created." + ex.getLocalizedMessage());
					} catch (InstantiationException e) {
						System.out.println("loadVarListData:Caught InstantiationException.\n" + e.getLocalizedMessage());
					} catch (ClassNotFoundException e) {
						System.out.println("loadVarListData:Caught ClassNotFoundException.\n" + e.getLocalizedMessage());
					}
				}				
			}
		}
		return tvList;
	}

	/**
	 * @throws ClassNotFoundException 
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 */
	public boolean loadVarData(Element tvElem, List<V> tvList) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		String className = tvElem.getAttributeValue("Class");
        // The class named by the Class attribute needs an accessible no-argument constructor. The
        // variable is added only when its loadData returns true.
        Object object = Class.forName(className).newInstance();
        @SuppressWarnings("unchecked")
		V trackableVar = (V )object;
        
		boolean loadedWithoutError = trackableVar.loadData(tvElem);
		if (loadedWithoutError) {
			tvList.add(trackableVar);
		}
		return loadedWithoutError;
	}



	@Override
	public void track(int realization, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt) {
		List<V> varList = getVariablesToTrack(modelNum, poi, mAlt);
		if (varList != null && !varList.isEmpty()) {
			for (int j = 0; j < varList.size(); j++) {
				V v = varList.get(j);
				trackVariable(realization, modelNum, j, v);
			}
		}
	}
	
	protected List<V> getVariablesToTrack(int modelNum, ProgramOrderItem poi, ModelAlternative mAlt) {
		List<V> varList = null;
		// An index past the last list yields null, and track and clear then do nothing. poi and
		// mAlt are unused here but passed for subclasses.
		if (_varListList != null && _varListList.size() > modelNum) {
			varList = _varListList.get(modelNum);
		}
		return varList;
	}

	/**
	 * Clear any trackable variables we have.
	 * Get the variables to clear by calling {@link #getVariablesToTrack(int, ProgramOrderItem, ModelAlternative)}.
	 * @see VariableTracker#clear(int, int, ProgramOrderItem, ModelAlternative)
	 */
	@Override
	public void clear(int realization, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt) {
		List<V> varList = getVariablesToTrack(modelNum, poi, mAlt);
		if (varList != null && !varList.isEmpty()) {
			for (int j = 0; j < varList.size(); j++) {
				V v = varList.get(j);
				clearVariable(realization, modelNum, j, v);
			}
		}
	}

	/**
	 * Given a particular trackable variable, store its values associated with the given model, realization, and poi.
	 * @param realization the current realization.
	 * @param modelNum the model number.
	 * @param j the variable number
	 * @param v the variable.
	 */
	protected void trackVariable(int realization, int modelNum, int j, V v) {
		// subclass will override
	}

	/**
	 * Does nothing here; subclasses drop what they stored.
	 */
	protected void clearVariable(int realization, int modelNum, int j, V v) {
		// subclass will override
	}
	
	@Override
	public boolean saveRealizations() {
		// Always true here, so every realization is kept unless a subclass decides otherwise.
		return true;
	}
}
