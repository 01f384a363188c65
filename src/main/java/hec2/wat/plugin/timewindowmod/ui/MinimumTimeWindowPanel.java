/*
 * Edits the start and end filters of a RelativeWindowModifier through two RelativeFilterPanels
 * placed side by side, with start on the left. fillPanel clears both sub-panels and then loads
 * them from the modifier. savePanel builds new filters from the sub-panels and writes them back to
 * the modifier.
 */
package hec2.wat.plugin.timewindowmod.ui;

import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.modifier.RelativeWindowModifier;
import hec2.plugin.timewindow.ui.RelativeFilterPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

import rma.swing.RmaJPanel;

public class MinimumTimeWindowPanel extends RmaJPanel
{

    private RelativeFilterPanel _startPanel;
    private RelativeFilterPanel _endPanel;

    public MinimumTimeWindowPanel()
    {
        initComponents();
    }

    private void initComponents(){

        setLayout(new GridBagLayout());

        _startPanel = new RelativeFilterPanel(RelativeFilterPanel.Constraint.NO_CONSTRAINT);
        _startPanel.setBorder(new TitledBorder(null, "Start Relative to Peak", TitledBorder.LEADING, TitledBorder.TOP, null, null));

        GridBagConstraints gbc_startPanel = new GridBagConstraints();
        gbc_startPanel.insets = new Insets(0, 0, 5, 5);
        gbc_startPanel.weighty = 0.5;
        // Both sub-panels sit in row 0 with weightx 1.0, so extra width is split evenly between
        // them.
        gbc_startPanel.weightx = 1.0;
        gbc_startPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_startPanel.fill = GridBagConstraints.BOTH;
        gbc_startPanel.gridx = 0;
        gbc_startPanel.gridy = 0;
        add(_startPanel, gbc_startPanel);

        _endPanel = new RelativeFilterPanel(RelativeFilterPanel.Constraint.NO_CONSTRAINT);
        _endPanel.setBorder(new TitledBorder(null, "End Relative to Peak", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        GridBagConstraints gbc_endPanel = new GridBagConstraints();
        gbc_endPanel.insets = new Insets(0, 0, 5, 0);
        gbc_endPanel.weighty = 0.5;
        gbc_endPanel.weightx = 1.0;
        gbc_endPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_endPanel.fill = GridBagConstraints.BOTH;
        gbc_endPanel.gridx = 1;
        gbc_endPanel.gridy = 0;
        add(_endPanel, gbc_endPanel);

    }

    public void savePanel(RelativeWindowModifier minMod) {
        // Builds fresh filter objects from the current field contents and replaces both filters on
        // the given modifier, which is dereferenced without a null check.
        RelativeTimeFilter startFilter = _startPanel.buildTimeFilter();
        RelativeTimeFilter endFilter = _endPanel.buildTimeFilter();
        minMod.setStartFilter(startFilter);
        minMod.setEndFilter(endFilter);
    }

    public void fillPanel(RelativeWindowModifier minMod) {
        // Clearing first means a null modifier leaves both sub-panels empty instead of showing the
        // previous modifier's values.
        clearPanel();
        if (minMod != null){
            // These casts require the modifier to hold RelativeTimeFilter instances; any other
            // filter type raises ClassCastException.
            _startPanel.fillPanel((RelativeTimeFilter)minMod.getStartFilter());
            _endPanel.fillPanel((RelativeTimeFilter)minMod.getEndFilter());
        }
    }

    private void clearPanel()
    {
        _startPanel.clearPanel();
        _endPanel.clearPanel();
    }


}
