/*
 * Base type for elements drawn on the map and shown in trees. It holds a program name, a priority,
 * a list of secondary elements ordered by priority, a model alternative, output elements, several
 * flags, a map tool and a tree icon. Drawing, hit testing, intersection and extents give empty
 * results here: nothing is drawn, nothing is hit and the extents are an empty rectangle. The edit
 * action and the tree icon are built on first request and kept in transient fields, so they are
 * rebuilt after deserialization; the coordinate reference system is also not serialized.
 */
package hec2.map;

import hec.lang.NamedType;
import hec.map.ButtonGifStrings;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.selection.GraphicElementSelectionEvent;

import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.factories.GraphicElementEditActionFactory;
import hec2.plugin.model.ModelAlternative;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * Base class for graphical model elements.
 */
public class GraphicElement extends NamedType implements Serializable {
	static final long serialVersionUID = 1059143290281885988L;
	private static final String TYPE = "";
	private String _programName;
	/**
	 * Lower values sort earlier in a parent's secondary list; new elements start at 10.
	 */
	private int _priority;
	private Vector _secondaryElementList;
	private ModelAlternative _modelAlt;
	private boolean _found;
	/**
	 * Not serialized, so it is null after deserialization until it is set again.
	 */
	transient CoordinateReferenceSystem _coordinateReferenceSystem = null;
	private transient GraphicElementAction _geEditAction;
	private List<OutputElement> _outputElements = new ArrayList<OutputElement>();
	private boolean _allowsEditing = true;
	private boolean _hasSaveFlag = false;
	private boolean _hasConvergenceFlag = false;
	private ButtonGifStrings _mapTool;
	private String _iconName = "Images/TreeLeaf.gif";
	private transient Icon _icon;
	private boolean _hasEditAction = true;
	
	public GraphicElement() {
		_programName = "";
		_priority = 10;
		_secondaryElementList = new Vector(0);
	}
	
	public GraphicElement(String programName) {
		_programName = "";
		_priority = 10;
		_secondaryElementList = new Vector(0);
		_programName = programName;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs){
		_coordinateReferenceSystem = crs;
	}
	
	public CoordinateReferenceSystem getCoordinateReferenceSystem(){
		return _coordinateReferenceSystem;
	}

	public String getElementType() {
		return "";
	}

	public void draw(Graphics g, MapPanel mapPanel, boolean selected, boolean highlight) {
		return;
	}

	public void setPriority(int priority) {
		_priority = priority;
	}
    
	public int getPriority() {
		return _priority;
	}
    
	public void setProgramName(String programName) {
		_programName = programName;
	}
    
	public String getProgramName() {
		return _programName;
	}
    
	public void setModelAlternative(ModelAlternative modelAlt) {
		_modelAlt = modelAlt;
	}
    
	public ModelAlternative getModelAlternative() {
		return _modelAlt;
	}

	public void addSecondaryElement(GraphicElement ge) {
		boolean found = false;
        
		// this code sorts graphic elements by priority
		GraphicElement temp;
		// The new element goes in before the first element with a strictly higher priority, so
		// equal priorities keep the order they were added in. For example, [5, 10, 20] plus a new
		// 10 becomes [5, 10, new 10, 20]. If no element has a higher priority, the new one is
		// appended.
		int n = _secondaryElementList.size();
		for (int i = 0; i < n; ++i) {
			temp = (GraphicElement) _secondaryElementList.get(i);
			if (temp.getPriority() > ge.getPriority()) {
				_secondaryElementList.insertElementAt(ge, i);
				found = true;
				break;
			}
		}
		
		if (!found) {
			_secondaryElementList.add(ge);
		}
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List getSecondaryElementList() {
		return _secondaryElementList;
	}

	public void clearSecondaryElementList() {
		_secondaryElementList.clear();
	}

	public void setFound(boolean found) {
		_found = found;
	}

	public boolean isFound() {
		return _found;
	}

	public boolean contains(WorldPt wpt, double tol) {
		return false;
	}

	protected void createAction() {
		_geEditAction = GraphicElementEditActionFactory.createEditAction(this);
	}
	
	public GraphicElementAction getEditAction() {
		// When hasEditAction is false, this returns null whatever editing allows.
		if(!hasEditAction()){
			return null;
		}
		
		// The action is built through the factory on the first call when editing is allowed, then
		// kept. After that it is returned even if editing is later turned off.
		if ((_geEditAction == null) && allowsEditing()) {
			createAction();
		}
		
		return _geEditAction;
	}

	public boolean hasEditAction() {
		return _hasEditAction;
	}

	public void setHasEditAction(boolean hasEditAction) {
		_hasEditAction = hasEditAction;
	}

	public List<GraphicElementAction> getAllGraphicElementEditActions() {
		List<GraphicElementAction> retval = new ArrayList<GraphicElementAction>();
		
		// The edit action is added even when it is null, so the first entry can be null.
		retval.add(getEditAction());
		retval.addAll(getInputActions());
		
		return retval;
	}
	
	public List<GraphicElementAction> getInputActions() {
		List<GraphicElementAction> retval = new ArrayList<GraphicElementAction>();
		//None are "input actions" yet.
		
		return retval;
	}
	
	public void addOutputAction(OutputElement output) {
		if (output != null) {
			// Each output is tied to this element and to the model alternative current at the time
			// it is added; a later setModelAlternative does not reach outputs added earlier.
			output.setGraphicElement(this);
			output.setModelAlternative(this.getModelAlternative());
			_outputElements.add(output);
		}
	}
	
	public List<OutputElement> getOutputActions() {
		return _outputElements;
	}
    
	public boolean allowsEditing() {
		return _allowsEditing;
	}
    
	public void setAllowsEditing(boolean allowEditing) {
		_allowsEditing = allowEditing;
	}
    
	public String toString() {
		// Trees and lists that use toString show the element's name.
		return getName();
	}

	public void setHasSaveFlag(boolean flag) {
		_hasSaveFlag = flag;
	}
    
    public boolean hasSaveFlag() {
        return _hasSaveFlag;
    }
    
	public void setHasConvergenceFlag(boolean flag) {
		_hasConvergenceFlag = flag;
	}
    
    public boolean hasConvergenceFlag() {
        return _hasConvergenceFlag;
    }
    
	public void setMapTool(ButtonGifStrings mapTool) {
		_mapTool = mapTool;
	}
    
    public ButtonGifStrings getMapTool() {
        return _mapTool;
    }

	public boolean intersects(WorldRegion wregion) {
		return false;
	}

	public WorldRect getExtents() {
		return new WorldRect();
	}
	
	public Icon getTreeIcon(){
		// The icon is loaded once from the icon filename and cached. If the filename is null, null
		// is returned and the load is tried again on each call.
		if( _icon == null ){
			String iconName = getIconFilename();
			if( iconName != null ){
				_icon = RmaImage.getImageIcon(iconName);
			} 
		}
		return _icon;
	}
	public void setTreeIcon(Icon icon){
		_icon = icon;
	}
	
	
	public String getIconFilename() {
		return _iconName;
	}

	public void setIconFilename(String iconName) {
		_iconName = iconName;
		_icon = null; // iconName changed
	}
	
	public void handleSelectionEvent(GraphicElementSelectionEvent e) {
		
	}
}
