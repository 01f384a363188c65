/*
 * Lets the user pick one grid set of the current project, edit it in a GridDataSelector dialog and
 * save it. The trigger finds the menu item's owning JFrame, or uses the browser frame, as parent
 * for both dialogs. If the grid set is remote and no server data access factory exists, a warning
 * is shown and the chooser reopens. After saving, the data visualization tab reopens the grid when
 * it is the one currently displayed, so the map picks up the edits.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.ObjectChooser;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.db.DataAccessFactory;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.io.NoServerMessageDialog;
import hec2.rts.plugins.java.impl.grid.editors.GridDataSelector;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.plugins.java.impl.grid.model.FileLocation;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMAUtil;

public class GriddedDataEditAction extends BrowserAction{

	public GriddedDataEditAction(){
		super( RtsI18n.getI18n("GriddedData.Edit.Menu"),null, "griddedDataEditAction");
		setNeedsProject(true);
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		Window window = null;
		if (source instanceof JMenuItem)
			window = RMAUtil.getWindow( (JMenuItem)source );

		
		if (window != null && window instanceof JFrame) {
			editGridSet((JFrame)window);
		}
		else
		{
			editGridSet();
		}
	}
	
	public void editGridSet()
	{
		editGridSet(Browser.getBrowserFrame());
	}
	
	public void editGridSet(JFrame frame){
		
		System.out.println("newGridDataMenuItems");
		
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List<ManagerProxy> proxies = proj.getManagerProxyListForType(GridSet.class);
		
		ObjectChooser chooser = new ObjectChooser(frame,true,proxies,4);
		chooser.setVisible(true) ;
		
		if ( chooser.isCanceled())
		{
			return;
		}

		Object obj = chooser.getSelectedObject();
		if( obj instanceof ManagerProxy ){
			ManagerProxy proxy = (ManagerProxy) obj;
			GridSet gridSet = (GridSet) proxy.loadManager();
			// If the proxy's manager fails to load, the edit ends without reopening anything.
			if (gridSet == null) { return; }
			
			/* if Cwms_Dss=null and we do not have a connection profile specified from main RTS menu, complain*/
			DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
			if (gridSet.getFileLocation() == FileLocation.Remote && dataAccessFactory == null){
				NoServerMessageDialog.showMessageDialog(frame);
				// The chooser reopens through the overload with no argument, so it is parented to
				// the browser frame rather than to the original frame.
				editGridSet();	// need to open chooser again
				return;
			}
			

			GridDataSelector _gridSelectDialog = null;
			if(_gridSelectDialog == null){
				_gridSelectDialog = new GridDataSelector(frame, true);
			}
			
			_gridSelectDialog.clearForm();
			_gridSelectDialog.setData( gridSet );
			
			_gridSelectDialog.setVisible(true);
			// Canceling leaves the loaded grid set unchanged and unsaved.
			if ( _gridSelectDialog.isCanceled() )
				return;
			
			// storeData copies the dialog's values into the GridSet, then saveData persists them.
			_gridSelectDialog.storeData( gridSet );
			gridSet.saveData();
			
			// A detached JFrame is not an RtsFrame, so the main browser frame supplies the data
			// visualization tab instead.
			Object mainFrame = (frame instanceof RtsFrame) ? frame : Browser.getBrowserFrame();
			if (!(mainFrame instanceof RtsFrame)) { return; }
			RtsFrame rtsFrame = (RtsFrame) mainFrame;
			DataVisTab dataVisTab = rtsFrame.getDataVisTab();
			
			GridSetGlyph gsglyph = dataVisTab.getCurrentGrid();
			// The displayed grid is matched by name, the proxy's name against the glyph's map
			// name. If no grid is shown, nothing is reopened.
			if(gsglyph != null && proxy.getName().equals(gsglyph.getMap().getName())){
				dataVisTab.openGridSet(proxy, true);
			}
		}
	}
}
