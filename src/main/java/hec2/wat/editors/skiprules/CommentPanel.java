/*
 * Edits the free-text comment of one skip-rule entry in a scrolling text area. fillPanel binds the
 * entry and copies its text in, and savePanel copies the text back. Changing the model alternative
 * or simulation drops the binding, so a later save returns false until the next fill.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;

public class CommentPanel extends JPanel implements SkipEditorPanel
{
	private RmaJTextArea _commentFld;
	private SkipRuleTableEntry _rule;
	
	public CommentPanel()
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}
	
	protected void buildControls()
	{
		String title = WatI18n.getI18n("CommentPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));
		
		_commentFld = new RmaJTextArea();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// Takes the whole row and all spare space in both directions, so the text area grows with
		// the panel.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		
		add(new JScrollPane(_commentFld), gbc);
	}
	
	protected void addListeners()
	{
		
	}

	@Override
	public void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry rule)
	{
		_rule = rule;
		_commentFld.clearPerformed();
		
		// With no rule bound the area is disabled, so no edits are made that savePanel would
		// discard.
		if (_rule != null)
		{
			_commentFld.setText(_rule.getText());
			_commentFld.setEnabled(true);
		}
		else
		{
			_commentFld.setEnabled(false);
		}
	}

	@Override
	public boolean savePanel()
	{
		// False tells the caller nothing was saved because no rule is bound.
		if (_rule == null)
			return false;
		
		String comments = _commentFld.getText();
		_rule.setText(comments);
		return true;
	}

	@Override
	public void setModelAlternative(ModelAlternative currentModelAlt, int posInList)
	{
		// Blank out our rule, since it is no longer attached to our model alt
		_rule = null;
	}

	@Override
	public void setSimulation(FrmSimulation currentSim)
	{
		// Blank out our rule, since it is no longer attached to our simulation
		_rule = null;
	}

	
}
