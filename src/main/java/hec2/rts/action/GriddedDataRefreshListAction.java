/*
 * Registers the refresh gridded data list menu entry under the id griddedDataRefreshDataAction,
 * flagged as needing an open project.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class GriddedDataRefreshListAction extends BrowserAction
{
	public GriddedDataRefreshListAction()
	{
		super(RtsI18n.getI18n("GriddedData.RefreshList.Menu"), null, "griddedDataRefreshDataAction");
		this.setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
	}

}
