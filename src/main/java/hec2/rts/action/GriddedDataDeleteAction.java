/*
 * Deletes grid sets that the user picks and takes them out of the gridded data menus. The trigger
 * finds the menu item's owning JFrame, or uses the browser frame, as parent of the chooser. The
 * current project's GridSet proxies fill a chooser that allows several selections. Each chosen set
 * is loaded and passed to DeleteManagerFactory before the open frames are scanned.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.ObjectChooser;
import com.rma.factories.DeleteManagerFactory;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMAUtil;

public class GriddedDataDeleteAction extends BrowserAction{

	public GriddedDataDeleteAction() {
		super( RtsI18n.getI18n("GriddedData.Delete.Menu"), null, "griddedDataDeleteAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e) {
		
		Object source = e.getSource();
		Window window = null;
		if (source instanceof JMenuItem)
			window = RMAUtil.getWindow( (JMenuItem)source );

		// The JFrame only parents the chooser; the grid sets always come from the browser frame's
		// current project.
		if (window != null && window instanceof JFrame) {
			deleteGridSet((JFrame)window);
		} 
		else {
			deleteGridSet();
		}
	}
	
	public void deleteGridSet()
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		deleteGridSet(frame);
	}
	
	public void deleteGridSet(JFrame frame){
		
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List<ManagerProxy> proxies = proj.getManagerProxyListForType(GridSet.class);
		
		ObjectChooser chooser = new ObjectChooser(frame,true,proxies,2);
		chooser.setTypeName("Grid Set");
		
		chooser.setTitle(RtsI18n.getI18n("Delete.GriddedData.Chooser.Title").getText());
		chooser.setMultipleSelectionsAllowed(true);
		chooser.setVisible(true);
		
		if ( chooser.isCanceled())
		{
			return;
		}

		Object obj[] = chooser.getSelectedObjects();
		
		// Each chosen grid set is deleted once, then every frame's tab drops the deleted ones.
		List<ManagerProxy> deleted = new Vector<ManagerProxy>();
		for( int i =0; i<obj.length; i++ )
		{
			Object selected = obj[i];
			if( selected instanceof ManagerProxy){
				ManagerProxy proxy = (ManagerProxy) selected;
				GridSet gridSet = (GridSet) proxy.loadManager();
				if (gridSet == null){
					return;
				}
				
				// A proxy is collected only when its deletion succeeds, so a grid set that fails
				// to delete stays in the menus.
				if (DeleteManagerFactory.deleteManager(gridSet)){
					deleted.add(proxy);
				}
			}
		}
		Frame[] frames = Frame.getFrames();
		for( Frame aFrame : frames )
		{
			DataVisTab tab = DataVisTab.getDataVisTab( aFrame );
			if(tab != null )
			{

				//Get the gridDataMenu to see if we need to delete it
				Vector<ManagerProxy> existingGrids = tab.getGridDataMenus();
				// removeAll matches entries by equals against the deleted proxies. An empty
				// deleted list leaves the entries as they were, though the menus are still
				// rebuilt.
				existingGrids.removeAll(deleted);
				tab.buildGridDataMenus(existingGrids, false);
				
			}
		}
			
	}
	
}
