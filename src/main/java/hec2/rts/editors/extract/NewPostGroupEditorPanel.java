package hec2.rts.editors.extract;

import hec.dataexchange.services.io.ExtractGroupSource;

import hec2.rts.dataexchange.ExchangeUtil;

import rma.swing.RmaJComboBox;

/**
 * New-group form for post groups: only sources that support posting are listed, and an F-part
 * option is kept.
 */
public class NewPostGroupEditorPanel extends NewExtractGroupEditorPanel {

    private RmaJComboBox<String> _fCombo;
    
    public NewPostGroupEditorPanel() {
    }

    @Override
    void initComponents() {
        super.initComponents();
        _fCombo = new RmaJComboBox<String>(ExchangeUtil.getFPartSubstitutionOptions());
        // Post groups start with the time window turned off.
        _extractTimeWindowPanel.setTimeWindow(false);
        _fCombo.setToolTipText("Applies to Forecast Keys");
    }

    @Override
    boolean includeSource(ExtractGroupSource source) {
        return super.includeSource(source) && source.supportsPost();
    }

    @Override
    String getFPartString() {
        return (String) _fCombo.getSelectedItem();
    }

}
