package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;

/**
 * Contract for the editor panels for a single skip rule: fill from a rule, save back into it, and
 * receive the simulation and model alternative context.
 */
public interface SkipEditorPanel
{

	abstract void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry rule);

	/**
	 * Returns whether anything was saved into the rule.
	 */
	abstract boolean savePanel();

	/**
	 * pass on the current ModelAlternative object to child nodes
	 * 
	 * @param modelAlt
	 */
	abstract void setModelAlternative(ModelAlternative modelAlt, int posInList);

	/**
	 * pass on the current FrmSimulation object to child nodes
	 * 
	 * @param sim
	 */
	abstract void setSimulation(FrmSimulation sim);

}
