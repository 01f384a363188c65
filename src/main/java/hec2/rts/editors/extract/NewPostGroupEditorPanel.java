/*
 * Adapts the extract-group editor for post groups. Sources are further limited to those that
 * support posting, the time window is set to false, and an F-part row offering ExchangeUtil's
 * substitution options is added below the source row.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.io.ExtractGroupSource;

import hec2.rts.dataexchange.ExchangeUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class NewPostGroupEditorPanel extends NewExtractGroupEditorPanel {

    private RmaJComboBox<String> _fCombo;
    
    public NewPostGroupEditorPanel() {
    }

    @Override
    void initComponents() {
        // The superclass constructor calls this method, so _fCombo is assigned here rather than in
        // this class's constructor. The north panel is reached through the BorderLayout because
        // the superclass keeps it private.
        super.initComponents();
        _fCombo = new RmaJComboBox<String>(ExchangeUtil.getFPartSubstitutionOptions());
        _extractTimeWindowPanel.setTimeWindow(false);
        _fCombo.setToolTipText("Applies to Forecast Keys");
        // The F-part row goes under the source row of the form's north panel.
        RmaJPanel northPanel = (RmaJPanel) ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.NORTH);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        // Row 3 is the first row left free under the superclass's name, type and source rows.
        gbc.gridy = 3;
        northPanel.add(new RmaJLabel("F-Part:"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        northPanel.add(_fCombo, gbc);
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
