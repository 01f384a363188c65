/*
 * Modal Swing dialog that collects the inputs for a HAZUS inventory import: an inventory name,
 * three database file paths, a census block shapefile chosen from a list the caller supplies, and
 * default occupancy type attributes edited in a sub-dialog. Callers construct it, call
 * setCensusBlockShapefiles and then fillForm to fill the combo box, and may optionally set
 * validators and the inventory name before showing it. Once the dialog is hidden, callers read
 * isCanceled and then the getters. OK runs every validator first and stays open on the first
 * failure; Cancel or closing the window sets the canceled flag.
 */
package hec2.fia.ui;

import hec.map.aishape.AiShapeMap;

import hec2.fia.model.OccupancyType;
import hec2.fia.ui.hazus.HazusFileChooserField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
* Gets settings to import a HAZUS inventory.
*/
public class HazusImportDialog extends JDialog
{
	/**
	 * Result flag that isCanceled reports once the dialog is hidden; Cancel and the window-closing
	 * listener set it true, and OK sets it false only after every validator has passed.
	 */
	boolean				mCanceled = false;
	/**
	 * Holds the OK/Cancel buttons; the constructor places it in mCmdPanelContainer, and its events
	 * are routed by command ID in the listener below.
	 */
	ButtonCmdPanel		mCmdPanel = new ButtonCmdPanel(12);
	
	/** Creates new form HazusImportDialog */
	public HazusImportDialog(JFrame parent, boolean modal)
	{
		super(parent, modal);
		// initComponents must run first because it creates the three file chooser fields that the
		// filter setup configures, and the container that receives the button panel.
		initComponents();
		String filterName = "bndrygbs.mdb";
		String filterDesc = "HAZUS Database File (bndrygbs.mdb)";
		List 					regExpressions = new ArrayList(1);
		regExpressions.add(filterName);
		// Each file field gets a one-element filter list whose single filter is built from its
		// expected database name, and that filter is preselected; the same steps repeat below for
		// the vehicle and construction type fields.
		FileFilter filter = new RegExpFileFilter(filterDesc, regExpressions, false);
		List filters = new ArrayList(1);
		filters.add(filter);
		mHazusDatabaseFileText.setFilters(filters);
		mHazusDatabaseFileText.setSelectedFilter(filter);

		filterName = "flVeh.mdb";
		filterDesc = "Vechicle Inventory File (flVeh.mdb)";
		regExpressions = new ArrayList(1);
		regExpressions.add(filterName);
		filter = new RegExpFileFilter(filterDesc, regExpressions, false);
		filters = new ArrayList(1);
		filters.add(filter);
		mVehicleInventoryFileText.setFilters(filters);
		mVehicleInventoryFileText.setSelectedFilter(filter);

		filterName = "MSH.mdb";
		filterDesc = "Construction Types File (msh.mdb)";
		regExpressions = new ArrayList(1);
		regExpressions.add(filterName);
		filter = new RegExpFileFilter(filterDesc, regExpressions, false);
		filters = new ArrayList(1);
		filters.add(filter);
		mStructureTypesText.setFilters(filters);
		mStructureTypesText.setSelectedFilter(filter);

		
		// Add the OK/Cancel panel to the bottom of the dialog
		mCmdPanelContainer.add(mCmdPanel, BorderLayout.CENTER);

		// add an action and window listener
		mCmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// ID 4 takes the cancel path and ID 8 takes the OK path; any other ID is ignored.
				switch (e.getID())
				{
					case 4:
						buttonCancelActionPerformed();
						break;
					case 8:
						buttonOkActionPerformed();
						break;
				}
			}
		});
		
		// Covers closing through the window frame, which bypasses the Cancel button but must still
		// mark the dialog as canceled.
		addWindowListener(new SymWindow());
	}

	private void buttonOkActionPerformed()
	{
		// Validators run in list order and signal failure by throwing; the first IOException posts
		// its message and returns, which skips the later validators and leaves the dialog open
		// with mCanceled unchanged. With the default empty list, OK always closes.
		for(Validator validator: _validators)
		{
			try { validator.isValid(this); }
			catch(IOException ioe) { RMAIO.postError(this,ioe.getMessage()); return;}
		}
		mCanceled = false;
		// Hiding the dialog ends the modal wait in the caller's setVisible(true) call, after which
		// the caller reads isCanceled and the getters.
		setVisible(false);
	}
 	
	private void buttonCancelActionPerformed()
	{
		mCanceled = true;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return mCanceled;
	}	

	/**
	* Sets the list of census block shapefiles.
	*/
	public void setCensusBlockShapefiles(List censusBlockShapefiles)
	{
		// Only stores the list; the combo box is not refilled until fillForm runs. A null list is
		// accepted, and fillForm treats it as empty.
		mCensusBlockShapefiles = censusBlockShapefiles;
	}
	
	public AiShapeMap getSelectedCensusBlockFile()
	{
		// Entries in the list given to setCensusBlockShapefiles must be AiShapeMap instances, or
		// this cast throws ClassCastException; a null selection casts to null.
		return (AiShapeMap)mShapefileComboBox.getSelectedItem();
	}
	
	public String getHazusDatabaseFile()
	{
		// Returns the field text exactly as typed or chosen, with no existence check; such checks
		// belong in a Validator.
		return mHazusDatabaseFileText.getText();
	}

	public String getVehcileInventoryFile()
	{
		return mVehicleInventoryFileText.getText();
	}
	
	public String getConstructionTypeFile()
	{
		return mStructureTypesText.getText();
	}
	
	public void fillForm()
	{
		// Call after setCensusBlockShapefiles and before showing the dialog; a null list becomes
		// an empty one, so the combo box always receives a model.
		List list = mCensusBlockShapefiles != null ? mCensusBlockShapefiles : new ArrayList();
		RmaListModel censunBlockListModel = new RmaListModel(true, list);
		mShapefileComboBox.setModel(censunBlockListModel);
	}	

	private void initComponents()//GEN-BEGIN:initComponents
	{
		jLabel4 = new javax.swing.JLabel();
		jComboBox4 = new javax.swing.JComboBox<>();
		jButton1 = new javax.swing.JButton();
		mCmdPanelContainer = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		mShapefileComboBox = new javax.swing.JComboBox<>();
		jLabel5 = new javax.swing.JLabel();
		mModifyDefaultOccupancyTypeValues = new javax.swing.JButton();
		mHazusDatabaseFileText = new HazusFileChooserField();
		mVehicleInventoryFileText = new HazusFileChooserField();
		mStructureTypesText = new HazusFileChooserField();
		jLabel6 = new javax.swing.JLabel();
		jLabel7 = new javax.swing.JLabel();
		mInventoryNameTextField = new javax.swing.JTextField();

		jLabel4.setText("jLabel4");

		jComboBox4.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		jButton1.setText("jButton1");

		// getBundle and getString throw MissingResourceException if the FIA bundle or this title
		// key is absent.
		ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/client/FIA");
		setTitle(bundle.getString("Import.Inventory.Hazus.EditorTitle.label"));
		mCmdPanelContainer.setBackground(new java.awt.Color(51, 204, 0));
		mCmdPanelContainer.setLayout(new java.awt.BorderLayout());

		jLabel1.setText("HAZUS Database File (bndrygbs.mdb):");

		jLabel2.setText("Census Block Shapefile:");

		jLabel5.setText("Vehicle Inventory File (flVeh.mdb):");

		mModifyDefaultOccupancyTypeValues.setText("Modify default attributes");
		mModifyDefaultOccupancyTypeValues.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mModifyDefaultOccupancyTypeValuesActionPerformed(evt);
			}
		});

		jLabel6.setText("Construction Types File (msh.mdb):");

		jLabel7.setText("Structure Inventory Name:");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Two columns: labels on the left and input components on the right, with the command
		// panel spanning the full width underneath. The input column has a 223 pixel minimum and
		// grows with the dialog.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(mCmdPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(jLabel2)
							.addComponent(jLabel5)
							.addComponent(jLabel1)
							.addComponent(jLabel6)
							.addComponent(jLabel7))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(mShapefileComboBox, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
							.addComponent(mModifyDefaultOccupancyTypeValues, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
							.addComponent(mHazusDatabaseFileText, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
							.addComponent(mVehicleInventoryFileText, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
							.addComponent(mStructureTypesText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(mInventoryNameTextField))))
				.addContainerGap())
		);
		// Rows run top to bottom as name, HAZUS database, vehicle inventory, construction types,
		// shapefile, the attributes button, and then the command panel fixed at 26 pixels with a 5
		// pixel bottom gap. The leading gap can stretch, so any extra height goes above the first
		// row.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel7)
					.addComponent(mInventoryNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(mHazusDatabaseFileText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel5)
					.addComponent(mVehicleInventoryFileText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(mStructureTypesText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel6))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(mShapefileComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(mModifyDefaultOccupancyTypeValues)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(mCmdPanelContainer, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(5, 5, 5))
		);

		// pack sizes the dialog from the layout's preferred sizes, so it has to come after the
		// groups are set.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void mModifyDefaultOccupancyTypeValuesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mModifyDefaultOccupancyTypeValuesActionPerformed
	{//GEN-HEADEREND:event_mModifyDefaultOccupancyTypeValuesActionPerformed
		// The sub-dialog is seeded with the mDefaultOccupancyType instance, which is also the
		// object that getDefaultOccupancyTypeValues returns to callers.
		HazusDefaultOccupancyTypeValues dialog = new HazusDefaultOccupancyTypeValues(this, true);
		dialog.setLocationRelativeTo(this);
		dialog.setDefaultOccupancyType(mDefaultOccupancyType);
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			dialog.getDefaultOccupancyType();
		}
	}//GEN-LAST:event_mModifyDefaultOccupancyTypeValuesActionPerformed
	/**
	 * Created with the dialog and never reassigned in this class, so the attributes sub-dialog and
	 * callers of getDefaultOccupancyTypeValues share this one instance.
	 */
	OccupancyType		mDefaultOccupancyType = new OccupancyType();
	private javax.swing.JButton jButton1;
	private javax.swing.JComboBox jComboBox4;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JPanel mCmdPanelContainer;
	private HazusFileChooserField mHazusDatabaseFileText;
	private javax.swing.JTextField mInventoryNameTextField;
	private javax.swing.JButton mModifyDefaultOccupancyTypeValues;
	private javax.swing.JComboBox mShapefileComboBox;
	private HazusFileChooserField mStructureTypesText;
	private HazusFileChooserField mVehicleInventoryFileText;

    public OccupancyType getDefaultOccupancyTypeValues()
    {
		return mDefaultOccupancyType;
    }
    
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				// Uses a null parent and sets no shapefile list or validators, so the combo box
				// stays empty and OK always closes.
				HazusImportDialog dialog = new HazusImportDialog(null, true);
				dialog.setVisible(true);
			}
		});
	}
	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			// Only a closing event from this dialog sets the flag; JDialog's default close
			// operation then hides it, ending the caller's wait just as Cancel does.
			if (object == HazusImportDialog.this)
				mCanceled = true;
			}
	}
	/**
	 * Starts empty, so fillForm gives an empty combo box if the setter is never called.
	 */
	List	mCensusBlockShapefiles = new ArrayList();
	
	public void setSelectedInventoryNameEnabled(boolean b)
	{
		// Only toggles whether the name can be edited; getSelectedInventoryName still returns the
		// text while the field is disabled.
		mInventoryNameTextField.setEnabled(b);
	}
	
	public void setSelectedInventoryName(String name)
	{
		mInventoryNameTextField.setText(name);
	}
	
	public String getSelectedInventoryName()
	{
		return mInventoryNameTextField.getText();
	}
	
	/**
	 * Callers implement this to check the dialog's inputs on OK. A problem is reported by throwing
	 * IOException, and its message is shown to the user as the error text.
	 */
	public static interface Validator
	{
		public void isValid(HazusImportDialog dialog) throws IOException;
	}
	/**
	 * Never null: the initial value and setValidators both fall back to the immutable empty list,
	 * so the OK loop needs no null check.
	 */
	List<Validator> _validators = Collections.EMPTY_LIST;
	public void setValidators(List<Validator> validators)
	{
		_validators=validators!=null?validators:Collections.EMPTY_LIST;
	}
}
