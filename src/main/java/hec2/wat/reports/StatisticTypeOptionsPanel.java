/*
 * Edits the statistic options of one report item through three rows of controls: the statistic, a
 * label template and a precision. fillPanel copies an item's StatisticTypeOptions into the
 * controls, and savePanel builds a new StatisticTypeOptions from them and sets it on the item.
 * getOptions gives the options last filled or saved.
 */
package hec2.wat.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextArea;

/**
 * The Statistic card of the output type options: which statistic of the item's time series is
 * shown, the label template it is shown in, and the precision of the value.
 */
@SuppressWarnings("serial")
public class StatisticTypeOptionsPanel extends JPanel implements OutputTypeOptionsPanel
{
	/** The statistic types StatisticTypeOptions computes. */
	private static final String[] STAT_TYPES = {"Min", "Max", "Avg", "Yearly Average", "Yearly Total"};
	private RmaJComboBox _statTypeCombo;
	private RmaJTextArea _labelFld;
	private RmaJIntegerField _precisionFld;
	private WatReportEditor _reportEditor;
	private StatisticTypeOptions _options;

	public StatisticTypeOptionsPanel()
	{
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		gbc.gridwidth = 1;
		JLabel label = new JLabel("Statistic:");
		add(label, gbc);
		_statTypeCombo = new RmaJComboBox(STAT_TYPES);
		label.setLabelFor(_statTypeCombo);
		// REMAINDER ends the row, so the next label starts a new one.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(_statTypeCombo, gbc);

		// fill and weightx are reset on each row so the previous control's stretching does not
		// carry over to its label.
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		label = new JLabel("<html>Label ({DataLocation}, {ModelAlternative}, {Simulation}, {Value}, {Units}):</html>");
		add(label, gbc);
		_labelFld = new RmaJTextArea();
		_labelFld.setRows(3);
		_labelFld.setColumns(30);
		label.setLabelFor(_labelFld);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		// Only the label area takes extra height; weighty goes back to 0 on the next row.
		gbc.weighty = 1.0;
		add(new JScrollPane(_labelFld), gbc);

		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		label = new JLabel("Precision:");
		add(label, gbc);
		_precisionFld = new RmaJIntegerField();
		label.setLabelFor(_precisionFld);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(_precisionFld, gbc);
	}

	public void setReportEditor(WatReportEditor reportEditor)
	{
		_reportEditor = reportEditor;
	}

	/**
	 * Shows the item's statistic options, or a fresh set when it has none.
	 */
	public void fillPanel(ReportItem info)
	{
		// A null item, or options of another type, falls through to a fresh StatisticTypeOptions.
		OutputTypeOptions opts = info == null ? null : info.getOutputTypeOptions();
		StatisticTypeOptions stats = opts instanceof StatisticTypeOptions ? (StatisticTypeOptions) opts : new StatisticTypeOptions();
		// A null statistic type shows the first entry, "Min".
		_statTypeCombo.setSelectedItem(stats.getStatisticType() == null ? STAT_TYPES[0] : stats.getStatisticType());
		_labelFld.setText(stats.getLabel() == null ? "{DataLocation} {Value} {Units}" : stats.getLabel());
		_precisionFld.setValue(stats.getPrecision());
		// This is the item's own options object when it had one, not a copy.
		_options = stats;
	}

	/**
	 * Makes new statistic options from the panel and gives them to the item.
	 */
	public void savePanel(ReportItem info)
	{
		StatisticTypeOptions stats = new StatisticTypeOptions();
		stats.setStatisticType((String) _statTypeCombo.getSelectedItem());
		stats.setLabel(_labelFld.getText());
		// The precision a fresh StatisticTypeOptions starts with is passed as the fallback for
		// when the field holds no value.
		stats.setPrecision(_precisionFld.getValueUndefined(stats.getPrecision()));
		_options = stats;
		// With a null item the new options are still kept, so getOptions reflects the panel.
		if (info != null)
		{
			info.setOutputTypeOptions(stats);
		}
	}

	/**
	 * Null until fillPanel or savePanel has run.
	 */
	public OutputTypeOptions getOptions()
	{
		return _options;
	}
}
