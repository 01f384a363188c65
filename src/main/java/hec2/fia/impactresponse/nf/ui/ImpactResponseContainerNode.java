/*
 * Puts an impact-response container node in the project tree, whose popup menu offers a
 * new-impact-response action. The action gets a provider that, each time it is asked, lists the
 * current project's inundation-configuration managers and wraps the CCP, grids-cross-sections and
 * cross-sections kinds in adapters. Each adapter answers requests for A, B and C part lists in
 * three steps: it reads the configuration's watershed configuration from disk, then the
 * computation-point or cross-section data that configuration names, then one attribute column from
 * the referenced shapefiles through GeoTools. Nothing is cached, so every part request repeats all
 * of these reads.
 */
package hec2.fia.impactresponse.nf.ui;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.model.InundationConfigurationType;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider;
import hec2.fia.impactresponse.ui.action.NewImpactResponseAction;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

/**
 * Container node for impact responses; its tree label comes from the resource bundle and its only
 * popup entry creates a new impact response.
 */
public class ImpactResponseContainerNode extends AbstractContainerNode {

    /** Creates a new instance of ImpactResponseContainerNode */
    public ImpactResponseContainerNode() {
        super("");
        // The superclass is built with an empty user object, and the label is set afterwards from
        // the bundle key; if the bundle or key is missing, getBundle or getString throws
        // MissingResourceException and the node is not created.
        String name = java.util.ResourceBundle.getBundle("hec2/fia/impactresponse/nf/ui/Bundle")
                .getString("ImpactResponse.ContainerNode.label");
        super.setUserObject(name);
    }

    /**
     * Ties this node to ImpactResponseManager by that class's fully qualified name.
     */
    @Override
    public String getManagerType() {
        return ImpactResponseManager.class.getName();
    }

    /**
     * A new provider is handed to the action each time menus are built; the provider queries the
     * project only when asked, so its list reflects the configurations present at that moment
     * rather than at menu creation.
     */
    @Override
    protected void createMenus(final JPopupMenu popup) {
        popup.add(new NewImpactResponseAction(new InundationConfigurationProviderImpl()));
    }

    /**
     * Provider backed by the current project; it holds no state of its own.
     */
    private class InundationConfigurationProviderImpl
            implements InundationConfigurationProvider {

        @Override
        public List<InundationConfiguration> getInundationConfigurations() {
            // The result of Project.getCurrentProject() is used directly, so this must run only
            // while a project is open.
            Project p = Project.getCurrentProject();
            List<Manager> items =
                    p.getManagerListForType(
                    hec2.fia.inundationConfiguration.model.InundationConfiguration.class.getName()
                    );

            List<InundationConfiguration> list = new ArrayList<>();
            // The first matching instanceof test wins, so a manager matching more than one kind is
            // wrapped by the earliest branch; managers of any other kind are dropped, and an empty
            // manager list gives an empty result.
            for (Manager manager : items) {
                if (manager instanceof CCPInundationConfiguration) {
                    list.add(new CCPInundationConfigurationImpl(
                            (CCPInundationConfiguration) manager));
                } else if (manager instanceof GridsCrossSectionsInundationConfiguration) {
                    list.add(new GridsCSInundationConfigurationImpl(
                            (GridsCrossSectionsInundationConfiguration) manager));
                } else if(manager instanceof CrossSectionsInundationConfiguration){
                    list.add(new CSInundationConfigurationImpl((CrossSectionsInundationConfiguration) manager));
                }
            }
            return list;
        }

        /**
         * No configuration is preselected; callers receive null and must handle it.
         */
        @Override
        public InundationConfiguration getDefaultInundationConfiguration() {
            return null;
        }
    }

    /**
     * Shared adapter base that holds the wrapped configuration and its kind. It reads name and
     * file from the configuration seen as a Manager, so every configuration passed in must also be
     * a Manager or those getters throw ClassCastException. getCParts is left to the subclasses.
     */
    private abstract class InundationConfigurationImpl
            implements InundationConfigurationProvider.InundationConfiguration {

        /**
         * Protected so subclasses can cast it to their concrete configuration type when reading
         * parts.
         */
        protected final DssInundationConfiguration mConfiguration;
        private final InundationConfigurationType mType;

        public InundationConfigurationImpl(DssInundationConfiguration config, InundationConfigurationType type) {
            mConfiguration = config;
            mType = type;
        }

        /**
         * Returning the name makes the adapter show as that name wherever it is rendered as text,
         * such as in a list or combo box.
         */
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

        @Override
        public abstract List<String> getAParts();

        @Override
        public abstract List<String> getBParts();
    }

    /**
     * Adapter for CCP configurations; its part values come from the computation-points shapefile
     * that the watershed configuration names.
     */
    private class CCPInundationConfigurationImpl
            extends InundationConfigurationImpl {

        /**
         * Although typed as DssInundationConfiguration, the argument must be a
         * CCPInundationConfiguration, because every part getter casts to that type.
         */
        public CCPInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.CCP);
        }

        @Override
        public List<String> getAParts() {
            // Each call rereads the watershed configuration from disk. A null or missing watershed
            // path, or a null or missing computation-points file, yields the immutable empty list.
            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();

                RmaFile computationPointsFile = wc.getComputationPointsFile();
                if (computationPointsFile != null && computationPointsFile.exists()) {
                    ComputationPointManager ccp = new ComputationPointManager();
                    ccp.setFile(computationPointsFile);
                    ccp.readData();
                    // The shapefile read is the file the computation-point manager reports after
                    // readData; its APART column gives one string per feature, in feature order.
                    RmaFile shapefile = ccp.getFile();
                    List aparts = getValues(shapefile, "APART");
                    return aparts;
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain as getAParts, but reading the BPART column.
         */
        @Override
        public List<String> getBParts() {
            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain as getAParts, but reading the CPART column.
         */
        @Override
        public List<String> getCParts() {
            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Adapter for cross-section configurations; its part values are the cross-section shapefile's
     * rows followed by the storage-area file's rows.
     */
    private class CSInundationConfigurationImpl
            extends InundationConfigurationImpl {

        /**
         * The argument must be a CrossSectionsInundationConfiguration, since each getter casts to
         * it.
         */
        public CSInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.CrossSections);
        }

        @Override
        public List<String> getAParts() {
            // Returns the immutable empty list when the watershed path or the cross-sections file
            // is null or absent; otherwise it reads both files named by the cross-section manager.
            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
                    // For example, a shapefile with 3 features and a storage-area file with 2 give
                    // 5 values, the 3 cross-section values first; duplicates are kept.
                    List aparts = new ArrayList<>(getValues(new RmaFile(shapefile), "APART"));
                    List parts = getValues(new RmaFile(storageAreaFile), "APART");
                    aparts.addAll(parts);
                    return aparts;
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }

        /**
         * Same as getAParts, for the BPART column and with the same merge order.
         */
        @Override
        public List<String> getBParts() {
            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
                    List Bparts = new ArrayList<>(getValues(new RmaFile(shapefile), "BPART"));
                    List parts = getValues(new RmaFile(storageAreaFile), "BPART");
                    Bparts.addAll(parts);
                    return Bparts;
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }

        /**
         * Same as getAParts, for the CPART column.
         */
        @Override
        public List<String> getCParts() {
            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
                    List Cparts = new ArrayList<>(getValues(new RmaFile(shapefile), "CPART"));
                    List parts = getValues(new RmaFile(storageAreaFile), "CPART");
                    Cparts.addAll(parts);
                    return Cparts;
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Adapter for grids-cross-sections configurations. It reads parts exactly as the cross-section
     * adapter does, from the cross-section and storage-area files the watershed configuration
     * names. It differs only in the configuration type it casts to and the kind it reports.
     */
    private class GridsCSInundationConfigurationImpl
            extends InundationConfigurationImpl {

        /**
         * The argument must be a GridsCrossSectionsInundationConfiguration, since each getter
         * casts to it.
         */
        public GridsCSInundationConfigurationImpl(DssInundationConfiguration config) {
            super(config, InundationConfigurationType.GridsCrossSections);
        }

        @Override
        public List<String> getAParts() {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
                    // Cross-section values come first, then storage-area values; copying keeps
                    // addAll valid when the first read returned the shared empty list.
                    List aparts = new ArrayList<>(getValues(new RmaFile(shapefile), "APART"));
                    List parts = getValues(new RmaFile(storageAreaFile), "APART");
                    aparts.addAll(parts);
                    return aparts;
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }

        /**
         * BPART variant of getAParts, with the same file checks and merge order.
         */
        @Override
        public List<String> getBParts() {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
                    List Bparts = new ArrayList<>(getValues(new RmaFile(shapefile), "BPART"));
                    List parts = getValues(new RmaFile(storageAreaFile), "BPART");
                    Bparts.addAll(parts);
                    return Bparts;
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }

        /**
         * CPART variant of getAParts, with the same file checks and merge order.
         */
        @Override
        public List<String> getCParts() {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration) mConfiguration)
                    .getWatershedConfigurationPath();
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
                    List Cparts = new ArrayList<>(getValues(new RmaFile(shapefile), "CPART"));
                    List parts = getValues(new RmaFile(storageAreaFile), "CPART");
                    Cparts.addAll(parts);
                    return Cparts;
                } else {
                    return Collections.EMPTY_LIST;
                }

            }
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Reads the given attribute column from every feature of a shapefile.
     */
    private List<String> getValues(final RmaFile shapefile, final String columnName) {
        try {

            // A missing file, or a folder (the storage-area path of cross sections without storage
            // areas reads back as their folder), gives an immutable empty list rather than an
            // error. Callers that merge results must copy first, as the cross-section getters do.
            if (shapefile == null || !shapefile.isFile()) {
                return Collections.EMPTY_LIST;
            }
            List<String> list = new ArrayList<>();

            if (shapefile == null) {
                return list;
            }
            // The parameter map carries the file's URL under the "url" key, which DataStoreFinder
            // uses to pick a matching store implementation, such as the shapefile store.
            Map map = new HashMap();
            map.put("url", shapefile.toURI().toURL());

            DataStore ds = DataStoreFinder.getDataStore(map);
            // Only the first feature type the store lists is read; a shapefile store exposes a
            // single type.
            SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
            SimpleFeatureCollection features = featureSource.getFeatures();
            SimpleFeatureIterator iterator = features.features();
            while (iterator.hasNext()) {
                SimpleFeature next = (SimpleFeature) iterator.next();
                Object attribute = next.getAttribute(columnName);
                // A null attribute becomes an empty string, so the list has exactly one entry per
                // feature, in feature order; for example, three features with values "A1", null
                // and "A3" give ["A1", "", "A3"].
                list.add(attribute != null ? attribute.toString(): "");
            }
            // Closing the iterator and disposing of the store release the file resources the store
            // holds once all features have been read.
            iterator.close();
            ds.dispose();
            return list;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return Collections.EMPTY_LIST;
    }
}
