/*
 * Offers a menu action that gathers polygon layers from the project's open maps and shows them,
 * alongside a file chooser, in a modal import dialog. When OK is pressed, the listener validates
 * the panel's input and builds an OR filter over the selected reservoir names. It then runs
 * ImportModel to write a new shapefile under the project's reservoir folder and registers a new
 * ReservoirManager for it. The listener must receive the dialog descriptor after both are built,
 * because it closes the dialog through that descriptor.
 */
package hec2.fia.reservoirs.importres.action;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.reservoirs.importres.model.ImportModel;
import hec2.fia.reservoirs.importres.ui.FileChooserShapefilePathProvider;
import hec2.fia.reservoirs.importres.ui.ReservoirImportPanel;
import hec2.fia.reservoirs.model.ReservoirManager;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import org.geotools.factory.CommonFactoryFinder;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class ImportReservoirsAction extends AbstractAction {

    /**
     * The menu label comes from the action's resource bundle, so a missing key fails when the
     * action is constructed.
     */
    public ImportReservoirsAction() {
        String title = ResourceBundle.getBundle("hec2/fia/reservoirs/action/Bundle").
            getString("Reservoir.Import.MenuItem.label");
        putValue(NAME, title);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runImpactAreaImport();
    }

    public void runImpactAreaImport() {
        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        I18n i18n = null;

        // Search through the open maps for shapefiles that we can import that contain
        // polygon geometries.
        AiShapeMap shapeMap = null;
        List<MapObject> shapeMaps = Project.getCurrentProject().getMaps();
        final List<RmaFile> shapefiles = new ArrayList<>();
        // Walks the map list from last to first, so the default shapefile list is in reverse of
        // the project's map order.
        for (int ii = shapeMaps.size() - 1; ii >= 0; ii--) {
            Object o = shapeMaps.get(ii);
            if (o instanceof AiShapeMap) {
                shapeMap = (AiShapeMap) o;
                try {
                    // The map has to be loaded before its shape type can be read; a load failure
                    // is reported and that map is skipped.
                    shapeMap.load();
                } catch (IOException ex) {
                    RMAIO.postError(mainWindow, ex.getMessage());
                    continue;
                }
                // Only polygon shape types (5 and 15) are imported
                if (shapeMap.getType() != 5 && shapeMap.getType() != 15) {
                    continue;
                }
                MapIdentifier mapIdentifier = shapeMap.getMapIdentifier();
                // Uses the identifier's file when there is one, otherwise its stored path.
                RmaFile file = (mapIdentifier.getFile() != null) ? new RmaFile(mapIdentifier.getFile().getPath()) : new RmaFile(mapIdentifier.getPath());
                shapefiles.add(file);
            } 
            else if (o instanceof GtFeatureMapObject) {
                GtFeatureMapObject mapObject = (GtFeatureMapObject) o;
                try {
                    mapObject.load();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }
                           
                Class<?> binding;
                try {
                    // Only the first feature type name of the layer is inspected for its geometry
                    // binding.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    binding = schema.getGeometryDescriptor().getType().getBinding();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }
                                              
                // JTS Polygonal covers both Polygon and MultiPolygon bindings, so either kind of
                // layer is offered.
                if (Polygonal.class.isAssignableFrom(binding)) {
                    MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                    if (mapIdentifier != null) {
                        RmaFile file = (mapIdentifier.getFile() != null) ? new RmaFile(mapIdentifier.getFile().getPath()) : new RmaFile(mapIdentifier.getPath());
                        shapefiles.add(file);                    
                    }
                }
            }
        }

        // Display the secondary panel
        final ReservoirImportPanel panel = new ReservoirImportPanel();
        // Files found through the chooser are offered separately from the defaults gathered from
        // the open maps above.
        panel.setSearchableShapefilePathsProvider(new FileChooserShapefilePathProvider());
        panel.setDefaultShapefilePaths(new ReservoirImportPanel.ShapefilePathProvider() {

            @Override
            public List<RmaFile> getShapeFiles() {
                // Hands back the same list built above, so the panel sees every polygon layer
                // found in the scan.
                return shapefiles;
            }
        });

        final OKListener okListener = new OKListener(panel);
        String title = ResourceBundle.getBundle("hec2/fia/reservoirs/action/Bundle").getString("Reservoir.Import.Title.label");
        DialogDescriptor dd = new DialogDescriptor(panel, title, true, okListener);
        // The descriptor needs the listener when it is constructed, so the listener receives the
        // descriptor afterwards.
        okListener.setDialogDescriptor(dd);
        // Only Cancel closes the dialog by itself; OK leaves it open so failed validation can keep
        // the user in the dialog.
        dd.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setResizable(false);
        createDialog.setVisible(true);
    }

    /**
     * Holds the name and project flag for one selected reservoir, keyed by that name in the map
     * handed to ImportModel.
     */
    private class AdditionalDataImpl implements ImportModel.AdditionalData{

        private final String mName;
        private final boolean mIsCorpsProject;

        public AdditionalDataImpl(String name, boolean isCorpsProject) {
            mName = name;
            mIsCorpsProject = isCorpsProject;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public boolean isCorpsProject() {
            return mIsCorpsProject;
        }
        
    }
    
    /**
     * Handles button presses from the import dialog, validating the panel's input, running the
     * import and deciding when the dialog may close.
     */
    private class OKListener implements ActionListener {

        ReservoirImportPanel mPanel;
        DialogDescriptor mDd;

        public OKListener(ReservoirImportPanel panel) {
            mPanel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Compares by identity against the descriptor's OK option; any other source skips
            // straight to the closing step below.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                // The OK button was pressed. Validate the input and import the
                // selected reservoir features into a new reservoir set.
                String reservoirName = mPanel.getReservoirSystemName();
                if (reservoirName == null || reservoirName.isEmpty()) {
                    String msg = "The Reservoir Set name cannot be empty.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }
                // Check to see if we have a ReservoirManager already existing in this Project with this name
                Manager manager = Project.getCurrentProject().getManager(reservoirName, ReservoirManager.class);
                if (manager != null) {
                    String msg = "A Reservoir Set with the name \"{0}\" already exists.";
                    RMAIO.postError(mPanel, MessageFormat.format(msg, reservoirName));
                    return;
                }

                // Get the shapefile path
                RmaFile inputFile = mPanel.getReservoirShapefilePath();
                if (inputFile == null) {
                    String msg = "A reservoir shapefile must be selected.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                // Get the column holding the reservoir names
                String reservoirNameColumn = mPanel.getReservoirNameColumn();
                if (reservoirNameColumn == null || reservoirNameColumn.isEmpty()) {
                    String msg = "A valid reservoir name column must be selected.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                // Every import writes into the same folder under the project directory, so the set
                // name alone keeps output files apart.
                String outputDirectory = Project.getCurrentProject().getProjectDirectory()
                    + File.separator + "watershed/reservoirs";
                // Keys are reservoir names from the chosen column; values are the project flags,
                // which may be null.
                Map<String, Boolean> selectedFeatures = mPanel.getCorpsProjectMap();
                if (selectedFeatures.isEmpty()) {
                    String msg = "There are no unique reservoir features to import.";
                    RMAIO.postError(mPanel, msg);
                    return;
                }
                // The set name is converted to a file name and given ".shp", so the output file
                // name follows the user's set name.
                String outputShapePath = outputDirectory + File.separator + RMAIO.userNameToFileName(reservoirName) + ".shp";
                ImportModel model = new ImportModel();
                CoordinateReferenceSystem coordinateReferenceSystem = Project.getCurrentProject().getCoordinateReferenceSystem(); 
                // With no project coordinate system, a null target is passed to the import.
                String targetCrs = coordinateReferenceSystem != null ? coordinateReferenceSystem.toWKT() : null;
                
                // Build the OR filter matching each selected reservoir name
                Map<String, ImportModel.AdditionalData> map = new HashMap<>();
                Iterator<Map.Entry<String, Boolean>> iterator = selectedFeatures.entrySet().iterator();
                java.util.List<Filter> match = new ArrayList<>();
                FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
                while (iterator.hasNext()) {
                    Map.Entry<String, Boolean> next = iterator.next();
                    Boolean value = next.getValue();
                    // A null flag is stored as false.
                    map.put(next.getKey(), new AdditionalDataImpl(next.getKey(), value != null ? value : false));
                    // Each selected name becomes an equality test on the chosen name column.
                    match.add(ff.equals(ff.property(reservoirNameColumn), ff.literal(next.getKey())));
                }
                
                // Combines the tests into one OR filter, e.g. names A and B give "column = A OR
                // column = B", so a feature is imported when it matches any selected name.
                Filter filter = ff.or(match);
                model.setData(outputShapePath, inputFile.getAbsolutePath(), reservoirNameColumn, filter, targetCrs, map);

                try {
                    // The import runs first, so a manager is created and added only when runImport
                    // does not throw.
                    model.runImport();
                    manager = new ReservoirManager();
                    manager.setName(reservoirName);
                    manager.setDescription("");
                    manager.setFile(new RmaFile(outputShapePath));
                    manager.saveData();
                    Project.getCurrentProject().addManager(manager);
                } catch (IOException ex) {
                    // The error goes to the main window, and execution still reaches the closing
                    // step below.
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                }

            }
            // Reached after an import attempt or any non-OK event; the early validation returns
            // skip it, so the dialog stays open for the user to correct the input.
            if (mDd != null) {
                mDd.setClosingOptions(null);
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }
    }

}
