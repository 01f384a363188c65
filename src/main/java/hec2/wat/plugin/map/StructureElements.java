/*
 * Holds a whole structure inventory as parallel arrays of ids, eastings, northings and names, and
 * draws it as one map graphic element. The hit tests contains and intersects record the matching
 * array indexes in the secondary list. getSecondaryElementList turns those indexes into
 * StructureElement children, fills in names from a StructurePlugin, and keeps the children in the
 * selection list, which a selected draw renders. On draw, init loads wet structure ids from the
 * simulation's FIA output so matching points can be coloured red. The drawing loops check the
 * thread's interrupt flag at most every 25 ms so they can stop early.
 */
package hec2.wat.plugin.map;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.TransformMapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CRSException;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.StructurePlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;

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
import rma.util.RMAIO;
import rma.util.RmaSymbol;

public class StructureElements extends GraphicElement implements Serializable {
	private static final long serialVersionUID = -8752891952919298648L;
	private long[] _ids;
	private double _eastings[];
	private double _northings[];
	private String _names[];
	/**
	 * Array indexes that matched the latest contains or intersects call; each of those calls
	 * clears the list before filling it.
	 */
	private final IntArray _secondaryList = new IntArray();
	/**
	 * Children built from _secondaryList by getSecondaryElementList; a selected draw renders only
	 * these.
	 */
	private final List<StructureElement> _selectionList = new ArrayList<>();
	/**
	 * Box around every point, computed once in the constructor and returned by getExtents.
	 */
	private WorldRect _bounds;
	/**
	 * Scratch points reused on every per-structure draw, so drawing allocates no point objects per
	 * structure.
	 */
	private WorldPt _wpt = new WorldPt();
	/**
	 * Becomes true only once init reaches the read of the FIA file; init's early returns leave it
	 * false, so init is tried again on every draw.
	 */
	private boolean _initd;
	/**
	 * Structure ids listed in the FIA output; an unselected structure whose name is in this set is
	 * drawn red.
	 */
	private Set<String> _wetIdSet = new HashSet<>();
	private LocalPt _lpt = new LocalPt();
 
	
	/**
	 * Leaves the arrays null, so getSize reports 0 and nothing is drawn.
	 */
	public StructureElements(){
		super();
		setName("Structure Inventory");
	}

	/**
	 * The arrays are kept by reference and must be index-aligned, and ids must be non-null. Names
	 * start out all null and are filled later by getSecondaryElementList.
	 */
	public StructureElements(long[] ids, double[] eastings,
			double[] northings) {
		this();
		_ids = ids;
		_eastings = eastings;
		_northings = northings;
		_names = new String[_ids.length];
		_bounds = getBounds();
	}

	/**
	 * Expands the rectangle to take in each point in turn, using the eastings array length as the
	 * point count.
	 */
	private WorldRect getBounds() {
		WorldRect rect = new WorldRect();
		WorldPt wpt = new WorldPt();
		for (int i = 0; i < _eastings.length; i++) {
			wpt.init(_eastings[i], _northings[i]);
			rect.growToPoint(wpt);
		}
		return rect;
	}

	public int getSize() {
		if (_ids == null) {
			return 0;
		}
		return _ids.length;
	}

	@Override
	public void draw(Graphics g, MapPanel panel, boolean selected,
			boolean editing) {

		// The simulation glyph is found through the panel, so the wet ids can only be loaded here
		// at draw time.
		if (!_initd) {
			init(panel);
		}
		int cnt = getSize();
		// One-element array that lets shouldReturn store the next check time; -1 makes the first
		// call check at once.
		long[] nextCheck = { -1 };

		if (selected) {
			
			int size = _selectionList.size();
			for (int i = 0; i < size; i++) {
				if (shouldReturn(nextCheck)) {
					if (Logger.getLogger(StructureElements.class.getName())
							.isLoggable(Level.FINER)) {
						Logger.getLogger(StructureElements.class.getName()).log(
								Level.FINER,
								"Interruption request detected. Was at {0} of {1}.",
								new Object[] { i, size });
					}
					return;
				}
				StructureElement struct = _selectionList.get(i);
				struct.draw(g, panel, selected, editing);
			}
		} else {
			// get the scale for the coordinate reference system that is being
			// displayed
			// if we are drawing on a different crs then we need to transform
			// the location
			TransformMapScale tms = null;
			// If the transform cannot be built, tms stays null and the points are drawn with the
			// panel's own scale.
			try {
				tms = new TransformMapScale(panel.scale(),
						DisplayCoordinateReferenceSystem.getDefault()
								.getCoordinateRefereceSystem(),
						getCoordinateReferenceSystem());
			} catch (CRSException ex) {
				Logger.getLogger(StructureElements.class.getName()).log(
						Level.WARNING, ex.getMessage(), ex);
			}
			// Symbol size depends only on zoom, so it is worked out once for all points.
			int size = getSize(panel.scale());
			for (int i = 0; i < cnt; i++) {
				if (shouldReturn(nextCheck)) {
					if (Logger.getLogger(StructureElements.class.getName())
							.isLoggable(Level.FINER)) {
						Logger.getLogger(StructureElements.class.getName()).log(
								Level.FINER,
								"Interruption request detected. Was at {0} of {1}.",
								new Object[] { i, cnt });
					}
					return;
				}
				double e = getEasting(i);
				double n = getNorthing(i);
				// Names are null until getSecondaryElementList looks them up, so a point can only
				// show red after its name has been cached.
				String name = getName(i);
				// NEGATIVE_INFINITY is the getters' marker for an index beyond the coordinate
				// arrays.
				if (e != Double.NEGATIVE_INFINITY
						&& n != Double.NEGATIVE_INFINITY) {
					draw(g, tms != null ? tms : panel.scale(), selected,
							editing, n, e, size, name);
				} else {
					System.out.println("draw:invalid structure location for pos " + i);
				}

			}
		}

	}

	/**
	 * Reads the ids in fia/realizationCompute.dbf under the simulation directory into _wetIdSet.
	 * The finally block closes the storage and sets _initd, so a failed read is not retried; its
	 * exception still propagates out of draw.
	 */
	private void init(MapPanel panel) {
		SimulationMapGlyph glyph = (SimulationMapGlyph) panel.findGlyphOfClass(SimulationMapGlyph.class.getName());
                if(glyph == null){
                    System.out.println("init:failed to find SimulationMapGlyph not coloring wet structures");
                    return;
                }
                
        WatSimulation sim = glyph.getSimulation();
        if(sim == null ){
            System.out.println("init:failed to find Simulation not coloring wet structures");
            return;
        }
        String outputPath = sim.getSimulationDirectory();
        outputPath = RMAIO.concatPath(outputPath, "fia/realizationCompute.dbf");
        RmaFile outputFile = FileManagerImpl.getFileManager().getFile(outputPath);
        if(!outputFile.exists()){
            System.out.println("init:no "+outputFile.getAbsolutePath() +" exists.  not coloring wet structures.");
            return;
        }

        FiaOutputResultsDataList outputList = new FiaOutputResultsDataList();
        outputList.setProject(Project.getCurrentProject());
        outputList.setFile(outputFile);
        try{
            if(_wetIdSet == null){
                _wetIdSet = new HashSet<>();
            }
            outputList.getDataStorage().init();
            String[] wetIds = outputList.getStructureIds();
            if(wetIds == null || wetIds.length == 0){
                System.out.println("init:no wet structures found in "+outputFile.getAbsolutePath());
            }else{
                for (int i = 0; i < wetIds.length; i++) {
                    _wetIdSet.add(wetIds[i]);
                }
            }
        }finally{
            outputList.getDataStorage().workspaceClosing();
            _initd = true;
        }
		
	}

	public void draw(Graphics g, MapScale scale, boolean selected,
			boolean editing, double northing, double easting) {
		draw(g, scale, selected, editing, northing, easting, getSize(scale),
				null);
	}

	/**
	 * Symbols get larger as the map zooms out: zoom 1 or more gives 1, 0.5 up to 1 gives 3, 0.1 up
	 * to 0.5 gives 5, and below 0.1 gives 7. For example, zoom 0.3 gives 5.
	 */
	private int getSize(MapScale scale) {
		double zoom = scale.getZoom();
		if (zoom >= 1d) {
			return 1;
		} else if (zoom >= .5) {
			return 3;
		} else if (zoom >= .1) {
			return 5;
		} else {
			return 7;
		}

	}

	/**
	 * Draws nothing when the point lies outside the scale's visible area. Selection forces yellow,
	 * which overrides the red used for a wet name.
	 */
	public void draw(Graphics g, MapScale scale, boolean selected,
			boolean editing, double northing, double easting, int size,
			String nameid) {

		_wpt.init(easting, northing);
		if (scale.contains(_wpt)) {
			scale.wp2lp(_wpt, _lpt);
			// if nameid is in the wet id set then use red.
			// if not then blue, if selected then yellow
			Color fg = Color.BLUE;
			if (nameid != null && _wetIdSet != null
					&& _wetIdSet.contains(nameid)) {
				fg = Color.RED;
			}

			Color bg = null;
			if (selected) {
				fg = Color.YELLOW;
				bg = null;
			}
			RmaSymbol.draw(g, _lpt.x, _lpt.y, 0, bg, fg, size);
		}
	}

	/**
	 * A missing array or an out-of-range index gives NEGATIVE_INFINITY instead of throwing.
	 */
	private double getNorthing(int i) {
		if (_northings != null && i < _northings.length) {
			return _northings[i];
		}
		return Double.NEGATIVE_INFINITY;
	}

	private double getEasting(int i) {
		if (_eastings != null && i < _eastings.length) {
			return _eastings[i];
		}
		return Double.NEGATIVE_INFINITY;
	}

	public boolean contains(WorldPt wpt, double tol) {
		// Uses the overall bounds as a quick rejection before checking each point; the bounds
		// carry no tolerance, so it is only taken when the tolerance is zero or less.
		if (tol <= 0 && !_bounds.contains(wpt)) {
			return false;
		}
		// Drops matches from earlier hit tests so the list reflects only this point.
		this.clearSecondaryElementList();
		
		int numStructs = getSize();
		WorldRect rect = new WorldRect();
		for (int i = 0; i < numStructs; i++) {
			// Long.MIN_VALUE is what getId returns for an index beyond the ids array; such entries
			// are skipped.
			if (getId(i) == Long.MIN_VALUE) {
				continue;
			}
			double e0 = getEasting(i);
			double n0 = getNorthing(i);
			double w = tol;
			// Square of half-width tol around the structure; for example, tol 5 at (100,200) spans
			// eastings 95 to 105 and northings 195 to 205.
			rect.init(e0 - w, n0 - w, e0 + w, n0 + w);
			if (rect.contains(wpt)) {

				_secondaryList.add(i);
			}
		}
		int num = _secondaryList.size();

		return num > 0;
	}

	@Override
	public boolean intersects(WorldRegion wregion) {
		this.clearSecondaryElementList();
		int numStructs = getSize();
		WorldRect rect = new WorldRect();
		WorldPt wpt = new WorldPt();
		for (int i = 0; i < numStructs; i++) {
			if (getId(i) == Long.MIN_VALUE) {
				continue;
			}
			double e0 = getEasting(i);
			double n0 = getNorthing(i);
			wpt.init(e0,n0);
			if (wregion.contains(wpt)) {
				_secondaryList.add(i);
			}
		}
		int num = _secondaryList.size();
		return num > 0;
	}

	private long getId(int i) {
		if (_ids != null && i < _ids.length) 
			return _ids[i];
		return Long.MIN_VALUE;
	}

	private String getName(int i) {
		if (_names != null && i < _names.length) {
			return _names[i];
		}
		return null;
	}

	@Override
	public List getSecondaryElementList() {
		if (_secondaryList.isEmpty()) {
			return new ArrayList(0);
		}
		int size = _secondaryList.size();
		// The plugin is looked up by this element's program name; only a StructurePlugin can
		// supply names.
		SimpleWatPlugin plugin = WatPluginManager
				.getPlugin(getProgramName());
		StructurePlugin splugin = null;
		if (plugin instanceof StructurePlugin) {
			splugin = (StructurePlugin) plugin;
		}
		_selectionList.clear();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			int id = _secondaryList.get(i);
			double n = getNorthing(id);
			double e = getEasting(id);
			// The array index serves as the child's id, which the name matching below compares
			// against.
			StructureElement se = new StructureElement(id, n, e);
			se.setFound(true);
			se.setProgramName(getProgramName());
			se.setModelAlternative(getModelAlternative());
			se.setParent(this);
			if (_names[id] != null) {
				se.setName( _names[id]);
			} else {
				// Indexes without a cached name are gathered for a single batched lookup.
				ids.add(id);
			}
			_selectionList.add(se);
		}
		if (splugin != null) {
			// Names are matched to ids by position; each non-null name is set on its child and
			// cached in _names, so later draws and lookups reuse it.
			List<String> names = splugin.getStructureNames(ids);
			if (names != null) {
				for (int i = 0; i < names.size(); i++) {
					String name = names.get(i);
					if (name != null) {
						for (int j = 0; j < _selectionList.size(); j++) {
							StructureElement se = _selectionList.get(j);
							if (se.getId()==ids.get(i)) {
								se.setName(names.get(i));
								_names[ids.get(i)] = names.get(i);
							}
						}
					}
				}
			}
		}
		// The element takes the first child's name, so the map shows the picked structure's name.
		if (_selectionList.size() > 0) {
			setName(_selectionList.get(0).getName());
		} else {
			setName("Structure Inventory");
		}
		return new ArrayList(0);
	}

	@Override
	public void clearSecondaryElementList() {
		// Both lists are cleared together so the selection never keeps children from an older hit
		// test.
		_secondaryList.clear();
		_selectionList.clear();
	}

	@Override
	public GraphicElementAction getEditAction() {
		// With more than one structure selected, no edit action is offered.
		if(_selectionList.size() > 1){
			return null;
		}
		GraphicElementAction action = super.getEditAction();
		return action;
	}
	
	/**
	 * Returns the live field rather than a copy, so later hit tests change what the caller holds.
	 */
	public IntArray getSelectedIndexes(){
		return _secondaryList;
	}

	

	@Override
	public String getElementType() {
		return "Structure";
	}

	public WorldRect getExtents() {
		return _bounds;
	}
	
	/**
	 * Looks at the interrupt flag at most once per 25 ms by storing the next check time in
	 * nextCheck[0]; a null or empty array means it checks on every call. For example, a call at
	 * time 1000 sets the next check to 1025, and calls before then return false without looking.
	 * The flag is read, not cleared.
	 */
	protected boolean shouldReturn(long[] nextCheck) {
		boolean retval = false;
		final long MILLIS_BETWEEN_CHECKS = 25L;
		boolean okToAccessArray = nextCheck != null 
								 && nextCheck.length >= 1; 
		if(!okToAccessArray 
		|| nextCheck[0] < System.currentTimeMillis()){
			if(okToAccessArray){
				nextCheck[0] = System.currentTimeMillis() 
							   + MILLIS_BETWEEN_CHECKS;
			}
			if(Thread.currentThread().isInterrupted()){
				retval = true;
			}
		}
		return retval;
	}

}
