/*
 * Abstract base for WAT map glyphs that provides shared lookups; it does not draw. draw is empty
 * and findObject returns null here, so the hit testing that getToolTipText depends on must come
 * from subclasses. Alternative and schematic glyphs keep their map as a study manager in
 * _alternative; simulation and model-alternative glyphs leave it null, which turns off the region
 * and tooltip lookups. Helpers find the stream alignment glyph on the panel and choose draw
 * properties for the viewport's current scale. _drawUtil is created in init, not in the
 * constructors.
 */
package hec2.wat.map;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.map.DiversionDrawPropData;
import com.rma.map.JunctionDrawPropData;
import com.rma.map.ReachDrawPropData;
import com.rma.map.ReservoirDrawPropData;
import com.rma.model.StreamAlignmentContainer;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.client.ChannelModDrawPropData;
import hec.watershed.client.CompPtDrawPropData;
import hec.watershed.client.ImpactAreaDrawPropData;
import hec.watershed.client.LeveeDrawPropData;
import hec.client.ResDrawPropData;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.map.PluginMapDrawingUtilities;
import hec2.plugin.map.PluginMapGlyph;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatSimulation;
import hec2.watershed.client.StudyChannelModDPData;
import hec2.watershed.client.StudyCompPtDPData;
import hec2.watershed.client.StudyDiversionDPData;
import hec2.watershed.client.StudyImpactAreaDPData;
import hec2.watershed.client.StudyLeveeDPData;
import hec2.watershed.client.StudyReservoirDPData;
import hec2.watershed.model.AbstractStudyIfcManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

/**
 *  This class is a shell of a RMA map glyph for use with anything
 *  Water Resources
 */
public abstract class WatGlyph extends MapGlyph implements PluginMapGlyph
  {


  /**
   * Set only by the WatAlternative and SchematicManager constructors; null for the other two.
   */
  AbstractStudyIfcManager _alternative = null;
  /**
   * Taken from Browser when each glyph is constructed.
   */
  BrowserFrame            _frame       = Browser.getBrowserFrame();
  WorldPt                 _lastFindwpt = new WorldPt();
  WorldRect               _lastFindRect = new WorldRect();
  int                     _lastFoundObj;
  int                     _numObjs = 5;
  /**
   * Each draw-property field holds the object returned by getData() at construction; the protected
   * accessors below return these.
   */
  StudyReservoirDPData    _resDPData = StudyReservoirDPData.getData();
  StudyDiversionDPData    _diversionData = StudyDiversionDPData.getData();
  StudyLeveeDPData        _leveeData = StudyLeveeDPData.getData();
  StudyCompPtDPData       _compPtData = StudyCompPtDPData.getData();
  StudyChannelModDPData _channelModDpData = StudyChannelModDPData.getData();
  StudyImpactAreaDPData _impactAreaData = StudyImpactAreaDPData.getData();
  
  transient int _glyphLevel;
  protected PluginMapDrawingUtilities _drawUtil;

  static Image _impactImage = null;
  public WatGlyph(MapPanel panel, WatAlternative map)
    {
    super(panel, map);
    // The map must also be an AbstractStudyIfcManager, or this cast throws ClassCastException.
    _alternative = (AbstractStudyIfcManager)map;
    setup();
    }
  public WatGlyph(MapPanel panel, SchematicManager map)
    {
    super(panel, map);
    _alternative = (AbstractStudyIfcManager)map;
    setup();
    }
  public WatGlyph(MapPanel mapPanel, WatSimulation simulation)
    {
    // _alternative stays null, so getLocalRegion and getToolTipText return null for simulation
    // glyphs.
    super(mapPanel, simulation);
    }
  public WatGlyph(MapPanel mapPanel, ModelAlternativeManager map)
    {
    super(mapPanel, map);
    }
  private void setup()
    {
    }
  protected void init()
    {
    super.init();
    _drawUtil = new PluginMapDrawingUtilities(getMapPanel(), this);
    }
    
  public void draw(Graphics graphics, MapScale scl)
    {

    }
  public void showMapElement(String model, String glyphElement, boolean shown )
    {
    // Only prints to standard output; no map element changes.
    System.out.println("showMapElement:name" + model + " glyphelement" + glyphElement + " shown=" + shown);
    }

  public LocalRegion getLocalRegion(LocalPt pt)
      {
      if(_alternative == null || pt == null)
        return null;
      // The tolerance is the world distance covered by 10 pixels at the current scale. For
      // example, if 10 pixels span 50 world units, impact areas within 50 units of the point are
      // found.
      double tol = (_mapPanel.scale().x2e ( pt.x+10) - _mapPanel.scale().x2e ( pt.x ));
      WorldPt wpt = _mapPanel.scale ().lp2wp ( pt );
      ImpactArea iarea = _alternative.findImpactArea( wpt, tol );
      if(iarea == null)
        return null;
      WorldRegion reg = iarea.getRegion();
      LocalRegion lreg = new LocalRegion();
      // Each region vertex is converted back to screen coordinates; null vertices are skipped.
      for (int i = 0; i < reg.pts.size(); i++)
        {
        wpt = (WorldPt)reg.pts.elementAt(i);
        if(wpt != null)
          lreg.pts.addElement(_mapPanel.scale().wp2lp ( wpt ));
        }
      return lreg;
    }
  public NamedType findObject(LocalPt pt)
    {
    // Returns null here, so nothing is found unless a subclass overrides this.
    return null;
    }
  public NamedType findObject(WorldPt wpt)
    {
    return null;
    }
  public boolean reservoirPopupMenu(LocalPt pt)
  {
  return false;  
  }
  public boolean diversionPopupMenu(LocalPt pt)
  {
  return false;
  }
  public String getToolTipText(WorldPt wpt, MouseEvent e)
    {
    if(_alternative == null || wpt == null)
      return null;
    // Depends on findObject(WorldPt), which returns null in this class.
    NamedType nt = findObject(wpt);
    if(nt==null)
      return null;
    // The first matching type sets the label; an unrecognised type gives null.
    if(nt instanceof Reservoir)
      return "Reservoir: " + nt.getName();
    if(nt instanceof ComputationPoint)
      return "Computation Point: " + nt.getName();
    if((Object)nt instanceof ImpactArea)
      return "Impact Area: " + nt.getName();
    if(nt instanceof Diversion)
      return "Diversion: " + nt.getName();
    if(nt instanceof Levee)
      return "Levee: " + nt.getName();
    if(nt instanceof ChannelMod)
      return "Channel Modification: " + nt.getName();
    if((Object)nt instanceof StoragePool)
      return "Storage Pool: " + nt.getName();
    if(nt instanceof OtherProject)
      return "Project: " + nt.getName();
    return null;
    }
    public boolean isWriteLocked()
    {
    // Every WAT glyph reports itself as write-locked.
    return true;
    }


  public StreamAlignmentGlyph getStreamAlignmentGlyph()
  {
  // Null when the panel holds no stream alignment glyph, which getStreamAlignment checks.
  return (StreamAlignmentGlyph)(Object) _mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
  }
  public StreamAlignmentIfc getStreamAlignment()
  {
  StreamAlignmentGlyph glyph = getStreamAlignmentGlyph();
  if(glyph == null)
    return null;
  return (StreamAlignmentIfc)glyph.getMap();
  }
  public ReservoirDrawPropData getReservoirDataForCurrentScale()
  {
  // The map scale is truncated to an int before lookup, so 24000.7 selects the data for 24000.
  int scale = (int)_mapPanel.viewport().computeMapScale();
  return ReservoirDrawPropData.getReservoirData(scale);
  }
  public JunctionDrawPropData getJunctionDataForCurrentScale()
  {
  int scale = (int)_mapPanel.viewport().computeMapScale();
  return JunctionDrawPropData.getJunctionData(scale);
  }

  public ReachDrawPropData getReachDataForCurrentScale()
  {
  int scale = (int)_mapPanel.viewport().computeMapScale();
  return ReachDrawPropData.getReachData(scale);
  }
  public DiversionDrawPropData getDiversionDataForCurrentScale()
  {
  int scale = (int)_mapPanel.viewport().computeMapScale();
  return DiversionDrawPropData.getDiversionData(scale);
  }
  public LeveeDrawPropData getLeveeDataForCurrentScale()
  {
  int scale = (int)_mapPanel.viewport().computeMapScale();
  return StudyLeveeDPData.getData();
  }
  public WorldLine getCrossSectionLine(XSectionElement xsec)
  {
  // Returns null for a null section or a section with no line; otherwise the section's own line.
  if (xsec == null)
    return null;

  if (xsec.getLine() == null)
    return null;

  ReachElement reach = xsec.getReach();
  String riverName = reach.getStreamName();
  getStreamElement(riverName);

  WorldLine line = xsec.getLine();
  return line;
  }
  /** @deprecated */
  public StreamElement getStreamElement(String streamName)
  {
  // Looks up the reach by stream name in the panel's stream alignment; null when that glyph or its
  // map is missing.
  StreamAlignmentGlyph alignGlyph = getStreamAlignmentGlyph();
  if(alignGlyph == null)
    return null;
  StreamAlignmentContainer alignment = (StreamAlignmentContainer)alignGlyph.getMap();
  if(alignment == null)
    return null;

  StreamElement streamElement = alignment.findReach(streamName);
  return streamElement;
  }
  /**
   * Get the static StudyReservoirDPData instance.
   */
  protected ResDrawPropData getResDrawPropData() { return _resDPData; }
  /**
   * Get the static StudyDiversionDPData instance.
   */
  protected hec.watershed.client.DiversionDrawPropData getDiversionDrawPropData() { return _diversionData; }
  
  /**
   * Get the static StudyChannelModDPData instance.
   */
  protected ChannelModDrawPropData getChannelModDrawPropData() { return _channelModDpData; }

  /**
   * Get the static StudyCompPtDPData instance.
   */
  protected CompPtDrawPropData getCompPtDrawPropData() { return _compPtData; }

  /**
   * Get the static StudyLeveeDPData instance.
   */
protected LeveeDrawPropData getLeveeDrawPropData() { return _leveeData; }

   public ImpactAreaDrawPropData getImpactAreaDrawPropData() {return _impactAreaData;} 
   
/**
 * The inherited coordinate arrays are returned directly, not copied, so changes by callers affect
 * the glyph.
 */
public int [] getXarray(){return xarray;} 
public int [] getYarray(){return yarray;} 
}
