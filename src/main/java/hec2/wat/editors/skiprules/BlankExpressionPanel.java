/*
 * Control-less operator panel whose fill and save do nothing, leaving operators unchanged.
 */
package hec2.wat.editors.skiprules;

import hec2.wat.model.skipRules.AbstractExpressionOperator;

public class BlankExpressionPanel extends AbstractOperatorPanel
{
	public void fillPanel(AbstractExpressionOperator oper)
	{
	}

	public void savePanel()
	{
	}


}
