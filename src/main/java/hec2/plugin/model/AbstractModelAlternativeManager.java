/*
 * Shows a model alternative on the map. Its graphic elements come from the plugin, its junction
 * elements are snapped onto a stream alignment, and its extent is reprojected into the project's
 * coordinate system. setModelAlternative must be called first, because getName, getMapIdentifier
 * and getGraphicElements all read _modelAlt. getDependentManagers loads the stream alignment into
 * _alignment, which snapJunctionToStream then uses, while getGraphicElements keeps its result for
 * 30 seconds and clearGraphicElementsCache drops it. transformRect works in static scratch arrays
 * shared by every instance, and transformLookup keeps found transforms per instance, keyed by the
 * two coordinate systems.
 */
package hec2.plugin.model;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.GEI18n;
import hec2.map.graphicElements.JunctionElement;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;
import rma.util.RMAIO;

public abstract class AbstractModelAlternativeManager extends AbstractManager  implements MapObjectInterface2{
  private ModelAlternative _modelAlt;
  private MapIdentifier _mapIdentifier;
  private StreamAlignmentIfc _alignment;
  /**
   * Never null; addChildGlyph drops null glyphs, so getExtent can call getBounds on each entry.
   */
  private List<MapGlyph> _childGlyphs = new ArrayList<MapGlyph>();

  /**
   * Cached copy of the last built element list; it is rebuilt when null, empty, or 30 seconds past
   * _lastGECallTime.
   */
  private transient List<GraphicElement> _graphicElements;
  /**
   * Time in milliseconds of the last cache fill or cache hit; each hit renews it, so the cache
   * expires only after 30 seconds without a call.
   */
  private transient long _lastGECallTime;

  //<editor-fold defaultstate="collapsed" desc="Required methods">
  // ////////////////////////////////////////////////////////////////////////////////////////////
  // 
  // Methods from AbstractManager that we're required to implement
  // 
  // ////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public boolean readData() {
    return true;
  }
  
  /**
   * Sets the parent ModelAlternative
   * @param malt 
   */
  public void setModelAlternative(ModelAlternative malt){
    _modelAlt = malt;
  }
  
  /**
   * gets the parent Model Alternative
   * @return 
   */
  public ModelAlternative getModelAlternative(){
    return _modelAlt;
  }

  
  /**
   * {@inheritDoc}
   * @return always returns true for this class
   */
  @Override
  public boolean isTransitory() {
    return true;
  }

//<editor-fold defaultstate="collapsed" desc="Mapable methods">
  // Code for the 'Mapable' interface
  //

  @Override
  public MapToolSet getMapTools() {
    // TODO Mapable.getMapTools 
    System.out.println("MapObjectInterface2.getMapTools TODO implement me");
    return null;
  } 

  @Override
  public WorldRect getExtent() {
    // Starts empty and grows by each element's extents, reprojected from the element's own
    // coordinate system into the project's, then by each child glyph's bounds.
    WorldRect rect = new WorldRect();
    List<GraphicElement> elements = getGraphicElements();
    int size = elements.size();
    for (int i = 0; i < size; i++) {
      GraphicElement ge = elements.get(i);
      WorldRect tmpRect = transformRect(ge.getExtents(), 
              ge.getCoordinateReferenceSystem(), getCoordinateReferenceSystem());
      rect.grow(tmpRect);
    }
    if (_childGlyphs.size() > 0) {
      for (int i = 0; i < _childGlyphs.size(); i++) {
        rect.grow(_childGlyphs.get(i).getBounds());
      }
    }
    return rect;
  } 

  @Override
  public MapIdentifier getMapIdentifier() {
    // Built once from the project directory, the file-safe form of the name and ".malt", then
    // reused until setMapIdentifier replaces it.
    if(_mapIdentifier==null){
      String path = this.getProject().getProjectDirectory()+RmaFile.separator+RMAIO.userNameToFileName(this.getName())+".malt";
      _mapIdentifier = new MapIdentifier(path);
      _mapIdentifier.setName(this.getName());
      _mapIdentifier.setIsManager(true);
      _mapIdentifier.setMapShown(true);
    }
    return _mapIdentifier;
  } 

  @Override
  public void load() throws IOException {
    // TODO MapObjectInterface.load 
    System.out.println("MapObjectInterface.load TODO implement me");
  } 

  @Override
  public void setExtent(WorldRect rc) {
    // TODO MapObjectInterface.setExtent 
    System.out.println("MapObjectInterface.setExtent TODO implement me");
  } 

  @Override
  public void setMapIdentifier(MapIdentifier id) {
    _mapIdentifier = id;
  } 

  @Override
  public void unload() {
    // TODO MapObjectInterface.unload   
    System.out.println("MapObjectInterface.unload TODO implement me");
  } 

  @Override
  public String getName() {
    // Throws NullPointerException if setModelAlternative has not been called yet.
    return _modelAlt.getName();
  }

  //</editor-fold>


  /**
   * Loads the stream alignment on the first call, asking the user to pick one
   * when the project does not have exactly one.
   * @return a list holding the stream alignment if it was loaded by this call, else an empty list
   */
  public List getDependentManagers(){
  
    List mgrs = new ArrayList();
      
    // The lookup runs only while no alignment is held, so once one is loaded later calls return an
    // empty list. With exactly one alignment it is loaded; with none or several the user is asked,
    // and if they pick none the next call asks again.
    if(_alignment == null){
      List<ManagerProxy> alignList = this.getProject().getManagerProxyListForType(StreamAlignmentContainer.class); 
      if (alignList.size() == 1) {
        ManagerProxy proxy = alignList.get(0);
        _alignment = (StreamAlignmentIfc)proxy.loadManager();
        mgrs.add(_alignment);
      } else {
        String title = GEI18n.getI18n("Select.StreamAlignment.Title").getText();
        _alignment = (StreamAlignmentIfc)Browser.getBrowserFrame().selectManager (StreamAlignmentContainer.class, title);
        if (_alignment != null)
          mgrs.add(_alignment);     
      }
    }
    return mgrs;
  }


  public void clearGraphicElementsCache (){
    _graphicElements = null;
    _lastGECallTime = 0;
  }

  public List<GraphicElement> getGraphicElements() {

    long t1 = System.currentTimeMillis();
    // Example: a fill at t=100000 and a call at t=125000 gives 125000 < 130000, so the cached list
    // is returned and the time becomes 125000. An empty list never counts as a hit, so an empty
    // plugin result is asked for on every call.
    if(_graphicElements != null && _graphicElements.size() > 0  && t1 < _lastGECallTime+30000){
      _lastGECallTime = t1;
      return _graphicElements;
    }
    
    List<GraphicElement> graphicElements = new ArrayList<GraphicElement>();
    // Only a DisplayablePlugin supplies elements; any other plugin leaves the list empty.
    SimplePlugin plugin = this.getPlugin(_modelAlt.getProgram());
    if (plugin instanceof DisplayablePlugin) {
      DisplayablePlugin dwp = (DisplayablePlugin) plugin;
      List<GraphicElement> elements = dwp.getGraphicElements(this._modelAlt);
      if (elements != null) {
        graphicElements.addAll(elements);
      }
    }

    // Snap the Junction elements to the Stream Alignment
    for(int i=0; i<graphicElements.size(); i++){
      GraphicElement ge = graphicElements.get(i);
      // Snapping edits the junction objects themselves, so the cache copy below holds the snapped
      // elements.
      if(ge instanceof JunctionElement){
        snapJunctionToStream((JunctionElement)ge);
      }
    }

    // The caller gets the new list and the cache holds a separate copy, so changing the returned
    // list does not change the cache. A cache hit, however, returns the cached list itself.
    if(graphicElements != null){
      _graphicElements = new ArrayList<GraphicElement>();
      _graphicElements.addAll(graphicElements);
    }

    _lastGECallTime = System.currentTimeMillis();
    return graphicElements;
  }


  /**
   * Calls getDependentManagers for each junction. After the first load that returns an empty list
   * and the held _alignment is used. With no alignment the junction is left unchanged.
   */
  private void snapJunctionToStream(JunctionElement junc) {
    // If junction has no stream name or RM, now is the time to set them from the Alignment

    List depManagers = this.getDependentManagers();

    // This snaps with the alignment the dependent managers give, or else with the one held from an
    // earlier call.
    StreamAlignmentIfc alignment = _alignment;
    if(depManagers != null && depManagers.size() > 0 && depManagers.get(0) instanceof StreamAlignmentIfc){
      alignment = (StreamAlignmentIfc) depManagers.get(0);
    }
    if(alignment == null){
      return;
    }
    

    snapJunctionToStream(junc, alignment);
  }
  /**
   * A junction that has a stream name and a valid station keeps them; it only gets a point placed
   * at that station when its point is missing or invalid. Any other junction gets its reach by
   * name, or else the reach nearest its point. Its point, station and stream name are then
   * rewritten from that reach.
   */
  public static void snapJunctionToStream(JunctionElement junc, StreamAlignmentIfc alignment) {
    
    WorldPt wptBest = new WorldPt();
    // Stays at negative infinity only when no reach is found, and then nothing is written back.
    double station = Double.NEGATIVE_INFINITY;

    if(junc.getStreamName() != null && RMAConst.isValidValue(junc.getStreamStation())) {
      if(junc.getPoint() == null  || ! junc.getPoint().isValid()){ 

        StreamElement reach = alignment.findReach(junc.getStreamName());
        if(reach != null){
          wptBest = reach.getLocationByStation(junc.getStreamStation());
          junc.setPoint(wptBest);
        }
      }
      return;
    }

    //Figure out which reach
    StreamElement reach = alignment.findReach(junc.getStreamName());

    if(reach == null){
      // findNearestReach fills wptBest with the nearest location, and the station is then measured
      // at that location.
      reach = alignment.findNearestReach(junc.getPoint(), wptBest);
      if(reach != null){
        station = reach.getStationByLocation(wptBest);
      }
    }
    else{
      // The junction's point is projected onto the named reach, and wptBest becomes the reach
      // location at that station.
      station = reach.getCoordByLocation(junc.getPoint());
      wptBest = reach.getLocationByStation(station);
    }

    if(reach != null){
      junc.setPoint(wptBest);
      junc.setStreamStation(station);
      junc.setStreamName(reach.getName());
    }
  }

  /**
   * Subclasses map the alternative's program name to the plugin that supplies its graphic
   * elements.
   */
  protected abstract SimplePlugin getPlugin(String programName);

  /**
   * Determines if this object has child objects to display
   * @return 
   */
  public boolean hasChildGlyphs(){
    return _childGlyphs.size()>0;
  }
  
  /**
   * gets the child glyphs
   * @return 
   */
  public List<MapGlyph> getChildGlyphs() {
    return _childGlyphs;
  }

  /**
   * Adds a new child glyph
   * @param glyph 
   */
  public void addChildGlyph(MapGlyph glyph){

    if(glyph==null){
      return;
    }
    _childGlyphs.add(glyph);
  }
  
  
  public CoordinateReferenceSystem getCoordinateReferenceSystem() {
    Project p = getProject();
    // Null when this manager has no project.
    return p !=null ? p.getCoordinateReferenceSystem() : null;
  }
  private static final Logger LOGGER = Logger.getLogger(AbstractModelAlternativeManager.class.getName());
  /**
   * Static scratch buffers, shared by all instances. They are allocated on the first transformRect
   * call with one slot for each rectangle corner.
   */
  static double[] transformXPts = null,
          transformYPts = null,
          outputtransformXPts = null,
          outputtransformYPts = null;

  
  public WorldRect transformRect(WorldRect bounds,
          CoordinateReferenceSystem fromCrs, CoordinateReferenceSystem toCrs) {
    // Sanity Check

    if (bounds != null && bounds.isValid()) {

      if (transformXPts == null) {
        transformXPts = new double[4];
        transformYPts = new double[4];
        outputtransformXPts = new double[4];
        outputtransformYPts = new double[4];
      }

      Transform transform = transformLookup(fromCrs, toCrs);

      // When no transform can be found, the bounds are returned unchanged in the source coordinate
      // system.
      if (transform == null) {
        return bounds;
      }

      // Corners in the order northeast, northwest, southwest, southeast.
      transformXPts[0] = bounds.e;
      transformYPts[0] = bounds.n;
      transformXPts[1] = bounds.w;
      transformYPts[1] = bounds.n;
      transformXPts[2] = bounds.w;
      transformYPts[2] = bounds.s;
      transformXPts[3] = bounds.e;
      transformYPts[3] = bounds.s;

      try {
        transform.transform(transformXPts, transformYPts, 0, outputtransformXPts, outputtransformYPts, 0, 4);
      } catch (CRSException ex) {
        LOGGER.log(Level.SEVERE, null, ex);
        // When the transform fails, the error is logged and the input bounds are returned
        // untransformed.
        return bounds;
      }
      // The result is the box grown around the four projected corners, so it still encloses them
      // when the projection rotates or skews the rectangle.
      WorldRect wr = new WorldRect();
      WorldPt pt = new WorldPt();
      pt.e = outputtransformXPts[0];
      pt.n = outputtransformYPts[0];
      wr.grow(pt);
      pt.e = outputtransformXPts[1];
      pt.n = outputtransformYPts[1];
      wr.grow(pt);
      pt.e = outputtransformXPts[2];
      pt.n = outputtransformYPts[2];
      wr.grow(pt);
      pt.e = outputtransformXPts[3];
      pt.n = outputtransformYPts[3];
      wr.grow(pt);
      return wr;
    }
    // Null or invalid bounds give null.
    LOGGER.log(Level.FINE, "MapGlph.transformRect() : NULL rectangle passed in as a parameter. Returning NULL");
    return null;
  }
  /**
   * Per-instance cache of transforms, keyed by the source and target WKT texts joined with "==".
   */
  Map<String, Transform> transformMap = new HashMap<String, Transform>();

  
  protected Transform transformLookup(CoordinateReferenceSystem srcCrs, CoordinateReferenceSystem targetCrs) {
    if (transformMap == null) {
      transformMap = new HashMap<String, Transform>();
    }

    String srcCrsName = srcCrs != null ? srcCrs.toWKT() : "";
    String targetCrsName = targetCrs != null ? targetCrs.toWKT() : "";
    String key = srcCrsName + "==" + targetCrsName;

    Transform transform = transformMap.get(key);
    // A failed lookup is stored as null, which get cannot tell from a missing key, so a failed
    // pair is looked up again on every call.
    if (transform != null) {
      return transform;
    }
    try {
      transform = CRS.getDefault().findTransform(srcCrs, targetCrs, true);
    } catch (CRSException ex) {
      Logger.getLogger(MapGlyph.class.getName()).log(Level.SEVERE, null, ex);
    }

    transformMap.put(key, transform);

    return transform;
  }

//</editor-fold>


}
