/*
 * Dialog content for adding one duration to a SelectDurationPanel. The user picks a granularity in
 * the combo box and, unless it is Peak, enters a positive number. OK validates the entry, builds
 * an HsDuration and asks the SelectDurationPanel whether its name is already taken; if not, it
 * adds the duration and disposes the parent window. Choosing a granularity switches the number
 * field between editable and locked at 0, and Cancel disposes the parent without adding anything.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;
import rma.util.RMAIO;

public class AddDurationPanel
    extends RmaJPanel {
  private RmaJComboBox<HsDuration.DuratGranul> _durationComboBox;
  private RmaJButton _okButton;
  private RmaJButton _cancelButton;
  private RmaJIntegerField _durationNumber;

  /**
   * Window that holds this panel; it is disposed after a successful add or on Cancel, so the
   * caller passes the dialog this panel is shown in.
   */
  private Window _parent;
  /**
   * Last duration built by OK. It is set for Peak and positive entries before the duplicate check,
   * so it may hold a rejected duplicate.
   */
  private HsDuration _newDuration;
  private SelectDurationPanel _selectDurationPanel;

  public AddDurationPanel(Window parent, SelectDurationPanel selectDurationPanel) {
    super(new GridBagLayout());

    _durationComboBox = new RmaJComboBox<HsDuration.DuratGranul>(
        HsDuration.DuratGranul.values());
    _okButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPane.AddDurOK").
                               getText());
    _cancelButton = new RmaJButton(HydrologicSamplingI18n.getI18n(
        "HSPane.AddDurCancel").
                                   getText());
    _durationNumber = new RmaJIntegerField();

    _selectDurationPanel = selectDurationPanel;
    _parent = parent;
    // Layout and listeners run last because both use the controls created above; building the
    // layout also puts the number field into its locked Peak state.
    buildControls();
    addListeners();
  }

  private void addListeners() {
    _okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        okButtonClicked();
      }
    });

    _cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelButtonClicked();
      }
    });

    // Fires on selection changes and recomputes the number field's state from the new granularity.
    _durationComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        durationComboBoxSelectionChanged();
      }
    });
  }

  /**
   * Non-Peak granularities get an empty editable field, so a value typed under one granularity is
   * cleared when switching to another; Peak locks the field at 0 with an explanatory tooltip.
   */
  private void durationComboBoxSelectionChanged() {
    if (_durationComboBox.getSelectedItem() != HsDuration.DuratGranul.Peak) {
      _durationNumber.setIsEditable(true);
      _durationNumber.setText("");
      _durationNumber.setToolTipText("");
    }
    else {
      _durationNumber.setIsEditable(false);
      _durationNumber.setValue(0);
      _durationNumber.setToolTipText(HydrologicSamplingI18n.getI18n(
          "HSPane.AddDurPeak.Messg").getText());
    }
  }

  private void okButtonClicked() {
    // Peak ignores the number field and always uses 0.0, so it is handled before the checks below,
    // which would reject zero.
    if(_durationComboBox.getSelectedItem() == HsDuration.DuratGranul.Peak) {
      _newDuration = new HsDuration( (HsDuration.DuratGranul) _durationComboBox.
                                    getSelectedItem(), 0.0);
      if (!checkIfDurationNameAlreadyExists(_newDuration)) {
       _selectDurationPanel.addDuration(_newDuration);
       // The window closes only when the duration was added; after a duplicate-name error it stays
       // open for another try.
       _parent.dispose();
     }
      return;
    }
    // A null or empty field falls to the final else and shows the no-duration error.
    if (_durationNumber.getText() != null && !_durationNumber.getText().isEmpty()) {
      // For text "6" the parsed value is 6, so an HsDuration of the chosen granularity is built
      // from the field's value and offered to the SelectDurationPanel.
      if (RMAIO.parseDouble(_durationNumber.getText()) > 0) {
        _newDuration = new HsDuration( (HsDuration.DuratGranul) _durationComboBox.
                       getSelectedItem(), _durationNumber.getValue());
        if (!checkIfDurationNameAlreadyExists(_newDuration)) {
          _selectDurationPanel.addDuration(_newDuration);
          _parent.dispose();
        }
      }
      else if (RMAIO.parseDouble(_durationNumber.getText()) < 0) {
        String message = HydrologicSamplingI18n.getI18n(
              "HSPane.AddDurNegDur.Messg").getText();
        String title = HydrologicSamplingI18n.getI18n(
          "HSPane.AddDurNegDur.Title").getText();
        JOptionPane.showMessageDialog(this, message, title,
                                      JOptionPane.ERROR_MESSAGE);
      }
      else if (RMAIO.parseDouble(_durationNumber.getText()) == 0) {
        String message = HydrologicSamplingI18n.getI18n(
              "HSPane.AddDurZeroDur.Messg").getText();
        String title = HydrologicSamplingI18n.getI18n(
          "HSPane.AddDurZeroDur.Title").getText();
        JOptionPane.showMessageDialog(this, message, title,
                                      JOptionPane.ERROR_MESSAGE);
      }

      else {
        String message = HydrologicSamplingI18n.getI18n(
              "HSPane.AddDurInvInput").getText();
        String title = HydrologicSamplingI18n.getI18n(
          "HSPane.AddDurInvInput").getText();
        JOptionPane.showMessageDialog(this, message, title,
                                      JOptionPane.ERROR_MESSAGE);
      }

    }

    else {
      String message = HydrologicSamplingI18n.getI18n("HSPane.AddDurNoDur.Messg").
          getText();
      String title = HydrologicSamplingI18n.getI18n("HSPane.AddDurNoDur").
          getText();
      JOptionPane.showMessageDialog(this, message, title,
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns true if the name of the new duration matches one of the
   * names of the existing durations.
   * @param newDuration HsDuration
   * @return Boolean
   */
  private Boolean checkIfDurationNameAlreadyExists(HsDuration newDuration) {
    // Only the first element of the returned array, a Boolean duplicate flag, is used.
    Object[] results = _selectDurationPanel.checkIfDurationNameAlreadyExists(
        newDuration);
    // On a duplicate the duration's text is formatted into the message, and returning true tells
    // okButtonClicked to skip the add and keep the window open.
    if ( (Boolean) results[0]) {
      String message = HydrologicSamplingI18n.getI18n(
          "HSPane.AddDurRepeatName").format(newDuration.toString());
      String title = HydrologicSamplingI18n.getI18n(
          "HSPane.AddDurRepeatName.Title").
          getText();
      JOptionPane.showMessageDialog(this, message, title,
                                    JOptionPane.ERROR_MESSAGE);
      return true;
    }
    else {
      return false;
    }

  }

  private void cancelButtonClicked() {
    // Closes the parent window without touching the SelectDurationPanel.
    _parent.dispose();
  }

   /**
   * Build the panel.
   */
  private void buildControls() {
    // Stacks two rows, the selection controls and then the OK and Cancel buttons; REMAINDER ends
    // each row so the next component starts a new one.
    GridBagConstraints gbc = new GridBagConstraints();

    // ensure the row major order of the controls.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    JPanel durationSelectionPanel = buildDurationSelectionPanel();
    this.add(durationSelectionPanel, gbc);

    // ensure the row major order of the controls.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    // Only this row takes extra height, so when the window grows the selection controls stay at
    // the top and the buttons sit at the top right of the spare space.
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    JPanel okCancelPanel = buildOkCancelPanel();
    this.add(okCancelPanel, gbc);

  }

  /**
   * Build the OK Cancel panel
   * @return JPanel the OK Cancel panel with the
   *     buttons.
   */
  private JPanel buildOkCancelPanel() {
    // OK and Cancel sit side by side at natural size; REMAINDER on Cancel closes the row.
    JPanel okCancelPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // ensure the row major order of the controls.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    okCancelPanel.add(_okButton, gbc);

    // ensure the row major order of the controls.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    okCancelPanel.add(_cancelButton, gbc);

    return okCancelPanel;
  }

  /**
   * Build the durationSelectionPanel
   * @return JPanel the Panel for with the controls for
   *     adding a duration.
   */
  private JPanel buildDurationSelectionPanel() {
    // Two rows, each a right-aligned label followed by a control that stretches and ends its row:
    // the granularity combo box, then the duration number.
    JPanel selectionPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    JLabel label = new JLabel(HydrologicSamplingI18n.getI18n(
        "HSPane.AddDurGranularity.Label").getText());

    // ensure the row major order of the controls.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    selectionPanel.add(label, gbc);

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    // Both controls get the same 130 by 25 preferred size so the two rows line up.
    _durationComboBox.setPreferredSize(new Dimension(130, 25));
    selectionPanel.add(_durationComboBox, gbc);

    JLabel label2 = new JLabel(HydrologicSamplingI18n.getI18n(
        "HSPane.AddDurNumber.Label").getText());
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    selectionPanel.add(label2, gbc);

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    _durationNumber.setPreferredSize(new Dimension(130, 25));
    // Starts in the locked state that durationComboBoxSelectionChanged sets for Peak, because that
    // listener runs only when the selection changes, not on construction.
    _durationNumber.setIsEditable(false);
    _durationNumber.setValue(0);
    _durationNumber.setToolTipText(HydrologicSamplingI18n.getI18n(
        "HSPane.AddDurPeak.Messg").getText());
    selectionPanel.add(_durationNumber, gbc);
    return selectionPanel;
  }

}
