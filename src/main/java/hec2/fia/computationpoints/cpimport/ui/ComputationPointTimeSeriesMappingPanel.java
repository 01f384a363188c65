/*
 * Lets the user choose which source fields supply the A-, B- and C-part columns, with Stage and
 * Flow offered as extra C-part choices. setAttributeValues loads the three combo boxes from a
 * FieldNameProvider and preselects earlier choices, and the getters read the choices back. The OK
 * and Cancel buttons only forward the press to every registered OkButtonListener. The caller
 * therefore decides when to read the selections and when to close the surrounding window.
 */
package hec2.fia.computationpoints.cpimport.ui;

import hec.map.aishape.ShapeImport;

import java.util.ArrayList;
import java.util.List;

import rma.swing.list.RmaListModel;

@Deprecated
public class ComputationPointTimeSeriesMappingPanel extends javax.swing.JPanel {

	public ComputationPointTimeSeriesMappingPanel() {
		initComponents();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JPanel jPanel1;
	/**
	 * Choices for the A-part column; filled by setAttributeValues and read by getSelectedAPart.
	 */
	private javax.swing.JComboBox mAPartComboBox;
	private javax.swing.JComboBox mBPartComboBox;
	/**
	 * Lists Stage and Flow after the field names.
	 */
	private javax.swing.JComboBox mCPartComboBox;
	/**
	 * Pressing it calls cancelButtonPressed on each registered listener.
	 */
	private javax.swing.JButton mCancelButtonPressed;
	private javax.swing.JButton mOkButton;
	// End of variables declaration//GEN-END:variables

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		mAPartComboBox = new javax.swing.JComboBox();
		mBPartComboBox = new javax.swing.JComboBox();
		mCPartComboBox = new javax.swing.JComboBox();
		mOkButton = new javax.swing.JButton();
		mCancelButtonPressed = new javax.swing.JButton();

		// The titled border groups the three label-and-combo rows.
		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Shapefile Mapping Options"));

		jLabel2.setText("A-Part");

		jLabel3.setText("B-Part");

		jLabel4.setText("C-Part");

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Each row is a label, a related gap and a combo. The A-part combo's preferred width of
		// 325 sets the panel's preferred width, and all three combos stretch to fill extra space.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel2)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mAPartComboBox, 0, 325, Short.MAX_VALUE))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel3)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mBPartComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel4)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mCPartComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// Rows stack top to bottom. BASELINE alignment keeps each label's text level with its
		// combo's text, and the combos stay at preferred height.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(mAPartComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(mBPartComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(mCPartComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
		);

		mOkButton.setText("OK");
		// The anonymous listener delegates to mOkButtonActionPerformed, which notifies the
		// registered listeners.
		mOkButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mOkButtonActionPerformed(evt);
			}
		});

		mCancelButtonPressed.setText("Cancel");
		mCancelButtonPressed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mCancelButtonPressedActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// The mapping panel fills the width, and the buttons sit right-aligned below it through
		// the TRAILING group.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(mOkButton, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mCancelButtonPressed, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);

		// linkSize gives both buttons the larger of their preferred widths, so the 82 and 65
		// settings end up as one shared width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {mCancelButtonPressed, mOkButton});

		// The final gap can grow to Short.MAX_VALUE, so extra height collects at the bottom and
		// the content stays at the top.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(mOkButton)
					.addComponent(mCancelButtonPressed))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	private void mCancelButtonPressedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mCancelButtonPressedActionPerformed
		// Listeners are notified in registration order; with none registered, the press has no
		// effect.
		for (OkButtonListener listener : mOkButtonListeners) {
			listener.cancelButtonPressed();
		}
	}//GEN-LAST:event_mCancelButtonPressedActionPerformed

	/**
	 * STAGE and FLOW are appended to the C-part choices. The import model compares its C-part
	 * column case-insensitively against STAGE and FLOW.
	 */
	private static final String STAGE = "Stage";

	private static final String FLOW = "Flow";

	private void mOkButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mOkButtonActionPerformed
		for (OkButtonListener listener : mOkButtonListeners) {
			listener.okButtonPressed();
		}
	}//GEN-LAST:event_mOkButtonActionPerformed




	String mAttributeName = "";
	List<String> mAttributeValues = new ArrayList<String>();
	List<ShapeImport> mShapeImport = new ArrayList<ShapeImport>();

	/**
	 * The combos start with empty models, so the getters return "" until this runs. Calling it
	 * again replaces all three models.
	 */
	public void setAttributeValues(FieldNameProvider provider, String selectedAPart, String selectedBPart, String selectedCPart) {
		List<String> fieldNames = provider.getFieldNames();
		mAPartComboBox.setModel(new RmaListModel(false, fieldNames));
		mBPartComboBox.setModel(new RmaListModel(false, fieldNames));
		// A separate copy keeps Stage and Flow out of the provider's list and out of the A-part
		// and B-part models.
		List<String> fieldNameCopy = new ArrayList<String>();
		fieldNameCopy.addAll(fieldNames);
		fieldNameCopy.add(STAGE);
		fieldNameCopy.add(FLOW);
		mCPartComboBox.setModel(new RmaListModel(false, fieldNameCopy));

		// Initialize the combo boxes
		if (selectedAPart != null && !selectedAPart.isEmpty()) {
			this.mAPartComboBox.setSelectedItem(selectedAPart);
		}
		if (selectedBPart != null && !selectedBPart.isEmpty()) {
			this.mBPartComboBox.setSelectedItem(selectedBPart);
		}
		if (selectedCPart != null && !selectedCPart.isEmpty()) {
			this.mCPartComboBox.setSelectedItem(selectedCPart);
		}

	}
	List<OkButtonListener> mOkButtonListeners = new ArrayList<OkButtonListener>();

	public void addOkButtonListener(OkButtonListener listener) {
		// Null listeners are dropped, so the notification loops never call through null.
		// Duplicates are kept and are notified twice.
		if (listener == null) {
			return;
		}
		mOkButtonListeners.add(listener);
	}

	public String getSelectedAPart() {
		Object item = this.mAPartComboBox.getSelectedItem();
		// Returns "" when nothing is selected, for example after an empty field list, so callers
		// never get null.
		return item != null ? item.toString() : "";

	}

	public String getSelectedBPart() {
		Object item = this.mBPartComboBox.getSelectedItem();
		return item != null ? item.toString() : "";
	}

	/**
	 * May return Stage or Flow rather than a field name.
	 */
	public String getSelectedCPart() {
		Object item = this.mCPartComboBox.getSelectedItem();
		return item != null ? item.toString() : "";
	}

	/**
	 * Callbacks for the two buttons; the panel itself closes nothing.
	 */
	public interface OkButtonListener {

		void okButtonPressed();

		void cancelButtonPressed();
	}

	/**
	 * Supplies the field names offered in all three combos; it is called once per
	 * setAttributeValues call.
	 */
	public interface FieldNameProvider {

		List<String> getFieldNames();
	}
}
