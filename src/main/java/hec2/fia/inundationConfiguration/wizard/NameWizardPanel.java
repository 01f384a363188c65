/*
 * Holds the first wizard step's inputs: a name field, a description field and a combo box of
 * configuration types. Every edit to the name text and every combo selection is reported to the
 * ChangeListeners added through addChangeListener, while edits to the description fire nothing.
 * The type choices are supplied from outside through setConfigurationTypes, and the getters read
 * the widgets each time they are called.
 */
package hec2.fia.inundationConfiguration.wizard;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.list.RmaListModel;

/**
 * Wizard panel for entering the configuration name, description and hydraulic data type.
 */
public class NameWizardPanel extends javax.swing.JPanel {

    /**
     * Creates new form NameWizardPanel
     */
    public NameWizardPanel() {
        // This must run first, because it creates mNameField, which the listener below attaches
        // to.
        initComponents();

        // Inserts, removals and attribute changes all notify listeners, so every change to the
        // name text is reported.
        mNameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChangeEvent();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChangeEvent();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChangeEvent();
            }
        });

    }

    @Override
    public String getName() {
        // The name is fixed, so setName never changes what this returns; the wizard iterator uses
        // it as this step's title and step-list entry.
        return "Name and Description";
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        mNameField = new javax.swing.JTextField();
        mDescriptionText = new rma.swing.RmaJDescriptionField();
        jLabel3 = new javax.swing.JLabel();
        mHydrolicDataTypesComboBox = new javax.swing.JComboBox<String>();

        // Texts come from this package's Bundle through NbBundle, and Mnemonics.setLocalizedText
        // treats an & in the text as the mnemonic marker.
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(NameWizardPanel.class, "NameWizardPanel.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(NameWizardPanel.class, "NameWizardPanel.jLabel2.text")); // NOI18N
        jLabel2.setToolTipText(org.openide.util.NbBundle.getMessage(NameWizardPanel.class, "NameWizardPanel.jLabel2.toolTipText")); // NOI18N

        // The starting name also comes from the bundle, so the field may not start empty.
        mNameField.setText(org.openide.util.NbBundle.getMessage(NameWizardPanel.class, "NameWizardPanel.mNameField.text")); // NOI18N

        mDescriptionText.setColumns(20);
        mDescriptionText.setRows(5);
        // The description's initial text likewise comes from the bundle.
        mDescriptionText.setText(org.openide.util.NbBundle.getMessage(NameWizardPanel.class, "NameWizardPanel.mDescriptionText.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(NameWizardPanel.class, "NameWizardPanel.jLabel3.text")); // NOI18N

        // Combo selections are routed to fireChangeEvent as well, so a type change is reported the
        // same way as a name edit.
        mHydrolicDataTypesComboBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mHydrolicDataTypesComboBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Labels form one column and the fields fill the rest. The combo box has a minimum width
        // of 0, a preferred width of 275, and can grow without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(mNameField)
                            .addComponent(mDescriptionText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mHydrolicDataTypesComboBox, 0, 275, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The description field's minimum, preferred and maximum heights are all 21, so it shows
        // about one line despite setRows(5). A gap of at least 209 fills the space below.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(mDescriptionText, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(mHydrolicDataTypesComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(209, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void mHydrolicDataTypesComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mHydrolicDataTypesComboBoxActionPerformed

        fireChangeEvent();

    }//GEN-LAST:event_mHydrolicDataTypesComboBoxActionPerformed

    public String getConfigurationName() {
        // This returns the current text on each call, with no trimming, so a blank name comes back
        // as it is.
        return mNameField.getText();
    }

    public String getConfigurationDescription() {
        return mDescriptionText.getText();
    }

    String getConfigurationType() {
        Object item = mHydrolicDataTypesComboBox.getSelectedItem();
        // With no selection, for example when the type list is empty, this returns "" rather than
        // null.
        return item != null ? item.toString() : "";
    }

    void setConfigurationTypes(List<String> types) {
        // The old model is replaced as a whole, so earlier choices and the selection are dropped.
        mHydrolicDataTypesComboBox.setModel(new RmaListModel(false, types));
    }

    private void fireChangeEvent() {
        // A new event with this panel as its source is built for each listener. A listener must
        // not add or remove listeners while it is being notified, since the list is iterated
        // directly.
        for (ChangeListener changeListener : mChangeListeners) {
            ChangeEvent e = new ChangeEvent(this);
            changeListener.stateChanged(e);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private rma.swing.RmaJDescriptionField mDescriptionText;
    private javax.swing.JComboBox mHydrolicDataTypesComboBox;
    private javax.swing.JTextField mNameField;
    // End of variables declaration//GEN-END:variables
    List<ChangeListener> mChangeListeners = new java.util.ArrayList<ChangeListener>();

    public void addChangeListener(ChangeListener l) {
        // Null is ignored both here and in removeChangeListener.
        if (l != null) {
            mChangeListeners.add(l);
        }
    }

    public void removeChangeListener(ChangeListener l) {
        if (l != null) {
            mChangeListeners.remove(l);
        }
    }
}
