/*
 * Edits the function name of a FunctionOperator through a combo box offering MAX, MIN and AVG.
 * fillPanel keeps the operator and selects its name. savePanel writes the selected item back to
 * that kept operator.
 */
package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.FunctionOperator;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

public class FunctionsPanel extends AbstractOperatorPanel {
	private RmaJComboBox _operatorCombo;
	private FunctionOperator _operator;

	public FunctionsPanel() {
		buildControls();
		addListeners();
	}
	
	protected void buildControls() {
		JLabel label = SkipRulesI18n.getI18n("OperatorPanel.Label.Operator").createJLabel();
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
		// The tiny but nonzero weighty gives this row all spare vertical space. Together with
		// NORTHWEST anchoring, this keeps both controls at the top.
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_operatorCombo, gbc);
	}
	
	protected void addListeners() {
	}
	
	@Override
	public void fillPanel(AbstractExpressionOperator operator) {
		// Another operator type leaves _operator unchanged, so a later save still writes to the
		// last function operator that was filled.
		if (!(operator instanceof FunctionOperator)) {
			return;
		}
		
		_operator = (FunctionOperator)operator;
		String fnName = _operator.getFunctionName();
		_operatorCombo.setSelectedItem(fnName);
	}
	
	@Override
	public void savePanel() {
		// Before any FunctionOperator has been filled there is no target, so nothing is saved.
		if (_operator != null) {
			String fnName = (String)_operatorCombo.getSelectedItem();
			_operator.setFunctionName(fnName);
		}
	}
}
