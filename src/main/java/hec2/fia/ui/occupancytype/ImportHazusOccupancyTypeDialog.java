/*
 * Lets the user bring a list of default occupancy types into the current project, either by
 * mapping each existing type to a default in a two-column table and overwriting it in place, or by
 * adding the defaults beside the existing ones. The constructor snapshots the project's current
 * occupancy types, and setDefaultOccupancyTypes must then be called to fill the combo choices and
 * pre-match the rows. Pressing OK runs importOccupancyTypes. Replace mode works on a background
 * thread with a progress monitor and also updates the foundation heights of structures that use a
 * replaced type. Add mode runs directly and touches only occupancy types.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.model.DataObject;
import hec.model.DataStruct;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;

/**
 * A dialog window that imports the default (HAZUS) Occupancy Types, either
 * replacing the existing Occupancy Types or adding to them.
 */
public class ImportHazusOccupancyTypeDialog extends RmaJDialog
{
	/**
	 * Both buttons share one ButtonGroup, and replace starts selected. The choice decides whether
	 * column 1 is editable and which import path runs.
	 */
	private RmaJRadioButton _replaceRadioButton, _addRadioButton;
	/**
	 * Column 0 holds existing OccupancyType objects, and column 1 holds the chosen default or the
	 * empty string.
	 */
	private RmaJTable _occTable;
	/**
	 * Snapshot of the manager's objects, taken in the constructor; replace mode overwrites these
	 * same objects when their names appear in the table.
	 */
	private DataStruct[] _occTypeDataList;
	/**
	 * The defaults passed to setDefaultOccupancyTypes; add mode adds these very objects to the
	 * manager and may rename them first.
	 */
	private List _defaultOTList;
	ProgressMonitor _pm;
	/**
	 * Table rows plus structures, counted when replace starts; the worker advances one step per
	 * row and one per structure.
	 */
	private int _maxProgress=0;

	public ImportHazusOccupancyTypeDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
		
		OccupancyTypeManager ocm = (OccupancyTypeManager) 
			Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
		// Taken before setDefaultOccupancyTypes fills the table, so the table and this array hold
		// the same objects.
		_occTypeDataList = ocm.getObjectArray();	
			
        setLocationRelativeTo(parent);        
        pack();
	}

	private void buildControls()
	{
		setTitle("Generate Occupancy Types from Default Database");
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		// Build label describing functionality
		JLabel label = new JLabel("<html>     You already have existing Occupancy Types.  Would you like to replace them with the <br>defaults, or would you like to add the defaults to your existing Occupancy Types?<br>");
		gbc.insets = RmaInsets.INSETS5555;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		// Build panel and radio buttons to indicate replace or new occupancy types
		JPanel panel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(panel, gbc);
		
		_addRadioButton = new RmaJRadioButton("ADD defaults to existing Occupancy Types");
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_addRadioButton, gbc);
		
		_replaceRadioButton = new RmaJRadioButton("REPLACE existing Occupancy Types with defaults");
		_replaceRadioButton.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0555;
		panel.add(_replaceRadioButton, gbc);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(_replaceRadioButton);
		bg.add(_addRadioButton);
		
		_replaceRadioButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				radioButtonAction();
			}
		});
		_addRadioButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				radioButtonAction();				
			}
		});
		
		// Build Occupancy Type table
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Occupancy Type Mapping"));
		gbc = new GridBagConstraints();
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(panel, gbc);
		
		_occTable = new RmaJTable(this, new String[] { "Existing Occupancy Type", "Occupancy Type" });
		// Don't let the "existing occupancy type" rows be editable
		_occTable.setColumnEnabled(false, 0);
		
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(_occTable.getScrollPane(), gbc);
		
		// Button panel with OK and Cancel buttons
		ButtonCmdPanel buttonPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0555;
		add(buttonPanel, gbc);
		
		buttonPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(final ActionEvent event)
			{
				// Ok button.  Proceed with the import
				if (event.getID() == 8)
				{
					// In replace mode this returns right after starting the worker thread, so the
					// dialog hides while the import is still running.
					importOccupancyTypes();
					setVisible(false);
				}
				else // Cancel button.  Do nothing
				{
					setVisible(false);
				}
			}
		});
	}
	
	public void setDefaultOccupancyTypes(List occupancyTypes)
	{
		_defaultOTList = occupancyTypes;
		
		// Set combo box options
		List selections = new ArrayList();
		// The leading empty choice lets a row stay unmapped; such a cell fails the instanceof
		// check in the replace worker and is skipped.
		selections.add("");
		selections.addAll(occupancyTypes);
		_occTable.setComboBoxEditor(1, selections.toArray());
		
		// Attempt to match up combo box options with occupancy types from HAZUS
		OccupancyTypeManager occTypeManager = (OccupancyTypeManager) 
			Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
		if (occTypeManager.getObjectCount() > 0)
		{
			for (int i = 0; i < occTypeManager.getObjectCount(); i++)
			{
				// Each row starts with the existing type, and a second cell is added only for the
				// first matching default in list order. For example, existing "RES1" picks "RES1A"
				// over a later "RES1B"; with no match, the row gets no second cell.
				Vector row = new Vector();
				row.add(occTypeManager.getObjectArray()[i]);
				for (int j = 0; j < occupancyTypes.size(); j++)
				{
					// A default name matches if it starts with the existing name
					String name = ((OccupancyType) occupancyTypes.get(j)).getName();
					if (name.startsWith(((OccupancyType) occTypeManager.getObjectArray()[i]).getName()))
					{
						row.add(_defaultOTList.get(j));
						break;
					}
				}
				_occTable.setRow(i, row);
			}
		}
		
		repaint();
	}
	
	private void radioButtonAction()
	{
		// The mapping column is editable only in replace mode, since add mode never reads it.
		if (_replaceRadioButton.isSelected())
			_occTable.setColumnEnabled(true, 1);
		else
			_occTable.setColumnEnabled(false, 1);
		_occTable.repaint();
	}
	
	private void importOccupancyTypes()
	{
		if (_replaceRadioButton.isSelected())
		{
			List<StructureManager> structureManagerList = Project.getCurrentProject().
		    getManagerListForType(StructureManager.class);
			// Null managers are skipped so that the count covers only real structure lists.
			int structureCount=0;
	 		for(StructureManager structureManager : structureManagerList)
	 		{
		 		if(structureManager == null) 
					continue;
		 		structureCount += structureManager.getObjectCount();
	 		}
			_pm = new ProgressMonitor(this, "Replace Existing Occupancy Types", "Replace Existing Occupancy Types", 0, 100);
		    // For example, 3 table rows and 10 structures give a maximum of 13; the worker sets 1
		    // at start, then steps once per row and once per structure.
		    _maxProgress = _occTable.getRowCount()+structureCount;
			_pm.setMaximum(_maxProgress);
			// With both delays at zero the monitor appears at once instead of waiting to estimate
			// the run time.
			_pm.setMillisToDecideToPopup(0);
			_pm.setMillisToPopup(0);
			Runnable r = new Runnable() {
				public void run()
				{
					int CURRENT_PROGRESS=0;
					OccupancyTypeManager ocm = (OccupancyTypeManager) 
						Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
					
					if (_pm != null)
					{
						_pm.setProgress(1);
						_pm.setNote("Updating Occupancy Types from table");
					}
					
					// Build a Hash Map of actions to perform
					// Keys are existing Occupancy Type names
					// Values are the new Occupancy Type that should replace them
					HashMap<String, OccupancyType> otMap = new HashMap<String, OccupancyType>();
					// Keys are existing Occupancy Type IDs
					// Values are the new Occupancy Type used to update the structures with that ID
					HashMap<Long, OccupancyType> oldOTIDsMap = new HashMap<Long, OccupancyType>();
					for (int i = 0; i < _occTable.getRowCount(); i++)
					{
						// Increment our progress monitor
						CURRENT_PROGRESS++;
						if (_pm != null)
							_pm.setProgress(CURRENT_PROGRESS);
						
						// Rows left blank, or holding only one cell, produce no map entries, so
						// those types and their structures stay unchanged.
						Object oldCell = _occTable.getCell(i, 0);
						Object newCell = _occTable.getCell(i, 1);
						if ((oldCell instanceof OccupancyType) && (newCell instanceof OccupancyType))
						{
							OccupancyType oldOT = (OccupancyType) oldCell;
							OccupancyType newOT = (OccupancyType) newCell;
							otMap.put(oldOT.getName(), newOT);
							// IDs are kept in a second map because structures refer to their
							// occupancy type by ID rather than by name.
							oldOTIDsMap.put(oldOT.getId(), newOT);
						}
					}

					// Now perform the actions identified above
					DataObject obj = null;
					for (int j = 0; j < _occTypeDataList.length; j++)
					{
					    OccupancyType oldOT = (OccupancyType) _occTypeDataList[j];
					    if (otMap.containsKey(oldOT.getName()))
					    {
					    	OccupancyType newOT = otMap.get(oldOT.getName());
					    	long oldId = oldOT.getId();
					    	String oldName = oldOT.getName();
					    	// The name and ID are captured before copyInto and put back after it,
					    	// so the saved record keeps the identity that structures and the name
					    	// map refer to.
					    	oldOT.copyInto(newOT);
					    	oldOT.setName(oldName);
					    	oldOT.setId(oldId);
					    	ocm.saveObject(oldOT);
					    }
					}			    
					// The manager is saved once, after each changed type has been saved on its
					// own.
					ocm.saveData();
				    
				    // Iterate over structures, seeing if we need to change their foundation heights
				    // based on the Occupancy Types changed above
				    for(StructureManager structureManager : structureManagerList) 
				    {
				    	long[] strucArray = structureManager.getIds();
					    for (int s = 0; s < strucArray.length; s++)
					    {
					    	CURRENT_PROGRESS++;
							if (_pm != null)
								_pm.setProgress(CURRENT_PROGRESS);
							long stID = strucArray[s];
					    	Structure currentStruc = (Structure)structureManager.getObject(stID);
					    	// Only the foundation height is taken from the new type; structures
					    	// whose type was not mapped still advance the progress but are not
					    	// saved.
					    	if (oldOTIDsMap.containsKey(currentStruc.getOccupancyTypeID()))
					    	{
					    		OccupancyType newOT = oldOTIDsMap.get(currentStruc.getOccupancyTypeID());
					    		currentStruc.setFoundationHeight(newOT.getFoundationHeight());
					    		structureManager.saveObject(currentStruc);
					    	}
					    }
				    }
				    if (_pm != null)
					{
				    	_pm.setMaximum(_maxProgress);
						_pm.close();
					}
				}
			};
			
			Thread t = new Thread(r);
			t.start();
		}
		else
		{
			OccupancyTypeManager ocm = (OccupancyTypeManager) 
				Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
			for (int i = 0; i < _defaultOTList.size(); i++)
			{
				OccupancyType ot = (OccupancyType) _defaultOTList.get(i);
				// Name is the uniqueness test. A default "RES1" that already exists is renamed
				// "RES1_hz" in the default list itself and added only if that name is also free;
				// otherwise it is silently skipped.
				if (ocm.getObject(ot.getName()) == null)
				{
					ocm.addNewObject(ot);
				}
				else
				{
					ot.setName(ot.getName() + "_hz");
					if (ocm.getObject(ot.getName()) == null) // check to see if the name change worked
					{
						ocm.addNewObject(ot);
					}
				}
			}
			// Data is saved once after all additions, and no structure is touched on this path.
			ocm.saveData();
			JOptionPane.showMessageDialog(this, "No Structures were changed when adding the HAZUS Occupancy Types.", 
					"HAZUS Occupancy Type Import", JOptionPane.INFORMATION_MESSAGE);
		}
		
	}
}
