/*
 * Modal dialog that lets the user pick a substitution token and a way to apply it to a given
 * filename, showing the result in a read-only preview field. Three mutually exclusive radio
 * buttons (replace, append, none; none selected at start) and the token combo box each rebuild the
 * preview from the original filename, never from the current preview, so repeated choices do not
 * stack. OK copies the preview into _newText and disposes the dialog; Cancel only disposes, so
 * getNewText stays null unless OK was pressed.
 */
package hec2.rts.editors.extract;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * This dialog box is a list of the filename substitutions the user can
 * choose from, with a preview of the resulting filename.
 */
@SuppressWarnings("serial")
public class SubstituteDlg extends RmaJDialog
{
	private JRadioButton _replaceFilename;
	private JTextField _textField;
	/**
	 * Original filename as passed in; every preview is recomputed from this value.
	 */
	private String _filename;
	private JComboBox<String> _subsComboBox;
	private JRadioButton _doNothingBtn;
	private JRadioButton _appendFilename;
	private JButton _ok;
	/**
	 * Stays null until OK is pressed.
	 */
	private String _newText = null;
	private JButton _cancel;

	/**
	 * Constructor
	 * @param parent parent that will own this dialog
	 */
	public SubstituteDlg(JPanel parent, String filename)
	{
		// The parent's window ancestor is cast to JFrame, so the parent must sit inside a JFrame;
		// a parent in no window yields null and a dialog with no owner.
		super((JFrame)SwingUtilities.getWindowAncestor(parent), true);
		setTitle("Insert Filename Subs");
		_filename = filename;
		buildControls();
		buildListeners();
		// Runs after buildControls has called pack, so the dialog already has its size when it is
		// positioned relative to the parent.
		setLocationRelativeTo(parent);
	}

	/**
	 * Build the content panel
	 */
	private void buildControls()
	{
		// setup layout for getContentPane()
		getContentPane().setLayout(new GridBagLayout());
		
		// add the sub field stuff
		JLabel label = new JLabel("Substitution:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		// Whichever token is selected is inserted literally into the preview text.
		String[] data = new String[]
		{"$FORECAST$", "$CURRENT_TIME$","$FORECAST_TIME$"};
		_subsComboBox = new JComboBox<>(data);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_subsComboBox, gbc);
		
		// add the replace filename radio button
		_replaceFilename = new JRadioButton("Replace Filename");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_replaceFilename, gbc);
		
		// add the append file name button
		_appendFilename = new JRadioButton("Append To Filename");
		// The same constraints object from the replace row is reused; GridBagLayout copies
		// constraints when a component is added, so changing it here does not move the replace
		// button.
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_appendFilename, gbc);
		
		// add the no substitution radio button
		_doNothingBtn = new JRadioButton("No Substitution");
		// weighty is not reset, so it keeps the 0 set for the previous rows.
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_doNothingBtn, gbc);
		// Grouping makes the three modes exclusive; starting on No Substitution matches the
		// preview, which starts as the unmodified filename.
		ButtonGroup buttonGrp = new ButtonGroup();
		buttonGrp.add(_doNothingBtn);
		buttonGrp.add(_appendFilename);
		buttonGrp.add(_replaceFilename);
		_doNothingBtn.setSelected(true);
		
		// put in the preview field
		label = new JLabel("Preview:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		// Not editable, so OK can only return text produced by the substitution controls.
		_textField = new JTextField(30);
		_textField.setText(_filename);
		_textField.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_textField, gbc);
		
		// add ok/cancel panel to content of dialog
		JPanel panel = buildOkCancelPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(panel, gbc);
		
		// add a filler
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;		
		getContentPane().add(new JPanel(), gbc);	
		
		// pack dialog
		pack();
	}
	
	/**
	 * build the ok/cancel panel that will be added to the button area of the dialog
	 * @return the ok/cancel panel
	 */
	private JPanel buildOkCancelPanel()
	{
		// build ok/cancel panel
		JPanel panel = new JPanel(new GridBagLayout());
		_ok = new JButton("OK");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_ok, gbc);
		
		_cancel = new JButton("Cancel");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_cancel, gbc);
		
		return panel;
	}

	/**
	 * build the listeners for this dialog
	 */
	private void buildListeners()
	{
		_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// OK returns exactly what the preview shows, which is the original filename when
				// No Substitution is selected.
				_newText = _textField.getText();
				SubstituteDlg.this.dispose();
			}
		});
		_cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Cancel leaves _newText untouched, normally still null.
				SubstituteDlg.this.dispose();
			}
		});
		_subsComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Changing the token recomputes the preview for whichever mode is selected; each
				// branch repeats the logic of the matching radio button listener below.
				if(_replaceFilename.isSelected())
				{
					String subs = (String)_subsComboBox.getSelectedItem();
					String text = _filename;
					String filename = RMAIO.getFileFromPath(text);
					String extension =  RMAIO.getFileExtension(filename);
					// Replace keeps only directory and extension: with directory D and extension
					// E, choosing $FORECAST$ gives D/$FORECAST$E, and with neither it gives just
					// $FORECAST$.
					if(!extension.isEmpty())
						subs += extension;
					String direc = RMAIO.getDirectoryFromPath(text);
					// Directory and new name are always joined with "/"; an empty directory yields
					// the bare name with no leading separator.
					if(!direc.isEmpty())
						text = direc + "/" + subs;
					else 
						text = subs;
					_textField.setText(text);
				}
				else if(_appendFilename.isSelected())
				{
					String subs = (String)_subsComboBox.getSelectedItem();
					String text = _filename;
					String filename = RMAIO.getFileFromPath(text);
					String extension =  RMAIO.getFileExtension(filename);
					String filenameNoExt = RMAIO.getFileNameNoExtension(filename);
					// Append inserts the token between the stem and extension: stem run, directory
					// D and extension E with $CURRENT_TIME$ give D/run$CURRENT_TIME$E.
					if(!extension.isEmpty())
						subs = filenameNoExt + subs + extension;
					else
						subs = filenameNoExt + subs;
					String direc = RMAIO.getDirectoryFromPath(text);
					if(!direc.isEmpty())
						text = direc + "/" + subs;
					else
						text = subs;
					_textField.setText(text);
				}
				else
				{
					// No Substitution selected: the token change has no effect and the original
					// filename is shown.
					_textField.setText(_filename);
				}
			}
		});
		_replaceFilename.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Selecting Replace applies the currently selected token at once, using the same
				// computation as the combo box branch.
				String subs = (String)_subsComboBox.getSelectedItem();
				String text = _filename;
				String filename = RMAIO.getFileFromPath(text);
				String extension =  RMAIO.getFileExtension(filename);
				if(!extension.isEmpty())
					subs += extension;
				String direc = RMAIO.getDirectoryFromPath(text);
				if(!direc.isEmpty())
					text = direc + "/" + subs;
				else
					text = subs;
				_textField.setText(text);
			}
			
		});
		_appendFilename.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Selecting Append applies the current token at once, with the same stem, token
				// and extension order as the combo box branch.
				String subs = (String)_subsComboBox.getSelectedItem();
				String text = _filename;
				String filename = RMAIO.getFileFromPath(text);
				String extension =  RMAIO.getFileExtension(filename);
				String filenameNoExt = RMAIO.getFileNameNoExtension(filename);
				if(!extension.isEmpty())
					subs = filenameNoExt + subs + extension;
				else
					subs = filenameNoExt + subs;
				String direc = RMAIO.getDirectoryFromPath(text);
				if(!direc.isEmpty())
					text = direc + "/" + subs;
				else
					text=subs;
				_textField.setText(text);				
			}			
		});
		_doNothingBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Switching back restores the original filename, discarding any earlier
				// substitution.
				_textField.setText(_filename);
			}
		});
	}
	
	/**
	 * return the new text selected by the user.
	 * @return new text
	 */
	public String getNewText()
	{
		// Null unless OK was pressed; otherwise the preview text at the moment OK was clicked.
		return _newText;		
	}
}
