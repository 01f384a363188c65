/*
 * Shows a pop-up menu for the computation point under a right-click on the map, and plots that
 * point's DSS time series for the configuration's E part. objectPopupMenu turns the click into a
 * small world-coordinate box and follows the configuration to its watershed configuration and then
 * to its computation point manager. It queries that manager for points inside the box and opens
 * the menu at once. A worker thread then searches the DSS file, and the event dispatch thread
 * fills the "View Event" submenu with one DisplayPlotAction per distinct F part. draw paints
 * nothing, so the glyph only serves clicks.
 */
package hec2.fia.inundationConfiguration.ccp.map;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTWriter;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;

import hec2.fia.computationpoints.model.ComputationPoint;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.windows.WindowManager;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

public class CCPInundationConfigurationGlyph extends MapGlyph
{
	public CCPInundationConfigurationGlyph(MapPanel mapPanel, CCPInundationConfiguration map)
	{
		super(mapPanel, map);
	}
	
	/* (non-Javadoc)
	 * @see hec.map.MapGlyph#draw(java.awt.Graphics, hec.map.MapScale)
	 */
	public void draw(Graphics graphics, MapScale scl)
	{
		//no-op
	}
	
	/**
	 * Visibility flag read and written only through isShown and setShown; it starts true, and
	 * because draw paints nothing it only reports state.
	 */
	boolean mShown = true;
	/* (non-Javadoc)
	 * @see hec.map.MapGlyph#isShown()
	 */
	public boolean isShown()
	{
		return mShown;
	}
	
	/* (non-Javadoc)
	 * @see hec.map.MapGlyph#setShown(boolean)
	 */
	public void setShown(boolean shown)
	{
		mShown = shown;
	}
	
	/**
	 * Returns true only when a computation point lies under the click and the menu has been shown;
	 * each early return of false shows no menu.
	 */
	public boolean objectPopupMenu(final LocalPt pt, int modifiers)
	{
		MapScale scale = _mapPanel.scale(this);
		
		// A 5-unit buffer around the click gives a pick box about 10 local units wide; a click at
		// (100,200) gives an envelope from 95 to 105 in x and 195 to 205 in y.
		Geometry g = new GeometryFactory().createPoint(new Coordinate(pt.x, pt.y)).buffer(5.0);
		Envelope ei = g.getEnvelopeInternal();
		
		// Floor and ceil round the box outward to whole pixels so it never shrinks, and lr2wr maps
		// the local rectangle into world coordinates.
		WorldRect wr = scale.lr2wr(new LocalRect((int) Math.floor(ei.getMinX()), (int) Math.ceil(ei.getMaxY()), 
				(int) Math.ceil(ei.getMaxX()), (int) Math.floor(ei.getMinY())));
		// JTS Envelope takes x1, x2, y1, y2 and sorts each pair itself, so passing north before
		// south still gives a valid box.
		ei = new Envelope(wr.w, wr.e, wr.n, wr.s);
		
		Geometry toGeometry = new GeometryFactory().toGeometry(ei);
		
		final CCPInundationConfiguration ccpIc = (CCPInundationConfiguration)getMap();
		RmaFile watershedConfigurationPath = ccpIc.getWatershedConfigurationPath();
		// Without a watershed configuration there is no computation point layer to search, so no
		// menu is offered.
		if(watershedConfigurationPath == null)
		{
			return false;
		}
		
		Project project = ccpIc.getProject();
		WatershedConfiguration managerByPath = (WatershedConfiguration)project.getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
		RmaFile computationPointsFile = managerByPath.getComputationPointsFile();
		if(computationPointsFile == null)
		{
			return false;
		}
		
		ComputationPointManager ccpMgr = (ComputationPointManager)project.getManagerByPath(computationPointsFile.getAbsolutePath(), ComputationPointManager.class);
		// The box polygon is written as WKT, and the query keeps points whose geometry lies inside
		// it.
		List<ComputationPoint> query = ccpMgr.query(String.format("CONTAINS (%s, the_geom)", new WKTWriter().write(toGeometry)));
		if(query == null || query.isEmpty())
		{
			return false;
		}
		// When several points fall inside the box, only the first returned is offered.
		final ComputationPoint ccp = query.get(0);
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new RmaJMenuLabel(MessageFormat.format("{0} {1}", ccp.getAPart(), ccp.getBPart())));
		popupMenu.addSeparator();
		final JMenu viewEvent = new JMenu("View Event");
		// Enabled at first only when both the DSS file and the E part are set; the worker thread
		// re-evaluates this after the search.
		viewEvent.setEnabled(ccpIc.getDssFilePath() != null && ccpIc.getEPart() != null);
		popupMenu.add(viewEvent);
		
		// The menu is shown before the DSS search runs, so the submenu fills in after it opens.
		popupMenu.show(_mapPanel, pt.x, pt.y);
		Runnable r1 = new Runnable() {
			@Override
			public void run() {
				Vector pathNameList = new Vector();
				// Keyed by F part, so paths that differ only in other parts yield one menu item;
				// the last path found for an F part wins.
				final Map<String, String> uniqueMap = new HashMap<>();
				HecDSSUtilities dssUtilities = new HecDSSUtilities();
				if(ccpIc.getDssFilePath() == null)
					return;
				dssUtilities.setDSSFileName(ccpIc.getDssFilePath().getAbsolutePath());
				// Matches on the point's A, B and C parts and the configuration's E part, with
				// blank D and F parts; found pathnames are appended to pathNameList.
				dssUtilities.searchDSSPaths(ccp.getAPart(), ccp.getBPart(), ccp.getCPart(), "", ccpIc.getEPart(), "", pathNameList);
				dssUtilities.close();
				DSSPathname dssPathName = new DSSPathname();
				for (int i = 0; i < pathNameList.size(); i++) {
					dssPathName.setPathname(pathNameList.get(i).toString());
					String fPart = dssPathName.fPart();
					uniqueMap.put(fPart, dssPathName.toString());
				}
				viewEvent.setEnabled(!pathNameList.isEmpty());
				Runnable r2 = new Runnable() {
					@Override
					public void run() {
						Collection<String> values = uniqueMap.values();
						for (String string : values) {
							viewEvent.add(new DisplayPlotAction(ccpIc.getDssFilePath(), string));						
						}
						
					}
				};
				// Menu items are added on the event dispatch thread, after the search has
				// finished.
				SwingUtilities.invokeLater(r2);
			}
		};
		// The DSS search runs off the calling thread so that opening the menu is not held up by
		// file access.
		Thread t = new Thread(r1);
		t.start(); //search DSS on own thread
		return true;
	}
	
	/**
	 * Menu item labelled with the F part of its pathname; when chosen it reads that record and
	 * opens a plot of it.
	 */
	private class DisplayPlotAction extends AbstractAction
	{
		private final String mDssPath;
		private final RmaFile mDssFile;
		public DisplayPlotAction(RmaFile dssFile, String dssPath)
		{
			putValue(Action.NAME, new DSSPathname(dssPath).fPart());
			mDssFile = dssFile;
			mDssPath = dssPath;
		}
		
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			JFrame mainWindow = WindowManager.getDefault().getMainWindow();
			// Each failed check posts an error to the main window and stops before anything is
			// read.
			if(mDssFile == null || mDssPath == null)
			{
				// Error
				RMAIO.postError(mainWindow, "The DSS File and/or DSS Path is undefined.");
				return;
			}
			
			if(!mDssFile.exists())
			{
				// Error
				RMAIO.postError(mainWindow, MessageFormat.format("The DSS File: {0}\nDoes not exist.", mDssFile.getAbsolutePath()));
				return;
			}
			
			HecTimeSeries hTimeSeries = new HecTimeSeries();
			hTimeSeries.setRetrieveAllTimes(true);
			DSSPathname dssPath = new DSSPathname(mDssPath);
			// The D part is blanked and all-times retrieval is turned on, so the read is not tied
			// to the single date block named in the stored path.
			dssPath.setDPart("");
			hTimeSeries.setDSSFileName(mDssFile.getAbsolutePath());
			hTimeSeries.setPathname(dssPath.toString());
			
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			
			int read = hTimeSeries.read(tsc, false);
			// A negative status from read means failure, and the code is shown in the error
			// message.
			if(read < 0)
			{
				// Error.
				String format = MessageFormat.format("An error occured while trying to read\nDSS File: {0} \nDSS Path: {1}\nDSS returned the following error code {2}.",
						mDssFile.getAbsolutePath(), mDssPath, Integer.toString(read));
				RMAIO.postError(mainWindow, format);
				return;
			}
			
			Vector v = new Vector();
			v.add(new TimeSeriesDataSet(tsc));
			G2dDialog dlg = new G2dDialog(mainWindow, "", false, v);
			dlg.setVisible(true);
		}
		
	}
}
