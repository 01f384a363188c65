/*
 * Edits a working copy of stratification settings through a checkbox and three combo boxes
 * (distribution, location tag, bound of the first bin). fillPanel must run before any user edit,
 * because the shared listener writes into the copy it loads. While filling, _isFilling is true, so
 * the listener ignores the events that programmatic selection fires. Any later checkbox or combo
 * action copies all four control values into the copy. apply() hands that copy to the provider,
 * announces it with a property change, and then takes a fresh copy for further edits.
 */
package hec2.wat.plugin.stratification;

import hec2.wat.util.WatI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class StratificationSettingsPanel extends RmaJPanel {

  /**
   * Property name fired by apply(); listeners get null as the old value and the applied settings
   * object as the new value.
   */
  public static final String STRATIFICATIONSETTINGSCHANGED = "StratificationSettingsChanged";
  /**
   * Used as both the minimum and the maximum size of all three combos, which pins their size.
   */
  private static final Dimension COMBOBOXSIZE =  new Dimension(250, 30);
  private RmaJCheckBox _applyStratificationCB = new RmaJCheckBox();
  private RmaJComboBox<StratificationSettings.StratificationDistribution> _distributionCombo =
          new RmaJComboBox<>(StratificationSettings.StratificationDistribution.values());
  private RmaJComboBox<String> _stratificationTagCombo = new RmaJComboBox<>();
  private RmaJComboBox<ValidExceedProbs> _upperBoundOfFirstBinCombo = new RmaJComboBox<>(ValidExceedProbs.values());
  private MyActionListener _actionListener = new MyActionListener();
  private StratificationSettingsProvider _settingsProvider;
  private StratificationSettings _settings;
  //Get rid of actionEvents that get fired as this panel is filled with values.
  private boolean _isFilling = false;


  /**
   * Components are built and laid out first, then the single shared action listener is attached to
   * the four controls.
   */
  public StratificationSettingsPanel() {
    buildComponents();
    addListeners();
  }

  /**
   * Two-column grid: the checkbox sits alone on row 0, then label/combo pairs fill rows 1 to 3.
   * Only the combo column has horizontal weight, so it takes any extra width.
   */
  private void buildComponents() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = RmaInsets.INSETS5005;
    _applyStratificationCB.setText(WatI18n.getI18n("Stratified.ApplyLabel").getText());
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(_applyStratificationCB, gbc); 
    // Rows below the checkbox use different insets from the checkbox row.
    gbc.insets = RmaInsets.INSETS5505;

    RmaJLabel distComboLabel = new RmaJLabel(WatI18n.getI18n("Stratified.DistLabel").getText());
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(distComboLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    _distributionCombo.setSize(_upperBoundOfFirstBinCombo.getSize());
    add(_distributionCombo, gbc);

    RmaJLabel tagComboLabel = new RmaJLabel(WatI18n.getI18n("Stratified.TagLabel").getText());
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(tagComboLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    _stratificationTagCombo.setSize(_upperBoundOfFirstBinCombo.getSize());
    add(_stratificationTagCombo, gbc);


    RmaJLabel boundFieldLabel = new RmaJLabel(WatI18n.getI18n("Stratified.BoundLabel").getText());
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(boundFieldLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(_upperBoundOfFirstBinCombo, gbc);

    // Fixed sizes are applied after all components are added.
    setComboBoxSizes();
  }

  private void setComboBoxSizes() {
    _distributionCombo.setMaximumSize(COMBOBOXSIZE);
    _distributionCombo.setMinimumSize(COMBOBOXSIZE);
    _stratificationTagCombo.setMaximumSize(COMBOBOXSIZE);
    _stratificationTagCombo.setMinimumSize(COMBOBOXSIZE);
    _upperBoundOfFirstBinCombo.setMaximumSize(COMBOBOXSIZE);
    _upperBoundOfFirstBinCombo.setMinimumSize(COMBOBOXSIZE);
  }

  private void addListeners() {
    _applyStratificationCB.addActionListener(_actionListener);
    _distributionCombo.addActionListener(_actionListener);
    _stratificationTagCombo.addActionListener(_actionListener);
    _upperBoundOfFirstBinCombo.addActionListener(_actionListener);
  }

  /**
   * Loads a fresh copy of the settings and the tag list from the provider, then selects each
   * control to match that copy. Until apply() runs, the provider's own settings are not touched.
   */
  public void fillPanel(StratificationSettingsProvider settingsProvider) {
    _isFilling = true;
    _settingsProvider = settingsProvider;
    _settings = _settingsProvider.getCopyOfStratificationSettings();
    List<String> tags = _settingsProvider.getListOfPossibleStratificationTags();
    // The tag model is rebuilt from the provider's list on every fill, so stale tags from an
    // earlier fill do not remain.
    _stratificationTagCombo.setModel(new DefaultComboBoxModel<>(tags.toArray(new String[tags.size()])));
    _applyStratificationCB.setSelected(_settings.applyStratification());
    _distributionCombo.setSelectedItem(_settings.getStratificationDistribution());
    // If the stored tag is not offered, the first tag is selected and written back into the
    // working copy, so the copy agrees with what is shown. The provider only sees this change if
    // apply() is called.
    if (doesTagExistInCombo(_settings.getStratificationLocationTag())) {
      _stratificationTagCombo.setSelectedItem(_settings.getStratificationLocationTag());
    } else {
      _stratificationTagCombo.setSelectedIndex(0);
      //Go ahead and display the default tag.
      _settings.setStratificationLocationTag((String) _stratificationTagCombo.getItemAt(_stratificationTagCombo.getSelectedIndex()));
    }
    // Matching is exact (Double.compare), so a stored 0.001 selects the 10^-3 entry.
    _upperBoundOfFirstBinCombo.setSelectedItem(ValidExceedProbs.getValueForProb(_settings.getMinimumExceedanceProbability()));
    // Cleared only after every control is set, so user actions from now on are recorded.
    _isFilling = false;
  }

  /**
   * Linear scan of the tag model using equals against each element.
   */
  private boolean doesTagExistInCombo(String tag) {
    for (int i = 0; i < _stratificationTagCombo.getModel().getSize(); i++) {
      if (_stratificationTagCombo.getModel().getElementAt(i).equals(tag)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The provider receives the panel's own object, not a copy. The panel then takes a new copy, so
   * later edits cannot alter what was just handed over.
   */
  public void apply() {
    _settingsProvider.setStratificationSettings(_settings);
    firePropertyChange(STRATIFICATIONSETTINGSCHANGED, null, _settings);
    _settings = _settingsProvider.getCopyOfStratificationSettings();
  }

  /**
   * Rereads every control on any event, not only the one that changed, so the working copy always
   * mirrors the whole panel.
   */
  private class MyActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      if (!_isFilling) {
        _settings.setApplyStratification(_applyStratificationCB.isSelected());
        _settings.setDistributionType(_distributionCombo.getItemAt(_distributionCombo.getSelectedIndex()));
        _settings.setStratificationLocationTag(_stratificationTagCombo.getItemAt(_stratificationTagCombo.getSelectedIndex()));
        // Stores the numeric probability of the chosen entry, not the enum itself.
        _settings.setUpperBoundOfFirstBin(_upperBoundOfFirstBinCombo.getItemAt(_upperBoundOfFirstBinCombo.getSelectedIndex())._prob);
      }
    }
  }

  /**
   * Seven allowed bounds, from 1e-2 down to 1e-8. toString returns an HTML superscript label,
   * which the combo shows instead of the constant name.
   */
  private enum ValidExceedProbs {
    P10E2(0.01, "<html>10<sup>-2</sup></html>"),
    P10E3(0.001, "<html>10<sup>-3</sup></html>"),
    P10E4(0.0001, "<html>10<sup>-4</sup></html>"),
    P10E5(0.00001, "<html>10<sup>-5</sup></html>"),
    P10E6(0.000001, "<html>10<sup>-6</sup></html>"),
    P10E7(0.0000001, "<html>10<sup>-7</sup></html>"),
    P10E8(0.00000001, "<html>10<sup>-8</sup></html>");

    double _prob;
    String _stringRepresentation;

    ValidExceedProbs(double prob, String stringRepresentation) {
      _prob = prob;
      _stringRepresentation = stringRepresentation;
    }

    @Override
    public String toString() {
      return _stringRepresentation;
    }

    /**
     * Returns the entry whose probability equals the target exactly, or null when no entry
     * matches.
     */
    private static ValidExceedProbs getValueForProb(Double targetValue) {
      for (ValidExceedProbs value : ValidExceedProbs.values()) {
        if (Double.compare(targetValue, value._prob) == 0) {
          return value;
        }
      }
      return null;
    }
  }

}
