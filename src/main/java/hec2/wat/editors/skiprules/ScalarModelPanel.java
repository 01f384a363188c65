/*
 * Edits a scalar operator's model reference and variable name. setModelAlternative fills the model
 * combo with the simulation's models that come before the rule's position. fillPanel then selects
 * the operator's model by matching its name and program, so it must run after setModelAlternative.
 * savePanel builds a new model reference and variable reference from the controls.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.ModelAltRef;
import hec2.wat.model.skipRules.ScalarOperator;
import hec2.wat.model.skipRules.ScalarVariableRef;
import hec2.wat.ui.ModelAltListCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * Edits the model variable of a scalar operator: one of the models computed before the rule's
 * model, and the variable's name.
 */
public class ScalarModelPanel extends AbstractOperatorPanel
{
	private RmaJComboBox<ModelAlternative> _modelCombo;
	private RmaJTextField _variableFld;
	/**
	 * Null when the last operator shown was not scalar; savePanel then does nothing.
	 */
	private ScalarOperator _operator;

	public ScalarModelPanel()
	{
		_modelCombo = new RmaJComboBox<ModelAlternative>();
		_modelCombo.setRenderer(new ModelAltListCellRenderer());
		_variableFld = new RmaJTextField();
		String[] labels = {"SelectVariablePanel.Label.Model", "SelectVariablePanel.Label.Variable"};
		java.awt.Component[] fields = {_modelCombo, _variableFld};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		for (int i = 0; i < fields.length; i++)
		{
			JLabel label = WatI18n.getI18n(labels[i]).createJLabel();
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

	/** The models listed are those of the simulation that come before the rule's model. */
	public void setModelAlternative(ModelAlternative modelAlt, int posInList)
	{
		// The inherited handling runs first. _sim, the inherited simulation, may be null, which
		// leaves the list empty.
		super.setModelAlternative(modelAlt, posInList);
		RmaListModel<ModelAlternative> model = new RmaListModel<ModelAlternative>(false);
		List<ModelAlternative> modelAlts = _sim == null ? null : _sim.getAllModelAlternativeList();
		// Takes the first posInList models, capped at the list size; for example, posInList 2 with
		// 5 models lists models 0 and 1, and posInList 0 lists none.
		for (int i = 0; modelAlts != null && i < posInList && i < modelAlts.size(); i++)
		{
			model.addElement(modelAlts.get(i));
		}
		// Setting a new model drops any earlier selection, so a later fillPanel is needed to
		// select the operator's model.
		_modelCombo.setModel(model);
	}

	/** Shows the model and variable of a scalar operator; any other operator is not edited. */
	public void fillPanel(AbstractExpressionOperator operator)
	{
		_operator = operator instanceof ScalarOperator ? (ScalarOperator) operator : null;
		if (_operator == null)
		{
			return;
		}
		ModelAltRef altRef = _operator.getModelAltRef();
		// The selection is cleared first, so it stays empty when nothing matches. The loop does
		// not stop at a match, so the last item equal in both name and program is the one
		// selected.
		_modelCombo.setSelectedIndex(-1);
		for (int i = 0; altRef != null && i < _modelCombo.getItemCount(); i++)
		{
			ModelAlternative malt = (ModelAlternative) _modelCombo.getItemAt(i);
			if (malt.getName().equals(altRef.getModelAltName()) && malt.getProgram().equals(altRef.getModelAltProgram()))
			{
				_modelCombo.setSelectedIndex(i);
			}
		}
		ScalarVariableRef varRef = _operator.getModelAltVar();
		_variableFld.setText(varRef == null || varRef.getVariableName() == null ? "" : varRef.getVariableName());
	}

	public void savePanel()
	{
		if (_operator == null)
		{
			return;
		}
		// A new reference replaces the old one. With no model selected, its name and program are
		// left at ModelAltRef's defaults.
		ModelAltRef altRef = new ModelAltRef();
		ModelAlternative malt = (ModelAlternative) _modelCombo.getSelectedItem();
		if (malt != null)
		{
			altRef.setModelAltName(malt.getName());
			altRef.setModelAltProgram(malt.getProgram());
		}
		_operator.setModelAltRef(altRef);
		ScalarVariableRef old = _operator.getModelAltVar();
		// The variable name comes from the field, and the parameter is carried over from the old
		// reference, or "" when there was none.
		_operator.setModelAltVar(new ScalarVariableRef(_variableFld.getText(), old == null ? "" : old.getParameter()));
	}
}
