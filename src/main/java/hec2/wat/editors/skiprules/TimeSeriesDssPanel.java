package hec2.wat.editors.skiprules;

import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.TimeSeriesOperator;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Edits the DSS file and pathname of a time series operator that reads a file's record.
 */
public class TimeSeriesDssPanel extends AbstractOperatorPanel
{
	private RmaJTextField _fileFld;
	private RmaJTextField _pathFld;
	/**
	 * Null when the panel was filled with an operator that is not a time series; savePanel then
	 * writes nothing.
	 */
	private TimeSeriesOperator _operator;

	public TimeSeriesDssPanel()
	{
		_fileFld = new RmaJTextField();
		_pathFld = new RmaJTextField();
		String[] labels = {"DssFilePathPanel.Label.File", "DssFilePathPanel.Label.Path"};
		RmaJTextField[] fields = {_fileFld, _pathFld};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		for (int i = 0; i < fields.length; i++)
		{
			JLabel label = WatI18n.getI18n(labels[i]).createJLabel();
			label.setLabelFor(fields[i]);
			gbc.gridy = i;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			add(label, gbc);
			gbc.weightx = 1.0;
			gbc.weighty = i == fields.length - 1 ? 0.0001 : 0.0; // keeps the controls at the top
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(fields[i], gbc);
		}
	}

	/** Shows the file and pathname of a time series operator; any other operator is not edited. */
	public void fillPanel(AbstractExpressionOperator operator)
	{
		// Any other operator leaves the fields with the last series' text.
		_operator = operator instanceof TimeSeriesOperator ? (TimeSeriesOperator) operator : null;
		if (_operator != null)
		{
			// A null filename or pathname shows as empty, and saving then writes an empty string
			// back, not null.
			_fileFld.setText(_operator.getFilename() == null ? "" : _operator.getFilename());
			_pathFld.setText(_operator.getPathname() == null ? "" : _operator.getPathname());
		}
	}

	public void savePanel()
	{
		if (_operator != null)
		{
			// Both are written as typed, without checking the file or the pathname.
			_operator.setFilename(_fileFld.getText());
			_operator.setPathname(_pathFld.getText());
		}
	}
}
