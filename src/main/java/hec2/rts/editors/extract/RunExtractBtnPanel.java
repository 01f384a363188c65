/*
 * Builds a one-row button strip for an extract run dialog, with an empty stretching panel on the
 * left pushing a "Run Now" button and a command-button panel to the right. Both controls report
 * back to the dialog passed to the constructor: a command-panel event with id 4 closes it, and Run
 * Now closes it and then calls runSelected. The components must exist before listeners are
 * attached, which the constructor's call order ensures.
 */
package hec2.rts.editors.extract;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJButton;

@SuppressWarnings("serial")
public class RunExtractBtnPanel extends JPanel
{

	private RmaJButton _applyBtn;
	private ExtractRunDlg _runDlg;
	private RmaJButton _runSelectedBtn;
	private RmaJButton _cancelBtn;
	private ButtonCmdPanel _okApplyCancel;
	
	public RunExtractBtnPanel(ExtractRunDlg dlg)
	{
		super();
		_runDlg = dlg;
		
		// Must run before buildListeners, which registers listeners on the button fields this call
		// creates; reversing the order would dereference null fields.
		buildComponents();
		buildListeners();
	}
	
	private void buildListeners()
	{
		_okApplyCancel.addCmdPanelListener( new ButtonCmdPanelListener()
		{

			@Override
			public void buttonCmdActionPerformed(ActionEvent ae) {
				// Only id 4 is handled; any other id from the command panel falls through and does
				// nothing.
				switch (ae.getID()) {
				case 4:
					// cancel closes the run dialog
					if (_runDlg != null)
						_runDlg.close();
					break;
				}
			}
		});
		
		_runSelectedBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// With a null dialog the button does nothing at all.
				if(_runDlg != null)
				{
					// The dialog is closed before runSelected is called, so the selected run
					// starts only after the dialog is dismissed.
					_runDlg.close();
					_runDlg.runSelected();
				}
			}
		});

		
	}

	private void buildComponents()
	{
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);

		JPanel panel = new JPanel();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 2, 2, 4);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// This empty panel is the only cell with weightx 1, so it takes all extra width and keeps
		// the two button cells at their preferred widths against the right edge.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		add(panel, gridBagConstraints);

		_runSelectedBtn = new RmaJButton("Run Now");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 2, 2, 4);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		add(_runSelectedBtn, gridBagConstraints);
		
		
		_okApplyCancel = new ButtonCmdPanel(4);		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 2, 2, 4);
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		add(_okApplyCancel, gridBagConstraints);

	}
}
