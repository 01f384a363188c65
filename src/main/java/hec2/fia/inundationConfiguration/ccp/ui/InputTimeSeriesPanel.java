/*
 * A Swing panel for editing a CCP event: a name, a description, a DSS file and a time step, plus a
 * hydrograph table and a rating curve table. Typing a path into the DSS file field starts a
 * background scan of that file. The scan fills the time-step combo with the distinct E parts of
 * the file's pathnames. Radio buttons swap the hydrograph table between two models that are kept
 * for the panel's lifetime. Editing the hydrograph type column adds or removes a rating curve row
 * through RatingCurveActionListener. Each rating curve row can be pointed at a DSS record through
 * a selector dialog, then tabulated or plotted after its paired data is read.
 */
package hec2.fia.inundationConfiguration.ccp.ui;

import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.swing.RmaFileChooserField;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PairedDataSet;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import hec2.fia.inundationConfiguration.ccp.model.CCPEvent;
import hec2.fia.inundationConfiguration.ccp.model.CCPLocationDefinition;
import hec2.fia.inundationConfiguration.ccp.model.HydrographTypes;
import hec2.fia.inundationConfiguration.ccp.model.RatingCurveDefinition;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * NOTE: This class has become obsolete.
 */

@Deprecated
public class InputTimeSeriesPanel extends JPanel
{
	//Model item associated with the panel
	private CCPEvent mCCPEvent;

	/**
	 * Rating curve rows, shared by the browse, tabulate and plot handlers and by
	 * RatingCurveActionListener; it is created in the constructor and never replaced.
	 */
	RatingCurveTableModel mRatingCurveTableModel;

	/**
	 * Creates new form InputTimeSeriesPanel
	 */
	public InputTimeSeriesPanel()
	{
		// Must run first: every following statement uses mHydrographTable, mRatingCurveTable or
		// mDssFileTxt, and those fields stay null until initComponents creates them.
		initComponents();

		// The instance is not stored. It is handed the hydrograph table and a
		// RatingCurveActionListener, which reads this listener's column, row and new value
		// whenever a hydrograph cell is edited.
		new TableCellListener(mHydrographTable, new RatingCurveActionListener());

		// The model is installed here rather than in initComponents, so the rating curve table
		// shows this panel's rows from the start.
		mRatingCurveTableModel = new RatingCurveTableModel();
		mRatingCurveTable.setModel(mRatingCurveTableModel);

		//Restore the last used directory
		Preferences p = Preferences.userNodeForPackage(this.getClass()).node("SelectedGridFile");
		// Null when nothing has been stored under LastDir in this preferences node; the value is
		// passed on to the chooser as its default path.
		String defaultPath = p.get("LastDir", null);
		mDssFileTxt.setDefaultPath(defaultPath);

		// Restricts the chooser to .dss files and preselects that filter, so the dialog opens
		// already filtered.
		RMAFilenameFilter rmaFilenameFilter = new RMAFilenameFilter("dss", "DSS File(*.dss)");
		mDssFileTxt.setFilters(Collections.singletonList(rmaFilenameFilter));
		mDssFileTxt.setSelectedFilter(rmaFilenameFilter);
		// Every insert, removal or attribute change reruns updateEParts with the whole current
		// text. Typing a path one character at a time therefore starts a scan for each edit that
		// leaves the text naming an existing file.
		mDssFileTxt.getDocument().addDocumentListener(new DocumentListener() {
			// Clears the combo first, so E parts from the previous file do not remain while the
			// scan runs or when the new text names no file.
			private void updateEParts(final String file) {
				mTimeStepComboBox.setModel(new RmaListModel());
				final File f = new File(file);
				// A missing path leaves the combo empty and starts no thread.
				if ( !f.exists() ) {
					return;
				}

				// Reading the DSS catalog runs on its own thread, so the event thread is not held
				// up while the file is searched.
				Runnable r1 = new Runnable() {
					public void run() {
						Vector pathNameList = new Vector();
						final Map<String, String> uniqueMap = new HashMap<String, String>();
						HecDSSUtilities dssUtilities = new HecDSSUtilities();
						dssUtilities.setDSSFileName(file);
						// Fills pathNameList with the file's pathnames, using empty strings for
						// all six part filters. The file is closed before parsing, so the loop
						// below works only on the collected list.
						dssUtilities.searchDSSPaths("", "", "", "", "", "", pathNameList);
						dssUtilities.close();
						// One DSSPathname is reused for every entry; setPathname overwrites its
						// parts on each pass.
						DSSPathname dssPathName = new DSSPathname();

						for ( int i = 0; i < pathNameList.size(); ++i ) {
							dssPathName.setPathname(pathNameList.get(i).toString());
							String ePart = dssPathName.ePart();

							// Keying the map by the E part keeps each value once. For example,
							// pathnames with E parts 1HOUR, 1HOUR and 1DAY give two entries.
							// HashMap order is unspecified, so the combo order need not match the
							// file order.
							uniqueMap.put(ePart, ePart);
						}

						// r2 touches Swing components, so it is posted to the event thread through
						// invokeLater rather than run on the scan thread.
						Runnable r2 = new Runnable() {
							public void run() {
								Collection<String> values = uniqueMap.values();
								// The current selection is captured before the model is replaced,
								// so that the item can be selected again afterwards.
								Object obj = mTimeStepComboBox.getSelectedItem();
								mTimeStepComboBox.setModel(new RmaListModel(true, values));
								// Index 0 when the file had at least one pathname; -1 when it had
								// none, which leaves the combo with no selection.
								mTimeStepComboBox.setSelectedIndex(values.size() > 0 ? 0 : -1);
								if ( obj != null ) {
									mTimeStepComboBox.setSelectedItem(obj);
								}
							}
						};

						SwingUtilities.invokeLater(r2);
					}
				};
				// A new thread starts for each qualifying edit. Threads are not joined or
				// cancelled, so an earlier scan may post its result after a later one.
				Thread t = new Thread(r1);
				t.start();
			}

			// The range 0 to getLength() covers the whole document, so the text passed on is
			// always the full current path. The catch exists because getText declares a checked
			// BadLocationException, and any such exception is logged as SEVERE.
			public void insertUpdate(DocumentEvent e) {
				try {
					updateEParts(e.getDocument().getText(0, e.getDocument().getLength()));
				}
				catch ( BadLocationException ex ) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
			// A deletion also rescans, so shortening the text back to an existing file's path
			// refills the combo.
			public void removeUpdate(DocumentEvent e) {
				try {
					updateEParts(e.getDocument().getText(0, e.getDocument().getLength()));
				}
				catch ( BadLocationException ex ) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
			// Attribute changes do not alter the text, but they still trigger a rescan of the same
			// path.
			public void changedUpdate(DocumentEvent e) {
				try {
					updateEParts(e.getDocument().getText(0, e.getDocument().getLength()));
				}
				catch ( BadLocationException ex ) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
		});
	}

	//Used for loggin purposes
	private static final Logger LOGGER = Logger.getLogger(InputTimeSeriesPanel.class.getName());

	// Variables declaration - do not modify                     
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JButton mAddCCPButton;
	private javax.swing.JRadioButton mAllCCPLocationRadioButton;
	private javax.swing.JButton mBrowseDssPathsButton;
	private rma.swing.RmaJDescriptionField mDescriptionField;
	private RmaFileChooserField mDssFileTxt;
	/**
	 * Holds either allLocationsTableModel or userLocationsTableModel, as chosen by the radio
	 * buttons. The add, edit and tabulate logic casts its model to BaseTimeSeriesTableModel.
	 */
	private rma.swing.RmaJTable mHydrographTable;
	private javax.swing.JTextField mNameTextField;
	private javax.swing.JButton mPlotButton;
	private rma.swing.RmaJTable mRatingCurveTable;
	private javax.swing.JButton mTabulateButton;
	/**
	 * Filled only by the DSS file document listener with the distinct E parts found in the chosen
	 * file.
	 */
	private javax.swing.JComboBox mTimeStepComboBox;
	private javax.swing.JRadioButton mUserSelectedCCPLocationsRadioButton;
	// End of variables declaration           

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
	private void initComponents() {

		buttonGroup1 = new javax.swing.ButtonGroup();
		jPanel1 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		mHydrographTable = new rma.swing.RmaJTable();
		mAddCCPButton = new javax.swing.JButton();
		jLabel2 = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		mRatingCurveTable = new rma.swing.RmaJTable();
		mBrowseDssPathsButton = new javax.swing.JButton();
		mTabulateButton = new javax.swing.JButton();
		mPlotButton = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		mAllCCPLocationRadioButton = new javax.swing.JRadioButton();
		mUserSelectedCCPLocationsRadioButton = new javax.swing.JRadioButton();
		jLabel3 = new javax.swing.JLabel();
		mNameTextField = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jScrollPane3 = new javax.swing.JScrollPane();
		mDescriptionField = new rma.swing.RmaJDescriptionField();
		jLabel5 = new javax.swing.JLabel();
		mDssFileTxt = new RmaFileChooserField();
		jLabel6 = new javax.swing.JLabel();
		mTimeStepComboBox = new javax.swing.JComboBox<>();

		// A 22-pixel row height leaves room for the combo-box editors installed on columns 0 and
		// 1.
		mHydrographTable.setRowHeight(22);
		jScrollPane1.setViewportView(mHydrographTable);

		org.openide.awt.Mnemonics.setLocalizedText(mAddCCPButton, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mAddCCPButton.text")); // NOI18N
		mAddCCPButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mAddCCPButtonActionPerformed(evt);
			}
		});

		org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.jLabel2.text")); // NOI18N

		jScrollPane2.setViewportView(mRatingCurveTable);

		org.openide.awt.Mnemonics.setLocalizedText(mBrowseDssPathsButton, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mBrowseDssPathsButton.text")); // NOI18N
		mBrowseDssPathsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mBrowseDssPathsButtonActionPerformed(evt);
			}
		});

		mTabulateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec2/fia/inundationConfiguration/ccp/ui/tabulate16.gif"))); // NOI18N
		org.openide.awt.Mnemonics.setLocalizedText(mTabulateButton, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mTabulateButton.text")); // NOI18N
		mTabulateButton.setMargin(new java.awt.Insets(1, 2, 1, 2));
		mTabulateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mTabulateButtonActionPerformed(evt);
			}
		});

		mPlotButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec2/fia/inundationConfiguration/ccp/ui/plot16.gif"))); // NOI18N
		org.openide.awt.Mnemonics.setLocalizedText(mPlotButton, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mPlotButton.text")); // NOI18N
		mPlotButton.setMargin(new java.awt.Insets(1, 2, 1, 2));
		mPlotButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mPlotButtonActionPerformed(evt);
			}
		});

		org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.jLabel1.text")); // NOI18N

		// Both radio buttons share buttonGroup1, so selecting one clears the other. Neither is
		// selected here, so the hydrograph table keeps its initial model until one is clicked.
		buttonGroup1.add(mAllCCPLocationRadioButton);
		org.openide.awt.Mnemonics.setLocalizedText(mAllCCPLocationRadioButton, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mAllCCPLocationRadioButton.text")); // NOI18N
		mAllCCPLocationRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mAllCCPLocationRadioButtonActionPerformed(evt);
			}
		});

		buttonGroup1.add(mUserSelectedCCPLocationsRadioButton);
		org.openide.awt.Mnemonics.setLocalizedText(mUserSelectedCCPLocationsRadioButton, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mUserSelectedCCPLocationsRadioButton.text")); // NOI18N
		mUserSelectedCCPLocationsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mUserSelectedCCPLocationsRadioButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Horizontally, both table scroll panes stretch to the panel width. The plot, tabulate and
		// browse buttons are pushed to the right by a flexible gap, and the other controls stay at
		// the left.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
					.addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(mPlotButton)
						.addGap(2, 2, 2)
						.addComponent(mTabulateButton)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mBrowseDssPathsButton))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(mAddCCPButton)
							.addComponent(jLabel2)
							.addComponent(jLabel1)
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(mAllCCPLocationRadioButton)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(mUserSelectedCCPLocationsRadioButton)))
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// Vertically, the hydrograph table is fixed at a preferred height of 174 pixels. The
		// rating curve pane starts at 105 and takes any extra height.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(mAllCCPLocationRadioButton)
					.addComponent(mUserSelectedCCPLocationsRadioButton))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabel1)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 174, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(mAddCCPButton)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabel2)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(mPlotButton)
					.addComponent(mTabulateButton)
					.addComponent(mBrowseDssPathsButton))
				.addContainerGap())
		);

		org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.jLabel3.text")); // NOI18N

		mNameTextField.setText(org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mNameTextField.text")); // NOI18N

		org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.jLabel4.text")); // NOI18N

		mDescriptionField.setColumns(20);
		mDescriptionField.setRows(5);
		mDescriptionField.setText(org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mDescriptionField.text")); // NOI18N
		jScrollPane3.setViewportView(mDescriptionField);

		org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.jLabel5.text")); // NOI18N

		mDssFileTxt.setText(org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.mDssFileTxt.text")); // NOI18N

		org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(InputTimeSeriesPanel.class, "InputTimeSeriesPanel.jLabel6.text")); // NOI18N

		// The outer layout has a label column, an 18-pixel gap and a stretching field column.
		// jPanel1 sits at the bottom and spans the full width.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(jLabel4)
					.addComponent(jLabel3)
					.addComponent(jLabel5)
					.addComponent(jLabel6))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(mDssFileTxt, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
					.addComponent(mNameTextField, javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(mTimeStepComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		// A flexible gap above jPanel1 absorbs spare height, so the form fields stay at the top.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(mNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel4))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(jLabel5)
					.addComponent(mDssFileTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel6)
					.addComponent(mTimeStepComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
	}// </editor-fold>                        

	/**
	 * Installs the all-locations model together with its hydrograph type editor.
	 */
	private void mAllCCPLocationRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                           
		setupAllLocationsHydrographTable();
	}                                                          

	/**
	 * Installs the user-locations model together with its hydrograph type and CCP name editors.
	 */
	private void mUserSelectedCCPLocationsRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                                     
		setupUserLocationsHydrographTable();
	}                                                                    

	private void mAddCCPButtonActionPerformed(java.awt.event.ActionEvent evt) {                                              
		int selectedRow = mHydrographTable.getSelectedRow();
		
		CCPLocationDefinition selectedValue;

		// Minus one means no row is selected. In that case the user picks a location from
		// definitions; cancelling the dialog yields null and the method returns below.
		if (selectedRow == -1) {
			selectedValue = (CCPLocationDefinition) JOptionPane.showInputDialog(this,
				"Select CCP Name:", "Select CCP Name",
				JOptionPane.INFORMATION_MESSAGE, null, definitions.toArray(),
				null);
		} else {
			// With a row selected, no dialog appears and that row's own location definition
			// becomes the source.
			BaseTimeSeriesTableModel tableModel = (BaseTimeSeriesTableModel) mHydrographTable.getModel();
			selectedValue = tableModel.getCCPLocationDefinition(selectedRow);
		}

		// Null here comes from a cancelled dialog or from a model that returned no definition for
		// the row.
		if (selectedValue == null) {
			return;
		}
		
		//Duplicate the selected location
		CCPLocationDefinition def = new CCPLocationDefinition(selectedValue);
		
		//Add the selected location
		BaseTimeSeriesTableModel tableModel = (BaseTimeSeriesTableModel) mHydrographTable.getModel();
		// The copy is appended to whichever model is currently installed, either all-locations or
		// user-locations.
		tableModel.addCCPLocationDefinition(def);
	}                                             

	private void mBrowseDssPathsButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                      
		// Nothing happens unless a rating curve row is selected.
		if (mRatingCurveTable.getSelectedRow() < 0) {
			return;
		}
		
		// The row is captured as final so the dialog callback updates the row that was selected
		// when browsing began, even if the selection changes meanwhile.
		final int selectedRow = mRatingCurveTable.getSelectedRow();

		DSSListSelectorParent parent = new DSSListSelectorParent(){
			// Runs when the selector closes. The definition is updated only when closePressed is
			// true and at least one path was chosen. Only the first path is used: its six parts
			// and the selector's file name replace those stored in the row.
			public void dssListSelectorClosed(final boolean closePressed, DSSListSelector theChildDialog){
				if( closePressed) {
					List pathnames = theChildDialog.getSelectedPaths();
					if( pathnames.size() > 0 ) {

						RatingCurveDefinition def = mRatingCurveTableModel.getRatingCurveDefinition(selectedRow);
						def.setDssFile(theChildDialog.getDSSFilename());
						DSSPathname dssPath = new DSSPathname((String)pathnames.get(0));
						def.setAPart(dssPath.aPart());
						def.setBPart(dssPath.bPart());
						def.setCPart(dssPath.cPart());
						def.setDPart(dssPath.dPart());
						def.setEPart(dssPath.ePart());
						def.setFPart(dssPath.fPart());

						// Writing the definition back to the model makes the table show the new
						// file and parts.
						mRatingCurveTableModel.setRatingCurveDefinition(selectedRow, def);
					}
				}
			}
		};

		// The selector is given this callback as its parent, so its result reaches the rating
		// curve row only through dssListSelectorClosed.
		DSSListSelector selector = new DSSListSelector(parent, "Select Pathname", 1, false, false);
		selector.setVisible(true);
	}                                                     

	private void mTabulateButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                
		// Needs a selected rating curve row that has a non-empty DSS file; otherwise the method
		// returns without any message.
		int selectedRow = mRatingCurveTable.getSelectedRow();

		if (selectedRow == -1) {
			return;
		}

		RatingCurveDefinition ratingCurveDefinition = mRatingCurveTableModel.getRatingCurveDefinition(selectedRow);

		String dssFile = ratingCurveDefinition.getDssFile();
		if (dssFile == null || dssFile.isEmpty()) {
			return;
		}

		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fileName = dssFile;

		DSSPathname pathName = new DSSPathname();
		pathName.setAPart(ratingCurveDefinition.getAPart());
		pathName.setBPart(ratingCurveDefinition.getBPart());
		pathName.setCPart(ratingCurveDefinition.getCPart());
		pathName.setDPart(ratingCurveDefinition.getDPart());
		pathName.setEPart(ratingCurveDefinition.getEPart());
		pathName.setFPart(ratingCurveDefinition.getFPart());

		// toString joins the six stored parts into the /A/B/C/D/E/F/ form that identifies the
		// record within the file.
		pdc.fullName = pathName.toString();

		HecPairedData hecTimeSeries = new HecPairedData();

		// read fills pdc in place. A negative status shows an error dialog and stops before any
		// window opens.
		int read = hecTimeSeries.read(pdc);
		if (read < 0) {
			String msg = "An error occurred while reading the selected DSS Record.";
			RMAIO.postError(this, msg);
			return;
		}

		//HecDataTable
		HecDataTableFrame table = new HecDataTableFrame(this);

		// The table frame is shown read-only and only when setData returns 0; any other status
		// leaves it hidden without a message.
		int status = table.setData(pdc);
		if (status == 0) {
			table.allowEditing(false);
			table.setVisible(true);
		}
	}                                               

	private void mPlotButtonActionPerformed(java.awt.event.ActionEvent evt) {                                            
		// Uses the same guards and record read as the tabulate handler; only what happens to the
		// loaded pdc differs.
		int selectedRow = mRatingCurveTable.getSelectedRow();

		if (selectedRow == -1) {
			return;
		}

		RatingCurveDefinition ratingCurveDefinition = mRatingCurveTableModel.getRatingCurveDefinition(selectedRow);

		String dssFile = ratingCurveDefinition.getDssFile();
		if (dssFile == null || dssFile.isEmpty()) {
			return;
		}

		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fileName = dssFile;

		DSSPathname pathName = new DSSPathname();
		pathName.setAPart(ratingCurveDefinition.getAPart());
		pathName.setBPart(ratingCurveDefinition.getBPart());
		pathName.setCPart(ratingCurveDefinition.getCPart());
		pathName.setDPart(ratingCurveDefinition.getDPart());
		pathName.setEPart(ratingCurveDefinition.getEPart());
		pathName.setFPart(ratingCurveDefinition.getFPart());

		pdc.fullName = pathName.toString();

		HecPairedData hecTimeSeries = new HecPairedData();

		int read = hecTimeSeries.read(pdc);
		if (read < 0) {
			String msg = "An error occurred while reading the selected DSS Record.";
			RMAIO.postError(this, msg);
			return;
		}

		//Plot
		Vector v = new Vector();
		// The paired data is wrapped in a PairedDataSet inside a Vector, the collection form
		// G2dDialog receives, and shown with no parent window.
		v.add(new PairedDataSet(pdc));
		G2dDialog dialog = new G2dDialog(null,"Rating Curve Plot", false, v);
		dialog.setVisible(true);
	}                                           

	private void setupAllLocationsHydrographTable() {
		// Sets only the hydrograph type editor on column 1; the CCP name column keeps its default
		// editor in this model.
		mHydrographTable.setModel(allLocationsTableModel);

		//Add combobox for Hydrograph Type
		mHydrographTable.setComboBoxEditor(1, hydrographTypes.toArray(new HydrographTypes[0]), true);
	}

	private void setupUserLocationsHydrographTable() {
		// In addition to the type editor, this model gets a CCP name combo on column 0 whose
		// entries come from ccpLocationNames.
		mHydrographTable.setModel(userLocationsTableModel);

		//Add combobox for Hydrograph Type
		mHydrographTable.setComboBoxEditor(1, hydrographTypes.toArray(new HydrographTypes[0]), true);

		//Add combobox for CCP Names
		mHydrographTable.setComboBoxEditor(0, ccpLocationNames.toArray(new String[0]), true);
	}

	/**
	 * Values offered by the Hydrograph Type combobox
	 */
	List<HydrographTypes> hydrographTypes = new ArrayList<HydrographTypes>(Arrays.asList(HydrographTypes.values()));
	/**
	 * Values offered by the CCP Name combobox for user selected hydrographs
	 */
	List<String> ccpLocationNames = new ArrayList<String>();

	/**
	 * Represents the list of User defined CCP locations offered when a location is added
	 * without a selected row
	 */
	List<CCPLocationDefinition> definitions = new ArrayList<CCPLocationDefinition>();

	/**
	 * Both models are created once and kept, so switching radio buttons swaps back to the same
	 * model object with its rows intact.
	 */
	InputTimeSeriesAllLocationsTableModel allLocationsTableModel = new InputTimeSeriesAllLocationsTableModel();
	InputTimeSeriesUserLocationsTableModel userLocationsTableModel = new InputTimeSeriesUserLocationsTableModel();

	public void setData(CCPEvent ccpEvent, CCPLocationProvider provider) {
	}

	public void saveData() {
	}

	public CCPEvent getData() {
		return null;
	}

	public static void main(String[] args) {
		// A stand-alone demo: builds the panel, a test event and a provider of two stage locations
		// that differ only in name, passes them to setData, then shows the panel in a packed frame
		// at screen position 250, 250.
		InputTimeSeriesPanel panel = new InputTimeSeriesPanel();

		CCPEvent event = new CCPEvent("TEST");

		// Each call to getLocations builds new anonymous CCPLocation objects.
		CCPLocationProvider provider = new CCPLocationProvider() {
			@Override
			public List<CCPLocation> getLocations() {
				CCPLocation ccpLoc = new CCPLocation() {
					@Override
					public HydrographTypes getType() {
						return HydrographTypes.STAGE;
					}
					@Override
					public String getName() {
						return "AlbeniFalls_IN";
					}
					@Override
					public String getAPart() {
						return "Albeni Falls";
					}
					@Override
					public String getBPart() {
						return "Albeni Falls IN";
					}
					@Override
					public String getCPart() {
						return "STAGE";
					}
				};
				CCPLocation ccpLoc2 = new CCPLocation() {
					@Override
					public HydrographTypes getType() {
						return HydrographTypes.STAGE;
					}
					@Override
					public String getName() {
						return "AlbeniFalls_IN2";
					}
					@Override
					public String getAPart() {
						return "Albeni Falls";
					}
					@Override
					public String getBPart() {
						return "Albeni Falls IN";
					}
					@Override
					public String getCPart() {
						return "STAGE";
					}
				};
				// Arrays.asList returns a fixed-size list, so callers cannot add or remove
				// locations from it.
				return Arrays.asList(ccpLoc, ccpLoc2);
			}
		};
		panel.setData(event, provider);

		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setLocation(250, 250);
		frame.setVisible(true);
	}

	
	/**
	 * Adds or removes the rating curve definition of a location when its
	 * hydrograph type is edited.
	 */
	private class RatingCurveActionListener extends AbstractAction {

		/**
		 * Reacts only to edits of column 1, the hydrograph type. A new value of FLOW appends a
		 * rating curve row named after that location's CCP name; any other value removes the row
		 * with that CCP name. For example, changing a location from STAGE to FLOW adds a row for
		 * it, and changing it back to STAGE removes that row.
		 */
		public void actionPerformed(ActionEvent e) {
			TableCellListener tcl = (TableCellListener) e.getSource();
			if (tcl.getColumn() != 1) {
				return;
			}

			// The row index refers to whichever model is installed at the time of the edit, so the
			// definition is looked up in that same model.
			BaseTimeSeriesTableModel tableModel = (BaseTimeSeriesTableModel) mHydrographTable.getModel();
			
			CCPLocationDefinition ccpLocationDefinition = tableModel.getCCPLocationDefinition(tcl.getRow());
			
			if (HydrographTypes.FLOW.equals(tcl.getNewValue())) {
				RatingCurveDefinition rcd = new RatingCurveDefinition();
				rcd.setCCPName(ccpLocationDefinition.getCCPName());

				mRatingCurveTableModel.addRatingCurveDefinition(rcd);
			} else {
				mRatingCurveTableModel.removeRatingCurveDefinition(ccpLocationDefinition.getCCPName());
			}
		}
	}
	
	/**
	 * A read-only description of one CCP location: its name, hydrograph type and the A, B and C
	 * pathname parts, for example A "Albeni Falls", B "Albeni Falls IN" and C "STAGE" in the demo.
	 */
	public interface CCPLocation {
		public String getName();

		public HydrographTypes getType();

		public String getAPart();

		public String getBPart();

		public String getCPart();
	}

	/**
	 * Supplies the locations passed to setData together with a CCPEvent.
	 */
	public interface CCPLocationProvider {
		public List<CCPLocation> getLocations();
	}

}
