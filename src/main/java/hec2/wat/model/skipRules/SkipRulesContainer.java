package hec2.wat.model.skipRules;

/**
 * The FRA simulation's skip rule tables, one per model alternative key.
 */
public class SkipRulesContainer extends hec2.rts.skiprules.model.SkipRulesContainer {
    public SkipRulesContainer() {}

    /**
     * Evaluates the table of the model alternative key, adding the models it skips to
     * getModelsSkipped(); no table means nothing is skipped.
     */
    public boolean evaluate(hec2.wat.model.FrmSimulation sim, java.lang.String key)
    {
        hec2.rts.skiprules.model.SkipRuleTable rules = get(key);
        if (rules == null)
        {
            addComputeLogMessage("No Skip Rules for model " + key + ". No models to skip");
            return true;
        }
        // The stored table is wrapped on every call so this package's evaluation runs; skipped
        // models accumulate in getModelsSkipped().
        return new SkipRuleTable(rules).evaluateSkip(sim, this, getModelsSkipped());
    }
}
