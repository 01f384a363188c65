package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.model.AbstractExpressionOperator;

/**
 * The blank panel used to display nothing
 */
public class BlankExpressionPanel extends AbstractOperatorPanel {
	/**
	 * Shows nothing, so there is nothing to fill or save.
	 */
	@Override
	public void fillPanel(AbstractExpressionOperator operator) {
	}
	
	@Override
	public void savePanel() {
	}
}
