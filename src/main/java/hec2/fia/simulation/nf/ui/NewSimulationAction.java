/*
 * Creates a single-event simulation through a modal dialog, and saves it and adds it to the
 * current project only after the user's input passes checks. actionPerformed builds an unnamed
 * Simulation, binds it to an editor panel and shows the panel in a dialog. The dialog starts with
 * an empty set of closing options. The inner listener receives every button press. On OK it copies
 * the form into the simulation, rejects an empty or duplicate name, writes the simulation file and
 * the project, and only then resets the closing options so the dialog can close. The listener must
 * be given the descriptor before the dialog is shown.
 */
package hec2.fia.simulation.nf.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.simulation.model.Simulation;
import hec2.fia.simulation.ui.SimulationEditorPanel;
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

public class NewSimulationAction extends AbstractAction {

    /**
     * The menu label is read from the package's Bundle resource, so a missing key throws
     * MissingResourceException when the action is constructed.
     */
    public NewSimulationAction() {
        super();
        String string = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("NewSimulation.Menu.label");
        this.putValue(Action.NAME, string);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Simulation simulation = new Simulation();
        // The name starts empty, so OK is refused until the user enters a name in the form.
        simulation.setName("");
        // Both creation actions build the same Simulation class, and only this type string differs
        // from the multi-event action.
        simulation.setSimulationType("SingleEvent");
        SimulationEditorPanel panel = new SimulationEditorPanel(); // this instantiates the simulation form.
        panel.setSimulation(simulation);
        // fillForm pushes the simulation's values into the panel. saveForm in the listener reads
        // them back the other way.
        panel.fillForm();

        String title = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("Simulation.Editor.Title.label");
        ActionListenerImpl actionListener = new ActionListenerImpl(panel, simulation);
        DialogDescriptor dd = new DialogDescriptor(panel, title, true, actionListener);
        // The descriptor needs the listener to exist first, so it is handed to the listener
        // afterwards. Without this, the listener's final setClosingOptions call would dereference
        // a null field.
        actionListener.setDialogDescriptor(dd);

        // keep the dialog open until the listener has validated the input
        dd.setClosingOptions(new Object[0]);

        DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();
        Dialog createDialog = dialogDisplayer.createDialog(dd);

        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        createDialog.setLocationRelativeTo(mainWindow);
        // pack sizes the dialog to the panel's preferred size. Because the descriptor is modal,
        // setVisible blocks until the dialog closes.
        createDialog.pack();
        createDialog.setVisible(true);
    }

    private class ActionListenerImpl implements ActionListener {

        SimulationEditorPanel mPanel;
        private DialogDescriptor mDescriptor;
        private final Simulation mSimulation;

        public ActionListenerImpl(SimulationEditorPanel panel, Simulation simulation) {
            this.mPanel = panel;
            mSimulation = simulation;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Any other button, such as Cancel, skips all saving and goes straight to releasing
            // the dialog.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                try {
                    Project currentProject = Project.getCurrentProject();
                    // This must run before the name is read, because the typed name reaches the
                    // simulation only through saveForm.
                    mPanel.saveForm();

                    String simName = mSimulation.getName();
                    if (simName == null || simName.isEmpty()) {
                        String msg = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("Simulation.Error.EmptyName.label");
                        RMAIO.postError(mPanel, msg);
                        return;
                    }

                    // Uniqueness is checked by the name as typed, against managers of the same
                    // class, before anything is written.
                    if (currentProject.getManager(simName, mSimulation.getClass()) != null) {
                        String msg = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString("Simulation.Error.NameAlreadyExists.label");
                        RMAIO.postError(mPanel, msg);
                        return;
                    }

                    String path = currentProject.getProjectDirectory();
                    // For example, project directory D and name N give D, then simulation, then N
                    // converted by userNameToFileName plus "." and EXTENSION, joined with the
                    // platform separator.
                    path += File.separator + "simulation" + File.separator + RMAIO.userNameToFileName(mSimulation.getName()) + "." + Simulation.EXTENSION;
                    RmaFile file = FileManagerImpl.getFileManager().getFile(path);
                    mSimulation.setFile(file);
                    // The order matters: the data goes to the file set just above, and then the
                    // manager is registered and the project file is rewritten to include it.
                    mSimulation.saveData();
                    currentProject.addManager(mSimulation);
                    currentProject.saveProject();

                } catch (IOException ex) {
                    // The dialog stays open with the message shown. Any steps that finished before
                    // the exception are not undone.
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
            }
            // This is reached only after a successful save or a non-OK button. Null closing
            // options let every option close the dialog again.
            mDescriptor.setClosingOptions(null);
        }

        private void setDialogDescriptor(DialogDescriptor descriptor) {
            mDescriptor = descriptor;
        }
    }

    /**
     * This is a stand-alone entry point. It makes a project file under the temp directory, in a
     * folder named by the fia.version system property, the current project, and then runs the
     * action with a null event, which actionPerformed never reads.
     */
    public static void main(String[] args) {

        String projPath = new File(System.getProperty("java.io.tmpdir"), System.getProperty("fia.version") + "/simulation/project.prj").getPath();
        Project p = new Project(null, FileManagerImpl.getFileManager().getFile(projPath));
        p.setCurrentProject(p);

        new NewSimulationAction().actionPerformed(null);

    }

}
