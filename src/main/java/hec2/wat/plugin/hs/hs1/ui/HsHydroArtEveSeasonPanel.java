/*
 * Edits how a hydrograph season's timing is distributed. A combo box picks one of five
 * distribution shapes, a card panel shows the matching parameter panel, and a plot panel beside
 * them is shared by all five parameter panels. fillPanel hands the season to every parameter panel
 * and selects the combo entry for the season's shape. Each combo change reloads the parameter
 * panels, shows the chosen card, redraws its plot and writes the shape back to the season.
 * savePanel stores the selected shape and lets the matching parameter panel save the rest.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

public class HsHydroArtEveSeasonPanel extends EnabledJPanel {

    /**
     * An unrecognized season shape falls back to index 0, the uniform entry.
     */
    private static final int DEFAULT_DISTRIB = 0;

    /**
     * These indices match the order of the combo items and of the cards added in buildControls.
     */
    private static final int UNIFORM_DISTRIB = 0;
    private static final int TRIANGULAR_DISTRIB = 1;
    private static final int NORMAL_DISTRIB = 2;
    private static final int GAMMA_DISTRIB = 3;
    private static final int EMPIRICAL_DISTRIB = 4;

    private RmaJComboBox<String> _distribCombo;
    private JPanel _distParamPanel;
    private HsHydroArtEveUniformPanel _unifPanel;
    private HsHydroArtEveTriangularPanel _trianPanel;
    private HsHydroArtEveNormalPanel _normalPanel;
    private HsHydroArtEveGammaPanel _gammaPanel;
    private HsHydroArtEveEmpiricalPanel _empirPanel;

    /**
     * The season being edited, set by fillPanel and read by the combo change handler.
     */
    private HsHydrographSeason _season;

    public HsHydroArtEveSeasonPanel() {
        buildControls();
    }


    private void buildControls() {

        GridBagConstraints gbc;
        JLabel label;
        RmaListModel<String> distModel;

        setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;

        label = HydrologicSamplingI18n.getI18n("HSPanel.Label.DistSeason").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(label, gbc);

        // Item order here fixes the combo indices used throughout, and each text also serves as a
        // card name below.
        _distribCombo = new RmaJComboBox<String>();
        List<String> distributions = new ArrayList<>();
        distributions.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.UnifSeason").getText());
        distributions.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.TrianSeason").getText());
        distributions.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.NormalSeason").getText());
        distributions.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.GammaSeason").getText());
        distributions.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpirSeason").getText());
        distModel = new RmaListModel<String>(false,distributions);
        _distribCombo.setModel(distModel);
        label.setLabelFor(_distribCombo);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(_distribCombo, gbc);


        // Cards are keyed by the same localized strings as the combo items, so showing a card by
        // the selected item's text picks the matching parameter panel.
        _distParamPanel = new JPanel(new CardLayout());
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(_distParamPanel, gbc);


        // One plot panel is passed into every parameter panel, so whichever card is shown draws
        // into the same plot.
        HsHydroArtEvePlotPanel plotPanel = new HsHydroArtEvePlotPanel();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(plotPanel, gbc);

        // Cards are added in combo order, which lets distribComboChangedAction fetch the visible
        // panel by the combo's selected index.
        _unifPanel = new HsHydroArtEveUniformPanel(new GridBagLayout(), plotPanel);
        _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.UnifSeason").getText(), _unifPanel);

        _trianPanel = new HsHydroArtEveTriangularPanel(new GridBagLayout(), plotPanel);
        _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.TrianSeason").getText(), _trianPanel);

        _normalPanel = new HsHydroArtEveNormalPanel(new GridBagLayout(), plotPanel);
        _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.NormalSeason").getText(), _normalPanel);

        _gammaPanel = new HsHydroArtEveGammaPanel(new GridBagLayout(), plotPanel);
        _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.GammaSeason").getText(), _gammaPanel);

        _empirPanel = new HsHydroArtEveEmpiricalPanel(new GridBagLayout(), plotPanel);
        _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpirSeason").getText(), _empirPanel);

        // Every item event from the combo goes through the modifying path, so a user's selection
        // marks the parent as changed.
        _distribCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                distribComboChangedAction(true);
            }
        });

    }

    /**
     * fillPanel calls this with modify false. Any call reloads all five parameter panels from
     * _season before switching cards, so it relies on fillPanel having set _season.
     */
    protected void distribComboChangedAction(boolean modify) {
        _unifPanel.fillPanel(_season);
        _trianPanel.fillPanel(_season);
        _normalPanel.fillPanel(_season);
        _gammaPanel.fillPanel(_season);
        _empirPanel.fillPanel(_season);

        String selectedItem = (String)_distribCombo.getSelectedItem();
        CardLayout layout = (CardLayout)_distParamPanel.getLayout();
        // For example, choosing the fourth entry, index 3, shows the card named by the gamma label
        // and redraws _gammaPanel, the fourth component.
        layout.show(_distParamPanel, selectedItem);
        _distParamPanel.requestFocus();
        // setParentModified flags the enclosing editor as changed. This is skipped when the call
        // only loads data.
        if(modify) RMAUtil.setParentModified(this);
        
        int selectedDistrIdx = _distribCombo.getSelectedIndex();
        HsHydroArtEveDistribPanel panel = (HsHydroArtEveDistribPanel)_distParamPanel.getComponent(selectedDistrIdx);
        panel.redrawPlot();

        // update the season shape to the selected distribution
        int index = _distribCombo.getSelectedIndex();
        // The selected index picks the SsnType by position, so the enum's order must match the
        // combo's. An index of -1, meaning no selection, leaves the shape unchanged.
        if(index >= 0 && index <= HsHydrographAlt.SsnType.values().length)
            _season.setSeasonShape(HsHydrographAlt.SsnType.values()[index]);
    }

    public void fillPanel(HsHydrographSeason season) {
        _season = season;
        _unifPanel.fillPanel(season);
        _trianPanel.fillPanel(season);
        _normalPanel.fillPanel(season);
        _gammaPanel.fillPanel(season);
        _empirPanel.fillPanel(season);
        
        // Maps the stored shape to its combo index, in the same order as the index constants.
        int index = DEFAULT_DISTRIB;
        HsHydrographAlt.SsnType ssnShape = season.getSeasonShape();
        if(ssnShape == HsHydrographAlt.SsnType.Uniform)
            index = UNIFORM_DISTRIB;
        else if(ssnShape == HsHydrographAlt.SsnType.Triangular)
            index = TRIANGULAR_DISTRIB;
        else if(ssnShape == HsHydrographAlt.SsnType.Normal)
            index = NORMAL_DISTRIB;
        else if(ssnShape == HsHydrographAlt.SsnType.Gamma)
            index = GAMMA_DISTRIB;
        else if(ssnShape == HsHydrographAlt.SsnType.Empirical)
            index = EMPIRICAL_DISTRIB;

        // Selecting a different index fires the item listener, which runs the handler with modify
        // true. When the index is already selected, no event comes, so the handler is called
        // directly with modify false and loading alone does not flag a change.
        if(_distribCombo.getSelectedIndex() == index)
            distribComboChangedAction(false);
        else
            _distribCombo.setSelectedIndex(index);
    }

    public boolean savePanel(HsHydrographSeason season) {

        int selectedDistr = _distribCombo.getSelectedIndex();
        // The shape is set from the combo position before the parameter panel saves, so the
        // season's shape follows the combo.
        season.setSeasonShape(HsHydrographAlt.SsnType.values()[selectedDistr]);

        if(selectedDistr == UNIFORM_DISTRIB)
            return _unifPanel.savePanel(season);
        else if(selectedDistr == TRIANGULAR_DISTRIB)
            return _trianPanel.savePanel(season);
        else if(selectedDistr == NORMAL_DISTRIB)
            return _normalPanel.savePanel(season);
        else if(selectedDistr == GAMMA_DISTRIB)
            return _gammaPanel.savePanel(season);
        else if(selectedDistr == EMPIRICAL_DISTRIB)
            return _empirPanel.savePanel(season);
        // Any other index falls back to the uniform panel.
        return _unifPanel.savePanel(season);
    }


}
