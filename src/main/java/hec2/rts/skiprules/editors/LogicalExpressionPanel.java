package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.ComparisonExpression;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Edits the comparison of one IF, ELSEIF, AND or OR entry: expression a, the comparator and
 * expression b (WAT's skip-rule panel); the entry is held until the model alternative or forecast
 * run changes.
 */
public class LogicalExpressionPanel extends JPanel implements SkipEditorPanel
{
	private RmaJTextField _lhsFld;
	private JComboBox<String> _compareCombo;
	private RmaJTextField _rhsFld;
	private SkipRuleTableEntry _rule;

	public LogicalExpressionPanel()
	{
		super(new GridBagLayout());
		buildControls();
	}

	protected void buildControls()
	{
		setBorder(BorderFactory.createTitledBorder(SkipRulesI18n.getI18n("LogicalExpressionPanel.Title").getText()));
		_lhsFld = new RmaJTextField();
		_compareCombo = new JComboBox<String>(ComparisonExpression.getCompareArray());
		_rhsFld = new RmaJTextField();
		String[] labels = {"LogicalExpressionPanel.Label.LogicalExpressionA", "LogicalExpressionPanel.Label.Comparison",
			"LogicalExpressionPanel.Label.LogicalExpressionB"};
		javax.swing.JComponent[] fields = {_lhsFld, _compareCombo, _rhsFld};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		for (int i = 0; i < fields.length; i++)
		{
			gbc.gridy = i;
			gbc.weightx = 0;
			gbc.weighty = i == fields.length - 1 ? 1 : 0;
			gbc.fill = GridBagConstraints.NONE;
			add(new JLabel(SkipRulesI18n.getI18n(labels[i]).getText()), gbc);
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(fields[i], gbc);
		}
	}

	@Override
	public void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry rule)
	{
		_rule = rule;
		ComparisonExpression exp = new ComparisonExpression(rule == null ? null : rule.getText());
		_lhsFld.setText(exp.getLHS());
		_compareCombo.setSelectedItem(exp.getCompare());
		_rhsFld.setText(exp.getRHS());
		_lhsFld.setEnabled(rule != null);
		_compareCombo.setEnabled(rule != null);
		_rhsFld.setEnabled(rule != null);
	}

	@Override
	public boolean savePanel()
	{
		if (_rule == null)
			return false;
		ComparisonExpression exp = new ComparisonExpression(_lhsFld.getText(), (String) _compareCombo.getSelectedItem(), _rhsFld.getText());
		_rule.setText(exp.toString());
		return true;
	}

	@Override
	public void setModelAlternative(ModelAlternative modelAlt, int posInList)
	{
		// Blank out our rule, since it is no longer attached to our model alt
		_rule = null;
	}

	@Override
	public void setForecastRun(ForecastRun run)
	{
		// Blank out our rule, since it is no longer attached to our forecast run
		_rule = null;
	}
}
