/*
 * Creates a new grid set from a menu command. A NewObjectDialog backed by a NewGridSetFactory is
 * shown first. Only if it closes with a grid set does a GridDataSelector open to fill in that
 * set's data, which is then stored and saved. Finally the set's manager proxy is added to the grid
 * data menu of every open window that has a DataVisTab. actionPerformed uses the JFrame that owns
 * the clicked menu item as the dialogs' parent and falls back to the browser frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.NewObjectDialog;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugins.java.impl.grid.client.GridI18n;
import hec2.rts.plugins.java.impl.grid.editors.GridDataSelector;
import hec2.rts.plugins.java.impl.grid.factories.NewGridSetFactory;
import hec2.rts.plugins.java.impl.grid.model.FileLocation;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMASort;
import rma.util.RMAUtil;

public class GriddedDataNewAction extends BrowserAction
{
	public GriddedDataNewAction()
	{
		super(RtsI18n.getI18n("GriddedData.New.Menu"), null, "griddedDataNewAction");
		// Flagged as needing a project because newGridDataMenuItems reads
		// Project.getCurrentProject() when it updates the menus.
		this.setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		Window window = null;
		// Only a JMenuItem source yields an owning window; toolbar buttons and any other source
		// use the browser frame.
		if (source instanceof JMenuItem)
		{
			JMenuItem item = (JMenuItem) source;
			window = RMAUtil.getWindow(item);
		}
		// A menu item inside a window that is not a JFrame, such as a dialog, also falls back to
		// the browser frame.
		if (window != null && window instanceof JFrame)
		{
			JFrame frame = (JFrame) window;
			newGridDataMenuItems(frame);
		}
		else
		{
			newGridDataMenuItems();
		}
	}

	public void newGridDataMenuItems()
	{
		newGridDataMenuItems(Browser.getBrowserFrame());
	}

	
	public void newGridDataMenuItems(JFrame frame)
	{
	    System.out.println("newGridDataMenuItems");
	    
	    // create the new grid set in a NewObjectDialog
	    NewGridSetFactory gfac = new NewGridSetFactory(GridI18n.getI18n("Grid.Plugin.Description"));
	    NewObjectDialog dlg = new NewObjectDialog(frame, gfac, false);
	    dlg.setTitle(RtsI18n.getI18n("NewGridSet.Dialog.Title").getText());
	    // make it wider
	    dlg.setMinimumSize(new Dimension(300, dlg.getHeight()));
	    dlg.setVisible(true);
	    // Cancelling the dialog, or a factory that produced no grid set, ends the action before
	    // anything is saved or added to menus.
	    if (dlg.isCanceled())
	    	{
	        return; // user canceled creation
	    	}
	    GridSet gridSet = gfac.getGridSet();
	    if (gridSet == null)
	    	{
	        return; // user canceled creation
	    	}

	    // The selector is a local that starts as null, so each call builds a new GridDataSelector
	    // and clears it before loading the grid set.
	    GridDataSelector _gridSelectDialog = null;
	    // build dialog
	    if (_gridSelectDialog == null)
	    	{
	        _gridSelectDialog = new GridDataSelector(frame, true);
	    	}
	    _gridSelectDialog.clearForm();

	    // set file location
	    if (RTS.getRTS().getUserProfile(null) != null)
	    {
	        // When the user profile lookup returns non-null, the set is marked Remote before the
	        // selector displays it. Otherwise it keeps whatever location the factory gave it.
	        gridSet.setFileLocation(FileLocation.Remote);
	    }
	    _gridSelectDialog.setData(gridSet);
	    // results stored back to gridSet from the dialog.
	    _gridSelectDialog.setVisible(true);
	    // storeData runs as soon as setVisible returns, whatever way the selector was closed, and
	    // saveData then persists the result.
	    _gridSelectDialog.storeData(gridSet);
	    gridSet.saveData();

	    ManagerProxy mp = Project.getCurrentProject().getManagerProxy(gridSet);
	    // A null proxy means the project returned no manager for the set, so no window's menu is
	    // changed.
	    if (mp != null)
	    	{
	        // find all frames with DataVisTab
	        Frame[] frames = Frame.getFrames();
	        for (Frame aFrame : frames)
	        	{
	            DataVisTab dtab = DataVisTab.getDataVisTab(aFrame);
	            if (dtab != null)
	            	{
	                Vector<ManagerProxy> existingGrids = dtab.getGridDataMenus();
	                // The proxy is appended to each tab's current list and the list is re-sorted
	                // before rebuilding, so the new entry lands in sorted position.
	                existingGrids.add(mp);
	                RMASort.quickSort(existingGrids);
	                dtab.buildGridDataMenus(existingGrids, false);
	            	}
	        	}

	    	}


	}

}
