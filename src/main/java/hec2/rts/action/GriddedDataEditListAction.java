/*
 * Lets the user choose which of the project's grid sets appear in the main frame's gridded data
 * menu. A mover dialog lists the current project's GridSet proxies as available and the tab's
 * current menu entries as selected. On OK the tab rebuilds its menus from the new selection.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.gui.MoverDialog;
import hec.map.MapObjectInterface;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

public class GriddedDataEditListAction extends BrowserAction{
	public GriddedDataEditListAction() {
		super( RtsI18n.getI18n("GriddedData.EditList.Menu"), null, "griddedDataEditListAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e) {
		editGridDataMenuItems(e);
	}
	
	public void editGridDataMenuItems(ActionEvent e) {

		// Expects the browser frame to be an RtsFrame. The triggering menu item's window is not
		// consulted, so only the main frame's tab changes.
		RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
		DataVisTab dataVisTab = frame.getDataVisTab();
		
		List selected = dataVisTab.getGridDataMenus();
		
		MoverDialog moverDialog = new MoverDialog(frame,true);
		moverDialog.setTitle("Gridded Data Layer Selector");
		
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List<ManagerProxy> proxies = proj.getManagerProxyListForType(GridSet.class);
		
		boolean remove = false;
		for(int i = proxies.size() - 1; i >= 0; i--) {
		}
		String classname = "hec2.rts.plugins.java.impl.grid.model.GridSet";
		MapObjectInterface mapObj = null;
		try {
			Class managerclass = Class.forName(classname);
			Object obj = managerclass.newInstance();
			mapObj = (MapObjectInterface) obj;
		} 
		catch (Exception e2) {
		}
		
		moverDialog.setData(proxies,selected);
		
		moverDialog.setAvailableListLabel("Available GridSets");
		moverDialog.setSelectedListLabel("GridSets in List");
		moverDialog.setDescVisible(false);
		moverDialog.setVisible(true);
		// Cancel leaves the existing menus as they were.
		if (moverDialog.isCanceled()) {
			return;
		}
		
		Vector newSelections = moverDialog.getSelectedObjectsVector();
		dataVisTab.buildGridDataMenus(newSelections, false);
	}
}
