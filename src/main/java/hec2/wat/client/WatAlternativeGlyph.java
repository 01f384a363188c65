/*
 * Puts a WAT alternative's study objects on a map panel as a glyph: it draws channel
 * modifications, creates impact areas, storage pools, diversions, other projects and channel
 * modifications from mouse input, finds which object lies under a point, and shows menus and
 * tooltips for it. The constructors load the project's shared data lists and the stream alignment
 * through setup; the draw and find methods then read those lists and the map panel's scale to
 * convert between local (pixel) and world coordinates. findObject keeps its last click point and
 * layer index in fields, so repeated clicks at one spot step through stacked objects.
 * getToolTipText saves and restores that state. Dropping a MeasureInfo onto the glyph adds the
 * project selected in the schematic content tree to the alternative's current condition.
 */
package hec2.wat.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.map.DragDropGlyph;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.lang.NamedType;
import hec.map.LayerSelectionFactory;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.appInterface.MapApplicationModule;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.watershed.client.ChannelModDrawPropData;
import hec.watershed.client.CompPtDrawPropData;
import hec.watershed.client.DiversionDrawPropData;
import hec.watershed.client.ImpactAreaDrawPropData;
import hec.watershed.client.LeveeDrawPropData;
import hec.client.ResDrawPropData;
import hec.watershed.client.StudyDrawingAttributeSet;
import hec.watershed.client.StudySystemGlyphSelection;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyIfc;

import hec2.wat.WAT;
import hec2.wat.map.MeasureInfo;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatAlternative;
import hec2.watershed.client.AbstractAlternativeGlyph;
import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.ui.StudyProjectContentNode;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

/**
 * Map glyph for one study alternative; it is also a drop target that takes only the MeasureInfo
 * flavor.
 */
public class WatAlternativeGlyph 
extends 
AbstractAlternativeGlyph
implements StudySystemMapGlyph, DragDropGlyph
{
	/**
	 * Drawing attribute set owned by this glyph and returned by getAttributeSet; each constructor
	 * points it back at this glyph.
	 */
	StudyDrawingAttributeSet _alternativeDas;
	AbstractStudyIfcManager  _alternative = null;
	BrowserFrame _frame = Browser.getBrowserFrame();
	/**
	 * Base drawing level for labels; channel-mod names are drawn at this level plus 0.4.
	 */
	transient int _glyphLevel;
	
	/**
	 * Flavors reported to drag and drop; dropObject rejects any object that is not a MeasureInfo.
	 */
	DataFlavor[] _dataFlavors = {MeasureInfo.INFO_FLAVOR };

	/**
	 * Find state shared by findObject and getToolTipText: the last world point searched, the box
	 * around it, and the layer index that repeated clicks step through.
	 */
	WorldPt _lastFindwpt = new WorldPt();
	WorldRect _lastFindRect = new WorldRect();
	int _lastFoundObj;
	/**
	 * Cycle length for _lastFoundObj; after _lastFoundObj++ the modulo keeps it in 0..4.
	 */
	int _numObjs = 5;
	
	/**
	 * Sets _alternative before setup, because setup reads the alignment from it.
	 */
	public WatAlternativeGlyph(MapPanel mapPanel, WatAlternative map)
	{
		super(mapPanel, map);
		_alternativeDas = new StudyDrawingAttributeSet();
		_alternativeDas.setGlyph(this);
		_alternative = map;
		setup();
	}
	
	/**
	 * Casts the schematic manager to the study manager that the find and create methods call into.
	 */
	public WatAlternativeGlyph(MapPanel mapPanel, SchematicManager map)
	{
		super(mapPanel, map);
		_alternative = (AbstractStudyIfcManager)map;
		_alternativeDas = new StudyDrawingAttributeSet();
		_alternativeDas.setGlyph(this);
		setup();
	}
    
	/**
	 * Loads the channel-mod, computation-point and levee lists from the current project, then
	 * takes the stream alignment if an alternative is present.
	 */
	private void setup()
	{
		getChannelModList();
		getCompPtList();
		getLeveeList();
		if(_alternative != null)
			_alignment = _alternative.getAlignment();
	}

	/**
	 * Each of these three loaders returns false when the browser's current project is not a
	 * CommonDataListContainer, leaving the list field as it was; otherwise it stores the named
	 * list and reports whether it exists.
	 */
	protected boolean getChannelModList()
	{
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		if (!(proj instanceof CommonDataListContainer))
		{
			return false;
		}
		CommonDataListContainer cdl = (CommonDataListContainer)proj;
		_channelModList = cdl.getCommonDataList("hec.watershed.model.ChannelMod");
		return (_channelModList != null);
	}
	
	protected boolean getLeveeList()
	{
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		if (!(proj instanceof CommonDataListContainer))
		{
			return false;
		}
		CommonDataListContainer cdl = (CommonDataListContainer)proj;
		_leveeList = cdl.getCommonDataList("hec.watershed.model.Levee");
		return (_leveeList != null);
	}
	
	protected boolean getCompPtList()
	{
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		if (!(proj instanceof CommonDataListContainer))
		{
			return false;
		}
		CommonDataListContainer cdl = (CommonDataListContainer)proj;
		_compPtList = cdl.getCommonDataList("hec.watershed.model.ComputationPoint");
		return (_compPtList != null);
	}
	
	public void showMapElement(String objects, String projects, boolean show)
	{
	}
	
	/**
	 * Returns the outline of the impact area under the pixel, or null when no alternative, no
	 * point or no area is found there.
	 */
	public LocalRegion getLocalRegion(LocalPt pt)
	{
		if (_alternative == null || pt == null)
			return null;
		WorldPt wpt;
		// Tolerance is the world width of 10 pixels at the current scale, taken as the east
		// difference between x and x+10.
		double tol = _mapPanel.scale().x2e(pt.x+10)-_mapPanel.scale().x2e(pt.x);
		wpt = _mapPanel.scale().lp2wp(pt);
		ImpactArea iarea = _alternative.findImpactArea(wpt,tol);
		if (iarea == null)
			return null;
		WorldRegion reg = iarea.getRegion();
		LocalRegion lreg = new LocalRegion();
		for (int i=0;i<reg.pts.size();i++)
		{
			wpt = (WorldPt)reg.pts.elementAt(i);
			if (wpt != null)
				lreg.pts.addElement(_mapPanel.scale().wp2lp(wpt));
		}
		return lreg;
	}

	/**
	 * Adds a square impact area centred on the clicked pixel; each side runs 2000 world units from
	 * the centre, so the square is 4000 units across.
	 */
	public void dropRegionAtPt(LocalPt pt)
	{
		if (_alternative == null)
			return;
		double e, n;
		e = _mapPanel.scale().x2e(pt.x) ;
		n = _mapPanel.scale().y2n(pt.y) ;
		WorldRegion reg = new WorldRegion();
		// Corners are added counter-clockwise, starting at the south-west.
		reg.pts.addElement(new WorldPt(e-2000, n-2000));
		reg.pts.addElement(new WorldPt(e+2000, n-2000));
		reg.pts.addElement(new WorldPt(e+2000, n+2000));
		reg.pts.addElement(new WorldPt(e-2000, n+2000));
		_alternative.addImpactArea(reg);
	}

	/**
	 * Needs at least one point in ptVec; with no alternative or an empty path nothing is created
	 * and the map is not repainted.
	 */
	public void createDiversion(Node fromNode, Node toNode,Vector ptVec,int inflowType)
	{
		if (_alternative == null || ptVec == null)
			return;
		if (ptVec.size() < 1)
			return;
		
		// A null name result stops creation, but the map is still repainted so any temporary
		// drawing is cleared.
		String[] info = getNewProjectName("Name New Diversion", "hec.watershed.model.Diversion");
		if (info == null)
		{
			_mapPanel.paintMap();
			return;
		}
		Diversion diversion = null;
		diversion = _alternative.createDiversion(
			fromNode,toNode,ptVec,0,inflowType,
			info[0],info[1]);
		_mapPanel.paintMap();
	}	
	
	/**
	 * Asks for a name and description, then builds the area from the clicked pixels; the map is
	 * repainted only when the area was created.
	 */
	public void createArea(List ptVec)
	{
		if (_alternative == null || ptVec == null)
			return;
		if (ptVec.size() < 1)
			return;

		String[] info = getNewProjectName("Name New Impact Area", "hec.watershed.model.ImpactArea");
		if (info == null)
		{
			_mapPanel.paintMap();
			return;
		}
		ImpactArea iarea = createArea(info[0],info[1],ptVec);
		if (iarea != null)
			_mapPanel.paintMap();
	}

	/**
	 * Converts pixels to a world region. With one or two points it draws a 20-pixel box around the
	 * first point; with three or more it uses them as polygon vertices.
	 */
	public ImpactArea createArea(String name, String description,List ptVec)
	{
		WorldRegion reg = new WorldRegion();
		LocalPt pt = new LocalPt();
		LocalPt begPt = new LocalPt();
		double e, n;
		// Box example: first point (100,50) gives corners at pixels (90,60), (110,60), (110,40),
		// (90,40), each converted to world east and north. A null first point returns null.
		if (ptVec.size() < 3)			// use default box size(20 pixels wide)
		{
			pt = (LocalPt)ptVec.get(0);
			begPt = (LocalPt)ptVec.get(0);
			if (pt == null)
				return null;
			e = _mapPanel.scale().x2e(pt.x -10) ;
			n = _mapPanel.scale().y2n(pt.y +10) ;
			reg.pts.addElement(new WorldPt(e, n));
			e = _mapPanel.scale().x2e(pt.x +10) ;
			n = _mapPanel.scale().y2n(pt.y +10) ;
			reg.pts.addElement(new WorldPt(e, n));
			e = _mapPanel.scale().x2e(pt.x +10) ;
			n = _mapPanel.scale().y2n(pt.y -10) ;
			reg.pts.addElement(new WorldPt(e, n));
			e = _mapPanel.scale().x2e(pt.x -10) ;
			n = _mapPanel.scale().y2n(pt.y -10) ;
			reg.pts.addElement(new WorldPt(e, n));
		}
		else
		{
			// Null vertices are skipped, so the polygon may have fewer points than ptVec.
			for(int i=0; i<ptVec.size(); i++)
			{
				pt = (LocalPt)ptVec.get(i);
				if (pt == null)
					continue;
				else if (i == 0)
					begPt = (LocalPt)ptVec.get(0);
				e = _mapPanel.scale().x2e(pt.x) ;
				n = _mapPanel.scale().y2n(pt.y) ;
				reg.pts.addElement(new WorldPt(e, n));
			}
		}
		// Both createArea overloads end here; the alternative's addImpactArea builds and stores
		// the ImpactArea.
		return createArea(name, description, reg);
	}
	
	/**
	 * Has no null check on _alternative; callers in this class test it first.
	 */
	public  ImpactArea createArea(String name, String description, WorldRegion region)
	{
		// create the ImpactArea
		ImpactArea iarea = _alternative.addImpactArea(region,name,description);
		
		return iarea;		
	}

	/**
	 * Places an other project at the clicked pixel after asking for a name; returns null when
	 * there is no alternative or point, or when naming yields null.
	 */
	public OtherProject createOtherProject(LocalPt pt)
	{
	
		if (_alternative == null || pt == null)
			return null;

		WorldPt wpt;

		wpt = _mapPanel.scale().lp2wp(pt);

		String[] info = getNewProjectName("Name New Other Project", "hec.watershed.model.OtherProject");
		if (info == null)
		{
			_mapPanel.paintMap();
			return null;
		}
		OtherProject proj = _alternative.addOtherProject(wpt, info[0],info[1]);

		if (proj != null)
			_mapPanel.paintMap();

		return proj;
	}

	/**
	 * Same point handling as createArea: under three points it builds a 20-pixel box around the
	 * first point, otherwise it builds a polygon. The pool is added with the entered name and
	 * description.
	 */
	public void createStoragePool(Vector ptVec)
	{
		if (_alternative == null || ptVec == null)
			return;
		if (ptVec.size() < 1)
			return;

		String[] info = getNewProjectName("Name New Off Channel Storage", "hec.watershed.model.StoragePool");
		if (info == null)
		{
			_mapPanel.paintMap();
			return;
		}
		WorldRegion reg = new WorldRegion();
		LocalPt pt = new LocalPt();
		LocalPt begPt = new LocalPt();
		StoragePool pool;
		double e, n;
		// A null first point in the box case ends the method without adding a pool.
		if (ptVec.size() < 3)			// use default box size(20 pixels wide)
		{
			pt = (LocalPt)ptVec.elementAt(0);
			begPt = (LocalPt)ptVec.elementAt(0);
			if (pt == null)
				return;
			e = _mapPanel.scale().x2e(pt.x -10) ;
			n = _mapPanel.scale().y2n(pt.y +10) ;
			reg.pts.addElement(new WorldPt(e, n));
			e = _mapPanel.scale().x2e(pt.x +10) ;
			n = _mapPanel.scale().y2n(pt.y +10) ;
			reg.pts.addElement(new WorldPt(e, n));
			e = _mapPanel.scale().x2e(pt.x +10) ;
			n = _mapPanel.scale().y2n(pt.y -10) ;
			reg.pts.addElement(new WorldPt(e, n));
			e = _mapPanel.scale().x2e(pt.x -10) ;
			n = _mapPanel.scale().y2n(pt.y -10) ;
			reg.pts.addElement(new WorldPt(e, n));
		}
		else
		{
			for(int i=0; i<ptVec.size(); i++)
			{
				pt = (LocalPt)ptVec.elementAt(i);
				if (pt == null)
					continue;
				else if (i == 0)
					begPt = (LocalPt)ptVec.elementAt(0);
				e = _mapPanel.scale().x2e(pt.x) ;
				n = _mapPanel.scale().y2n(pt.y) ;
				reg.pts.addElement(new WorldPt(e, n));
			}
		}
		// Repaint happens only when the alternative returned a pool.
		pool = _alternative.addStoragePool(reg, info[0], info[1]);
		if (begPt == null)
			return;
		if (pool != null) 
		{
			_mapPanel.paintMap();
		}
		return;
	}		
	
	/**
	 * Returns null without asking for a name unless setup managed to load the channel-mod list.
	 */
	public ChannelMod createChannelMod(String streamName,int streamStartIndex,int streamEndIndex,
		double start,double end)
	{
		// The list is loaded by getChannelModList during setup, from the browser's current
		// project.
		if (_channelModList == null)
			return null;

		String[] info = getNewProjectName("Name New Channel Modification", "hec.watershed.model.ChannelMod");
		if (info == null)
		{
			_mapPanel.paintMap();
			return null;
		}
		ChannelMod cm = _alternative.addChannelMod(
			streamName,streamStartIndex,streamEndIndex,start,end,info[0],info[1]);
		if (cm == null)
			return null;
		_mapPanel.paintMap();
		return cm;
	}

	/**
	 * Draws a channel modification as a filled band along its stream between its start and end
	 * stations. Nothing is drawn when there is no stream alignment glyph, no stream or no line.
	 */
	public void drawChannelMod(Graphics g, MapScale scl, ChannelMod cm)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null || cm == null)
			return;
		double c0=0, c1=0, s0=0, s1=0;
		WorldLine line = null;
		StreamElement stream = findStream(cm,alignglyph);
		if (stream != null)
		{
			s0 = cm.getStartStation();
			s1 = cm.getEndStation();
			c0 = stream.getCoordByStation(s0);
			c1 = stream.getCoordByStation(s1);
			
			// Stations are turned into stream coordinates, and the line segment is taken from the
			// end coordinate back to the start coordinate.
			line = stream.getLineSegment(c1,c0);
		}
		if (line == null)
			return;

		// The computed line is stored on the channel mod while setIgnoreModifiedEvents is true,
		// and the flag is turned off again afterwards.
		cm.setIgnoreModifiedEvents(true);
		cm.setLine(line);
		cm.setIgnoreModifiedEvents(false);

		// The arrays hold twice the line's point count because the band's outline runs along both
		// sides of the line.
		int[] locxarray = new int[line.pts.size()*2];
		int[] locyarray = new int[line.pts.size()*2];
		int i = line.getLocalRegionArrays(scl,locxarray,locyarray);
		
		// The band is half the configured channel-mod width on each side. The count returned by
		// the half-width call is the number of vertices filled and outlined.
		double halfwidth = _channelModDpData.channelModWidth / 2.0;
		i = line.getLocalRegionArrays(scl,locxarray,locyarray,halfwidth);
		Color channelModColor = _channelModDpData.fillColor;
		int ID = (int)cm.getId();
		
		// A count of zero or less skips the polygon, though the name may still be drawn.
		if (i > 0)
		{
			g.setPaintMode();
			g.setColor(channelModColor);
			g.fillPolygon(locxarray,locyarray,i);
			g.setColor(channelModColor);
			g.drawPolygon(locxarray,locyarray,i);
		}
		if (_channelModDpData.drawName)
		{
			if (stream != null)
			{
				// The label sits at the mid coordinate between the two ends and is offset by the
				// half width.
				double coord = (c0+c1)/2.0;
				drawConformingString(g,scl,(WorldLine)stream.getLine(),cm.getName(),coord,(int)halfwidth,_channelModDpData.nameFont,
					Color.blue,1,_glyphLevel+0.4f);
			}
		}
		return;
	}

	/**
	 * Highlight for a selected channel mod: a red fill with a yellow outline. While editing it
	 * adds 8-pixel handles at both ends of the line.
	 */
	public void drawSelectedChannelMod(Graphics g, MapScale scl, ChannelMod cm, boolean isXOR, boolean editing)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();

		double c0=0, c1=0, s0=0, s1=0;
		WorldLine line = null;
		StreamElement stream = findStream(cm,alignglyph);
		if (stream != null)
		{
			s0 = cm.getStartStation();
			s1 = cm.getEndStation();
			c0 = stream.getCoordByStation(s0);
			c1 = stream.getCoordByStation(s1);
			
			line = stream.getLineSegment(c1,c0);
		}
		WorldPt pt;
		LocalPt lpt;
		int[] locxarray = null;
		int[] locyarray = null;
		int icnt = 0;
		// With no stream or no line nothing is drawn. The outline here comes from
		// getLocalRegionArrays without a width.
		if(line!=null){
		locxarray = new int[line.pts.size()*2];
		locyarray = new int[line.pts.size()*2];
		icnt = line.getLocalRegionArrays(scl,locxarray,locyarray);
	
			g.setColor(Color.red);
			g.fillPolygon(locxarray,locyarray,icnt);
	
			g.setColor(Color.yellow);
			g.drawPolygon(locxarray,locyarray,icnt);
			// Each handle is an 8 by 8 oval centred on the end point, hence the offset of 4
			// pixels.
			if (editing)	
			{
				pt = line.getFirstPt();
				lpt = _mapPanel.scale().wp2lp(pt);
				g.fillOval(lpt.x -4, lpt.y -4, 8, 8);

				pt = line.getLastPt();
				lpt = _mapPanel.scale().wp2lp(pt);
				g.fillOval(lpt.x -4, lpt.y -4, 8, 8);
			}
		}
	}
	
	/**
	 * Converts the pixel to world coordinates and hands off to the world-point overload.
	 */
	public NamedType findObject(LocalPt pt)
	{
				if (_alternative == null || pt == null)
					return null;
				WorldPt wpt = _mapPanel.scale().lp2wp(pt);
				return findObject(wpt);
			
	}
	
	
	/**
	 * Looks up the object under a point, checking layers in this order: computation point, other
	 * project, impact area, storage pool, channel mod, reservoir, diversion, levee. The tolerance
	 * is the world width of 5 pixels.
	 */
	public NamedType findObject(WorldPt wpt){
		if (_alternative == null || wpt == null)
			return null;
		
		// search for tolerance
		double tol = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		
		// if the find is within 5 pixels of last x/y, we select the next object after the last one
		// in case the user is trying to drill into multiple layers
		if (_lastFindwpt.isValid())
		{
			// A click inside the 5-pixel box around the previous point moves the start index on by
			// one, wrapping at _numObjs; a click anywhere else resets it to 0.
			_lastFindRect.init(_lastFindwpt.e-tol, _lastFindwpt.n+tol, 
				_lastFindwpt.e+tol, _lastFindwpt.n-tol);
				if (_lastFindRect.contains(wpt))
				{
					// search the next object
					_lastFoundObj++;
					// Example: three clicks at one spot give indexes 0, 1, 2. The first returns
					// the computation point, the second skips it and returns the other project,
					// and the third returns the impact area.
					_lastFoundObj %= _numObjs;
				}
				else
					_lastFoundObj = 0;
		}
		System.out.println("findObject:last found idx="+_lastFoundObj);
		// Records this point for the next call's same-spot test.
		_lastFindwpt.init(wpt);
		int foundObj = 0;
		
		NamedType obj = null;
		NamedType goodObj = null;
		
		// perform find in order of layers
		Condition c = _alternative.getCondition();			// current condition
				if (c == null)
					return null;
		
		// Only these first three layers take part in cycling; they are indexes 0, 1 and 2. Any
		// found one is kept in goodObj as a fallback.
		obj = _alternative.findCompPt(wpt,tol);			// check for the computation pt
				if (obj != null)
				{
					foundObj = 0;
					goodObj = obj;
					if (_lastFoundObj == foundObj)
						return obj;
				}		
		obj = findOtherProject(wpt);			// check for the other project
				if (obj != null)
				{
					foundObj = 1;
					// An other project counts only if the current condition contains it.
					if (!c.hasProject((hec.watershed.model.Project)obj))
						obj = null;
					else
					{
						goodObj = obj;
						if (_lastFoundObj <= foundObj)
							return obj;
					}
				}
		// The later layers, from storage pool onward, return their first hit that the condition
		// contains. A hit not in the condition is set to null, and the search moves on.
		obj = (NamedType)(Object)_alternative.findRegion(wpt,tol,"hec.watershed.model.ImpactArea");		// check for impact area
				if (obj != null)
				{
					foundObj = 2;
					goodObj = obj;
					if (_lastFoundObj <= foundObj)
						return obj;						
				}		
		obj = (NamedType)(Object)_alternative.findRegion(wpt,tol,"hec.watershed.model.StoragePool");		// check for Off Channel Storage
				if (obj != null)
				{
					if (c == null)
						return obj;
					else if (c.hasProject((hec.watershed.model.Project)obj))
						return obj;
					obj = null;
				}		
		obj = findChannelMod(wpt,tol);									// check for channel mod
				if (obj != null)
				{
					if (c == null)
						return obj;
					else if (c.hasProject((hec.watershed.model.Project)obj))
						return obj;
					obj = null;
				}
		obj = findReservoir(wpt);											// check for reservoir
					if (obj != null)
					{
						if (c == null)
							return obj;
						else if (c.hasProject((hec.watershed.model.Project)obj))
							return obj;
						obj = null;
					}
		obj = findDiversion(wpt,tol);									// check for diversion
				if (obj != null)
				{
					if (c == null)
						return obj;
					else if (c.hasProject((hec.watershed.model.Project)obj))
						return obj;
					obj = null;
				}
		obj = findLevee(wpt,tol);										// check for levee
				if (obj != null)
				{
					if (c == null)
						return obj;
					else if (c.hasProject((hec.watershed.model.Project)obj))
						return obj;
					obj = null;
				}				
			// If nothing later matched, the last layer hit from the cycled layers is returned.
			// With index 3 or 4, for example, this is the impact area, other project or
			// computation point found earlier.
			if (obj == null && goodObj != null)			// if a valid object was found, but is not in the current condition tem
					return goodObj;
		return obj;
	}
	
	
	public void compPtDoubleClick(LocalPt pt, ComputationPoint compPt)
	{
		if (compPt == null)
			return;
				
	}
	
	//double 0 to 1 - if .5, assume middle of text
	@Deprecated
	public void drawConformingString(Graphics g, MapScale scl, WorldLine line, String str, double coord)	{
		// Coordinate is a 0..1 fraction along the line; values outside that range draw nothing.
		if(coord<0.0||coord>1.0)
			return;
		double strmlen = line.getLength();
		WorldPt pt = (WorldPt)line.pts.elementAt(0);
		// The ratio of the stream's length on screen to its length in world units gives the
		// world-to-local factor; its inverse converts pixels into a fraction of the line.
		double strmlenLocal = scl.e2x(pt.e + strmlen) - scl.e2x(pt.e);

		// scl = local to world
		double localScl = strmlenLocal / strmlen;							// world to local

		// get local info
		double coordScl = 1.0 / strmlenLocal;							// local to world
		FontMetrics metrics = g.getFontMetrics();
		int h = metrics.getHeight();
		int ascent = metrics.getAscent();
		int w = metrics.getMaxAdvance();
		int numchar = str.length();
		// Step is half a character height in world units. The text runs 2*step, one character
		// height, off the line on the side set by iside.
		double strCoordLen = numchar * h * coordScl;
		double step = (h / localScl) / 2.;
		double cstep = (h * coordScl) / 2.;
		double offset = 2 * step;
		int iside = 1;

		// create stringline
		WorldLine strline = new WorldLine();
		double c0 = coord - strCoordLen / 2.;
		double c1 = coord + strCoordLen / 2.;
		pt = new WorldPt();
		WorldPt baseSlope = new WorldPt();
		line.getSlopeAtCoord(coord, pt, baseSlope);
		// The start point is the point at coord pushed along the slope's perpendicular, (-n, e),
		// by the offset.
		WorldPt basePt = new WorldPt(pt.e - iside * offset * baseSlope.n, pt.n + iside * offset * baseSlope.e);
		strline.pts.addElement(basePt);
		WorldPt nextPt = basePt;
		WorldPt nextSlope = baseSlope;
		WorldPt lastPt, lastSlope, bestPt = new WorldPt();
		double de, dn, dist;
		double c, cbest;
		// Walks backward from the centre, snapping each new point to the offset distance from its
		// nearest location on the stream. The points are prepended, so the string line follows the
		// stream's bends.
		for (c = coord - cstep; c >= c0; c -= cstep)
		{
			lastPt = nextPt;
			lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e - lastSlope.e * step, lastPt.n - lastSlope.n * step);
			dist = line.getNearestLocation(nextPt, bestPt);	
			de = nextPt.e - bestPt.e;
			dn = nextPt.n - bestPt.n;
			nextPt.init(bestPt.e + de * offset / dist, bestPt.n + dn * offset / dist);
			strline.pts.insertElementAt(nextPt, 0);
			cbest = line.getCoordAtLocation(bestPt);
			nextSlope = new WorldPt();
			 line.getSlopeAtCoord(cbest, bestPt, nextSlope);	
		}
		nextPt = basePt;
		nextSlope = baseSlope;
		// Forward walk, the mirror of the backward one; its points are appended, and it continues
		// until the string's half-length past coord.
		for (c = coord + cstep; c <= c1; c += cstep)
		{
			lastPt = nextPt;
			lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e + lastSlope.e * step, lastPt.n + lastSlope.n * step);
			dist = line.getNearestLocation(nextPt, bestPt);	
			de = nextPt.e - bestPt.e;
			dn = nextPt.n - bestPt.n;
			nextPt.init(bestPt.e + de * offset / dist, bestPt.n + dn * offset / dist);
			strline.pts.addElement(nextPt); 
			cbest = line.getCoordAtLocation(bestPt);
			nextSlope = new WorldPt();
			line.getSlopeAtCoord(cbest, bestPt, nextSlope);	
		}

		// write the string
		Color fontClr = g.getColor();
		// With idir at -1, characters are placed from the string line's far end. This applies when
		// the line runs from east to west, and keeps text left to right on screen.
		char[] strchar = new char[numchar+1];
		str.getChars(0,numchar,strchar,0);
		cstep = 1. / numchar;
		int idir = 1;
		if (strline.getFirstPt().e > strline.getLastPt().e)
			idir = -1;
		int i;
		nextPt = new WorldPt();
		nextSlope = new WorldPt();
		coordScl = 1. / (strline.getLength() * localScl);

		// get local origins of characters
		c = 0; 
		// This first pass gives every character a position from one end. The next two passes then
		// replace those positions, working outward from the centre.
		if (idir < 0)
			c = 1;
		int[] locxarray = new int[numchar];
		int[] locyarray = new int[numchar];
		for (i = 0; i < numchar; ++i)
		{
			// get slope and coords
			strline.getSlopeAtCoord(c,nextPt, nextSlope);	
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
			// On steep slopes, where |n|/|e| is at least h/w, the advance is the font ascent.
			// Otherwise it is the character width over |e|. Example: h=12 and w=6 give a threshold
			// of 2, so a slope of 0.9/0.3=3 advances by the ascent.
			w = metrics.charWidth(strchar[i]) + 1;
			
			// update coord
			if (Math.abs(nextSlope.n) / Math.abs(nextSlope.e) >= (double)h / w)
				c += idir * ascent * coordScl;
			else
				c += idir * (double)w / Math.abs(nextSlope.e) * coordScl;
		}	
		
		// get local origins from center
		c = 0.5;
		// The characters of the first half are placed backward from the string's midpoint. Each
		// one steps back first and is then placed.
		strline.getSlopeAtCoord(c,nextPt,nextSlope);	
		for (i = numchar / 2 - 1; i >= 0; --i)
		{
			// update
			w = metrics.charWidth(strchar[i]) + 1;
			if (Math.abs(nextSlope.n) / Math.abs(nextSlope.e) >= (double)h / w)
				c -= idir * ascent * coordScl;
			else
				c -= idir * (double)w / Math.abs(nextSlope.e) * coordScl;

			// get slope and coords
			strline.getSlopeAtCoord(c,nextPt,nextSlope);	
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
		}	

		// get local origins from center
		c = 0.5;
		// The second half starts at the midpoint and steps forward after placing each character.
		// No +1 padding is added to the width here.
		for (i = numchar / 2; i < numchar; ++i)
		{
			// get slope and coords
			strline.getSlopeAtCoord(c,nextPt, nextSlope);	
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
			w = metrics.charWidth(strchar[i]);
			
			// update coord
			if (Math.abs(nextSlope.n) / Math.abs(nextSlope.e) >= (double)h / w)
				c += idir * ascent * coordScl;
			else
				c += idir * (double)w / Math.abs(nextSlope.e) * coordScl;
		}	

		// Draw chars
		g.setColor(fontClr); 
		// Each character is drawn separately at its own position, in the colour the Graphics had
		// on entry.
		for (int j = 0; j < numchar; ++j)
		{
			g.drawChars(strchar,j,1,locxarray[j],locyarray[j]);
		}
	}

	/**
	 * Moves a computation point. If another point with a different id already lies under the
	 * target pixel, the user can merge the two.
	 */
	public ComputationPoint moveCompPoint(ComputationPoint compPt, WorldPt wpt,
		StreamElement reach, double coord, double station)
	{
		if (compPt == null)	//  we have to have this
			return null;

		MapScale scl = _mapPanel.scale();		
		LocalPt lpt = scl.wp2lp(wpt);			
		ComputationPoint existingCompPt = findCompPt(lpt);		
		// The target pixel is found with findCompPt. A match with the same id is the point being
		// moved, so it counts as a plain move.
		if (existingCompPt != null && existingCompPt.getId() != compPt.getId())	// other computation pt at location!
		{
			int opt = JOptionPane.showConfirmDialog(_mapPanel,"Connect Computation Points "+
				compPt.getName()+" and "+existingCompPt.getName()+"?",
			"Connect?",
			JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if (opt == JOptionPane.YES_OPTION)
			{
				// Projects are read before updateProjects runs, and are added to the surviving
				// point afterwards.
				Vector v = compPt.getProjects();	// have to add this later!!

				compPt.setReferencePt(wpt);
				compPt.setStreamId(existingCompPt.getStreamId());
				compPt.setStreamStation(existingCompPt.getStreamStation());
				compPt.setStreamCoord(existingCompPt.getStreamCoord());
				compPt.updateProjects();
				
				// add the projects to the other comp pt
				for (int i=0;i<v.size();i++)
					existingCompPt.addProject((DataObject)v.get(i));

				// remove oldcompPt for our data list
				CommonDataList dl = compPt.getDataList();
				
				// The moved point is removed from its data list, and the existing point is
				// returned in its place.
				dl.removeObject(compPt.getId());
				return existingCompPt;	
			}
			// else don't assign: the points remain independent, one on top
		}
		// just move pt
		compPt.setReferencePt(wpt);
		// A null reach keeps the point's current stream id, but station and coordinate are always
		// overwritten.
		if (reach != null)
			compPt.setStreamId(reach.getIndex());
		
		compPt.setStreamStation(station);
		compPt.setStreamCoord(coord);
		compPt.updateProjects();
		return compPt;
	}

	/**
	 * Sets the new location and then updates the project's computation point; a null project
	 * returns null.
	 */
	public OtherProject moveOtherProject(OtherProject proj, WorldPt wpt)
	{
		if (proj == null)	//  we have to have this
			return null;

		proj.setReferencePt(wpt);
		proj.updateComputationPoint();

		return proj;
	}
	
	/**
	 * OtherProject popup menu
	 * @param pt - location of the right click
	 * @return true if an other project at loc, false if no other project
	 */
	public boolean otherProjectPopupMenu(LocalPt pt)
	{
		// Selects the other project under the pixel and hands the menu to the browser's current
		// module; that module's return value is passed back.
		if (_alternative == null || pt == null)
			return false;
		
		OtherProject obj = null;
		
		obj = selectOtherProject(pt, false, false);								
		
		if (obj != null)
		{
			MapApplicationModule mode = _frame.getCurrentModule();
			return mode.objectPopupMenu(obj, pt); 
		}
		else
			return false;
	}	
	
	/**
	 * Same flow as the other popups: select the reservoir at the pixel, then defer to the current
	 * module's objectPopupMenu.
	 */
	public boolean reservoirPopupMenu(LocalPt pt)
	{
		//	 valid point?
		if (_alternative == null || pt == null)
			return false;
		
		Reservoir obj = null;
		//	get reservoir at location
		obj = selectReservoir(pt, false, false);								
		//	found one?
		if (obj != null)
		{
			//	tell the mode what to do
			MapApplicationModule mode = _frame.getCurrentModule();
			return mode.objectPopupMenu(obj, pt); 
		}
		else
			return false;
	}
	
	/**
	 * Diversion popup menu
	 * @param pt - location of the right click
	 * @return true if a diversion at loc, false if no diversion
	 */
	public boolean diversionPopupMenu(LocalPt pt)
	{
		// Finds the diversion at the pixel, then asks the current module for its popup menu.
		if (_alternative == null || pt == null)
			return false;
		
		Diversion obj = null;
		//	get diversion at location
		obj = selectDiversion(pt, false, false);								
		//	found one?
		if (obj != null)
		{
			//	tell the mode what to do
			MapApplicationModule mode = _frame.getCurrentModule();
			return mode.objectPopupMenu(obj, pt); 
		}
		else
			return false;
	}


	/** not yet implemented
	 * 
	 * @param elem DiversionElement to connect
	 * @param selectedPt MapPt at the selected location
	 */
	public void connectDiversionElement(Diversion elem, LocalPt selectedPt)
	{
	}	

	/** Find the nearest computation point on this stream upstream from this computation point.
	*  Return null if cannot be found.
	*/
	public ComputationPoint getUpstreamComputationPoint(ComputationPoint compPt, boolean isReservoir)
	{
		// Upstream means a larger stream station here. The loop keeps the candidate with the
		// smallest station above compPt's own station.
		DataStruct[] compPts = _compPtList.getObjectArray();
		ComputationPoint cpt;
		ComputationPoint retCpt = null;
		// Example: points on the same stream at stations 10, 20 and 30, with compPt at 15, return
		// the one at 20.
		double lastStation = Double.MAX_VALUE, streamStation = compPt.getStreamStation();
		int streamId = compPt.getStreamId();

		for (int i=0; i<compPts.length; i++)
		{
			cpt = (ComputationPoint) compPts[i];
			// When isReservoir is true, any other point on the stream qualifies; when it is false,
			// only points with a reservoir project qualify.
			if ((cpt.getStreamId() == streamId) &&
				(cpt != compPt) &&
				((isReservoir) || (cpt.hasReservoirProject())) &&
				(cpt.getStreamStation() > streamStation) &&
				(cpt.getStreamStation() < lastStation))
			{
				retCpt = cpt;
				lastStation = retCpt.getStreamStation();
			}
		}
		return retCpt;
	}
	
	/** Find the nearest computation point on this stream downstream from this computation point.
	*  Return null if cannot be found.
	*/
	public ComputationPoint getDownstreamComputationPoint(ComputationPoint compPt, boolean isReservoir)
	{
		// The mirror of the upstream search: it keeps the largest station below compPt's own
		// station, under the same reservoir filter.
		DataStruct[] compPts = _compPtList.getObjectArray();
		ComputationPoint cpt;
		ComputationPoint retCpt = null;
		// The -1 start means only stations greater than -1 can be picked.
		double lastStation = -1.0, streamStation = compPt.getStreamStation();
		int streamId = compPt.getStreamId();

		for (int i=0; i<compPts.length; i++)
		{
			cpt = (ComputationPoint) compPts[i];
			if ((cpt.getStreamId() == streamId) &&
				(cpt != compPt) &&
				((isReservoir) || (cpt.hasReservoirProject())) &&
				(cpt.getStreamStation() < streamStation) &&
				(cpt.getStreamStation() > lastStation))
			{
				retCpt = cpt;
				lastStation = retCpt.getStreamStation();
			}
		}
		return retCpt;
	}

	/**
	 * 
	 * @return the drawing attribute set of this glyph
	 */
	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _alternativeDas;
	}

	/**
	 * Uses findObject for the lookup but starts from a fresh point and index 0, so hovering always
	 * reports the first layer hit.
	 */
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		if (_alternative == null || wpt == null)
			return null;
		// The saved find state is restored in the finally block, so tooltips never change which
		// object the next click selects.
		WorldPt savedFindwpt = _lastFindwpt;
		int savedFoundObj = _lastFoundObj;
		_lastFindwpt = new WorldPt();
		_lastFoundObj = 0;
		NamedType nt;
		try
		{
			nt = findObject(wpt);
		}
		finally
		{
			_lastFindwpt = savedFindwpt;
			_lastFoundObj = savedFoundObj;
		}
		if(nt == null)
			return null;
		
		if (nt instanceof Reservoir)
			return ("Reservoir: " + ((Reservoir)nt).getName());
		if (nt instanceof ComputationPoint)
			return ("Computation Point: " + ((ComputationPoint)nt).getName());
		if((Object)nt instanceof ImpactArea)
			return ("Impact Area: " + nt.getName());
		if (nt instanceof Diversion)
			return ("Diversion: " + ((Diversion)nt).getName());
		if (nt instanceof Levee)
			return ("Levee: " + ((Levee)nt).getName());
		if (nt instanceof ChannelMod)
			return ("Channel Modification: " + ((ChannelMod)nt).getName());
		if ((Object)nt instanceof StoragePool)
			return ("Storage Pool: " + nt.getName());
		if (nt instanceof OtherProject)
			return ("Project: " + ((OtherProject)nt).getName());
		return null;
	}


	/**
	 * Ends at once for a null reservoir, a negative stream id, a null segment list, or a stream
	 * that crosses none of the reservoir's segments.
	 */
	public void updateReservoirDiversions(Reservoir reservoir, int streamId)
	{
		if (reservoir == null || streamId < 0)
			return;	
			
		//	does the stream intersect the reservoir?
		Vector v = reservoir.getStreamSegmentVector();
		// After the break, ss keeps the matching segment, and its station bounds are the ones
		// tested below.
		if (v == null) 
			return;
		StreamSegment ss = null;
		boolean found = false;
		for (int i = 0; i < v.size(); ++i)
		{
			ss = (StreamSegment)v.get(i);
			if (ss != null && ss.streamIndex == streamId)
			{
				found = true;
				break;
			}
		}
		if (!found)		//	no intersect, get outta here
			return;
			
		//	ok, we have an intersect
		
		CommonDataList wdl = ((CommonDataListContainer)_alternative.getProject()).getCommonDataList("hec.watershed.model.Diversion");
		// Diversions come from the alternative's project, not the browser's current project. The
		// cast needs that project to be a CommonDataListContainer.
		DataStruct[] dobjs = wdl.getObjectArray();
		for (int i = 0; i < dobjs.length; ++i)
		{
			Diversion div = (Diversion)dobjs[i];
			// Only diversions tied to this reservoir whose upstream node lies on the stream are
			// checked against the segment's stations.
			if (div.getReservoirId() == reservoir.getId())		
			{
				Node node= div.getUpstreamNode();
				if (node != null && node.getStreamIndex() == streamId)
				{
					double station = node.getStreamStation();
					if (station >= ss.downstreamStation && station <= ss.upstreamStation)
					{
						//	nothing is done for diversions within the segment
					}			
				}
			}
		}
	}

	/** always reports the glyph as write locked */
	public boolean isWriteLocked()
	{
		return true;
	}

	
	/**
	 * Looks the alignment glyph up on the map panel by class name; the result may be null, and
	 * drawChannelMod checks for that.
	 */
	public StreamAlignmentGlyph getStreamAlignmentGlyph()
	{
		return (StreamAlignmentGlyph)_mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
	}

	
	 // Maps the class to the selection class for this glyph
	 static
	 {
		 // Registered when the class is first loaded, so the layer factory can pair this glyph
		 // with StudySystemGlyphSelection.
		 LayerSelectionFactory.addMapping(WatAlternativeGlyph.class.getName(), StudySystemGlyphSelection.class.getName());
	 }

	 /**
	  * After the parent's init, the computation-point layer menu is rebuilt on the Swing event
	  * thread.
	  */
	 @Override
	 protected void init()
	 {
		 super.init();
		// invokeLater queues the reset behind any events already pending on the event thread.
		EventQueue.invokeLater(new Runnable()
	        {
	           @Override
	           public void run()
	           {
	        	   JMenu menu = WAT.getBrowserFrame().getCompPtLayerMenu();
	        	   WAT.getBrowserFrame().resetComputationPointLayers(menu);
	           }
	        });
	 }
	 
	 /**
	  * The study and data lists come from the glyph's map. getCommonDataList uses the map's own
	  * container, not the browser's current project.
	  */
	 protected StudyIfc getStudy()
	 {
		return(StudyIfc)getMap();
	 }
	 
	 protected CommonDataList getCommonDataList(String objType)
	 {
		 AbstractStudyIfcManager alt = (AbstractStudyIfcManager)getMap();
		 return alt.getCommonDataListContainer().getCommonDataList(objType);
	 }
	 
	 protected ResDrawPropData getResDrawPropData()
	 {
		 return _resDPData;
	 }
	 
	 protected DiversionDrawPropData getDiversionDrawPropData()
	 {
		 return _diversionData;
	 }
	 
	 protected ChannelModDrawPropData getChannelModDrawPropData()
	 {
		 return _channelModDpData;
	 }
	 
	 protected CompPtDrawPropData getCompPtDrawPropData()
	 {
		 return _compPtData;
	 }
	 
	 protected LeveeDrawPropData getLeveeDrawPropData()
	 {
		 return _leveeData;
	 }
	 
	 protected ImpactAreaDrawPropData getImpactAreaDrawPropData()
	 {
		 return _impactAreaData;
	 }
	 
	 //DragDropGlyph
	 public DataFlavor[] getSupportedFlavors()
	 {
		 return _dataFlavors;
	 }

	 //DragDropGlyph
	 public boolean dropObject(Object obj)
	 {		
		// The dropped object is used only as a type check. The project added is the one selected
		// in the schematic tab's content tree.
		if (!(obj instanceof MeasureInfo))
			return false;
		// The cast needs the browser frame to be a WatFrame.
		ContentTree ctree = ((WatFrame) Browser.getBrowserFrame()).getSchematicTab().getContentTree();
		MutableTreeNode  node = (MutableTreeNode)ctree.getSelectedNode();
		 if (node == null)
			 return false;
		 if (!(node instanceof StudyProjectContentNode))
			 return false;
		 StudyProjectContentNode cnode = (StudyProjectContentNode)node;
		 hec.watershed.model.Project dobj = (hec.watershed.model.Project)cnode.getContent();
		 WatAlternative alt = (WatAlternative)getMap();
		 Condition condition = alt.getCondition();
		 // A project already in the condition is refused with false, and nothing is repainted;
		 // otherwise it is added with an empty string and the map is repainted.
		 if (condition.hasProject(dobj))
			 return false;
		 condition.addProject(dobj,"");
		 getMapPanel().paintMap();
		 return true;
	 }
	 
	 /**
	  * Returns a new WatWatershedProjectsMouseHandler bound to the schematic's map panel.
	  */
	 protected com.rma.client.MapMouseHandler getStudyMapMouseHandler(com.rma.client.MapWindow schematic)
	 {
			return new WatWatershedProjectsMouseHandler(schematic.getMapPanel());	
	 }
	 
	 /**
	  * The current condition of the alternative, the same one that findObject filters hits
	  * against.
	  */
	 public Condition getSelectedCondition()
	 {
		 return _alternative.getCondition();
	 }

}
