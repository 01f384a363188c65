/*
 * Builds a new watershed configuration from a form. createNewObjectPanel gives the shared editor
 * panel a blank configuration and a data model listing the current project's terrain, stream,
 * cross-section, computation-point, storage-area and reservoir managers. validPanel rejects an
 * empty or already used name. createObject then writes an empty high-ground polygon shapefile
 * beside the configuration's file, attaches both files, registers the configuration with the
 * project and saves. validPanel and createObject read the configuration that createNewObjectPanel
 * put in the panel. The shapefile's coordinate system comes from setCoordinateRefernceSystem when
 * it was called, otherwise from the project.
 */
package hec2.fia.watershedconfiguration.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;
import com.vividsolutions.jts.geom.Polygon;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.watershedconfiguration.ui.DataModel;
import hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import rma.util.RMAIO;

public class NewWatershedConfigurationFactory extends AbstractNewObjectFactory {

    /**
     * WKT text for the high-ground shapefile's coordinate system; while null, createObject falls
     * back to the project's coordinate system.
     */
    String mWkt = null;

    public NewWatershedConfigurationFactory() {
        super(new I18n("WatershedConfiguration.Node", "hec2/fia/watershedconfiguration/ui/Bundle") {
        });
    }

    public void setCoordinateRefernceSystem(String wkt) {
        mWkt = wkt;
    }
    /**
     * One panel instance shared by createNewObjectPanel, validPanel and createObject, so each of
     * them works on the configuration the panel currently holds.
     */
    WatershedConfigurationPanel editorPanel = new WatershedConfigurationPanel();

    /**
     * Copies the form into the configuration first, so the check sees what the user typed; the
     * objectPanel argument is not used.
     */
    public void validPanel(JComponent objectPanel) throws IllegalStateException {
        Project currentProject = Project.getCurrentProject();
        editorPanel.saveForm();
        WatershedConfiguration wc = editorPanel.getWatershedConfiguration();
        String name = wc.getName();
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException("Watershed Configuration Name cannot be empty.");
        } else {
            // A name is taken only if a manager of the WatershedConfiguration type has it;
            // managers of other types with the same name do not block it.
            if (currentProject.getManager(name, WatershedConfiguration.class.getName()) != null) {
                throw new IllegalStateException("A Watershed Configuration already exists with that name.");
            }
        }
    }

    public JComponent createNewObjectPanel() {
        Project currentProject = Project.getCurrentProject();
        // Each getter of the data model below wraps every manager of these lists in a new object
        // each time it is called.
        final List<Manager> streams = currentProject.getManagerListForType("com.rma.model.StreamAlignmentContainer");
        final List<Manager> xsections = currentProject.getManagerListForType("hec2.fia.xsection.model.XSectionManager");
        final List<Manager> terrainGrids = currentProject.getManagerListForType("hec2.fia.model.TerrainModelManager");
        final List<Manager> terrainGroupGrids = currentProject.getManagerListForType("hec2.fia.model.TerrainModelGroupManager");
        final List<Manager> computatinPts = currentProject.getManagerListForType("hec2.fia.computationpoints.model.ComputationPointManager");
        final List<Manager> reservoirs = currentProject.getManagerListForType("hec2.fia.reservoirs.model.ReservoirManager");
        final List<Manager> storageAreas = currentProject.getManagerListForType("hec2.fia.storageareas.model.StorageAreaManager");

        editorPanel.setDataModel(new DataModel() {
            @Override
            public List<DataObject> getTerrainGridNames() {
                // Single terrain models come first, then terrain groups, in one combined list.
                List<DataObject> values = new ArrayList<DataObject>();
                for (int i = 0; i < terrainGrids.size(); i++) {
                    Manager manager = terrainGrids.get(i);
                    values.add(new DataObjectImpl(manager));
                }
                for (int i = 0; i < terrainGroupGrids.size(); i++) {
                    Manager manager = terrainGroupGrids.get(i);
                    values.add(new DataObjectImpl(manager));
                }
                return values;
            }

            @Override
            public List<DataObject> getStreamAlignmentNames() {
                List<DataObject> values = new ArrayList<DataObject>();
                for (int i = 0; i < streams.size(); i++) {
                    Manager manager = streams.get(i);
                    values.add(new DataObjectImpl(manager));
                }
                return values;
            }

            @Override
            public List<DataObject> getCrossSectionNames() {
                List<DataObject> values = new ArrayList<DataObject>();
                for (int i = 0; i < xsections.size(); i++) {
                    Manager manager = xsections.get(i);
                    values.add(new DataObjectImpl(manager));
                }
                return values;
            }

            @Override
            public List<CCPDataObject> getComputationPointNames() {
                List<CCPDataObject> values = new ArrayList<CCPDataObject>();
                for (int i = 0; i < computatinPts.size(); i++) {
                    // The cast expects every manager listed for this type to be a
                    // ComputationPointManager; the wrapper also exposes its stream, reservoir and
                    // holdout names.
                    ComputationPointManager manager = (ComputationPointManager) computatinPts.get(i);
                    values.add(new CCPDataObjectImpl(manager));
                }
                return values;
            }

            @Override
            public List<DataObject> getStorageAreaNames() {
                List<DataObject> values = new ArrayList<DataObject>();
                for (int i = 0; i < storageAreas.size(); i++) {
                    Manager manager = storageAreas.get(i);
                    values.add(new DataObjectImpl(manager));
                }
                return values;
            }

            @Override
            public List<DataObject> getReservoirNames() {
                List<DataObject> values = new ArrayList<DataObject>();
                for (int i = 0; i < reservoirs.size(); i++) {
                    Manager manager = reservoirs.get(i);
                    values.add(new DataObjectImpl(manager));
                }
                return values;
            }
        });
        // Starting from an empty name means validPanel rejects the form until the user enters one.
        WatershedConfiguration watershedConfiguration = new WatershedConfiguration();
        watershedConfiguration.setName("");

        editorPanel.setWatershedConfiguration(watershedConfiguration);
        editorPanel.fillForm();
        return editorPanel;
    }

    public JComponent createOpenObjectPanel() {
        return new GenericNewObjectPanel();
    }
    /**
     * Argument {0} is the project folder and {1} the file name, so a configuration with file name
     * Main.watershedconfig lands in "<project folder>/watershed/watershed
     * configurations/Main.watershedconfig".
     */
    MessageFormat mWCPathFormat = new MessageFormat("{0}/watershed/watershed configurations/{1}");

    /**
     * Copies the form into the configuration, creates the high-ground shapefile, then sets the
     * configuration's file, adds it to the project, saves the project and writes the
     * configuration's data; objectPanel is not used.
     */
    public Object createObject(JComponent objectPanel) {
        editorPanel.saveForm();
        WatershedConfiguration wc = editorPanel.getWatershedConfiguration();

        Project p = Project.getCurrentProject();
        FileManager fm = FileManagerImpl.getFileManager();

        // The ".watershedconfig" file and the "_hg.shp" file share the base name from
        // userNameToFileName, which lets the delete command find both by that base name.
        String path = mWCPathFormat.format(new String[]{p.getProjectFile().getParent(), RMAIO.userNameToFileName(wc.getName()) + ".watershedconfig"});

        // The coordinate system text is chosen in this order: mWkt if set, else the project's
        // system as text, else an empty string, which createFeatureType builds without a
        // coordinate system.
        SimpleFeatureType type = createFeatureType(mWkt != null ? mWkt : (p.getCoordinateReferenceSystem() != null ? p.getCoordinateReferenceSystem().toString() : ""));

        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

        // The high-ground file uses the same base name and folder as the configuration file, with
        // "_hg.shp" instead of the extension.
        String highGround = mWCPathFormat.format(new String[]{p.getProjectFile().getParent(), RMAIO.userNameToFileName(wc.getName()) + "_hg.shp"});

        Map<String, Serializable> params = new HashMap<String, Serializable>();
        try {
            File f = new File(highGround);
            File parent = f.getParentFile();

            // The configurations folder is created on first use so the shapefile can be written
            // into it.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            params.put("url", f.toURI().toURL());
            // These keys are the ShapefileDataStoreFactory parameters for the target file and for
            // building a spatial index.
            params.put("create spatial index", Boolean.TRUE);
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            // Returning null here leaves the project unchanged, since nothing has been added to it
            // yet.
            return null;
        }

        try {
            // On an IOException the error is only logged and the configuration is still added and
            // saved, but without a damage trigger file.
            ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
            newDataStore.createSchema(type);
            newDataStore.dispose();
            wc.setDamageTriggerFile(new RmaFile(highGround));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

        RmaFile f = fm.getFile(path);
        wc.setFile(f);

        // Adding the manager before saveProject puts the new configuration into the saved project;
        // saveData then writes the configuration's own file.
        p.addManager(wc);

        p.saveProject();

        wc.saveData();
        return wc;
    }

    /**
     * Nothing happens when opening an object.
     */
    public void openObject(JComponent objectPanel) {
    }

    /**
     * Adds the computation point's stream, reservoir set and holdout distribution names to the
     * common name-and-file wrapper.
     */
    private class CCPDataObjectImpl extends DataObjectImpl implements DataModel.CCPDataObject {

        private final ComputationPointManager mCCPManager;

        public CCPDataObjectImpl(ComputationPointManager ccpManager) {
            super(ccpManager);
            mCCPManager = ccpManager;
        }

        @Override
        public String getStreamName() {
            return mCCPManager.getStreamAlignmentName();
        }

        @Override
        public String getReservoirName() {
            return mCCPManager.getReservoirSetName();
        }

        @Override
        public String getHoldoutDistributionName() {
            // With no holdout distribution file the name is an empty string rather than null.
            RmaFile file = mCCPManager.getHoldoutDistributionPath();
            if (file == null) {
                return "";
            }
            return file.getName();
        }
    }

    /**
     * Wraps a manager so the panel sees its name and file; toString returns the name so lists show
     * it directly.
     */
    private class DataObjectImpl implements DataModel.DataObject {

        Manager m;

        public DataObjectImpl(Manager mgr) {
            m = mgr;
        }

        @Override
        public String getName() {
            return m.getName();
        }

        @Override
        public RmaFile getFile() {
            return m.getFile();
        }

        @Override
        public String toString() {
            return m.getName();
        }

        /**
         * A String matches by name alone; another wrapper must match in both name and file, so two
         * managers with one name but different files differ.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof String) {
                return obj.equals(this.getName());
            }
            if (obj instanceof DataObjectImpl) {
                return ((DataObjectImpl) obj).getName().equals(this.getName()) && ((DataObjectImpl) obj).getFile().equals(this.getFile());
            }
            return false;
        }
    }
    Logger LOGGER = Logger.getLogger(NewWatershedConfigurationFactory.class.getName());

    /**
     * Parses the WKT when it is non-empty; if parsing fails the error is logged and the type is
     * built without a coordinate system. The type holds a polygon geometry "the_geom" plus
     * Elevation and Stationing text attributes, with length(25) setting each one's maximum length
     * to 25 characters.
     */
    public SimpleFeatureType createFeatureType(String wkt) {

        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        CoordinateReferenceSystem crs = null;
        if (wkt != null && wkt.length() > 0) {
            try {
                crs = CRS.parseWKT(wkt);
                builder.setCRS(crs);
            } catch (FactoryException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        builder.setName("the_geom");
        if (crs != null) {
            builder.setCRS(crs);
        }
        builder.add("the_geom", Polygon.class);
        builder.length(25).add("Elevation", String.class);
        builder.length(25).add("Stationing", String.class);

        final SimpleFeatureType LOCATION = builder.buildFeatureType();

        return LOCATION;
    }
}
