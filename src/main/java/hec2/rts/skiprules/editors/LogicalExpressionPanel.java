package hec2.rts.skiprules.editors;

import hec2.rts.model.ForecastRun;

/**
 * Edits the comparison of one IF, ELSEIF, AND or OR entry: expression a, the comparator and
 * expression b (WAT's skip-rule panel); the entry is held until the model alternative or forecast
 * run changes.
 */
public class LogicalExpressionPanel extends hec2.wat.editors.skiprules.LogicalExpressionPanel implements SkipEditorPanel
{
	/**
	 * Any run, even the one already set, clears the entry; the run itself is not kept.
	 */
	@Override
	public void setForecastRun(ForecastRun run)
	{
		// Blank out our rule, since it is no longer attached to our forecast run
		setModelAlternative(null, -1);
	}
}
