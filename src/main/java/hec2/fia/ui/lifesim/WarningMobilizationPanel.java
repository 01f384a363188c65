/*
 * Editor that groups the day and night first-alert editors and the protective action initiation
 * editor into tabs, with an "apply to all zones" checkbox and an Additional Parameters dialog.
 * setData binds a model and key, passes them to both sub-panels, and keeps a clone of the key's
 * additional parameters. As a result, dialog edits reach the model only in savePanel. savePanel
 * writes the parameters first and then saves the mobilization and warning sub-panels, honoring the
 * checkbox. User changes mark the enclosing RmaJFrame or RmaJDialog as modified.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.lifesim.AdditionalParameters;
import hec2.fia.model.lifesim.LifeSimModel;

import java.awt.Window;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;

/**
 * Editor panel for life loss and warning. enters different panels for different
 * warning types
 */
public class WarningMobilizationPanel extends JPanel {

	/**
	 * The sub-panels are field initializers, so they exist before this constructor body asks them
	 * for their editor components.
	 */
	public WarningMobilizationPanel() {
		initComponents();

		jCheckBox1.setSelected(false);
		// Tab order is day alert, then night alert, then protective action initiation.
		jTabbedPane1.add("Day First Alert", lifeSimWarningSystemPanel1.getDayWarningSystemEditorComponent());
		jTabbedPane1.add("Night First Alert", lifeSimWarningSystemPanel1.getNightWarningSystemEditorComponent());
		jTabbedPane1.add("Protective Action Initiation", lifeSimMobilizationPanel1.getEditorComponent());
		
	}

	/**
	 * Reloads both sub-panels from the model given to setData. Unchecking the box keeps
	 * apply-to-all from carrying over between fills.
	 */
	public void fillPanel() {
		lifeSimMobilizationPanel1.fillPanel();
		lifeSimWarningSystemPanel1.fillPanel();
		jCheckBox1.setSelected(false);

	}

	public boolean applyToAllPlanningZones() {
		return jCheckBox1.isSelected();
	}

	/**
	 * Empty until setData; savePanel passes it to the model and sub-panels through setData's
	 * calls.
	 */
	String mKey = "";
	LifeSimModel mLifeSimModel = null;
	AdditionalParameters mAdditionalParameters = null;

	public void setData(String key, LifeSimModel model) {
		mKey = key;
		mLifeSimModel = model;
		lifeSimMobilizationPanel1.setLifeSimModel(model, key);
		lifeSimWarningSystemPanel1.setLifeSimModel(model, key);
		// Dropping the dialog makes the next button click build a new one.
		mAdditionalParametersDlg = null;
		// edit a copy so the model is only changed on save
		mAdditionalParameters = mLifeSimModel.getAdditionalParameters(key);
		if (mAdditionalParameters != null) {
			try {
				// If cloning fails, the model's own object is kept, so dialog edits would change
				// the model directly. If the model has no parameters for the key, the field stays
				// null.
				mAdditionalParameters = (AdditionalParameters) mAdditionalParameters.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jCheckBox1 = new javax.swing.JCheckBox();
        jButton1 = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();

        jCheckBox1.setText("Apply to all emergency planning zones.");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jButton1.setText("Additional Parameters");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane1)
                    .addComponent(jButton1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jCheckBox1)
                        .addGap(0, 554, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addComponent(jCheckBox1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Toggling only marks the window modified; the checkbox value is read later by savePanel.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        setModified();
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    	
    	// The dialog is created at most once per setData. It is owned by the enclosing frame or
    	// dialog when there is one, and otherwise by no window.
    	if (mAdditionalParametersDlg == null) {
    		java.awt.Window w = SwingUtilities.windowForComponent(this);
    		if (w instanceof JFrame) {
    			mAdditionalParametersDlg = new AdditionalParametersDialog((JFrame)w ,false);
    		}
    		else if (w instanceof JDialog) {
    			mAdditionalParametersDlg = new AdditionalParametersDialog((JDialog)w, false);
    		}
    		else {
    			mAdditionalParametersDlg = new AdditionalParametersDialog((JFrame)null, false);
    		}
    	}
    	
    	// The current parameter copy is pushed on every open, so the dialog always edits
    	// mAdditionalParameters.
    	mAdditionalParametersDlg.setData(mAdditionalParameters);
    	mAdditionalParametersDlg.setLocationRelativeTo(this);
    	mAdditionalParametersDlg.pack();
    	mAdditionalParametersDlg.setVisible(true);
    	// Any close that is not a cancel counts as a change.
    	if (!mAdditionalParametersDlg.isCanceled()) {
    		setModified();
    	}
    	
    }//GEN-LAST:event_jButton1ActionPerformed

	/**
	 * Only RmaJFrame and RmaJDialog windows are flagged. Inside any other window, or with no
	 * window, this does nothing.
	 */
	public void setModified() {
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof RmaJFrame) {
			((RmaJFrame) w).setModified(true);
		} else if (w instanceof RmaJDialog) {
			((RmaJDialog) w).setModified(true);
		}
	}
	
	AdditionalParametersDialog mAdditionalParametersDlg = null;
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JTabbedPane jTabbedPane1;
    // End of variables declaration//GEN-END:variables
	LifeSimMobilizationPanel lifeSimMobilizationPanel1 = new LifeSimMobilizationPanel();
	LifeSimWarningSystemPanel lifeSimWarningSystemPanel1 = new LifeSimWarningSystemPanel();

	/**
	 * Requires setData first, because it dereferences mLifeSimModel. Steps run in order:
	 * parameters, then mobilization, then warning. The method returns false at the first sub-panel
	 * that fails, and steps already done are not rolled back.
	 */
	public boolean savePanel() throws IOException {


		mLifeSimModel.setAdditionalParameters(mKey, mAdditionalParameters, jCheckBox1.isSelected());
		lifeSimMobilizationPanel1.setCommitToAll(jCheckBox1.isSelected());
		if (!lifeSimMobilizationPanel1.savePanel()) {
			return false;
		}

		lifeSimWarningSystemPanel1.setCommitToAll(jCheckBox1.isSelected());
		if (!lifeSimWarningSystemPanel1.savePanel()) {
			return false;
		}
		return true;

	}
}
