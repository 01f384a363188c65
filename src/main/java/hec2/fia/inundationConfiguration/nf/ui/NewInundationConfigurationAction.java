/*
 * Shows the inundation configuration wizard and waits for it to return. When it ends with Finish,
 * it takes each instantiated configuration that exposes a Manager through its lookup, gives it a
 * type-specific file under the project's "inundation data" folder, saves its data and registers it
 * with the current project. The project itself is saved once, after all new managers have been
 * added.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.InundationConfigurationWizardIterator;
import hec2.fia.inundationConfiguration.wizard.ProjectWatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;

import rma.util.RMAIO;

public class NewInundationConfigurationAction extends AbstractAction {

    public NewInundationConfigurationAction() {
        putValue(NAME, "New...");
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The provider wraps the current project's watershed configurations so the wizard panels
        // can offer them for selection.
        WatershedConfigurationProvider provider = new ProjectWatershedConfigurationProvider();

        WizardDescriptor.Iterator iterator = new InundationConfigurationWizardIterator(provider);
        WizardDescriptor wd = new WizardDescriptor(iterator);
        wd.setTitleFormat(new MessageFormat(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("InundationConfiguration.WizardDescriptor.TitleFormat.label")));
        wd.setTitle(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("InundationConfiguration.WizardDescriptor.Title.label"));

        // The value is read right after setVisible, so this relies on the wizard dialog being
        // modal and already closed by the time getValue runs.
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(wd);
        createDialog.setVisible(true);
        createDialog.toFront();
        // Any close other than Finish, such as Cancel or closing the window, leaves the project
        // untouched.
        boolean finished = wd.getValue() == WizardDescriptor.FINISH_OPTION;

        if (finished) {
            // The elements come from the iterator's instantiate and are cast to
            // InundationConfiguration below; an element of any other type would throw
            // ClassCastException.
            Set set = wd.getInstantiatedObjects();
            Project p = Project.getCurrentProject();
            for (Object object : set) {

                InundationConfiguration ic = (InundationConfiguration) object;
                Manager lookup = ic.getLookup().lookup(Manager.class);
                // A configuration whose lookup holds no Manager is skipped, so it gets no file and
                // no project entry.
                if (lookup == null) continue;
                
                // Paths are built from the folder that contains the project file.
                String basePath = p.getProjectFile().getParentFile().getAbsolutePath();
                basePath += "/inundation data";
                String extension = "";
                // The first instanceof match picks the subfolder and extension, so order matters
                // if these types inherit from one another. A manager matching none is placed
                // directly in "inundation data" with no extension. For example, a
                // GridsInundationConfiguration goes to "<project dir>/inundation data/grids only
                // configuration/" plus the converted name plus ".gridsIc".
                if (lookup instanceof GridsInundationConfiguration) {
                    basePath += "/grids only configuration";
                    extension = ".gridsIc";
                } else if (lookup instanceof GridsCrossSectionsInundationConfiguration) {
                    basePath += "/grids cross sections configuration";
                    extension = ".gridsCsIc";
                } else if (lookup instanceof CrossSectionsInundationConfiguration) {
                    basePath += "/cross sections only configuration";
                    extension = ".crossSectionIc";
                } else if (lookup instanceof CCPInundationConfiguration) {
                    basePath += "/ccp only configuration";
                    extension = ".ccpIc";
                } else if (lookup instanceof HoldoutInundationConfiguration) {
                    basePath += "/holdout cross sections";
                    extension = ".holdoutIc";
                } else if (lookup instanceof HoldoutGridsInundationConfiguration) {
                    basePath += "/holdout grids";
                    extension = ".holdoutGridsIc";
                } else if (lookup instanceof FullHydraulicsInundationConfiguration) {
                    basePath += "/holdout ras hdf";
                    extension = ".holdoutRASIc";
                }
                basePath += "/"+RMAIO.userNameToFileName(lookup.getName())+extension;
                RmaFile file = FileManagerImpl.getFileManager().getFile(basePath);
                // Each manager is given its file and saved before it is added to the project. The
                // project save comes only after the loop, so all new entries are written in one
                // save.
                lookup.setFile(file);
                lookup.saveData();
                p.addManager(lookup);

            }
            // This runs on every Finish, even when the set is empty or every element was skipped.
            p.saveProject();

        }


    }
}
