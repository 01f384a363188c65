/*
 * Menu action that opens a non-modal Import Alternatives dialog, centred on the main window and
 * bound to the current project, then raises it.
 */
package hec2.fia.plugins.wat.server.action;

import com.rma.model.Project;

import hec2.fia.alternative.aimport.ui.ImportAlternativePanel;
import hec2.windows.WindowManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rma.swing.WindowUtilities;

public class ImportAlternativeAction extends AbstractAction
{
	public ImportAlternativeAction()
	{
		// The label is read from a resource bundle; getString throws MissingResourceException if
		// the key is absent.
		putValue(AbstractAction.NAME, ResourceBundle.getBundle("hec2/fia/alternative/aimport/action/bundle").getString("Fia.Alternative.Import.Name.text"));
	}

	@Override
	public void actionPerformed(ActionEvent aActionEvent)
	{
		final JFrame mainWindow = WindowManager.getDefault().getMainWindow();
		// Passing false makes the dialog non-modal, so setVisible returns at once and the main
		// window stays usable.
		final JDialog dialog = new JDialog(mainWindow, "Import Alternatives", false);
		ImportAlternativePanel panel = new ImportAlternativePanel();
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(mainWindow);
		panel.setToProject(Project.getCurrentProject());

		dialog.setVisible(true);
		// Raising the dialog waits for a later event-queue turn, after the show request has been
		// processed.
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				WindowUtilities.toFront(dialog);
			}
		});

 	}
}
