package hec2.rts.editors.modellinking;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog used to ask user what model alternative to get linkages from.
 * Holds an AskWhichLinkagesPanel in its content pane.
 *
 */
public class AskWhichLinkagesDialog extends RmaJDialog
{
	private AskWhichLinkagesPanel _panel;   // component on dialog
	private ButtonCmdPanel _cmdPanel;       // Ok/Cancel buttons
	private boolean _canceled = true;
	private JButton _displayLinkagesBtn;

	/**
	 * Create a new AskWhichLinkagesDialog instance
	 * @param parent
	 * @param modal
	 * @param modelAlt
	 * @param hasCancel
	 */
	public AskWhichLinkagesDialog(Window parent, boolean modal, ModelAlternative modelAlt, boolean hasCancel)
	{
		// The parent is the owner window; modal decides whether setVisible(true) blocks until the
		// dialog is hidden.
		super(parent, modal);
		buildControls(modelAlt, hasCancel);
		addListeners();
		pack();
		// pack() runs first so the components are laid out; the fixed 500 by 300 size then
		// overrides the packed size.
		setSize(500, 300);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build contents of dialog.
	 * @param mAlt ModelAlternative
	 * @param hasCancel if True then dialog has Ok and Cancel button. Otherwise it only has Ok button
	 */
	private void buildControls(ModelAlternative mAlt, boolean hasCancel)
	{
		JPanel jp;
	    GridBagConstraints gbc;

	    getContentPane().setLayout(new GridBagLayout());

		String title = RtsI18n.getI18n("AskWhichLinkagesPanel.Title").getText();
		setTitle(title);

	    // The AskWhichLinkagesPanel takes all extra space; its controls sit at its top left.
		_panel = new AskWhichLinkagesPanel(mAlt);
		gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(_panel, gbc);

		// The value is passed to ButtonCmdPanel as its button set; 12 gives Ok and Cancel, 8 gives
		// Ok alone. The listener below uses 4 for Cancel and 8 for Ok as event IDs.
		int buttons = hasCancel? 12 : 8; // Cancel and Ok buttons, or Ok button only

		jp = new JPanel(new GridBagLayout());
		gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS0000;
		// The button row has zero vertical weight, so the panel above takes all extra height when
		// the dialog is resized.
		getContentPane().add(jp, gbc);

		_displayLinkagesBtn = RtsI18n.getI18n("AskWhichLinkagesPanel.Button.ShowLinkages").createJButton();
		gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=1;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5555;
		jp.add(_displayLinkagesBtn, gbc);

		_cmdPanel = new ButtonCmdPanel(buttons);
	    gbc=new GridBagConstraints();
	    gbc.gridx=GridBagConstraints.RELATIVE;
	    gbc.gridy=GridBagConstraints.RELATIVE;
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.weightx=1.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5555;
		jp.add(_cmdPanel, gbc);

		// The escape key is registered only when there is a Cancel button, so a dialog with Ok
		// only cannot be dismissed that way.
		if (hasCancel)
		{
			registerEscapeKey(true);
		}
	}

	/**
	 * Add listeners to controls in dialog.
	 */
	private void addListeners()
	{
		_displayLinkagesBtn.addActionListener((e) -> _panel.displayLinkagesAction());

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()  {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)  {
				// The event ID identifies which command button was pressed. Any other ID is
				// ignored and leaves the dialog open.
				switch (e.getID())  {
				case 4: // Cancel
					_canceled = true;
					setVisible(false);
					break;

				case 8: // Ok
					// Ok only hides the dialog when the panel validates. Otherwise the dialog
					// stays open after the panel's message.
					if (isValidForm())  {
						_canceled = false;
						setVisible(false);
					}
					break;
				}
			}
		});
	}
	/**
	 * Validate form.
	 * @return True if the panel holds valid values.
	 */
	protected boolean isValidForm()
	{
		return _panel.isValidPanel();
	}

	/**
	 * Fill dialog with values.
	 * @param currentRunName String
	 * @param runNamesWithLinking List&lt;String&gt;
	 */
	public void fillForm(String currentRunName, List<String> runNamesWithLinking)
	{
		_panel.fillPanel(currentRunName, runNamesWithLinking);
	}

	/**
	 * @return True if dialog is using default linkages as defined in model alternative.
	 */
	public boolean useDefaultLinkages()
	{
		return _panel.useDefaultLinkages();
	}

	/**
	 * @return Name of the forecast run the dialog is using for linkages.
	 */
	public String getSelectedRunName()
	{
		return _panel.getSelectedRunName();
	}

	/**
	 * @return True if user clicked Cancel button (canceled the dialog).
	 */
	public boolean wasCanceled()
	{
		// This is true until Ok is pressed, so closing without pressing either button reports
		// canceled.
		return _canceled;
	}
}
