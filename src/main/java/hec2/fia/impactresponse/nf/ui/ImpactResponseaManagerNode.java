/*
 * Provides the project tree node for an impact response manager, whose edit action opens the
 * impact response editor with a provider of inundation configurations. The provider collects the
 * current project's inundation configuration managers and wraps each CCP, grids-cross-sections or
 * cross-sections one in an adapter that reports its name, file, type and lists of A, B and C
 * parts. Each of those adapters reads its parts from a watershed configuration, gathering values
 * from the cross-section shapefile it names and then from its storage areas file. getValues does
 * the shapefile reading for every path: it opens the file through GeoTools and collects one
 * attribute from each feature of the first feature type.
 */
package hec2.fia.impactresponse.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;

import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.model.InundationConfigurationType;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider;
import hec2.fia.impactresponse.ui.action.EditImpactResponseAction;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.storageareas.model.StorageAreaColumnNames;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

/**
 * Tree node for an ImpactResponseManager; it has no child nodes or icon, and editing goes through
 * editManager.
 */
public class ImpactResponseaManagerNode extends ManagerNode {

    public ImpactResponseaManagerNode() {
        super("");
    }

    @Override
    public DataEditor getEditor() {
        return null;
    }

    @Override
    public List getContentNodes() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    /**
     * Reports an editor even though getEditor returns null, since editing is handled by
     * editManager rather than a DataEditor.
     */
    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public void editManager() {
        // Casts the node's manager to ImpactResponseManager, so this node must only be attached to
        // that manager type, which the mapping provider below ensures. A fresh provider is built
        // on each call, so the configuration list reflects the project at that moment.
        new EditImpactResponseAction((ImpactResponseManager) getManager(), new InundationConfigurationProviderImpl()).actionPerformed(null);
    }

    /**
     * Registers with ProjectNodeFactory that ImpactResponseManager objects are shown with
     * ImpactResponseaManagerNode.
     */
    public static class ImpactResponseProjectNodeMappingProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {

        @Override
        public Class getObjectClass() {
            return ImpactResponseManager.class;
        }

        @Override
        public Class getProjectNodeClass() {
            return ImpactResponseaManagerNode.class;
        }
    }

    private class InundationConfigurationProviderImpl implements InundationConfigurationProvider {

        /**
         * Builds a new list from the current project each time it is called, so changes to the
         * project's configurations show up on the next call.
         */
        @Override
        public List<InundationConfiguration> getInundationConfigurations() {
            Project p = Project.getCurrentProject();
            List<Manager> items = p.getManagerListForType(hec2.fia.inundationConfiguration.model.InundationConfiguration.class.getName());
            List<InundationConfiguration> list = new ArrayList<>();
            // Types are tested in this order, so a manager matching more than one type gets the
            // first matching adapter; managers of any other inundation configuration type are left
            // out of the list.
            for (Manager manager : items) {
                if (manager instanceof CCPInundationConfiguration) {
                    list.add(new CCPInundationConfigurationImpl((CCPInundationConfiguration) manager));
                } else if (manager instanceof GridsCrossSectionsInundationConfiguration) {
                    list.add(new GridsCSInundationConfigurationImpl((GridsCrossSectionsInundationConfiguration) manager));
                } else if (manager instanceof CrossSectionsInundationConfiguration) {
                    list.add(new CSInundationConfigurationImpl((CrossSectionsInundationConfiguration) manager));
                }
            }

            return list;
        }

        /**
         * No default configuration is offered; callers receive null and must handle it.
         */
        @Override
        public InundationConfiguration getDefaultInundationConfiguration() {
            return null;
        }
    }

    /**
     * Base adapter holding the wrapped configuration and its type; name and file are read from the
     * configuration viewed as a Manager, which holds because every wrapped object comes from the
     * project's manager list.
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
            return ((Manager) mConfiguration).getName();
        }

        @Override
        public RmaFile getFile() {
            return ((Manager) mConfiguration).getFile();
        }

        /**
         * Reads the part values straight from the configuration's DSS file path using the same
         * attribute lookup as getParts.
         */
        @Override
        public List<String> getAParts() {
            return ImpactResponseaManagerNode.this.getValues(mConfiguration.getDssFilePath(), "APART");
        }

        @Override
        public List<String> getBParts() {
            return ImpactResponseaManagerNode.this.getValues(mConfiguration.getDssFilePath(), "BPART");
        }

        @Override
        public List<String> getCParts() {
            return ImpactResponseaManagerNode.this.getValues(mConfiguration.getDssFilePath(), "CPART");
        }

        /**
         * Returns an empty list when the watershed configuration path is null or missing.
         * Otherwise it loads that configuration and appends cross-section values before storage
         * area values, without removing duplicates. For example, a cross-section shapefile with
         * APART values X and Y plus a storage area file with Z gives [X, Y, Z]. Each source is
         * skipped when its file is null or absent, so the result can be empty even when the
         * configuration exists.
         */
        protected List<String> getParts(RmaFile watershedConfigurationPath, String xsectionColumnName, String storageAreaColumnName) {

            if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {

                List<String> parts = new ArrayList<>();
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                // readData must run after setFile, because the cross-section and storage area
                // paths below come from the loaded data.
                wc.readData();

                // get cross section parts
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                if (crossSectionsFile != null && crossSectionsFile.exists()) {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    // The cross-section manager is loaded only to learn the name of its shapefile;
                    // the part values come from that shapefile's attributes.
                    xsection.readData();

                    String shapefile = xsection.getShapeFileName();
                    // The shapefile name is wrapped as a file; getValues returns an empty list if
                    // it does not exist.
                    List Cparts = ImpactResponseaManagerNode.this.getValues(new RmaFile(shapefile), xsectionColumnName);
                    parts.addAll(Cparts);
                }

                // get storage area parts
                RmaFile storageAreaFile = wc.getStorageAreasPath();
                if (storageAreaFile != null && storageAreaFile.exists()) {
                    // Storage area files use their own column names from StorageAreaColumnNames,
                    // while cross-section shapefiles use the literal APART, BPART or CPART column.
                    List Cparts = ImpactResponseaManagerNode.this.getValues(storageAreaFile, storageAreaColumnName);
                    parts.addAll(Cparts);
                }

                return parts;
            }

            return Collections.EMPTY_LIST;
        }
    }

    /**
     * CCP adapter; it reads parts from the watershed configuration the CCP setup points to, not
     * from a DSS file.
     */
    private class CCPInundationConfigurationImpl extends InundationConfigurationImpl {

        public CCPInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.CCP);
        }

        @Override
        public List<String> getAParts() {

            // The cast holds because this adapter is only built from a CCPInundationConfiguration.
            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "APART", StorageAreaColumnNames.A_PART.getName());

        }

        @Override
        public List<String> getBParts() {

            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "BPART", StorageAreaColumnNames.B_PART.getName());

        }

        @Override
        public List<String> getCParts() {

            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "CPART", StorageAreaColumnNames.C_PART.getName());

        }
    }

    /**
     * Cross-sections adapter; it gets parts the same way as the CCP one, through its own watershed
     * configuration path.
     */
    private class CSInundationConfigurationImpl extends InundationConfigurationImpl {

        public CSInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.CrossSections);
        }

        @Override
        public List<String> getAParts() {

            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "APART", StorageAreaColumnNames.A_PART.getName());

        }

        @Override
        public List<String> getBParts() {

            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "BPART", StorageAreaColumnNames.B_PART.getName());

        }

        @Override
        public List<String> getCParts() {

            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "CPART", StorageAreaColumnNames.C_PART.getName());

        }
    }

    /**
     * Grids-cross-sections adapter, also reading parts through its watershed configuration path.
     */
    private class GridsCSInundationConfigurationImpl extends InundationConfigurationImpl {

        public GridsCSInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.GridsCrossSections);
        }

        @Override
        public List<String> getAParts() {

            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "APART", StorageAreaColumnNames.A_PART.getName());

        }

        @Override
        public List<String> getBParts() {

            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "BPART", StorageAreaColumnNames.B_PART.getName());

        }

        @Override
        public List<String> getCParts() {

            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) getConfiguration()).getWatershedConfigurationPath();
            return getParts(watershedConfigurationPath, "CPART", StorageAreaColumnNames.C_PART.getName());

        }
    }

    /**
     * Returns the non-null values of one attribute column as strings, in feature order, and an
     * empty list when the file is null or missing or its URL cannot be formed. A shapefile is
     * opened by passing its URL under the "url" key to DataStoreFinder.
     */
    private List<String> getValues(RmaFile shapefile, String columnName) {
        List<String> list = new ArrayList<>();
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
                // Only the first feature type in the store is read; for a single shapefile that is
                // its only type.
                SimpleFeatureSource sfs = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
                SimpleFeatureCollection sfc = sfs.getFeatures();

                SimpleFeatureIterator iterator = sfc.features();

                while (iterator.hasNext()) {
                    SimpleFeature feature = iterator.next();
                    Object obj = feature.getAttribute(columnName);
                    // Features with no value in the column, or without that column, are skipped,
                    // so the list can be shorter than the feature count.
                    if (obj != null) {
                        list.add(obj.toString());
                    }
                }
                iterator.close();
                dataStore.dispose();
            } catch (IOException ex) {
                // Read errors are logged and the values collected before the failure are returned.
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
            return list;
        }

        return list;
    }
}
