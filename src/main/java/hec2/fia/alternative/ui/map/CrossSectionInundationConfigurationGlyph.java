/*
 * Provides a map glyph for a cross-section inundation configuration that draws nothing and answers
 * right-clicks with a context menu. On a click, objectPopupMenu builds a small world-coordinate
 * box around the point and resolves the watershed configuration and its cross-section manager
 * through the project. It then queries the cross-section and storage-area shapefiles for features
 * under that box, and the first hit's A, B and C parts label the menu and seed the impact-response
 * actions. A background thread searches the configuration's DSS file for matching records and,
 * back on the Swing event thread, fills a "View Event" submenu with one plot action per distinct F
 * part. Inner provider classes expose the project's cross-section configurations and the part
 * values read from their shapefiles to the impact-response actions.
 */
package hec2.fia.alternative.ui.map;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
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

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.model.InundationConfigurationType;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider;
import hec2.fia.impactresponse.ui.action.EditImpactResponseAction;
import hec2.fia.impactresponse.ui.action.NewImpactResponseAction;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;
import hec2.fia.warningissuance.model.WarningIssuanceManager;
import hec2.fia.warningissuance.nf.ui.EditWarningIssuanceAction;
import hec2.fia.warningissuance.nf.ui.NewWarningIssuanceAction;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;
import hec2.windows.WindowManager;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.filter.text.ecql.ECQL;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.Filter;
import org.openide.util.Utilities;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

/**
 * Glyph bound to one cross-section inundation configuration; the configuration is both its map
 * object and the source of every file path the popup menu reads.
 */
public class CrossSectionInundationConfigurationGlyph extends MapGlyph {

	/**
	 * The configuration is handed to MapGlyph as the map object, which objectPopupMenu and
	 * ICProvider later read back with getMap() and cast to CrossSectionsInundationConfiguration.
	 */
	public CrossSectionInundationConfigurationGlyph(MapPanel mapPanel, CrossSectionsInundationConfiguration map) {
		super(mapPanel, map);
	}
	
	/**
	 * Left empty: the glyph paints nothing and serves only to receive popup-menu clicks on the
	 * map.
	 */
	@Override
	public void draw(Graphics graphics, MapScale scl)
    {
        
    }
	
    /**
     * Visibility flag that starts true; here it is only read and written through isShown and
     * setShown, and draw does not consult it.
     */
    boolean mShown = true;
    
	public boolean isShown() {
        return mShown;
    }
    
    public void setShown(boolean shown) {
        mShown = shown;
    }
	
	/**
	 * Returns false without showing anything when the configuration has no watershed configuration
	 * path, the watershed configuration has no cross-sections file, or no shapefile feature lies
	 * under the click. Otherwise it shows the menu and returns true at once, while the DSS lookup
	 * continues on another thread.
	 */
	@Override
	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{		
		// search area around the clicked point, converted to world coordinates
		MapScale scale = _mapPanel.scale(this);
		// The click is widened into a circle of radius 5 local units so a near miss still hits a
		// line feature; for a click at (100,200) the envelope spans x 95 to 105 and y 195 to 205.
		Geometry g = new GeometryFactory().createPoint(new Coordinate(pt.x, pt.y)).buffer(5);
		Envelope ei = g.getEnvelopeInternal();
		// Floor and ceil round the envelope outward to whole local units before it is converted to
		// world coordinates, so rounding never shrinks the search box.
		WorldRect wr = scale.lr2wr(new LocalRect((int)Math.floor(ei.getMinX()), (int)Math.ceil(ei.getMaxY()), (int)Math.ceil(ei.getMaxX()),
											(int)Math.floor(ei.getMinY())));
		// A JTS Envelope takes its bounds as (x1, x2, y1, y2), so west and east are passed first
		// and north and south second; the polygon built from it is what both shapefile queries
		// test against.
		ei = new Envelope(wr.w,wr.e,wr.n,wr.s);
		Geometry toGeometry = new GeometryFactory().toGeometry(ei);

		// The constructor passes a CrossSectionsInundationConfiguration as the map object, which
		// is the type this cast expects.
		CrossSectionsInundationConfiguration ccpIc = (CrossSectionsInundationConfiguration)getMap();
		
		RmaFile watershedConfigurationPath = ccpIc.getWatershedConfigurationPath();
		if (watershedConfigurationPath == null)
			return false;
		
		Project project = ccpIc.getProject();

		// Looks up the watershed configuration the project holds for that file, so the
		// cross-sections file comes from the project's loaded copy rather than a fresh read.
		WatershedConfiguration managerByPath = (WatershedConfiguration) project.getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
		
		RmaFile computationPointsFile = managerByPath.getCrossSectionsFile();
		if (computationPointsFile == null)
			return false;
		
		XSectionManager csMgr = (XSectionManager) project.getManagerByPath(computationPointsFile.getAbsolutePath(), XSectionManager.class);
		
		// Hits from the cross-section shapefile are added first and storage-area hits after them;
		// getPathnameParts returns an empty list for a missing file, so either call may add
		// nothing.
		List<DSSContainer> dssContainer = new ArrayList<>();
		dssContainer.addAll(getPathnameParts(csMgr.getShapeFileName(), toGeometry));
		dssContainer.addAll(getPathnameParts(csMgr.getStorageAreaFile(), toGeometry));
		
		
		if (dssContainer.isEmpty())
			return false;
		
		
		// Only the first hit is used, so where features overlap, the cross-section shapefile wins
		// over the storage area because of the order above.
		final DSSContainer ccp = dssContainer.get(0);
		
		JPopupMenu popupMenu = new JPopupMenu();
		// The menu header shows the A and B parts separated by a space, for example "Reach1 1200"
		// for a feature with those two attributes.
		popupMenu.add(new RmaJMenuLabel(MessageFormat.format("{0} {1}", ccp.aPart, ccp.bPart)));
		popupMenu.addSeparator();
		
		JMenu warningScnerioMenu = new JMenu("Add Warning Scenario");

		List<JMenuItem> menuItems = createWarningScnerioMenuItems(ccpIc);

		for (JMenuItem jMenuItem : menuItems) {
			warningScnerioMenu.add(jMenuItem);
		}
		
		popupMenu.add(warningScnerioMenu);
		
		JMenu irMenu = new JMenu("Add Impact Response");

		menuItems = createImpactResponseMenuItems(ccpIc, ccp);

		for (JMenuItem jMenuItem : menuItems) {
			irMenu.add(jMenuItem);
		}
		
		popupMenu.add(irMenu);
		
		// Final so the worker and the event-thread runnable below can reach it; it starts empty
		// and gains items only after the DSS search finishes.
		final JMenu viewEvent = new JMenu("View Event");
		popupMenu.add(viewEvent);
		
		// The menu is shown before the DSS search starts, so the popup appears without waiting on
		// file I/O.
		popupMenu.show(_mapPanel, pt.x, pt.y);

		Runnable r1 = new Runnable() {
			
			@Override
			public void run() {
				Vector pathNameList = new Vector();
				// Keyed by F part, so pathnames that share an F part collapse to the one found
				// last; two records whose F part is "EVENT1" give a single menu entry.
				final Map<String, String> uniqueMap = new HashMap<>();

				HecDSSUtilities dssUtilities = new HecDSSUtilities();

				// Without a DSS file the worker stops here and the View Event submenu stays empty.
				if (ccpIc.getDssFilePath() == null)
					return;

				dssUtilities.setDSSFileName(ccpIc.getDssFilePath().getAbsolutePath());
				// The search uses the clicked feature's A, B and C parts and the configuration's E
				// part, passing empty strings for D and F, and appends matching pathnames to
				// pathNameList.
				dssUtilities.searchDSSPaths(ccp.aPart, ccp.bPart, ccp.cPart, "", ccpIc.getEPart(), "", pathNameList);

				// One DSSPathname is reused and reparsed for each found pathname.
				DSSPathname dssPathName = new DSSPathname();
				for (int i = 0; i < pathNameList.size(); ++i) {
					dssPathName.setPathname(pathNameList.get(i).toString());
					String fPart = dssPathName.fPart();
					uniqueMap.put(fPart, dssPathName.toString());
				}
				dssUtilities.close();

				viewEvent.setEnabled(!pathNameList.isEmpty());
				// Menu items are added through invokeLater so the Swing submenu is changed on the
				// event thread.
				Runnable r2 = new Runnable() {
					
					@Override
					public void run() {
						Collection<String> values = uniqueMap.values();
						for (String string : values) {
							viewEvent.add(new DisplayPlotAction(ccpIc.getDssFilePath(), string));
						}
					}
				};
				
				SwingUtilities.invokeLater(r2);
			}
		};
		
		// Each popup starts its own thread, so the DSS file is searched afresh on every
		// right-click.
		Thread t = new Thread(r1);
		t.start();
		
		return true;
	}
	
	/**
	 * Returns one DSSContainer per matching feature of the given shapefile, or an empty list when
	 * the name is null or the file does not exist. On an IOException or CQLException it posts the
	 * message to the map panel and returns the entries collected before the failure.
	 */
	private List<DSSContainer> getPathnameParts(String shapeFileName, Geometry testGeom)
	{
		List<DSSContainer> dssContainer = new ArrayList<>();
		if ((shapeFileName == null) || (!new File(shapeFileName).exists()))
			return dssContainer;
		
		DataStore ds = null;
		SimpleFeatureIterator features1 = null;

		try {
			// The shapefile's URL is given to DataStoreFinder under the "url" key, and the first
			// type name of the resulting store is the one queried.
			Map<String, URL> singletonMap = Collections.singletonMap("url", Utilities.toURI(new File(shapeFileName)).toURL());
			ds = DataStoreFinder.getDataStore(singletonMap);
			// First query: features whose the_geom intersects the search box, with the box written
			// as WKT into a filter such as "INTERSECTS (POLYGON ((...)), the_geom)".
			SimpleFeatureCollection features = ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures(ECQL.toFilter(MessageFormat.format("INTERSECTS ({0}, the_geom)", new WKTWriter().write(testGeom))));
			features1 = features.features();
			while (features1.hasNext()) {
				SimpleFeature next = features1.next();
				DSSContainer dc = new DSSContainer();
				// Missing attributes become empty strings, matching the DSSContainer defaults, so
				// callers never see null parts.
				dc.aPart = next.getAttribute("APART") != null ? next.getAttribute("APART").toString() : "";
				dc.bPart = next.getAttribute("BPART") != null ? next.getAttribute("BPART").toString() : "";
				dc.cPart = next.getAttribute("CPART") != null ? next.getAttribute("CPART").toString() : "";
				dssContainer.add(dc);
			}
			features1.close();
			// Second query: features whose geometry contains the search box; these are appended
			// after the intersect results.
			features = ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures(ECQL.toFilter(MessageFormat.format("CONTAINS (the_geom,{0})", new WKTWriter().write(testGeom))));
			features1 = features.features();
			while (features1.hasNext()) {
				SimpleFeature next = features1.next();
				DSSContainer dc = new DSSContainer();
				dc.aPart = next.getAttribute("APART") != null ? next.getAttribute("APART").toString() : "";
				dc.bPart = next.getAttribute("BPART") != null ? next.getAttribute("BPART").toString() : "";
				dc.cPart = next.getAttribute("CPART") != null ? next.getAttribute("CPART").toString() : "";
				dssContainer.add(dc);
			}
			features1.close();
		} catch (IOException | CQLException ex) {
			RMAIO.postError(_mapPanel, ex.getMessage());
		}
		finally {
			// The data store is disposed in finally, so the shapefile is released whether the
			// queries succeed or fail.
			if (ds != null)
			{
				ds.dispose();
			}
		}
		
		return dssContainer;
	}
	
	/**
	 * Holds the A, B and C pathname parts read from one shapefile feature; all three start as
	 * empty strings and so are never null.
	 */
	private class DSSContainer
	{
		public String aPart, bPart, cPart;
		public DSSContainer()
		{
			aPart = "";
			bPart = "";
			cPart = "";
		}
	}

	/**
	 * Menu entry labelled with a pathname's F part; when chosen it reads that time series from the
	 * DSS file and shows it in a non-modal plot dialog.
	 */
	private class DisplayPlotAction extends AbstractAction {
        private final String mDssPath;
        private final RmaFile mDssFile;

        public DisplayPlotAction(RmaFile dssFile, String dssPath) {
            putValue(Action.NAME, new DSSPathname(dssPath).fPart());
            this.mDssFile = dssFile;
            this.mDssPath = dssPath;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
			JFrame mainWindow = WindowManager.getDefault().getMainWindow();
            if (mDssFile != null && mDssPath != null) {
                // A missing DSS file is reported with its full path instead of attempting a read.
                if (!mDssFile.exists()) {
                    RMAIO.postError(mainWindow, MessageFormat.format("The DSS File: {0}\nDoes not exist.", mDssFile.getAbsolutePath()));
                    return;
                }

                HecTimeSeries hTimeSeries = new HecTimeSeries();
                hTimeSeries.setRetrieveAllTimes(true);

                // The D part is blanked before reading, so the pathname no longer names one
                // particular block; together with setRetrieveAllTimes(true) the read asks for all
                // times.
                DSSPathname dssPath = new DSSPathname(mDssPath);
                dssPath.setDPart("");

                hTimeSeries.setDSSFileName(mDssFile.getAbsolutePath());
                hTimeSeries.setPathname(dssPath.toString());
                TimeSeriesContainer tsc = new TimeSeriesContainer();
                int read = hTimeSeries.read(tsc, false);
                // A negative return from read counts as failure, and the message shows the file,
                // the stored pathname and the returned code.
                if (read < 0) {
                    String[] args = new String[]{mDssFile.getAbsolutePath(), mDssPath, Integer.toString(read)};
                    String format = MessageFormat.format("An error occured while trying to read\nDSS File: {0} \nDSS Path: {1}\nDSS returned the following error code {2}.", (Object[]) args);
                    RMAIO.postError(mainWindow, format);
                    return;
                }

                Vector v = new Vector();
                v.add(new TimeSeriesDataSet(tsc));
                // The dialog gets an empty title and false for modality, so it does not block the
                // main window.
                G2dDialog dlg = new G2dDialog(mainWindow, "", false, v);
                dlg.setVisible(true);
            } else {
                RMAIO.postError(mainWindow, "The DSS File and/or DSS Path is undefined.");
            }
        }
    }
	
	


	/**
	 * Standalone entry point that builds an ECQL filter joining INTERSECTS and CONTAINS on a
	 * sample polygon and prints the parsed filter.
	 */
	public static void main(String[] args) throws CQLException {
		
		Filter toFilter = ECQL.toFilter(MessageFormat.format("INTERSECTS ({0}, the_geom) or CONTAINS ({0}, the_geom)", "POLYGON ((0 0, 1 1, 2 2, 0 0))"));
		System.out.println(toFilter);
	}

	
	/**
	 * Builds the Add Warning Scenario items: a "New" entry first, then an edit entry for each
	 * warning rule that names this configuration, so a manager appears once for every such rule it
	 * holds.
	 */
	private List<JMenuItem> createWarningScnerioMenuItems(CrossSectionsInundationConfiguration ccpIc) {
		Project currentProject = Project.getCurrentProject();
		List<WarningIssuanceManager> managerListForType = currentProject.getManagerListForType(WarningIssuanceManager.class);
		
		List<JMenuItem> menuItems = new ArrayList<>();

		JMenuItem jmenuItem = new JMenuItem();
		jmenuItem.setAction(new NewWarningIssuanceAction());
		jmenuItem.setText("New");
		menuItems.add(jmenuItem);

		for (WarningIssuanceManager warningIssuanceMgr : managerListForType) {
			WarningRuleRepository warningRuleRepository = warningIssuanceMgr.getWarningRuleRepository();
						
			Collection<WarningRule> warningRules = warningRuleRepository.getWarningRules();
			for (WarningRule warningRule : warningRules) {
				// Rules are matched to this configuration only by name equality.
				if (ccpIc.getName().equals(warningRule.getInundationConfigurationName())) {
					JMenuItem jm = new JMenuItem();
					jm.setAction(new EditWarningIssuanceAction(warningIssuanceMgr));
					jm.setText(warningIssuanceMgr.getName());
					menuItems.add(jm);
				}
			}
		}

		return menuItems;
	}

	/**
	 * Builds the Add Impact Response items. A FlowStageImpacts named "Programmatically Added"
	 * carries the clicked feature's A, B and C parts into the New action and every Edit action; it
	 * stays null only when dssContainer is null.
	 */
	private List<JMenuItem> createImpactResponseMenuItems(CrossSectionsInundationConfiguration ccpIc, CrossSectionInundationConfigurationGlyph.DSSContainer dssContainer) {
		Project currentProject = Project.getCurrentProject();
		List<ImpactResponseManager> managerListForType = currentProject.getManagerListForType(ImpactResponseManager.class);
		FlowStageImpacts generatedImapct = null;
			
		if (dssContainer != null)
		{
			generatedImapct = new FlowStageImpacts();
			generatedImapct.setAPart(dssContainer.aPart);
			generatedImapct.setBPart(dssContainer.bPart);
			generatedImapct.setCPart(dssContainer.cPart);
			generatedImapct.setName("Programmatically Added");
		}

		List<JMenuItem> menuItems = new ArrayList<>();

		JMenuItem jmenuItem = new JMenuItem();
		jmenuItem.setAction(new NewImpactResponseAction(new ICProvider(), generatedImapct));
		jmenuItem.setText("New");
		menuItems.add(jmenuItem);

		for (ImpactResponseManager impactResponse : managerListForType) {
			// Only impact-response managers tied to this configuration by name get an edit entry,
			// labelled with the manager's name.
			if (ccpIc.getName().equals(impactResponse.getInundationConfigurationName())) {
				JMenuItem jm = new JMenuItem();
				jm.setAction(new EditImpactResponseAction(impactResponse, new ICProvider(), generatedImapct));
				jm.setText(impactResponse.getName());
				menuItems.add(jm);
			}
		}

		return menuItems;
	}
	
	/**
	 * Supplies inundation configurations to the impact-response actions: the list holds only
	 * cross-section configurations, and the default is this glyph's own configuration.
	 */
	private class ICProvider implements InundationConfigurationProvider {

		@Override
		public List<InundationConfigurationProvider.InundationConfiguration> getInundationConfigurations() {
			Project p = Project.getCurrentProject();

			// Managers are requested by the class name of the general configuration type, and the
			// instanceof test below keeps only the cross-section ones.
			List<Manager> items = p.getManagerListForType(hec2.fia.inundationConfiguration.model.InundationConfiguration.class.getName());
			List<InundationConfigurationProvider.InundationConfiguration> list = new ArrayList<>();

			for (Manager manager : items) {
				if (manager instanceof CrossSectionsInundationConfiguration) {
					list.add(new CSInundationConfigurationImpl((CrossSectionsInundationConfiguration) manager));
				}
			}
			return list;
		}

		@Override
		public InundationConfigurationProvider.InundationConfiguration getDefaultInundationConfiguration() {
			return new CSInundationConfigurationImpl((CrossSectionsInundationConfiguration) getMap());
		}
	}

	/**
	 * Wraps a configuration together with its type; name and file come from the Manager the
	 * configuration is cast to. The default part getters pass the configuration's DSS file path to
	 * getValues with the matching column name.
	 */
	private abstract class InundationConfigurationImpl implements InundationConfigurationProvider.InundationConfiguration {
		private final DssInundationConfiguration mConfiguration;
		private final InundationConfigurationType mType;
		
		public InundationConfigurationImpl(DssInundationConfiguration config, InundationConfigurationType type) {
			mConfiguration = config;
			mType = type;
		}
		
		public DssInundationConfiguration getConfiguration() {
			return mConfiguration;
		}
		
		@Override
		public String toString() {
			return getName();
		}

		@Override
		public InundationConfigurationType getType() {
			return mType;
		}

		@Override
		public String getName() {
			// Requires the wrapped configuration to also be a Manager, as the cast assumes.
			return ((Manager)mConfiguration).getName();
		}

		@Override
		public RmaFile getFile() {
			return ((Manager)mConfiguration).getFile();
		}

		@Override
		public List<String> getAParts() {
			return CrossSectionInundationConfigurationGlyph.this.getValues(mConfiguration.getDssFilePath(), "APART");
		}

		@Override
		public List<String> getBParts() {
			return CrossSectionInundationConfigurationGlyph.this.getValues(mConfiguration.getDssFilePath(), "BPART");
		}
		
		@Override
		public List<String> getCParts() {
			return CrossSectionInundationConfigurationGlyph.this.getValues(mConfiguration.getDssFilePath(), "CPART");
		}
	}

	/**
	 * Wrapper for CCP configurations: the A and B parts come from the computation-points file
	 * named by the watershed configuration, and C parts fall back to the base class.
	 */
	private class CCPInundationConfigurationImpl extends InundationConfigurationImpl {

		public CCPInundationConfigurationImpl(DssInundationConfiguration config) {
			super(config, InundationConfigurationType.CCP);
		}

		@Override
		public List<String> getAParts() {
			RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();

			if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
				// A fresh WatershedConfiguration is read from disk on each call instead of taken
				// from the project, so every call rereads the files.
				WatershedConfiguration wc = new WatershedConfiguration();
				wc.setFile(watershedConfigurationPath);
				wc.readData();

				RmaFile computationPointsFile = wc.getComputationPointsFile();

				if (computationPointsFile != null && computationPointsFile.exists()) {
					ComputationPointManager ccp = new ComputationPointManager();
					ccp.setFile(computationPointsFile);
					ccp.readData();
					// The values are read from the manager's own file after readData.
					RmaFile shapefile = ccp.getFile();
					List aparts = getValues(shapefile, "APART");
					return aparts;
				} else {
					// Collections.EMPTY_LIST is immutable, unlike the mutable list getValues
					// returns, so callers cannot count on adding to the result.
					return Collections.EMPTY_LIST;
				}
			}
			else
			{
				return Collections.EMPTY_LIST;
			}
		}

		@Override
		public List<String> getBParts() {
			RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();

			if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
				WatershedConfiguration wc = new WatershedConfiguration();
				wc.setFile(watershedConfigurationPath);
				wc.readData();

				RmaFile computationPointsFile = wc.getComputationPointsFile();

				if (computationPointsFile != null && computationPointsFile.exists()) {
					ComputationPointManager ccp = new ComputationPointManager();
					ccp.setFile(computationPointsFile);
					ccp.readData();
					RmaFile shapefile = ccp.getFile();
					List Bparts = getValues(shapefile, "BPART");
					return Bparts;
				} else {
					return Collections.EMPTY_LIST;
				}
			}
			else
			{
				return Collections.EMPTY_LIST;
			}
		}
	}

	/**
	 * Wrapper for cross-section configurations: each part list holds the cross-section shapefile's
	 * values followed by the storage-area shapefile's values.
	 */
	private class CSInundationConfigurationImpl extends InundationConfigurationImpl {

		public CSInundationConfigurationImpl(DssInundationConfiguration config) {
			super(config, InundationConfigurationType.CrossSections);
		}

		@Override
		public List<String> getAParts() {
			// Each getter resolves the watershed configuration and the cross-sections file anew
			// and returns an empty list when either file is absent.
			RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();

			if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
				WatershedConfiguration wc = new WatershedConfiguration();
				wc.setFile(watershedConfigurationPath);
				wc.readData();

				RmaFile crossSectionsFile = wc.getCrossSectionsFile();

				if (crossSectionsFile != null && crossSectionsFile.exists()) {
					XSectionManager xsection = new XSectionManager();
					xsection.setFile(crossSectionsFile);
					xsection.readData();
					String shapefile = xsection.getShapeFileName();
					String storageAreaFile = xsection.getStorageAreaFile();
					
					// getValues returns a new ArrayList, so appending the storage-area values to
					// it afterwards is allowed. A null storage-area file name is passed on as a
					// null file, since it would fail inside the RmaFile constructor.
					List aparts = getValues(new RmaFile(shapefile), "APART");
					List parts = getValues(storageAreaFile == null ? null : new RmaFile(storageAreaFile), "APART");
					aparts.addAll(parts);
					return aparts;
				} else {
					return Collections.EMPTY_LIST;
				}
			}
			else
			{
				return Collections.EMPTY_LIST;
			}
		}

		@Override
		public List<String> getBParts() {
			RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
			if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
				WatershedConfiguration wc = new WatershedConfiguration();
				wc.setFile(watershedConfigurationPath);
				wc.readData();

				RmaFile crossSectionsFile = wc.getCrossSectionsFile();

				if (crossSectionsFile != null && crossSectionsFile.exists()) {
					XSectionManager xsection = new XSectionManager();
					xsection.setFile(crossSectionsFile);
					xsection.readData();
					String shapefile = xsection.getShapeFileName();
					String storageAreaFile = xsection.getStorageAreaFile();
					
					// Same order as the A parts: cross-section values first, storage-area values
					// appended.
					List Bparts = getValues(new RmaFile(shapefile), "BPART");
					List parts = getValues(storageAreaFile == null ? null : new RmaFile(storageAreaFile), "BPART");
					Bparts.addAll(parts);
					return Bparts;
				} else {
					return Collections.EMPTY_LIST;
				}
			}
			else
			{
				return Collections.EMPTY_LIST;
			}
		}
		
		@Override
		public List<String> getCParts() {
			RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
			if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
				WatershedConfiguration wc = new WatershedConfiguration();
				wc.setFile(watershedConfigurationPath);
				wc.readData();

				RmaFile crossSectionsFile = wc.getCrossSectionsFile();

				if (crossSectionsFile != null && crossSectionsFile.exists()) {
					XSectionManager xsection = new XSectionManager();
					xsection.setFile(crossSectionsFile);
					xsection.readData();
					String shapefile = xsection.getShapeFileName();
					String storageAreaFile = xsection.getStorageAreaFile();
					
					// A storage-area file that is missing or unset adds nothing, since getValues
					// returns an empty list for it.
					List Cparts = getValues(new RmaFile(shapefile), "CPART");
					List parts = getValues(storageAreaFile == null ? null : new RmaFile(storageAreaFile), "CPART");
					Cparts.addAll(parts);
					return Cparts;
				} else {
					return Collections.EMPTY_LIST;
				}
			}
			else
			{
				return Collections.EMPTY_LIST;
			}
		}
	}

	/**
	 * Returns a new mutable list of one column's values as strings, one per feature in feature
	 * order, with duplicates kept and null values skipped. It is empty for a null or missing file
	 * or a URL conversion failure; on an IOException it logs the error and returns the values read
	 * before the failure.
	 */
	private List<String> getValues(RmaFile shapefile, String columnName) {
		List<String> list = new ArrayList<>();
		Map map = new HashMap<>();

		if (shapefile == null || !shapefile.exists())
			return list;

		try {
			// The file's URL goes under the "url" key that DataStoreFinder uses to pick the
			// shapefile store.
			map.put("url", shapefile.toURI().toURL());
		} catch (MalformedURLException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return list;
		}

		try {
			DataStore dataStore = DataStoreFinder.getDataStore(map);

			// Only the first type name is read, and all features are returned, since no filter is
			// given.
			SimpleFeatureSource sfs = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
			SimpleFeatureCollection sfc = sfs.getFeatures();
			SimpleFeatureIterator iterator = sfc.features();

			while (iterator.hasNext()) {
				SimpleFeature feature = iterator.next();
				Object obj = feature.getAttribute(columnName);
				if (obj != null)
					list.add(obj.toString());

			}
			iterator.close();
			dataStore.dispose();
		} catch (IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}

		return list;
	}
}
