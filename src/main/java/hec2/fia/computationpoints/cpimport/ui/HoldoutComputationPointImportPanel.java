/*
 * Collects the settings for importing computation points with holdout distribution areas. These
 * are a computation point set name, a CCP shapefile with its name, A-part and B-part attributes, a
 * holdout shapefile with its name attribute, a stream alignment, a reservoir set, and a table of
 * per-row choices. Picking a shapefile, from its list or with the browse button, opens it with
 * GeoTools and reads the attribute names of its first feature type. Those names fill the dependent
 * combo boxes, and the table model's data is emptied. Choosing a CCP name or holdout name asks the
 * table model for distribution entries, makes them the choices of the table's column-1 editor and,
 * when all selections exist, rebuilds the rows. Callers fill the lists through the provider
 * setters and read results through the getters; the stream and reservoir file getters need their
 * setters to have run first.
 */
package hec2.fia.computationpoints.cpimport.ui;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class HoldoutComputationPointImportPanel extends javax.swing.JPanel {

	/**
	 * mCCPModel and mHoldoutModel are the shapefile combo models set by the constructor and
	 * setDefaultShapefilePaths; setCrossSectionShapefiles and setHoldoutShapefiles install new
	 * models without assigning these fields, so afterwards the fields and the combo boxes hold
	 * different models.
	 */
	RmaListModel<RmaFile> mCCPModel;
	RmaListModel<RmaFile> mHoldoutModel;
	/**
	 * These four are only the initial empty models: setStreamAlignmentNames, setReservoirNames and
	 * mCCPComboBoxActionPerformed later give the combo boxes new models without assigning these
	 * fields.
	 */
	RmaListModel<String> mStreamModel;
	RmaListModel<String> mReservoirModel;
	RmaListModel<String> mAPart;
	RmaListModel<String> mBPart;
	/**
	 * Choices for the table's column-1 editor, replaced with the table model's distribution
	 * entries each time a CCP name or holdout name is selected, and then handed to
	 * setDistributionAreas.
	 */
	String[] mHoldoutContents;
	HoldoutComputationPointImportTableModel mTableModel;
	/**
	 * Assigned only in setStreamAlignmentNames and setReservoirNames; getStreamAlignmentFile and
	 * getReservoirSetFile read them, so those setters must run before the getters are called.
	 */
	List<RmaFile> mStreamAlignmentFiles;
	List<RmaFile> mReservoirSetFiles;
	
	public HoldoutComputationPointImportPanel() {
		// initComponents must come first, since every following line dereferences a combo box or
		// the table that it creates.
		initComponents();
		mCCPModel = new RmaListModel<RmaFile>();
		mHoldoutModel = new RmaListModel<RmaFile>();
		mStreamModel = new RmaListModel<String>();
		mReservoirModel = new RmaListModel<String>();
		mAPart = new RmaListModel<String>();
		mBPart = new RmaListModel<String>();
		mCCPComboBox.setModel(mCCPModel);
		mHoldoutComboBox.setModel(mHoldoutModel);
		mStreamComboBox.setModel(mStreamModel);
		mReservoirComboBox.setModel(mReservoirModel);
		mAPartComboBox.setModel(mAPart);
		mBPartComboBox.setModel(mBPart);
		mTableModel = new HoldoutComputationPointImportTableModel();
		mRmaJTable1.setModel(mTableModel);
		mHoldoutContents = new String[0];
		// Column 1 of the table gets a combo-box editor, and the returned combo box is kept so the
		// name handlers can later swap in a model built from the current distribution entries.
		mHoldoutTableComboBox = mRmaJTable1.setComboBoxEditor(1, mHoldoutContents);
		// Rows become 25% taller, and the int cast truncates: a row height of 17 gives 21.25,
		// stored as 21.
		mRmaJTable1.setRowHeight((int)(mRmaJTable1.getRowHeight() * 1.25));
		// With this renderer the file combo boxes show each RmaFile's getName() value instead of
		// passing the object itself to the default renderer.
		mCCPComboBox.setRenderer(new RmaFileCellRenderer() );
		mHoldoutComboBox.setRenderer(new RmaFileCellRenderer());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel8 = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jLabel7 = new javax.swing.JLabel();
		mHoldoutComboBox = new javax.swing.JComboBox<>();
		mCCPComboBox = new javax.swing.JComboBox<>();
		mStreamComboBox = new javax.swing.JComboBox<>();
		mReservoirComboBox = new javax.swing.JComboBox<>();
		mAPartComboBox = new javax.swing.JComboBox<>();
		mBPartComboBox = new javax.swing.JComboBox<>();
		CCPButton = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		mRmaJTable1 = new rma.swing.RmaJTable();
		jTextField1 = new javax.swing.JTextField();
		HoldoutButton = new javax.swing.JButton();
		jLabel9 = new javax.swing.JLabel();
		CCPNameComboBox = new javax.swing.JComboBox<>();
		jLabel10 = new javax.swing.JLabel();
		mHoldoutNameComboBox = new javax.swing.JComboBox<>();

		jLabel8.setText("jLabel8");

		jLabel1.setText("Common Computation Point Set:");

		jLabel2.setText("CCP Shapefiile:");

		jLabel3.setText("Holdout Distribution Area Shapefile:");

		jLabel4.setText("Reservoir Set:");

		jLabel5.setText("Stream Alignment:");

		jLabel6.setText("CCP A Part:");

		jLabel7.setText("CCP B Part:");

		// Every combo box, the text field and both buttons forward their action events to a
		// handler below; only the shapefile, browse and name handlers do work, while the stream,
		// reservoir, A-part, B-part and text-field handlers are empty.
		mHoldoutComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mHoldoutComboBoxActionPerformed(evt);
			}
		});

		mCCPComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mCCPComboBoxActionPerformed(evt);
			}
		});

		mStreamComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mStreamComboBoxActionPerformed(evt);
			}
		});

		mReservoirComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mReservoirComboBoxActionPerformed(evt);
			}
		});

		mAPartComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mAPartComboBoxActionPerformed(evt);
			}
		});

		mBPartComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mBPartComboBoxActionPerformed(evt);
			}
		});

		CCPButton.setText("...");
		CCPButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				CCPButtonActionPerformed(evt);
			}
		});

		jScrollPane1.setViewportView(mRmaJTable1);

		jTextField1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTextField1ActionPerformed(evt);
			}
		});

		HoldoutButton.setText("...");
		HoldoutButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				HoldoutButtonActionPerformed(evt);
			}
		});

		jLabel9.setText("CCP Name");

		CCPNameComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				CCPNameComboBoxActionPerformed(evt);
			}
		});

		jLabel10.setText("Holdout Distribution Area Name");

		mHoldoutNameComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mHoldoutNameComboBoxActionPerformed(evt);
			}
		});

		// Labels form one leading column and the inputs a second column 18 pixels to its right;
		// the two browse buttons are held at 26 pixels wide beside their shapefile combo boxes,
		// and the table spans the full width with 15-pixel side gaps.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel2).addComponent(jLabel1).addComponent(jLabel9)
								.addComponent(jLabel7).addComponent(jLabel6).addComponent(jLabel3)
								.addComponent(jLabel10).addComponent(jLabel5).addComponent(jLabel4))
						.addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(mCCPComboBox, 0, -1, Short.MAX_VALUE)
												.addComponent(mHoldoutComboBox, 0, -1, Short.MAX_VALUE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(CCPButton, javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.PREFERRED_SIZE, 26,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(HoldoutButton, javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.PREFERRED_SIZE, 26,
														javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addComponent(CCPNameComboBox, 0, -1, Short.MAX_VALUE).addComponent(jTextField1)
								.addComponent(mAPartComboBox, 0, -1, Short.MAX_VALUE)
								.addComponent(mBPartComboBox, 0, -1, Short.MAX_VALUE)
								.addComponent(mHoldoutNameComboBox, 0, -1, Short.MAX_VALUE)
								.addComponent(mStreamComboBox, 0, -1, Short.MAX_VALUE)
								.addComponent(mReservoirComboBox, 0, -1, Short.MAX_VALUE))
						.addContainerGap())
				.addGroup(layout.createSequentialGroup().addGap(15, 15, 15)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
						.addGap(15, 15, 15)));
		// Rows stack as set name, CCP shapefile, CCP name, A part, B part, holdout shapefile,
		// holdout name, stream alignment and reservoir set, with the table below taking the
		// leftover height from a preferred 171 pixels.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1).addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel2).addComponent(mCCPComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(CCPButton))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel9).addComponent(CCPNameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel6).addComponent(mAPartComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(mBPartComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel7))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel3).addComponent(mHoldoutComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(HoldoutButton))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
								.addComponent(mHoldoutNameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel10))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
								.addComponent(mStreamComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel5))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER).addComponent(jLabel4)
								.addComponent(mReservoirComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
						.addContainerGap()));
	}// </editor-fold>//GEN-END:initComponents

	private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jTextField1ActionPerformed
	}// GEN-LAST:event_jTextField1ActionPerformed

	private void HoldoutButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_HoldoutButtonActionPerformed

		
		// The starting directory is read from the "LastDir" key of this package's preferences
		// node, the same key the CCP browse button uses, so either chooser opens where a file was
		// last picked; with nothing saved, the current project's workspace path is the fallback.
		Project currentProject = Project.getCurrentProject();

        Preferences prefer = Preferences.userNodeForPackage(this.getClass());
        String sBrowseDir = prefer.get("LastDir",(currentProject != null) ? currentProject.getWorkspacePath() : ""); 

		JFileChooser     fileChooser = new JFileChooser();
		
		// With nothing saved and no current project the fallback is empty, and the chooser keeps
		// its own default directory.
		if ( sBrowseDir != null && sBrowseDir.length() > 0)
		{
				fileChooser.setCurrentDirectory(new File( sBrowseDir));
		}
		fileChooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
		
		int returnVal = fileChooser.showOpenDialog(this);
		// Cancelling or closing the dialog leaves the combo box and the saved directory untouched.
		if (returnVal != JFileChooser.APPROVE_OPTION) return;
		File selectedFile = fileChooser.getSelectedFile();
		if (selectedFile == null) return;
		
		// The parent directory is saved before the combo box changes, so it is kept even if
		// reading the shapefile afterwards fails.
		prefer.put("LastDir", selectedFile.getParent());
		RmaFile temp = new RmaFile(selectedFile.getAbsolutePath());
		mHoldoutComboBox.addItem(temp);
		// JComboBox.setSelectedItem always fires the combo box's action event, which runs
		// mHoldoutComboBoxActionPerformed to read the new file's attribute names.
		mHoldoutComboBox.setSelectedItem(temp);
	}// GEN-LAST:event_HoldoutButtonActionPerformed

	/**
	 * Reads the selected CCP shapefile's attribute names and makes them the choices of the CCP
	 * name, A-part and B-part combo boxes, then empties the table model's data.
	 */
	private void mCCPComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mCCPComboBoxActionPerformed
		Map params = new HashMap();
		DataStore dataStore = null;
		
	    RmaFile f = (RmaFile) mCCPComboBox.getSelectedItem();
		// With no selection the handler ends before any dependent list or the table data is
		// touched.
		if (f == null) return;

		List<String> s = new ArrayList<>();	
		try
		{
		    //add all attribute names to s
			params.put( "url", f.toURI().toURL() );  
			// GeoTools finds a data store that can open the file URL; only the first type name's
			// schema is read, and a shapefile store has a single feature type.
			dataStore = DataStoreFinder.getDataStore( params ); 	
			SimpleFeatureType featureType = dataStore.getSchema( dataStore.getTypeNames()[0] );

	        // Names are collected in schema order, and a shapefile schema lists its geometry
	        // attribute among them.
	        List<AttributeDescriptor> descrip = featureType.getAttributeDescriptors();
	        for (AttributeDescriptor attDesc : descrip)
	        {
	        	s.add(attDesc.getName().toString());
	        }	
		}
		catch( Exception e)
		{
		    // After a failure the error is shown and the handler goes on with whatever names were
		    // gathered, possibly none, so the combo boxes are still rebuilt.
		    JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{	
			if( dataStore != null ) 
			{
				// Disposal runs in finally on success and failure alike; the names were already
				// copied into s, so nothing later needs the store.
				dataStore.dispose();
			}
		}
		
		List<String> result = new ArrayList();
		// An empty-string entry is put first for the A and B parts only: attributes [ID, NAME]
		// give A and B choices ["", ID, NAME], while the CCP name list stays [ID, NAME].
		result.add("");
		result.addAll(s);
		mAPartComboBox.setModel(new RmaListModel(true, result));
		mBPartComboBox.setModel(new RmaListModel(true, result));
		CCPNameComboBox.setModel(new RmaListModel(true, s));
		// The table model's mData is emptied directly, and this handler makes no FireChange call.
		mTableModel.mData.clear();
		
	}// GEN-LAST:event_mCCPComboBoxActionPerformed

	private void CCPButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_CCPButtonActionPerformed

		
		Project currentProject = Project.getCurrentProject();

        Preferences prefer = Preferences.userNodeForPackage(this.getClass());
        String sBrowseDir = prefer.get("LastDir",(currentProject != null) ? currentProject.getWorkspacePath() : ""); 

		JFileChooser     fileChooser = new JFileChooser();
		
		if ( sBrowseDir != null && sBrowseDir.length() > 0)
		{
				fileChooser.setCurrentDirectory(new File( sBrowseDir));
		}
		fileChooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
		
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) return;
		File selectedFile = fileChooser.getSelectedFile();
		if (selectedFile == null) return;
		
		prefer.put("LastDir", selectedFile.getParent());
		RmaFile temp = new RmaFile(selectedFile.getAbsolutePath());
		// As with the holdout button, selecting the added file fires the combo box's action event,
		// here running mCCPComboBoxActionPerformed.
		mCCPComboBox.addItem(temp);
		mCCPComboBox.setSelectedItem(temp);

	}// GEN-LAST:event_CCPButtonActionPerformed

	/**
	 * Reads the holdout shapefile's attribute names, with the same GeoTools steps, error dialog
	 * and disposal as the CCP handler, but fills only the holdout name list and prepends no empty
	 * entry.
	 */
	private void mHoldoutComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mHoldoutComboBoxActionPerformed

	    Map params = new HashMap();
		DataStore dataStore = null;
		SimpleFeatureIterator it = null;
		
	    RmaFile f = (RmaFile) mHoldoutComboBox.getSelectedItem();
		if (f == null) return;
		
		List<String> s = new ArrayList<>();	
		try
		{
		    //add all attribute names to s
			params.put( "url", f.toURI().toURL() );  
			dataStore = DataStoreFinder.getDataStore( params ); 	
			SimpleFeatureType featureType = dataStore.getSchema( dataStore.getTypeNames()[0] );

	        List<AttributeDescriptor> descrip = featureType.getAttributeDescriptors();
	        for (AttributeDescriptor attDesc : descrip)
	        {
	        	s.add(attDesc.getName().toString());
	        }	
		}
		catch( Exception e)
		{
		    JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{	
			if( dataStore != null ) 
			{
				dataStore.dispose();
			}
		}
	
		mHoldoutNameComboBox.setModel(new RmaListModel(true, s));
		// As in the CCP handler, the table model's data is emptied without a FireChange call.
		mTableModel.mData.clear();
		
	}// GEN-LAST:event_mHoldoutComboBoxActionPerformed

	private void mStreamComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mStreamComboBoxActionPerformed
	}// GEN-LAST:event_mStreamComboBoxActionPerformed

	private void mReservoirComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mReservoirComboBoxActionPerformed
	}// GEN-LAST:event_mReservoirComboBoxActionPerformed

	private void mAPartComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mAPartComboBoxActionPerformed
	}// GEN-LAST:event_mAPartComboBoxActionPerformed

	private void mBPartComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mBPartComboBoxActionPerformed
	}// GEN-LAST:event_mBPartComboBoxActionPerformed

	private void CCPNameComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_CCPNameComboBoxActionPerformed

		// Both the holdout file and its name attribute must be chosen before entries can be looked
		// up; otherwise the handler returns and the table editor keeps its earlier choices.
		if (mHoldoutComboBox.getSelectedItem() == null) return;
		if (mHoldoutNameComboBox.getSelectedItem() == null) return;
		
	    RmaFile f = (RmaFile)mHoldoutComboBox.getSelectedItem();
		if (f == null) return;

		List<String> s = new ArrayList<>();	
		
		RmaFile selectedHoldoutFile = (RmaFile)mHoldoutComboBox.getSelectedItem();
		String selectedHoldoutArea = (String)mHoldoutNameComboBox.getSelectedItem();
		
		//Now populate mHoldoutContents, which is the entries for dist%
		try
		{
				// If this throws, the error is posted and logged and s stays the empty list, so
				// the editor below is given no choices.
				s = mTableModel.setDistributionEntries(selectedHoldoutFile, selectedHoldoutArea);
		}
		catch (IOException ex)
		{
				RMAIO.postError(this, ex.getMessage());
				Logger.getLogger(HoldoutComputationPointImportPanel.class.getName()).log(Level.INFO, "message", ex);
		}

		// toArray makes a new array sized to the list, so no entries from a previous area remain.
		mHoldoutContents = s.toArray(new String[0]);
		mHoldoutTableComboBox.setModel(new RmaListModel<String>(true, mHoldoutContents));
		
			//Now we begin to populate the table
		RmaFile holdoutFile = (RmaFile)mHoldoutComboBox.getSelectedItem();
		String holdoutNameColumn = (String)mHoldoutNameComboBox.getSelectedItem();
		RmaFile ccpFile = (RmaFile)mCCPComboBox.getSelectedItem();
		String ccpNameColumn = (String)CCPNameComboBox.getSelectedItem();

		// The table is rebuilt only when the holdout file, holdout name, CCP file and CCP name are
		// all selected and the holdout name is not the literal "Item 1"; the editor choices above
		// are replaced either way.
		if( ( holdoutNameColumn != null ) && ( ccpNameColumn != null ) && ( ccpFile != null ) && ( holdoutFile != null ) )
		{
			if (!holdoutNameColumn.equals("Item 1"))
			{
					try
					{
							// setDistributionAreas gets the same array that was just given to the
							// table editor's model.
							mTableModel.setDistributionAreas(ccpFile, holdoutFile, ccpNameColumn, holdoutNameColumn, mHoldoutContents);
					}
					catch (IOException ex)
					{
							RMAIO.postError(this, ex.getMessage());
							Logger.getLogger(HoldoutComputationPointImportPanel.class.getName()).log(Level.INFO, "message", ex);
					}
					// FireChange is called whether or not setDistributionAreas threw.
					mTableModel.FireChange();
			}
		}
		else
		{
			return;
		}
		
	}// GEN-LAST:event_CCPNameComboBoxActionPerformed

	/**
	 * Runs when the holdout name attribute changes and follows the CCP name handler. It calls
	 * setDistributionEntries before checking any selection and moves the table editor to its first
	 * entry after the rows are rebuilt.
	 */
	private void mHoldoutNameComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mHoldoutNameComboBoxActionPerformed

	    RmaFile f = (RmaFile)mHoldoutComboBox.getSelectedItem();

		List<String> s = new ArrayList<>();	
		
		RmaFile selectedHoldoutFile = (RmaFile)mHoldoutComboBox.getSelectedItem();
		String selectedHoldoutArea = (String)mHoldoutNameComboBox.getSelectedItem();
		
		//Now populate mHoldoutContents, which is the entries for dist%
		try
		{
				s = mTableModel.setDistributionEntries(selectedHoldoutFile, selectedHoldoutArea);
		}
		catch (IOException ex)
		{
				RMAIO.postError(this, ex.getMessage());
				Logger.getLogger(HoldoutComputationPointImportPanel.class.getName()).log(Level.INFO, "message", ex);
		}

		// A new array is made the same way as in the CCP name handler, so a shorter list leaves
		// no old trailing entries.
		mHoldoutContents = s.toArray(new String[0]);
		mHoldoutTableComboBox.setModel(new RmaListModel<String>(true, mHoldoutContents));
		
			//Now we begin to populate the table
		RmaFile holdoutFile = (RmaFile)mHoldoutComboBox.getSelectedItem();
		String holdoutNameColumn = (String)mHoldoutNameComboBox.getSelectedItem();
		RmaFile ccpFile = (RmaFile)mCCPComboBox.getSelectedItem();
		String ccpNameColumn = (String)CCPNameComboBox.getSelectedItem();

		if( ( holdoutNameColumn != null ) && ( ccpNameColumn != null ) && ( ccpFile != null ) && ( holdoutFile != null ) )
		{
			// A holdout name equal to "Item 1" ends the handler after the editor choices are
			// replaced but before the rows are rebuilt.
			if( holdoutNameColumn.equals("Item 1") ) return;
			try
			{
					mTableModel.setDistributionAreas(ccpFile, holdoutFile, ccpNameColumn, holdoutNameColumn, mHoldoutContents);
			}
			catch (IOException ex)
			{
    				RMAIO.postError(this, ex.getMessage());
    				Logger.getLogger(HoldoutComputationPointImportPanel.class.getName()).log(Level.INFO, "message", ex);
			}
			// The table editor is set to its first distribution entry after each rebuild. With no
			// entries, no selection is made.
			if (mHoldoutTableComboBox.getItemCount() > 0) mHoldoutTableComboBox.setSelectedIndex(0);
			mTableModel.FireChange();
		}
		else
		{
      		return;
		}

	}// GEN-LAST:event_mHoldoutNameComboBoxActionPerformed


	/**
	 * Source of shapefiles for setDefaultShapefilePaths, which calls getShapeFiles once for each
	 * of the two shapefile combo boxes.
	 */
	public static interface ShapefilePathProvider
	{
		/**
		 * A list of shapefiles to populate the CCP Shapefile and Holdout Distribution Area Shapefile
		 */
		List<RmaFile> getShapeFiles();
	}

	/**
	 * Wraps the renderer of a fresh JComboBox and gives it the file's getName() text instead of
	 * the RmaFile; any other value, null included, is drawn as an empty string.
	 */
	public class RmaFileCellRenderer implements ListCellRenderer
	{
		ListCellRenderer delegate = new JComboBox().getRenderer();
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			String name = value instanceof RmaFile ? ((RmaFile)value).getName() : "";
			Component c = delegate.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			return c;
		}
	}
	
	public String getComputationPointSet()
	{
		// Returns the typed set name; getFileName uses it as the part before the dot.
		return jTextField1.getText();
	}

	/**
	 * @return Resource: CCP Shapefile
	 */
	public RmaFile getCCPShapefilePath()
	{
		return (RmaFile)mCCPComboBox.getSelectedItem();
	}

	/**
	 * @return Resource: Holdout Distribution Area Name
	 */
	public String getHoldoutName()
	{
		return (String)mHoldoutNameComboBox.getSelectedItem();
	}
	
	
	/**
	 * @return Resource: Holdout Distribution Area Shapefile
	 */
	public RmaFile getHoldoutShapefilePath()
	{
		return (RmaFile)mHoldoutComboBox.getSelectedItem();
	}
	
	/**
	 * @return Resource: Stream Alignment Name
	 */
	public String getStreamAlignmentName()
	{
		Object o = mStreamComboBox.getSelectedItem();
		// No selection gives an empty string rather than null; getReservoirSetName, getAPartName,
		// getBPartName and getComputationPointName keep the same rule.
		return o != null ? o.toString() : "";
	}
	
	/**
	 * @return Resource: Stream Alignment Set File
	 */
	public RmaFile getStreamAlignmentFile()
	{
		RmaFile f = null;
		for( int i=0; i<mStreamAlignmentFiles.size(); i++ )
		{
			String s = mStreamAlignmentFiles.get(i).toString();
			// Each file's text is cut after its last backslash and its underscores become spaces
			// before the containment test: C:\sa\Main_Stem.sa becomes "Main Stem.sa" and matches a
			// selected "Main Stem". The first match in list order is returned, and null if none
			// matches.
			s = s.replaceAll(".*\\\\", "");
			s = s.replaceAll("_", " ");
			if( s.contains(mStreamComboBox.getSelectedItem().toString()) )
			{
				f = mStreamAlignmentFiles.get(i);
				return f;
			}
		}
		return f;
	}
	
	/**
	 * @return Resource: Reservoir Set Name
	 */
	public String getReservoirSetName()
	{
		Object o = mReservoirComboBox.getSelectedItem();
		return o != null ? o.toString() : "";
	}
	
	/**
	 * @return Resource: Reservoir Set File
	 */
	public RmaFile getReservoirSetFile()
	{
		// The selected index is used as a position in mReservoirSetFiles, so the provider's name
		// and file lists must be in the same order. Choosing the third name returns the third
		// file; an index of -1 for no selection, or one past the list's end, returns null.
		int i = mReservoirComboBox.getSelectedIndex();

		if( i >= 0 && i < mReservoirSetFiles.size() )
		{
			return mReservoirSetFiles.get(i);
		}
		return null;
	}
	
	/**
	 * @return Resource: CCP A Part
	 */
	public String getAPartName()
	{
		Object o = mAPartComboBox.getSelectedItem();
		return o != null ? o.toString() : "";
	}
	
	/**
	 * @return Resource: Holdout Distribution Area Name
	 * Note that it returns a List, since there can be more than one.
	 */
	public List<String> getHoldoutAreas()
	{
		List<String> list = new ArrayList();
		// Reads column 1, the column given the distribution combo editor, for every row in row
		// order; three rows give three entries and an empty table gives an empty list.
		for( int i=0; i<mTableModel.getRowCount(); i++ )
		{
			list.add( (String) mTableModel.getValueAt(i, 1));
		}
		return list;
	}
	
	
	/**
	 * @return Resource: CCP B Part
	 */
	public String getBPartName()
	{
		Object o = mBPartComboBox.getSelectedItem();
		return o != null ? o.toString() : "";
	}
	

    private javax.swing.JButton CCPButton;
    private javax.swing.JComboBox<String> CCPNameComboBox;
    private javax.swing.JButton HoldoutButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JComboBox<String> mAPartComboBox;
    private javax.swing.JComboBox<String> mBPartComboBox;
    private javax.swing.JComboBox<RmaFile> mCCPComboBox;
    private javax.swing.JComboBox<RmaFile> mHoldoutComboBox;
    private javax.swing.JComboBox<String> mHoldoutNameComboBox;
    private javax.swing.JComboBox<String> mReservoirComboBox;
    private rma.swing.RmaJTable mRmaJTable1;
    private javax.swing.JComboBox<String> mStreamComboBox;
    JComboBox mHoldoutTableComboBox;
    // End of variables declaration//GEN-END:variables

	public static interface ComputationPointImportShapefileProvider {
		
		List<RmaFile > getShapefiles();
	}
	
	/**
	 * Sets the Shapefiles available for CCP Shapefile 
	 */
	public void setCrossSectionShapefiles(ComputationPointImportShapefileProvider prov) {
		List<RmaFile> f = prov.getShapefiles();
		// Replaces the CCP shapefile choices with the provider's list; the renderer is set again
		// so entries keep showing file names.
		mCCPComboBox.setModel( new RmaListModel<RmaFile>(true, f) );
		mCCPComboBox.setRenderer( new RmaFileCellRenderer() );
		
	}

	/**
	 * Sets the Shapefiles available for Holdout Distribution Area Shapefile
	 */
	public void setHoldoutShapefiles(ComputationPointImportShapefileProvider prov) {
		List<RmaFile> f = prov.getShapefiles();
		// Replaces the holdout shapefile choices in the same way as setCrossSectionShapefiles,
		// again resetting the renderer.
		mHoldoutComboBox.setModel( new RmaListModel<RmaFile>(true, f) );
		mHoldoutComboBox.setRenderer( new RmaFileCellRenderer() );
		
	}
	
	public Map<String, String> getMap() 
    {
		// The table's commitEdit runs before the model is read, so the map is taken only after the
		// table has handled any edit in progress.
		mRmaJTable1.commitEdit(true);
		return mTableModel.getMap();
    }
	
	public void setDefaultShapefilePaths(ShapefilePathProvider prov)
	{
		// getShapeFiles is called once per combo box, and each combo box gets its own model
		// instance, so the CCP and holdout selections stay separate.
		mCCPModel = new RmaListModel ( true, prov.getShapeFiles() );
		mCCPComboBox.setModel ( mCCPModel );
		mHoldoutModel = new RmaListModel ( true, prov.getShapeFiles() );
		mHoldoutComboBox.setModel ( mHoldoutModel );
	}
	
	/**
	 * Sets the provider of the searchable shapefile paths.
	 */
	public void setSearchableShapefilePathsProvider(ShapefilePathProvider prov)
	{
		mProvider = prov;
	}
	ShapefilePathProvider mProvider = null;
	StreamAlignmentNamesProvider mStreamAlignmentProvider = null;
	
	public void setStreamAlignmentNames(StreamAlignmentNamesProvider prov)
	{
		// Names become the combo choices, and the files are kept for getStreamAlignmentFile, which
		// matches them by text rather than by position.
		List<String> s = prov.getStreamAlignmentNames();
		List<RmaFile> f = prov.getStreamAlignmentFiles();
		mStreamAlignmentFiles = f;
		mStreamAlignmentProvider = prov;
		mStreamComboBox.setModel( new RmaListModel ( true, s ) );
	}
	
	public void setReservoirNames(ReservoirNamesProvider prov)
	{
		// The files are looked up by combo index in getReservoirSetFile, so this list must line up
		// entry for entry with the names list.
		List<String> s = prov.getReservoirNames();
		List<RmaFile> f = prov.getReservoirFiles();
		mReservoirSetFiles = f;
		mReservoirProvider = prov;
		mReservoirComboBox.setModel( new RmaListModel ( true, s ) );
	}
	
	ReservoirNamesProvider mReservoirProvider = null;

    /**
     * @return FileName: Computation Point Set + "." + StreamAlignmentName
     */
    public String getFileName()
    {
	    	String sCCPName = getComputationPointSet(); 
	    	String sSAName = getStreamAlignmentName();
	    	// A set name "Base" and stream "Main Stem" give "Base.Main Stem"; with no stream
	    	// selected, the result ends in a bare dot, "Base.".
	    	return sCCPName + "." + sSAName;
    	}
    
    /**
     * @return Resource: CCP Name
     */
    public String getComputationPointName()
    {
            // The CCP name choices come from the CCP shapefile's attributes, set in
            // mCCPComboBoxActionPerformed.
            Object o = CCPNameComboBox.getSelectedItem();
            return o != null ? o.toString():"";
    }
}
