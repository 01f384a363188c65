/*
 * Collects polygon shapefiles from the supplied maps and offers them in a modal dialog. On OK it
 * writes the chosen features to a new shapefile in the project and registers that file as a new
 * boundary set. runBoundaryImport loads each map and gathers the files of maps with polygon
 * geometry, which become the panel's default choices. OKListener checks the panel's name, file,
 * field and feature selection, then builds an OR filter on that field and hands it to ImportModel.
 * Afterwards it creates and saves a BoundaryManager holding one Boundary for the output file.
 */
package hec2.boundaries.boundaryimport.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;
import hec.map.importer.ShapeSource;

import hec2.boundaries.boundaryimport.model.ImportModel;
import hec2.boundaries.boundaryimport.ui.BoundaryImportPanel;
import hec2.boundaries.boundaryimport.ui.FileChooserShapefilePathProvider;
import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import org.geotools.factory.CommonFactoryFinder;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

/**
 * Swing action labelled "Import..." that opens the import dialog each time it fires. The map
 * container is queried again on every run, so maps added after construction are picked up.
 */
public class ImportBoundaryAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(ImportBoundaryAction.class.getName());
    /**
     * Source of candidate maps; after the one-argument constructor it is never null, because a
     * null argument is replaced by an empty container.
     */
    MapsContainer mMapsContainer;

    public ImportBoundaryAction(MapsContainer mc) {
        putValue(NAME, "Import...");
        mMapsContainer = mc;
        // A null container becomes one returning an empty list, so the scan finds no defaults and
        // the panel starts with no suggested shapefiles.
        if (mMapsContainer == null) {
            mMapsContainer = new MapsContainer() {
                @Override
                public List<MapObject> getMaps() {
                    return Collections.EMPTY_LIST;
                }
            };
        }
    }

    public ImportBoundaryAction() {
        // Always throws, so only the MapsContainer constructor yields a usable action.
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runBoundaryImport();
    }

    private void runBoundaryImport() {

        //find vector maps
        List<MapObject> shapeMaps = mMapsContainer.getMaps();

        List<RmaFile> shapefiles = new ArrayList<>();
        // Walks the maps from last to first, so the shapefiles list is built in the reverse of the
        // container's order.
        for (int ii = shapeMaps.size() - 1; ii >= 0; ii--) {
            Object o = shapeMaps.get(ii);
            //handle ai_shapemaps
            if (o instanceof AiShapeMap && o instanceof ShapeSource) {
                AiShapeMap shapeMap = (AiShapeMap) o;
                try {
                    // The map is loaded before its type is read; a load failure is shown to the
                    // user and logged, and that map is skipped.
                    shapeMap.load();
                } catch (IOException ex) {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    Logger.getLogger(ImportBoundaryAction.class.getName()).log(Level.WARNING, "Error loading AiShapeMap: " + shapeMap.getName(), ex);
                    continue;
                }
                //only polygon map types can provide boundaries
                if (shapeMap.getType() == 5
                        || shapeMap.getType() == 15) {
                    MapIdentifier mapIdentifier = shapeMap.getMapIdentifier();
                    RmaFile file = null;
                    // Prefer the identifier's File when present, otherwise fall back to its path
                    // string.
                    if (mapIdentifier.getFile() != null) {
                        file = new RmaFile(mapIdentifier.getFile().getPath());
                    } else {
                        file = new RmaFile(mapIdentifier.getPath());
                    }
                    shapefiles.add(file);
                }
            } //handle gtfeaturemaps
            else if (o instanceof GtFeatureMapObject) {
                //handle gtfeature map objects
                GtFeatureMapObject mapObject = (GtFeatureMapObject) o;
                try {
                    mapObject.load();
                } catch (IOException ex) {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    Logger.getLogger(ImportBoundaryAction.class.getName()).log(Level.WARNING, "Error loading GtFeatureMap: " + mapObject.getName(), ex);
                    continue;
                }

                try {
                    // Only the first type name is inspected, and its geometry binding decides
                    // eligibility. For example, a Polygon or MultiPolygon binding passes because
                    // both implement Polygonal, while a LineString binding does not.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                    if (Polygonal.class.isAssignableFrom(binding)) {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        RmaFile file = null;
                        // In this branch a null identifier is tolerated and the map simply
                        // contributes no file.
                        if (mapIdentifier != null) {
                            if (mapIdentifier.getFile() != null) {
                                file = new RmaFile(mapIdentifier.getFile().getPath());
                            } else {
                                file = new RmaFile(mapIdentifier.getPath());
                            }
                            shapefiles.add(file);
                        }
                    }
                } catch (IOException ex) {
                    // A schema read failure is shown to the user but not logged, and the map
                    // contributes nothing.
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                }
            }
        }

        BoundaryImportPanel panel = new BoundaryImportPanel();
        panel.setSearchableShapefilePathsProvider(new FileChooserShapefilePathProvider());
        // The provider returns the list gathered above, so the panel sees the scan result as its
        // default choices.
        panel.setDefaultShapefilePaths(new BoundaryImportPanel.ShapefilePathProvider() {
            @Override
            public List<RmaFile> getShapeFiles() {
                return shapefiles;
            }
        });
        
        // The listener needs the descriptor to release the closing options, but the descriptor
        // takes the listener in its constructor, so the descriptor is handed over by a setter once
        // both exist.
        OKListener okListener = new OKListener(panel);

        String title = ResourceBundle.getBundle("hec2/boundaries/boundaryimport/action/Bundle").getString("Boundary.Import.Title.label");
        DialogDescriptor dd = new DialogDescriptor(panel,
                title,
                true, okListener);
        okListener.setDialogDescriptor(dd);
        //don't allow the dialog to automatically close as this requires user input
        dd.setClosingOptions(new Object[] {DialogDescriptor.CANCEL_OPTION});
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setResizable(false);
        // The descriptor is modal, so this call blocks until the dialog is closed.
        createDialog.setVisible(true);

    }

    /**
     * Handles both OK and Cancel. Each validation failure posts an error and returns early, which
     * skips clearing the closing options and leaves the dialog open for another try.
     */
    private class OKListener implements ActionListener {

        BoundaryImportPanel mPanel;
        DialogDescriptor mDd;
        public OKListener(BoundaryImportPanel panel) {
            this.mPanel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            //user clicked one of the OK / Cancel buttons
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                //user clicked ok
                String boundaryName = mPanel.getBoundaryName();
                //check that bounary name isn't empty
                if (boundaryName == null || boundaryName.isEmpty()) {
                    String msg = "The Boundary Set name cannot be empty.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                //check that boundary name doesn't already exist
                Manager manager = Project.getCurrentProject().getManager(boundaryName, BoundaryManager.class);
                if (manager != null) {
                    String msg = "A Boundary Set with the name \"{0}\" already exists.";
                    RMAIO.postError(mPanel, MessageFormat.format(msg, boundaryName));
                    return;
                }

                //get the input file
                RmaFile inputFile = mPanel.getBoundaryShapefileName();
                if (inputFile == null) {
                    String msg = "A boundary shapefile must be selected.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }
                //get the attribute used to uniquify the boundaries
                String boundaryNameColumn = mPanel.getBoundaryField();
                if (boundaryNameColumn == null || boundaryNameColumn.isEmpty()) {
                    String msg = "A valid boundary name column must be selected.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }
                //set output directory
                String outputDirectory = Project.getCurrentProject().getProjectDirectory() + File.separator + "geographic data/boundaries";
                //get the features selected for import
                Map<String, Boolean> selectedFeatures = mPanel.getSelectedFeaturesToImport();
                if (selectedFeatures.isEmpty()) {
                    String msg = "There are no unique boundary features to import.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                //create shapefile name
                String outputShapePath = outputDirectory + File.separator + RMAIO.userNameToFileName(boundaryName) + ".shp";

                ImportModel model = new ImportModel();
                CoordinateReferenceSystem coordinateReferenceSystem = Project.getCurrentProject().getCoordinateReferenceSystem();
                // A project without a CRS passes null, which makes ImportModel write the data
                // without reprojection.
                String targetCrs = (coordinateReferenceSystem != null ? coordinateReferenceSystem.toWKT() : null);
                //build or filter
                Iterator<Map.Entry<String, Boolean>> iterator = selectedFeatures.entrySet().iterator();
                List<Filter> match = new ArrayList<>();
                FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
                // Every key becomes an equality test on the name column, whatever its Boolean
                // value. For example, keys A and B give name = 'A' OR name = 'B'.
                while (iterator.hasNext()) {
                    Map.Entry<String, Boolean> next = iterator.next();
                    match.add(ff.equals(ff.property(boundaryNameColumn), ff.literal(next.getKey())));
                }
                Filter filter = ff.or(match);
                model.setData(outputShapePath, inputFile.getAbsolutePath(), boundaryNameColumn, filter, targetCrs);

                try {
                    // The manager and boundary are created only after the shapefile is written. An
                    // IOException skips them and is shown to the user, and the closing options are
                    // still cleared below.
                    model.runImport();
                    //add the new created file to the boundary manager
                    BoundaryManager boundaryManager = createBoundaryManager(boundaryName, "");
                    Boundary b = new Boundary();
                    b.setFile(FileManagerImpl.getFileManager().getFile(outputShapePath));
                    b.setName(boundaryName);
                    b.setAttributeName(boundaryNameColumn);
                    boundaryManager.addBoundary(b);
                    boundaryManager.saveData();
                } catch (IOException ex) {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                }
            }
            //allow the dialog to close
            if (mDd != null) {
                // Reached after Cancel or after an OK that passed validation; a null
                // closing-options array means every option closes the dialog again.
                mDd.setClosingOptions(null);
            }
        }

        /**
         * Builds the .bndry path from the converted name, adds the manager to the current project,
         * and saves both the manager and the project before returning it.
         */
        private BoundaryManager createBoundaryManager(String name, String description) {
            Project p = Project.getCurrentProject();
            BoundaryManager boundaryMgr = new BoundaryManager();
            boundaryMgr.setName(name);
            boundaryMgr.setDescription(description);

            String path = createBaseDirectory().getAbsolutePath() + "/" + RMAIO.userNameToFileName(name) + ".bndry";
            RmaFile file = FileManagerImpl.getFileManager().getFile(path);
            boundaryMgr.setFile(file);
            p.addManager(boundaryMgr);
            boundaryMgr.saveData();
            p.saveProject();
            return boundaryMgr;

        }

        private File createBaseDirectory() {
            Project p = Project.getCurrentProject();
            String dir = p.getProjectDirectory();
            return new File(dir + "/geographic data/boundaries/");
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }
    }

    /**
     * Supplies the maps scanned for default shapefiles; it is called once each time the dialog
     * opens.
     */
    public interface MapsContainer {
        public List<MapObject> getMaps();
    }
}
