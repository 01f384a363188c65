package hec2.watershed.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.map.MapToolsGlyph;

import hec.client.ResDrawPropData;
import hec.lang.NamedType;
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
import hec.watershed.client.AbstractStudyGlyph;
import hec.watershed.client.ChannelModDrawPropData;
import hec.watershed.client.CompPtDrawPropData;
import hec.watershed.client.DiversionDrawPropData;
import hec.watershed.client.ImpactAreaDrawPropData;
import hec.watershed.client.LeveeDrawPropData;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.map.StudyDrawPropertiesFactory;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyIfc;

import hec2.watershed.map.StudyDrawPropertiesImpl;
import hec2.watershed.model.AbstractStudyIfcManager;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public abstract class AbstractAlternativeGlyph extends AbstractStudyGlyph implements StudySystemMapGlyph, MapToolsGlyph {

	StudyIfc _alternative = null;
	BrowserFrame _frame = Browser.getBrowserFrame();

	WorldPt _lastFindwpt = new WorldPt();
	WorldRect _lastFindRect = new WorldRect();
	int _lastFoundObj;
	int _numObjs = 5;

	// DrawProperties
	protected StudyReservoirDPData _resDPData = StudyReservoirDPData.getData();
	protected StudyDiversionDPData _diversionData = StudyDiversionDPData.getData();
	protected StudyLeveeDPData _leveeData = StudyLeveeDPData.getData();
	protected StudyCompPtDPData _compPtData = StudyCompPtDPData.getData();
	protected StudyChannelModDPData _channelModDpData = StudyChannelModDPData.getData();
	protected StudyImpactAreaDPData _impactAreaData = StudyImpactAreaDPData.getData();
	transient int _glyphLevel;

	// draw prop kludge
	static {
		// The class name is registered when this class loads, before any instance asks the factory
		// for draw properties.
		StudyDrawPropertiesFactory.setDrawPropertiesClass(StudyDrawPropertiesImpl.class.getName());
	}

	public AbstractAlternativeGlyph(MapPanel panel, StudyIfc map) {
		super(panel, map);
		_alternative = map;

		// store a reference to the lists
		getChannelModList();
		getCompPtList();
		getLeveeList();
		_alignment = map.getAlignment();
	}

	// store a reference to the Channel Mod list
	protected boolean getChannelModList() {
		CommonDataListContainer proj = (CommonDataListContainer) Browser.getBrowserFrame().getCurrentProject();
		if (proj == null)
			return false;
		_channelModList = proj.getCommonDataList("hec.watershed.model.ChannelMod");
		return (_channelModList != null);
	}

	// store a reference to the Levee list
	protected boolean getLeveeList() {
		CommonDataListContainer proj = (CommonDataListContainer) Browser.getBrowserFrame().getCurrentProject();
		if (proj == null)
			return false;
		_leveeList = proj.getCommonDataList("hec.watershed.model.Levee");
		return (_leveeList != null);
	}

	// store a reference to the ComputationPoint list
	protected boolean getCompPtList() {
		CommonDataListContainer proj = (CommonDataListContainer) Browser.getBrowserFrame().getCurrentProject();
		if (proj == null)
			return false;
		_compPtList = proj.getCommonDataList("hec.watershed.model.ComputationPoint");
		return (_compPtList != null);
	}

	public void showMapElement(String name, String glyphElement, boolean show) {
		System.out.println("showMapElement:");
	}

	public LocalRegion getLocalRegion(LocalPt pt) {
		if (_alternative == null || pt == null)
			return null;

		// Find Region within a 10 pixel radius
		double tol = _mapPanel.scale().x2e(pt.x + 10) - _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		ImpactArea iarea = _alternative.findImpactArea(wpt, tol);
		if (iarea == null)
			return null;

		// transform impactArea to local coordinates
		WorldRegion reg = iarea.getRegion();
		LocalRegion lreg = new LocalRegion();
		for (int i = 0; i < reg.pts.size(); i++) {
			wpt = (WorldPt) reg.pts.elementAt(i);
			if (wpt != null)
				lreg.pts.addElement(_mapPanel.scale().wp2lp(wpt));
		}

		return lreg;
	}

	public void dropRegionAtPt(LocalPt pt) {
		if (_alternative == null)
			return;

		// draw a square region around this point and add it as an impact area
		double e = _mapPanel.scale().x2e(pt.x);
		double n = _mapPanel.scale().y2n(pt.y);

		// Each side of the square runs linedim in world units out from the centre, giving a 4000
		// by 4000 square.
		double linedim = 2000;
		WorldRegion reg = new WorldRegion();
		reg.pts.addElement(new WorldPt(e - linedim, n - linedim));
		reg.pts.addElement(new WorldPt(e + linedim, n - linedim));
		reg.pts.addElement(new WorldPt(e + linedim, n + linedim));
		reg.pts.addElement(new WorldPt(e - linedim, n + linedim));
		_alternative.addImpactArea(reg);
	}

	public void createDiversion(Node n0, Node n1, Vector ptVec, int inflowType) {
		if (_alternative == null || ptVec == null)
			return;
		if (ptVec.size() < 1)
			return;

		String info[] = getNewProjectName("Name New Diversion", "hec.watershed.model.Diversion");

		// check for a canceled name entry
		if (info == null) {
			_mapPanel.paintMap();
			return;
		}

		Diversion diversion = null;
		diversion = _alternative.createDiversion(n0, n1, ptVec, 0, inflowType, info[0], info[1]);
		_mapPanel.paintMap();
	}

	// draw a region at this point and add it to impactArea vector
	public void createArea(List ptVec) {
		if (_alternative == null || ptVec == null)
			return;
		if (ptVec.size() < 1)
			return;

		String[] info = getNewProjectName("Name New Impact Area", "hec.watershed.model.ImpactArea");

		if (info == null) {
			_mapPanel.paintMap();
			return;
		}

		ImpactArea iarea = createArea(info[0], info[1], ptVec);
		if (iarea != null)
			_mapPanel.paintMap();
	}

	public ImpactArea createArea(String name, String description, List ptVec) {
		WorldRegion reg = new WorldRegion();
		LocalPt pt = new LocalPt();
		LocalPt begPt = new LocalPt();

		// for small ptvecs make a rectangle centered on point
		if (ptVec.size() < 3) {
			pt = (LocalPt)ptVec.get(0);
			begPt = (LocalPt)ptVec.get(0);
			if (pt == null) return null;
			double e = _mapPanel.scale().x2e((int)(pt.x - 10));
			double n = _mapPanel.scale().y2n((int)(pt.y+10));
			reg.pts.addElement(new WorldPt(e,n));

			e = _mapPanel.scale().x2e((int)(pt.x+10));
			n = _mapPanel.scale().y2n((int)(pt.y+10));
			reg.pts.addElement(new WorldPt(e,n));

			e = _mapPanel.scale().x2e((int)(pt.x+10));
			n = _mapPanel.scale().y2n((int)(pt.y-10));
			reg.pts.addElement(new WorldPt(e,n));

			e = _mapPanel.scale().x2e((int)(pt.x-10));
			n = _mapPanel.scale().y2n((int)(pt.y-10));
			reg.pts.addElement(new WorldPt(e,n));
		} else {
			for (int i = 0; i < ptVec.size(); i++) {
				pt = (LocalPt)ptVec.get(i);
				if (pt != null) {
					if (i == 0) begPt = (LocalPt)ptVec.get(0);
					double e = _mapPanel.scale().x2e(pt.x);
					double n = _mapPanel.scale().y2n(pt.y);
					reg.pts.addElement(new WorldPt(e,n));
				}
			}
		}
		return createArea(name, description, reg);
	}
	
	public ImpactArea createArea(String name, String description, WorldRegion region) {
		ImpactArea iarea = _alternative.addImpactArea(region, name, description);
		return iarea;
	}


	public OtherProject createOtherProject(LocalPt pt) {
		if (_alternative == null || pt == null)
			return null;

		// draw an Other Project at this point
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		String[] info = getNewProjectName("Name New Other Project", "hec.watershed.model.OtherProject");

		// check for a canceled name entry
		if (info == null) {
			_mapPanel.paintMap();
			return null;
		}

		OtherProject proj = _alternative.addOtherProject(wpt, info[0], info[1]);

		if (proj != null) {
			_mapPanel.paintMap();
		}
		return proj;
	}

	public void createStoragePool(Vector ptVec) {
		if (_alternative == null || ptVec == null) {
			return;
		}
		if (ptVec.size() < 1) {
			return;
		}

		String[] info = getNewProjectName("Name New Off Channel Storage", "hec.watershed.model.StoragePool");

		// check for a canceled name entry
		if (info == null) {
			_mapPanel.paintMap();
			return;
		}

		// build the region for the storage pool
		WorldRegion reg = new WorldRegion();
		LocalPt pt = new LocalPt();
		LocalPt begPt = new LocalPt();

		// for small ptvecs make a rectangle centered on point
		if (ptVec.size() < 3) {
			pt = (LocalPt) ptVec.elementAt(0);
			begPt = (LocalPt) ptVec.elementAt(0);
			if (pt == null) {
				return;
			}
			double e = _mapPanel.scale().x2e((int) (pt.x - 10));
			double n = _mapPanel.scale().y2n((int) (pt.y + 10));
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e((int) (pt.x + 10));
			n = _mapPanel.scale().y2n((int) (pt.y + 10));
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e((int) (pt.x + 10));
			n = _mapPanel.scale().y2n((int) (pt.y - 10));
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e((int) (pt.x - 10));
			n = _mapPanel.scale().y2n((int) (pt.y - 10));
			reg.pts.addElement(new WorldPt(e, n));
		} else {
			for (int i = 0; i < ptVec.size(); i++) {
				pt = (LocalPt) ptVec.elementAt(i);
				if (pt != null) {
					if (i == 0) {
						begPt = (LocalPt) ptVec.elementAt(0);
					}
					double e = _mapPanel.scale().x2e(pt.x);
					double n = _mapPanel.scale().y2n(pt.y);
					reg.pts.addElement(new WorldPt(e, n));
				}
			}
		}

		StoragePool pool = _alternative.addStoragePool(reg, info[0], info[1]);

		if (begPt == null) {
			return;
		}

		if (pool != null) {
			_mapPanel.paintMap();
		}
	}

	public ChannelMod createChannelMod(String streamName, int streamStartIndex, int streamEndIndex, double start, double end) {
		// Creation is refused when the channel mod list could not be cached at construction time.
		if (_channelModList == null) {
			return null;
		}

		String info[] = getNewProjectName("Name New Channel Modification", "hec.watershed.model.ChannelMod");

		// check for a canceled name entry
		if (info == null) {
			_mapPanel.paintMap();
			return null;
		}

		ChannelMod cm = _alternative.addChannelMod(streamName, streamStartIndex, streamEndIndex, start, end, info[0], info[1]);
		if (cm == null) {
			return null;
		}

		_mapPanel.paintMap();

		return cm;

	}

	public void drawChannelMod(Graphics g, MapScale scl, ChannelMod cm) {

		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();

		if (alignglyph == null || cm == null) {
			return;
		}

		double c0 = 0; // begin coord
		double c1 = 0; // end coord
		double s0 = 0; // begin station
		double s1 = 0; // end station
		WorldLine line = null;

		// find the stream the ChannelMod lies on
		StreamElement stream = findStream(cm, alignglyph);

		// create a new line segment that represents the section of stream
		if (stream != null) {
			s0 = cm.getStartStation();
			s1 = cm.getEndStation();
			c0 = stream.getCoordByStation(s0);
			c1 = stream.getCoordByStation(s1);
			// The arguments are passed end coord first, then begin coord. The label below uses
			// their midpoint, which does not depend on the order.
			line = stream.getLineSegment(c1, c0);
		}

		// kludge to get out when stream is missing
		if (line == null) {
			return;
		}

		// save the newly subsetted line aligned to this stream
		cm.setIgnoreModifiedEvents(true);
		cm.setLine(line);

		cm.setIgnoreModifiedEvents(false);

		// create the polygon which is the line centered and buffered
		//    by half of the channelmod width
		int sizeNeeded = 2 * line.pts.size();
		int locxarray[] = new int[sizeNeeded];
		int locyarray[] = new int[sizeNeeded];
		int i = line.getLocalRegionArrays(scl, locxarray, locyarray);

		double halfwidth = _channelModDpData.channelModWidth / 2.0;

		// The first getLocalRegionArrays result is overwritten here. The halfwidth call sets both
		// the arrays and the point count that are drawn.
		i = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);

		Color channelModColor = _channelModDpData.fillColor;

		// START POLYGON DRAWING
		int ID = (int)cm.getId();

		// A count of zero skips the fill and the outline.
		if (i > 0) {
			g.setPaintMode();

			g.setColor(channelModColor);
			g.fillPolygon(locxarray, locyarray, i);

			// make outlines the same color to avoid seams where lines pass close
			//    to themselves (on edit move of line). If polygons in the region
			//    didn't overlap this would not be necessary.
			g.setColor(channelModColor);
			g.drawPolygon(locxarray, locyarray, i);
		}

		// END OF POLYGON DRAWING

		// if the display properties say draw the channelmod labels, draw them now
		if (_channelModDpData.drawName && stream != null) {

			double coord = (c0 + c1) / 2.0;
			// Labels are offset by half the channel mod width and drawn at _glyphLevel + 0.4.
			drawConformingString(g,scl,stream.getLine(),cm.getName(),coord,(int)halfwidth,_channelModDpData.nameFont,Color.blue,1,_glyphLevel+0.4f);
		}

	}

	/**
	 * draws a selected channel modification polygon
	 */
	public void drawSelectedChannelMod(Graphics g, MapScale scl, ChannelMod cm, boolean isXOR, boolean editing) {

		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();

		double c0 = 0; // begin coord
		double c1 = 0; // end coord
		double s0 = 0; // begin station
		double s1 = 0; // end station
		WorldLine line = null;

		// find the stream the ChannelMod lies on
		StreamElement stream = findStream(cm, alignglyph);

		// create a new line segment that represents the section of stream
		if (stream != null) {
			s0 = cm.getStartStation();
			s1 = cm.getEndStation();
			c0 = stream.getCoordByStation(s0);
			c1 = stream.getCoordByStation(s1);
			line = stream.getLineSegment(c1, c0);
		}

		if (line == null) {
			return;
		}

		// create the polygon for the selected line
		int sizeNeeded = 2 * line.pts.size();
		int locxarray[] = new int[sizeNeeded];
		int locyarray[] = new int[sizeNeeded];
		// Unlike drawChannelMod, the selected polygon is built without the width buffer.
		int icnt = line.getLocalRegionArrays(scl, locxarray, locyarray);

		g.setColor(Color.red);
		g.fillPolygon(locxarray, locyarray, icnt);
		g.setColor(Color.yellow);
		g.drawPolygon(locxarray, locyarray, icnt);

		// if the ChannelMod is in an editing state, add in the end point handles
		if (editing) {
			WorldPt pt = line.getFirstPt();
			LocalPt lpt = _mapPanel.scale().wp2lp(pt);
			// Each end point gets an 8-pixel handle centred on it.
			g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);

			pt = line.getLastPt();
			lpt = _mapPanel.scale().wp2lp(pt);
			g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);
		}
	}

	public NamedType findObject(LocalPt pt) {
		if (_alternative == null || pt == null) {
			return null;
		}

		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		return findObject(wpt);
	}

	/**
	 * Finds the map object under a world point, searching types in a fixed priority order.
	 * Repeated clicks inside the same tolerance box advance _lastFoundObj (0 to _numObjs-1,
	 * wrapping), so each click can pick an object further down the list. Returns null when there
	 * is no alternative, no point, or no condition.
	 */
	public NamedType findObject(WorldPt wpt) {
		if (_alternative == null || wpt == null) {
			return null;
		}

		// if the same point is clicked, accumulate instead of returning the same thing
		// _lastFindwpt = the last world point clicked
		// _lastFindRect = a tolerance rectangle around the last point clicked
		// _lastFoundObj = the index number of the object type last found at this location
		// _numObjs = the number of different object types
		double tol = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);

		// if still testing the same point rotate the object search
		if (_lastFindwpt.isValid()) {
			_lastFindRect.init(_lastFindwpt.e - tol, _lastFindwpt.n + tol, _lastFindwpt.e + tol,
					_lastFindwpt.n - tol);
			if (_lastFindRect.contains(wpt)) {
				_lastFoundObj++;
				_lastFoundObj = _lastFoundObj % _numObjs;
			} else {
				_lastFoundObj = 0;
			}
		}

		// The new point is recorded even when the search below returns early, so the next click is
		// compared against this one.
		_lastFindwpt.init(wpt);
		NamedType obj = null;
		NamedType goodObj = null;

		// abort object finding if there is no condition
		Condition c = _alternative.getCondition();
		if (c == null) {
			return null;
		}

		// ComputationPoint ... do it first since standard graphical behavior
		//  is to select markers before regions (draw on top of)
		obj = _alternative.findCompPt(wpt, tol);
		if (obj != null) {
			goodObj = obj;
			if (_lastFoundObj == 0) {
				return obj;
			}
		}

		// OtherProject 
		obj = findOtherProject(wpt);
		// Other projects count only when the current condition contains them.
		if (obj != null && c.hasProject((Project) obj)) {
			goodObj = obj;
			if (_lastFoundObj <= 1) {
				return obj;
			}
		}

		// ImpactArea
		obj = (NamedType) _alternative.findRegion(wpt, tol, "hec.watershed.model.ImpactArea");
		if (obj != null) {
			goodObj = obj;
			if (_lastFoundObj <= 2) {
				return obj;
			}
		}

		// StoragePool
		obj = (NamedType) _alternative.findRegion(wpt, tol, "hec.watershed.model.StoragePool");
		if (obj != null) {
			// c is already known to be non-null here, so only the hasProject branch can decide the
			// result. These types return on the first match no matter what _lastFoundObj holds.
			if (c == null) {
				return obj;
			} else if (c.hasProject((Project) obj)) {
				return obj;
			}
		}

		// ChannelMod
		obj = findChannelMod(wpt, tol);
		if (obj != null) {
			if (c == null) {
				return obj;
			} else if (c.hasProject((Project) obj)) {
				return obj;
			}
		}

		// Reservoir
		obj = findReservoir(wpt);
		if (obj != null) {
			if (c == null) {
				return obj;
			} else if (c.hasProject((Project) obj)) {
				return obj;
			}
		}

		// Diversion
		obj = findDiversion(wpt, tol);
		if (obj != null) {
			if (c == null) {
				return obj;
			} else if (c.hasProject((Project) obj)) {
				return obj;
			}
		}

		// Levee
		obj = findLevee(wpt, tol);
		if (obj != null) {
			if (c == null) {
				return obj;
			} else if (c.hasProject((Project) obj)) {
				return obj;
			} else {
				// A levee outside the condition is cleared so that the fallback below can return
				// goodObj instead.
				obj = null;
			}
		}

		// return anything
		if (obj == null && goodObj != null) {
			return goodObj;
		}

		return obj;
	}

	public void compPtDoubleClick(LocalPt pt, ComputationPoint compPt) {
		if (compPt == null) {
			return;
		}
	}

	@Deprecated
	public void drawConformingString(Graphics g, MapScale scl, WorldLine line, String str, double coord) {

		// no need to conform string if coord is off of line
		if (coord < 0. || coord > 1.) {
			return;
		}

		// Get some info about stream, and fonts
		double strmlen = line.getLength();
		WorldPt pt = (WorldPt) line.pts.elementAt(0);
		// localScl is pixels per world unit along the east axis, and coordScl converts pixels to a
		// normalized coord. For a 1000-unit line spanning 200 pixels, localScl is 0.2 and coordScl
		// is 0.005.
		double strmlenLocal = scl.e2x(pt.e + strmlen) - scl.e2x(pt.e);
		double localScl = strmlenLocal / strmlen;
		double coordScl = 1. / strmlenLocal;
		FontMetrics metrics = g.getFontMetrics();
		int h = metrics.getHeight();
		int ascent = metrics.getAscent();
		int w = metrics.getMaxAdvance();

		// Calculate step (height of string < 1 pixel apart) (world & coordinate units)
		int numchar = str.length();
		double strCoordLen = numchar * h * coordScl;
		// The trace moves in half-font-height steps. step is that distance in world units and
		// cstep is the same distance as a coord. offset places the text two steps off the line.
		double step = h / localScl / 2.;
		double cstep = h * coordScl / 2.;
		double offset = 2. * step;
		int iside = 1;

		// Create line resembling string that should be conformed to line
		WorldLine strline = new WorldLine();
		double c0 = coord - strCoordLen / 2.;
		double c1 = coord + strCoordLen / 2.;
		pt = new WorldPt();
		WorldPt baseSlope = new WorldPt();
		line.getSlopeAtCoord(coord, pt, baseSlope);
		// The base point is moved perpendicular to the slope, to the left side when iside is 1.
		WorldPt basePt = new WorldPt(pt.e - iside * offset * baseSlope.n, pt.n + iside * offset * baseSlope.e);
		strline.pts.addElement(basePt);

		// From base point, go down coordinate toward left end of string
		WorldPt nextPt = basePt;
		WorldPt nextSlope = baseSlope;
		double c;
		WorldPt bestPt = new WorldPt();
		for (c = coord - cstep; c >= c0; c -= cstep) {
			WorldPt lastPt = nextPt;
			WorldPt lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e - lastSlope.e * step, lastPt.n - lastSlope.n * step);
			double dist = line.getNearestLocation(nextPt, bestPt);
			double de = nextPt.e - bestPt.e;
			double dn = nextPt.n - bestPt.n;
			// Each traced point is snapped back to exactly offset away from its nearest point on
			// the line, so the text path follows bends in the line.
			nextPt.init(bestPt.e + de * offset / dist, bestPt.n + dn * offset / dist);
			strline.pts.insertElementAt(nextPt, 0);
			double cbest = line.getCoordAtLocation(bestPt);
			nextSlope = new WorldPt();
			line.getSlopeAtCoord(cbest, bestPt, nextSlope);
		}

		// From base point, go up coordinate toward right end of string
		nextPt = basePt;
		nextSlope = baseSlope;
		for (c = coord + cstep; c <= c1; c += cstep) {
			WorldPt lastPt = nextPt;
			WorldPt lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e + lastSlope.e * step, lastPt.n + lastSlope.n * step);
			double dist = line.getNearestLocation(nextPt, bestPt);
			double de = nextPt.e - bestPt.e;
			double dn = nextPt.n - bestPt.n;
			nextPt.init(bestPt.e + de * offset / dist, bestPt.n + dn * offset / dist);
			strline.pts.addElement(nextPt);
			double cbest = line.getCoordAtLocation(bestPt);
			nextSlope = new WorldPt();
			line.getSlopeAtCoord(cbest, bestPt, nextSlope);
		}

		// Place the characters along this line in pixel space, one char at a time
		//    rather than building an array of the whole widened line at once.
		Color fontClr = g.getColor();
		// The array has one extra slot beyond the string's characters.
		char strchar[] = new char[numchar + 1];
		str.getChars(0, numchar, strchar, 0);
		cstep = 1. / numchar;
		int idir = 1;
		// idir is -1 when the traced path runs west, so characters are laid out from the east end
		// and the text does not come out reversed.
		if (strline.getFirstPt().e > strline.getLastPt().e) {
			idir = -1;
		}

		// Get coordinate for center of each char
		nextPt = new WorldPt();
		nextSlope = new WorldPt();
		coordScl = 1. / (strline.getLength() * localScl);
		c = 0;
		if (idir < 0) {
			c = 1.;
		}
		int locxarray[] = new int[numchar];
		int locyarray[] = new int[numchar];
		for (int i = 0; i < numchar; i++) {
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
			w = metrics.charWidth(strchar[i]) + 1;
			// Where the local slope is steeper than the character aspect h/w, the advance uses the
			// ascent. Otherwise it uses the character width projected onto the east axis.
			if ((Math.abs(nextSlope.n) / Math.abs(nextSlope.e)) >= ((double) h / (double) w)) {
				c += (idir * ascent * coordScl);
			} else {
				c += (idir * (double) w / Math.abs(nextSlope.e) * coordScl);
			}
		}

		// Draw string by starting at middle and conforming to line, first the left
		//    half going backwards, then the right half going forwards.
		c = 0.5;
		strline.getSlopeAtCoord(c, nextPt, nextSlope);
		for (int i = numchar / 2 - 1; i >= 0; i--) {
			w = metrics.charWidth(strchar[i]) + 1;
			if ((Math.abs(nextSlope.n) / Math.abs(nextSlope.e)) >= ((double) h / (double) w)) {
				c -= (idir * ascent * coordScl);
			} else {
				c -= (idir * (double) w / Math.abs(nextSlope.e) * coordScl);
			}
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
		}
		c = 0.5;
		for (int i = numchar / 2; i < numchar; i++) {
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
			w = metrics.charWidth(strchar[i]);
			if ((Math.abs(nextSlope.n) / Math.abs(nextSlope.e)) >= ((double) h / (double) w)) {
				c += (idir * ascent * coordScl);
			} else {
				c += (idir * (double) w / Math.abs(nextSlope.e) * coordScl);
			}
		}

		// DRAW ALL THE CHARACTERS - MUST DO THIS LAST BECAUSE ALL THE OTHER LINE
		//    STUFF SETS THE PAINT MODE, AND WOULD WIPE OUT THIS
		//    DRAWING.
		g.setColor(fontClr);
		for (int i = 0; i < numchar; i++) {
			g.drawChars(strchar, i, 1, locxarray[i], locyarray[i]);
		}
	}

	public ComputationPoint moveCompPoint(ComputationPoint compPt, WorldPt wpt, StreamElement reach, double coord, double station) {
		if (compPt == null) {
			return null;
		}

		// check for an identical coordinate overlay and offer to assimilate the changes
		MapScale scl = _mapPanel.scale();
		LocalPt lpt = scl.wp2lp(wpt);
		ComputationPoint existingCompPt = findCompPt(lpt);

		// A different compPt at the drop location triggers a merge prompt. Comparing ids keeps a
		// point from merging with itself.
		if (existingCompPt != null && existingCompPt.getId() != compPt.getId()) {
			int opt = JOptionPane.showConfirmDialog(_mapPanel,
					"Connect Computation Points " + compPt.getName() + " and " + existingCompPt.getName() + "?",
					"Connect?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (opt == JOptionPane.YES_OPTION) {
				// get the moved compPt projects to add to the existing compPt

				Vector v = compPt.getProjects();

				// move this compPt onto the existing compPt's location
				compPt.setReferencePt(wpt);
				// The moved point takes on the existing point's stream position before its
				// projects are updated and passed over.
				compPt.setStreamId(existingCompPt.getStreamId());
				compPt.setStreamStation(existingCompPt.getStreamStation());
				compPt.setStreamCoord(existingCompPt.getStreamCoord());
				compPt.updateProjects();

				// add the moved compPts projects to the existing compPt
				for (int i = 0; i < v.size(); i++) {
					existingCompPt.addProject((DataObject) v.get(i));
				}

				// get list reference to delete the moved compPt
				CommonDataList dl = compPt.getDataList();
				// The moved compPt is removed from its data list after the merge, and the
				// surviving existing point is returned.
				dl.removeObject(compPt.getId());

				return existingCompPt;
			}
			// don't make a connection, the points remain independent but one is on top
		}
		compPt.setReferencePt(wpt);
		if (reach != null) {
			compPt.setStreamId(reach.getIndex());
		}
		compPt.setStreamStation(station);
		compPt.setStreamCoord(coord);
		compPt.updateProjects();
		return compPt;
	}

	public OtherProject moveOtherProject(OtherProject proj, WorldPt wpt) {
		if (proj == null) {
			return null;
		}

		proj.setReferencePt(wpt);
		proj.updateComputationPoint();
		return proj;
	}

	public boolean otherProjectPopupMenu(LocalPt pt) {
		if (_alternative == null || pt == null) {
			return false;
		}

		// find an OtherProject
		OtherProject obj = null;

		obj = selectOtherProject(pt, false, false);

		if (obj != null) {
			MapApplicationModule mode = _frame.getCurrentModule();
			return mode.objectPopupMenu(obj, pt);
		}
		return false;
	}

	public boolean reservoirPopupMenu(LocalPt pt) {
		if (_alternative == null || pt == null) {
			return false;
		}

		// find a reservoir
		Reservoir obj = null;

		obj = selectReservoir(pt, false, false);

		if (obj != null) {
			MapApplicationModule mode = _frame.getCurrentModule();
			return mode.objectPopupMenu(obj, pt);
		}
		return false;
	}

	public boolean diversionPopupMenu(LocalPt pt) {
		if (_alternative == null || pt == null) { return false; }

		// find a diversion
		Diversion obj = null;

		obj = selectDiversion(pt, false, false);

		if (obj != null) {
			MapApplicationModule mode = _frame.getCurrentModule();
			return mode.objectPopupMenu(obj, pt);
		}
		return false;
	}

	public void connectDiversionElement(Diversion elem, LocalPt selectedPt) {
	}

	/**
	 * Scans all compPts on the same stream for the nearest one with a higher station. When
	 * isReservoir is false, only points that have a reservoir project are considered. Returns null
	 * if none is found.
	 */
	public ComputationPoint getUpstreamComputationPoint(ComputationPoint compPt, boolean isReservoir) {
		DataStruct[] compPts = _compPtList.getObjectArray();
		ComputationPoint cpt;
		ComputationPoint retCpt = null;
		double lastStation = Double.MAX_VALUE;
		double streamStation = compPt.getStreamStation();
		int streamId = compPt.getStreamId();

		for (int i = 0; i < compPts.length; i++) {
			cpt = (ComputationPoint) compPts[i];

			if (cpt.getStreamId() != streamId || cpt == compPt) {
				continue;
			}
			if (!isReservoir && !cpt.hasReservoirProject()) {
				continue;
			}

			// nearest point with a higher stream station
			if (cpt.getStreamStation() > streamStation && cpt.getStreamStation() < lastStation) {
				retCpt = cpt;
				lastStation = retCpt.getStreamStation();
			}
		}
		return retCpt;
	}

	/**
	 * Mirror image of the upstream search. The -1 starting bound means candidates with a station
	 * at or below -1 are never chosen.
	 */
	public ComputationPoint getDownstreamComputationPoint(ComputationPoint compPt, boolean isReservoir) {

		DataStruct[] compPts = _compPtList.getObjectArray();
		ComputationPoint cpt;
		ComputationPoint retCpt = null;
		double lastStation = -1;
		double streamStation = compPt.getStreamStation();
		int streamId = compPt.getStreamId();

		for (int i = 0; i < compPts.length; i++) {
			cpt = (ComputationPoint) compPts[i];

			if (cpt.getStreamId() != streamId || cpt == compPt) {
				continue;
			}
			if (!isReservoir && !cpt.hasReservoirProject()) {
				continue;
			}

			// nearest point with a lower stream station
			if (cpt.getStreamStation() < streamStation && cpt.getStreamStation() > lastStation) {
				retCpt = cpt;
				lastStation = retCpt.getStreamStation();
			}
		}
		return retCpt;
	}

	public ModelDrawingAttributeSet getAttributeSet() {
		return null;
	}

	// return tooltip text for the object under the point
	public String getToolTipText(WorldPt wpt, MouseEvent e) {
		if (_alternative == null || wpt == null) {
			return null;
		}

		WorldPt savedFindwpt = _lastFindwpt;
		int savedFoundObj = _lastFoundObj;
		_lastFindwpt = new WorldPt();
		_lastFoundObj = 0;
		NamedType nt;
		try {
			nt = findObject(wpt);
		} finally {
			_lastFindwpt = savedFindwpt;
			_lastFoundObj = savedFoundObj;
		}
		if (nt == null) {
			return null;
		}
		if (nt instanceof Reservoir) {
			return "Reservoir: " + nt.getName();
		} else if (nt instanceof ComputationPoint) {
			return "Computation Point: " + nt.getName();
		} else if (nt instanceof ImpactArea) {
			return "Impact Area: " + nt.getName();
		} else if (nt instanceof Diversion) {
			return "Diversion: " + nt.getName();
		} else if (nt instanceof Levee) {
			return "Levee: " + nt.getName();
		} else if (nt instanceof ChannelMod) {
			return "Channel Modification: " + nt.getName();
		} else if (nt instanceof StoragePool) {
			return "Storage Pool: " + nt.getName();
		} else if (nt instanceof OtherProject) {
			return "Project: " + nt.getName();
		}
		return null;
	}

	// looks for the reservoir's diversions whose upstream node lies within
	//   the reservoir's segment on the given stream
	public void updateReservoirDiversions(Reservoir reservoir, int streamId) {
		if (reservoir == null || streamId < 0) {
			return;
		}

		StreamSegment ss = null;
		Vector v = reservoir.getStreamSegmentVector();
		if (v == null) {
			return;
		}

		boolean found = false;
		for (int i = 0; i < v.size(); i++) {
			ss = (StreamSegment) v.get(i);
			if (ss != null && ss.streamIndex == streamId) {
				found = true;
				break;
			}
		}

		// reservoir is not on the passed stream return
		if (!found) {
			return;
		}

		CommonDataList wdl = _alternative.getCommonDataListContainer().getCommonDataList(
				"hec.watershed.model.Diversion");
		DataStruct dobjs[] = wdl.getObjectArray();
		for (int i = 0; i < dobjs.length; i++) {
			Diversion div = (Diversion) dobjs[i];
			if (div.getReservoirId() == reservoir.getId()) {
				Node node = div.getUpstreamNode();
				if (node == null) {
					continue;
				}
				if (node.getStreamIndex() == streamId) {
					double station = node.getStreamStation();
					// ss is the segment on streamId found by the loop above. Its station range
					// bounds which upstream nodes count as within the reservoir.
					if (station < ss.downstreamStation || station > ss.upstreamStation) {
						continue;
					}
				}
			}
		}
	}

	/**
	 * returns true if the map is locked against editing
	 */
	public boolean isWriteLocked() {
		return true;
	}
	
	public StreamAlignmentGlyph getStreamAlignmentGlyph() {
		return (StreamAlignmentGlyph) _mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
	}

	
	@Override
	protected void init() {
		super.init();
	}
	
	protected StudyIfc getStudy(){
		return (StudyIfc) getMap();
	}
	
	protected CommonDataList getCommonDataList(String objType){
		
		AbstractStudyIfcManager alt2 = (AbstractStudyIfcManager) getMap();
		return alt2.getCommonDataListContainer().getCommonDataList(objType);
	}
	
	protected ResDrawPropData getResDrawPropData(){
		return _resDPData;
	}
	
	protected DiversionDrawPropData getDiversionDrawPropData(){
		return _diversionData;
	}
	
	protected ChannelModDrawPropData getChannelModDrawPropData(){
		return _channelModDpData;
	}
	
	protected CompPtDrawPropData getCompPtDrawPropData(){
		return _compPtData;
	}
	
	protected LeveeDrawPropData getLeveeDrawPropData(){
		return _leveeData;
	}
	
	protected ImpactAreaDrawPropData getImpactAreaDrawPropData(){
		return _impactAreaData;
	}
	
	//abstract methods
	
	protected abstract MapMouseHandler getStudyMapMouseHandler(MapWindow map);
	
	public void addMapMouseHandlers(MapWindow map)
	{
		MapMouseHandler projectsMapMouseHandler = getStudyMapMouseHandler(map);
		
		if(projectsMapMouseHandler == null)
		{
			return;
		}
		
		map.addMapMouseHandler(Reservoir.class,projectsMapMouseHandler);
		map.addMapMouseHandler(Levee.class,projectsMapMouseHandler);
		map.addMapMouseHandler(Diversion.class,projectsMapMouseHandler);
		map.addMapMouseHandler(ChannelMod.class,projectsMapMouseHandler);
		map.addMapMouseHandler(StoragePool.class,projectsMapMouseHandler);
		map.addMapMouseHandler(OtherProject.class,projectsMapMouseHandler);
		map.addMapMouseHandler(ImpactArea.class,projectsMapMouseHandler);
		map.addMapMouseHandler(ComputationPoint.class,projectsMapMouseHandler);
	}
	
	public void removeMapMouseHandlers(MapWindow map)
	{
		map.removeMapMouseHandler(Reservoir.class);
		map.removeMapMouseHandler(Levee.class);
		map.removeMapMouseHandler(Diversion.class);
		map.removeMapMouseHandler(ChannelMod.class);
		map.removeMapMouseHandler(StoragePool.class);
		map.removeMapMouseHandler(OtherProject.class);
		map.removeMapMouseHandler(ImpactArea.class);
		map.removeMapMouseHandler(ComputationPoint.class);
	}
	
	@Override
	public Condition getSelectedCondition(){
		return null;
	}
	

}
