package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.skiprules.model.AbstractExpressionOperator;

/**
 * An interface for the panel that will show up on the right when editing an
 * expression. Examples are TimeWindow, TimeseriesGroup, Lookup, etc
 */
public interface ExpressionPanel {
	public void fillPanel(AbstractExpressionOperator operator);
	public boolean savePanel();
	public void setModelAlternative(ModelAlternative currentModelAlt, int posInList);
	public void setForecastRun(EnsembleForecastRun run);	
}
