/*
 * Opens a non-modal ECAM results dialog around an EcamDirectResultsPanel fed with the current
 * providers. The descriptor replaces the usual OK and Cancel with Print, Save and Close, and the
 * inner listener dispatches on which option string was pressed.
 */
package hec2.ecam.ui;

import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.WindowUtilities;

/**
 * Shows the ECAM results dialog for the given providers.
 */
public class DisplayResultsAction extends AbstractAction
{
	private List<DbfFileNameProvider> mProviders;

	public DisplayResultsAction(List<DbfFileNameProvider> provider)
	{
		mProviders = provider;
		putValue(Action.NAME, "ECAM Results");
	}

	/**
	 * The new list is used the next time the action runs.
	 */
	public void setFileNameProviders(List<DbfFileNameProvider> provider)
	{
		mProviders = provider;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		OKListener oKListener = new OKListener();
		EcamDirectResultsPanel panel = new EcamDirectResultsPanel();

		panel.setFileNameProvider(mProviders);

		String restOfTitle = "";
		// The title names only the first provider, for example " for Alt1/Event1/TW1"; an empty
		// list leaves the plain title.
		if (mProviders.size() > 0)
			restOfTitle = " for " + mProviders.get(0).getAlternativeName() + "/" + mProviders.get(0).getEventName() + "/" + mProviders.get(0).getTwName();

		DialogDescriptor dd = new DialogDescriptor(panel, "ECAM Output Results" + restOfTitle, true, oKListener);
		// The listener needs the descriptor before any button can be pressed, so it is set before
		// the dialog is created.
		oKListener.setDialogDescriptor(dd);
		// Causes dialog to be non modal
		dd.setModal(false);
		// Over-ride the OK and Cancel options
		dd.setOptions(new Object[]
				{
					"Print...", "Save To File", "Close"
				});
		// Only Close dismisses the dialog; Print and Save leave it open, so both can be used
		// repeatedly.
		dd.setClosingOptions(new Object[]
				{
					"Close"
				});

		oKListener.setPanel(panel);


		Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
		createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
		createDialog.pack();
		createDialog.setResizable(true);
		createDialog.setVisible(true);
		WindowUtilities.toFront(createDialog);

	}

	/**
	 * Handles the dialog's option buttons by checking the source of the event.
	 */
	private class OKListener implements ActionListener
	{
		DialogDescriptor mDd;
		EcamDirectResultsPanel panel;

		public OKListener()
		{
		}

		public void setPanel(EcamDirectResultsPanel panel)
		{
			this.panel = panel;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The options are plain strings, so the event source is compared against each option
			// label.
			if("Close".equals(e.getSource()))
				mDd.setClosingOptions(null);
			else if("Print...".equals(e.getSource()))
			{
				panel.print();
			}
			else if("Save To File".equals(e.getSource()))
			{
				panel.saveToFile();
			}
		}

		private void setDialogDescriptor(DialogDescriptor dd)
		{
			mDd = dd;
		}
	}
}
