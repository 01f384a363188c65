/*
 * Shows one read-only row per failure-mode tab of the parent editor, with only the probability
 * column editable, and writes the edited probabilities back to the parent. fillPanel rebuilds the
 * rows from the tabbed pane. okAction commits the pending cell edit, checks through isValidPanel
 * that the probabilities sum to 1 or that the user accepts otherwise, then pushes each row to the
 * parent through updateProbabilities, marks the parent modified and closes the summary dialog. The
 * _calledFromSummaryPanel flag is set only while okAction runs, and it picks which component the
 * warning dialog is anchored to.
 */
package hec2.wat.plugin.fc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class FragilityCurveSummaryPanel extends RmaJPanel {
  /**
   * Column indices used both to place values in each row Vector in fillPanel and to read them
   * back; they must follow the header order built in buildSummaryTable.
   */
  private static final int PFM_NAME_COL_NUM           = 0;
  private static final int BREACH_METHOD_COL_NUM      = 1;
  private static final int ERROR_DISTR_TYPE_COL_NUM   = 2;
  private static final int INCLUDES_DURATION_COL_NUM  = 3;
  private static final int RANDOMIZE_BY_COL_NUM       = 4;
  private static final int PROBABILITY_COL_NUM        = 5;

  private RmaJTable _summaryTable;
  private FragilityCurvePanel2 _parent;
  private ButtonCmdPanel _buttonCmdPanel;
  /**
   * True only for the duration of okAction, so a warning raised from this panel appears over the
   * table, while calls from the parent show it over the parent's editor.
   */
  private boolean _calledFromSummaryPanel = false;

  public FragilityCurveSummaryPanel(FragilityCurvePanel2 parent) {
    _parent = parent;
    buildControls();
    addListeners();
  }

  private void addListeners() {
    // A property change marks the panel modified only when the old and new values are different
    // objects; the test is by reference, not equals. cancelAction relies on this flag.
    _summaryTable.addPropertyChangeListener(this::tableChanged);
    // OK button
    _buttonCmdPanel.getButton(8).addActionListener(e -> okAction(true));
    // Cancel button
    _buttonCmdPanel.getButton(4).addActionListener(e -> cancelAction());
  }

  /**
   * With no edits, Cancel takes the same path as OK and applies and closes. With edits, only a Yes
   * answer applies and closes; a No answer does nothing further in this method.
   */
  public void cancelAction() {
    if (isModified()) {
      _summaryTable.commitEdit(true);
      String confirmMsg = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ConfirmChangesMsg").getText();
      String confirmTitle = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ConfirmChangesTitle").getText();
      int opt = JOptionPane.showConfirmDialog(_summaryTable, confirmMsg, confirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

      if (opt == JOptionPane.YES_OPTION) {
        okAction(true);
      }
    } else {
      okAction(true);
    }
  }

  /**
   * Returns true when the probabilities pass validation or the user accepts the warning. The flag
   * is reset afterward so that later isValidPanel calls from the parent anchor their dialog to the
   * editor. Passing allowClose as false applies the values but leaves the dialog open.
   */
  private boolean okAction(boolean allowClose) {
    boolean retval = false;
    _calledFromSummaryPanel = true;
    // Commits the cell being edited, so a value still being typed is in the model before it is
    // validated and summed.
    _summaryTable.commitEdit(true);

    if (isValidPanel(true)) {
      updateProbabilities();
      _parent.setModified(true);

      if (allowClose) {
        _parent.closeSummaryDialog();
      }

      retval = true;
    }
    _calledFromSummaryPanel = false;
      return retval;
  }

  /**
   * For each row, takes the name from column 0, or "" if it is null, and the probability parsed
   * from column 5, then hands both to the parent keyed by name. For example, a row "A" with "0.4"
   * calls updateProbability("A", 0.4).
   */
  protected void updateProbabilities() {
    Object pfmNameVal, probVal;
    String pfmName;
    double prob;
    _summaryTable.commitEdit(true);

    for (int row = 0; row < _summaryTable.getRowCount(); row++) {
      pfmNameVal = _summaryTable.getValueAt(row, PFM_NAME_COL_NUM);
      probVal = _summaryTable.getValueAt(row, PROBABILITY_COL_NUM);
      pfmName = "";
      prob = RMAIO.parseDouble(probVal);

      if (pfmNameVal != null) {
        pfmName = pfmNameVal.toString();
      }

      _parent.updateProbability(pfmName, prob);
    }
  }

  private void tableChanged(PropertyChangeEvent e) {
    if (e.getOldValue() != e.getNewValue()) {
      setModified(true);
    }
  }

  private void buildControls() {
    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);
    GridBagConstraints gbc = new GridBagConstraints();

    // Only the probability cell can be edited; the other columns mirror settings shown on the
    // tabs.
    _summaryTable = new RmaJTable() {
      @Override
      public boolean isCellEditable(int row, int column) {
        return column == PROBABILITY_COL_NUM;
      }
    };
    buildSummaryTable();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_summaryTable.getScrollPane(), gbc);

    _buttonCmdPanel = new ButtonCmdPanel();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_buttonCmdPanel, gbc);

    // A freshly built panel starts out unmodified.
    setModified(false);
  }

  private void buildSummaryTable() {
    String[] headers = {
            FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.Heading.PFMName").getText(),
            FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.Heading.BreachMethod").getText(),
            FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.Heading.ErrorDistrType").getText(),
            FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.Heading.IncludesDuration").getText(),
            FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.Heading.RandomizeBy").getText(),
            FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.Heading.Probability").getText()
    };

    _summaryTable.setNumColumns(headers.length);
    RmaTableModel rtm = (RmaTableModel) _summaryTable.getModel();
    rtm.setColumnNames(headers);
    // The structure has to be refired after the column names are replaced so the header shows the
    // new names.
    rtm.fireTableStructureChanged();

    int headerWidth = (int) _summaryTable.getTableHeader().getPreferredSize().getWidth();
    // Keeps the computed header width plus 15 px and fixes the header height at 55 px.
    _summaryTable.getTableHeader().setPreferredSize(new Dimension(headerWidth + 15, 55));
  }

  /**
   * Clears the table, then walks the tabs from index 0 up to one before the last, skipping any
   * component that is not a FragilityCurveTabPanel. With 4 tabs, indices 0 to 2 are read. Each
   * probability is stored as text built by string concatenation.
   */
  public void fillPanel(RmaJTabbedPane tabbedPane) {
    Component tabComponent;
    FragilityCurveTabPanel tab;
    Vector<String> rowData;
    _summaryTable.deleteCells();

    for (int tabIndex = 0; tabIndex < tabbedPane.getTabCount()-1; tabIndex++) {
      tabComponent = tabbedPane.getComponentAt(tabIndex);

      if (tabComponent instanceof FragilityCurveTabPanel) {
        tab = (FragilityCurveTabPanel)tabComponent;
        rowData = new Vector<>();
        rowData.add(PFM_NAME_COL_NUM, tab.getPFMName());
        rowData.add(BREACH_METHOD_COL_NUM, tab.getBreachMethod());
        rowData.add(ERROR_DISTR_TYPE_COL_NUM, tab.getErrorDistrType());
        rowData.add(INCLUDES_DURATION_COL_NUM, getIncludesDurationText(tab.getIncludesDuration()));
        rowData.add(RANDOMIZE_BY_COL_NUM, tab.getRandomizedBy());
        rowData.add(PROBABILITY_COL_NUM, (tab.getProbability() + ""));
        _summaryTable.appendRow(rowData);
      }

      ((RmaTableModel) _summaryTable.getModel()).fireTableStructureChanged();
    }

    // When there is a single row whose probability parses to 0, the text cell is replaced with the
    // Double 0.
    if (_summaryTable.getRowCount() == 1) {
      Object valStr = _summaryTable.getValueAt(0, PROBABILITY_COL_NUM);
      double val = RMAIO.parseDouble(valStr);

      if (val == 0) {
        _summaryTable.setValueAt(0d, 0, PROBABILITY_COL_NUM);
      }
    }

    // Filling the table does not count as a user edit.
    setModified(false);
  }

  private String getIncludesDurationText(boolean includesDuration) {
    return includesDuration ? FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.Yes").getText() : FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.No").getText();
  }

  /**
   * Skips every check and returns true when the first row's name is null or wasSaved is false.
   * Otherwise it sums the parsed probabilities, counting null cells as 0. For example, 0.3 and 0.7
   * give 1.0 and pass. Values of 0.3 and 0.6 give 0.9 and raise the warning, where OK returns true
   * and Cancel returns false.
   */
  public boolean isValidPanel(boolean wasSaved) {
    int opt;
    _summaryTable.commitEdit(true);
    Object firstVal = _summaryTable.getValueAt(0, PFM_NAME_COL_NUM);

    if (firstVal != null && wasSaved) {
      boolean retval = false;
      Object rowVal;
      double rowProb, sum = 0d;
      Component parentComponentForMsg = _parent.getEditor();
      if (_calledFromSummaryPanel) {
        parentComponentForMsg = _summaryTable;
      }

      int rowCount = _summaryTable.getRowCount();

      // A lone failure mode is always given probability 1, whatever was typed.
      if (rowCount == 1) {//set 1st row = 100%
        _summaryTable.setValueAt(1d, 0, PROBABILITY_COL_NUM);
      }

      for (int row = 0; row < rowCount; row++) {
        rowVal = _summaryTable.getValueAt(row, PROBABILITY_COL_NUM);
        rowProb = 0d;

        if (rowVal != null) {
          rowProb = RMAIO.parseDouble(rowVal);
        }

        sum += rowProb;
      }

      // The sum must be 1 up to the rounding of adding decimals, as the compute checks it;
      // pressing OK in the warning accepts other values anyway.
      boolean valid = (Math.abs(sum - 1d) <= 1e-9);
      retval = valid;

      if (!valid) {
        String warningMsg = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ProbErrorMsg").getText();
        String warningTitle = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ProbErrorTitle").getText();
        // The dialog's parent is either the table or the editor, chosen above according to where
        // the call came from.
        opt = JOptionPane.showConfirmDialog(parentComponentForMsg, warningMsg, warningTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        retval = (opt == JOptionPane.OK_OPTION);
      }

      return retval;
    }

    return true;
  }

  /**
   * Lets the parent push a pending cell edit into the model before reading or validating it.
   */
  public void commitEdit() {
    _summaryTable.commitEdit(true);
  }
}
