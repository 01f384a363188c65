/*
 * Lets the user pick one HAZUS depth-damage function through three chained combo boxes, all backed
 * by one HazusDamageFunctionReader that the dialog opens when it is built. Choosing an occupancy
 * type refills the sources, and choosing a source refills the descriptions through the shared
 * description model. setFunctionType resets all three lists for content, structure or vehicle
 * functions. Both the command buttons and the window-closing handler close the reader, and any
 * reader query made after that returns empty results, so each dialog serves a single pick.
 */
package hec2.fia.io.hazus;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;

/**
 * Picks one HAZUS depth-damage function of the set function type by occupancy type, source and
 * description. After the dialog hides, isCanceled tells whether OK was pressed and
 * getDamageFunction gives the picked function (null when none was picked).
 */
public class HazusDamageFunctionSelectorDialog extends JDialog
{
	HazusDamageFunctionReader _reader;
	int _functionType = 1;
	/**
	 * Becomes false only in the command handler, and only for the accepting command; closing the
	 * window sets it back to true.
	 */
	boolean _canceled = true;
	HazusDamageFunction _damageFunction;
	JComboBox _occupancyTypeCombo = new JComboBox();
	JComboBox _sourceCombo = new JComboBox();
	JComboBox _descriptionCombo = new JComboBox();
	/**
	 * Kept so that sourceSelected can requery descriptions on the same model the description combo
	 * is showing.
	 */
	HazusDamgeFunctionDescriptionComboBoxModel _descriptionModel;

	public HazusDamageFunctionSelectorDialog(Dialog parent, boolean modal)
	{
		super(parent, "Load HAZUS Damage Function", modal);
		buildControls();
	}

	public HazusDamageFunctionSelectorDialog(Frame parent, boolean modal)
	{
		super(parent, "Load HAZUS Damage Function", modal);
		buildControls();
	}

	private void buildControls()
	{
		// Must exist before setFunctionType runs at the end of this method, because every combo
		// model and lookup below queries it.
		_reader = new HazusDamageFunctionReader();
		getContentPane().setLayout(new GridBagLayout());
		String[] labels = {"Occupancy Type:", "Source:", "Description:"};
		JComboBox[] combos = {_occupancyTypeCombo, _sourceCombo, _descriptionCombo};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5555;
		// The constraints object is reused for every row, so weightx and fill are reset on each
		// pass: the label column stays at its natural width and the combo column takes the extra
		// width.
		for (int i = 0; i < labels.length; i++)
		{
			gbc.gridy = i;
			gbc.gridx = 0;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			getContentPane().add(new JLabel(labels[i]), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(combos[i], gbc);
		}
		// wide enough for the HAZUS source and description texts
		_sourceCombo.setPrototypeDisplayValue("USACE - New Orleans, Galveston");
		_descriptionCombo.setPrototypeDisplayValue("two or more stories, basement, structure, A-zone");
		// the sources follow the occupancy type, the descriptions the occupancy type and source
		_occupancyTypeCombo.addActionListener(e -> occupancyTypeSelected());
		_sourceCombo.addActionListener(e -> sourceSelected());

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		gbc.gridy = labels.length;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		getContentPane().add(cmdPanel, gbc);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// OK is recognized only by an event id of 8; any other command leaves the dialog
				// canceled, with no function.
				_canceled = e.getID() != 8;
				// The function is read before closeResources below, because the reader returns
				// null once it is closed; a null selection in any of the three combos also gives
				// null.
				_damageFunction = _canceled ? null : _reader.getDamageFunction(_functionType, (String) _occupancyTypeCombo.getSelectedItem(),
						(String) _sourceCombo.getSelectedItem(), (String) _descriptionCombo.getSelectedItem());
				_reader.closeResources();
				setVisible(false);
			}
		});
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				_canceled = true;
				// Closing through the window frame bypasses the command handler, so the reader is
				// closed here as well; JDialog hides itself by default on close.
				_reader.closeResources();
			}
		});
		// Fills the occupancy types for the default structure type (1) now that the reader and all
		// combos exist.
		setFunctionType(_functionType);
	}

	/**
	 * 0 content, 1 structure, 2 vehicle: fills the occupancy types that have a function of that
	 * type.
	 */
	public void setFunctionType(int functionType)
	{
		_functionType = functionType;
		_occupancyTypeCombo.setModel(new HazusDamageFunctionOccupancyTypeComboBoxModel(_reader, functionType));
		_descriptionModel = new HazusDamgeFunctionDescriptionComboBoxModel(_reader, functionType);
		_descriptionCombo.setModel(_descriptionModel);
		// The sources depend on an occupancy type, so they are emptied until occupancyTypeSelected
		// fills them for a chosen one.
		_sourceCombo.setModel(new DefaultComboBoxModel());
		pack();
	}

	private void occupancyTypeSelected()
	{
		// With no occupancy type selected, the reader gets a null argument and returns an empty
		// list, leaving the source combo empty; sourceSelected then refreshes the descriptions to
		// match.
		_sourceCombo.setModel(new DefaultComboBoxModel(_reader.getSources(_functionType, (String) _occupancyTypeCombo.getSelectedItem()).toArray()));
		sourceSelected();
	}

	private void sourceSelected()
	{
		_descriptionModel.setOccupancyType((String) _occupancyTypeCombo.getSelectedItem(), (String) _sourceCombo.getSelectedItem());
		// Selects the first description whenever any exist, so a source choice always leads to a
		// concrete function.
		if (_descriptionModel.getSize() > 0)
		{
			_descriptionCombo.setSelectedIndex(0);
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public HazusDamageFunction getDamageFunction()
	{
		return _damageFunction;
	}
}
