/*
 * A map element that stands for a whole set of structure points, held in parallel id, easting and
 * northing arrays and drawn as small symbols. The hit tests contains and intersects, and selection
 * events, fill _secondaryList with array indexes. getSecondaryElementList turns those indexes into
 * StructureElement children linked back to this object. A selected draw goes through those
 * children, which call back into the point draw here. Drawing tests for thread interruption at
 * most every 25 ms, so a long repaint can be abandoned.
 */
package hec2.fia.plugins.wat.graphicElements;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.TransformMapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CRSException;
import hec.map.selection.ElementIdList;
import hec.map.selection.GraphicElementSelection;
import hec.map.selection.GraphicElementSelectionEvent;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.IntArray;
import rma.util.RmaSymbol;

public class StructureElements extends GraphicElement implements Serializable
{
	private static final long serialVersionUID = -8752891952919298648L;

	/**
	 * id array parallels structure arrays
	 */
	private long[] _ids;
	/**
	 * Index i refers to the same structure in every array. The constructor does not check that the
	 * lengths match, and the getters return a sentinel past the end of a shorter array.
	 */
	private double[] _eastings;
	private double[] _northings;
	/**
	 * Starts all null. getSelectedNames returns this array itself, and getSecondaryElementList
	 * names a child only where its entry is non-null.
	 */
	private String[] _names;
	
	/**
	 * holds index of found elements 
	 */
	private IntArray _secondaryList = new IntArray();
	
	private List<StructureElement> _selectionList = new ArrayList<StructureElement>();
	private WorldRect _bounds;
	/**
	 * Scratch points reused by every point draw instead of being allocated per symbol.
	 */
	private WorldPt _wpt = new WorldPt();
	private LocalPt _lpt = new LocalPt();
	private boolean _initd;
	/**
	 * Ids in this set are drawn red instead of blue when not selected.
	 */
	private Set<Long> _wetIdSet = new HashSet<Long>();
	
	public StructureElements()
	{
		setName("Structure Elements");
	}
	
	public String getElementType()
	{
		return "Structure";
	}
	
	public void setName(String name) {
		super.setName(name);
	}
		
	public StructureElements(long[] ids, double[] eastings, double[] northings)
	{
		this();
		_ids = ids;
		_eastings = eastings;
		_northings = northings;
		_names = new String[_ids.length];
		// Computed once from the constructor arrays and used for the quick reject in contains.
		_bounds = getBounds();
	}
	
	private WorldRect getBounds()
	{
		WorldRect rect = new WorldRect();
		WorldPt wpt = new WorldPt();
		// Loops over the easting count, so the northings must be at least as long.
		for (int i=0; i<_eastings.length; i++)
		{
			wpt.init(_eastings[i],_northings[i]);
			rect.growToPoint(wpt);
		}
		return rect;
	}

    public int getSize()
    {
    	if (_ids == null) return 0;
    	return _ids.length;
    }
    
    public void draw(Graphics g, MapPanel panel, boolean selected, boolean editing)
    {
		if (!_initd)
		{
			init(panel);
		}
		int cnt = getSize();
		// A one-element array, so that shouldReturn can move the next-check time forward in place.
		// The value -1 makes the first call check at once.
		long[] nextCheck = new long[] {-1};
		if(selected)
		{
			// Selected mode draws only the children built by the last getSecondaryElementList, not
			// the whole set.
			int size = _selectionList.size();
			for (int i=0; i<size; i++)
        	{
				// check if the draw call should continue
				if (shouldReturn(nextCheck))
				{
					if (Logger.getLogger(StructureElements.class.getName()).isLoggable(Level.FINER))
					{
						Logger.getLogger(StructureElements.class.getName()).log(Level.FINER, "Interruption request detected. Was at {0} of {1}.", new Object[]{i,size});
					}
					return;
				}				
				
        		StructureElement struct = _selectionList.get(i);
        		struct.draw(g,panel, selected,editing);
        	}
		}
		else
		{
	    	TransformMapScale tms = null;
			try
			{
				tms = new TransformMapScale(panel.scale(), DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), getCoordinateReferenceSystem());
			}
			catch (CRSException ex)
			{
				// If the transform fails, tms stays null and the plain panel scale is used below.
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
	   	 	// Zoom-based symbol size; for example, zoom 0.3 gives size 5.
	   	 	int size = getSize(panel.scale());
	    	for (int i=0; i<cnt; i++)
	    	{
				// check if the draw call should continue
				if (shouldReturn(nextCheck))
				{
					if (Logger.getLogger(StructureElements.class.getName()).isLoggable(Level.FINER))
					{
						Logger.getLogger(StructureElements.class.getName()).log(Level.FINER, "Interruption request detected. Was at {0} of {1}.", new Object[]{i,cnt});
					}
					return;
				}

	    		double e = getEasting(i);
	    		double n = getNorthing(i);
	    		long id = getId(i);
	    		// Negative infinity is the getters' marker for an index past the end of the
	    		// coordinate arrays.
	    		if (e != Double.NEGATIVE_INFINITY && n != Double.NEGATIVE_INFINITY)
	    		{
	    			draw(g,(tms != null ? tms : panel.scale()),selected,editing,n,e,size,id);
	    		}
	    		else
	    		{
	    			System.out.println("draw:invalid structure location for pos " + i);
	    		}
	    	}
		}
    }
    
	protected static boolean shouldReturn(long[] nextCheck)
	{
		boolean retval = false;
		
		long MILLIS_BETWEEN_CHECKS = 25;
		boolean okToAccessArray = (nextCheck != null && nextCheck.length >= 1);
		// The interrupt flag is tested only when the array is unusable or the stored time has
		// passed. For example, with 1000 stored, a call at 1010 stores 1035 and checks, while a
		// call at 1020 does nothing.
		if(!okToAccessArray || nextCheck[0] < System.currentTimeMillis())
		{
			if (okToAccessArray) nextCheck[0] = System.currentTimeMillis() + MILLIS_BETWEEN_CHECKS;
			// isInterrupted leaves the flag set, so code further up the stack still sees it.
			if (Thread.currentThread().isInterrupted()) retval = true;
		}
		return retval;
	}
	
    private void init(MapPanel panel)
    {      
    	if (_wetIdSet == null)
    		_wetIdSet =new HashSet<Long>();
    	
    	_initd = true;
    }
    
    public void draw(Graphics g, MapScale scale, boolean selected, boolean editing, double northing, double easting)
    {
    	// Entry point for a child StructureElement. It passes id -1 and the zoom-based size.
    	draw(g, scale, selected, editing, northing, easting, getSize(scale), -1L);
    }
    
    // symbol size shrinks as the map zooms in
    private int getSize(MapScale scale)
    {
    	// Thresholds: a zoom of 1.0 or more gives 1, from 0.5 gives 3, from 0.1 gives 5, and
    	// anything below gives 7.
    	double zoom = scale.getZoom();
    	if (zoom >= 1.0) return 1;
    	if (zoom >= 0.5) return 3;
    	if (zoom >= 0.1) return 5;
    	return 7;
    }
    
    public void draw(Graphics g, MapScale scale, boolean selected, boolean editing, double northing, double easting, int size, long id)
    {
    	_wpt.init(easting,northing);
    	// Points outside the visible scale are skipped before conversion to local coordinates.
    	if (scale.contains(_wpt))
    	{
    		scale.wp2lp(_wpt,_lpt);
	    	
	    	// default
	    	Color fg = Color.BLUE;
	    	if (_wetIdSet != null && _wetIdSet.contains(id))
	    	{
	    		fg = Color.RED;
    		}
	    	
	    	Color bg = null;
    		// Selection overrides the wet colour: a selected structure is drawn yellow on red
    		// whatever its id.
    		if (selected)
	    	{
    			fg = Color.YELLOW;
    			bg = Color.RED;
	    	}
	    	    	
	    	RmaSymbol.draw(g, _lpt.x, _lpt.y, 0, bg, fg, size);
    	}
    }

	private double getNorthing(int i)
    {
    	if (_northings != null && i < _northings.length)
    	{
    		return _northings[i];
    	}
    	return Double.NEGATIVE_INFINITY;
    }

	private double getEasting(int i)
    {
    	if (_eastings != null && i < _eastings.length)
    	{
    		return _eastings[i];
    	}
    	return Double.NEGATIVE_INFINITY;
    }

	public boolean contains(WorldPt wpt, double tol)
	{
		// A quick reject against the precomputed bounds before scanning every structure; the
		// bounds carry no tolerance, so it is only taken when the tolerance is zero or less.
		if (tol <= 0 && !_bounds.contains(wpt))
			return false;
		
		// Each hit test replaces the previous result, so contains and intersects share
		// _secondaryList and the children built from it.
		clearSecondaryElementList();
		int numStructs = getSize();
		WorldRect rect = new WorldRect();
		for (int i=0; i<numStructs; i++)
    	{
			// Long.MIN_VALUE marks an index beyond _ids; such entries are skipped.
			if (getId(i)==Long.MIN_VALUE)
				continue;
    		double e0 = getEasting(i);
    		double n0 = getNorthing(i);
	    	double w = tol;
			// A square of half-width tol around each structure. For example, tol 2 around (100,
			// 50) spans easting 98 to 102 and northing 48 to 52.
			rect.init(e0-w,n0-w,e0+w,n0+w);
	    	if (rect.contains(wpt))
	    	{
	    		_secondaryList.add(i);
	    	}
    	}
		return _secondaryList.size()>0;
	}
	
	
	public boolean intersects(WorldRegion wregion)
	{
		clearSecondaryElementList();
		int numStructs = getSize();
		WorldRect rect = new WorldRect();
		WorldPt wpt = new WorldPt();
		for (int i=0; i<numStructs; i++)
    	{
			if (getId(i)==Long.MIN_VALUE)
				continue;
    		double e0 = getEasting(i);
    		double n0 = getNorthing(i);
    		wpt.init(e0,n0);
	    	// Only each structure's point is tested against the region.
	    	if (wregion.contains(wpt))
	    	{
	    		_secondaryList.add(i);
	    	}
    	}
		int size = _secondaryList.size();
		return _secondaryList.size()>0;
	}
	
	private long getId(int i)
	{
		if (_ids != null && i < _ids.length)
		{
			return _ids[i];
		}
		
		return Long.MIN_VALUE;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getSecondaryElementList()
	{
		int size = _secondaryList.size();
		if (_secondaryList.isEmpty())
			return new ArrayList(0);

		_selectionList.clear();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i=0; i<size; i++)
    	{
    		// _secondaryList holds array indexes, so each child gets the index as its id rather
    		// than _ids at that index.
    		int id = _secondaryList.get(i);
    		double n = getNorthing(id);
    		double e = getEasting(id);
	    	StructureElement se = new StructureElement(id, n, e);
	    	se.setFound(true);
	    	se.setProgramName(getProgramName());
	    	se.setModelAlternative(getModelAlternative());
                se.setParent(this);
	    	if (_names[id] != null)
	    	{
	    		se.setName(_names[id]);
	    	}
	    	else
	    	{
	    		ids.add(id);
	    	}
	    	_selectionList.add(se);
    	}
		
		// The children built above are kept in _selectionList for the selected draw. The return
		// value comes from the base class.
		return super.getSecondaryElementList();
	}
	
	public void clearSecondaryElementList()
	{
		_secondaryList.clear();
		_selectionList.clear();
	}

	public GraphicElementAction getEditAction()
	{
		// No edit action is offered when more than one structure is selected.
		if (_selectionList.size()>1)
    		return null;

		GraphicElementAction action = super.getEditAction();
		return action; 
	}

	public IntArray getSelectedIndexes()
	{
		// Returns the live list, so the caller sees later hit tests and its own changes affect
		// this element.
		return _secondaryList;
	}

	public String[] getSelectedNames()
	{
		return _names;
	}
	
	public void handleSelectionEvent(GraphicElementSelectionEvent e)
	{
    	GraphicElementSelection selection = e.getSelection();
    	ElementIdList idList = selection.getLookup().lookup(ElementIdList.class);
    	if (idList == null)
    		return;
    	long[] elementIds = idList.getElementIds();
    	if (elementIds == null)
    		return;
    	_secondaryList.clear();

    	for (long elementId : elementIds)
    	{
    		// Element ids from the selection are taken directly as array indexes into the
    		// structure arrays.
    		_secondaryList.add((int) elementId);
    	}
    	
    	// Rebuilds the children so that the next selected draw shows the new selection.
    	getSecondaryElementList();				
	}
}
