/*
 * Swing panel where the user ticks which grid types to use and picks a watershed configuration
 * from a combo box. The combo box is filled from the provider's list, and every selection change
 * notifies the registered ChangeListeners. A wizard controller can then re-check validity. The
 * package-private getters turn the current widget state into plain values for
 * GridsOnlyPanelController.storeSettings. Nothing is cached: each getter reads the live component,
 * so results always reflect what is on screen at the moment of the call.
 */
package hec2.fia.inundationConfiguration.grids.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

import rma.swing.list.RmaListModel;

/**
 * GridsOnlyPanel
 * Panel for the user to choose which grids to use and the watershed configuration.
 */
public class GridsOnlyPanel extends JPanel {
    
    public GridsOnlyPanel(WatershedConfigurationProvider watershedConfigurationProvider) {
        // The components must exist before the statements below configure them.
        initComponents();
        
        // The life-loss duration box is built and laid out but hidden. The shown code never
        // selects it, so useLifeLossDuration stays false unless some other caller changes it.
        mLifeLossDurationCheckBox.setVisible(false);

        mWatershedConfigurationComboBox.setModel(new RmaListModel(true,watershedConfigurationProvider.getWatershedConfigurationList()));
        // Any action on the combo box, such as choosing a new entry, fires a change event.
        // Listeners then re-evaluate whether a watershed file is selected.
        mWatershedConfigurationComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                fireChangeEvent();
            }
        });
        
    }
    
    @Override
    public String getName()
    {
        // The name always comes from the bundle key, so a value set through setName is never
        // returned by this method.
        return ResourceBundle.getBundle("hec2/fia/inundationConfiguration/grids/wizard/Bundle").getString("GridsOnlyPanel.Name.text");
    }
     

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        mInundationGridCheckBox = new JCheckBox();
        mLifeLossArrivalCheckBox = new JCheckBox();
        mAgricultureArrivalCheckBox = new JCheckBox();
        mDepthVelocityCheckBox = new JCheckBox();
        mLifeLossDurationCheckBox = new JCheckBox();
        mAgricultureDurationCheckBox = new JCheckBox();
        jLabel1 = new JLabel();
        // The combo box holds WatershedConfiguration entries, which is why the getters below cast
        // the selected item to that type.
        mWatershedConfigurationComboBox = new JComboBox<WatershedConfigurationProvider.WatershedConfiguration>();
        jLabel2 = new JLabel();

        Mnemonics.setLocalizedText(mInundationGridCheckBox, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.mInundationGridCheckBox.text")); // NOI18N

        Mnemonics.setLocalizedText(mLifeLossArrivalCheckBox, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.mLifeLossArrivalCheckBox.text")); // NOI18N

        Mnemonics.setLocalizedText(mAgricultureArrivalCheckBox, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.mAgricultureArrivalCheckBox.text")); // NOI18N

        Mnemonics.setLocalizedText(mDepthVelocityCheckBox, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.mDepthVelocityCheckBox.text")); // NOI18N

        Mnemonics.setLocalizedText(mLifeLossDurationCheckBox, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.mLifeLossDurationCheckBox.text")); // NOI18N

        Mnemonics.setLocalizedText(mAgricultureDurationCheckBox, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.mAgricultureDurationCheckBox.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(GridsOnlyPanel.class, "GridsOnlyPanel.jLabel2.text")); // NOI18N

        // GroupLayout positions the components. Horizontally, the label and combo box share a row,
        // and the combo box can grow to Short.MAX_VALUE wide. The checkboxes sit in two columns 18
        // pixels apart: inundation, life-loss arrival and agriculture arrival on the left, and
        // depth-velocity, life-loss duration and agriculture duration on the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mWatershedConfigurationComboBox, 0, -1, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(mAgricultureArrivalCheckBox)
                                    .addComponent(mLifeLossArrivalCheckBox)
                                    .addComponent(mInundationGridCheckBox))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(mDepthVelocityCheckBox)
                                    .addComponent(mLifeLossDurationCheckBox)
                                    .addComponent(mAgricultureDurationCheckBox)))
                            .addComponent(jLabel2))
                        .addGap(0, 84, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically there are three baseline-aligned rows pairing inundation with depth-velocity,
        // life-loss arrival with duration, and agriculture arrival with duration. Below them are
        // the label and combo row, an 18-pixel gap, the second label, and a growable bottom gap of
        // at least 170.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mInundationGridCheckBox)
                    .addComponent(mDepthVelocityCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mLifeLossArrivalCheckBox)
                    .addComponent(mLifeLossDurationCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mAgricultureArrivalCheckBox)
                    .addComponent(mAgricultureDurationCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mWatershedConfigurationComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addContainerGap(170, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Listeners are notified in the order they were added.
     */
    List<ChangeListener> mChangeListeners = new ArrayList<ChangeListener>();
    public void addChangeListener(ChangeListener l)
    {
        // A null listener is ignored. Adding the same listener twice stores it twice, so it is
        // notified twice per event.
        if (l != null)
        {
            mChangeListeners.add(l);
        }
    }
    public void removeChangeListener(ChangeListener l)
    {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        if (l != null)
        {
            mChangeListeners.remove(l);
        }
    }
    
    String getWatershedConfigurationName(){
        WatershedConfigurationProvider.WatershedConfiguration selectedItem = (WatershedConfigurationProvider.WatershedConfiguration) mWatershedConfigurationComboBox.getSelectedItem();
        // With no selection this returns an empty string rather than null.
        return selectedItem != null ? selectedItem.getName() : "";
    }
    
    RmaFile getWatershedConfigurationFile(){
        WatershedConfigurationProvider.WatershedConfiguration selectedItem = (WatershedConfigurationProvider.WatershedConfiguration) mWatershedConfigurationComboBox.getSelectedItem();
        // With no selection this returns null, and the controller's isValid reports false in that
        // case.
        return selectedItem != null ? selectedItem.getFile() : null;
    }

    boolean useInundationGrid(){
        return mInundationGridCheckBox.isSelected();
    }
    
    boolean useDepthVelocityGrid(){
        return mDepthVelocityCheckBox.isSelected();
    }
    
    boolean useLifeLossArrival(){
        return mLifeLossArrivalCheckBox.isSelected();
    }
    
    boolean useLifeLossDuration(){
        return mLifeLossDurationCheckBox.isSelected();
    }
    
    boolean useAgricultureArrival(){
        return mAgricultureArrivalCheckBox.isSelected();
    }
    
    boolean useAgricultureDuration(){
        return mAgricultureDurationCheckBox.isSelected();
    }

    /**
     * Called from the combo box action listener and runs on the thread that delivered that action.
     */
    private void fireChangeEvent()
    {
        for (ChangeListener changeListener : mChangeListeners)
        {
            // Each listener receives its own ChangeEvent, and the panel is the source.
            ChangeEvent e = new ChangeEvent(this);
            changeListener.stateChanged(e);
        }
    }
    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JCheckBox mAgricultureArrivalCheckBox;
    private JCheckBox mAgricultureDurationCheckBox;
    private JCheckBox mDepthVelocityCheckBox;
    private JCheckBox mInundationGridCheckBox;
    private JCheckBox mLifeLossArrivalCheckBox;
    private JCheckBox mLifeLossDurationCheckBox;
    /**
     * The field is declared as a raw JComboBox, so getSelectedItem must be cast before use.
     */
    private JComboBox mWatershedConfigurationComboBox;
    // End of variables declaration//GEN-END:variables
}
