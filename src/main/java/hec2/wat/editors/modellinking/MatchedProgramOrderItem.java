/*
 * Subclass that passes a program order item and its model alternative straight to the
 * plugin-package base constructor.
 */
package hec2.wat.editors.modellinking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

/**
 * See: hec2.plugin.editors.modellinking package
 */
public class MatchedProgramOrderItem extends hec2.plugin.editors.modellinking.MatchedProgramOrderItem
{
	public MatchedProgramOrderItem(ProgramOrderItem poi, ModelAlternative mAlt)
	{
		super(poi, mAlt);
	}
}
