/*
 * Builds a dialog with a grid of NUM_ROWS filter rows, with a button panel beneath it. Each row
 * holds a field-name combo box, an operator combo box, a value panel and an And/Or combo box. The
 * four lists keep these widgets in parallel, so index ii in each list belongs to row ii.
 * buildControls runs from the constructor, and fillForm must come after it because it reads
 * _fieldEditors to give each field combo box the mapping's field descriptions. The main method
 * shows the dialog for a new Structure's mapping.
 */
package hec2.fia.ui.inventory;

import hec.io.DBFMapObject;
import hec.io.DBFMappingClass;

import hec2.fia.model.Structure;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class FilterCriteriaDialog extends RmaJDialog
{
	/**
	 * Holds the mapping last passed to fillForm and stays null until then.
	 */
	DBFMappingClass _map;
	
	/**
	 * Holds one field-name combo box per row, in row order, and the next three lists are indexed
	 * the same way.
	 */
	List		    _fieldEditors;
	List		    _criteriaEditors;
	List		    _valuePanels;
	List		    _andOrEditors;
	
	JPanel          _editorPanel;
	
	static final String [] AND_OR_ITEMS = {"And", "Or"};
	/**
	 * Lists the operator choices shown in every criteria combo box, in this order.
	 */
	static final String [] CRITERIA_ITEMS = {"=", "<", ">", "<>", "<=", ">=", "Like"};
	
	/**
	 * Sets the number of editor rows, which sizes the lists and bounds the loops in buildControls
	 * and fillForm.
	 */
	static final int NUM_ROWS = 5;
	
	public static void main(String[] args)
	{
		Structure struct = new Structure();
		DBFMappingClass map = struct.getMappingInformation();
		// A new JDialog is modeless, so the modal flag taken from it leaves this dialog modeless
		// too.
		FilterCriteriaDialog frame = new FilterCriteriaDialog(new JDialog());
		frame.fillForm(map);
		frame.setLocation(100, 100);
		frame.pack();
		frame.setVisible(true);
	}

	public FilterCriteriaDialog(Dialog parent)
	{
		// The modal flag is taken from the parent, so this dialog is modal exactly when its parent
		// is.
		super(parent, parent.isModal());
		buildControls();
	}

	protected void buildControls()
	{
		setTitle("Filter Criteria");

		getContentPane().setLayout(new GridBagLayout());
	
		// The editor panel fills the content pane's first cell and takes all extra space through
		// both weights.
		_editorPanel = new JPanel(new GridBagLayout());
		_editorPanel.setBorder(new EtchedBorder());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		getContentPane().add(_editorPanel, gbc);

		// labels
		JLabel label = new JLabel("Field Name");
		// Header labels sit in grid row 0, in columns 0 to 3, and each one gets a fresh
		// constraints object.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		_editorPanel.add(label, gbc);
		
		label = new JLabel("Criteria");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		_editorPanel.add(label, gbc);

		label = new JLabel("Value");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		_editorPanel.add(label, gbc);

		label = new JLabel("And/Or");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		_editorPanel.add(label, gbc);

		// dropdowns
		
		_fieldEditors = new ArrayList(NUM_ROWS);
		_criteriaEditors = new ArrayList(NUM_ROWS);
		_valuePanels = new ArrayList(NUM_ROWS);
		_andOrEditors = new ArrayList(NUM_ROWS);

		for (int ii = 0; ii < NUM_ROWS; ii++)
		{
			RmaJComboBox comboBox = new RmaJComboBox();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			// Row 0 holds the headers, so editor row ii sits at grid row ii + 1, which gives grid
			// rows 1 to 5 when NUM_ROWS is 5.
			gbc.gridy = ii + 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5555;
			gbc.weightx = 1.0;
			// Only the last row gets vertical weight, so extra height gathers in that row instead
			// of spreading between rows.
			if (ii == NUM_ROWS - 1)
				gbc.weighty = 1.0;
			_editorPanel.add(comboBox, gbc);
			_fieldEditors.add(comboBox);

			comboBox = new RmaJComboBox(CRITERIA_ITEMS);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = ii + 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5555;
			gbc.weightx = 1.0;
			if (ii == NUM_ROWS - 1)
				gbc.weighty = 1.0;
			_editorPanel.add(comboBox, gbc);
			_criteriaEditors.add(comboBox);

			// Each value cell is a BorderLayout panel stored in _valuePanels at the row's index.
			JPanel valuePanel = new JPanel(new BorderLayout());
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = ii + 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5555;
			gbc.weightx = 1.0;
			if (ii == NUM_ROWS - 1)
				gbc.weighty = 1.0;
			_editorPanel.add(valuePanel, gbc);
			_valuePanels.add(valuePanel);

			comboBox = new RmaJComboBox(AND_OR_ITEMS);
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = ii + 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5555;
			gbc.weightx = 1.0;
			if (ii == NUM_ROWS - 1)
				gbc.weighty = 1.0;
			_editorPanel.add(comboBox, gbc);
			_andOrEditors.add(comboBox);
		}
		
		final ButtonCmdPanel buttons = new ButtonCmdPanel(14);
		buttons.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == 8 ||
						e.getID() == 2)
				{
				}
			}
		});
		// The button panel sits below the editor panel at grid row 1 with no vertical weight, so
		// it keeps its preferred height.
		gbc = new GridBagConstraints();
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(buttons, gbc);
	}
	
	public void fillForm(DBFMappingClass map)
	{
		try
		{
			// The panel is hidden while the models change and is shown again in the finally block,
			// even if reading the mapping throws.
			_editorPanel.setVisible(false);

			_map = map;
			List fieldNames = new ArrayList(map.numObjects());
			// Only entries with a non-null map object, descriptor and description are added, so
			// the list keeps the mapping's order but can be shorter than numObjects.
			for (int ii = 0; ii < map.numObjects(); ii++)
			{
				DBFMapObject mapObj = map.getMapObject(ii);
				if (mapObj != null && mapObj.cbFieldDescriptor != null &&
					mapObj.cbFieldDescriptor.getFieldDescription() != null)
					fieldNames.add(mapObj.cbFieldDescriptor.getFieldDescription());
			}

			for (int ii = 0; ii < NUM_ROWS; ii++)
			{
				RmaJComboBox comboBox = (RmaJComboBox)_fieldEditors.get(ii);
				// Each row gets its own RmaListModel, built from the same name list.
				comboBox.setModel(new RmaListModel(true, fieldNames));
			}
		}
		finally
		{
			_editorPanel.setVisible(true);
		}
	}
}
