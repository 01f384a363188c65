/*
 * Map glyph for a cross-section inundation configuration that paints nothing but answers popup
 * clicks. The click point is widened into a small world box, and the watershed's cross-section and
 * storage-area shapefiles are searched for features under it. The first hit's A and B parts label
 * the menu. A background thread searches the configuration's DSS file and adds one View Event item
 * per F part, and each item plots its record in a graph dialog.
 */
package hec2.fia.inundationConfiguration.crossSections.map;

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

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;
import hec2.windows.WindowManager;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.filter.text.ecql.ECQL;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.Filter;
import org.openide.util.Utilities;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

public class CrossSectionInundationConfigurationGlyph extends MapGlyph
{
	public CrossSectionInundationConfigurationGlyph(MapPanel mapPanel, CrossSectionsInundationConfiguration ic )
	{
		super( mapPanel, ic);
	}

	@Override public void draw(Graphics g, MapScale scl)
	{
	}

	/**
	 * Visibility flag reported by isShown; it starts true.
	 */
	boolean mShown = true;
	
	@Override public boolean isShown()
	{
		return mShown;
	}

	@Override public void setShown(boolean shown)
	{
		mShown = shown;
	}
	
	public boolean objectPopupMenu(LocalPt pt, int modifiers) {
		MapScale scale = _mapPanel.scale( this );
		// Pick area of a few pixels around the clicked point, converted to world coordinates
		Geometry g = new GeometryFactory().createPoint(new Coordinate(pt.x,pt.y)).buffer(5);
		
		// Buffering by 5 gives a disc of radius 5 local units. For a click at (100,200) its bounds
		// are (95,195)-(105,205), which are rounded outward to whole pixels before conversion.
		Envelope ei = g.getEnvelopeInternal();
		WorldRect wr = scale.lr2wr( new LocalRect( (int)Math.floor(ei.getMinX()), 
												  (int)Math.ceil(ei.getMaxY()),
												  (int)Math.ceil(ei.getMaxX()), 
												  (int)Math.floor(ei.getMinY()) ) );
		// JTS Envelope takes x1, x2, y1, y2 and orders each pair itself, so the west/east and
		// north/south values give the same box whichever is larger.
		ei = new Envelope(wr.w,wr.e,wr.n,wr.s);
		

		// The box becomes a rectangular polygon, which is the spatial test in every shapefile
		// query below.
		final Geometry toGeometry = new GeometryFactory().toGeometry(ei);
		
		final CrossSectionsInundationConfiguration ccpIc = (CrossSectionsInundationConfiguration)getMap();
		RmaFile watershedConfigurationPath = ccpIc.getWatershedConfigurationPath();
		
		// No menu is shown and false is returned when the configuration has no watershed path, the
		// watershed has no cross-sections file, or nothing lies under the click.
		if(watershedConfigurationPath == null)
		{
			return false;
		}
		Project project = ccpIc.getProject();
		WatershedConfiguration watershedConfiguration = (WatershedConfiguration)project.getManagerByPath(watershedConfigurationPath.getAbsolutePath(),WatershedConfiguration.class);
		
		RmaFile computationPointsFile = watershedConfiguration.getCrossSectionsFile();
		
		if(computationPointsFile == null)
		{
			return false;
		}
		
		XSectionManager csMgr = (XSectionManager)project.getManagerByPath(computationPointsFile.getAbsolutePath(),XSectionManager.class);
		
		List<DSSContainer> dssContainer = new ArrayList<DSSContainer>();
		// Cross sections are searched before storage areas, so when both lie under the click the
		// cross section labels the menu.
		dssContainer.addAll(getPathnameParts(csMgr.getShapeFileName(),toGeometry));
		dssContainer.addAll(getPathnameParts(csMgr.getStorageAreaFile() ,toGeometry));
		
		
		if(dssContainer.isEmpty())
		{
			return false;
		}
		DSSContainer ccp = dssContainer.get(0);
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new RmaJMenuLabel(MessageFormat.format("{0} {1}", ccp.aPart,ccp.bPart)));
		popupMenu.addSeparator();
		final JMenu viewEvent = new JMenu("View Event");
		popupMenu.add(viewEvent);
		
		// The menu appears before View Event has any items; the thread below fills it later.
		popupMenu.show(_mapPanel,pt.x,pt.y);
		// Search the DSS file off the event thread, then fill the menu on it
		Runnable r1 = new Runnable() {

			@Override public void run()
			{
				final Vector pathNameList = new Vector();
				final Map<String,String> uniqueMap = new HashMap<String, String>();
				HecDSSUtilities dssUtilities = new hec.heclib.dss.HecDSSUtilities();
				if(ccpIc.getDssFilePath() == null)
				{
					return;
				}
				dssUtilities.setDSSFileName(ccpIc.getDssFilePath().getAbsolutePath());
				// The A, B and C parts come from the clicked feature and the E part from the
				// configuration; the D and F parts are passed empty.
				dssUtilities.searchDSSPaths(ccp.aPart, ccp.bPart, ccp.cPart, "",ccpIc.getEPart(),"",pathNameList);
				dssUtilities.close();
				DSSPathname dssPathName = new DSSPathname();
				for(int i = 0; i < pathNameList.size();i++)
				{
					dssPathName.setPathname(pathNameList.get(i).toString());
					String fPart = dssPathName.fPart();
					// Keyed by F part, so each F part keeps only the last pathname found. For
					// example, two records for RUN1 with different D parts give one menu item.
					uniqueMap.put(fPart, dssPathName.toString());
				}
				viewEvent.setEnabled(!pathNameList.isEmpty());
				Runnable r2 = new Runnable() {

					@Override public void run()
					{
						Collection<String> values = uniqueMap.values();
						for(String string:values)
						{
							viewEvent.add(new DisplayPlotAction(ccpIc.getDssFilePath(), string));
						}

					}
				};
				// Menu items are added on the event dispatch thread because the submenu is a Swing
				// component.
				SwingUtilities.invokeLater(r2);
			}
		};
		
		Thread t = new Thread(r1);
		t.start();
		// True is returned at once, while the DSS search may still be running.
		return true;
	}

	private List<DSSContainer> getPathnameParts(String shapeFileName,Geometry testGeom)
	{
		List<DSSContainer> dssContainer = new ArrayList<DSSContainer>();
		// A null name or a file not on disk gives an empty list, so a watershed without storage
		// areas adds no hits.
		if(shapeFileName == null || !new File(shapeFileName).exists())
		{
			return dssContainer;
		}
		
		Map<String, URL> shpOptions = null;
		DataStore ds = null;
		SimpleFeatureIterator features = null;
		try
		{
			// The shapefile is opened through a data store found from its URL, and only its first
			// feature type is queried.
			shpOptions = Collections.singletonMap("url", Utilities.toURI(new File(shapeFileName)).toURL());
			
			ds = DataStoreFinder.getDataStore(shpOptions);

			// First pass: features intersecting the test box, with the box's WKT spliced into the
			// ECQL text.
			SimpleFeatureCollection ff = ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures(ECQL.toFilter(MessageFormat.format("INTERSECTS ({0}, the_geom)", new WKTWriter().write(testGeom))));
			features = ff.features();
			while(features.hasNext())
			{
				SimpleFeature next = features.next();
				DSSContainer dc = new DSSContainer();

				// A missing APART, BPART or CPART attribute becomes an empty string, never null.
				dc.aPart= next.getAttribute("APART") != null ? next.getAttribute("APART").toString() : "";
				dc.bPart= next.getAttribute("BPART") != null ? next.getAttribute("BPART").toString() : "";
				dc.cPart= next.getAttribute("CPART") != null ? next.getAttribute("CPART").toString() : "";

				dssContainer.add(dc);
			}
			features.close();

			// Second pass: features whose geometry contains the whole test box.
			ff = ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures(ECQL.toFilter(MessageFormat.format("CONTAINS (the_geom,{0})", new WKTWriter().write(testGeom))));
			features = ff.features();
			while(features.hasNext())
			{
				SimpleFeature next = features.next();
				DSSContainer dc = new DSSContainer();

				dc.aPart= next.getAttribute("APART") != null ? next.getAttribute("APART").toString() : "";
				dc.bPart= next.getAttribute("BPART") != null ? next.getAttribute("BPART").toString() : "";
				dc.cPart= next.getAttribute("CPART") != null ? next.getAttribute("CPART").toString() : "";
				dssContainer.add(dc);
			}
			features.close();
		}
		catch (IOException | CQLException ex)
		{
			// On a read or filter error the message is posted on the map panel, and the hits
			// collected so far are returned.
			RMAIO.postError(_mapPanel, ex.getMessage());
			return dssContainer;
		}
		finally
		{
			if(ds != null)
			{
				// The data store is disposed on every exit from the try, including the return in
				// the catch.
				ds.dispose();
			}
		}
		return dssContainer;
	}
	
	private class DSSContainer
	{
		public String aPart = "";
		public String bPart = "";
		public String cPart = "";
	}
	
	private class DisplayPlotAction extends AbstractAction
	{
		private final String mDssPath;
		private final RmaFile mDssFile;
		public DisplayPlotAction(RmaFile dssfile,String dssPath)
		{
			DSSPathname dssPathname = new DSSPathname(dssPath);
			// The menu item is labelled with the pathname's F part.
			putValue(Action.NAME,dssPathname.fPart());
			mDssFile = dssfile;
			mDssPath = dssPath;
		}

		@Override public void actionPerformed(ActionEvent e)
		{
			JFrame mainWindow = WindowManager.getDefault().getMainWindow();
			
			if(mDssFile == null || mDssPath == null)
			{
				RMAIO.postError(mainWindow, "The DSS File and/or DSS Path is undefined.");
				return;
			}
			if(!mDssFile.exists())
			{
				RMAIO.postError(mainWindow, MessageFormat.format("The DSS File: {0}\nDoes not exist.",mDssFile.getAbsolutePath()));
				return;
			}
			
			HecTimeSeries hTimeSeries  = new HecTimeSeries();
			hTimeSeries.setRetrieveAllTimes(true);
			DSSPathname dssPath = new DSSPathname(mDssPath);	
			// The D part is cleared and all times are requested before the read, so the record is
			// found by the other five parts.
			dssPath.setDPart("");
			hTimeSeries.setDSSFileName(mDssFile.getAbsolutePath());
			hTimeSeries.setPathname(dssPath.toString());
			TimeSeriesContainer tsc = new TimeSeriesContainer();

			// Read the timeseries data
			int read = hTimeSeries.read(tsc, false);

			// A negative result is the DSS error code; it is reported along with the file and
			// path.
			if(read < 0)
			{
				String format = MessageFormat.format("An error occured while trying to read\nDSS File: {0} \nDSS Path: {1}\nDSS returned the following error code {2}.", mDssFile.getAbsolutePath(),mDssPath,Integer.toString(read));
				RMAIO.postError(mainWindow, format);
				return;
			}
			
			
			Vector v = new Vector();
			v.add(new TimeSeriesDataSet(tsc));
			G2dDialog dlg = new G2dDialog(mainWindow, "", false, v);
			
			dlg.setVisible(true);
		}
	}
	
	public static void main(String[] args) throws CQLException
	{
		// Prints the ECQL filter parsed from a fixed polygon; {0} is used twice so both predicates
		// test the same shape.
		final Filter toFilter = ECQL.toFilter(MessageFormat.format("INTERSECTS ({0}, the_geom) or CONTAINS ({0}, the_geom)","POLYGON ((0 0, 1 1, 2 2, 0 0))"));
		System.out.println(toFilter);
	}
}
