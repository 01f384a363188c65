/*
 * Shows a table of rating curve definitions, each pointing at a paired-data record in a DSS file,
 * and lets the user edit them, pick the record from a DSS file, plot it or tabulate it. Data
 * enters through setData, which hands the list to the table model, and leaves through commitData,
 * which returns the model's copies. Each button acts on the single selected row and does nothing
 * when no row is selected. Plot and tabulate rebuild the record's pathname from the six stored
 * parts and read it with HecPairedData before showing it. Browse writes the file and parts chosen
 * in a DSS selector back into that row.
 */
package hec2.fia.computationpoints.ui;

import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.io.RmaFile;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PairedDataSet;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import hec2.fia.computationpoints.model.RatingCurveDefinition;

import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

public class RatingCurveEditorPanel extends javax.swing.JPanel {
	/**
	 * Holds the rows shown in mRatingCurveTable. The button handlers read definitions from it by
	 * the table's selected row index, and the browse callback writes back into it, so the table's
	 * row indexes are used directly as model indexes.
	 */
	RatingCurveTableModel mRatingCurveTableModel;

	/** Creates new form RatingCurveEditorPanel */
	public RatingCurveEditorPanel() {
		// initComponents must run first because it creates mRatingCurveTable, which the next two
		// lines use.
		initComponents();
		mRatingCurveTableModel = new RatingCurveTableModel();
		mRatingCurveTable.setModel(mRatingCurveTableModel);
	}
	
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mRatingCurveLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        mRatingCurveTable = new rma.swing.RmaJTable();
        mBrowseDssButton = new javax.swing.JButton();
        mTabulateButton = new javax.swing.JButton();
        mPlotButton = new javax.swing.JButton();

        org.openide.awt.Mnemonics.setLocalizedText(mRatingCurveLabel, org.openide.util.NbBundle.getMessage(RatingCurveEditorPanel.class, "RatingCurveEditorPanel.mRatingCurveLabel.text")); // NOI18N

        jScrollPane1.setViewportView(mRatingCurveTable);

        org.openide.awt.Mnemonics.setLocalizedText(mBrowseDssButton, org.openide.util.NbBundle.getMessage(RatingCurveEditorPanel.class, "RatingCurveEditorPanel.mBrowseDssButton.text")); // NOI18N
        mBrowseDssButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mBrowseDssButtonActionPerformed(evt);
            }
        });

        mTabulateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec2/fia/computationpoints/ui/tabulate16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(mTabulateButton, org.openide.util.NbBundle.getMessage(RatingCurveEditorPanel.class, "RatingCurveEditorPanel.mTabulateButton.text")); // NOI18N
        mTabulateButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
        mTabulateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mTabulateButtonActionPerformed(evt);
            }
        });

        mPlotButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec2/fia/computationpoints/ui/plot16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(mPlotButton, org.openide.util.NbBundle.getMessage(RatingCurveEditorPanel.class, "RatingCurveEditorPanel.mPlotButton.text")); // NOI18N
        mPlotButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
        mPlotButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mPlotButtonActionPerformed(evt);
            }
        });

        // In this layout the table grows with the panel width from a default of 826 and keeps a
        // preferred height of 255. The label sits above the table, and the leading flexible gap
        // pushes the three buttons to the right edge below it, in plot, tabulate, browse order.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 826, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(mRatingCurveLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(mPlotButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mTabulateButton)
                        .addGap(2, 2, 2)
                        .addComponent(mBrowseDssButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mRatingCurveLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mPlotButton)
                    .addComponent(mTabulateButton)
                    .addComponent(mBrowseDssButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void mPlotButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mPlotButtonActionPerformed
		// getSelectedRow gives -1 when nothing is selected, and the handler then returns without
		// any message.
		int selectedRow = mRatingCurveTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		RatingCurveDefinition ratingCurveDefinition = mRatingCurveTableModel.getRatingCurveDefinition(selectedRow);
		// A row index outside the model gives null from getRatingCurveDefinition, and a row that
		// was never given a file has no DssFile, so both cases stop here before any read.
		RmaFile dssFile = ratingCurveDefinition != null ? ratingCurveDefinition.getDssFile() : null;
		if (ratingCurveDefinition == null || dssFile == null) {
			return;
		}

		PairedDataContainer pdc = new PairedDataContainer();
		// The container carries the absolute file path and, below, the full pathname.
		// HecPairedData.read fills this same container with the record's values.
		pdc.fileName = dssFile.getAbsolutePath();
		// The D part stored by the browse dialog is set on the pathname used for reading, so the
		// record is looked up by its full pathname.
		DSSPathname pathName = new DSSPathname();
		pathName.setAPart(ratingCurveDefinition.getAPart());
		pathName.setBPart(ratingCurveDefinition.getBPart());
		pathName.setCPart(ratingCurveDefinition.getCPart());
		pathName.setDPart(ratingCurveDefinition.getDPart());
		pathName.setEPart(ratingCurveDefinition.getEPart());
		pathName.setFPart(ratingCurveDefinition.getFPart());

		pdc.fullName = pathName.toString();
		HecPairedData hecTimeSeries = new HecPairedData();
		// A negative return marks a failed read, so the error is posted against this panel and
		// nothing is shown.
		int read = hecTimeSeries.read(pdc);
		if (read < 0) {
			String msg = "An error occurred while reading the selected DSS Record.";
			RMAIO.postError(this, msg);
			return;
		}
		// G2dDialog takes its data sets as a Vector, so the one PairedDataSet wrapping the filled
		// container goes into a one-element Vector.
		Vector v = new Vector();
		v.add(new PairedDataSet(pdc));
		G2dDialog dialog = new G2dDialog(null, "Rating Curve Plot", false, v);
		dialog.setVisible(true);

    }//GEN-LAST:event_mPlotButtonActionPerformed

    private void mTabulateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mTabulateButtonActionPerformed
		// This handler uses the same selection and pathname steps as the plot handler, but the
		// record goes to a table frame instead of a graph.
		int selectedRow = mRatingCurveTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		RatingCurveDefinition ratingCurveDefinition = mRatingCurveTableModel.getRatingCurveDefinition(selectedRow);
		RmaFile dssFile = ratingCurveDefinition.getDssFile();
		if (dssFile == null) {
			return;
		}

		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fileName = dssFile.getAbsolutePath();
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
		HecDataTableFrame table = new HecDataTableFrame(this);
		// setData returns 0 on success, and only then is the frame made read-only and shown.
		int status = table.setData(pdc);
		if (status == 0) {
			table.allowEditing(false);
			table.setVisible(true);
		} else {
			String msg = "An error occurred while creating the Hec Data Table Tabulate Frame.";
			RMAIO.postError(this, msg);
			return;
		}
    }//GEN-LAST:event_mTabulateButtonActionPerformed

    private void mBrowseDssButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mBrowseDssButtonActionPerformed
		// With no selected row there is no definition to fill, so the selector is not opened.
		if (mRatingCurveTable.getSelectedRow() < 0) {
			return;
		}
		// The row is captured as final here so that the callback, which runs later when the dialog
		// closes, writes into the row selected at click time, even if the selection has changed
		// since.
		final int selectedRow = mRatingCurveTable.getSelectedRow();
		
		DSSListSelectorParent parent = new DSSListSelectorParent() {
			public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog) {
				// If closePressed is false or nothing was selected, the row is left untouched.
				if (closePressed) {
					List pathnames = theChildDialog.getSelectedPaths();
					if (pathnames.size() > 0) {
						RatingCurveDefinition def = mRatingCurveTableModel.getRatingCurveDefinition(selectedRow);
						// The selector's file name replaces the row's file. Only the first
						// selected pathname is then split into its six parts, and any further
						// selected paths are ignored.
						def.setDssFile(new RmaFile(theChildDialog.getDSSFilename()));

						DSSPathname dssPath = new DSSPathname((String)pathnames.get(0));
						def.setAPart(dssPath.aPart());
						def.setBPart(dssPath.bPart());
						def.setCPart(dssPath.cPart());
						def.setDPart(dssPath.dPart());
						def.setEPart(dssPath.ePart());
						def.setFPart(dssPath.fPart());
						// Putting the definition back fires a row-updated event, which makes the
						// table redraw the new file and parts.
						mRatingCurveTableModel.setRatingCurveDefinition(selectedRow, def);
					}
				}
			}
		};
		// The selector gets the callback above as its parent, and its result arrives only through
		// dssListSelectorClosed.
		DSSListSelector selector = new DSSListSelector(parent, "Select Pathname", 1, false, false);
		selector.setVisible(true);

    }//GEN-LAST:event_mBrowseDssButtonActionPerformed

	/**
	 * Replaces all rows. The model stores new definition objects built from the given ones, so
	 * table edits go to those new objects.
	 */
	public void setData(List<RatingCurveDefinition> ratingCurveDefinitions) {
		mRatingCurveTableModel.setData(ratingCurveDefinitions);
	}

	/**
	 * Returns new definition objects built from the current rows, so the returned list does not
	 * follow later table edits.
	 */
	public List<RatingCurveDefinition> commitData() {
		return mRatingCurveTableModel.commitData();
	}


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton mBrowseDssButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton mPlotButton;
    private javax.swing.JLabel mRatingCurveLabel;
    private rma.swing.RmaJTable mRatingCurveTable;
    private javax.swing.JButton mTabulateButton;
    // End of variables declaration//GEN-END:variables

}
