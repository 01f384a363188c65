/*
 * Wizard step that offers the watershed configurations able to back a cross-sections inundation
 * configuration and reports the user's choice. The constructor filters the provider's list into
 * the combo box. Each combo action notifies the registered change listeners, and the package-level
 * getters read the current selection for code in the same package.
 */
package hec2.fia.inundationConfiguration.crossSections.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider.WatershedConfiguration;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.list.RmaListModel;

public class CrossSectionsPanel extends javax.swing.JPanel {

    /**
     * Creates new form CrossSectionsPanel
     */
    public CrossSectionsPanel(WatershedConfigurationProvider provider) {
        initComponents();
        List<WatershedConfiguration> wcList = provider.getWatershedConfigurationList();
        List<WatershedConfiguration> correctWc = new ArrayList<>();
        
        // A configuration is kept only if it has terrain, a stream alignment and at least one of
        // cross sections or storage areas; for example one with terrain and alignment but only
        // storage areas stays, while one with cross sections but no terrain is dropped.
        for (WatershedConfiguration wc : wcList) {
            if ((!wc.hasCrossSections() && !wc.hasStorageAreas()) || !wc.hasTerrain() || !wc.hasStreamAlignent()) {
                continue;
            }
            correctWc.add(wc);
        }        
        
        // If no configuration passes the filter the combo box is empty and the getters below
        // return their empty values.
        mWatershedConfigurationComboBox.setModel(new RmaListModel(true,correctWc));
        // Listeners are told on each combo-box action so they can re-read the selection through
        // the getters below.
        mWatershedConfigurationComboBox.addActionListener((ActionEvent ae) -> {
            fireChangeEvent();
        });
        
    }

    @Override
    public String getName() {
        // The step title comes from the package resource bundle; a missing key throws
        // MissingResourceException.
        return ResourceBundle.getBundle("hec2/fia/inundationConfiguration/crossSections/wizard/Bundle")
                .getString("CrossSectionsPanel.Name.text");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        mWatershedConfigurationComboBox = new javax.swing.JComboBox<>();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(CrossSectionsPanel.class, "CrossSectionsPanel.jLabel1.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mWatershedConfigurationComboBox, 0, 251, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mWatershedConfigurationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(269, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JComboBox mWatershedConfigurationComboBox;
    // End of variables declaration//GEN-END:variables

    List<ChangeListener> mChangeListeners = new ArrayList<>();
    
    /**
     * Null is ignored; duplicates are kept, so a listener added twice is notified twice and
     * removing it once leaves one copy.
     */
    public void addChangeListener(ChangeListener l) {
        if( l != null )
            mChangeListeners.add(l);
    }
    public void removeChangeListener(ChangeListener l) {
        if( l != null )
            mChangeListeners.remove(l);
    }
    
    /**
     * Returns an empty string, not null, when nothing is selected.
     */
    String getWatershedConfigurationName() {
        WatershedConfiguration selectedItem = (WatershedConfiguration)mWatershedConfigurationComboBox.getSelectedItem();
        return selectedItem != null ? selectedItem.getName() : "";
    }

    /**
     * Returns null when nothing is selected, so callers must check before using the file.
     */
    RmaFile getWatershedConfigurationFile() {
        WatershedConfiguration selectedItem = (WatershedConfiguration)mWatershedConfigurationComboBox.getSelectedItem();
        return selectedItem != null ? selectedItem.getFile() : null;
    }

    /**
     * Each listener gets its own ChangeEvent with this panel as its source, in the order the
     * listeners were added.
     */
    private void fireChangeEvent() {
        for(ChangeListener changeListener : mChangeListeners) {
            ChangeEvent e = new ChangeEvent(this);
            changeListener.stateChanged(e);
        }
    }
}
