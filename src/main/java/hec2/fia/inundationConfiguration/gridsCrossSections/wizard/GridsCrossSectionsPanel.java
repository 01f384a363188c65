/*
 * Shows a Swing form where the user ticks which grid and cross-section outputs to produce and
 * picks one watershed configuration, offering only configurations that have cross sections. The
 * constructor builds the controls, filters the provider's list into the combo box and routes each
 * combo box action to fireChangeEvent, which notifies every registered ChangeListener. The
 * package-private getters read the live control state at call time;
 * GridsCrossSectionsPanelController calls them from storeSettings and isValid. Only the combo box
 * raises change events, because validity depends only on whether a watershed configuration is
 * selected.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.list.RmaListModel;

/**
 * One instance is created per GridsCrossSectionsPanelController, which returns it as the wizard
 * step component and forwards listener registration to it.
 */
public class GridsCrossSectionsPanel extends javax.swing.JPanel
{

    /**
     * Creates new form GridsCrossSectionsPanel
     */
    public GridsCrossSectionsPanel(WatershedConfigurationProvider provider)
    {
        // This must run first, because it creates every control that the following lines
        // dereference; moving it later would cause a NullPointerException.
        initComponents();
        // Nothing in this class ever selects this box, so while hidden it keeps its default
        // unselected state and useLifeLossDuration reports false.
        mLifeLossDurationCheckBox.setVisible(false);

        List<WatershedConfigurationProvider.WatershedConfiguration> watershedConfigurationList = provider.getWatershedConfigurationList();
        // The filtered entries are copied into a new list once, here, so configurations the
        // provider adds later do not appear in the combo box.
        List<WatershedConfigurationProvider.WatershedConfiguration> list = new ArrayList<WatershedConfigurationProvider.WatershedConfiguration>();
        for (WatershedConfigurationProvider.WatershedConfiguration wc : watershedConfigurationList)
        {
            // If no configuration has cross sections, the combo box is empty, getSelectedItem
            // returns null and the controller's isValid stays false, so the wizard cannot advance.
            if (wc.hasCrossSections())
            {
                list.add(wc);
            }
        }

        this.mWatershedConfigurationComboBox.setModel(new RmaListModel(true, list));
        // This listener is registered after the model is installed, so a user selection fires a
        // change that lets listeners such as the wizard re-query validity.
        this.mWatershedConfigurationComboBox.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                fireChangeEvent();
            }
        });
    }


    /**
     * This overrides Component.getName with a localized title; ResourceBundle.getString throws
     * MissingResourceException if the key is absent from the bundle.
     */
    public String getName()
    {
        return ResourceBundle.getBundle("hec2/fia/inundationConfiguration/gridsCrossSections/wizard/Bundle").getString("GridsCrossSectionsPanel.Name.text");
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // The controls are created here, and their text is assigned by the calls below before the
        // layout places them.
        mInundationGridCheckBox = new javax.swing.JCheckBox();
        mDepthVelocityCheckBox = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        mWatershedConfigurationComboBox = new javax.swing.JComboBox<WatershedConfigurationProvider.WatershedConfiguration>();
        mLifeLossArrivalCheckBox = new javax.swing.JCheckBox();
        mLifeLossDurationCheckBox = new javax.swing.JCheckBox();
        mAgricultureArrivalCheckBox = new javax.swing.JCheckBox();
        mAgricultureDurationCheckBox = new javax.swing.JCheckBox();

        // Mnemonics.setLocalizedText sets the text and, if the bundle string marks a character
        // with '&', uses that character as the keyboard mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(mInundationGridCheckBox, org.openide.util.NbBundle.getMessage(GridsCrossSectionsPanel.class, "GridsCrossSectionsPanel.mInundationGridCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mDepthVelocityCheckBox, org.openide.util.NbBundle.getMessage(GridsCrossSectionsPanel.class, "GridsCrossSectionsPanel.mDepthVelocityCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(GridsCrossSectionsPanel.class, "GridsCrossSectionsPanel.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mLifeLossArrivalCheckBox, org.openide.util.NbBundle.getMessage(GridsCrossSectionsPanel.class, "GridsCrossSectionsPanel.mLifeLossArrivalCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mLifeLossDurationCheckBox, org.openide.util.NbBundle.getMessage(GridsCrossSectionsPanel.class, "GridsCrossSectionsPanel.mLifeLossDurationCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mAgricultureArrivalCheckBox, org.openide.util.NbBundle.getMessage(GridsCrossSectionsPanel.class, "GridsCrossSectionsPanel.mAgricultureArrivalCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mAgricultureDurationCheckBox, org.openide.util.NbBundle.getMessage(GridsCrossSectionsPanel.class, "GridsCrossSectionsPanel.mAgricultureDurationCheckBox.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the label sits beside a combo box that stretches to the full width, and
        // below them the check boxes form two columns separated by an 18 pixel gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mWatershedConfigurationComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(mAgricultureArrivalCheckBox)
                                .addComponent(mInundationGridCheckBox)
                                .addComponent(mLifeLossArrivalCheckBox))
                            .addGap(18, 18, 18)
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(mDepthVelocityCheckBox)
                                .addComponent(mLifeLossDurationCheckBox)
                                .addComponent(mAgricultureDurationCheckBox))
                            .addGap(0, 130, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        // Vertically, there are three rows of paired check boxes and then the label and combo row;
        // the trailing gap of at least 202 pixels keeps the content at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(mInundationGridCheckBox)
                        .addComponent(mDepthVelocityCheckBox))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(mLifeLossArrivalCheckBox)
                        .addComponent(mLifeLossDurationCheckBox))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(mAgricultureArrivalCheckBox)
                        .addComponent(mAgricultureDurationCheckBox))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(mWatershedConfigurationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(202, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * This is a plain ArrayList, so a listener must not add or remove listeners from inside
     * stateChanged, because fireChangeEvent is iterating over it and would throw
     * ConcurrentModificationException.
     */
    List<ChangeListener> mChangeListeners = new ArrayList<ChangeListener>();

    public void addChangeListener(ChangeListener l)
    {
        // Null is ignored, but duplicates are not, so a listener added twice is notified twice per
        // change.
        if (l != null)
            mChangeListeners.add(l);
    }


    public void removeChangeListener(ChangeListener l)
    {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        if (l != null)
            mChangeListeners.remove(l);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JCheckBox mAgricultureArrivalCheckBox;
    private javax.swing.JCheckBox mAgricultureDurationCheckBox;
    private javax.swing.JCheckBox mDepthVelocityCheckBox;
    private javax.swing.JCheckBox mInundationGridCheckBox;
    private javax.swing.JCheckBox mLifeLossArrivalCheckBox;
    private javax.swing.JCheckBox mLifeLossDurationCheckBox;
    private javax.swing.JComboBox<WatershedConfigurationProvider.WatershedConfiguration> mWatershedConfigurationComboBox;
    // End of variables declaration//GEN-END:variables

    String getWatershedConfigurationName()
    {
        // The cast matches the element type of the filtered list the constructor installed.
        WatershedConfigurationProvider.WatershedConfiguration selectedItem = (WatershedConfigurationProvider.WatershedConfiguration)mWatershedConfigurationComboBox.getSelectedItem();
        // The result is an empty string rather than null when the list is empty or nothing is
        // selected.
        return (selectedItem != null) ? selectedItem.getName() : "";
    }

    RmaFile getWatershedConfigurationFile()
    {
        WatershedConfigurationProvider.WatershedConfiguration selectedItem = (WatershedConfigurationProvider.WatershedConfiguration)mWatershedConfigurationComboBox.getSelectedItem();
        // Null here is the signal that GridsCrossSectionsPanelController.isValid uses to block the
        // next step.
        return (selectedItem != null) ? selectedItem.getFile() : null;
    }

    boolean useInundationGrid()
    {
        // Each use* getter reflects the box state at the moment of the call, so storeSettings
        // captures whatever is ticked when the wizard leaves the panel.
        return this.mInundationGridCheckBox.isSelected();
    }

    boolean useDepthVelocityGrid()
    {
        return this.mDepthVelocityCheckBox.isSelected();
    }

    boolean useLifeLossArrival()
    {
        return this.mLifeLossArrivalCheckBox.isSelected();
    }

    boolean useLifeLossDuration()
    {
        return this.mLifeLossDurationCheckBox.isSelected();
    }

    boolean useAgricultureArrival()
    {
        return this.mAgricultureArrivalCheckBox.isSelected();
    }

    boolean useAgricultureDuration()
    {
        return this.mAgricultureDurationCheckBox.isSelected();
    }


    private void fireChangeEvent()
    {
        // Listeners are notified in registration order.
        for(ChangeListener changeListener : mChangeListeners)
        {
            // A new event with this panel as its source is built for each listener, so listeners
            // do not share an event object.
            ChangeEvent e = new ChangeEvent(this);
            changeListener.stateChanged(e);
        }
    }

}
