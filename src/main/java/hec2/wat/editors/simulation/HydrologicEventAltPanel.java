/*
 * Lets the user pick a hydrologic event model alternative from the alternatives of every
 * HydrologicEventPlugin, with a check box that narrows the combo to those the owning
 * StratifiedSamplingPlugin reports as stratified sampling alternatives. fillCombo builds the two
 * list models that stratifiedSamplingAction swaps between, so it must run before the check box or
 * setSelectedModelAlternative is used. Each combo action queues a task that enables or disables
 * the parent's general-panel bottom panel, depending on the FRM flag and whether anything is
 * selected. Callers read the result through getSelectedModelAlternative and useStratifiedSampling.
 */
package hec2.wat.editors.simulation;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.HydrologicEventPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.StratifiedSamplingPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * Panel for selecting the hydrologic event alternative, optionally limited to stratified sampling alternatives.
 */
public class HydrologicEventAltPanel extends JPanel {
    private JCheckBox _stratifiedSamplerChk;
    private RmaJComboBox<ModelAlternative> _hydrologicEventAlternativeCombo;
    /**
     * Every hydrologic event alternative gathered by fillCombo; null until fillCombo runs.
     */
    private RmaListModel<ModelAlternative> _fullHsModel;
    /**
     * Subset of _fullHsModel holding only stratified sampling alternatives; built from the same
     * list, so every entry here is also in the full model.
     */
    private RmaListModel<ModelAlternative> _ssHsModel;
    private SimulationContainerEditor _parent;
    /**
     * Set by setFrmSelected and read later inside the task queued by updateModelListEditor.
     */
    private boolean _frmSelected;

    /**
     * Construct an instance of this class with the specified parent.
     *
     * @param parent Parent component.
     */
    public HydrologicEventAltPanel(SimulationContainerEditor parent) {
        super(new GridBagLayout());
        _parent = parent;
        buildControls();
        addListeners();
    }

    /**
     * Build the components
     */
    private void buildControls() {
        this.setBorder(BorderFactory.createTitledBorder(WatI18n.getI18n("HsEventPanel.Title").getText()));
        _stratifiedSamplerChk = new RmaJCheckBox(WatI18n.getI18n("HsEventPanel.Check.StratifiedSampling").getText()) {

            public void setEnabled(boolean enabled) {
                // stays disabled while there are no stratified sampling alternatives
                if(enabled) {
                    // _ssHsModel is null until fillCombo runs, so any earlier request to enable is
                    // dropped as well.
                    if(_ssHsModel == null || _ssHsModel.isEmpty()) {
                        return;
                    }
                }
                super.setEnabled(enabled); 
            }
        };
        // One constraints object is reused for all three components, so every field is reset
        // before each add; REMAINDER puts the check box alone on the first row.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(_stratifiedSamplerChk, gbc);

        // The label takes one cell, and the combo added next takes the rest of the same row.
        JLabel label = WatI18n.getI18n("SimContainerFrmPanel.HydroEventAlt").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(label, gbc);

        _hydrologicEventAlternativeCombo = new RmaJComboBox();
        _hydrologicEventAlternativeCombo.setRenderer(new PluginComboBoxIconCellRenderer());
        label.setLabelFor(_hydrologicEventAlternativeCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The combo takes all extra width, and its weighty is the only nonzero one, so any extra
        // vertical space goes to this last row.
        gbc.weightx = 1.;
        gbc.weighty = 1.e-4;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        this.add(_hydrologicEventAlternativeCombo, gbc);
    }

    /**
     * Add listeners to do things.
     */
    private void addListeners() {
        // Selections made through setSelectedItem or setSelectedIndex also fire action events, so
        // programmatic changes reach updateModelListEditor too.
        _hydrologicEventAlternativeCombo.addActionListener(e -> updateModelListEditor());
        _stratifiedSamplerChk.addActionListener(e -> stratifiedSamplingAction());
    }

    /**
     *  Called when the Stratified Sampling check box is hit 
     */
    private void stratifiedSamplingAction() {
        // The selection is captured before setModel, because swapping the model replaces the
        // combo's selection with the new model's own.
        Object selection = _hydrologicEventAlternativeCombo.getSelectedItem();
        RmaListModel model = null;
        
        if(_stratifiedSamplerChk.isSelected()) {
           model = _ssHsModel;
        }
        else {
            model = _fullHsModel;
        }
        _hydrologicEventAlternativeCombo.setModel(model);
        // The old choice is restored only if the new list holds it; for example, checking the box
        // while a non-stratified alternative is chosen leaves whatever the filtered model has
        // selected.
        if(model.contains(selection)) {
            _hydrologicEventAlternativeCombo.setSelectedItem(selection);
        }
    }

    /**
     * Add an item listener;
     *
     * @param listener the listener.
     */
    public void addHydrologicItemListener(ItemListener listener) {
        if (listener != null) {
            _hydrologicEventAlternativeCombo.addItemListener(listener);
        }
    }

    /**
     * Update model list editor selection.
     */
    void updateModelListEditor() {
        // With no parent there is no bottom panel to update.
        if (_parent == null) {
            return;
        }
        // Runs later on the event thread, so it reads the selection as it stands after the current
        // event has finished.
        EventQueue.invokeLater(() -> {
            // With FRM flagged, the bottom panel is enabled only while an alternative is selected;
            // with FRM not flagged, it is always enabled.
            if (_frmSelected) {
                if (_hydrologicEventAlternativeCombo.getSelectedItem() == null) {
                    _parent.getSimulationGeneralPanel().getBottomPanel().setEnabled(false);
                } else {
                    _parent.getSimulationGeneralPanel().getBottomPanel().setEnabled(true);
                }
            } else {
                _parent.getSimulationGeneralPanel().getBottomPanel().setEnabled(true);
            }
        });
    }

    /**
     * Set frm selected.
     *
     * @param selected flag to say we have FRM alternative selected.
     */
    public void setFrmSelected(boolean selected) {
        _frmSelected = selected;
        // Clearing the FRM flag also clears the combo selection, which fires the action that
        // re-enables the bottom panel.
        if (!selected) {
            _hydrologicEventAlternativeCombo.setSelectedIndex(-1);
        }
    }

    /**
     * Get the selected model alternative.
     *
     * @return the selected model alternative.
     */
    public ModelAlternative getSelectedModelAlternative() {
        return (ModelAlternative) _hydrologicEventAlternativeCombo.getSelectedItem();
    }

    /**
     * Set the selected model alternative.
     *
     * @param hydroAlt the selected model alternative.
     * @param useStratifiedSampling whether the stratified sampling check box is selected.
     */
    public void setSelectedModelAlternative(ModelAlternative hydroAlt, boolean useStratifiedSampling) {
        // setSelected fires no action event, so stratifiedSamplingAction is called directly to
        // load the matching model before hydroAlt is selected from it.
        _stratifiedSamplerChk.setSelected(useStratifiedSampling);
        stratifiedSamplingAction();
        if (hydroAlt == null) {
            _hydrologicEventAlternativeCombo.setSelectedIndex(-1);
        } else {
            _hydrologicEventAlternativeCombo.setSelectedItem(hydroAlt);
        }
    }

    /**
     *  Get the _stratifiedSampler CheckBox state
     * @return _stratifiedSampler CheckBox selected state 
     */
    public boolean useStratifiedSampling() {
        return _stratifiedSamplerChk.isSelected();
    }
    
    /**
     * Fill the model alternative combo box.
     */
    public void fillCombo() {
        List<ModelAlternative> l = getHydrologicEventAlternatives();
        _fullHsModel = new RmaListModel<>(true, l);
        // Filtered from the same list instance, so both models stay consistent with one plugin
        // scan.
        _ssHsModel = filterHsAlts(l);
        // Goes through the overridden setEnabled, which refuses to enable while the stratified
        // list is empty.
        _stratifiedSamplerChk.setEnabled(!_ssHsModel.isEmpty());
        // Always shows the full list, whatever state the check box is in;
        // setSelectedModelAlternative brings the two back in line.
        _hydrologicEventAlternativeCombo.setModel(_fullHsModel);
    }

    /**
     * Get all available Hydrologic Event Alternatives.
     *
     * @return A {@link List} of hydrologic event {@link ModelAlternative}s.
     */
    protected List<ModelAlternative> getHydrologicEventAlternatives() {
        List<ModelAlternative> l = new ArrayList<>();
        List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();

        for (SimpleWatPlugin simpleWatPlugin : plugins) {
            if (simpleWatPlugin instanceof HydrologicEventPlugin) {
                HydrologicEventPlugin hydroPlugin = (HydrologicEventPlugin) simpleWatPlugin;
                // Alternatives are appended in the order getPlugins returns the plugins, and
                // duplicates are kept.
                List<? extends ModelAlternative> hydroAlts = hydroPlugin.getModelAlternatives(null);
                l.addAll(hydroAlts);
            }
        }
        return l;
    }

    private RmaListModel<ModelAlternative> filterHsAlts(List<ModelAlternative> hsAlts) {
        List<ModelAlternative> ssAlts = new ArrayList<>();
        for(int i = 0; i < hsAlts.size(); i++) {
           ModelAlternative malt = hsAlts.get(i);
           // Null entries are skipped because isStratifiedSamplingAlt returns false for them.
           if(isStratifiedSamplingAlt(malt)) {
              ssAlts.add(malt);
           }
        }
        
        RmaListModel<ModelAlternative> ssModel = new RmaListModel<>(true, ssAlts);
        return ssModel;
    }

    private boolean isStratifiedSamplingAlt(ModelAlternative malt) {
        if(malt == null) {
            return false;  
        }
        
        // The plugin is found by the alternative's program string; an alternative whose plugin is
        // not a StratifiedSamplingPlugin never counts as stratified.
        WatPlugin plugin = getPlugin(malt);
        if(plugin instanceof StratifiedSamplingPlugin) {
            StratifiedSamplingPlugin ssp = (StratifiedSamplingPlugin)plugin;
            if(ssp.isStratifiedSamplingAlt(malt)) {
                return true;
            }
        }
        return false;
    }
    
    private WatPlugin getPlugin(ModelAlternative malt) {
        String program = malt.getProgram();
        return (WatPlugin) WatPluginManager.getPlugin(program);
    }
    
    /**
     * Matches by equals against the combo's current model only; the first match is selected, and
     * if nothing matches the selection is left as it was.
     */
    public void selectAltByName(ModelAlternative halt) {
        int cnt = _hydrologicEventAlternativeCombo.getItemCount();
        for(int i = 0; i < cnt; i++) {
            if(halt.equals(_hydrologicEventAlternativeCombo.getItemAt(i))) {
                _hydrologicEventAlternativeCombo.setSelectedIndex(i);
                break;
            }
        }
    }
}
