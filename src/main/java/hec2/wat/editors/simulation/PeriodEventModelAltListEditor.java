/*
 * Tabbed editor that holds one EventModelAltListEditor for each event of the analysis period and
 * forwards every ModelAltListEditor call to all of them. buildComponents creates a tab per event,
 * and each tab header has a check box that enables or disables that tab's editor. fillPanel and
 * analysisPeriodChanged throw away the tabs and editors, rebuild them from the stored period, then
 * fill each new editor. Simulations and warning messages are gathered from the editors and
 * concatenated in tab order. The stored plan, period, container, hydrologic alternative and
 * program order are handed to editors created by later rebuilds.
 */
package hec2.wat.editors.simulation;

import hec.lang.NamedType;

import hec2.model.ProgramOrder;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTabbedPane;

public class PeriodEventModelAltListEditor extends RmaJTabbedPane implements ModelAltListEditor {

    private WatAnalysisPeriod _period;
    private WatAlternative _alt;
    private WatSimulationContainer _simContainer;
    private ModelAlternative _hsAlt;
    private ProgramOrder _po;
    private Dialog _parent;
    /**
     * Kept in tab order, so editor i is the content of tab i.
     */
    private List<EventModelAltListEditor> _editors = new ArrayList<>();

    public PeriodEventModelAltListEditor(Dialog parent, WatAnalysisPeriod analysisPeriod, ModelAlternative hsAlt, ProgramOrder po) {
        _parent = parent;
        _period = analysisPeriod;
        _hsAlt = hsAlt;
        _po = po;
        buildComponents();
    }

    private void buildComponents() {
        // A null period, or one with no event list, produces no tabs.
        if (_period != null) {
            List<WatAnalysisPeriodEvent> analysisPeriodEvents = _period.getAnalysisPeriodEvents();
            if (analysisPeriodEvents != null) {
                // Only the tabs are removed here, not _editors; the constructor starts with an
                // empty list and fillPanel clears it before calling this.
                removeAll();
                for (int i = 0; i < analysisPeriodEvents.size(); i++) {
                    WatAnalysisPeriodEvent watAnalysisPeriodEvent = analysisPeriodEvents.get(i);
                    EventModelAltListEditor editor = new EventModelAltListEditor(_parent, _period, _hsAlt, _po, watAnalysisPeriodEvent);
                    _editors.add(editor);
                    addTab(editor.getName(), editor);
                    JPanel component = getCustomTabComponent(editor);
                    // Index i matches the tab just added, because all tabs were removed before the
                    // loop.
                    setTabComponentAt(i, component);
                }
            }
            validate();
        }
    }

    protected JPanel getCustomTabComponent(final EventModelAltListEditor editor) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        final RmaJCheckBox box = new RmaJCheckBox();
        // Starts checked; each toggle passes the new state to the editor's setEnabled.
        box.setSelected(true);
        box.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editor.setEnabled(box.isSelected());
            }
        });
        // Transparent so the tab's own background shows behind the header check box and label.
        box.setOpaque(false);
        panel.add(box, gbc);
        RmaJLabel label = new RmaJLabel(editor.getName());
        gbc.gridx = 1;
        panel.add(label, gbc);
        panel.setOpaque(false);
        return panel;
    }
    
    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#buildSimulations(hec2.wat.editors.simulation.WatSimulationFactory, java.lang.String, hec2.wat.model.WatSimulationContainer)
     */
    @Override
    public List<WatSimulation> buildSimulations(WatSimulationFactory factory, String name, WatSimulationContainer container) {
        List<WatSimulation> retval = new ArrayList<>();
        String description = container.getDescription();
        ProgramOrder po = container.getProgramOrder();
        for (EventModelAltListEditor editor : _editors) {
            // The container name is passed on unchanged; each editor's simulations are appended in
            // tab order.
            List<WatSimulation> builtSims = editor.buildSimulations(factory, name, container);
            retval.addAll(builtSims);
        }
        return retval;
    }

    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#isValidPanel()
     */
    @Override
    public boolean isValidPanel() {
        boolean retval = true;
        List<String> warningMessages = getWarningMessages();
        // Any message from any tab makes the panel invalid, and all messages are joined into a
        // single warning dialog.
        if (warningMessages != null && !warningMessages.isEmpty()) {
            String bigMessage = DefaultModelAltListEditor.joinMessages(warningMessages);
            JOptionPane.showMessageDialog(this, bigMessage, WatI18n.getI18n("SimContainerEditor.NoFPartEnteredMsg.Title").getText(), JOptionPane.WARNING_MESSAGE);
            retval = false;
        }
        return retval;
    }

    /**
     * @return a non-null List of message warnings or an empty list.
     */
    public List<String> getWarningMessages() {
        List<String> warningMessages = new ArrayList<>();
        for (EventModelAltListEditor editor : _editors) {
            // addAll requires every editor to return a non-null list.
            List<String> messages = editor.getWarningMessages();
            warningMessages.addAll(messages);
        }
        return warningMessages;
    }

    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#programOrderChanged(hec2.model.ProgramOrder, hec2.model.ProgramOrder)
     */
    @Override
    public void programOrderChanged(ProgramOrder oldVal, ProgramOrder po) {
        // Stored so editors created by a later rebuild get the new program order.
        _po = po;
        for (EventModelAltListEditor editor : _editors) {
            editor.programOrderChanged(oldVal, po);
        }
    }

    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#fillPanel(hec2.wat.model.WatAlternative, hec2.wat.model.WatAnalysisPeriod, hec2.wat.model.WatSimulationContainer)
     */
    @Override
    public void fillPanel(WatAlternative alt, WatAnalysisPeriod period, WatSimulationContainer simContainer) {
        // The old editors are dropped before the rebuild, so forwarded calls reach only the
        // editors for the current period.
        _editors.clear();
        removeAll();
        _alt = alt;
        _period = period;
        _simContainer = simContainer;
        
        buildComponents();
        
        for (EventModelAltListEditor editor : _editors) {
            // Each editor is filled after all tabs exist, using the plan, period and container
            // just stored.
            editor.fillPanel(_alt, _period, _simContainer);
        }
    }

    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#savePanel(hec.lang.NamedType)
     */
    @Override
    public void savePanel(NamedType dobj) {
        for (EventModelAltListEditor editor : _editors) {
            editor.savePanel(dobj);
        }
    }

    /**
     * Model Alternative changed listener.
     *
     * @param oldVal old ModelAlternative.
     * @param newVal new ModelAlternative.
     */
    @Override
    public void hsAltChanged(ModelAlternative oldVal, ModelAlternative newVal) {
        // Stored so editors built by later rebuilds receive the new hydrologic alternative in
        // their constructor.
        _hsAlt = newVal;
        for (EventModelAltListEditor editor : _editors) {
            editor.hsAltChanged(oldVal, newVal);
        }
    }

    /**
     * WAT Alternative changed listener.
     *
     * @param oldVal old WatAlternative.
     * @param newVal new WatAlternative.
     */
    @Override
    public void watAlternativeChanged(WatAlternative oldVal, WatAlternative newVal) {
        // Stored so a later fillPanel triggered by a period change fills the new editors with this
        // plan.
        _alt = newVal;
        for (EventModelAltListEditor editor : _editors) {
            editor.watAlternativeChanged(oldVal, newVal);
        }
    }

    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#analysisPeriodChanged(hec2.wat.model.WatAnalysisPeriod, hec2.wat.model.WatAnalysisPeriod)
     */
    @Override
    public void analysisPeriodChanged(WatAnalysisPeriod oldVal, WatAnalysisPeriod newVal) {
        _period = newVal;
        // A new period can change the set of events, so the tabs are rebuilt through fillPanel;
        // the previous editors and their contents are replaced.
        fillPanel(_alt, _period, _simContainer);
    }

    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#setCopyFromSimulation(hec2.wat.model.WatSimulation)
     */
    @Override
    public void setCopyFromSimulation(WatSimulation existingSim) {
        // TODO implement me:
        System.out.println("setCopyFromSimulation TODO implement me");
    }

    /* (non-Javadoc)
     * @see hec2.wat.editors.simulation.ModelAltListEditor#setTableEnabled(boolean)
     */
    @Override
    public void setTableEnabled(boolean enabled) {
        // Forwards the flag to every tab's editor in tab order.
        for (int i = 0; i < _editors.size(); i++) {
            _editors.get(i).setTableEnabled(enabled);
        }
    }

}
