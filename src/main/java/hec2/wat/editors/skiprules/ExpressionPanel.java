/*
 * Contract for operator editor panels: receive context through the two setters, fill from an
 * operator, then save, reporting success as a boolean.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.skipRules.AbstractExpressionOperator;

/** Simple interface that each operator panel should implement */
public interface ExpressionPanel
{
	public void fillPanel(AbstractExpressionOperator oper);
	public boolean savePanel();
	public void setModelAlternative(ModelAlternative ma, int maPosInList);
	public void setSimulation(FrmSimulation sim);
}
