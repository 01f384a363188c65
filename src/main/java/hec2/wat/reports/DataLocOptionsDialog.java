/*
 * Modal editor for a report item's heading and trailing text. The constructor builds the layout,
 * wires the listeners and then copies the item's current options into two text areas.
 * Double-clicking one of the three variable labels inserts its placeholder token at the caret of
 * the focused text area, View Text previews the current text, Done writes both areas back into the
 * item's own DataLocOptions, and Cancel only hides the dialog. Callers read isCanceled after the
 * modal dialog returns, and getDataLocOptions offers a separate copy of the edited text.
 */
package hec2.wat.reports;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;

/**
 * Dialog for editing the data location options of a report item.
 */
public class DataLocOptionsDialog extends RmaJDialog
{
	// ------------------------------------------------------------
	// Member Variables
	// ------------------------------------------------------------
	private ReportItem _reportItem;
	
	private RmaJTextArea _headerTxtFld, _trailerTxtFld;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Set only by the command buttons; it stays false until Cancel is pressed.
	 */
	protected boolean _canceled;
	/**
	 * Each label's component name holds the placeholder token that a double-click inserts.
	 */
	private JLabel _dlLabel, _malabel, _simlabel;
	private JButton _viewBtn;

	// ------------------------------------------------------------
	// Constructor and initialization Methods
	// ------------------------------------------------------------

	/**
	 * Constructor
	 * @param parent - the parent containing this dialog
	 * @param ri - report item for which options are being set
	 */
	public DataLocOptionsDialog(Dialog parent, ReportItem ri)
	{
		super(parent, true);
		
		_reportItem = ri;
		
		// Order matters: the listeners and the fill both touch controls that buildControls
		// creates, so calling either first would hit null fields.
		buildControls();
		addListeners();
		fillForm();
		
		pack();
		
		// The fixed size replaces the packed size, so the dialog opens at 550 by 350 pixels
		// whatever the preferred sizes are.
		setSize(550,350);
		setLocationRelativeTo(getParent());
	}
	
	
	/**
	 * Initialize the controls on this dialog.
	 */
	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Data Location Options for " + _reportItem.getDataLocationName());

		JLabel label = new JLabel("<html> Available Variables for Report Text:<html>");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		// Each of these components uses gridwidth REMAINDER, so each variable line gets a row of
		// its own; add on a JDialog goes to the content pane, the same target as the later calls.
		add(label,gbc);
		_dlLabel = new JLabel("<html><b>{DataLocation}</b> - DataLocation Name</html>");
		// The name doubles as the token inserted by a double-click, so it must match the
		// placeholder that DataLocOptions replaces.
		_dlLabel.setName("{DataLocation}");
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		add(_dlLabel,gbc);
		
		_malabel = new JLabel("<html><b>{ModelAlternative}</b> - Model Alternative Name</html>");
		_malabel.setName("{ModelAlternative}");
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		add(_malabel,gbc);
		
		_simlabel = new JLabel("<html><b>{Simulation}</b> - Simulation Name</html>");
		_simlabel.setName("{Simulation}");
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		add(_simlabel,gbc);

		label = new JLabel("Heading Text:");
		// Width 1 keeps the label on the same row as the text area that follows it with REMAINDER.
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1;
		gbc.weightx=0.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_headerTxtFld = new RmaJTextArea();
		label.setLabelFor(_headerTxtFld);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		// Both text areas take weighty 1, so they share the dialog's extra height equally while
		// the labels and buttons keep their own.
		gbc.weightx=1.0; gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH; gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_headerTxtFld), gbc);

		label = new JLabel("Trailing Text:");
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1;
		gbc.weightx=0.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_trailerTxtFld = new RmaJTextArea();
		label.setLabelFor(_trailerTxtFld);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0; gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH; gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_trailerTxtFld), gbc);
		
		// the command buttons panel
		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0; gbc.weighty=0.0;
		// The button row stretches horizontally but takes no extra height, so it stays beneath the
		// text areas.
		gbc.anchor=GridBagConstraints.SOUTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5555;
		getContentPane().add(panel, gbc);
		
		_viewBtn = new JButton("View Text");
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1;
		gbc.weightx=0.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		panel.add(_viewBtn, gbc);
		
		// cancel and done buttons
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.SOUTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS0000;
		panel.add(_cmdPanel, gbc);
	}
	
    /**
     * Add listeners to all of the controls
     */
	private void addListeners()
	{
		_viewBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					viewTextAction();
				}
			});
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 4: // cancel
						_canceled = true;
						setVisible(false);
						break;

					case 8: // done
						// Saving happens before hiding, so the item is already updated when the
						// modal call returns to the caller.
						saveForm();
						_canceled = false;
						setVisible(false);
						break;
				}
			}
		});
		
		_dlLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Only a double-click inserts; single clicks are ignored.
				if(e.getClickCount() == 2)
					insertText(_dlLabel.getName());
			}
		});

		_malabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					insertText(_malabel.getName());
			}
		});
		
		_simlabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					insertText(_simlabel.getName());
			}
		});
	}
	
	// ------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------
	
	
	protected void viewTextAction()
	{
		// Passes the current, unsaved text of both areas, so the preview includes edits not yet
		// confirmed with Done.
		ViewTextDlg dlg = new ViewTextDlg(this, _headerTxtFld.getText(), _trailerTxtFld.getText());
		dlg.setVisible(true);
	}


	/**
	 * Inserts the text at the caret of the focused text area.
	 */
	protected void insertText(String text)
	{
		// The permanent focus owner is used because clicking a label does not normally take focus,
		// so the text area last focused is still the owner; if focus is on anything else, nothing
		// is inserted.
		Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if(comp instanceof RmaJTextArea)
		{
			RmaJTextArea reportText = (RmaJTextArea)comp;
			int loc = reportText.getCaretPosition();
			// A negative caret is clamped to the start so insert gets a valid offset.
			if(loc < 0)
				loc = 0;
			reportText.insert(text, loc);
		}
	}


	/**
	 * Save all information from the forms
	 */
	protected void saveForm()
	{
		// With no report item or no options object there is nowhere to save, so the edits are
		// dropped silently.
		if(_reportItem == null)
			return;
		DataLocOptions options = _reportItem.getDataLocOptions();
		if(options == null)
			return;
		
		// get heading text and update report
		String txt = _headerTxtFld.getText();
		// An empty text area yields an empty string, not null, so after Done the heading is always
		// saved and later rendered, even when blank.
		options.setHeadingText(txt);

		// get trailing text and update report
		txt = _trailerTxtFld.getText();
		options.setTrailingText(txt);
	}
	
	/**
	 * Fills this form with the report item's data location options.
	 */
	private void fillForm()
	{
		clearForm();

		if(_reportItem == null)
			return;
		DataLocOptions options = _reportItem.getDataLocOptions();
		if(options == null)
			return;
		
		String txt;
		txt = options.getHeadingText();
		// A null text leaves the area as clearForm set it.
		if(txt != null)
			_headerTxtFld.setText(txt);
		
		txt = options.getTrailingText();
		if(txt != null)
			_trailerTxtFld.setText(txt);
		
		// clears out the modified state
		setModified(false);
	}


	/**
	 * 
	 * @return whether user cancelled this dialog
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}


	public DataLocOptions getDataLocOptions()
	{
		// Builds a new object from the areas without touching the report item, unlike saveForm,
		// which edits the item's own options.
		DataLocOptions options = new DataLocOptions();
		
		// get heading text and update report
		String txt = _headerTxtFld.getText();
		options.setHeadingText(txt);

		// get trailing text and update report
		txt = _trailerTxtFld.getText();
		options.setTrailingText(txt);
		return options;
	}

}
