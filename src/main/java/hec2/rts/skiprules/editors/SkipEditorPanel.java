package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;

/**
 * Contract class for panels for editing skip routines
 */
public interface SkipEditorPanel
{
    /**
     * Fills the panel controls using the given rule
     * @param ruleTable
     * @param rule
     */
    public void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry rule);

    /**
     * Saves the panel to the current rule
     * @return false if there is no rule to save to
     */
    public boolean savePanel();

    /**
     * Sets the currently selected model alternative
     * @param modelAlt
     * @param posInList The position this model occurs in the
     *          current forecast runs list of alternatives
     */
    public void setModelAlternative(ModelAlternative modelAlt, int posInList);
    
    /**
     * Sets the current forecast run associated with the skip rule
     * @param currentRun
     */
    public void setForecastRun(ForecastRun currentRun);
}
