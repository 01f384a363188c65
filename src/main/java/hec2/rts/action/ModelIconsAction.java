/*
 * Registers the model icons menu entry under the id modelIconsAction, flagged as needing an open
 * project.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class ModelIconsAction extends BrowserAction
{
	public ModelIconsAction()
	{
		super(RtsI18n.getI18n("ModelIcons.Menu"), null, "modelIconsAction");
		this.setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
	}

}
