package hec2.wat.editors.skiprules;

import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.ScalarOperator;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

/**
 * Edits the constant value of a scalar operator.
 */
public class ScalarConstantPanel extends AbstractOperatorPanel
{
	private RmaJDecimalField _constantFld;
	/**
	 * Null when the panel was filled with an operator that is not scalar; savePanel then writes
	 * nothing.
	 */
	private ScalarOperator _operator;

	public ScalarConstantPanel()
	{
		JLabel label = WatI18n.getI18n("ConstantPanel.Label.Constant").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_constantFld = new RmaJDecimalField();
		label.setLabelFor(_constantFld);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0001; // keeps the controls at the top
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_constantFld, gbc);
	}

	/** Shows the constant of a scalar operator; any other operator is not edited. */
	public void fillPanel(AbstractExpressionOperator operator)
	{
		// Any other operator leaves the field showing the last scalar's constant.
		_operator = operator instanceof ScalarOperator ? (ScalarOperator) operator : null;
		if (_operator != null)
		{
			_constantFld.setValue(_operator.getConstantValue());
		}
	}

	public void savePanel()
	{
		if (_operator != null)
		{
			// Whatever the field holds replaces the operator's constant.
			_operator.setConstantValue(_constantFld.getValue());
		}
	}
}
