/*
 * Swing action that opens a modal "Import Alternatives" dialog holding an ImportAlternativePanel.
 * The panel is given the currently open project as its import target, and the dialog is packed and
 * centred on the application's main window before it is shown.
 */
package hec2.fia.alternative.aimport.action;

import com.rma.model.Project;

import hec2.fia.alternative.aimport.ui.ImportAlternativePanel;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rma.swing.WindowUtilities;

public class ImportAlternativeAction extends AbstractAction {

    /**
     * Creates a new instance of ImportAlternativeAction
     */
    public ImportAlternativeAction() {
        // The menu text comes from the package resource bundle, so a missing bundle or key fails
        // here when the action is constructed, not when it is clicked.
        this.putValue(AbstractAction.NAME, ResourceBundle.getBundle("hec2/fia/alternative/aimport/action/bundle").getString("Fia.Alternative.Import.Name.text"));
    }

    /**
     * Opens a modal dialog for importing alternatives into the current project.
     *
     * @param event The action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        final JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        final JDialog dialog = new JDialog(mainWindow, "Import Alternatives", true);
        final ImportAlternativePanel panel = new ImportAlternativePanel();
        dialog.getContentPane().add(panel, "Center");
        dialog.pack();
        dialog.setLocationRelativeTo(mainWindow);
        // The target must be set before setVisible, because a modal dialog's setVisible(true) does
        // not return until the dialog is closed.
        panel.setToProject(Project.getCurrentProject());
        dialog.setVisible(true);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                WindowUtilities.toFront(dialog);
            }
        });


    }
}
