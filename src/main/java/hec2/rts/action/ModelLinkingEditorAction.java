/*
 * Supplies only the menu label and action id; all other behavior is inherited from
 * AbstractModelLinkingEditorAction.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;

public class ModelLinkingEditorAction extends AbstractModelLinkingEditorAction
{

	/**
	 * Constructor
	 */
	public ModelLinkingEditorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ModelLinking"), null, "modelLinkingEditorAction");
	}
}
