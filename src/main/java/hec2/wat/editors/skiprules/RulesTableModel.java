package hec2.wat.editors.skiprules;

import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.SkipRuleTable;

/**
 * The skip rule table model of the simulation's skip rules editor.
 */
public class RulesTableModel extends hec2.rts.skiprules.editors.RulesTableModel {
	// labels for column headings
	static String[] headers = {
		SkipRulesI18n.getI18n( "SkipRulesPanel.TableColumn.Row" ).getText(),
		SkipRulesI18n.getI18n( "SkipRulesPanel.TableColumn.Condition" ).getText(),
		SkipRulesI18n.getI18n( "SkipRulesPanel.TableColumn.Rule" ).getText()
	};

	/**
	 * The rows come from skipRules; the headers above are looked up once, when the class loads.
	 */
	public RulesTableModel( SkipRuleTable skipRules ) {
		super( skipRules );
	}
}
