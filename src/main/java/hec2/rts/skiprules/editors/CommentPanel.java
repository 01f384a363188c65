/*
 * Edits the text of one skip rule entry in a scrolling text area. fillPanel binds an entry and
 * loads its text, or disables the area when given null. savePanel writes the area's text back to
 * that bound entry. Setting a model alternative or forecast run drops the bound entry, so saving
 * does nothing until fillPanel binds another.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;

/**
 * A panel to hold comments. This panel holds the text or
 * the commented rule.
 **/
public class CommentPanel extends JPanel implements SkipEditorPanel {

	private RmaJTextArea _commentFld;
	private SkipRuleTableEntry _rule;

	/**
	 * Constructs a new CommentPanel
	 */
	public CommentPanel() {
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	protected void buildControls() {
		String title = SkipRulesI18n.getI18n("CommentPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));
				
		_commentFld = new RmaJTextArea();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// A REMAINDER width, BOTH fill and weights of 1 let the scroll pane take all the panel's
		// space.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane(_commentFld), gbc);
	}

	protected void addListeners() {
	}

	@Override
	public void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry rule) {
		_rule = rule;
		_commentFld.clearPerformed();
		if (_rule != null) {
			_commentFld.setText(_rule.getText());
			_commentFld.setEnabled(true);
		}
		else {
			// With no entry the area is disabled, and a later savePanel returns false.
			_commentFld.setEnabled(false);
		}
	}

	@Override
	public boolean savePanel() {
		// False tells the caller that nothing was written because no entry is bound.
		if (_rule == null) {
			return false;
		}
		
		String comments = _commentFld.getText();
		_rule.setText(comments);
		return true;
	}
	
	@Override
	public void setModelAlternative(ModelAlternative currentModelAlt, int posInList) {
		// Unbinding here means an edit left in the area can't be written to an entry from the
		// previous selection.
		_rule = null;
	}
	
	@Override
	public void setForecastRun(ForecastRun run) {	
		_rule = null;
	}
}
