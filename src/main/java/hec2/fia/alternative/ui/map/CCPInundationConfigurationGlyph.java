/*
 * Builds the right-click map menu for a CCP inundation configuration glyph, which draws nothing
 * itself. On a popup request it turns the click into a small world-space box, finds the
 * computation point inside it, and shows menus to add or edit warning scenarios and impact
 * responses tied to this configuration by name. The menu is shown first; a background thread then
 * searches the DSS file for the point's events and fills View Event on the Swing thread. Inner
 * wrapper classes hand inundation configurations to the impact response actions, and their A, B
 * and C part lists come from shapefile columns read by the shared static helpers at the end.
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

import hec2.fia.computationpoints.model.ComputationPoint;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.model.InundationConfigurationType;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider;
import hec2.fia.impactresponse.ui.action.EditImpactResponseAction;
import hec2.fia.impactresponse.ui.action.NewImpactResponseAction;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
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
import java.io.IOException;
import java.net.MalformedURLException;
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
import org.opengis.feature.simple.SimpleFeature;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

public class CCPInundationConfigurationGlyph extends MapGlyph {

    /**
     * Creates a new instance of CCPInundationConfigurationGlyph
     */
    public CCPInundationConfigurationGlyph(MapPanel mapPanel, CCPInundationConfiguration map) {
        // The configuration becomes the glyph's map object; objectPopupMenu and ICProvider read it
        // back through getMap() and cast it to CCPInundationConfiguration.
        super(mapPanel, map);
    }

    /**
     * Draws the contents of this glyph. Nothing to draw for this.
     */
    @Override
    public void draw(Graphics graphics, MapScale scl ) {
    }
    
    boolean mShown = true;

    public boolean isShown() {
        return mShown;
    }

    public void setShown(boolean shown) {
        this.mShown = shown;
    }

    /**
     * Display a popup with the Warning Scenarios, Impact Responses and events for the overlapping CCP.
     */
    @Override
    public boolean objectPopupMenu(LocalPt pt, int iState) {
        // The scale converts between this glyph's local pixel coordinates and world coordinates,
        // which is needed to turn the click into a world-space search area.
        MapScale scale = _mapPanel.scale(this);
        
        GeometryFactory gf = new GeometryFactory();
        Geometry g = gf.createPoint(new Coordinate(pt.x, pt.y));
        // The click is buffered by 5 local units into a disc, so a click near a point still hits
        // it; a click at (100, 200) gives an envelope from x 95 to 105 and y 195 to 205.
        g = g.buffer(5);
        Envelope ei = g.getEnvelopeInternal();
        // Floor on the minimums and ceil on the maximums round the envelope outward to whole
        // pixels before the conversion, so the search rectangle never shrinks inside the buffer.
        WorldRect wr = scale.lr2wr(new LocalRect((int)Math.floor(ei.getMinX()), (int)Math.ceil(ei.getMaxY()), (int)Math.ceil(ei.getMaxX()), (int)Math.floor(ei.getMinY())));
        // A JTS Envelope sorts its own bounds, so passing north before south still gives a valid
        // box, which is then made into a polygon for the spatial query.
        ei = new Envelope(wr.w, wr.e, wr.n, wr.s);
        GeometryFactory factory = new GeometryFactory();
        final Geometry toGeometry = factory.toGeometry(ei);
       
        final CCPInundationConfiguration ccpIc = (CCPInundationConfiguration)getMap();
        RmaFile watershedConfigurationPath = ccpIc.getWatershedConfigurationPath();
        // Without a watershed configuration there are no computation points to search, so no menu
        // is shown and false is returned.
        if(watershedConfigurationPath == null) {
            return false;
        }
        Project project = ccpIc.getProject();
        // The watershed configuration is found among the project's managers by absolute path, and
        // it names the computation points file.
        WatershedConfiguration managerByPath = (WatershedConfiguration)project.getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
        RmaFile computationPointsFile = managerByPath.getComputationPointsFile();
        if(computationPointsFile == null) {
            return false;
        }
        ComputationPointManager ccpMgr = (ComputationPointManager)project.getManagerByPath(computationPointsFile.getAbsolutePath(), ComputationPointManager.class);
        // The world-space box is written as WKT into a CONTAINS filter on the point layer's
        // the_geom column, so only points lying inside the box come back.
        final List<ComputationPoint> query = ccpMgr.query(String.format("CONTAINS (%s, the_geom)", new WKTWriter().write(toGeometry)));
        
        if(query != null && !query.isEmpty()) {
            // When several points fall in the box, only the first one returned drives the menu; a
            // null or empty result falls through to return false.
            final ComputationPoint ccp = query.get(0);

            JPopupMenu popupMenu = new JPopupMenu();
            // The header shows the point's A and B parts separated by a space; an A part RIVER and
            // B part P1 give "RIVER P1".
            popupMenu.add(new RmaJMenuLabel(MessageFormat.format("{0} {1}", ccp.getAPart(), ccp.getBPart())));
            popupMenu.addSeparator();

            JMenu menu;
            
            //add warning scenario menu
            menu = new JMenu("Add Warning Scenario");
            // Both submenus start with a New item, followed by one item for each existing manager
            // linked to this configuration by name.
            List<JMenuItem> menuItems = createWarningScnerioMenuItems(ccpIc);
            for(JMenuItem jMenuItem: menuItems) {
                menu.add(jMenuItem);
            }
            popupMenu.add(menu);
            
            //add impact response menu
            menu = new JMenu("Add Impact Response");
            menuItems = createImpactResponseMenuItems(ccpIc);
            for(JMenuItem jMenuItem: menuItems) {
                menu.add(jMenuItem);
            }
            popupMenu.add(menu);
            
            //add view events menu
            final JMenu viewEvent = new JMenu("View Event");
            // View Event starts enabled only when a DSS file and E part are set; the background
            // search below may later disable it when no records are found.
            viewEvent.setEnabled(ccpIc.getDssFilePath() != null && ccpIc.getEPart() != null);
            popupMenu.add(viewEvent);
           
            // The menu is shown before any event items exist, so it can be open while the worker
            // thread started below is still filling View Event.
            popupMenu.show(_mapPanel, pt.x, pt.y);
            
            Runnable r1 = new Runnable() {
                @Override
                public void run() {
                    final Vector pathNameList = new Vector();
                    // pathNameList gathers the raw pathnames from the search; uniqueMap keeps one
                    // pathname per F part, the last one seen, so two records with F part RUN1 that
                    // differ only in D part give a single menu item.
                    final Map<String, String> uniqueMap = new HashMap<>();
                    final HecDSSUtilities dssUtilities = new HecDSSUtilities();
                    // With no DSS file there is nothing to search, and View Event keeps the
                    // disabled state set before the menu was shown.
                    if(ccpIc.getDssFilePath() == null) {
                        return;
                    }
                    dssUtilities.setDSSFileName(ccpIc.getDssFilePath().getAbsolutePath());
                    // The search uses the point's A, B and C parts and the configuration's E part,
                    // appending each matching pathname to pathNameList.
                    dssUtilities.searchDSSPaths(ccp.getAPart(), ccp.getBPart(), ccp.getCPart(), "", ccpIc.getEPart(), "", pathNameList);
                    DSSPathname dssPathName = new DSSPathname();
                    for (int i = 0; i < pathNameList.size(); i++) {
                        dssPathName.setPathname(pathNameList.get(i).toString());
                        String fPart = dssPathName.fPart();
                        uniqueMap.put(fPart, dssPathName.toString());
                    }
                    // The DSS file is closed before any items are built; each item opens the file
                    // again only when chosen.
                    dssUtilities.close();
                    // Disabled when the search found nothing, even if the earlier check had
                    // enabled it.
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
                    // Items are added through invokeLater so the Swing menu is changed on the
                    // event dispatch thread.
                    SwingUtilities.invokeLater(r2);
                }
            };
            // The search runs on its own thread so a slow DSS file does not hold up the menu.
            Thread t = new Thread(r1);
            t.start();

            // True is returned as soon as the menu is shown, before any event items have been
            // loaded.
            return true;
        }

        return false;
    }
    
    /**
     * Action for the View Event menu items.
     */
    private class DisplayPlotAction extends AbstractAction {

        /**
         * Full DSS pathname of one event record as found by the search; its F part becomes the
         * menu label.
         */
        private final String mDssPath;
        private final RmaFile mDssFile;
         
        public DisplayPlotAction(RmaFile dssFile, String dssPath) {
            // Each View Event item is labelled with its F part, the same key used to remove
            // repeated events.
            putValue(AbstractAction.NAME, new DSSPathname(dssPath).fPart());
            this.mDssFile = dssFile;
            this.mDssPath = dssPath;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final JFrame mainWindow = WindowManager.getDefault().getMainWindow();
            
            // A null file or path is reported to the user instead of being passed to DSS.
            if (mDssFile == null || mDssPath == null) {
                RMAIO.postError(mainWindow, "The DSS File and/or DSS Path is undefined.");
                return;
            }

            if (!mDssFile.exists()) {
                RMAIO.postError(mainWindow, MessageFormat.format("The DSS File: {0}\nDoes not exist.", mDssFile.getAbsolutePath()));
                return;
            }

            HecTimeSeries hTimeSeries = new HecTimeSeries();
            // Retrieving all times, together with the D part cleared below, makes the read cover
            // the whole record rather than only the time block the D part names.
            hTimeSeries.setRetrieveAllTimes(true);

            DSSPathname dssPath = new DSSPathname(mDssPath);
            dssPath.setDPart("");

            hTimeSeries.setDSSFileName(mDssFile.getAbsolutePath());
            hTimeSeries.setPathname(dssPath.toString());

            TimeSeriesContainer tsc = new TimeSeriesContainer();
            // read returns a negative status on failure, and that code is shown in the error
            // dialog; zero or more goes on to plotting.
            int read = hTimeSeries.read(tsc, false);

            if (read < 0) {
                String format = MessageFormat.format("An error occured while trying to read\nDSS File: {0} \nDSS Path: {1}\nDSS returned the following error code {2}.", mDssFile.getAbsolutePath(), mDssPath, Integer.toString(read));
                RMAIO.postError(mainWindow, format);
                return;
            }
            
            // G2dDialog takes a Vector of data sets; here it holds only the time series just read.
            Vector v = new Vector();
            v.add(new TimeSeriesDataSet(tsc));
            G2dDialog dlg = new G2dDialog(mainWindow, "", false, v);
            dlg.setVisible(true);
        }
    }
    
    /**
     * Managers come from the current project rather than from ccpIc's own project; a New item
     * comes first, then an edit item for each warning rule whose inundation configuration name
     * equals this configuration's, labelled with the owning manager's name.
     */
    private List<JMenuItem> createWarningScnerioMenuItems(CCPInundationConfiguration ccpIc) {
        final Project currentProject = Project.getCurrentProject();
        
        List<WarningIssuanceManager> managerListForType = currentProject.getManagerListForType(WarningIssuanceManager.class);
        
        List<JMenuItem> menuItems = new ArrayList<>();
        
        JMenuItem jmenuItem = new JMenuItem();
        jmenuItem.setAction(new NewWarningIssuanceAction());
        jmenuItem.setText("New");
        menuItems.add(jmenuItem);
        
        for(WarningIssuanceManager warningIssuanceMgr: managerListForType) {
            WarningRuleRepository warningRuleRepository = warningIssuanceMgr.getWarningRuleRepository();
            Collection<WarningRule> warningRules = warningRuleRepository.getWarningRules();
            for(WarningRule warningRule: warningRules) {
                // ccpIc.getName() is the receiver of equals, so a rule with a null configuration
                // name simply does not match.
                if(ccpIc.getName().equals(warningRule.getInundationConfigurationName())) {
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
     * Built like the warning scenario list, but each impact response manager carries the
     * configuration name itself; New and each Edit action get a fresh ICProvider to list the
     * configurations they can choose.
     */
    private List<JMenuItem> createImpactResponseMenuItems(CCPInundationConfiguration ccpIc) {
        final Project currentProject = Project.getCurrentProject();
        
        List<ImpactResponseManager> managerListForType = currentProject.getManagerListForType(ImpactResponseManager.class);
        
        List<JMenuItem> menuItems = new ArrayList<>();
        
        JMenuItem jmenuItem = new JMenuItem();
        jmenuItem.setAction(new NewImpactResponseAction(new ICProvider()));
        jmenuItem.setText("New");
        menuItems.add(jmenuItem);
        
        for(ImpactResponseManager impactResponse: managerListForType) {
            if(ccpIc.getName().equals(impactResponse.getInundationConfigurationName())) {
                JMenuItem jm = new JMenuItem();
                jm.setAction(new EditImpactResponseAction(impactResponse, new ICProvider()));
                jm.setText(impactResponse.getName());
                menuItems.add(jm);
            }
        }

        return menuItems;
    }
    
    /**
     * Supplies the inundation configurations offered by the impact response actions, with this
     * glyph's configuration as the default.
     */
    private class ICProvider implements InundationConfigurationProvider {
        @Override
        public List<InundationConfiguration> getInundationConfigurations() {
            Project p = Project.getCurrentProject();
            // All inundation configuration managers in the current project are fetched by type
            // name and wrapped by concrete class, checked in the order CCP, grids-cross-sections,
            // cross-sections; a manager matching none is left out.
            final List<Manager> items = p.getManagerListForType(hec2.fia.inundationConfiguration.model.InundationConfiguration.class.getName());
            List<InundationConfiguration> list = new ArrayList<>();
            for(Manager manager: items) {
                if(manager instanceof CCPInundationConfiguration) {
                    list.add(new CCPInundationConfigurationImpl((CCPInundationConfiguration)manager));
                } else if(manager instanceof GridsCrossSectionsInundationConfiguration) {
                    list.add(new GridsCSInundationConfigurationImpl((GridsCrossSectionsInundationConfiguration)manager));
                    
                } else if(manager instanceof CrossSectionsInundationConfiguration) {
                    list.add(new CSInundationConfigurationImpl((CrossSectionsInundationConfiguration)manager));
                }
            }
            return list;
        }

        @Override
        public InundationConfiguration getDefaultInundationConfiguration() {
            // The default wraps getMap(), so it is the configuration this glyph was created for.
            return new CCPInundationConfigurationImpl((CCPInundationConfiguration)getMap());
        }
    }
    
    /**
     * Base for the wrappers: keeps the configuration and its type, and gets name and file by
     * casting the configuration to Manager, so each wrapped object must also be a Manager.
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
            // Returning the name means anything showing a wrapper as text shows the configuration
            // name.
            return getName();
        }

        @Override
        public InundationConfigurationType getType() {
            return mType;
        }

        @Override
        public String getName() {
            return ((Manager)mConfiguration).getName();
        }

        @Override
        public RmaFile getFile() {
            return ((Manager)mConfiguration).getFile();
        }

        @Override
        public List<String> getAParts() {
            return getValues(mConfiguration.getDssFilePath(), "APART");
        }

        @Override
        public List<String> getBParts() {
            return getValues(mConfiguration.getDssFilePath(), "BPART");
        }

        @Override
        public List<String> getCParts() {
            return getValues(mConfiguration.getDssFilePath(), "CPART");
        }
    
    }
    
    
    /**
     * CCP wrappers read their part lists from the computation points shapefile named by the
     * watershed configuration.
     */
    private class CCPInundationConfigurationImpl extends InundationConfigurationImpl {

        public CCPInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.CCP);
        }

        public List<String> getAParts() {
            // Each call reads the watershed configuration and computation points file from disk
            // into new objects, not through project managers, so asking for A, B and C parts reads
            // them three times.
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
                    // Values come from the file held by the point manager just read; features with
                    // no value in the column are skipped.
                    List aparts = getValues(shapefile, "APART");
                    return aparts;
                }
                // Collections.EMPTY_LIST is immutable, so callers must not add to an empty result.
                return Collections.EMPTY_LIST;
            }
            return Collections.EMPTY_LIST;
        }

        /**
         * Same steps as getAParts, reading the BPART column; a missing watershed or points file
         * gives the immutable empty list.
         */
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
                }
                return Collections.EMPTY_LIST;
            }
            return Collections.EMPTY_LIST;
        }

        /**
         * Same steps as getAParts, reading the CPART column; a missing watershed or points file
         * gives the immutable empty list.
         */
        public List<String> getCParts() {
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
                    List Cparts = getValues(shapefile, "CPART");
                    return Cparts;
                }
                return Collections.EMPTY_LIST;
            }
            return Collections.EMPTY_LIST;
        }
    }
    
    
    /**
     * Cross-section parts join the cross-section shapefile values with the storage area file
     * values, in that order.
     */
    private class CSInundationConfigurationImpl extends InundationConfigurationImpl {

        public CSInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.CrossSections);
        }

        public List<String> getAParts() {
            // The watershed path is taken from the configuration on every call, so a changed path
            // is used at the next lookup.
            return crossSectionParts(((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "APART");
        }

        public List<String> getBParts() {
            return crossSectionParts(((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "BPART");
        }

        public List<String> getCParts() {
            return crossSectionParts(((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "CPART");
        }
    }
    
    
    /**
     * Same part lookup as the cross-sections case, for grids-cross-sections configurations.
     */
    private class GridsCSInundationConfigurationImpl extends InundationConfigurationImpl {

        public GridsCSInundationConfigurationImpl(DssInundationConfiguration config) {
            // Same part lookup as the cross-sections wrapper, but typed GridsCrossSections and
            // reading the path from the grids configuration.
            super(config, InundationConfigurationType.GridsCrossSections);
        }

        public List<String> getAParts() {
            return crossSectionParts(((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "APART");
        }

        public List<String> getBParts() {
            return crossSectionParts(((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "BPART");
        }

        public List<String> getCParts() {
            return crossSectionParts(((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "CPART");
        }
    }
    
    /**
     * One column (APART, BPART or CPART) of the cross sections of the watershed configuration,
     * then of its storage areas; empty when it has no cross sections.
     */
    static List<String> crossSectionParts(RmaFile watershedConfigurationPath, String column) {
        // The immutable empty list comes back when the watershed file or its cross sections file
        // is missing; otherwise the result is a mutable list.
        if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
            WatershedConfiguration wc = new WatershedConfiguration();
            wc.setFile(watershedConfigurationPath);
            wc.readData();

            RmaFile crossSectionsFile = wc.getCrossSectionsFile();
            if (crossSectionsFile != null && crossSectionsFile.exists()) {
                XSectionManager xsection = new XSectionManager();
                xsection.setFile(crossSectionsFile);
                // The cross-section manager is read from its file to obtain the shapefile and
                // storage area file names used below.
                xsection.readData();

                // A missing or null-named file gives an empty list from getValues, so one absent
                // file still leaves the other's values; addAll works because getValues always
                // returns a new ArrayList.
                List<String> parts = getValues(new RmaFile(xsection.getShapeFileName()), column);
                parts.addAll(getValues(new RmaFile(xsection.getStorageAreaFile()), column));
                return parts;
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Reads one attribute column of a shapefile through GeoTools and returns its non-null values
     * as strings, in feature order; a null or missing file gives an empty list, and every call
     * returns a new list.
     */
    private static List<String> getValues(RmaFile shapefile, String columnName) {
        final List<String> list = new ArrayList<>();
        final Map map = new HashMap();

        if(shapefile != null && shapefile.exists()) {
            try {
                // DataStoreFinder picks a data store from connection parameters; the "url" entry
                // points it at the shapefile.
                map.put( "url", shapefile.toURI().toURL());
            } catch (MalformedURLException ex) {
                Logger.getLogger(CCPInundationConfigurationGlyph.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // A file whose path cannot become a URL is logged and yields an empty list.
                return list;
            }
            
            try {
                DataStore dataStore = DataStoreFinder.getDataStore(map);
                // Only the first feature type in the store is read; a shapefile holds one.
                SimpleFeatureSource sfs = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            
                SimpleFeatureCollection sfc = sfs.getFeatures();
                SimpleFeatureIterator iterator = sfc.features();
            
                while( iterator.hasNext()){
                    SimpleFeature feature = iterator.next();
                    Object obj = feature.getAttribute(columnName);
                    // Null values are skipped, so lists read from different columns of one file
                    // can differ in length: with three features and one empty BPART, the A list
                    // has three entries and the B list two.
                    if(obj != null) {
                        list.add(obj.toString());
                    }
                }
                iterator.close();
                dataStore.dispose();
            } catch (IOException ex) {
                // An IOException is logged, and the values read before it are still returned.
                Logger.getLogger(CCPInundationConfigurationGlyph.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
            
            return list;
        }
        return list;
    }    
}
