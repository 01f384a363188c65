/*
 * Creates a multi-event simulation through a modal dialog, and adds it to the current project only
 * once its input is accepted. actionPerformed builds an unnamed Simulation of type MultiEvent,
 * fills the multi-event editor panel from it, and shows the panel in a dialog. No button closes
 * that dialog on its own. The inner listener handles each press. On OK it copies the form back,
 * refuses an empty or duplicate name, saves the simulation file and the project, and then lets the
 * dialog close. Errors keep the dialog open so the user can correct the input.
 */
package hec2.fia.simulation.nf.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.simulation.model.Simulation;
import hec2.fia.simulation.ui.SimulationEditorPanelMultiEventPanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class NewSimulationMultiEventAction extends AbstractAction {

    public NewSimulationMultiEventAction() {
        super();
        // The label key is looked up in the package's Bundle. An absent key makes construction
        // throw MissingResourceException.
        String string = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("NewReconstructionSimulation.Menu.label");
        this.putValue(Action.NAME, string);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Simulation simulation = new Simulation();
        // With an empty name, the OK handler refuses to save until the user types one.
        simulation.setName("");
        simulation.setSimulationType("MultiEvent");
        SimulationEditorPanelMultiEventPanel panel = new SimulationEditorPanelMultiEventPanel(); // this instantiates the simulation form.
        panel.setSimulation(simulation);
        // fillForm copies the simulation into the panel's fields, and the listener's saveForm
        // copies them back.
        panel.fillForm();

        String title = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("Simulation.Editor.Title.label");
        ActionListenerImpl actionListener = new ActionListenerImpl(panel, simulation);
        DialogDescriptor dd = new DialogDescriptor(panel, title, true, actionListener);
        // The listener is created before the descriptor exists, so it receives the descriptor
        // here. It needs the descriptor to re-enable closing.
        actionListener.setDialogDescriptor(dd);

        // keep the dialog open until the listener has validated the input
        dd.setClosingOptions(new Object[0]);

        DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();
        Dialog createDialog = dialogDisplayer.createDialog(dd);

        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        createDialog.setLocationRelativeTo(mainWindow);
        createDialog.pack();
        // The descriptor is modal, so this call blocks until the dialog is dismissed.
        createDialog.setVisible(true);
    }

    private class ActionListenerImpl implements ActionListener {

        SimulationEditorPanelMultiEventPanel mPanel;
        private DialogDescriptor mDescriptor;
        private final Simulation mSimulation;

        public ActionListenerImpl(SimulationEditorPanelMultiEventPanel panel, Simulation simulation) {
            this.mPanel = panel;
            mSimulation = simulation;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Presses other than OK skip validation and saving, and only re-enable closing below.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                try {
                    Project currentProject = Project.getCurrentProject();
                    // The typed name becomes visible on mSimulation only after saveForm, so the
                    // checks below depend on this call coming first.
                    mPanel.saveForm();

                    String simName = mSimulation.getName();
                    if (simName == null || simName.isEmpty()) {
                        String msg = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("Simulation.Error.EmptyName.label");
                        RMAIO.postError(mPanel, msg);
                        return;
                    }

                    // A manager of the same class with the same name blocks creation, so no
                    // existing file is overwritten.
                    if (currentProject.getManager(simName, mSimulation.getClass()) != null) {
                        String msg = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("Simulation.Error.NameAlreadyExists.label");
                        RMAIO.postError(mPanel, msg);
                        return;
                    }

                    String path = currentProject.getProjectDirectory();
                    // The file is placed in the project's simulation folder. Its base name is the
                    // user name passed through userNameToFileName, followed by "." and
                    // Simulation.EXTENSION.
                    path += File.separator + "simulation" + File.separator + RMAIO.userNameToFileName(mSimulation.getName()) + "." + Simulation.EXTENSION;
                    RmaFile file = FileManagerImpl.getFileManager().getFile(path);
                    mSimulation.setFile(file);
                    // Data is written to the file set above before the manager is registered and
                    // the project is saved, so the project lists a simulation whose file already
                    // exists.
                    mSimulation.saveData();
                    currentProject.addManager(mSimulation);
                    currentProject.saveProject();

                } catch (IOException ex) {
                    // The early return keeps the dialog open after the message. Work completed
                    // before the failure stays in place.
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
            }
            // Null closing options restore closing on every option, so the dialog can be dismissed
            // after success or cancellation.
            mDescriptor.setClosingOptions(null);
        }

        private void setDialogDescriptor(DialogDescriptor descriptor) {
            mDescriptor = descriptor;
        }
    }

    /**
     * This is a launcher outside the application. It places a project file under the temp
     * directory in a folder named by the fia.version property and makes it the current project
     * before an action runs.
     */
    public static void main(String[] args) {

        String projPath = new File(System.getProperty("java.io.tmpdir"), System.getProperty("fia.version") + "/simulation/project.prj").getPath();
        Project p = new Project(null, FileManagerImpl.getFileManager().getFile(projPath));
        p.setCurrentProject(p);

        new NewSimulationAction().actionPerformed(null);

    }

}
