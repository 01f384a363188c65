/*
 * Edits the function name of a function operator through a labelled combo preset with MAX, MIN and
 * AVG. fillPanel keeps the operator and selects its name, and savePanel writes the combo's
 * selection back to that same operator.
 */
package hec2.wat.editors.skiprules;

import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.FunctionOperator;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

public class FunctionsPanel extends AbstractOperatorPanel
{
	private RmaJComboBox _operatorCombo;
	private FunctionOperator _operator;
	
	public FunctionsPanel()
	{
		buildControls();
		addListeners();
	}
	
	protected void buildControls()
	{
		JLabel label = WatI18n.getI18n("OperatorPanel.Label.Operator").createJLabel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		add(label, gbc);
	
		String[] operators = {"MAX", "MIN", "AVG"};
		_operatorCombo = new RmaJComboBox(operators);
		_operatorCombo.setModifiable(true);
		label.setLabelFor(_operatorCombo);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		// As the only row with vertical weight, this row absorbs all leftover height, and the
		// NORTHWEST anchor keeps the combo at the top; weightx 1 lets it widen.
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;

		add(_operatorCombo, gbc);
	}
	
	protected void addListeners()
	{
		
	}

	@Override
	public void fillPanel(AbstractExpressionOperator operator)
	{
		// Anything other than a function operator is ignored, and the previously bound operator,
		// if any, stays in place for savePanel.
		if (!(operator instanceof FunctionOperator))
			return;
		
		_operator = (FunctionOperator) operator;
		String fnName = _operator.getFunctionName();
		_operatorCombo.setSelectedItem(fnName);
	}

	@Override
	public void savePanel()
	{
		// Nothing is saved until fillPanel has bound a function operator.
		if (_operator != null)
		{
			String fnName = (String) _operatorCombo.getSelectedItem();
			_operator.setFunctionName(fnName);
		}
	}

}
