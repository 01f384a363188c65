/*
 * Builds the list of inundation configurations that editors can choose from. It scans the current
 * project's managers and wraps each cross-sections or grids-cross-sections configuration in an
 * adapter that reports its type, name, file, locations and A/B/C parts. For both wrapped kinds,
 * those lists come from a chain of reads: the watershed configuration file, then its
 * cross-sections file, then the attribute columns of that file's shapefile and storage-area file,
 * read through GeoTools in getValues. Nothing is cached, so every list call reads the files from
 * disk again.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.editors.InundationConfigurationProvider;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

public class DefaultInundationConfigurationProvider extends InundationConfigurationProvider {

    @Override
    public List<InundationConfigurationProvider.InundationConfiguration> getInundationConfigurationList() {
        Project currentProject = Project.getCurrentProject();
        List<Manager> managerList = currentProject.getManagerList();

        List<InundationConfigurationProvider.InundationConfiguration> icList = new ArrayList<>();
        // Managers of any other type are skipped, so the result may be empty and keeps the
        // project's manager order.
        for (Manager manager : managerList) {
            // The cross-sections test comes first, so a manager matching both types would be
            // wrapped as cross sections.
            if (manager instanceof CrossSectionsInundationConfiguration) {
                icList.add(new CSInundationConfigurationImpl((CrossSectionsInundationConfiguration) manager));
            }
            else if (manager instanceof GridsCrossSectionsInundationConfiguration) {
                icList.add(new GridsCSInundationConfigurationImpl((GridsCrossSectionsInundationConfiguration) manager));
            }
        }
        return icList;
    }

    /**
     * Shared adapter base holding the model configuration and its fixed type; getLocations is left
     * to the subclasses, which also override the part lists.
     */
    private abstract class ICImpl implements InundationConfigurationProvider.InundationConfiguration {

        protected final hec2.fia.inundationConfiguration.model.InundationConfiguration mIc;
        private final InundationConfiguration.InundationConfigurationType mType;

        public ICImpl(hec2.fia.inundationConfiguration.model.InundationConfiguration ic,
            InundationConfiguration.InundationConfigurationType type) {
            
            mIc = ic;
            mType = type;
        }

        @Override
        public InundationConfiguration.InundationConfigurationType getType() {
            return mType;
        }

        @Override
        public String getName() {
            return mIc.getName();
        }

        @Override
        public RmaFile getFile() {
            // The cast relies on the configuration also being a Manager, which holds here because
            // every wrapped object comes from the project's manager list.
            return ((Manager) mIc).getFile();
        }

        @Override
        public String toString() {
            // Lists and combo boxes that render the adapter show the configuration name.
            return getName();
        }

        @Override
        public List<String> getAParts() {

            // Only DSS-backed configurations have parts here; the DSS path is read through
            // getValues, and any other configuration yields an empty list.
            if (mIc instanceof DssInundationConfiguration) {
                return getValues(((DssInundationConfiguration) mIc).getDssFilePath(), "APART");
            }
            // Collections.EMPTY_LIST is immutable, so callers must copy it before adding entries.
            return Collections.EMPTY_LIST;
        }

        @Override
        public List<String> getBParts() {
            if (mIc instanceof DssInundationConfiguration) {
                return getValues(((DssInundationConfiguration) mIc).getDssFilePath(), "BPART");
            }
            return Collections.EMPTY_LIST;
        }

        @Override
        public List<String> getCParts() {
            if (mIc instanceof DssInundationConfiguration) {
                return getValues(((DssInundationConfiguration) mIc).getDssFilePath(), "CPART");
            }
            return Collections.EMPTY_LIST;
        }

    }

    /**
     * Adapter for cross-sections configurations; each list method runs the same read chain and
     * differs only in the column it reads.
     */
    private class CSInundationConfigurationImpl extends ICImpl {

        public CSInundationConfigurationImpl(hec2.fia.inundationConfiguration.model.InundationConfiguration config) {
            super(config, InundationConfiguration.InundationConfigurationType.CrossSections);
        }

        @Override
        public List<String> getLocations() {
            // No watershed path, or a path whose file is missing, gives an empty list instead of
            // an error.
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
                // A fresh WatershedConfiguration is read on every call, so edits on disk are
                // picked up each time and the read cost is paid each time.
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                // A watershed configuration without an existing cross-sections file also gives an
                // empty list.
                if (crossSectionsFile != null && crossSectionsFile.exists()) {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    xsection.readData();

                    // The cross-sections manager names two attribute sources, the shapefile and
                    // the storage-area file, and both are read with the same column.
                    String shapefile = xsection.getShapeFileName();
                    String storageAreaFile = xsection.getStorageAreaFile();
                    // getValues returns an empty list when a file is missing, so either source may
                    // add nothing.
                    List aparts = getValues(new RmaFile(shapefile), "LOCATION");
                    List parts = getValues(new RmaFile(storageAreaFile), "LOCATION");
                    // Shapefile rows come first, then storage-area rows, one entry per feature
                    // with duplicates kept; for example, 3 shapefile features and 2 storage areas
                    // give 5 entries.
                    aparts.addAll(parts);
                    return aparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain as getLocations but reads the APART column, replacing the DSS-based lookup in
         * the base class.
         */
        @Override
        public List<String> getAParts() {
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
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
                    List aparts = getValues(new RmaFile(shapefile), "APART");
                    List parts = getValues(new RmaFile(storageAreaFile), "APART");
                    aparts.addAll(parts);
                    return aparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain, reading the BPART column.
         */
        @Override
        public List<String> getBParts() {
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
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
                    List Bparts = getValues(new RmaFile(shapefile), "BPART");
                    List parts = getValues(new RmaFile(storageAreaFile), "BPART");
                    Bparts.addAll(parts);
                    return Bparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain, reading the CPART column.
         */
        @Override
        public List<String> getCParts() {
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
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
                    List Cparts = getValues(new RmaFile(shapefile), "CPART");
                    List parts = getValues(new RmaFile(storageAreaFile), "CPART");
                    Cparts.addAll(parts);
                    return Cparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Adapter for grids-cross-sections configurations; apart from the type passed to the base
     * class, its list methods match the cross-sections adapter.
     */
    private class GridsCSInundationConfigurationImpl extends ICImpl {

        public GridsCSInundationConfigurationImpl(hec2.fia.inundationConfiguration.model.InundationConfiguration config) {
            super(config, InundationConfiguration.InundationConfigurationType.GridsCrossSections);
        }

        /**
         * Reads the LOCATION column from the shapefile and then the storage-area file named by the
         * watershed's cross-sections file.
         */
        @Override
        public List<String> getLocations() {
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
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
                    List aparts = getValues(new RmaFile(shapefile), "LOCATION");
                    List parts = getValues(new RmaFile(storageAreaFile), "LOCATION");
                    aparts.addAll(parts);
                    return aparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain, reading the APART column.
         */
        @Override
        public List<String> getAParts() {
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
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
                    List aparts = getValues(new RmaFile(shapefile), "APART");
                    List parts = getValues(new RmaFile(storageAreaFile), "APART");
                    aparts.addAll(parts);
                    return aparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain, reading the BPART column.
         */
        @Override
        public List<String> getBParts() {
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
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
                    List Bparts = getValues(new RmaFile(shapefile), "BPART");
                    List parts = getValues(new RmaFile(storageAreaFile), "BPART");
                    Bparts.addAll(parts);
                    return Bparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }

        /**
         * Same chain, reading the CPART column.
         */
        @Override
        public List<String> getCParts() {
            RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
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
                    List Cparts = getValues(new RmaFile(shapefile), "CPART");
                    List parts = getValues(new RmaFile(storageAreaFile), "CPART");
                    Cparts.addAll(parts);
                    return Cparts;
                }
                else {
                    return Collections.EMPTY_LIST;
                }
            }

            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Returns one string per feature holding the named attribute, in feature order. A missing file
     * gives a new empty list, and an IOException is logged and gives the immutable empty list.
     */
    private List<String> getValues(RmaFile shapefile, String columnName) {
        try {
            List<String> list = new ArrayList<>();
            if (shapefile == null || !shapefile.exists()) {
                return list;
            }

            Map map = new HashMap<>();
            // The "url" parameter is what DataStoreFinder uses to choose a store able to open a
            // file such as a shapefile.
            map.put("url", shapefile.toURI().toURL());

            DataStore ds = DataStoreFinder.getDataStore(map);
            // Only the first feature type is read, which is the one type a shapefile store
            // exposes.
            SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
            SimpleFeatureCollection features = featureSource.getFeatures();

            SimpleFeatureIterator featureIterator = features.features();

            while (featureIterator.hasNext()) {
                SimpleFeature next = featureIterator.next();
                Object attribute = next.getAttribute(columnName);
                // A null attribute is stored as an empty string, so each feature still adds
                // exactly one entry.
                list.add(attribute != null ? attribute.toString() : "");
            }

            // Closing the iterator and disposing the store releases the file handles opened for
            // this read.
            featureIterator.close();
            ds.dispose();

            return list;
        }
        catch (IOException ex) {
            // The failure is logged at SEVERE, and control falls through to return the empty list.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

        return Collections.EMPTY_LIST;
    }
}
