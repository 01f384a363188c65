/*
 * Draws a simulation or model alternative manager on the map and handles picking, selecting and
 * tooltips for its graphic elements. Child glyphs, built from the simulation's managers or copied
 * from the manager, are drawn first, then the cached graphic elements by type with junctions on
 * top, then the selected elements highlighted. The element cache is filled lazily by
 * getGraphicElements and dropped when the simulation reports a modification or the glyph closes.
 * init must run for the glyph to listen to the simulation and to join the shared
 * GraphicElementSelector, whose events select an element and zoom to it. Map windows get one
 * shared mouse handler per element class, passed on to child glyphs that support it.
 */
package hec2.wat.client;

import com.rma.client.Browser;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.event.ModifiableListener;
import com.rma.map.MapToolsGlyph;
import com.rma.map.NonExclusiveManagerGlyph;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import hec.lang.Logger;
import hec.lang.NamedType;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.TransformMapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.appInterface.MapApplicationModule;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.selection.ElementBoundingPolygon;
import hec.map.selection.GraphicElementSelection;
import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventListener;
import hec.map.selection.GraphicElementSelector;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.DivertedOutletElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.LeveeElement;
import hec2.map.graphicElements.MapGlyphElement;
import hec2.map.graphicElements.PointElement;
import hec2.map.graphicElements.PolygonElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.GraphicElementSelectingPlugin;
import hec2.wat.map.GraphicElementMouseHandler;
import hec2.wat.map.SimulationGlyphDrawingAttributeSet;
import hec2.wat.map.WatGlyph;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import rma.lang.Modifiable;
import rma.util.RMAIO;

public class SimulationMapGlyph
	extends WatGlyph
	implements ModifiableListener, NonExclusiveManagerGlyph,MapToolsGlyph,
		InternalFrameListener, GraphicElementSelectionEventListener
{
	/**
	 * Glyphs drawn before any element and searched for double clicks, tooltips and
	 * findGlyphOfClass; glyphVector and getChildGlyphs hand out this same Vector.
	 */
	private Vector _childGlyphs = new Vector();
	/**
	 * Elements drawn highlighted after everything else; objectSelect and the selector events add
	 * to it, and clearSelection or a region select empties it.
	 */
	private Vector _selectionVector = new Vector();
	/**
	 * list of graphic elements in this simulation. These elements can be drawn at the same time as
	 * child glyphs.
	 */
	private List<GraphicElement> _graphicElements;
	/**
	 * Attribute set taken from this panel's mode set; isAttributeShown on it decides which
	 * programs' elements can be picked or listed in tooltips.
	 */
	private SimulationGlyphDrawingAttributeSet _glyphDas;
	/**
	 * Toggled on every draw; while false the draw reloads the cache and runs the CRS pre-pass, so
	 * that pre-pass runs on alternate draws starting with the first.
	 */
	private boolean _skipElementsFlag;
	/**
	 * Last bold heading written by getAllElementNames, so consecutive elements of one type share a
	 * heading; getToolTipText resets it to null after each tooltip.
	 */
	private String _lastElementType;

	/**
	 * Maps the "Simulation" key to SimulationGlyphDrawingAttributeSet before any instance exists;
	 * the casts in both constructors depend on this mapping.
	 */
	static
	{
		ModelDrawingAttributeSetFactory.addMapping("Simulation",SimulationGlyphDrawingAttributeSet.class.getName());
	}

	/**
	 * Builds a child glyph for every manager that is a MapObjectInterface and for which the
	 * factory returns a non-null glyph.
	 */
	public SimulationMapGlyph(MapPanel mapPanel,WatSimulation simulation){
		super(mapPanel,simulation);

		List mgrs = simulation.getManagers();

		for(int i=0;i<mgrs.size();++i){
			Object obj = mgrs.get(i);

			if(obj instanceof MapObjectInterface)
			{
				MapGlyph glyph=MapGlyphFactory.newMapGlyph(mapPanel,(MapObjectInterface)obj);

				if(glyph!=null)
				{
					System.out.println("SimulationMapGlyph:adding child glyph "+glyph.getClass());
					_childGlyphs.add(glyph);
				}
			}
		}

		// The mode set is looked up by the panel's toString, so each panel has its own set;
		// setGlyph links that set back to this glyph.
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
		_glyphDas = (SimulationGlyphDrawingAttributeSet)modeDas.getModelAttributeSet("Simulation");
		_glyphDas.setGlyph(this);
	}

	/**
	 * For a model alternative manager no glyphs are built; the manager's own child glyphs are
	 * copied in when it reports having any.
	 */
	public SimulationMapGlyph(MapPanel mapPanel,ModelAlternativeManager mgr){
		super(mapPanel, mgr);
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
		_glyphDas = (SimulationGlyphDrawingAttributeSet)modeDas.getModelAttributeSet("Simulation");
		_glyphDas.setGlyph(this);
		if (mgr.hasChildGlyphs())
			_childGlyphs.addAll(mgr.getChildGlyphs());
	}


	protected void init(){
		super.init();
		// Only a simulation is listened to, so a manager-backed glyph never drops its cache
		// through modifiedStateChanged.
		WatSimulation sim=getSimulation();
		if(sim!=null)
			sim.addModifiableListener(this);

		addGraphicElementListeners();
	}


	/**
	 * Registers this glyph with the GraphicElementSelector and connects all plugins to it.
	 *
	 * see the  SimulationMapGlyph.connectAllPlugins for the part that adds and registers all
	 * plugins that implement GraphicElementSelectingPlugin
	 */
	protected void addGraphicElementListeners()
	{
		GraphicElementSelector selector = GraphicElementSelector.getInstance();
		selector.addListener(this);

		connectAllPlugins(selector);
	}


	/**
	 * Insures that all plugins are taken into account and either receive or emit graphic element
	 * selection events.
	 * @param selector
	 */
	protected void connectAllPlugins(GraphicElementSelector selector)
	{
		// Wiring is two-way: the selector notifies each selecting plugin's listener, and each
		// plugin reports its own selections to the selector.
		List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();

		if (plugins != null)
		{
			for (SimpleWatPlugin plugin: plugins)
			{
				//add the selection listener to the GraphicElementSelector
				if (plugin instanceof  GraphicElementSelectingPlugin)
				{
					GraphicElementSelectingPlugin gesPlugin = (GraphicElementSelectingPlugin) plugin;
					GraphicElementSelectionEventListener selectionListener = gesPlugin.getSelectionListener();
					selector.addListener(selectionListener);
					//register the selector as an interested listener
					gesPlugin.addListener(selector);
				}
			}
		}
	}

	public void close(){
		super.close();
		WatSimulation sim=getSimulation();
		// Only a simulation-backed glyph stops listening and drops its cache here; the selector
		// registration made in init is left in place.
		if(sim!=null){
			sim.removeModifiableListener(this);
			clearGraphicElements();
		}
	}


	/**
	 * removes all cached graphic elements. This can be used when deleting elements or when the
	 * model has been modified.
	 */
	public void clearGraphicElements()
	{
		// Emptying the list in place makes the next getGraphicElements call see a size below 1 and
		// reload from the simulation or manager.
		if (_graphicElements != null)
			_graphicElements.clear();
	}


	/**
	 * Draws in a fixed order: child glyphs, elements by type, junctions, then the selection, so
	 * later layers paint over earlier ones.
	 */
	public void draw(Graphics graphics,MapScale scl){
		for(int i=0;i<_childGlyphs.size();++i)
		{
			final MapGlyph glyph=(MapGlyph)_childGlyphs.get(i);
			glyph.draw(graphics,scl);
		}

		MapObjectInterface map = getMap();
		// Stays null when the map is neither a simulation nor a manager, or has no project;
		// elements without a CRS then keep none.
		CoordinateReferenceSystem projectCRS = null;
		if (map instanceof WatSimulation)
		{
			WatSimulation sim = (WatSimulation) map;
			projectCRS = sim.getProject() !=null ? sim.getProject().getCoordinateReferenceSystem() : null;
		}
		else if (map instanceof ModelAlternativeManager)
		{
			ModelAlternativeManager run = (ModelAlternativeManager) map;
			projectCRS = run.getProject() != null? run.getProject().getCoordinateReferenceSystem() : null;

		}

		// One array shared by every shouldReturn call in both loops, so its value carries from the
		// pre-pass into the drawing loop.
		long[] nextCheck={-1};
		/*
		This is a bit of a hack. we have to determine if we have unprocessed graphic elements.
		If there are elements with a null CoordinateReferenceSystem they haven't been processed.
		Otherwise, they should have already been transformed to the display CoordinateReferenceSystem.
		We don't know which will happen first.
		 */
		if (!_skipElementsFlag)
		{
			//set the graphic elements. This is cached so shouldn't be a problem to set it.
			_graphicElements = getGraphicElements();

			CoordinateReferenceSystem displayCRS = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
			// The pre-pass only touches elements that already have a CRS different from the
			// display CRS; elements with no CRS are handled in the drawing loop.
			for (GraphicElement ge : _graphicElements)
			{
				 if (shouldReturn(nextCheck))
				{
					//repaint has already been requested so don't waste the time to finish
					return;
				}

				if (ge.getCoordinateReferenceSystem() != null && !ge.getCoordinateReferenceSystem().equals(displayCRS) )
				{
					transformGe(ge, displayCRS);
				}
			}
		}

		// First draw: flag false, so reload and pre-pass run, flag becomes true; second draw skips
		// both, flag becomes false. An early return in the pre-pass skips this toggle, so the next
		// draw retries the reload.
		_skipElementsFlag = !_skipElementsFlag;
    // On a skipped draw this relies on the list left by an earlier draw or getGraphicElements
    // call.
    int size = _graphicElements.size();

    List<JunctionElement> juncs=new ArrayList<JunctionElement>();
    //create scale that will be used to do transforms
    TransformMapScale tscl = null;

    for (int i=0;i<size;++i) {
      GraphicElement ge = _graphicElements.get(i);
      // Each element is drawn inside its own try, so one failing element is logged and the
      // remaining elements are still drawn.
      try
      {
      CoordinateReferenceSystem displayCRS = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
      //Sometime the element isn't null, but it hasn't been transformed, so we need to check this
      if (projectCRS != null && ge.getCoordinateReferenceSystem() == null)
      {
        // Stamping the project CRS here means later draws and the transform check below see the
        // element as having a CRS.
        ge.setCoordinateReferenceSystem(projectCRS);
      }

      if (ge.getCoordinateReferenceSystem() != null && !ge.getCoordinateReferenceSystem().equals(displayCRS) )
      {
        transformGe(ge, displayCRS);
      }

      if (shouldReturn(nextCheck))
      {
        //repaint has already been requested so don't waste the time to finish
        return;
      }

      if (_drawUtil.shouldDrawElement(ge)) {
          // The scale converts between the display CRS and the element's CRS, falling back to the
          // project CRS when the element has none.
          tscl=new TransformMapScale(getMapPanel().scale(),
              DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(),
              ge.getCoordinateReferenceSystem()!=null ? ge.getCoordinateReferenceSystem() : projectCRS);
          // The first matching branch wins, so an element that is an instance of several listed
          // types is drawn only by the earliest one.
          if(ge  instanceof ImpactAreaElement) {
            _drawUtil.drawImpactArea(graphics,tscl,(ImpactAreaElement)ge);
          } else	if(ge instanceof ReservoirElement) {
            _drawUtil.drawReservoir(graphics,tscl,(ReservoirElement)ge);
          } else	if(ge instanceof ReachElement) {
            _drawUtil.drawReach(graphics,tscl,(ReachElement)ge);
          } else if(ge instanceof DiversionElement) {
            _drawUtil.drawDiversion(graphics,tscl,(DiversionElement)ge);
          } else	if(ge instanceof XSectionElement) {
            _drawUtil.drawCrossSection(graphics,tscl,(XSectionElement)ge);
          } else	if(ge instanceof LeveeElement) {
						_drawUtil.drawLevee(graphics,tscl,(LeveeElement)ge);
          } else	if(ge instanceof JunctionElement) {
            //juncs are drawn last to get them on top
            juncs.add((JunctionElement)ge);

					} else if (ge instanceof PolygonElement) {
						PolygonElement poly = (PolygonElement) ge;
						// Source-over at 0.6 alpha lets features beneath the polygon show through
						// its fill.
						AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f);
						poly.drawRegion(graphics, tscl, ((PolygonElement) ge).getRegion(), ac, poly.getFillColor(), poly.getOutlineColor(), false, true);
					}	else {
            //to support Graphics wrapping, elements draw themselves
						if (ge.getCoordinateReferenceSystem() == null) {
                ge.setCoordinateReferenceSystem(projectCRS);
            }
						ge.draw(graphics, getMapPanel(), false, false);
					}
			}
      }
      catch(Exception e)
      {
        System.out.println("draw:error drawing graphic element "+ge.getElementType()+":"+ge+" Error:"+e);
        if (Logger.canDebug("maps")) {
          e.printStackTrace(System.out);
        }
      }
    }


      // Junctions are drawn with the scale built for the last element drawn in the loop; it is
      // null when no element passed shouldDrawElement.
      size=juncs.size();
      //draw junctions on top of everything
      for (int i=0;i<size;++i) {
        JunctionElement junc=juncs.get(i);
        _drawUtil.drawJunction(graphics,tscl,junc);
      }


      // Selected elements reuse that same scale and the same type order, with polygons filled
      // yellow instead of their own fill colour.
      size=_selectionVector.size();
      for (int i=0;i<size;++i) {
        GraphicElement ge=(GraphicElement)_selectionVector.get(i);
        boolean selected = true;
        try
        {
        if(ge instanceof ImpactAreaElement) {
          _drawUtil.drawImpactArea(graphics,tscl,(ImpactAreaElement)ge,selected);
        } else if (ge instanceof ReservoirElement) {
          _drawUtil.drawReservoir(graphics,tscl,(ReservoirElement)ge,selected);
        } else if(ge instanceof ReachElement) {
          _drawUtil.drawReach(graphics,tscl,(ReachElement)ge,selected);
        } else if(ge instanceof JunctionElement) {
          _drawUtil.drawJunction(graphics,tscl,(JunctionElement)ge,selected);
        } else if(ge instanceof DiversionElement) {
          _drawUtil.drawDiversion(graphics,tscl,(DiversionElement)ge,selected);
        } else if(ge instanceof XSectionElement) {
          _drawUtil.drawCrossSection(graphics,tscl,(XSectionElement)ge,selected);
        } else	if(ge instanceof LeveeElement) {
					_drawUtil.drawLevee(graphics,tscl,(LeveeElement)ge,selected);
        } else	if(ge instanceof PolygonElement) {
					PolygonElement poly = (PolygonElement) ge;
					AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f);
					poly.drawRegion(graphics, tscl, ((PolygonElement) ge).getRegion(), ac, Color.yellow, poly.getOutlineColor(), false, true);
				}	else {
            //to support Graphics wrapping, elements draw themselves
            if (ge.getCoordinateReferenceSystem() == null) {
                ge.setCoordinateReferenceSystem(projectCRS);
            }
            ge.draw(graphics,getMapPanel(),true,false);
          }
        }
        catch(Exception e)
        {
          System.out.println("draw:error drawing selected graphic element "+ge+" Error:"+e);
          if (Logger.canDebug("maps")) {
            e.printStackTrace(System.out);
          }
        }
      }
  }


	/**
	 * Hook for transforming a graphic element to the display CoordinateReferenceSystem.
	 * Currently leaves the element unchanged and reports success.
	 * @param ge
	 * @param targetCRS
	 * @return
	 */
	protected boolean transformGe(GraphicElement ge, CoordinateReferenceSystem targetCRS)
	{
    ge.getCoordinateReferenceSystem();
    return true;
	}

	/**
	 * Transforms each point of the region in place and returns the same region object.
	 */
	protected WorldRegion transformWorldRegion(Transform txform, WorldRegion worldRegion)
	{
		int npts = worldRegion.pts.size();
		WorldPt pt;
		for (int i = 0; i < npts; ++i)
		{
			pt = (WorldPt) worldRegion.pts.get(i);
			transformWorldPt(txform, pt);
		}
		return  worldRegion;
	}

	/**
	 * Transforms each point of the line in place and returns the same line object.
	 */
	protected WorldLine transformWorldLine(Transform txform, WorldLine worldLine)
	{
		int npts = worldLine.pts.size();
		WorldPt pt;
		for (int i = 0; i < npts; ++i)
		{
			pt = (WorldPt) worldLine.pts.get(i);
			transformWorldPt(txform, pt);
		}
		return  worldLine;
	}

	/**
	 * Scratch arrays shared by every transformWorldPt call on this glyph, so calls must not
	 * overlap across threads.
	 */
	double[] xnew = new double[1];
	double[] ynew = new double[1];
	/**
	 * Writes the transformed easting and northing back into the given point; when the transform
	 * throws CRSException the point is returned with its original coordinates, since it is only
	 * assigned after success.
	 */
	protected WorldPt transformWorldPt(Transform txform, WorldPt wpt)
	{
		try
		{
			xnew[0] = wpt.e;
			ynew[0] = wpt.n;

			txform.transform(xnew, ynew, 0, xnew, ynew, 0, 1);
			wpt.e = xnew[0];
			wpt.n = ynew[0];
			return  wpt;
		}
		catch (CRSException ex)
		{
			return  wpt;
		}
	}

  /**
   * Returns the cached graphic elements, loading them from the simulation or the model
   * alternative manager when the cache is empty.
   * @return
   */
  public List<GraphicElement> getGraphicElements() {
		// The simulation is tried first, then the manager, and each only when the cache is null or
		// empty; a source that returns an empty list is therefore asked again on every call. The
		// elapsed time is printed on each call.
		long t1 = System.currentTimeMillis();

		WatSimulation simulation = getSimulation();
		if (simulation != null && (_graphicElements == null || _graphicElements.size() < 1)) {
			_graphicElements = simulation.getGraphicElements();
		}

		MapObjectInterface map = getMap();
		if (map instanceof ModelAlternativeManager) {
			ModelAlternativeManager malt = (ModelAlternativeManager) map;
			if (_graphicElements == null || _graphicElements.size() < 1)
			{
				_graphicElements = malt.getGraphicElements();
			}
		}

		long t2 = System.currentTimeMillis();
		System.out.println("getGraphicElements:took "+(t2-t1)+" ms to retrieve graphic elements");
		return _graphicElements;
	}

	/**
	 * Groups elements by getElementType, keeping their order within each group; for reach a, reach
	 * b and junction c the map is {reach:[a,b], junction:[c]}. Null elements and null types are
	 * skipped, and a null list yields an empty map.
	 */
	protected Map sortElements(List elements) {
		Map elementMap = new HashMap();

		if (elements == null) return elementMap;

		for (int i = 0; i < elements.size(); ++i) {
			GraphicElement ge = (GraphicElement)elements.get(i);
			String type;
			if (ge != null && (type=ge.getElementType()) != null) {
				List subElemList = (List)elementMap.get(type);
				if (subElemList == null) {
					subElemList = new ArrayList();
					elementMap.put(type, subElemList);
				}
				subElemList.add(ge);
			}
		}
		return elementMap;
	}

	/**
	 * Returns null for a manager-backed glyph, which turns off the simulation-only steps in init,
	 * close and addMapMouseHandlers.
	 */
	public WatSimulation getSimulation(){
		MapObjectInterface mapObj=getMap();

		if(mapObj instanceof WatSimulation){
			return (WatSimulation)mapObj;
		}else{
			return null;
		}
	}


	/**
	 * Returns the first child that is an instance of the class, subclasses included, and otherwise
	 * asks the superclass; an unknown class name returns null without asking the superclass.
	 */
	public MapGlyph findGlyphOfClass(String classname) {
		Class c;

		try {
			c=Class.forName(classname);
		} catch(ClassNotFoundException e) {
			System.out.println("findGlyphOfClass:ClassNotFoundException "+e);
			return null;
		}

		for (int i=0;i<_childGlyphs.size();++i) {
			MapGlyph child=(MapGlyph)_childGlyphs.get(i);

			if (c.isInstance(child))
				return child;
		}
		return super.findGlyphOfClass(classname);
	}


	/**
	 * Repaints only when something was actually selected.
	 */
	public void clearSelection(){
		int size = _selectionVector.size();

		_selectionVector.removeAllElements();

		if(size>0){
			_mapPanel.paintMap();
		}
	}


	public List<GraphicElement> getSelectedElements()
	{
		// Only GraphicElement entries are copied, so other objects in the selection never appear
		// in the result.
		List<GraphicElement> l = new ArrayList<GraphicElement>(_selectionVector.size());
		for (int i=0;i<_selectionVector.size();++i) {
			// The other methods here add GraphicElement objects directly to the selection vector.
			Object obj = _selectionVector.get(i);

			if(obj instanceof GraphicElement){
				l.add((GraphicElement)obj);
			}
		}
		return l;
	}


	public Vector glyphVector(){
		return _childGlyphs;
	}


	public boolean hasChildGlyphs(){
		return _childGlyphs.size()>0;
	}


	/**
	 * Children are asked in order and the first one that handles the double click stops the
	 * search.
	 */
	public boolean objectDoubleClick(LocalPt pt,int modifiers){
		for (int i=0;i<_childGlyphs.size();++i)
		{
			final MapGlyph child=(MapGlyph)_childGlyphs.get(i);
			if(child.objectDoubleClick(pt,modifiers)){
				return true;
			}
		}

		return false;
	}


	/**
	 * Hits found at the point are handed to the browser's current module, which builds the menu;
	 * no hit means no menu.
	 */
	public boolean objectPopupMenu(LocalPt pt,int modifiers){
		Object obj=findObjects(pt);

    if(obj instanceof NamedType[]){
      MapApplicationModule mode=Browser.getBrowserFrame().getCurrentModule();
      return mode.objectPopupMenu((NamedType[])obj,pt);
    }else if(obj instanceof NamedType){
      MapApplicationModule mode=Browser.getBrowserFrame().getCurrentModule();
      return mode.objectPopupMenu((NamedType)obj,pt);
    }else{
      return false;
    }
	}


  /**
   * Clears the old selection, then keeps only the first hit when several are found; the element is
   * added to the selection whatever its type, without a repaint here.
   */
  public NamedType objectSelect(LocalPt pt,int modifiers){
		clearSelection();

    //handles multiple found objects by taking the first
    NamedType nt=null;
    Object obj=findObjects(pt);
    if(obj instanceof NamedType[]){
      NamedType[] ntArray=(NamedType[])obj;
      nt=ntArray[0];
    }else if(obj instanceof NamedType){
      nt=(NamedType)obj;
    }

		if(nt!=null){
			if(nt instanceof ReachElement){
				_selectionVector.add(nt);
			}else{
				_selectionVector.add(nt);
			}
		}

		return nt;
	}


		/**
		 * Picks elements intersecting a screen region. Reaches, reservoirs and junctions are never
		 * picked this way, nor elements that are not drawn or not of the given type. Returns null
		 * when there is no cache or no hit, and an empty array when every hit is filtered out.
		 */
		public NamedType[] objectSelect(LocalRegion region,Class type)
		{
			double tol = _mapPanel.scale().x2e(5)-_mapPanel.scale().x2e(0);
			// Records whether a previous selection existed, so clearing it still forces a repaint
			// even when nothing new is found.
			boolean repaint = _selectionVector.size()>0;
			_selectionVector.clear();

			if (_graphicElements == null) return null;

			WorldRegion wregion=new WorldRegion();
			for (int i=0;i<region.pts.size();++i) {
				LocalPt lpt = (LocalPt) region.pts.get(i);
				WorldPt wpt = _mapPanel.scale().lp2wp(lpt);
				wregion.pts.add(wpt);
			}

			List<GraphicElement> objVec = new ArrayList<GraphicElement>();
			int nsize = _graphicElements.size();
			// Walking backwards visits the elements drawn last, and so on top, first.
			for (int i=nsize-1; i>=0; --i)
			{
				GraphicElement ge = _graphicElements.get(i);
				if (_drawUtil.shouldDrawElement(ge)
					&& (type==null || type.isInstance(ge))
					&& !(ge instanceof  ReachElement)
					&& !(ge instanceof  ReservoirElement)
					&& !(ge instanceof  JunctionElement) )
				{
					if (ge.intersects(wregion))
					{
						//mark which of the secondary elements are inside the region
						List secondaryObjects = ge.getSecondaryElementList();
						// The found flag set on each secondary element is what getAllElementNames
						// later uses to list it in tooltips.
						for (int j = 0; j < secondaryObjects.size(); ++j)
						{
							GraphicElement ge2 = (GraphicElement) secondaryObjects.get(j);
							ge2.setFound(ge2.intersects(wregion));
						}

						objVec.add(ge );
					}
				}
			}

			int size=objVec.size();
			if(size>0)
			{
				//only grab those that should be drawn; elements from the "dummy" plugin are always kept
				for (int i =size - 1; i >= 0; --i)
				{
					GraphicElement ge = objVec.get(i);
					String pluginName = ge.getProgramName();
          if(!"dummy".equals(pluginName)) {
        		// Hits whose program is hidden in the attribute set are dropped, except those from
        		// the "dummy" program, which are always kept.
        		if (!_glyphDas.isAttributeShown(pluginName))
        		{
        			objVec.remove(i);
        		}
					}
				}

				size = objVec.size();
				// The selection holds every remaining hit, even when the returned array is reduced
				// below to one per class.
				_selectionVector.addAll(objVec);
				// Boolean.getBoolean reads a system property, so starting with
				// -DShowAllElementsInMenu=true returns every hit instead of one per class.
				if (size > 1 && !Boolean.getBoolean("ShowAllElementsInMenu"))
        {
					//since  multiple elements are selected. We will return only one element per type)
					Map<String,GraphicElement> map = new HashMap<String,GraphicElement>();
					WorldPt wpt = new WorldPt();
					// Keeps the first hit of each class; for hits [xsA, xsB, polyC] the map is
					// {XSection: xsA, Polygon: polyC}, and the returned order follows the HashMap,
					// not the hit order.
					for (int i = 0; i < objVec.size(); ++i)
					{
						GraphicElement ge = objVec.get(i);

						GraphicElement ge2 = map.get(ge.getClass().getName());
						if (ge2 == null)
						{
							map.put(ge.getClass().getName(), ge);
						}
					}

					NamedType[] namedTypes = new NamedType[map.size() ];
					Collection<GraphicElement> values = map.values();
					namedTypes = values.toArray(namedTypes);
					if (namedTypes.length > 0 || repaint)
						this.getMapPanel().paintMap();

					return namedTypes;
				}
				else
				{
					NamedType[] namedTypes = new NamedType[size ];
					objVec.toArray(namedTypes);
					if (namedTypes.length > 0 || repaint)
						this.getMapPanel().paintMap();

					return namedTypes;
				}
			}
			return null;
	}


	public NamedType findObject(LocalPt pt){
		// Converts with the panel's plain scale, while findObjects(LocalPt) below asks for the
		// scale used for this glyph.
		WorldPt wp=_mapPanel.scale().lp2wp(pt);
		return findObject(wp);
	}


	public NamedType findObject(WorldPt wp){

		NamedType[] ntArray=findObjects(wp);
		if(ntArray!=null && ntArray.length>0){
			return ntArray[0];
		}

		return null;
	}


	public NamedType[] findObjects(LocalPt pt){
		WorldPt wp=_mapPanel.scale(this).lp2wp(pt);
		return findObjects(wp);
	}


	public NamedType[] findObjects(WorldPt wpt){
		return findObjects(wpt, true);
	}


	/**
	 * The search itself is done by _drawUtil; getToolTipText passes trim as false, the other
	 * lookups pass true.
	 */
	public NamedType[] findObjects(WorldPt wp, boolean trim)
	{
        return _drawUtil.findObjects(wp, trim);
	}


	/**
	 * Joins the names of every hit into one HTML tooltip, adding a break after each non-empty
	 * entry except the last hit. When no hit yields a name, the first child glyph tooltip is used
	 * instead.
	 */
	public String getToolTipText(WorldPt wpt,MouseEvent e){
		try {
			if(wpt==null)return null;
			NamedType[] ntArray=findObjects(wpt,false);

			if(ntArray!=null && ntArray.length>0){
				StringBuffer allLabels = new StringBuffer();

				allLabels.append("<html>");
				boolean haveNames = false;
				for(int i=0;i<ntArray.length;i++){
					NamedType nt=ntArray[i];
					if(nt instanceof GraphicElement){
						String names = this.getAllElementNames((GraphicElement)nt,wpt);
						if (names.length() > 0)
						{
							allLabels.append(names);
							haveNames = true;

							if (i != ntArray.length - 1 )
							{
								allLabels.append("<br>");
							}
						}
					}
				}
				allLabels.append("</html>");
				if(haveNames)
				{
					return allLabels.toString();
				}
			    return getChildGlyphToolTipText(wpt, e);
			}else{
				return getChildGlyphToolTipText(wpt, e);
			}
		}
		finally
		{
			// Resetting here, even on an exception, makes each new tooltip start with a fresh
			// heading.
			_lastElementType = null;
		}
	}

	/**
	 * Returns the first non-null tooltip from the children in order, or null.
	 */
	private String getChildGlyphToolTipText(WorldPt wpt, MouseEvent e) {
		if(_childGlyphs.size()>0){
			for(int i=0;i<_childGlyphs.size();i++){
				MapGlyph glyph=(MapGlyph)_childGlyphs.get(i);
				String s=glyph.getToolTipText(wpt,e);
				if(s!=null){
					return s;
				}
			}
		}
		return null;
	}


	/**
	 * Builds the tooltip text for the elements in the root hierarchy. This will include all primary elements
	 * and its sub elements.
	 * @param element
     * @param wpt
	 */
	protected String getAllElementNames(GraphicElement element, WorldPt wpt)
	{
		// The primary element is listed unless its program is "dummy", ignoring case; secondary
		// elements are listed only when a region select marked them found and their program is
		// shown. Returns an empty string when nothing is listed, without touching
		// _lastElementType.
		if (element == null)
			return "";

		ArrayList activeElementList=new ArrayList();

		if(!element.getProgramName().equalsIgnoreCase("dummy")){
			activeElementList.add(element);
		}

		String elementType = "";
		if (element instanceof ReachElement)
		{
			elementType =  WatI18n.getI18n("GeMouseHandler.Reach").getText();
		}
		else if (element instanceof ReservoirElement)
		{
			elementType = WatI18n.getI18n("GeMouseHandler.Reservoir").getText();
		}
		else if (element instanceof JunctionElement)
		{
			elementType = WatI18n.getI18n("GeMouseHandler.Junction").getText();
		}
		else if (element instanceof  XSectionElement )
		{
			elementType = WatI18n.getI18n("GeMouseHandler.CrossSection").getText();
		}
		else if (element instanceof ImpactAreaElement)
		{
			elementType = WatI18n.getI18n("GeMouseHandler.ImpactArea").getText();
		}
		else if (element instanceof DivertedOutletElement)
		{
			elementType = WatI18n.getI18n("GeMouseHandler.DivertedOutlet").getText();
		}
		else if (element instanceof DiversionElement)
		{
			elementType = WatI18n.getI18n("GeMouseHandler.Diversion").getText();
		}
		else if (element instanceof MapGlyphElement)
		{
			elementType = ((MapGlyphElement) element).getName();
		}
		else
		{
			elementType = element.getElementType();
		}

		List secondaryElementsList=element.getSecondaryElementList();
		if(secondaryElementsList!=null && secondaryElementsList.size()>0){
			for(int i=0;i<secondaryElementsList.size();i++){
				GraphicElement secondaryElement=(GraphicElement)secondaryElementsList.get(i);
				if(secondaryElement.isFound() && _glyphDas.isAttributeShown(secondaryElement.getProgramName())){
          activeElementList.add(secondaryElement);
				}
			}
    }


    if (activeElementList.size() < 1)
			return "";

		StringBuffer submenu = new StringBuffer();
		//only put out the element type if it is different and it has at least one element following it
		if (!elementType.equals(_lastElementType))
		{
			submenu.append("<b>" + elementType + "</b><br>");
		}
		_lastElementType = elementType;

		if(activeElementList.size()>0){
			for(int i=0;i<activeElementList.size();i++){
				GraphicElement secondaryElement=(GraphicElement)activeElementList.get(i);
				if(i>0){
					submenu.append("<br>");
				}

				// Glyph-backed elements contribute their own tooltip text; all others are listed
				// as "program: name".
				if(secondaryElement instanceof MapGlyphElement){
					MapGlyphElement mge = (MapGlyphElement) secondaryElement;
					String tip = mge.getToolTipText(wpt,null);
					if(tip!=null){
						tip=RMAIO.substring(tip,"<html>",false);
						tip=RMAIO.substring(tip,"</html>",true);
						submenu.append(tip);
					}
				}else{
					submenu.append(secondaryElement.getProgramName()+": ");
					submenu.append(secondaryElement.getName());
				}
			}
			return submenu.toString();
		}else{
            return submenu.toString();
		}

	}

	public ModelDrawingAttributeSet getAttributeSet(){
		return _glyphDas;
	}


	public PointElement getParentElement(PointElement pe) {
		return _drawUtil.getParentElement(pe);
	}

	// ModifiableListener Methods
	public void modifiedStateChanged(Modifiable obj,boolean modified){
		// Only a change on this glyph's own map that makes it modified drops the cache; other
		// objects and a return to unmodified are ignored.
		if(obj==getMap() && modified){
			clearGraphicElements();
		}

	}

	// MapToolsGlyph Methods
	/**
	 * When map window is opened, then cast MapMouseHandler objects should be added (i.e. GraphicElementMouseHandler)
	 * @param map
	 */

	public void addMapMouseHandlers(MapWindow map) {
		// Listening to the frame lets internalFrameClosing detach this glyph; one
		// GraphicElementMouseHandler is shared by all seven element class keys.
		if(map instanceof JInternalFrame){
			((JInternalFrame)map).addInternalFrameListener(this);
		}
		System.out.println("addMapMouseHandlers:adding handler for GraphicElement");
		MapMouseHandler projectsMapMouseHandler = new GraphicElementMouseHandler(map.getMapPanel());
		map.addMapMouseHandler(ReservoirElement.class.getName(), projectsMapMouseHandler);
		map.addMapMouseHandler(JunctionElement.class.getName(), projectsMapMouseHandler);
		map.addMapMouseHandler(ReachElement.class.getName(), projectsMapMouseHandler);
		map.addMapMouseHandler(DiversionElement.class.getName(), projectsMapMouseHandler);
		map.addMapMouseHandler(ImpactAreaElement.class.getName(), projectsMapMouseHandler);
		map.addMapMouseHandler(XSectionElement.class.getName(), projectsMapMouseHandler);
		map.addMapMouseHandler(GraphicElement.class.getName(), projectsMapMouseHandler);

		if (getMap() instanceof WatSimulation)
		{
			WatSimulation sim = (WatSimulation)getMap();
			sim.getModelAlternativeList();
            List mgrs = sim.getManagers();

			if (mgrs == null)
			{
				return;
			}

          // For a simulation the same map window is passed on to each manager's glyph that
          // supports mouse handlers; a null manager list stops here after the handlers above are
          // added.
          for(int i=0;i<mgrs.size();++i){
              Object obj = mgrs.get(i);

              if(obj instanceof MapObjectInterface)
              {
                  MapObjectInterface moi  = (MapObjectInterface) obj;
                  MapGlyph glyph = map.getMapPanel().findGlyphForMapObject(moi);

                  if(glyph instanceof MapToolsGlyph)
                  {
                      ((MapToolsGlyph) glyph).addMapMouseHandlers(map);
                  }
              }
          }
    }
  }

	/**
	 * When map window is closed, then cast MapMouseHandler objects should be removed (i.e. GraphicElementMouseHandler)
	 * @param map
	 */
	public void removeMapMouseHandlers(MapWindow map)
	{
		// Removes by the same seven classes registered in addMapMouseHandlers; child glyphs are
		// not asked to remove theirs.
		map.removeMapMouseHandler(ReservoirElement.class);
		map.removeMapMouseHandler(JunctionElement.class);
		map.removeMapMouseHandler(ReachElement.class);
		map.removeMapMouseHandler(DiversionElement.class);
		map.removeMapMouseHandler(ImpactAreaElement.class);
		map.removeMapMouseHandler(XSectionElement.class);
		map.removeMapMouseHandler(GraphicElement.class);
	}


	public void internalFrameActivated(InternalFrameEvent e) {
	}

	/**
	 * When map window is closing, this glyph stops listening to it
	 * @param e
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		// Detaches from the closing frame so the frame no longer holds this glyph as a listener.
		e.getInternalFrame().removeInternalFrameListener(this);
	}


	public void internalFrameDeactivated(InternalFrameEvent e) {
	}


	public void internalFrameClosed(InternalFrameEvent e) {
	}
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}
	public void internalFrameIconified(InternalFrameEvent e) {
	}
	public void internalFrameOpened(InternalFrameEvent e) {
	}

	public boolean isAttributeShown(String programName) {
		return _glyphDas.isAttributeShown(programName);
	}

	/**
	 * Returns the child Vector itself, so changes made by the caller change what this glyph draws.
	 */
	public List<MapGlyph> getChildGlyphs() {		
		return _childGlyphs;
	}


	protected GraphicElement findGraphicElement(GraphicElementSelection selection)
	{

		// The selection type must exactly equal one of these lowercase names, so a type such as
		// "Reach" finds nothing and returns null.
		List<String> knownTypes = Arrays.asList("reservoir", "junction", "reach", "point", "structure");
		Set<String> knownTypeSet = new HashSet<String>(knownTypes);
		GraphicElement found = null;

		if (knownTypeSet.contains(selection.getType()))
		{
			List<GraphicElement> graphicElements = getGraphicElements();
			// The first element matching by name and program whose element type equals the
			// selection type, ignoring case, is returned; for "junction" any JunctionElement with
			// a matching name also counts.
			for (GraphicElement graphicElement: graphicElements)
			{
				if (selectionMatchesGraphicElement(selection, graphicElement))
				{
					if (selection.getType().equalsIgnoreCase(graphicElement.getElementType()))
					{
						found = graphicElement;
						break ;
					}
					else if (selection.getType().equalsIgnoreCase("junction") && graphicElement instanceof JunctionElement)
					{
						found = graphicElement;
						break ;
					}
				}
			}
			return found;
		}
		else
		{
			return found ;
		}

	}


	/**
	 * Checks if the given selection matches the GraphicElement. Checks selection.name,selection.src and also checks the
	 * ReachElement.secondaryElementList
	 * @param selection
	 * @param graphicElement
	 * @return
	 */
	private boolean selectionMatchesGraphicElement(GraphicElementSelection selection, GraphicElement graphicElement)
	{
		// Matches on equal name and program; for a "reach" selection a reach also matches when any
		// of its secondary elements, each cast to ReachElement, has that name and program.
		if(selection.getName().equals(graphicElement.getName()) && selection.getSrc().equals(graphicElement.getProgramName()))
		{
			return true;
		}
		else if ("reach".equals(selection.getType()) && graphicElement instanceof ReachElement)
		{
			ReachElement elem = (ReachElement) graphicElement;
			List sElements = elem.getSecondaryElementList();
			for (int i=0; i < sElements.size(); ++i)
			{
				ReachElement sElem = (ReachElement) sElements.get(i);
				if(selection.getName().equals(sElem.getName()) && selection.getSrc().equals(sElem.getProgramName()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Appends without clearing, so an element already selected can appear twice; a null element is
	 * ignored.
	 */
	public void selectElement(GraphicElement element)
	{
		if (element == null) return ;

		setRepaintNeeded(true);
		_selectionVector.add(element);
		setRepaintNeeded(true);
		_mapPanel.paintMap();
	}


	public void selectionChange(Object source, GraphicElementSelectionEvent event) {

		if (event != null)
		{
			GraphicElementSelection selection = event.getSelection();
			// The found element is added to the existing selection; nothing selected earlier is
			// removed.
			GraphicElement found = findGraphicElement(selection);

			if (found != null)
			{
				found.handleSelectionEvent(event);
				selectElement(found);

				// Zooming happens only when the selection carries a bounding polygon in its
				// lookup.
				ElementBoundingPolygon boundingPolygon = (ElementBoundingPolygon) event.getSelection().getLookup().lookup(ElementBoundingPolygon.class);
				if (boundingPolygon != null)
				{
					String polygonWkt = boundingPolygon.getPolygonWkt();

					WKTReader reader = new WKTReader();
					try
					{
						//zoom to the envelope of the bounding polygon, transformed to the map's CRS
						Geometry read = reader.read(polygonWkt);
						Envelope envelopeInternal = read.getEnvelopeInternal();

						CoordinateReferenceSystem targetRefSystem = _mapPanel.getCoordinateReferenceSystem();
						CoordinateReferenceSystem sourceRefSystem = CRS.getDefault().parseWkt(boundingPolygon.getCrsWkt());
						// Only the minimum and maximum envelope corners are transformed and grown
						// into a world rectangle, which is then converted to local coordinates and
						// zoomed to.
						Transform findTransform = CRS.getDefault().findTransform(sourceRefSystem, targetRefSystem, true);

						WorldRect wr = new WorldRect();
						double[] xformPts = findTransform.transform(envelopeInternal.getMinX(), envelopeInternal.getMinY(), null);
						wr.grow(new WorldPt(xformPts[0],xformPts[1]));
						xformPts = findTransform.transform(envelopeInternal.getMaxX(), envelopeInternal.getMaxY(), null);
						wr.grow(new WorldPt(xformPts[0],xformPts[1]));
						_mapPanel.zoomIn(_mapPanel.scale().wr2lr(wr));
					} catch (ParseException ex)
					{
						// A bad polygon or CRS only skips the zoom; the element stays selected.
						java.util.logging.Logger.getLogger(SimulationMapGlyph.class.getName()).log(Level.SEVERE, null, ex);
					} catch (CRSException ex)
					{
						java.util.logging.Logger.getLogger(SimulationMapGlyph.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			}
		}
	}


	public void addToSelection(Object source, GraphicElementSelectionEvent event) {
		if (event != null)
		{
			GraphicElementSelection selection = event.getSelection();

			// Same lookup and event handling as selectionChange, but without the zoom.
			GraphicElement found = findGraphicElement(selection);

			if (found != null)
			{
				found.handleSelectionEvent(event);
                addToSelection(found);
			}
		}

	}
	public void addToSelection(GraphicElement element)
	{
		selectElement(element);
	}

	/**
	 * All selection objects are cleared
	 *
	 * @param source
	 * @param event
	 */
	public void clearSelection(Object source, GraphicElementSelectionEvent event) {

		if (event != null)
		{
      GraphicElementSelection selection = event.getSelection();
		}

		// The whole selection is cleared whatever the event carries, including a null event.
		clearSelection();
	}


}
