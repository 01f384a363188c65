/*
 * Project-tree node for a single watershed configuration. Editing opens a non-modal
 * WatershedConfigurationDialog and saves the configuration when OK is pressed. The popup menu gets
 * a bounding-polygon action built from the shapefiles of the configuration's cross-section and
 * storage-area managers; a finished polygon file is added to the project as a map and the project
 * is saved. Loading the class registers the delete command for WatershedConfiguration.
 */
package hec2.fia.watershedconfiguration.ui;

import com.rma.commands.AddMapCommand;
import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;

import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.watershedconfiguration.commands.DeleteWatershedConfigurationManagerCommand;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.action.CreateBoundingPolygonAction;
import hec2.fia.xsection.model.BoundarySwingWorker;
import hec2.fia.xsection.model.XSectionManager;
import hec2.windows.WindowManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class WatershedConfigurationManagerNode extends ManagerNode {

    static {
        // Runs once when the class loads, mapping WatershedConfiguration to its delete command
        // class by name for DeleteManagerFactory.
        DeleteManagerFactory.addMapping(WatershedConfiguration.class, DeleteWatershedConfigurationManagerCommand.class.getName());
    }

    public WatershedConfigurationManagerNode() {
        super("");
    }

    public DataEditor getEditor() {
        return null;
    }

    public List getContentNodes() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public void editManager() {
        // Captured by the OK listener, so saveData runs on the same configuration the dialog
        // edited.
        final WatershedConfiguration bm = (WatershedConfiguration) getManager();

        // Non-modal, so setVisible below returns at once and saving happens later in the OK
        // callback.
        WatershedConfigurationDialog timeWindowEditor = new WatershedConfigurationDialog(WindowManager.getDefault().getMainWindow(), false);
        timeWindowEditor.setTitle("Edit Watershed Configuration");
        timeWindowEditor.setWatershedConfiguration(bm);
        timeWindowEditor.addOkListener(new WatershedConfigurationDialog.OkListener() {
            @Override
            public void okButtonPressed() {
                bm.saveData();
            }
        });
        // pack runs after the configuration is loaded into the panel, so the size is computed from
        // the filled form.
        timeWindowEditor.pack();
        timeWindowEditor.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        timeWindowEditor.setVisible(true);
    }

    @Override
    protected JPopupMenu buildPopupMenu() {
        JPopupMenu menu = super.buildPopupMenu();
        WatershedConfiguration wc = (WatershedConfiguration) getManager();

        RmaFile xsectionFile = wc.getCrossSectionsFile();
        RmaFile saFile = wc.getStorageAreasPath();

        RmaFile xsectionShapefile = null;
        RmaFile saShapefile = null;
        // The action is enabled when at least one of the two paths is set, even if no manager is
        // found for it and its shapefile stays null.
        boolean enabled = xsectionFile != null || saFile != null;

        if (xsectionFile != null) {
            // The manager is found by absolute path; the cross-section shapefile comes from its
            // shape file name, whereas the storage-area one below uses the manager's own file.
            XSectionManager managerByPath = (XSectionManager) Project.getCurrentProject().getManagerByPath(xsectionFile.getAbsolutePath(), XSectionManager.class);
            if (managerByPath != null) {
                xsectionShapefile = new RmaFile(managerByPath.getShapeFileName());
            }
        }
        if (saFile != null) {
            StorageAreaManager managerByPath = (StorageAreaManager) Project.getCurrentProject().getManagerByPath(saFile.getAbsolutePath(), StorageAreaManager.class);
            if (managerByPath != null) {
                saShapefile = new RmaFile(managerByPath.getFile().getAbsolutePath());
            }
        }
        CreateBoundingPolygonAction action = new CreateBoundingPolygonAction(xsectionShapefile, saShapefile);
        action.setEnabled(enabled);

        // Default output goes to a "maps" folder beside the project file, e.g. a project file in
        // folder P gives P/maps.
        String outputDirectory = Project.getCurrentProject().getProjectFile().getParent() + File.separator + "maps";
        action.setDefaultOutputDirectory(new RmaFile(outputDirectory));
        action.addFinishedListeners(Collections.singletonList(new FinishListener()));

        menu.add(action);

        return menu;
    }

    private class FinishListener implements BoundarySwingWorker.FinishedListener {

        @Override
        public void finished(RmaFile outputFile) {
            // A null output file leaves the project untouched.
            if (outputFile != null) {
                Project currentProject = Project.getCurrentProject();

                // The command object is not kept; only its construction is used before the project
                // is saved.
                new AddMapCommand(currentProject, outputFile, true);
                currentProject.saveProject();
            }
        }
    }
}
