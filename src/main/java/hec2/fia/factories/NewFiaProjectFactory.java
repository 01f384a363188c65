/*
 * Builds and opens FIA projects for the browser. createNewObjectPanel prefills the panel from any
 * existing project and start directory. createObject makes the chosen directory, builds the
 * project through a createProject overload, saves it and locks its file. The three-argument
 * createProject adds default inventory, global data and damage category managers only when the
 * project file does not yet exist. openProject applies the project's monetary unit value to the
 * currency display scale of dialogs and frames.
 */
package hec2.fia.factories;

import com.rma.client.NewBrowserProjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.Parameter;

import hec2.fia.commands.CreateGlobalDataCommand;
import hec2.fia.commands.CreateInventoryCommand;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;
import hec2.fia.model.GlobalData;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;

/**
 * New FiaProject Factory.
 */
public class NewFiaProjectFactory extends NewBrowserProjectFactory {
    /**  
     * Creates the FIA new project panel.
     * 
     * @return the FIA new project panel.
     */
    public JComponent createNewObjectPanel() {
        NewFIAProjectPanel panel = new NewFIAProjectPanel();

        if (_existingProject != null) {
            panel.setSelectedName(_existingProject.getName());
            panel.setSelectedDescription(_existingProject.getDescription());
            panel.setSelectedFile(_existingProject.getProjectFile());
        }
        if (_startDir != null) {
            panel.setDirectory(_startDir);
        }
        // On Windows this runs after the start directory check, so the user's My Documents FIA
        // folder replaces any start directory.
        if (System.getProperty("os.name").startsWith("Windows")) {
            panel.setDirectory(System.getProperty("user.home")+"\\My Documents\\FIA\\");
        }
        return panel;
    }

    //<editor-fold defaultstate="collapsed" desc="toString() Method">
    /**
     * Gets the factory's string representation.
     * 
     * @return the factory's string representation.
     */
    @Override
    public String toString() {
        return (FiaI18n.getI18n("Fia.BrowserFrame.ProjectMenu")
                .getText());
    }
    //</editor-fold>

    /**
     * Creates an RMA project from the new project panel.
     * 
     * @param objectPanel the new project panel.
     * @return the RMA project.
     */
    public Object createObject(JComponent objectPanel) {
        NewFIAProjectPanel panel = (NewFIAProjectPanel) objectPanel;
        RmaFile f = panel.getSelectedFile();
        // Creates the selected location's directories when it is missing; the project is built on
        // that path either way.
        if (!f.exists() && !f.mkdirs()){
        }
        Project p = createProject(panel.getSelectedName(), 
            panel.getSelectedDescription(),
            panel.getSelectedUnitSystem(), 
            panel.getCoordinateReferenceSystem(), f);
        // Saved before the file is locked, so the new project exists on disk when it is returned.
        p.saveProject();
        p.lockFile();
        return p;
    }

    /**
     * Creates an RMA project from initialization properties.
     * 
     * @param name the project name.
     * @param description the project description.
     * @param file the project file.
     * @return the project.
     */
    public Project createProject(String name, String description, RmaFile file) {
        boolean createDefaultManagers = false;
        // Checked before the FiaProject is built: a file not yet on disk marks a new project, and
        // only a new project receives the default managers.
        if (!file.exists()) {
            createDefaultManagers = true;
        }
        FiaProject p = new FiaProject(null, file);
        if (name != null) {
            p.setName(name);
        }
        if (description != null) {
            p.setDescription(description);
        }
        if (createDefaultManagers) {
            String dir = p.getProjectDirectory();
            // Default data files sit at fixed paths under the project directory, joined with
            // forward slashes.
            String path = dir + "/inventory/structure inventories/inventory.dat";
            RmaFile inventoryFile = FileManagerImpl.getFileManager().
                    getFile(path);
            new CreateInventoryCommand(p, 
                    FiaI18n.getI18n("Fia.Inventory.data.name").getText(), 
                    "", inventoryFile, false);
            path = dir + "/geographic data/boundaries/global.fgd";
            RmaFile globalDataFile = FileManagerImpl.getFileManager().getFile(path);
            new CreateGlobalDataCommand(p, FiaI18n.getI18n("Fia.GlobalDataContainerNode").getText(), 
                    "", globalDataFile, false);
            path = dir + "/inventory/structure inventories/category.dbf";
            RmaFile damageCategory = FileManagerImpl.getFileManager().
                    getFile(path);
            DamageCategoryManager dcm = new DamageCategoryManager();
            dcm.setFile(damageCategory);
            // Marks the new manager as having no unsaved changes right after its file is set.
            dcm.setModified(false);
            p.addManager(dcm);           

        }
        return p;
    }

    /**
     * Opens the existing project.
     * 
     * @param f the existing project file.
     */
    @Override
    public void openProject(RmaFile f) {
        super.openProject(f);
        Project p = Project.getCurrentProject();
        // Without a Global Data manager the currency display scale is left as it was.
        GlobalData gData = (GlobalData) p.getManager("Global Data", GlobalData.class);
        if(gData != null){
            double monetaryValue = gData.getMonetaryUnitsValue();
            // The scale is the reciprocal of the monetary unit value, e.g. 1000 gives 0.001;
            // dialogs and frames get the same scale.
            RmaJDialog.setDisplayScale(Parameter.PARAMID_CURENCY, 1.0/monetaryValue);
            RmaJFrame.setDisplayScale(Parameter.PARAMID_CURENCY, 1.0/monetaryValue);
        }
    }
}
