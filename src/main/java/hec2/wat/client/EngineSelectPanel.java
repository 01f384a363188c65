/*
 * Shows a combo box of simulation compute engines, labelled by title, and reports the title of the
 * selected one. fillForm replaces the entries with one wrapper per engine and selects the first.
 * getSelectedEngineTitle reads the current selection back. A separate handler can show the
 * selected engine's options component in an OK/Cancel dialog.
 */
package hec2.wat.client;

import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class EngineSelectPanel extends RmaJPanel {

    public EngineSelectPanel() {
        initComponents();
    }

    private void initComponents() {
        engineCombo = new RmaJComboBox();

        engineCombo.setName("engineCombo"); // NOI18N
        engineCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                engineComboItemStateChanged(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo stretches horizontally from a preferred width of 325 up to any width, while
        // its height stays at its preferred size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(engineCombo, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(engineCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    private void engineComboItemStateChanged(ItemEvent evt) {
        if(evt.getStateChange() == ItemEvent.SELECTED) {
            Object item = evt.getItem();
            if(item instanceof EngineEntry) {
                EngineEntry entry = (EngineEntry)item;
            }
        }
    }

    private void engineOptionButtonActionPerformed(ActionEvent evt) {
        Object selectedItem = engineCombo.getSelectedItem();
        if(selectedItem instanceof EngineEntry) {
            EngineEntry entry = (EngineEntry)selectedItem;
            Component component = entry.engine.getComputeOptionsPanel();
            // Engines that return no options component get no dialog at all.
            if(component != null) {
                JOptionPane.showConfirmDialog(this, component, "Compute Options:" + entry.engine.getTitle(), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.ERROR_MESSAGE, entry.engine.getIcon());
            }
        }
    }

    /**
     * Existing entries are removed first, so repeated calls do not accumulate engines; a null
     * array throws NullPointerException at the loop.
     */
    public void fillForm( SimulationComputeEngine[] computeEngines )
    {
        engineCombo.removeAllItems();
        for( SimulationComputeEngine simulationComputeEngine : computeEngines ) {
            engineCombo.addItem( new EngineEntry( simulationComputeEngine ) );
        }
        engineCombo.setSelectedIndex( 0 );
    }

    private RmaJComboBox engineCombo;

    public String getSelectedEngineTitle(){
        String name = null;
        Object selectedItem = engineCombo.getSelectedItem();
        if(selectedItem instanceof EngineEntry) {
            EngineEntry entry = (EngineEntry)selectedItem;
            name = entry.engine.getTitle();
        }
        // Returns null when nothing is selected or the selection is not an engine wrapper.
        return name;
    }

    /**
     * Wraps an engine so the combo box, which labels items by toString, shows its title.
     */
    private class EngineEntry {
        SimulationComputeEngine engine;

        public EngineEntry(SimulationComputeEngine engine) {
            this.engine = engine;
        }

        public String toString(){
            // A wrapper holding a null engine shows as an empty label rather than failing.
            String retval = "";
            if(engine != null){
                retval = engine.getTitle();
            }
            return retval;
        }
    }


}
