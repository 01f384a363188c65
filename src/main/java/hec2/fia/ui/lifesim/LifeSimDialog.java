/*
 * Shows a dialog that holds four life-loss parameter panels in tabs, with two shapefile combo
 * boxes above them and an OK/Cancel button bar below. Callers pass in shapefiles, impact-area
 * names and a LifeSimModel through the setters, then call fillForm. fillForm loads the combo
 * boxes, gives the names and the model to the panels, and asks every registered panel to fill
 * itself. OK and Cancel both only hide the dialog, and nothing here reads values back from the
 * panels. main opens an empty instance under the system look and feel.
 */
package hec2.fia.ui.lifesim;

import hec.gui.AbstractEditorPanel;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.model.lifesim.LifeSimModel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.list.RmaListModel;

public class LifeSimDialog extends javax.swing.JDialog
{

	/**
	 * Panels that fillForm asks to fill, in the order the constructor adds them: mobilization,
	 * evacuation, warning system, additional parameters.
	 */
	List<AbstractEditorPanel> mEditorPanels = new ArrayList<AbstractEditorPanel>();
	/**
	 * Null until setShapefileMaps is called, which swaps in an empty list for null. fillForm
	 * builds both combo-box models from it.
	 */
	List<GtFeatureMapObject> mShapeFiles = null;
	// cancel (4) and OK (8) buttons
	ButtonCmdPanel mCmdPanel = new ButtonCmdPanel(12);
	/**
	 * 
	 * @param parent
	 * @param modal
	 */
	public LifeSimDialog(javax.swing.JFrame parent, boolean modal)
	{
		super(parent, modal);
		// initComponents must run first because it creates the panels registered below and the
		// container the button bar is added to.
		initComponents();
		mEditorPanels.add(mMobilizationPanel);
		mEditorPanels.add(lifeSimEvacuationPanel1);
		mEditorPanels.add(mWarningSystemPanel);
		mEditorPanels.add(additionalParametersPanel1);
		// The GroupLayout set in initComponents is replaced here so the button bar fills the whole
		// container.
		mCmdPanelContainer.setLayout(new BorderLayout());
		mCmdPanelContainer.add(mCmdPanel, BorderLayout.CENTER);
		mCmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Any event id other than the OK and Cancel codes is ignored.
				switch(e.getID())
				{
					case 8: // OK
						buttonOkActionPerformed();
						break;
					case 4: // Cancel
						buttonCancelActionPerformed();
						break;
				}
			}
		});

	}

	/**
	 * Hides without disposing, so the dialog can be shown again with its components as they were.
	 */
	private void buttonCancelActionPerformed()
	{
		setVisible(false);
		
	}

	/**
	 * Behaves like Cancel: the dialog is only hidden, and panel values are not copied anywhere.
	 */
	private void buttonOkActionPerformed()
	{
		setVisible(false);
		
	}
	
	/**
	 * @param shapeFileMaps
	 */
	public void setShapefileMaps(List<GtFeatureMapObject> shapeFileMaps)
	{
		// A null list becomes an empty list for fillForm, but the evacuation panel still receives
		// the argument as given, including null.
		if (shapeFileMaps != null)
			mShapeFiles = shapeFileMaps;
		else
			mShapeFiles = new ArrayList<GtFeatureMapObject>();
		lifeSimEvacuationPanel1.setSafeZoneShapeFiles(shapeFileMaps);
	}
	private LifeSimModel mLifeSimModel;
	/**
	 * @param model
	 */
	public void setLifeSimModel(LifeSimModel model)
	{
		mLifeSimModel = model;
	}

	String[] mImpactAreaNames = null;
	/**
	 * 
	 * @param impactAreaNames
	 */
	public void setImpactAreaNames(String[] impactAreaNames)
	{
		mImpactAreaNames = impactAreaNames;
	}

	/**
	 * Creates the panels, labels and combo boxes and lays them out: two label and combo-box rows
	 * at the top, the tab pane in the middle taking extra height, and the button container at the
	 * bottom. pack then sizes the dialog from the preferred sizes.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		jLabel1 = new javax.swing.JLabel();
		mCmdPanelContainer = new javax.swing.JPanel();
		mTabPane = new javax.swing.JTabbedPane();
		lifeSimEvacuationPanel1 = new hec2.fia.ui.lifesim.LifeSimEvacuationPanel();
		mWarningSystemPanel = new hec2.fia.ui.lifesim.LifeSimWarningSystemPanel();
		mMobilizationPanel = new hec2.fia.ui.lifesim.LifeSimMobilizationPanel();
		additionalParametersPanel1 = new hec2.fia.ui.lifesim.AdditionalParametersPanel();
		mCrossSectionComboBox = new javax.swing.JComboBox();
		jLabel2 = new javax.swing.JLabel();
		mStorageAreaShapefileComboBox = new javax.swing.JComboBox();

		setTitle("Life Loss Parameters");
		// Keeps the dialog above other windows while it is shown.
		setAlwaysOnTop(true);
		jLabel1.setText("Cross Section Shapefile:");

		mCmdPanelContainer.setBackground(new java.awt.Color(255, 255, 51));
		GroupLayout mCmdPanelContainerLayout = new GroupLayout(mCmdPanelContainer);
		mCmdPanelContainer.setLayout(mCmdPanelContainerLayout);
		mCmdPanelContainerLayout.setHorizontalGroup(mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 535, Short.MAX_VALUE));
		mCmdPanelContainerLayout.setVerticalGroup(mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 23, Short.MAX_VALUE));
		mTabPane.addTab("Evacuation Time", lifeSimEvacuationPanel1);

		mTabPane.addTab("Warning System", mWarningSystemPanel);

		mTabPane.addTab("Mobilization", mMobilizationPanel);

		mTabPane.addTab("Additional Parameters", additionalParametersPanel1);

		

		jLabel2.setText("Storage Area Shapefile:");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1).addComponent(jLabel2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(mStorageAreaShapefileComboBox, 0, 415, Short.MAX_VALUE).addComponent(mCrossSectionComboBox, 0, 415, Short.MAX_VALUE)).addContainerGap()).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(10, Short.MAX_VALUE).addComponent(mCmdPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(10, 10, 10)).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mTabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(mCrossSectionComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(6, 6, 6).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(mStorageAreaShapefileComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(mTabPane).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(mCmdPanelContainer, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));
		pack();
	}//GEN-END:initComponents

	/**
	 * @param args
	 */
	public static void main(String args[])
	{
		try
		{
			// A failure to set the system look and feel is ignored, leaving the default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
		}

		// Builds the dialog on the event dispatch thread. With modal true, setVisible blocks until
		// OK or Cancel hides it.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				LifeSimDialog dlg = new LifeSimDialog((javax.swing.JFrame)null, true);
				dlg.setVisible(true);
			}
		});
	}

	/**
	 * Must follow the setters, because it reads the shapefiles, names and model they stored.
	 * Calling it again rebuilds the combo models and fills every panel again.
	 */
	public void fillForm()
	{
		// Each combo box gets its own model over the same list, so the two selections are
		// independent. When the list is non-empty, each combo box starts with no selection.
		RmaListModel model = new RmaListModel(false, mShapeFiles);
		mCrossSectionComboBox.setModel(model);
		if(model.size() > 0)
			mCrossSectionComboBox.setSelectedIndex(-1);
		model = new RmaListModel(false, mShapeFiles);
		mStorageAreaShapefileComboBox.setModel(model);
		if(model.size() > 0)
			mStorageAreaShapefileComboBox.setSelectedIndex(-1);
		// Names and model are given to the panels before the fillPanel loop, so the panels can use
		// them when they fill.
		lifeSimEvacuationPanel1.setImpactAreaNames(mImpactAreaNames);
		mWarningSystemPanel.setLifeSimModel(mLifeSimModel, "");
		mMobilizationPanel.setLifeSimModel(mLifeSimModel, "");
		// Every registered panel is filled with a null argument, in registration order.
		for(int i = 0; i < mEditorPanels.size(); i++)
		{
			mEditorPanels.get(i).fillPanel(null);
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private hec2.fia.ui.lifesim.AdditionalParametersPanel additionalParametersPanel1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private hec2.fia.ui.lifesim.LifeSimEvacuationPanel lifeSimEvacuationPanel1;
	private javax.swing.JPanel mCmdPanelContainer;
	private javax.swing.JComboBox mCrossSectionComboBox;
	private hec2.fia.ui.lifesim.LifeSimMobilizationPanel mMobilizationPanel;
	private javax.swing.JComboBox mStorageAreaShapefileComboBox;
	private javax.swing.JTabbedPane mTabPane;
	private hec2.fia.ui.lifesim.LifeSimWarningSystemPanel mWarningSystemPanel;
	// End of variables declaration//GEN-END:variables
}
