/*
 * Imports a structure inventory from a parcel shapefile. After the base scan finds usable layers,
 * runImport() shows a ParcelMapImportDialog and checks the user's choices with the validators. It
 * opens a FastStructureWriter either on a new .dbf file or, when built with an existing
 * StructureManager, on that manager's file for appending. A ParcelMapInventoryGenerator then runs
 * on its own thread, creating structures through mNewImportedStructureManager and writing each one
 * through the writer. When it finishes, one listener closes the writer and reloads the manager,
 * and generatorFinished() reports errors or, if there are none, adds the manager to the project,
 * saves it and displays it.
 */
package hec2.fia.ui.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import hec2.fia.io.GeneratorListener;
import hec2.fia.io.ParcelMapInventoryGenerator;
import hec2.fia.io.PointPolygonInventoryGenerator;
import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.FastStructureWriter;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public class ParcelMapImportAction extends ImportInventoryFromShapefileAction {

    public ParcelMapImportAction() {
        super("", null, "ParcelMapImportAction");
        // The constructor chain passes an empty name, so the menu label is set here.
        String title = FiaI18n.getI18n("Import.Inventory.ParcelShapefile.Action").getText();
        FiaI18n.getI18n("Import.Inventory.ParcelShapefile.Action").getIcon();
        putValue("Name", title);

    }

    @Override
    protected String getNoMapSchematicErrorMessage() {
        return FiaI18n.getI18n("Import.Inventory.ParcelShapefile.NoMapSchematic").getText();
    }

    @Override
    protected String getNoShapefileError() {
        return FiaI18n.getI18n("Import.Inventory.ParcelShapefile.NoShapefileError").getText();
    }
    /**
     * Set only by the StructureManager constructor; when it is non-null, the import appends to
     * this inventory instead of creating a new one.
     */
    StructureManager mExistingStructureManager = null;

    public ParcelMapImportAction(StructureManager sm) {
        this();
        mExistingStructureManager = sm;
    }

    @Override
    public void generatorFinished(List errors) {
        // The base reports any errors, and the manager is added to the project only when the error
        // list is empty.
        super.generatorFinished(errors);

        if (errors.isEmpty()) {
            Project currentProject = Project.getCurrentProject();
            currentProject.addManager(mNewImportedStructureManager);
            currentProject.saveProject();
            DisplayObjectFactory.getDefault().displayObject(mNewImportedStructureManager);
        }
    }


    /**
     * Target manager of the current import: the existing manager when appending, or a new one
     * named from the dialog; it is set before the generator starts.
     */
    StructureManager mNewImportedStructureManager;

    @Override
    protected void runImport(List availableShapeGlyphs) {

        //display and handle the dialog
        ParcelMapImportDialog dialog = new ParcelMapImportDialog(WindowManager.getDefault().getMainWindow(), true);
        String title = FiaI18n.getI18n("Import.Inventory.ParcelShapefile.Window").getText();
        dialog.setTitle(title);
        dialog.setParcelShapefiles(availableShapeGlyphs);


        List<ParcelMapImportDialog.Validator> validators = new ArrayList<ParcelMapImportDialog.Validator>();

        // With an existing manager the inventory name is fixed, so the name field is disabled and
        // the name validator is not added.
        if (mExistingStructureManager != null) {
            dialog.setSelectedInventoryName(mExistingStructureManager.getName());
            dialog.setInnventoryNameTextFieldEnabled(false);
        }
        else {
            validators.add(new InventoryNameValidator());
        }
        // Structure IDs must be unique whether the inventory is new or appended.
        validators.add(new UniqueStructreNameValidator());

        dialog.setValidators(validators);
        dialog.fillForm();

        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dialog.pack();
        dialog.setVisible(true);
        // Canceling returns before any file is opened or manager created.
        if (dialog.isCanceled()) {
            return;
        }
        final FastStructureWriter writer = new FastStructureWriter();
        if (mExistingStructureManager != null) {
            mNewImportedStructureManager = mExistingStructureManager;
            // Closed before the writer opens the same file for appending.
            mNewImportedStructureManager.close();

            RmaFile f = mNewImportedStructureManager.getFile();
            writer.setFile(f);
            try {
                writer.openFileForAppend();
            }
            catch (IOException ex) {
                RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return;
            }
        }
        else {
            // New inventories go to a .dbf file in the project's "inventory/structure inventories"
            // folder, or under the user's home directory when the project has no directory. For
            // example, an inventory named Town in project folder P is written to
            // P/inventory/structure inventories/ followed by the converted form of "Town.dbf".
            mNewImportedStructureManager = new StructureManager(dialog.getSelectedInventoryName());
            Project currentProject = Project.getCurrentProject();
            String directory = currentProject.getProjectDirectory();
            directory = directory != null ? directory : new File(System.getProperty("user.home")).getAbsolutePath();
            String path = directory + "/inventory/structure inventories/" + RMAIO.userNameToFileName(mNewImportedStructureManager.getName() + ".dbf");

            RmaFile f = FileManagerImpl.getFileManager().getFile(path);
            mNewImportedStructureManager.setFile(f);
            writer.setFile(f);
            try {
                writer.openFile();
            }
            catch (IOException ex) {
                RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return;
            }

        }


        //kick off generator
        ProgressMonitor pm = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), "Generating from Parcel Shapefile.", "", 0, 100);
        // The progress monitor spans 0 to 100 and is handed to the generator, which runs on its
        // own thread.
        ParcelMapInventoryGenerator generator = new ParcelMapInventoryGenerator();
        generator.setShapeFileMap(dialog.getSelectedParcelShapeFile());
        generator.setOutputCoordinateReferenceSystem(Project.getCurrentProject().getCoordinateReferenceSystem());
        // The field assignment map from the dialog; key 0 holds the structure ID column, which is
        // how UniqueStructreNameValidator reads it.
        generator.setFieldAssignmentMap(dialog.getDataAssignmentMaps());
        generator.setProgressMonitor(pm);

        // Modified events are suppressed while the generator creates structures, and switched back
        // on in the listener below once the writer is closed.
        mNewImportedStructureManager.setIgnoreModifiedEvents(true);
        // Registered before this action; it closes the writer, re-enables events and reloads the
        // manager's data from the written file. An IOException from any step is logged, and the
        // remaining steps are skipped.
        generator.addListener(new GeneratorListener() {

            @Override
            public void generatorFinished(List errors) {
                try {
                    writer.closeFile();
                    mNewImportedStructureManager.setIgnoreModifiedEvents(false);
                    mNewImportedStructureManager.readData();
                }
                catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }

            }
        });


        // Structures are created through the target manager but saved one at a time through the
        // writer; a write failure is logged and not passed back to the generator.
        generator.setStructureProvider(new PointPolygonInventoryGenerator.StructureProvider() {

            @Override
            public IStructure newDataObject(String name, String description) {
                return (IStructure) mNewImportedStructureManager.newDataObject(name, description);
            }

            @Override
            public void saveStructure(IStructure structure) {
                try {
                    writer.writeStructure((Structure) structure);
                }
                catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        });
        generator.addListener(this);


        // runImport() returns as soon as the thread starts, and results arrive through the
        // listeners.
        Thread t = new Thread(generator);
        t.start();




    }

    /**
     * Rejects a null or empty inventory name, and any name already used by a StructureManager in
     * the current project; each failure is raised as an IOException carrying a bundle message.
     */
    private class InventoryNameValidator implements ParcelMapImportDialog.Validator {

        public InventoryNameValidator() {
        }

        @Override
        public void isValid(ParcelMapImportDialog dialog) throws IOException {

            String selectedInventoryName = dialog.getSelectedInventoryName();
            if (selectedInventoryName == null || selectedInventoryName.isEmpty()) {
                throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.EmptyName.label"));
            }
            Project proj = Project.getCurrentProject();

            //check if unique...
            Object sm = proj.getManager(selectedInventoryName, StructureManager.class);
            if (sm != null) {//the name already exists...
                throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.NameAlreadyExists.label"));
            }

        }
    }

    /**
     * Rejects the import when the column assigned to key 0 is unset or holds a repeated value.
     */
    private class UniqueStructreNameValidator implements ParcelMapImportDialog.Validator {

        public UniqueStructreNameValidator() {
        }

        @Override
        public void isValid(ParcelMapImportDialog dialog) throws IOException {

            //check for name duplication
            Map dataAssignmentMaps = dialog.getDataAssignmentMaps();
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) dataAssignmentMaps.get(Integer.valueOf(0));
            if (fd == null) {
                throw new IOException("Invalid or undefined Structure ID column selected.");
            }
            AiShapeMap selectedParcelShapeFile = dialog.getSelectedParcelShapeFile();
            // The descriptor's position in the shapefile's field list selects the field taken from
            // each attribute row.
            int fdIndex = selectedParcelShapeFile.getFieldDescriptors().indexOf(fd);

            // select distinct
            Vector<Attribute> attributes = selectedParcelShapeFile.getAttributes();
            Set<String> uniqueValues = new HashSet<String>();
            int rowNumber = 0;
            for (Attribute attribute : attributes) {
                Field field = attribute.getField(fdIndex);
                Object value = field.getValue();
                // Values are compared by their string form, and Set.add returns false on a repeat.
                // For example, IDs "10", "11", "10" fail at the third record, which is reported as
                // row 2 because rowNumber counts from zero.
                if (!uniqueValues.add(value.toString())) {
                    //duplicate! stop everything and don't do import...
                    String msg = "Duplicates found in selected structure id column : " + fd.toString() + ".\n" + "The first record with a duplicate id was at row " + rowNumber+" with a name of " + value.toString() + ".";
                    throw new IOException(msg);
                }
                rowNumber++;
            }
        }

    }
}
