/*
 * Dialog that shows a results table of structures started inundated. setData wraps a
 * LifeSimStartedInundatedResultsManager in a StartedInundatedTableModel and installs it on the
 * table. The Print button opens a print preview of that table, and OK hides the dialog. Hiding
 * through setVisible(false) calls cleanUp on the installed model.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.lifesim.LifeSimStartedInundatedResultsManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.TransferHandler;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.table.TablePrintManager;

public class StructuresStartedInundatedDialog extends javax.swing.JDialog {

	// 384 = OK (256) | print (128) buttons
	ButtonCmdPanel mCmdPanel = new ButtonCmdPanel(384);
	/** Creates new form StructuresStartedInundatedDialog */
	public StructuresStartedInundatedDialog(java.awt.Frame parent, boolean modal) {
		// initComponents creates mCmdPanelContainer and mTable, so it must run before either is
		// used below.
		super(parent, modal);
		initComponents();

		// Replaces the generated GroupLayout on the container so the command panel fills it.
		mCmdPanelContainer.setLayout(new BorderLayout());
		mCmdPanelContainer.add(mCmdPanel, BorderLayout.CENTER);
		
		// Button ids are the flag values passed to the ButtonCmdPanel constructor: 128 is print
		// and 256 is OK.
		mCmdPanel.getButton(128).setText("Print...");
		mCmdPanel.addCmdPanelListener( new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent event) {
				// The event id is the id of the pressed button. Hiding for OK goes through the
				// overridden setVisible, so the model is cleaned up.
				switch(event.getID()) {
					case 128:
						buttonCmdPrintActionPerformed();
						break;
					case 256:
						setVisible(false);
					default:
				}
			}

		});
		
		// setData applies the multi-line header renderer again after it installs a new model.
		mTable.setMlHeaderRenderer();
				
		setTitle("Life Sim Report Structures Started Inundated");
	}

	private void buttonCmdPrintActionPerformed() {
		// A new print manager is built on each click, so the preview reflects the table's current
		// model.
		TablePrintManager manager = new TablePrintManager(mTable);
		manager.printPreview();
	}

	/**
	 * Stays null until setData is called; setVisible checks for null before cleaning up.
	 */
	StartedInundatedTableModel mTableModel = null;

	void setData(LifeSimStartedInundatedResultsManager totalResults) {
		// Each call builds a new model that replaces the one currently on the table.
		mTableModel = new StartedInundatedTableModel(totalResults);
		
		mTable.setModel(mTableModel);
		
		mTable.setMlHeaderRenderer();
	}

	@Override
	public void setTransferHandler(TransferHandler newHandler) {
		super.setTransferHandler(newHandler);
	}
	
	@Override
	public void setVisible(boolean b) {
		// Cleanup runs only when hiding and only once a model has been set. Showing the dialog
		// does not touch the model.
		if (!b && mTableModel != null)
			mTableModel.cleanUp();
		super.setVisible(b);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated setup: creates the table, its scroll pane and the command panel container, and
        // lays them out.
        jScrollPane1 = new javax.swing.JScrollPane();
        mTable = new rma.swing.RmaJTable();
        mCmdPanelContainer = new javax.swing.JPanel();

        // Closing the window disposes the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jScrollPane1.setViewportView(mTable);

        mCmdPanelContainer.setBackground(new java.awt.Color(255, 204, 153));

        // Gaps give the container a preferred size of 380 by 23 that can stretch.
        javax.swing.GroupLayout mCmdPanelContainerLayout = new javax.swing.GroupLayout(mCmdPanelContainer);
        mCmdPanelContainer.setLayout(mCmdPanelContainerLayout);
        mCmdPanelContainerLayout.setHorizontalGroup(
            mCmdPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 380, Short.MAX_VALUE)
        );
        mCmdPanelContainerLayout.setVerticalGroup(
            mCmdPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 23, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the table and the command container share the full width inside the
        // container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mCmdPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the table sits on top and absorbs extra height (preferred 270), with the
        // command container below it at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mCmdPanelContainer, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes set by the layout.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Builds the dialog on the event thread with no data set, so it shows an empty table;
		// closing it ends the JVM.
		java.awt.EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				StructuresStartedInundatedDialog dialog = new StructuresStartedInundatedDialog(new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {

					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel mCmdPanelContainer;
    private rma.swing.RmaJTable mTable;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
