/*
 * Swing tab that edits the reconstruction settings of an Alternative: whether reconstruction
 * output is computed, an optional no-reconstruction polygon shapefile, and optional caps on
 * reconstruction events and percent. The expected order is setAlternative, optionally
 * setNoReconstructionZones, then fillPanel to copy stored values into the controls and savePanel
 * to write them back. The output checkbox state is also published as a ComputeReconstructionTime
 * in the panel's own lookup, refreshed on each click and each fillPanel. Bindings enable each
 * value control only while its define checkbox is selected, verifiers reject empty or negative
 * numbers, and the select button admits only polygon shapefiles.
 */
package hec2.fia.alternative.ui;

import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Polygonal;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.ui.DataModel.DataObject;
import hec2.windows.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * 
 * Populate reconstruction aspects of an Alternative.
 */
public class AlternativeReconstructionPanel extends javax.swing.JPanel implements AlternativePanel {

    /** Creates new form AlternativeReconstructionPanel */
    public AlternativeReconstructionPanel() {
        // initComponents must run first because it creates every control that the following lines
        // configure.
        initComponents();
        // Starts with an empty list so the combo box and fillPanel's search have a non-null model
        // before setNoReconstructionZones supplies real zones.
        noReconstructionListModel = new RmaListModel<DataObject>(true, new ArrayList<DataObject>());
        mNoReconstructionZoneComboBox.setModel(noReconstructionListModel);
        // Each verifier runs when focus tries to leave its field; returning false keeps focus
        // there until the text is acceptable.
        mMaxReconstructionEventsText.setInputVerifier(new ReconstructionEventsInputVerifier());
        mMaxReconstructionPercentText.setInputVerifier(new ReconstructionPercentInputVerifier());
    }
    
    /**
     * Holds at most one ComputeReconstructionTime at a time, because every replacement removes the
     * previous instance before adding the new one.
     */
    InstanceContent mIc = new InstanceContent();
    /**
     * Anything added to mIc becomes visible through this lookup, which getLookup hands to callers.
     */
    Lookup mLocalLookup = new AbstractLookup(mIc);
    @Override
    public Lookup getLookup() {
        return mLocalLookup;
    }

    /**
     * Defaults to a lookup containing only this panel until setGlobalLookup replaces it.
     */
    Lookup mGlobalLookup = Lookups.singleton(this);
    @Override
    public void setGlobalLookup(Lookup lookup) {
        this.mGlobalLookup = lookup;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        mOutputReconstructionCheckBox = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        mDefineNoReconstructionCheckBox = new javax.swing.JCheckBox();
        mDefineMaxReconstructionEventsCheckBox = new javax.swing.JCheckBox();
        mDefineMaxReconstructionPctCheckBox = new javax.swing.JCheckBox();
        mNoReconstructionZoneComboBox = new javax.swing.JComboBox<DataObject>();
        mMaxReconstructionPercentText = new rma.swing.RmaJDecimalField();
        mMaxReconstructionEventsText = new rma.swing.RmaJIntegerField();
        mSelectNoReconstructionPolygonButton = new javax.swing.JButton();

        org.openide.awt.Mnemonics.setLocalizedText(mOutputReconstructionCheckBox, org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.mOutputReconstructionCheckBox.text")); // NOI18N
        mOutputReconstructionCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mOutputReconstructionCheckBoxActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.jPanel1.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mDefineNoReconstructionCheckBox, org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.mDefineNoReconstructionCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mDefineMaxReconstructionEventsCheckBox, org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.mDefineMaxReconstructionEventsCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mDefineMaxReconstructionPctCheckBox, org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.mDefineMaxReconstructionPctCheckBox.text")); // NOI18N

        // The READ strategy copies the checkbox's selected state one way into the combo box's
        // enabled state, so the zone combo is usable only while no-reconstruction zones are being
        // defined; the next two bindings do the same for the percent and events fields.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, mDefineNoReconstructionCheckBox, org.jdesktop.beansbinding.ELProperty.create("${selected}"), mNoReconstructionZoneComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        mMaxReconstructionPercentText.setText(org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.mMaxReconstructionPercentText.text")); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, mDefineMaxReconstructionPctCheckBox, org.jdesktop.beansbinding.ELProperty.create("${selected}"), mMaxReconstructionPercentText, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        mMaxReconstructionEventsText.setText(org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.mMaxReconstructionEventsText.text")); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, mDefineMaxReconstructionEventsCheckBox, org.jdesktop.beansbinding.ELProperty.create("${selected}"), mMaxReconstructionEventsText, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        org.openide.awt.Mnemonics.setLocalizedText(mSelectNoReconstructionPolygonButton, org.openide.util.NbBundle.getMessage(AlternativeReconstructionPanel.class, "AlternativeReconstructionPanel.mSelectNoReconstructionPolygonButton.text")); // NOI18N
        // The select button follows the same checkbox as the combo box, so a polygon can be chosen
        // only while zones are being defined.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, mDefineNoReconstructionCheckBox, org.jdesktop.beansbinding.ELProperty.create("${selected}"), mSelectNoReconstructionPolygonButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        mSelectNoReconstructionPolygonButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mSelectNoReconstructionPolygonButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mDefineNoReconstructionCheckBox)
                    .addComponent(mDefineMaxReconstructionEventsCheckBox)
                    .addComponent(mDefineMaxReconstructionPctCheckBox))
                .addGap(8, 8, 8)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(mMaxReconstructionEventsText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mMaxReconstructionPercentText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(mNoReconstructionZoneComboBox, 0, 74, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mSelectNoReconstructionPolygonButton)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mDefineNoReconstructionCheckBox)
                    .addComponent(mNoReconstructionZoneComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(mSelectNoReconstructionPolygonButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mDefineMaxReconstructionEventsCheckBox)
                    .addComponent(mMaxReconstructionEventsText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mDefineMaxReconstructionPctCheckBox)
                    .addComponent(mMaxReconstructionPercentText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(143, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(mOutputReconstructionCheckBox)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mOutputReconstructionCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The bindings take effect only once the group is bound, which also applies the current
        // checkbox states to the enabled flags.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    private void mOutputReconstructionCheckBoxActionPerformed(java.awt.event.ActionEvent evt) { //GEN-FIRST:event_mOutputReconstructionCheckBoxActionPerformed
        // The instance is swapped rather than changed, and the old one is removed first so the
        // lookup never holds two conflicting answers. For example, checking the box leaves exactly
        // one instance, and its computeReconstruction returns true.
        if (mComputeReconstructionTime != null)
            mIc.remove(mComputeReconstructionTime);
        // The new instance captures isSelected at click time and never changes, so every later
        // click needs another swap.
        mComputeReconstructionTime = new ComputeReconstructionImpl(mOutputReconstructionCheckBox.isSelected());
        mIc.add(mComputeReconstructionTime);
    }//GEN-LAST:event_mOutputReconstructionCheckBoxActionPerformed

    private void mSelectNoReconstructionPolygonButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Null means the chooser was cancelled, and the list is left unchanged.
            RmaFile mapSelected = displayFileChooserDialog();
            if (mapSelected == null)
                return;
            RmaFileImpl rf = new RmaFileImpl(mapSelected);
            // Paths already in the list are not checked, so choosing the same shapefile twice adds
            // a second entry; the new entry becomes the selection in both cases.
            this.noReconstructionListModel.addElement(rf);
            this.noReconstructionListModel.setSelectedItem(rf);
        } catch (IOException ex) {
            // An IOException from reading the shapefile schema is logged rather than shown, and
            // the list stays unchanged.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
    
    /**
     * Instance currently held in mIc; stays null until the output checkbox is first clicked or
     * fillPanel runs.
     */
    ComputeReconstructionTime mComputeReconstructionTime = null;
    private JPanel jPanel1;
    private JCheckBox mDefineMaxReconstructionEventsCheckBox;
    private JCheckBox mDefineMaxReconstructionPctCheckBox;
    private JCheckBox mDefineNoReconstructionCheckBox;
    private RmaJIntegerField mMaxReconstructionEventsText;
    private RmaJDecimalField mMaxReconstructionPercentText;
    private JComboBox<DataObject> mNoReconstructionZoneComboBox;
    private JCheckBox mOutputReconstructionCheckBox;
    private JButton mSelectNoReconstructionPolygonButton;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    
    /**
     * Private, internal implementation of reconstruction computation indication.
     * This keeps the implementation details local to this AlternativePanel
     * class.
     */
    private class ComputeReconstructionImpl implements ComputeReconstructionTime {
        /**
         * Fixed at construction; a new instance is created whenever the answer changes.
         */
        boolean compute = false;
        
        public ComputeReconstructionImpl(boolean compute) {
            this.compute = compute;
        }

        @Override
        public boolean computeReconstruction() {
            return this.compute;
        }
    }
    
    /**
     * Enable or disable panel
     * @param setting true to enable the panel, false to disable it
     */
    public void enableReconstructionPanel(boolean setting) {
        // Precondition: the direct parent must be a JTabbedPane, otherwise this cast throws
        // ClassCastException.
        JTabbedPane p = (JTabbedPane) this.getParent();
        // getName always returns tabName, so this looks for the tab titled "Reconstruction"; if no
        // tab has that title, indexOfTab gives -1 and setEnabledAt throws
        // IndexOutOfBoundsException.
        int tabindex = p.indexOfTab(this.getName());

        // Greys out the tab header itself, not just the controls inside it.
        p.setEnabledAt(tabindex, setting);

        mOutputReconstructionCheckBox.setEnabled(setting);
        mDefineNoReconstructionCheckBox.setEnabled(setting);
        mDefineMaxReconstructionPctCheckBox.setEnabled(setting);
        mDefineMaxReconstructionEventsCheckBox.setEnabled(setting);
        // Dependent controls combine the requested setting with their define checkbox, as the
        // bindings do: disabling turns everything off, while enabling turns the combo box on only
        // if its define checkbox is selected.
        mNoReconstructionZoneComboBox.setEnabled(setting && mDefineNoReconstructionCheckBox.isSelected());
        mSelectNoReconstructionPolygonButton.setEnabled(setting && mDefineNoReconstructionCheckBox.isSelected());
        mMaxReconstructionEventsText.setEnabled(setting && mDefineMaxReconstructionEventsCheckBox.isSelected());
        mMaxReconstructionPercentText.setEnabled(setting && mDefineMaxReconstructionPctCheckBox.isSelected());

        // Walks the remaining children so that nested focusable leaf components follow the same
        // setting.
        enableChildren(this, setting);
        // The panel itself is marked last, after its children.
        this.setEnabled(setting);
    }
    
    /**
     * Recursive: a focusable child that is itself a Container is descended into rather than
     * enabled directly, and setEnabled is called only on focusable children that are not
     * Containers; non-focusable children and everything beneath them are skipped.
     */
    public static void enableChildren(Container c, boolean setting) {
        Component[] children = c.getComponents();
        for (int ii =0; ii < children.length; ii++) {
            if (children[ii].isFocusable()) {
                if (children[ii] instanceof Container) {
                    enableChildren((Container) children[ii], setting);
                } else children[ii].setEnabled(setting);
            }
        }
    }
    
    // START Alternative Panel implementation
    static public final String tabName = "Reconstruction";
    
    @Override
    public JComponent getComponent() {
        return this;
    }
    
    /**
     * Returns the fixed tab title, which enableReconstructionPanel uses to find its own tab.
     */
    @Override
    public String getName() {
        return tabName;
    }
     
    @Override
    public void fillPanel() {
        // Each control falls back to a default when no alternative is set: checkboxes cleared,
        // events 1 and percent 100.
        mOutputReconstructionCheckBox.setSelected(this.mAlternative != null? this.mAlternative.getComputeReconstruction() : false);
        mDefineNoReconstructionCheckBox.setSelected(this.mAlternative != null? this.mAlternative.isDefineNoReconstructionZones() : false);
        mDefineMaxReconstructionEventsCheckBox.setSelected(this.mAlternative != null? this.mAlternative.isDefineMaximumReconstructionEvents() : false);
        mDefineMaxReconstructionPctCheckBox.setSelected(this.mAlternative != null? this.mAlternative.isDefineMaximumReconstructionPercent() : false);
        mMaxReconstructionEventsText.setValue(this.mAlternative != null? mAlternative.getMaximumReconsructionEvents() : 1);
        mMaxReconstructionPercentText.setValue(this.mAlternative != null? mAlternative.getMaximumReconstructionPercent() : 100d);
        RmaFile noReconstructionZonePath = this.mAlternative != null? mAlternative.getNoReconstructionZonePath() : null;
        String path = noReconstructionZonePath != null? noReconstructionZonePath.getAbsolutePath() : "";
        // The selection is cleared first, so a stored path that is not in the list and not added
        // below leaves nothing selected.
        mNoReconstructionZoneComboBox.setSelectedIndex(-1);
        boolean found = false;
        // Linear search by absolute path that stops at the first match; entries whose getFile is
        // null are skipped.
        for (int i = 0; this.noReconstructionListModel != null && i < this.noReconstructionListModel.getSize(); i++) {
            DataObject elementAt = (DataObject) this.noReconstructionListModel.getElementAt(i);
            RmaFile file = elementAt.getFile();
            if (file != null && file.getAbsolutePath().equals(path)) {
                mNoReconstructionZoneComboBox.setSelectedIndex(i);
                found = true;
                break;
            }
        }
        // A stored path missing from the list is appended and selected, so it still shows after
        // the zone list has been replaced; for example, a stored path that is not among the
        // supplied zones becomes the last entry.
        if (!found && noReconstructionZonePath != null) {
            // Add to the list and select...
            RmaFileImpl obj = new RmaFileImpl(noReconstructionZonePath);
            this.noReconstructionListModel.addElement(obj);
            this.noReconstructionListModel.setSelectedItem(obj);
        }
        // Rebuilt here because setSelected above does not fire the checkbox's action listener, so
        // the lookup would otherwise keep the previous answer.
        if (mComputeReconstructionTime != null)
            mIc.remove(mComputeReconstructionTime);
        mComputeReconstructionTime = new ComputeReconstructionImpl(mOutputReconstructionCheckBox.isSelected());
        mIc.add(mComputeReconstructionTime);
    }
     
    @Override
    public void savePanel() throws IOException {
        // With no alternative there is nothing to write to, so the control values are discarded.
        if (this.mAlternative == null)
            return;
        this.mAlternative.setComputeReconstruction(mOutputReconstructionCheckBox.isSelected());
        this.mAlternative.setDefineNoReconstructionZones(mDefineNoReconstructionCheckBox.isSelected());
        this.mAlternative.setDefineMaximumReconstructionEvents(mDefineMaxReconstructionEventsCheckBox.isSelected());
        this.mAlternative.setDefineMaximumReconstructionPercent(mDefineMaxReconstructionPctCheckBox.isSelected());
        // Passes 1 and 100.0, the same values fillPanel shows when no alternative is set.
        this.mAlternative.setMaximumReconsructionEvents(mMaxReconstructionEventsText.getValueUndefined(1));
        this.mAlternative.setMaximumReconstructionPercent(mMaxReconstructionPercentText.getValueUndefined(100.0));
        // A null selection clears the stored zone path.
        DataObject selectedItem = (DataObject) mNoReconstructionZoneComboBox.getSelectedItem();
        this.mAlternative.setNoReconstructionZonePath(selectedItem != null? selectedItem.getFile() : null);
    }
    
    Alternative mAlternative = null;
    @Override
    public void setAlternative(Alternative alternative) {
        // fillPanel and savePanel both read this field, so it must be set before either one can
        // touch an alternative.
        this.mAlternative = alternative;
    }
    // END Alternative Panel implementation
    
    /**
     * List model containing data objects (name and shapefile path) for 'No Reconstruction' polygons.
     */
    RmaListModel<DataObject> noReconstructionListModel = null;
    /**
     * Replaces the whole model and drops entries added by the select button or by fillPanel; call
     * it before fillPanel so the stored path is matched against the supplied zones.
     */
    public void setNoReconstructionZones(List<DataObject> zones) {
        // The combo box keeps showing the old model until setModel is called on the next line.
        this.noReconstructionListModel = new RmaListModel<DataObject>(true, zones);
        mNoReconstructionZoneComboBox.setModel(noReconstructionListModel);
    }
    
    /**
     * Factory that creates this panel for an AlternativeEditorPanel.
     */
    static public class AlternativeReconstructionPanelFactory implements AlternativePanelFactory {
        /**
         * Each call builds a fresh, unfilled panel; the caller still has to set the alternative
         * and call fillPanel.
         */
        @Override
        public AlternativePanel createPanel(AlternativeEditorPanel parent) {
            return new AlternativeReconstructionPanel();
        }
    }
    
    /**
     * Custom Input Verifier to keep users from messing up the Maximum Reconstruction Events input value.
     */
    private class ReconstructionEventsInputVerifier extends InputVerifier {
        public ReconstructionEventsInputVerifier() {
        }

        @Override
        public boolean verify(JComponent input) {
            // Assumes the verified component is a JTextField; any other component makes this cast
            // throw ClassCastException.
            String text = ((JTextField)input).getText();
            // An empty field is refused with a dialog, so the events value can never be left
            // blank.
            if(text == null || text.isEmpty()) {
                String msg = "Invalid Reconstruction Event value.  Value cannot be empty.";
                JOptionPane.showMessageDialog(AlternativeReconstructionPanel.this, msg, "Error.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                // Text that does not parse as an int, such as "abc" or "2.5", reaches the catch
                // below and returns false without a dialog; "-3" shows the dialog, and "0" passes.
                Integer value = Integer.valueOf(text);
                // Zero is accepted; only negative counts are rejected.
                if(value < 0) {
                    String msg = "Invalid Reconstruction Event value.  Value cannot be less than 0.";
                    JOptionPane.showMessageDialog(AlternativeReconstructionPanel.this, msg, "Error.", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } catch (NumberFormatException nfe) {
                return false;
            }
            return true;
        }
    }

    /**
     * Custom Input Verifier to keep users from messing up the Maximum Reconstruction Percent  input value.
     */
    private class ReconstructionPercentInputVerifier extends InputVerifier {
        public ReconstructionPercentInputVerifier() {
        }

        @Override
        public boolean verify(JComponent input) {
            String text = ((JTextField)input).getText();
            if(text == null || text.isEmpty()) {
                String msg = "Invalid Reconstruction Percent value.  Value cannot be empty.";
                JOptionPane.showMessageDialog(AlternativeReconstructionPanel.this, msg, "Error.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                // The same checks as the events verifier, but the text is parsed as a double; only
                // the lower bound is enforced, so "150" passes while "-0.5" is rejected with a
                // dialog.
                Double value = Double.valueOf(text);
                if(value < 0) {
                    String msg = "Invalid Reconstruction Percent value.  Value cannot be less than 0.";
                    JOptionPane.showMessageDialog(AlternativeReconstructionPanel.this, msg, "Error.", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } catch (NumberFormatException nfe) {
                return false;
            }
            return true;
        }
    }
    
    /**
     * Get the last directory used for shapefile selection.
     * @return the stored directory, or the working directory if none is stored
     */
    private String getDefaultPath() {
         // Shares the "ShapefileChooserField" node and "LastDir" key with
         // displayFileChooserDialog, which stores the folder of each accepted shapefile there.
         Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
         // The JVM working directory is used until a shapefile has been accepted.
         String path = p.get("LastDir", System.getProperty("user.dir"));
         return path;
    }

    /**
     * Allow user to select a shapefile out of the file system.
     * @return the selected polygon shapefile, or null if the selection was cancelled
     * @throws IOException if the shapefile schema cannot be read
     */
    private RmaFile displayFileChooserDialog() throws IOException {
        String lastDirectory = getDefaultPath();
        JFileChooser chooser = new JFileChooser(lastDirectory);
        // The same filter is added and then set, so it appears in the list and is also
        // preselected.
        chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        boolean isValidMap = true;
        File f;
        DataStore dataStore = null;
        try {
            // Reopens the chooser until a polygon shapefile is accepted or the user cancels; each
            // failed attempt shows a message and loops back.
            do {
                // Any result other than approve, including cancel and error, ends the method with
                // null; the finally block still runs.
                int results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
                if(results != JFileChooser.APPROVE_OPTION) {
                    return null;
                }

                f = chooser.getSelectedFile();
                // A null selection after approve is treated like a cancel.
                if (f != null) {
                    Map params = new HashMap();
                    try {
                        // GeoTools finds a data store from the "url" parameter, so the file is
                        // converted to a URL first.
                        params.put("url", f.toURI().toURL());
                    } catch (Exception e) {
                        // the file could not be converted to a URL
                        JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                        isValidMap = false;
                        // In a do-while loop, continue jumps to the loop test, which repeats
                        // because isValidMap is false.
                        continue;
                    }
                    try {
                        // DataStoreFinder returns null when no store handles the file; that is
                        // reported like a read error.
                        dataStore = DataStoreFinder.getDataStore(params);
                        // Turning a missing store into an IOException sends it through the same
                        // message-and-retry path as a read failure.
                        if (dataStore == null)
                            throw new IOException("No data store can open " + f.getName());
                    } catch (IOException ex) {
                        JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                        isValidMap = false;
                        continue;
                    }
                    
                    // Reads the geometry class of the first feature type in the store; an
                    // IOException here is not caught locally and reaches the caller after the
                    // finally block disposes the store.
                    Class binding = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor().getType().getBinding();
                    // Reset because an earlier failed attempt may have left the flag false.
                    isValidMap = true;
                    // Polygonal covers JTS polygons and multipolygons; a line or point shapefile
                    // shows a message and the chooser reopens.
                    if(!Polygonal.class.isAssignableFrom(binding  )) {
                        String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
                        String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
                        JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
                        isValidMap = false;
                        // Disposed and nulled here so the finally block does not dispose the same
                        // store a second time.
                        dataStore.dispose();
                        dataStore = null;
                    }
                } else {
                    return null;
                }
            } while (!isValidMap);
        } finally {
            // The store was opened only to inspect the schema, so it is released on every exit,
            // including cancel and exceptions.
            if(dataStore != null) dataStore.dispose();
        }

        // The same node and key that getDefaultPath reads.
        Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
        // The accepted file's folder becomes the chooser's starting folder next time.
        p.put("LastDir", f.getParent());
        // Only the path leaves the method; the data store is not kept.
        return new RmaFile(f.getAbsolutePath());
    }
    
    /**
     * Object representing shapefile selection of Reconstruction polygons.
     */
    private static class RmaFileImpl implements DataModel.DataObject {
        /**
         * Both fields are fixed at construction.
         */
        private final RmaFile map;
        private final String name;

        public RmaFileImpl(RmaFile file) {
            this.map = file; // Full map path and file name.
            // The display name is taken from RmaFile.getName when the entry is created.
            this.name = this.map.getName();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public RmaFile getFile() {
            return map;
        }

        /**
         * The combo box's default renderer shows entries through toString, so the list displays
         * this name.
         */
        @Override
        public String toString() {
            return this.getName();
        }
    }
}
