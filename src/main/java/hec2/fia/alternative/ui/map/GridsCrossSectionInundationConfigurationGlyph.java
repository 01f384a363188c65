/*
 * Gives grids/cross-section inundation configurations a map glyph that paints nothing and works
 * only through its right-click menu. A click becomes a small world-space square, which is tested
 * against the cross-section and storage-area shapefiles named by the configuration's watershed
 * configuration; the first feature hit supplies DSS A, B and C pathname parts. Those parts label
 * the menu and prefill the impact-response actions. They also drive a background DSS search whose
 * results fill the View Event submenu on the Swing event thread. The inner provider and adapter
 * classes expose the project's grids/cross-section configurations and their pathname parts to the
 * impact-response dialogs, reading attribute columns from shapefiles through getValues.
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
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.filter.text.ecql.ECQL;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.Filter;
import org.openide.util.Utilities;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

/**
 * getMap() holds the GridsCrossSectionsInundationConfiguration passed to the constructor, and the
 * popup code and ICProvider cast it back to that type.
 */
public class GridsCrossSectionInundationConfigurationGlyph extends MapGlyph {

    public GridsCrossSectionInundationConfigurationGlyph(MapPanel mapPanel, GridsCrossSectionsInundationConfiguration map) {
        super(mapPanel, map);
    }

    /**
     * Left empty, so this glyph adds nothing to the map drawing and contributes only through
     * objectPopupMenu.
     */
    @Override
    public void draw(Graphics graphics, MapScale scl) {
    }

    /**
     * Visibility flag reported to the map panel; it starts true and changes only through setShown.
     */
    boolean mShown = true;

    @Override
    public boolean isShown() {
        return mShown;
    }

    @Override
    public void setShown(boolean shown) {
        mShown = shown;
    }

    /**
     * Returns false, and shows nothing, when there is no watershed configuration path, when the
     * watershed configuration has no cross-sections file, or when neither shapefile has a feature
     * under the click; otherwise it shows the menu and returns true before View Event has been
     * filled.
     */
    @Override
    public boolean objectPopupMenu(LocalPt pt, int modifiers) {
        MapScale scale = _mapPanel.scale(this);
        // Buffers the clicked pixel by 5 local units so features within about 5 pixels count as
        // hits; a click at (100, 200) gives an envelope from 95 to 105 in x and from 195 to 205 in
        // y.
        Geometry g = new GeometryFactory().createPoint(new Coordinate(pt.x, pt.y)).buffer(5);
        Envelope ei = g.getEnvelopeInternal();
        // Rounds the envelope outward to whole pixels and converts it to world coordinates, so the
        // shapefile query runs in map units rather than screen pixels.
        WorldRect wr = scale.lr2wr(new LocalRect((int) Math.floor(ei.getMinX()),
                (int) Math.ceil(ei.getMaxY()),
                (int) Math.ceil(ei.getMaxX()),
                (int) Math.floor(ei.getMinY())));
        // Rebuilds the envelope from the world rectangle's west, east, north and south edges;
        // toGeometry then turns it into the rectangular polygon used in the spatial filters.
        ei = new Envelope(wr.w, wr.e, wr.n, wr.s);
        Geometry toGeometry = new GeometryFactory().toGeometry(ei);
        final GridsCrossSectionsInundationConfiguration ccpIc = (GridsCrossSectionsInundationConfiguration) getMap();
        RmaFile watershedConfigurationPath = ccpIc.getWatershedConfigurationPath();
        // Without a watershed configuration there are no shapefiles to query, so no menu is
        // offered.
        if (watershedConfigurationPath == null){
            return false;
        }
        
        Project project = ccpIc.getProject();
        // Resolves the watershed configuration through the project's manager lookup by absolute
        // path instead of reading the file here.
        WatershedConfiguration managerByPath = (WatershedConfiguration)project.getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
        RmaFile computationPointsFile = managerByPath.getCrossSectionsFile();
        if (computationPointsFile == null){
            return false;
        }
        
                
        // Cross-section hits are added before storage-area hits, so when both match the click the
        // cross section supplies the parts used below.
        XSectionManager csMgr = (XSectionManager)project.getManagerByPath(computationPointsFile.getAbsolutePath(), XSectionManager.class);
        List<DSSContainer> dssContainer = new ArrayList<DSSContainer>();
        dssContainer.addAll(getPathnameParts(csMgr.getShapeFileName(), toGeometry));
        dssContainer.addAll(getPathnameParts(csMgr.getStorageAreaFile(), toGeometry));

        if (dssContainer.isEmpty()){
            return false;
        }
        
        // Only the first hit is used; any other features under the click are ignored.
        final DSSContainer ccp = dssContainer.get(0);
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new RmaJMenuLabel(java.text.MessageFormat.format("{0} {1}", ccp.aPart, ccp.bPart)));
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
        // Shown empty at first; its items arrive later from the DSS search, and it is final so the
        // background runnables can reach it.
        final JMenu viewEvent = new JMenu("View Event");
        popupMenu.add(viewEvent);
        popupMenu.show(_mapPanel, pt.x, pt.y);
        
        // Runs the DSS search off the event thread, so the menu opens without waiting on the DSS
        // file.
        Runnable r1 = new Runnable() {

            @Override
            public void run() {
                Vector pathNameList = new Vector();
                final Map<String, String> uniqueMap = new HashMap<String, String>();
                HecDSSUtilities dssUtilities = new HecDSSUtilities();
                //connect to the DSS file
                if (ccpIc.getDssFilePath() == null) {
                    // With no DSS file the search is skipped and View Event stays empty and
                    // enabled.
                    return;
                }
                dssUtilities.setDSSFileName(ccpIc.getDssFilePath().getAbsolutePath());
                // Searches by the hit's A, B and C parts and the configuration's E part, leaving D
                // and F empty; the results are then grouped by F part.
                dssUtilities.searchDSSPaths(ccp.aPart, ccp.bPart, ccp.cPart, "", ccpIc.getEPart(), "", pathNameList);
                dssUtilities.close();
                DSSPathname dssPathName = new DSSPathname();
                // Keys by F part, so paths that differ only in other parts collapse to one entry,
                // the last one found; three paths with two distinct F parts give two View Event
                // items.
                for (int i = 0; i < pathNameList.size(); i++) {
                   dssPathName.setPathname(pathNameList.get(i).toString());
                   String fPart = dssPathName.fPart();
                    uniqueMap.put(fPart, dssPathName.toString());
                }
                // View Event is disabled when the search found no paths.
                viewEvent.setEnabled(!pathNameList.isEmpty());
                
                // Adds the items on the Swing event thread, one DisplayPlotAction per distinct F
                // part, in HashMap order rather than search order.
                Runnable r2 = new Runnable() {

                    @Override
                    public void run() {
                        Collection<String> values = uniqueMap.values();
                        for (String string : values) {
                            viewEvent.add(new DisplayPlotAction(ccpIc.getDssFilePath(),string));
                        }
                    }
                };
                
                SwingUtilities.invokeLater(r2);
            }
        };
        Thread t = new Thread(r1);
        t.start();
        // Returns at once; the background thread may still be filling View Event while the menu is
        // open.
        return true;
    }
    
    /**
     * Returns the A, B and C parts of each feature that intersects testGeom, then of each feature
     * that contains it, so a feature matching both appears twice. A null or missing file gives an
     * empty list, and a read or filter error is posted to the map panel, returning whatever was
     * collected before it.
     */
    private List<DSSContainer> getPathnameParts(String shapeFileName, Geometry testGeom) {
        List<DSSContainer> dssContainer = new ArrayList<DSSContainer>();        
        if (shapeFileName == null || !new File(shapeFileName).exists()){
            return dssContainer;
        }
        DataStore ds = null;
        SimpleFeatureIterator features = null;
        try {
            // Opens a shapefile data store from a file URL; its first type name is the shapefile's
            // feature type.
            Map<String, URL> singletonMap = Collections.singletonMap("url", Utilities.toURI(new File(shapeFileName)).toURL());
            ds = DataStoreFinder.getDataStore(singletonMap);
            // testGeom is written as WKT into an ECQL INTERSECTS filter against the_geom, the
            // shapefile's geometry column.
            SimpleFeatureCollection features1 = ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures(ECQL.toFilter(java.text.MessageFormat.format("INTERSECTS ({0}, the_geom)", new WKTWriter().write(testGeom))));
            features = features1.features();
            while (features.hasNext()){
                SimpleFeature next = features.next();
                DSSContainer dc = new DSSContainer();
                // Missing attributes become empty strings, so the parts in a DSSContainer are
                // never null.
                dc.aPart = next.getAttribute("APART") != null ? next.getAttribute("APART").toString() : "";
                dc.bPart = next.getAttribute("BPART") != null ? next.getAttribute("BPART").toString() : "";
                dc.cPart = next.getAttribute("CPART") != null ? next.getAttribute("CPART").toString() : "";
                dssContainer.add(dc);
            }
            features.close();
            
            // Second pass adds features whose geometry wholly contains the click square.
            features1 = ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures(ECQL.toFilter(java.text.MessageFormat.format("CONTAINS (the_geom,{0})", new WKTWriter().write(testGeom))));
            features = features1.features();
            while (features.hasNext()){
                SimpleFeature next = features.next();
                DSSContainer dc = new DSSContainer();
                dc.aPart = next.getAttribute("APART") != null ? next.getAttribute("APART").toString() : "";
                dc.bPart = next.getAttribute("BPART") != null ? next.getAttribute("BPART").toString() : "";
                dc.cPart = next.getAttribute("CPART") != null ? next.getAttribute("CPART").toString() : "";
                dssContainer.add(dc);
            }
            features.close();
        } catch (IOException | CQLException ex) {
            RMAIO.postError(_mapPanel, ex.getMessage());
        } finally{
            // The data store is disposed whether or not the queries succeeded.
            if (ds != null){
                ds.dispose();
            }
        }
        return dssContainer;
    }

    /**
     * DSS A, B and C pathname parts taken from one shapefile feature, each defaulting to an empty
     * string.
     */
    private class DSSContainer {

        public String aPart = "";
        public String bPart = "";
        public String cPart = "";
    }
    
    /**
     * Menu action that plots one DSS time-series record and is labelled with the record's F part.
     */
    private class DisplayPlotAction extends AbstractAction {

        private final String mDssPath;
        private final RmaFile mDssFile;
        
        public DisplayPlotAction(RmaFile dssFile, String dssPath) {
            putValue(NAME, new DSSPathname(dssPath).fPart());
            mDssFile = dssFile;
            mDssPath = dssPath;
        }

        /**
         * Posts an error and stops when the file or path is missing, when the file does not exist,
         * or when the read returns a negative status; otherwise it opens a plot dialog on the main
         * window showing that single series.
         */
        public void actionPerformed(ActionEvent e) {
            JFrame mainWindow = WindowManager.getDefault().getMainWindow();
            if (mDssFile == null || mDssPath == null) {
                RMAIO.postError(mainWindow, "The DSS File and/or DSS Path is undefined.");
                return;
            }
            if (!mDssFile.exists()) {
                RMAIO.postError(mainWindow, java.text.MessageFormat.format("The DSS File: {0}\nDoes not exist.", mDssFile.getAbsolutePath()));
                return;
            }
            HecTimeSeries hTimeSeries = new HecTimeSeries();
            hTimeSeries.setRetrieveAllTimes(true);
            DSSPathname dssPath = new DSSPathname(mDssPath);
            // Clears the D part and sets retrieve-all-times, so the read covers all stored times
            // rather than only the date block in the stored path.
            dssPath.setDPart("");
            hTimeSeries.setDSSFileName(mDssFile.getAbsolutePath());
            hTimeSeries.setPathname(dssPath.toString());
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            int itcs = hTimeSeries.read(tsc, false);
            if (itcs < 0) {
                String format = java.text.MessageFormat.format("An error occured while trying to read\nDSS File: {0} \nDSS Path: {1}\nDSS returned the following error code {2}.", mDssFile.getAbsolutePath(), mDssPath, Integer.toString(itcs));
                RMAIO.postError(mainWindow, format);
                return;
            }

            Vector v = new Vector();
            v.add(new TimeSeriesDataSet(tsc));
            G2dDialog dlg = new G2dDialog(mainWindow, "", false, v);
            dlg.setVisible(true);
        }
    }

    /**
     * Standalone check that parses an ECQL filter combining INTERSECTS and CONTAINS for a sample
     * polygon and prints it; nothing else in this class calls it.
     */
    public static void main(String[] args) throws CQLException {
        Filter toFilter = ECQL.toFilter(java.text.MessageFormat.format("INTERSECTS ({0}, the_geom) or CONTAINS ({0}, the_geom)", "POLYGON ((0 0, 1 1, 2 2, 0 0))"));
        System.out.println(toFilter);
    }

    
    /**
     * Always starts with a New item, then adds an edit item, named after its warning issuance
     * manager, for each warning rule tied to ccpIc by name, so a manager with two matching rules
     * appears twice. Managers come from the current project, not from ccpIc's project.
     */
    private List<JMenuItem> createWarningScnerioMenuItems(GridsCrossSectionsInundationConfiguration ccpIc) {
        Project currentProject = Project.getCurrentProject();
        List<WarningIssuanceManager> managerListForType = currentProject.getManagerListForType(WarningIssuanceManager.class);
        List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
        JMenuItem jmenuItem = new JMenuItem();
        jmenuItem.setAction(new NewWarningIssuanceAction());
        jmenuItem.setText("New");
        menuItems.add(jmenuItem);
        for (WarningIssuanceManager warningIssuanceMgr : managerListForType) {
            WarningRuleRepository warningRuleRepository = warningIssuanceMgr.getWarningRuleRepository();
            Collection<WarningRule> warningRules = warningRuleRepository.getWarningRules();
            for (WarningRule warningRule : warningRules) {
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
     * Prefills one FlowStageImpacts with the clicked feature's A, B and C parts and hands that
     * same instance to the New action and to every edit action; a null container passes null
     * instead. Edit items are added for each impact response manager whose inundation
     * configuration name equals ccpIc's name.
     */
    private List<JMenuItem> createImpactResponseMenuItems(GridsCrossSectionsInundationConfiguration ccpIc, DSSContainer dssContainer) {
        Project currentProject = Project.getCurrentProject();
        List<ImpactResponseManager> managerListForType = currentProject.getManagerListForType(ImpactResponseManager.class);
        FlowStageImpacts generatedImapct = null;
        if (dssContainer != null) {
            generatedImapct = new FlowStageImpacts();
            generatedImapct.setAPart(dssContainer.aPart);
            generatedImapct.setBPart(dssContainer.bPart);
            generatedImapct.setCPart(dssContainer.cPart);
            generatedImapct.setName("Programmatically Added");
        }

        List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
        JMenuItem jmenuItem = new JMenuItem();
        jmenuItem.setAction(new NewImpactResponseAction(new ICProvider(), generatedImapct));
        jmenuItem.setText("New");
        menuItems.add(jmenuItem);
        for (ImpactResponseManager impactResponse : managerListForType) {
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
     * Supplies configurations to the impact-response actions: the grids/cross-section inundation
     * configurations of the current project, with this glyph's own configuration as the default.
     */
    private class ICProvider implements InundationConfigurationProvider {

        @Override
        public List<InundationConfiguration> getInundationConfigurations() {
            // return the grids/cross-section inundation configurations of the project
            Project p = Project.getCurrentProject();
            // Looks managers up by the general InundationConfiguration type name, so other
            // configuration kinds also come back and are filtered out below.
            List<Manager> items = p.getManagerListForType(
                    hec2.fia.inundationConfiguration.model.InundationConfiguration.class.getName());
            List<InundationConfiguration> list = new ArrayList<InundationConfiguration>();
            for (Manager manager : items) {
                if (manager instanceof GridsCrossSectionsInundationConfiguration) {
                    list.add(new GridsCSInundationConfigurationImpl((GridsCrossSectionsInundationConfiguration) manager));
                }
            }
            return list;
        }

        @Override
        public InundationConfiguration getDefaultInundationConfiguration() {
            return new GridsCSInundationConfigurationImpl((GridsCrossSectionsInundationConfiguration) getMap());
        }
    }

    /**
     * Adapts a DssInundationConfiguration to the provider's configuration interface; name and file
     * come from casting it to Manager, so the configuration must also be a Manager. The default
     * part lists read the named column from the configuration's DSS file path through getValues.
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
            // Lets list and combo-box renderers show the configuration by name.
            return getName();
        }

        @Override
        public InundationConfigurationType getType() {
            return mType;
        }

        @Override
        public String getName() {
            return ((Manager) mConfiguration).getName();
        }

        @Override
        public RmaFile getFile() {
            return ((Manager) mConfiguration).getFile();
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
     * Variant of type CCP whose A and B parts come from the computation points shapefile named in
     * the watershed configuration, while C parts fall back to the base class. The constructor
     * accepts any DssInundationConfiguration, but getAParts and getBParts cast it to
     * GridsCrossSectionsInundationConfiguration.
     */
    private class CCPInundationConfigurationImpl extends InundationConfigurationImpl {

        public CCPInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.CCP);
        }

        @Override
        public List<String> getAParts() {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();

            if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
                // Reads the watershed configuration file fresh from disk on every call rather than
                // through the project's managers; an empty list results when it or the computation
                // points file is absent.
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();

                RmaFile computationPointsFile = wc.getComputationPointsFile();
                if (computationPointsFile != null && computationPointsFile.exists()) {


                    ComputationPointManager ccp = new ComputationPointManager();

                    ccp.setFile(computationPointsFile);
                    ccp.readData();
                    // The computation point manager's own file is the shapefile whose APART column
                    // is listed.
                    RmaFile shapefile = ccp.getFile();

                    List aparts = getValues(shapefile, "APART");
                    return aparts;


                } else {
                    return Collections.EMPTY_LIST;
                }

            } else {
                return Collections.EMPTY_LIST;
            }
        }

        @Override
        public List<String> getBParts() {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();

            // Same lookup as getAParts, listing the BPART column instead.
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

            } else {
                return Collections.EMPTY_LIST;
            }
        }
    }

    /**
     * Variant whose A, B and C parts merge the cross-section shapefile with the storage-area
     * shapefile, with cross sections listed first.
     */
    private class GridsCSInundationConfigurationImpl extends InundationConfigurationImpl {

        public GridsCSInundationConfigurationImpl(DssInundationConfiguration config) {

            super(config, InundationConfigurationType.GridsCrossSections);
        }

        @Override
        public List<String> getAParts() {
            // Delegates to a static helper on CCPInundationConfigurationGlyph, passing the
            // watershed configuration path and the column name.
            return CCPInundationConfigurationGlyph.crossSectionParts(((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "APART");
        }

        @Override
        public List<String> getBParts() {
            return CCPInundationConfigurationGlyph.crossSectionParts(((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "BPART");
        }

        @Override
        public List<String> getCParts() {
            return CCPInundationConfigurationGlyph.crossSectionParts(((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath(), "CPART");
        }
    }

    /**
     * Lists the named attribute of each feature in the shapefile's first feature type, in
     * iteration order, skipping nulls and keeping duplicates, so values A, A, null give [A, A]. A
     * null or missing file or a malformed URL gives an empty list; an IOException is logged and
     * the values read so far are returned.
     */
    private List<String> getValues(RmaFile shapefile, String columnName) {
        List<String> list = new ArrayList<String>();
        Map map = new HashMap();
        if (shapefile != null && shapefile.exists()) {
            try {
                map.put("url", shapefile.toURI().toURL());
            } catch (MalformedURLException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return list;
            }

            try {
                DataStore dataStore = DataStoreFinder.getDataStore(map);
                SimpleFeatureSource sfs = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
                SimpleFeatureCollection sfc = sfs.getFeatures();
                SimpleFeatureIterator iterator = sfc.features();

                while (iterator.hasNext()) {
                    SimpleFeature feature = iterator.next();
                    Object obj = feature.getAttribute(columnName);
                    if (obj != null) {
                        list.add(obj.toString());
                    }

                }
                iterator.close();
                dataStore.dispose();

            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }

            return list;

        } else {
            return list;
        }
    }
}
