/*
 * A modal dialog that shows a four-column table (logical block, file, date, size) above a command
 * button panel. The constructor builds the controls, attaches the button listener, packs, centres
 * the dialog on its parent and then applies the stored window size and location. The preferences
 * key "Files2SyncDialog" is used both to restore the window and to save it when the dialog is
 * hidden.
 */
package hec2.rts.editors.sync;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class Files2SyncDialog extends RmaJDialog
{
	private RmaJTable _filesTable;
	private ButtonCmdPanel _cmdPanel;

	public Files2SyncDialog(JDialog parent)
	{
		super(parent,true);
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
		// This runs last so that the stored size and location override the packed size and the
		// centred position.
		setSizeAndLocation();
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		String title = RtsI18n.getI18n("Files2SyncDialog.Title").getText();
		setTitle(title);
		
		String[] headers = new String[]{RtsI18n.getI18n("Files2SyncDialog.Header.LogicalBlock").getText(),RtsI18n.getI18n("Files2SyncDialog.Header.File").getText(),RtsI18n.getI18n("Files2SyncDialog.Header.Date").getText(),RtsI18n.getI18n("Files2SyncDialog.Header.Size").getText()};
		_filesTable = new RmaJTable(this,headers);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Both weights are 1 and the fill is BOTH, so the table's scroll pane takes all the extra
		// space when the dialog is resized.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_filesTable.getScrollPane(),gbc);
		// The flag passed here matches the event ID tested in addListeners. Because weighty is 0
		// below, the panel keeps its preferred height along the bottom.
		_cmdPanel = new ButtonCmdPanel(256);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;

		getContentPane().add(_cmdPanel,gbc);

	}
	
	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener()
			{
				@Override
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					// Only an ID equal to the flag given to ButtonCmdPanel is handled; every other
					// ID is ignored.
					int iCmd = e.getID();
					switch (iCmd)
					{
						case 256:
							// The call goes through the overridden setVisible, so closing by this
							// button also saves the window size and location.
							Files2SyncDialog.this.setVisible(false);
							break;
					}
				}
			});
	}
	/**
	 * Sets the size and location of the window using the values from the Browser.
	 */
	private void setSizeAndLocation()
	{
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,"Files2SyncDialog");
	}
	/**
	 * Saves the window location and size to the Browser.
	 * @see javax.swing.JDialog#setVisible(boolean b)
	 */
	@Override
	public void setVisible(boolean b)
	{
		// The window bounds are saved before the superclass hides the dialog.
		if (b == false)
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,"Files2SyncDialog");
		super.setVisible(b);
	}

}
