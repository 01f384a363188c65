/*
 * Swing form that edits one grid event's name, description and six grid file paths. A caller first
 * calls configurePanel to enable only the grid rows it needs, then setData to load an event into
 * the fields. Later, saveData validates the text and writes it back into that same event object,
 * throwing IOException with a user-facing message at the first failure. All six file chooser
 * fields share one listener, which keeps their starting directory in step and remembers it in user
 * preferences. The enabled state of each row decides which paths saveData checks and copies.
 */
package hec2.fia.inundationConfiguration.grids.ui;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gui.AbstractFileChooserField;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.model.EventNameValidator;
import hec2.fia.util.GridFileTypesFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.filechooser.FileFilter;

public class GridEventPanel extends javax.swing.JPanel {


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel mAgArrivalGridLabel;
    /**
     * Each grid has a label and a file chooser field; configurePanel toggles them in pairs, and
     * saveData reads the chooser text.
     */
    private com.rma.swing.RmaFileChooserField mAgArrivalGridTextField;
    private javax.swing.JLabel mAgDurationGridLabel;
    private com.rma.swing.RmaFileChooserField mAgDurationGridTextField;
    private javax.swing.JLabel mDepthVelocityGridLabel;
    private com.rma.swing.RmaFileChooserField mDepthVelocityGridTextField;
    private javax.swing.JLabel mDescriptionLabel;
    private rma.swing.RmaJDescriptionField mDescriptionTextField;
    private javax.swing.JLabel mInundationGridLabel;
    private com.rma.swing.RmaFileChooserField mInundationGridTextField;
    private javax.swing.JLabel mLifeLossArrivalGridLabel;
    private com.rma.swing.RmaFileChooserField mLifeLossArrivalGridTextField;
    private javax.swing.JLabel mLifeLossDurationGridLabel;
    private com.rma.swing.RmaFileChooserField mLifeLossDurationGridTextField;
    private javax.swing.JLabel mNameLabel;
    private javax.swing.JTextField mNameTextField;
    // End of variables declaration//GEN-END:variables

    public GridEventPanel() {
        // initComponents must run first, because every later step uses the widgets it creates.
        initComponents();
        // The life loss duration row is hidden from the start but is still enabled by default, so
        // saveData checks it unless configurePanel turns it off.
        mLifeLossDurationGridTextField.setVisible(false);
        mLifeLossDurationGridLabel.setVisible(false);
        // This is the same preferences node and key that FileSelectionListener writes, so a folder
        // picked in an earlier session becomes the starting directory here; get returns null when
        // nothing has been stored yet.
        Preferences p = Preferences.userNodeForPackage(getClass()).node("SelectedGridFile");
        String defaultPath = p.get("LastDir", null);
        // One listener instance serves all six chooser fields, because its work does not depend on
        // which field fired.
        FileSelectionListener listener = new FileSelectionListener();

        // Every chooser gets the same filter list and starts on the factory's default filter.
        GridFileTypesFactory factory = GridFileTypesFactory.getDefault();
        List<FileFilter> fileFilters = factory.getFileFilters();

// Set file filters for mAgArrivalGridTextField
        mAgArrivalGridTextField.setFilters(fileFilters);
        mAgArrivalGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mAgArrivalGridTextField.setDefaultPath(defaultPath);
        mAgArrivalGridTextField.addFileSelectedListener(listener);

// Set file filters for mAgDurationGridTextField
        mAgDurationGridTextField.setFilters(fileFilters);
        mAgDurationGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mAgDurationGridTextField.setDefaultPath(defaultPath);
        mAgDurationGridTextField.addFileSelectedListener(listener);

// Set file filters for mDepthVelocityGridTextField
        mDepthVelocityGridTextField.setFilters(fileFilters);
        mDepthVelocityGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mDepthVelocityGridTextField.setDefaultPath(defaultPath);
        mDepthVelocityGridTextField.addFileSelectedListener(listener);

// Set file filters for mInundationGridTextField
        mInundationGridTextField.setFilters(fileFilters);
        mInundationGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mInundationGridTextField.setDefaultPath(defaultPath);
        mInundationGridTextField.addFileSelectedListener(listener);

// Set file filters for mLifeLossArrivalGridTextField
        mLifeLossArrivalGridTextField.setFilters(fileFilters);
        mLifeLossArrivalGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mLifeLossArrivalGridTextField.setDefaultPath(defaultPath);
        mLifeLossArrivalGridTextField.addFileSelectedListener(listener);

// Set file filters for mLifeLossDurationGridTextField
        mLifeLossDurationGridTextField.setFilters(fileFilters);
        mLifeLossDurationGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mLifeLossDurationGridTextField.setDefaultPath(defaultPath);
        mLifeLossDurationGridTextField.addFileSelectedListener(listener);


    }

    /**
     * Reacts to a file choice in any of the six chooser fields by pointing all six at the chosen
     * file's folder and storing that folder for later sessions.
     */
    private class FileSelectionListener implements FileSelectedListener {
        public FileSelectionListener () {}
        public void fileSelected(FileSelectedEvent event) {
            AbstractFileChooserField source = event.getSource();
            String text = source.getText();
            // Blank text, or a path to a file that does not exist, leaves the shared directory and
            // the stored preference unchanged.
            if (text == null || text.isEmpty()) return;
            File f = new File(text);
            if (!f.exists()) return;
            // Example: choosing /data/run1/depth.tif gives the folder /data/run1, which becomes
            // the default path of every chooser.
            File parentFile = f.getParentFile();
            // All six fields are updated, not just the source, so the next browse from any row
            // opens in the same folder.
            mAgArrivalGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mLifeLossDurationGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mLifeLossArrivalGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mInundationGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mDepthVelocityGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mAgDurationGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            // this.getClass() is the inner listener class, which is in the same package as the
            // panel, so this is the node the constructor reads.
            Preferences p = Preferences.userNodeForPackage(this.getClass()).node("SelectedGridFile");
            p.put("LastDir",parentFile.getAbsolutePath());
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated form code that creates the widgets, fills their text from the panel's
        // NbBundle, and then lays them out with GroupLayout.
        mNameLabel = new javax.swing.JLabel();
        mDescriptionLabel = new javax.swing.JLabel();
        mInundationGridLabel = new javax.swing.JLabel();
        mDepthVelocityGridLabel = new javax.swing.JLabel();
        mLifeLossArrivalGridLabel = new javax.swing.JLabel();
        mLifeLossDurationGridLabel = new javax.swing.JLabel();
        mAgArrivalGridLabel = new javax.swing.JLabel();
        mAgDurationGridLabel = new javax.swing.JLabel();
        mNameTextField = new javax.swing.JTextField();
        mInundationGridTextField = new com.rma.swing.RmaFileChooserField();
        mDescriptionTextField = new rma.swing.RmaJDescriptionField();
        mDepthVelocityGridTextField = new com.rma.swing.RmaFileChooserField();
        mAgDurationGridTextField = new com.rma.swing.RmaFileChooserField();
        mAgArrivalGridTextField = new com.rma.swing.RmaFileChooserField();
        mLifeLossArrivalGridTextField = new com.rma.swing.RmaFileChooserField();
        mLifeLossDurationGridTextField = new com.rma.swing.RmaFileChooserField();
        jLabel1 = new javax.swing.JLabel();

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and strips it from the shown label.
        org.openide.awt.Mnemonics.setLocalizedText(mNameLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mNameLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mDescriptionLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mDescriptionLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mInundationGridLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mInundationGridLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mDepthVelocityGridLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mDepthVelocityGridLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mLifeLossArrivalGridLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mLifeLossArrivalGridLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mLifeLossDurationGridLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mLifeLossDurationGridLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mAgArrivalGridLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mAgArrivalGridLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mAgDurationGridLabel, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mAgDurationGridLabel.text")); // NOI18N

        // The starting text comes from the bundle, and setData overwrites it on each load.
        mNameTextField.setText(org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mNameTextField.text")); // NOI18N
        mNameTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mNameTextFieldActionPerformed(evt);
            }
        });

        mInundationGridTextField.setText(org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mInundationGridTextField.text")); // NOI18N

        // The description area starts at 20 columns by 5 rows, which sets its preferred size in
        // the layout.
        mDescriptionTextField.setColumns(20);
        mDescriptionTextField.setRows(5);

        mDepthVelocityGridTextField.setText(org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mDepthVelocityGridTextField.text")); // NOI18N

        mAgDurationGridTextField.setText(org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mAgDurationGridTextField.text")); // NOI18N

        mAgArrivalGridTextField.setText(org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mAgArrivalGridTextField.text")); // NOI18N

        mLifeLossArrivalGridTextField.setText(org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mLifeLossArrivalGridTextField.text")); // NOI18N

        mLifeLossDurationGridTextField.setText(org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.mLifeLossDurationGridTextField.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(GridEventPanel.class, "GridEventPanel.jLabel1.text")); // NOI18N

        // GroupLayout is installed on the panel itself, and both the horizontal and the vertical
        // group must place every component.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, one column holds the description label and the six grid labels, and a
        // second column holds the six choosers, with the ag duration chooser given a preferred
        // width of 245. mNameLabel sits 10 pixels in, followed by a 51-pixel gap before a column
        // holding the name field and the description area. jLabel1 spans the bottom.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mAgDurationGridLabel)
                    .addComponent(mAgArrivalGridLabel)
                    .addComponent(mLifeLossDurationGridLabel)
                    .addComponent(mLifeLossArrivalGridLabel)
                    .addComponent(mInundationGridLabel)
                    .addComponent(mDescriptionLabel)
                    .addComponent(mDepthVelocityGridLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mAgDurationGridTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addComponent(mAgArrivalGridTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mLifeLossDurationGridTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mLifeLossArrivalGridTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mDepthVelocityGridTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mInundationGridTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(mNameLabel)
                .addGap(51, 51, 51)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(mNameTextField)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(mDescriptionTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(10, 10, 10))))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, the rows run name, description, then the six grid rows in the same order
        // saveData checks them, each label baseline-aligned with its field at preferred height.
        // jLabel1 comes last, and the final container gap takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mNameLabel)
                    .addComponent(mNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mDescriptionLabel)
                    .addComponent(mDescriptionTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mInundationGridLabel)
                    .addComponent(mInundationGridTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mDepthVelocityGridLabel)
                    .addComponent(mDepthVelocityGridTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mLifeLossArrivalGridLabel)
                    .addComponent(mLifeLossArrivalGridTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mLifeLossDurationGridLabel)
                    .addComponent(mLifeLossDurationGridTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mAgArrivalGridLabel)
                    .addComponent(mAgArrivalGridTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mAgDurationGridLabel)
                    .addComponent(mAgDurationGridTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void mNameTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mNameTextFieldActionPerformed
    }//GEN-LAST:event_mNameTextFieldActionPerformed
    /**
     * This is the event loaded by setData; saveData writes into this same object, and null makes
     * saveData do nothing.
     */
    GridEvent mEvent = null;

    /**
     * A null event blanks every field instead of failing, and still replaces any earlier event.
     */
    public void setData(GridEvent ge) {
        mEvent = ge;
        mNameTextField.setText(mEvent != null ? mEvent.getName() : "");
        mDescriptionTextField.setText(mEvent != null ? mEvent.getDescription() : "");
        // Path fields are filled even for disabled rows, so a disabled row shows the event's
        // current path.
        mInundationGridTextField.setText(mEvent != null ? mEvent.getInundationGridPath() : "");
        mDepthVelocityGridTextField.setText(mEvent != null ? mEvent.getDepthVelocityGridPath() : "");
        mLifeLossArrivalGridTextField.setText(mEvent != null ? mEvent.getLifeLossArrivalGridPath() : "");
        mLifeLossDurationGridTextField.setText(mEvent != null ? mEvent.getLifeLossDurationGridPath() : "");
        mAgArrivalGridTextField.setText(mEvent != null ? mEvent.getAgricultureArrivalGridPath() : "");
        mAgDurationGridTextField.setText(mEvent != null ? mEvent.getAgricultureDurationGridPath() : "");
    }

    /**
     * Returns the object given to setData, not a copy built from the fields, so it reflects the
     * panel's edits only after saveData has run.
     */
    public GridEvent getData() {
        return mEvent;
    }

    /**
     * Steps run in a fixed order: name check, then name and description, then the six grid rows
     * from top to bottom. Each step writes into the event as soon as it passes, so a failure
     * partway leaves earlier values already applied and later ones untouched.
     */
    public void saveData() throws IOException {
        if (mEvent == null) return;

        // The name is checked before anything is written, so a rejected name leaves the event
        // unchanged.
        if (!EventNameValidator.isValidEventName(mNameTextField.getText())) {
            throw new IOException("The event name is empty, contains invalid characters (\\ / : * ? \" < > |), or is longer than 255 characters.\nPlease revise the event name.");
        }

        mEvent.setName(mNameTextField.getText());

        // The description has no check and may be empty.
        mEvent.setDescription(mDescriptionTextField.getText());


        // Only enabled rows are checked and copied; a disabled row keeps the event's existing path
        // whatever its field shows.
        if ( mInundationGridTextField.isEnabled()) {
           String path = mInundationGridTextField.getText();
           // A path must be non-empty and name something File.exists reports at the moment of
           // saving. For example, /grids/depth.tif passes only if that file is present then.
           if (path == null || path.isEmpty() || !new File(path).exists()) {
               throw new IOException("The inundation grid is undefined or does not exist.\nPlease enter a valid grid file path.");
           }
           mEvent.setInundationGridPath(path);
        }

        if ( mDepthVelocityGridTextField.isEnabled()) {
           String path = mDepthVelocityGridTextField.getText();
           if (path == null || path.isEmpty() || !new File(path).exists()) {
               throw new IOException("The depth velocity grid is undefined or does not exist.\nPlease enter a valid grid file path.");
           }
           mEvent.setDepthVelocityGridPath(path);
        }

        if ( mLifeLossArrivalGridTextField.isEnabled()) {
           String path = mLifeLossArrivalGridTextField.getText();
           if (path == null || path.isEmpty() || !new File(path).exists()) {
               throw new IOException("The life loss arrival grid is undefined or does not exist.\nPlease enter a valid grid file path.");
           }
           mEvent.setLifeLossArrivalGridPath(path);
        }

        // This row is checked whenever it is enabled, even though the constructor hid it, so an
        // enabled but hidden row with empty text makes saveData throw.
        if ( mLifeLossDurationGridTextField.isEnabled()) {
           String path = mLifeLossDurationGridTextField.getText();
           if (path == null || path.isEmpty() || !new File(path).exists()) {
               throw new IOException("The life loss duration grid is undefined or does not exist.\nPlease enter a valid grid file path.");
           }
           mEvent.setLifeLossDurationGridPath(path);
        }

        // Example: with every row enabled and every path valid except the ag arrival grid, the
        // name, description and first four paths are written, the ag arrival message is thrown,
        // and the ag duration path stays as it was.
        if ( mAgArrivalGridTextField.isEnabled()) {
           String path = mAgArrivalGridTextField.getText();
           if (path == null || path.isEmpty() || !new File(path).exists()) {
               throw new IOException("The ag arrival grid is undefined or does not exist.\nPlease enter a valid grid file path.");
           }
           mEvent.setAgricultureArrivalGridPath(path);
        }

        // This is the last check; reaching the end means every enabled path was copied into the
        // event.
        if ( mAgDurationGridTextField.isEnabled()) {
           String path = mAgDurationGridTextField.getText();
           if (path == null || path.isEmpty() || !new File(path).exists()) {
               throw new IOException("The ag duration grid is undefined or does not exist.\nPlease enter a valid grid file path.");
           }
           mEvent.setAgricultureDurationGridPath(path);
        }


    }

    /**
     * Gives each label and its chooser the same enabled state; that state later decides which
     * paths saveData validates and copies.
     */
    public void configurePanel(ConfigurePanel config) {
        // A null config changes nothing and leaves whatever an earlier call set, which matters
        // because the panel can be reused across dialog openings.
        if (config == null) return;

        // Configure Inundation Grid components
        mInundationGridLabel.setEnabled(config.editInunationGridPath);
        mInundationGridTextField.setEnabled(config.editInunationGridPath);

        // Configure Depth Velocity Grid components
        mDepthVelocityGridLabel.setEnabled(config.editDepthVelocityGridPath);
        mDepthVelocityGridTextField.setEnabled(config.editDepthVelocityGridPath);

        // Configure Life Loss Arrival Grid components
        mLifeLossArrivalGridLabel.setEnabled(config.editLifeLossArrivalGridPath);
        mLifeLossArrivalGridTextField.setEnabled(config.editLifeLossArrivalGridPath);

        // Configure Life Loss Duration Grid components
        mLifeLossDurationGridLabel.setEnabled(config.editLifeLossDurationGridPath);
        // Enabling this row does not make it visible.
        mLifeLossDurationGridTextField.setEnabled(config.editLifeLossDurationGridPath);

        // Configure Agriculture Arrival Grid components
        mAgArrivalGridLabel.setEnabled(config.editAgricultureArrivalGridPath);
        mAgArrivalGridTextField.setEnabled(config.editAgricultureArrivalGridPath);

        // Configure Agriculture Duration Grid components
        mAgDurationGridLabel.setEnabled(config.editAgriulcutreDurationGridPath);
        mAgDurationGridTextField.setEnabled(config.editAgriulcutreDurationGridPath);
    }

    /**
     * Plain flag holder passed to configurePanel, with one flag per grid row, in the same order as
     * the rows.
     */
    public static class ConfigurePanel {
        /**
         * Every flag defaults to true, so a fresh instance enables all six rows.
         */
        public boolean editInunationGridPath = true;
        public boolean editDepthVelocityGridPath = true;
        public boolean editLifeLossArrivalGridPath = true;
        public boolean editLifeLossDurationGridPath = true;
        public boolean editAgricultureArrivalGridPath = true;
        public boolean editAgriulcutreDurationGridPath = true;
    }
}
