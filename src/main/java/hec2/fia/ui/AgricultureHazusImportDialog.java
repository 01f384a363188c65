/*
 * Modal dialog that collects the settings for importing agriculture data from a HAZUS database: a
 * manager name and directory, the database file, an agriculture shapefile, optional terrain and
 * inundation grids, and a grid cell size choice. The caller passes in the candidate grids and
 * shapefiles through the three setters, calls fillForm to load them into the combo boxes, then
 * shows the dialog and reads the getters once it closes. OK closes the dialog only when
 * validateForm passes, which runs the parent's checks first and then requires a database file
 * name. isCanceled reports whether the user left through Cancel or the window's close control, and
 * fillForm resets that flag.
 */
package hec2.fia.ui;

import com.rma.model.ManagerProxy;

import hec.map.GridMap;
import hec.map.aishape.AiShapeMap;

import hec2.fia.model.InnundationManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.list.RmaListModel;

/**
 * Adds the HAZUS database field and the OK/Cancel panel to the inherited grid import form, and
 * shares several of its widgets with the parent through the parent's fields.
 */
public class AgricultureHazusImportDialog extends AgriculturalGridImportDialog {
	
	/**
	 * Built in the constructor and placed in mCmdPanelContainer; its listener sends button events
	 * to the OK and Cancel handlers.
	 */
	ButtonCmdPanel mCmdPanel = null;
    /**
     * initComponents must run first, because every later step in this constructor uses the widgets
     * it creates.
     */
    public AgricultureHazusImportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        
		// setup filter to select hazus db file
		String filterName = "flAG.mdb";	
		String filterDesc = "HAZUS Ag database file (flAg.mdb)";
		// The file chooser gets a single filter, built from one pattern and one description.
		List regExpressions = new ArrayList(1);
		regExpressions.add(filterName);
		FileFilter filter = 
			new RegExpFileFilter(filterDesc, regExpressions, false);
		Vector filters  = new Vector(1);
		filters.add(filter);
		mHazusDatabaseFileTxt.setFilters(filters);
		// These assignments point the parent's same-named fields at the widgets this form built,
		// so parent code that reads those fields, such as the inherited validateForm, sees this
		// dialog's inputs; they must come after initComponents, while the fields still hold null
		// before it.
		super.mUserSpecifiedRadio = mUserSpecifiedRadio;
		super.mUseDepthGridRadio = mUseDepthGridRadio;
		super.mUseTerrainGridRadio = mUseTerrainGridRadio;
		super.mUserSpecifiedTxt = mUserSpecifiedTxt;
		super.mDirectoryText = mDirectoryText;
		super.mAgManagerName = mAgManagerName;
		
		mCmdPanel = new ButtonCmdPanel(12);
		// Replaces the placeholder GroupLayout that initComponents gave this container, so the
		// command panel fills the whole container.
		mCmdPanelContainer.setLayout(new BorderLayout());
		mCmdPanelContainer.add(mCmdPanel, BorderLayout.CENTER);
		mCmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
			
			public void buttonCmdActionPerformed(ActionEvent e) {
				// button ids: 8 = OK, 4 = Cancel
				switch(e.getID()) {
					case 8:
					    okButtonActionPerformed();
						break;
						
					case 4:
						cancelButtonActionPerformed();
						break;
						
					// Any other button id is ignored and the dialog stays open.
					default:
						break;
				}
				
			}});
    }
    /**
     * True after Cancel or a window close, false after a successful OK; fillForm resets it, so a
     * reused dialog starts out not canceled.
     */
    boolean mCanceled = false;
	
	public boolean isCanceled(){
		return mCanceled;
	}
	
	/**
	 * If validation fails, the method returns while the dialog is still visible, so the user can
	 * correct the form; hiding the modal dialog is what returns control to the code that showed
	 * it.
	 */
	private void okButtonActionPerformed() {
		if (!validateForm())
			return;
		
        mCanceled = false;
        setVisible(false);
	}
	
	/**
	 * Hides the dialog without validating anything, so the caller must check isCanceled before it
	 * reads any getter.
	 */
	private void cancelButtonActionPerformed() {
        mCanceled = true;
        setVisible(false);
	}
	
	public String getHazusDatabaseFile() {
		return mHazusDatabaseFileTxt.getText();
	}
	
	/**
	 * Call this after fillForm, because the cast expects the model to hold AiShapeMap items; with
	 * nothing selected it returns null.
	 */
	public AiShapeMap getSelectedShapefile(){
		return (AiShapeMap)mAgShapefileComboBox.getSelectedItem();
	}
	
	public String getGridManagerName() {
		return mAgManagerName.getText();
	}
	
	public String getGridManagerDirectory() {
		return mDirectoryText.getText();
	}
	
	public void setGridManagerDirectory(String directory) {
		mDirectoryText.setText(directory);
	}
	/**
	 * Returns a grid only when the selected entry, or the manager that a ManagerProxy wraps, is an
	 * InnundationManager; null, an empty entry and any other type all give null.
	 */
	public GridMap getSelectedInundationManager() {
		Object obj = mInundationGridComboBo.getSelectedItem();
		if(obj == null || obj.equals(""))
			return null;
		
		if(obj instanceof ManagerProxy)
			obj = ((ManagerProxy)obj).getManager();
		
		if(obj instanceof InnundationManager) {
			return (InnundationManager)obj;
		}
		else
			return null;
	}

	/**
	 * Works like getSelectedInundationManager but accepts any GridMap, so a proxy is unwrapped
	 * first and any non-grid entry gives null.
	 */
	public GridMap getSelectedTerrainManager() {
		Object obj = mTerrainGridComboBox.getSelectedItem();
		if(obj == null || obj.equals(""))
			return null;
		
		if(obj instanceof ManagerProxy)
			obj = ((ManagerProxy)obj).getManager();
		
		if(obj instanceof GridMap) {
			return (GridMap)obj;
		}
		else
			return null;
	}
	
	/**
	 * The three lists below are stored by their setters and read only in fillForm, so the setters
	 * must be called before it; a list left null gives an empty combo box.
	 */
	List<GridMap> mTerrainManagers;
	List<GridMap> mInundationManagers;
	List<AiShapeMap> mAgShapeFiles;
	public void setTerrainManagers(List<GridMap> terrainManagers) {
		mTerrainManagers = terrainManagers;
	}
	public void setInundationManagers(List<GridMap> inundationManagers) {
		mInundationManagers = inundationManagers;
	}
	public void setAgShapeFiles(List<AiShapeMap> agShapeFiles) {
		mAgShapeFiles = agShapeFiles;
	}
	/**
	 * Builds a new list model for each combo box, which replaces the placeholder items from
	 * initComponents, clears each selection and disables the two grid-size radios until a grid is
	 * picked.
	 */
	public void fillForm() {
		RmaListModel terrainManagerList = new RmaListModel(true);
		if(mTerrainManagers != null)
			terrainManagerList.setAll(mTerrainManagers);
		mTerrainGridComboBox.setModel(terrainManagerList);
		// The guard skips the clear on an empty model; setting index -1 leaves nothing selected,
		// so the user has to choose a grid on purpose.
		if(terrainManagerList.size() > 0)
			mTerrainGridComboBox.setSelectedIndex(-1);
		// Disabled explicitly because no terrain grid is selected yet; the combo's action handler
		// enables it again when the user picks one.
		mUseTerrainGridRadio.setEnabled(false);
		
		RmaListModel inundationManagerList = new RmaListModel(true);
		if(mInundationManagers != null)
			inundationManagerList.setAll(mInundationManagers);
		mInundationGridComboBo.setModel(inundationManagerList);
		if(inundationManagerList.size() > 0)
			mInundationGridComboBo.setSelectedIndex(-1);
		
		RmaListModel agShapeFileList = new RmaListModel(true);
		if(mAgShapeFiles != null)
			agShapeFileList.setAll(mAgShapeFiles);
		mAgShapefileComboBox.setModel(agShapeFileList);
		if(agShapeFileList.size() > 0)
			mAgShapefileComboBox.setSelectedIndex(-1);
		// Like the terrain radio, this one stays off until an inundation grid is chosen.
		mUseDepthGridRadio.setEnabled(false);
		
		mCanceled = false;
		
		
		// Boolean.getBoolean reads a system property, true only when it is set to "true" in any
		// case; the form is then prefilled with fixed values, including the first shapefile.
		if( Boolean.getBoolean("TEST_HAZUS_AG")) {
			mAgManagerName.setText("A1");
			mHazusDatabaseFileTxt.setText("c:/downloads/fema/ca1/flAg.mdb");
			mAgShapefileComboBox.setSelectedIndex(0);
			mUserSpecifiedTxt.setText("100");
		}
			
		
	}
	/**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Builds the widgets, their labels from the resource bundle, and the nested GroupLayout;
        // the constructor then finishes the setup, so changes here must keep the field names it
        // uses.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        mAgShapefileComboBox = new javax.swing.JComboBox();
        mTerrainGridComboBox = new javax.swing.JComboBox();
        mInundationGridComboBo = new javax.swing.JComboBox();
        jPanel1 = new javax.swing.JPanel();
        mUseTerrainGridRadio = new javax.swing.JRadioButton();
        mUseDepthGridRadio = new javax.swing.JRadioButton();
        mUserSpecifiedRadio = new javax.swing.JRadioButton();
        mUserSpecifiedTxt = new javax.swing.JTextField();
        mCmdPanelContainer = new javax.swing.JPanel();
        mAgManagerName = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        mDirectoryText = new com.rma.swing.RmaFileChooserField();
        mHazusDatabaseFileTxt = new hec2.fia.ui.hazus.HazusFileChooserField();

        // Closing through the window control disposes the dialog; windowClosingHandler marks that
        // as a cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The same bundle base name is loaded again in validateHazusFile for the error message.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("hec2/fia/client/FIA"); // NOI18N
        setTitle(bundle.getString("Import.Agriculture.Hazus.Editor.Title.label")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                windowClosingHandler(evt);
            }
        });

        jLabel1.setText(bundle.getString("Import.Agriculture.Hazus.Editor.Name.label")); // NOI18N

        jLabel2.setText(bundle.getString("Import.Agriculture.Hazus.Editor.DatabaseFile.label")); // NOI18N

        jLabel3.setText(bundle.getString("Import.Agriculture.Hazus.ShapefileName.label")); // NOI18N

        jLabel4.setText(bundle.getString("Import.Agriculture.Hazus.Editor.TerrainGrid.label")); // NOI18N

        jLabel5.setText(bundle.getString("Import.Agriculture.Hazus.Editor.InundationGrid.label")); // NOI18N

        // The three "Item" models are placeholders that fillForm replaces with the real lists.
        mAgShapefileComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        mTerrainGridComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Each selection change enables or disables the matching grid-size radio.
        mTerrainGridComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mTerrainGridComboBoxActionPerformed(evt);
            }
        });

        mInundationGridComboBo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        mInundationGridComboBo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mInundationGridComboBoActionPerformed(evt);
            }
        });

        // The panel gets a titled border read from the bundle's grid cell size key, and holds
        // three radios that share buttonGroup1, so only one can be selected at a time.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Import.Agriculture.Hazus.Editor.GridCellSizeTitle.label"))); // NOI18N

        buttonGroup1.add(mUseTerrainGridRadio);
        mUseTerrainGridRadio.setText(bundle.getString("Import.Agriculture.Hazus.Editor.UseTerrainGrid.label")); // NOI18N
        // The terrain and depth radios start disabled, and the user-specified radio starts
        // selected, so the form always opens with a valid choice.
        mUseTerrainGridRadio.setEnabled(false);
        mUseTerrainGridRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup1.add(mUseDepthGridRadio);
        mUseDepthGridRadio.setText(bundle.getString("Import.Agriculture.Hazus.Editor.UseDepthGrid.label")); // NOI18N
        mUseDepthGridRadio.setEnabled(false);
        mUseDepthGridRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup1.add(mUserSpecifiedRadio);
        mUserSpecifiedRadio.setSelected(true);
        mUserSpecifiedRadio.setText(bundle.getString("Import.Agriculture.Hazus.Editor.UserSpecified.label")); // NOI18N
        mUserSpecifiedRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // Gives the user-specified value field a DecimalNumberDocument in place of the default
        // text document.
        mUserSpecifiedTxt.setDocument(new rma.swing.text.DecimalNumberDocument());

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mUseTerrainGridRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mUseDepthGridRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mUserSpecifiedRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mUserSpecifiedTxt, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mUseTerrainGridRadio)
                    .addComponent(mUseDepthGridRadio)
                    .addComponent(mUserSpecifiedRadio)
                    .addComponent(mUserSpecifiedTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // This layout only keeps space for the container; the constructor swaps it for a
        // BorderLayout that holds mCmdPanel.
        GroupLayout mCmdPanelContainerLayout = new GroupLayout(mCmdPanelContainer);
        mCmdPanelContainer.setLayout(mCmdPanelContainerLayout);
        mCmdPanelContainerLayout.setHorizontalGroup(
            mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 481, Short.MAX_VALUE)
        );
        mCmdPanelContainerLayout.setVerticalGroup(
            mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 23, Short.MAX_VALUE)
        );

        jLabel6.setText(bundle.getString("Import.Agriculture.Hazus.Editor.ManagerLocation.label")); // NOI18N

        mDirectoryText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mDirectoryTextActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All fields share one column at a preferred width of 307 and can grow, while the labels
        // share the column to their left.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1)
                            .addComponent(jLabel6))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(mAgManagerName, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                            .addComponent(mAgShapefileComboBox, 0, 307, Short.MAX_VALUE)
                            .addComponent(mTerrainGridComboBox, 0, 307, Short.MAX_VALUE)
                            .addComponent(mInundationGridComboBo, 0, 307, Short.MAX_VALUE)
                            .addComponent(mDirectoryText, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                            .addComponent(mHazusDatabaseFileTxt, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)))
                    .addComponent(mCmdPanelContainer, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The rows run top to bottom as name, directory, database file, shapefile, terrain grid
        // and inundation grid, then the cell size panel and the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mAgManagerName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(mDirectoryText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(mHazusDatabaseFileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(mAgShapefileComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(mTerrainGridComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(mInundationGridComboBo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mCmdPanelContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes of its layout.
        pack();
    }//GEN-END:initComponents

    private void mTerrainGridComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mTerrainGridComboBoxActionPerformed
        // Enables the radio only while a terrain grid is selected; clearing the selection in
        // fillForm turns it off.
        mUseTerrainGridRadio.setEnabled(mTerrainGridComboBox.getSelectedItem() != null);
    }//GEN-LAST:event_mTerrainGridComboBoxActionPerformed

    private void mInundationGridComboBoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mInundationGridComboBoActionPerformed
        // Enables the depth grid radio only while an inundation grid is selected.
        mUseDepthGridRadio.setEnabled(mInundationGridComboBo.getSelectedItem() != null);
    }//GEN-LAST:event_mInundationGridComboBoActionPerformed

    private void mDirectoryTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDirectoryTextActionPerformed
    }//GEN-LAST:event_mDirectoryTextActionPerformed

    /**
     * Counts a close through the window control as a cancel, so the caller will not read the form.
     */
    private void windowClosingHandler(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosingHandler
        mCanceled = true;
    }//GEN-LAST:event_windowClosingHandler
    
    /**
     * Launches the dialog alone, with a new frame as its parent, and exits the program when its
     * window is closed.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                AgricultureHazusImportDialog dialog = 
                	new AgricultureHazusImportDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * The parent checks run first, and the database file is only checked if they pass, so at most
     * one error is shown per OK press.
     */
    protected boolean validateForm() {
		// validate the user inputs
		boolean success = super.validateForm();
		if(!success)
			return false;
		
    	return validateHazusFile();
	}
	
    /**
     * Only checks that the field is not empty, and does not look for the file on disk; an empty
     * name shows an error message box and returns false.
     */
    private boolean validateHazusFile() {
		String txt = mHazusDatabaseFileTxt.getText();
		if(txt != null && txt.length() != 0) { 
    		return true;
    	}
    	
		// no database file name, display error message
		String msg = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.NoHazusADatabase.label");
		String title = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.ErrorMessage.Title.label");
		// The message box has no parent component, and it blocks until the user dismisses it.
		JOptionPane.showMessageDialog(null,msg,title,JOptionPane.ERROR_MESSAGE);
		return false;
    }
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField mAgManagerName;
    private javax.swing.JComboBox mAgShapefileComboBox;
    private javax.swing.JPanel mCmdPanelContainer;
    private com.rma.swing.RmaFileChooserField mDirectoryText;
    /**
     * A file chooser field limited by the filter set in the constructor; its text is what
     * getHazusDatabaseFile returns.
     */
    private hec2.fia.ui.hazus.HazusFileChooserField mHazusDatabaseFileTxt;
    /**
     * Read by getSelectedInundationManager, and its selection enables mUseDepthGridRadio.
     */
    private javax.swing.JComboBox mInundationGridComboBo;
    private javax.swing.JComboBox mTerrainGridComboBox;
    private javax.swing.JRadioButton mUseDepthGridRadio;
    private javax.swing.JRadioButton mUseTerrainGridRadio;
    /**
     * Selected by default and always enabled, unlike the two grid radios.
     */
    private javax.swing.JRadioButton mUserSpecifiedRadio;
    /**
     * Holds the user-specified cell size value that the test property prefills.
     */
    private javax.swing.JTextField mUserSpecifiedTxt;
    // End of variables declaration//GEN-END:variables
    
}
