/*
 * Upgrades a study saved at an older version when it finishes loading, and rewrites storage-area
 * shapefiles to match the current column set. projectLoaded asks the user to confirm, then steps
 * the project version forward one stage at a time, running a conversion and saving after each
 * stage. The 3.2 stage calls convertfrom32To322, which hands each storage-area manager's shapefile
 * to addReductionColumnToStorageAreas; that method writes a copy with one extra column and then
 * moves it over the original files. copyStorageAreas is a separate static helper that copies a
 * storage-area shapefile to a new folder and adds or renames columns so they match
 * StorageAreaColumnNames.
 */
package hec2.fia;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;

import hec2.fia.io.SimpleFileOpener;
import hec2.fia.model.FiaProject;
import hec2.fia.storageareas.model.StorageAreaColumnNames;
import hec2.fia.storageareas.model.StorageAreaManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.store.ContentFeatureSource;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import rma.util.RMAIO;

/**
 * Only projectLoaded does work; the other ProjectListener callbacks are empty.
 */
public class ProjectUpdateListener implements ProjectListener
{
    @Override
    public void projectOpened(ProjectEvent evt)
    {
    }

    @Override
    public void projectClosed(ProjectEvent evt)
    {
    }

    @Override
    public void projectLoaded(ProjectEvent evt)
    {

        Project p = evt.getProject();

        if (p != null)
        {
            // Nothing happens for a study that is already at the current version, or for a null
            // project.
            if (p.getVersion() < FiaProject.getCurrentVersion())
            {
                // A 3.0 study gets a notice and is left unchanged, because the upgrade steps below
                // start at 3.1. The exact double comparison matches only values stored as exactly
                // 3.0.
                if(p.getVersion() == 3.0)
                {
                    // Don't update, can't handle features in this version to be imported anymore
                    String msg = "The version of the Study is too old to import as some of the features are no longer supported.\n";
                    msg += "Please open the study in version FIA 3.2.1 or older to proceed.\n";
                    JOptionPane pane = new JOptionPane(msg,JOptionPane.QUESTION_MESSAGE,JOptionPane.DEFAULT_OPTION);



                    // A hidden always-on-top JFrame serves as the parent so the modal dialog is
                    // not opened behind other windows.
                    JFrame parent = new JFrame();
                    parent.setAlwaysOnTop(true);
                    JDialog dialog = pane.createDialog(parent, "Update Needed");
                    pane.selectInitialValue();
                    dialog.setAlwaysOnTop(true);
                    dialog.setVisible(true);
                    dialog.dispose();

                    return;
                }
                
                String msg = "The version of the Study being opened is out of date.\n";
                msg += "To open the Study with this version of FIA, the Study needs to be updated.\n";
                msg += "Do you want to update the Study?";

                // With DEFAULT_OPTION and no custom options the pane shows a single OK button, so
                // the user either accepts or closes the window.
                JOptionPane pane = new JOptionPane(msg,JOptionPane.QUESTION_MESSAGE,JOptionPane.DEFAULT_OPTION);



                JFrame parent = new JFrame();
                parent.setAlwaysOnTop(true);
                JDialog dialog = pane.createDialog(parent, "Update Needed");
                pane.selectInitialValue();
                dialog.setAlwaysOnTop(true);
                dialog.setVisible(true);
                dialog.dispose();

                // getValue is read after the modal dialog returns. It is null when the window was
                // closed, and Integer 0 (OK) when the button was pressed.
                Object selectedValue = pane.getValue();

                if(selectedValue == null)
                {
                    //The user has closed the dialog without attempting to import.
                    return;
                }

                if (selectedValue instanceof Integer && 0 == ((Integer) selectedValue).intValue()) {

                    // These ifs are chained on purpose rather than else-if. Each stage sets the
                    // version the next one tests, so a 3.1 study runs all three stages (3.1 to
                    // 3.2, 3.2 to 3.22, 3.22 to 3.3) and is saved after each.
                    if(p.getVersion()== 3.1)
                    {
                        p.setVersion(3.2);
                        convertFrom32To321(p);
                        p.saveProject();
                    }

                    if(p.getVersion() == 3.2)
                    {
                        // Here the conversion runs before the version is raised. The version still
                        // becomes 3.22 even if some storage-area shapefiles were not found.
                        convertfrom32To322(p);
                        p.setVersion(3.22);
                        p.saveProject();

                    }
                    if(p.getVersion() == 3.22)
                    {
                        p.setVersion(3.3);
                        p.saveProject();

                    }
                }

            }
        }
    }

    @Override
    public void projectSaved(ProjectEvent evt)
    {
    }

    @Override
    public void childProjectOpened(ProjectEvent evt)
    {
    }

    @Override
    public void childProjectClosed(ProjectEvent evt)
    {
    }

    /**
     * Prompt text about choosing a .prj file for the Emergency Planning Zones coordinate system.
     */
    String userMsg = "The updated Emergency Planning Zones dataset does not have a Study Coordinate\n"
                   + "System set.\n"
                   + "Would you like to select the projection(*.prj) from disk to set the Emergency\n"
                   + "Planning Zones coordinate system?";

    static void loadCoordinateReferenceSystem()
    {

    }


    /**
     * Returns false if any manager's shapefile is missing or null. The other managers are still
     * processed, so one missing file does not stop the rest.
     */
    private boolean convertfrom32To322(Project newProject) {
        List<StorageAreaManager> storageAreaManagers = newProject.getManagerListForType(StorageAreaManager.class);
        boolean retVal = true;

        for (StorageAreaManager storageAreaManager : storageAreaManagers) {
            RmaFile file = storageAreaManager.getFile();

            // RmaFile extends File here, so the same object is passed straight to the shapefile
            // rewrite.
            if(file != null && file.exists())
            {
                addReductionColumnToStorageAreas(file);
            }
            else
            {
                String SAerrMsg = MessageFormat.format("Problem Updating HEC-FIA Project."
                        + "Could not find Storage Area shapefile for: {0}."
                        + "Ensure shapefile exists for {0} then reopen the HEC-FIA project to update.",
                        storageAreaManager.getName());
                // Missing files are only logged; the user sees nothing at this point.
                Logger.getLogger(ProjectUpdateListener.class.getName()).log(Level.SEVERE, SAerrMsg);
                retVal = false;
            }

        }
        return retVal;
    }


    /**
     * Adds the REDUCTION column to a shapefile in place. It writes a sibling shapefile named with
     * the Updated_ prefix, for example Areas.shp becomes Updated_Areas.shp with its .dbf and .shx,
     * then strips the prefix so those files replace the originals. If reading or writing fails,
     * the method returns early and the originals are left alone.
     */
    private void addReductionColumnToStorageAreas(File fromShapeFile) {

        String UPDATED_PREFIX = "Updated_";
        URL fromUrl = null;
        URL resizedURL = null;
        final String updatedName = UPDATED_PREFIX + fromShapeFile.getName();


        fromUrl = DataUtilities.fileToURL(fromShapeFile);

        // The new shapefile sits in the same directory as the source, which the rename step at the
        // end depends on.
        File rf = new File(fromShapeFile.getParentFile().getAbsolutePath() + "/" + updatedName);
        rf.setWritable(true);
        resizedURL = DataUtilities.fileToURL(rf);

        DataStore fromDataStore = null;
        ShapefileDataStore resizedDataStore = null;

        Transaction transaction = new DefaultTransaction("create");

        try {
            fromDataStore = FileDataStoreFinder.getDataStore(fromUrl);
            // A shapefile store holds one feature type, so index 0 is its only schema. Both the
            // schema and the feature source are read from that type.
            SimpleFeatureType fromSchema = fromDataStore.getSchema(fromDataStore.getTypeNames()[0]);

            CoordinateReferenceSystem targetCrs = fromSchema.getCoordinateReferenceSystem();

            Map<String, Serializable> params = new HashMap<>();
            params.put(ShapefileDataStoreFactory.URLP.key, resizedURL);
            // A spatial index is requested only when the source has a coordinate system.
            params.put(ShapefileDataStoreFactory.CREATE_SPATIAL_INDEX.key, (targetCrs != null));

            resizedDataStore = (ShapefileDataStore) new ShapefileDataStoreFactory().createNewDataStore(params);

            SimpleFeatureTypeBuilder resizeFeatureTypeBuilder = new SimpleFeatureTypeBuilder();

            List<AttributeDescriptor> attributeDescriptors = fromSchema.getAttributeDescriptors();

            // Existing attributes are copied in their original order, so REDUCTION ends up as the
            // last column. The feature loop below relies on that order.
            attributeDescriptors.forEach(attributeDescriptor -> resizeFeatureTypeBuilder.add(attributeDescriptor)
            );

            AttributeTypeBuilder atb = new AttributeTypeBuilder();
            atb.setBinding(StorageAreaColumnNames.REDUCTION.getBinding());
            atb.setLength(StorageAreaColumnNames.REDUCTION.getFieldLength());
            atb.setNillable(StorageAreaColumnNames.REDUCTION.isNillable());

            resizeFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.REDUCTION.getName()));
            // Drops the last four characters, for example Updated_Areas.shp becomes Updated_Areas.
            // This assumes a three-letter extension after a dot.
            resizeFeatureTypeBuilder.setName(updatedName.substring(0, updatedName.length() - 4));
            if (targetCrs != null) {
                resizeFeatureTypeBuilder.setCRS(targetCrs);
            }
            SimpleFeatureType resizeSchema = resizeFeatureTypeBuilder.buildFeatureType();
            // createSchema writes the empty .shp, .dbf and .shx files before any features are
            // added.
            resizedDataStore.createSchema(resizeSchema);

            SimpleFeatureSource fromFeatureSource = fromDataStore.getFeatureSource(fromDataStore.getTypeNames()[0]);

            List<SimpleFeature> resizeFeatures = new ArrayList<>();

            // All features are collected in memory first, then added in a single transaction.
            // try-with-resources closes the iterator even if building a feature fails.
            try (SimpleFeatureIterator fromFeatureIterator = fromFeatureSource.getFeatures().features()) {

                // A single builder is reused for every feature. buildFeature clears its values, so
                // each pass begins empty and fills slots in schema order.
                SimpleFeatureBuilder resizeFeatureBuilder = new SimpleFeatureBuilder(resizeSchema);
                while (fromFeatureIterator.hasNext()) {
                    SimpleFeature fromFeature = fromFeatureIterator.next();

                    List<Object> fromAttributes = fromFeature.getAttributes();
                    // Source attributes fill the copied columns in order, including the geometry.
                    // The next add fills the appended REDUCTION slot with its default value.
                    resizeFeatureBuilder.addAll(fromAttributes);
                    resizeFeatureBuilder.add(StorageAreaColumnNames.REDUCTION.getDefaultValue());
                    // A null id makes the builder generate a feature id.
                    SimpleFeature resizeFeature = resizeFeatureBuilder.buildFeature(null);
                    resizeFeatures.add(resizeFeature);

                }
            }

            ContentFeatureSource featureSource = resizedDataStore.getFeatureSource();

            // Features are written only if the new store's source is writable. Otherwise the
            // method returns before the rename, so the original files stay in place.
            if (featureSource instanceof FeatureStore) {
                FeatureStore<SimpleFeatureType, SimpleFeature> featureStore = (FeatureStore) featureSource;
                featureStore.setTransaction(transaction);

                featureStore.addFeatures(new ListFeatureCollection(resizeSchema, resizeFeatures));

                // Nothing reaches the new .dbf until commit. If commit fails, the catch below
                // returns and the original files are not replaced.
                transaction.commit();
            } else {
                Logger.getLogger(ProjectUpdateListener.class.getName()).log(Level.SEVERE, "Storage area shapefile: {0} is not writable.", resizedURL.getFile());
                return;
            }
        } catch (IOException | NoSuchElementException e) {
            System.out.println(e.getMessage());
            Logger.getLogger(ProjectUpdateListener.class.getName()).log(Level.INFO, e.getMessage(), e);
            // An I/O failure or an empty list of type names ends the upgrade of this file. The
            // Updated_ files may remain on disk.
            return;
        } finally {
            // The transaction and both stores are closed before the rename step, so neither set of
            // files is still held open when it is moved.
            try {
                transaction.close();
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
            if (fromDataStore != null) {
                fromDataStore.dispose();
            }
            if (resizedDataStore != null) {
                resizedDataStore.dispose();
            }
        }

        // Replace the original shapefile components with the updated ones
        final File[] files = fromShapeFile.getParentFile().listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // Matches every file in the directory that starts with Updated_, including files
                // left there by other shapefiles that share the folder.
                return pathname.getName().startsWith(UPDATED_PREFIX);
            }
        });

        for (File file : files) {

            File parent = file.getParentFile();
            String name = file.getName();

            // Removes the prefix, for example Updated_Areas.dbf becomes Areas.dbf, which is the
            // name of the original file it replaces.
            String newName = name.substring(UPDATED_PREFIX.length(), name.length());

            File f = new File(parent.getAbsolutePath() + File.separator + newName);

            try {
                // The target is deleted first, then moved with REPLACE_EXISTING. If one component
                // fails, it is logged and the loop continues with the others.
                Files.deleteIfExists(f.toPath());
                Files.move(file.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }

        }
    }

    /**
     * Rebuilds every map of the project from its identifier. Clearing the class name and glyph
     * record on the identifier first means the factory recreates each map from the identifier
     * alone, using a SimpleFileOpener.
     */
    static void convertFrom32To321(Project newProject) {


        List<MapObject> maps = newProject.getMaps();
        // An index loop is used so that set can replace each entry in the list returned by getMaps
        // without an iterator.
        for (int i = 0; i < maps.size(); i++) {
            MapObject map = maps.get(i);
            MapIdentifier mapIdentifier = map.getMapIdentifier();

            mapIdentifier.setClassName(null);
            mapIdentifier.setGlyphDataRecord(null);

            MapObject newMapObject = MapObjectFactory.newMapObject(new SimpleFileOpener(), mapIdentifier);
            maps.set(i, newMapObject);
        }

    }

    /**
     * Copies the provided storage area file to the provided destination and
     * creates and returns a SA manager that points to the new location.
     *
     * @param storageAreaFilePath
     * @param outputStorageAreaPath
     * @return new manager for new location else null
     */
    static StorageAreaManager copyStorageAreas(Path storageAreaFilePath, Path outputStorageAreaPath) {

        // The manager name is the file name without its extension, for example Areas.shp gives
        // Areas. It names both the manager and the output .shp.
        RmaFile file = new RmaFile(storageAreaFilePath.toFile().getAbsolutePath());
        String name = file.getName();
        name = RMAIO.getFileNameNoExtension(name);

        if (file.exists()) {

            Map<String, Serializable> params = new HashMap<>();
            try {
                // The "url" key is the parameter DataStoreFinder uses to choose the shapefile
                // store. If building the URL fails, the method returns null.
                params.put("url", file.toURI().toURL());
            } catch (MalformedURLException ex) {
                Logger.getLogger(ProjectUpdateListener.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return null;
            }
            List<StorageAreaColumnNames> columnsNeededToCreate = new ArrayList<>();
            Map<String, StorageAreaColumnNames> columnsNeededToRename = new HashMap<>();
            DataStore inputDataStore = null;
            try {

                inputDataStore = DataStoreFinder.getDataStore(params);
                SimpleFeatureType inputFeatureType = inputDataStore.getSchema(inputDataStore.getTypeNames()[0]);

                List<AttributeDescriptor> inputADs = inputFeatureType.getAttributeDescriptors();
                HashMap<String, AttributeDescriptor> inputADMap = new HashMap<>();

                for (AttributeDescriptor inputAD : inputADs) {
                    // Keys are upper-cased so that existing columns match the expected ones
                    // regardless of case.
                    inputADMap.put(inputAD.getLocalName().toUpperCase(), inputAD);
                }

                StorageAreaColumnNames columns[] = StorageAreaColumnNames.values();

                for (StorageAreaColumnNames column : columns) {

                    // A column is scheduled for creation when no existing attribute matches its
                    // getName() ignoring case. It is scheduled for renaming when a match exists
                    // but that attribute's local name differs from the enum constant's name().
                    if (inputADMap.get(column.getName().toUpperCase()) == null) {
                        columnsNeededToCreate.add(column);
                    } else if (!inputADMap.get(column.getName().toUpperCase()).getLocalName().equals(column.name())) {
                        columnsNeededToRename.put(column.getName().toUpperCase(), column);
                    }
                }

                // newFile is built but not used afterwards. The manager points at destPath
                // instead.
                RmaFile newFile = null;
                StorageAreaManager storageAreaManager = new StorageAreaManager();
                storageAreaManager.setName(name);

                String destDirectory = outputStorageAreaPath.toString();
                newFile = new RmaFile(destDirectory + File.separator + file.getName());

                File destDirectoryFile = new File(destDirectory);

                // The destination .shp is always named after the manager, in the destination
                // folder.
                String destPathStr = destDirectory + File.separator + name + ".shp";
                File destPath = new File(destPathStr);

                storageAreaManager.setFile(new RmaFile(destPath.getAbsolutePath()));

                // If no column is missing, the files are copied unchanged through the file
                // manager. The rename map is used only in the else branch, where a new shapefile
                // is written.
                if (columnsNeededToCreate.isEmpty()) {
                    //Copy the files to the destination

                    String srcDirectory = file.getParentFile().getAbsolutePath();

                    // The whole source directory is handed over with a StorageAreaFilter built
                    // from the manager name. That filter returns false for files named with the
                    // manager name followed by a dot.
                    FileManagerImpl.getFileManager().
                            copyDirectory(srcDirectory, destDirectory, new StorageAreaFilter(name), null);

                } else {

                    // The destination folder must exist before the new shapefile store can create
                    // files there.
                    if (!destDirectoryFile.exists()) {
                        destDirectoryFile.mkdirs();
                    }

                    params = new HashMap<>();

                    try {
                        params.put(ShapefileDataStoreFactory.URLP.key, destPath.toURI().toURL());
                    } catch (MalformedURLException ex) {
                        Logger.getLogger(ProjectUpdateListener.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                        return null;
                    }

                    CoordinateReferenceSystem inputCRS = inputFeatureType.getCoordinateReferenceSystem();
                    // The store is found through the URL parameter alone. createSchema below
                    // writes the .shp at destPath.
                    DataStore outputDataStore = DataStoreFinder.getDataStore(params);

                    SimpleFeatureTypeBuilder outputFeatureTypeBuilder = new SimpleFeatureTypeBuilder();
                    outputFeatureTypeBuilder.setName(name);

                    if (inputCRS != null) {
                        outputFeatureTypeBuilder.setCRS(inputCRS);
                    }
                    AttributeTypeBuilder atb = new AttributeTypeBuilder();
                    List<AttributeDescriptor> inputAttributeDesriptors = inputFeatureType.getAttributeDescriptors();

                    // The list is copied because the renamed descriptors are written into it with
                    // set.
                    inputAttributeDesriptors = new ArrayList<>(inputAttributeDesriptors);

                    for (int i = inputAttributeDesriptors.size() - 1; i >= 0; i--) {
                        AttributeDescriptor inputDescriptor = inputAttributeDesriptors.get(i);
                        StorageAreaColumnNames saCol = columnsNeededToRename.get(inputDescriptor.getLocalName().toUpperCase());
                        if (saCol != null) {
                            // init copies the source descriptor, including its geometry or length
                            // settings. The binding and nillability then come from the expected
                            // column, and the descriptor is rebuilt under the expected name, so
                            // the slot keeps its position.
                            atb.init(inputDescriptor);
                            atb.setBinding(saCol.getBinding());
                            atb.setNillable(saCol.isNillable());
                            inputAttributeDesriptors.set(i, atb.buildDescriptor(saCol.getName()));

                        }

                    }

                    outputFeatureTypeBuilder.addAll(inputAttributeDesriptors);

                    // Missing columns are added after all existing ones, in the same order used
                    // later for their default values. The builder keeps whatever settings were
                    // left from the previous descriptor unless they are set here.
                    for (StorageAreaColumnNames storageAreaColumnNames : columnsNeededToCreate) {
                        atb.setBinding(storageAreaColumnNames.getBinding());
                        atb.setLength(storageAreaColumnNames.getFieldLength());
                        atb.setNillable(storageAreaColumnNames.isNillable());
                        outputFeatureTypeBuilder.add(atb.buildDescriptor(storageAreaColumnNames.getName()));
                    }

                    outputDataStore.createSchema(outputFeatureTypeBuilder.buildFeatureType());
                    // use FeatureReader<SimpleFeatureType, SimpleFeature> which is a stream of features
                    String inputTypeName = inputDataStore.getTypeNames()[0];
                    // A Filter.INCLUDE query reads every feature of the source type.
                    FeatureReader<SimpleFeatureType, SimpleFeature> inputFeatureReader
                            = inputDataStore.getFeatureReader(new Query(inputTypeName, Filter.INCLUDE), Transaction.AUTO_COMMIT);

                    Transaction transaction = new DefaultTransaction("create");
                    String typeName = outputDataStore.getTypeNames()[0];
                    SimpleFeatureSource outputFeatureSource = outputDataStore.getFeatureSource(typeName);
                    // The builder is created from the schema as read back from the new store,
                    // which is the same schema the collection below uses.
                    SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(outputDataStore.getSchema(typeName));
                    List<SimpleFeature> features = new ArrayList<>();

                    if (outputFeatureSource instanceof SimpleFeatureStore) {
                        SimpleFeatureStore outputFeatureStore = (SimpleFeatureStore) outputFeatureSource;

                        while (inputFeatureReader.hasNext()) {

                            SimpleFeature inputFeature = inputFeatureReader.next();

                            // Input attributes fill the leading slots in order. Renamed columns
                            // keep their positions, so their values stay aligned.
                            featureBuilder.addAll(inputFeature.getAttributes());

                            for (StorageAreaColumnNames storageAreaColumnNames : columnsNeededToCreate) {
                                // One default value per created column, in the same order the
                                // columns were appended to the schema.
                                featureBuilder.add(storageAreaColumnNames.getDefaultValue());
                            }

                            features.add(featureBuilder.buildFeature(null));
                        }
                        // Closing the reader releases the source files before the output is
                        // written.
                        inputFeatureReader.close(); //release lock

                        outputFeatureStore.setTransaction(transaction);

                        ListFeatureCollection collection = new ListFeatureCollection(outputDataStore.getSchema(typeName), features);

                        try {
                            outputFeatureStore.addFeatures(collection);
                            // If addFeatures or commit fails, the stack trace is printed and the
                            // transaction is rolled back. The manager is still saved and returned
                            // below.
                            transaction.commit();
                        } catch (Exception problem) {
                            problem.printStackTrace();
                            transaction.rollback();
                        } finally {
                            transaction.close(); // release resources
                        }
                    }
                    // When the output store is not writable, no features are copied, but the empty
                    // schema has already been written.
                    outputDataStore.dispose();
                }

                // Reached on both branches. The manager is saved pointing at destPath and
                // returned; an IOException instead leads to a null result.
                storageAreaManager.saveData();
                return storageAreaManager;

            } catch (IOException ex) {
                Logger.getLogger(ProjectUpdateListener.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            } finally {
                if (inputDataStore != null) {
                    inputDataStore.dispose();
                }
            }

        }
        // Reached when the source file does not exist or an IOException was caught.
        return null;
    }

    /**
     * Filename filter keyed to one storage area's name. For a manager named Areas the prefix is
     * "Areas.", so Areas.shp and Areas.dbf give false while Other.shp gives true.
     */
    private static class StorageAreaFilter implements FilenameFilter {

        private final String storageAreaFilePrefix;

        public StorageAreaFilter(String storageAreaManagerName) {
            // The trailing dot stops a longer name with the same start, such as Areas2.shp, from
            // counting as this storage area's file.
            storageAreaFilePrefix = storageAreaManagerName + ".";
        }

        /**
         * Tests if a specified file should be included in a file list.
         * <p>
         * @param dir the directory in which the file was found.
         * @param name the name of the file.
         * @return {@code true} if and only if the name should be included in the
         * file list; {@code false} otherwise.
         */
        @Override
        public boolean accept(File dir, String name) {
            // The test is case-sensitive and checks only the start of the name.
            return !name.startsWith(storageAreaFilePrefix);
        }
    }
}
