/*
 * Imports damage categories and occupancy types from a chosen occtype.dbf and the category.dbf in
 * the same folder into the existing managers. runImport asks for the file, runs validateFile, then
 * reads, renames on name clashes, adds and saves categories first and occupancy types second. A
 * background thread then walks every structure manager and gives each structure with no occupancy
 * type any imported type whose name prefixes the structure name. A progress monitor tracks this
 * and can be cancelled.
 */
package hec2.fia.ui.occupancytype;

import com.rma.io.RmaFile;

import hec.model.DataObject;

import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.RegExpFileFilter;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public class ImportExistingOccupancyTypeAction extends AbstractAction
{
    /**
     * The folder the file chooser opens in.
     */
    private final String mStartingDirectory;
    private final OccupancyTypeManager mExistingOccTypeManager;
    private final DamageCategoryManager mExistingDamageCategoryManager;
    private final List<StructureManager> mExistingStructureManagerList;


    /**
     * smList may be null, in which case the structure mapping step counts and walks nothing.
     */
    public ImportExistingOccupancyTypeAction(String startingDirectory, final OccupancyTypeManager existingOm, final DamageCategoryManager existingDm, final List<StructureManager> smList) {
        putValue("Name", "Import From Existing");
        mStartingDirectory = startingDirectory;
        mExistingOccTypeManager = existingOm;
        mExistingDamageCategoryManager = existingDm;
        mExistingStructureManagerList = smList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runImport();
    }

    public void runImport() {
        final JFileChooser fileChooser= new JFileChooser(mStartingDirectory);
        // The filter is given a single expression that matches the occtype.dbf file name.
        String filterName = "occtype.dbf";
        String filterDesc = "Occupancy Type (occtype.dbf)";
        List regExpressions = new ArrayList(1);
        regExpressions.add(filterName);
        RegExpFileFilter defaultFilter = new RegExpFileFilter(filterDesc, regExpressions, false);
        fileChooser.addChoosableFileFilter(defaultFilter);
        fileChooser.setFileFilter(defaultFilter);
        int results = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        // A cancelled or failed dialog ends the import before anything is read.
        if (results != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File selectedFile = fileChooser.getSelectedFile();
        if (selectedFile == null) {
            return;
        }
        try {
            // All five required files are checked before any reading, so one missing companion
            // file stops the import with a single combined message.
            validateFile(selectedFile);
        } catch (IOException e) {
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), e.getMessage());
            return;
        }
        // Suffix used to build a free name when an imported object's name already exists.
        String duplicateImportName = "Imported";
        DamageCategoryManager dcm = new DamageCategoryManager();
        // The category database must sit beside the chosen occupancy type file.
        dcm.setFile(new RmaFile(selectedFile.getParent() + "/category.dbf"));
        if (!dcm.readData()) {
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), "An error occurred when reading the Damage Category Data.");
            return;
        }
        DataObject[] objects = dcm.getObjects();
        for (DataObject object : objects) {
            // On a clash, candidate names are tried in turn: if "RES" exists, first "RES
            // Imported", then "RES Imported 1", "RES Imported 2" and so on, until one is unused.
            if (mExistingDamageCategoryManager.getObject(object.getName()) != null) {
                int cnt = 0;
                boolean found = true;
                while (found) {
                    String name = object.getName() + " " + duplicateImportName + (cnt == 0 ? "" : " " + Integer.toString(cnt));
                    found = mExistingDamageCategoryManager.getObject(name) != null;
                    if (!found) {
                        object.setName(name);
                        break;
                    }
                    cnt++;
                }
            }
            // The id read from the source file is replaced by Long.MIN_VALUE before the object is
            // added to the existing manager.
            object.setId(Long.MIN_VALUE);
            mExistingDamageCategoryManager.addNewObject(object);
        }
        // The additions are saved, then the temporary manager's storage is closed.
        mExistingDamageCategoryManager.saveData();
        dcm.getDataStorage().workspaceClosing();
        // Both hold the final names after renaming, so structure matching uses names such as "RES
        // Imported" rather than the names in the source file.
        final List<String> importedOccTypeNames = new ArrayList<String>();
        final Map<String, OccupancyType> occupancyTypeMap = new HashMap<String, OccupancyType>();
        // Occupancy Type Manager
        OccupancyTypeManager otm = new OccupancyTypeManager();
        otm.setFile(new RmaFile(selectedFile.getAbsolutePath()));
        if (!otm.readData()) {
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), "An error occurred when reading the Occupancy Type Data.");
            return;
        }
        objects = otm.getObjects();
        for (DataObject object: objects) {
            // Same renaming rule as for damage categories, but checked against the existing
            // occupancy type manager.
            if (mExistingOccTypeManager.getObject(object.getName()) != null) {
                int cnt = 0;
                boolean found = true;
                while (found) {
                    String name = object.getName() + " " + duplicateImportName + (cnt == 0 ? "" : " " + Integer.toString(cnt));
                    found = mExistingOccTypeManager.getObject(name) != null;
                    if (!found) {
                        object.setName(name);
                        break;
                    }
                    cnt++;
                }
            }
            object.setId(Long.MIN_VALUE);
            mExistingOccTypeManager.addNewObject(object);
            importedOccTypeNames.add(object.getName());
            occupancyTypeMap.put(object.getName(), (OccupancyType)object);
        }
        mExistingOccTypeManager.saveData();
        otm.getDataStorage().workspaceClosing();

        // The first pass only sums structure counts to size the progress bar. It exhausts its
        // iterator, so a second, fresh iterator is built for the worker.
        Iterator<StructureManager> iterator = mExistingStructureManagerList != null ? mExistingStructureManagerList.iterator() : Collections.EMPTY_LIST.iterator();
        int numberTotalStructures = 0;
        while (iterator.hasNext()) {
            final StructureManager structureManager = iterator.next();
            numberTotalStructures += structureManager.getObjectCount();
        }
        final Iterator<StructureManager> finalIterator = mExistingStructureManagerList != null ? mExistingStructureManagerList.iterator() : Collections.EMPTY_LIST.iterator();
        // Set the progress monitor parent to the file chooser
        final ProgressMonitor progressMonitor = new ProgressMonitor(fileChooser, "Mapping Occupancy Types to Structures", "", 0, numberTotalStructures);
        // Both delays are zero so the monitor appears at once, even for short runs.
        progressMonitor.setMillisToDecideToPopup(0);
        progressMonitor.setMillisToPopup(0);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Starts at 1 so that after the last structure the progress equals the total,
                // which makes ProgressMonitor close itself.
                int counter = 1;
                while (finalIterator.hasNext()) {
                    StructureManager structureManager = finalIterator.next();
                    int structureCount = structureManager.getObjectCount();
                    for (int i=0; i<structureCount; i++) {
                        Structure structure = (Structure)structureManager.getObject(structureManager.getStructIdAt(i));
                        // Structures that already have an occupancy type are never reassigned.
                        if (structure.getOccupancyType() == null) {
                            String structureName = structure.getName().toLowerCase();
                            // Matching ignores case: "res1-042" matches an imported "RES1". Every
                            // imported name is tried, so when several names prefix the structure,
                            // the last matching one in import order is kept, and each match is
                            // saved.
                            for (int z=0; z<importedOccTypeNames.size(); z++) {
                                if (structureName.startsWith(importedOccTypeNames.get(z).toLowerCase())){
                                    structure.setOccupancyType(occupancyTypeMap.get(importedOccTypeNames.get(z)));
                                    structureManager.saveObject(structure);
                                }
                            }
                        }

                        // Cancelling stops the walk after the current structure; assignments
                        // already saved stay.
                        if (progressMonitor.isCanceled()) {
                            return;
                        }
                        progressMonitor.setProgress(counter++);
                    }
                }
            }
        };
        // The mapping runs off the calling thread, so runImport returns while structures are still
        // being updated.
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Checks that the .dbf file and its .dbt and .mdx companions exist, along with category.dbf
     * and category.mdx in the same folder. The companion names come from replacing ".dbf" in the
     * absolute path, for example "/data/occtype.dbf" becomes "/data/occtype.dbt". Each missing
     * file adds one line, and all of the lines are thrown together in one IOException.
     */
    private void validateFile(File selectedFile) throws IOException {
        String absolutePath = selectedFile.getAbsolutePath();
        File occTypeDbt = new File(absolutePath.replace(".dbf", ".dbt"));
        File occTypeMdx = new File(absolutePath.replace(".dbf", ".mdx"));
        File categoryDbf = new File(selectedFile.getParent() + "/category.dbf");
        File categoryMdx = new File(selectedFile.getParent() + "/category.mdx");
        StringBuilder errors = new StringBuilder();
        errors.setLength(0);
        if (!selectedFile.exists()) {
            errors.append("Occupancy Type File does not exist: ").append(selectedFile.getName()).append("\n");
        }
        if (!occTypeDbt.exists()) {
            errors.append("Occupancy Type Memo Field File does not exist: ").append(occTypeDbt.getName()).append("\n");
        }
        if (!occTypeMdx.exists()) {
            errors.append("Occupancy Type Index File does not exist: ").append(occTypeMdx.getName()).append("\n");
        }
        if (!categoryDbf.exists()) {
            errors.append("Damage Category Database File does not exist: ").append(categoryDbf.getName()).append("\n");
        }
        if (!categoryMdx.exists()) {
            errors.append("Damage Category Index File does not exist: ").append(categoryMdx.getName()).append("\n");
        }
        if (errors.length() > 0) {
            throw new IOException(errors.toString());
        }
    }
}
