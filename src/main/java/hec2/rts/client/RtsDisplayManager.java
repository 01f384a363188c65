/*
 * Puts a manager's map objects onto map windows. When the top window is a map window, the target
 * is chosen in this order: the active map, if it is compatible with the manager; a fresh
 * schematic, if the manager is already shown there and the user agrees to show it again; otherwise
 * the maps picked in a selection dialog. Any other top window falls back to the base display. The
 * array overload then clears and re-adds the manager and its dependents on each target, repaints,
 * and activates the last one, with a wait cursor shown for the duration.
 */
package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.DisplayManager;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.model.Manager;

import hec.map.MapObjectInterface;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

import rma.swing.RmaJFrame;

//=================================================================================================================================
public class RtsDisplayManager extends DisplayManager
{
    //------------------------------------------------------------------------------------------------------------- 
    public void displayManager( Manager mgr )
    {
	// The manager is recorded before branching, so both the map path and the base path see it.
	setManager(mgr);
	// The top window, not the browser's active map, decides between the map path and the base
	// display.
	Window activeWindow = RmaJFrame.getTopWindow();
	
	if ( activeWindow instanceof MapWindow)
	    displayManagerRts( (MapWindow)activeWindow, mgr );
	else
	    super.displayManager(mgr);
    }
    //------------------------------------------------------------------------------------------------------------- 
    protected void displayManagerRts( MapWindow window, Manager mgr )
    {
	BrowserFrame frame  = Browser.getBrowserFrame();
	MapSchematic activeWindow      = frame.getActiveMapWindow();
	// Null means no target has been chosen yet; each check below fills it in or leaves it for the
	// selection dialog.
	MapSchematic[] mapFrames = null;
	
	// The active map is reused only if it accepts the manager together with its dependent
	// managers.
	if ( activeWindow != null && 
            activeWindow.isManagerCompatible(mgr, mgr.getDependentManagers()) )
            mapFrames = new MapSchematic[] { activeWindow };
        
	// Showing the same manager twice on one map is not done silently; the user is asked first.
	if ( mapFrames != null && 
            mapFrames[0].containsMapObject( (MapObjectInterface)mgr) )
	{
	    String msg = BrowserI18n.getI18n("ManagerNode.MgrAlreadyDisplayed.Msg").format(mgr);
	    String title = BrowserI18n.getI18n("ManagerNode.MgrAlreadyDisplayed.Title").getText();
	    int opt = JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);
	    // No, or closing the prompt, cancels the whole display.
	    if (opt != JOptionPane.YES_OPTION)
		return;
            // Yes replaces the target with a newly created schematic that takes this display
            // manager's layout-saving setting.
            mapFrames = new MapSchematic[1];
            mapFrames[0] = frame.createMapSchematic(null);
            mapFrames[0].setShouldSaveLayout(shouldSaveLayout());
	}
	
	// Reached when there is no active map or it is incompatible.
	if ( mapFrames == null )
	{
	    mapFrames = displaySelectMapDialog();
            // possible interruption, exit display operation
            if ( mapFrames == null || mapFrames.length == 0 )
                return;
	}
	
        // All three routes end in the array overload, with a non-empty target list.
        displayManager( mapFrames, mgr );
        
    }
    
    //------------------------------------------------------------------------------------------------------------- 
    public void displayManager(MapSchematic[] mapFrames, Manager mgr )
    {
        // A null manager returns before the wait cursor is set, so there is nothing to restore.
        if (mgr == null)
            return;
        
	// The finally block restores the default cursor even when a map call throws.
	try
	{
	    // show the wait cursor while the maps are updated
	    // -----------------------------------------------
	    Browser.getBrowserFrame().setWaitCursor();
	    
	    // The list is untyped, and each element is type-checked below, so entries that are neither
	    // managers nor map objects are skipped.
	    List depMgrs = mgr.getDependentManagers();
	    for ( int m = 0; m < mapFrames.length; m++)
	    {
		// first remove any old MapObject instances related to this manager
		// ------------------------------------------------------------
		mapFrames[m].cleanGlyphs(mgr);
		
		// Glyphs of the dependent managers are cleaned too, so displaying again does not leave
		// stale copies of their objects.
		if ( depMgrs != null )
		    for( int d = 0; d < depMgrs.size(); d++ ) 
                    {
                        Object obj = depMgrs.get(d);
                        if ( obj instanceof Manager )
			    mapFrames[m].cleanGlyphs((Manager)obj);
                    }
		
		// add all dependent map objects first
		// -----------------------------------
		if ( depMgrs != null )
		    for( int d = 0; d < depMgrs.size(); d++ ) 
                    {
                        Object obj = depMgrs.get(d);
                        // Only dependents that are map objects are added, and all of them before
                        // the manager itself.
                        if ( obj instanceof MapObjectInterface )
                            mapFrames[m].addManagerMap( (MapObjectInterface)obj, true);
                    }
		
		// add map object next, this will insure it appears in lists above its children
		// ----------------------------------------------------------------------------
		mapFrames[m].addManagerMap( (MapObjectInterface) mgr );
		
		// Be sure the the map GUI is properly show in the frame
		// -----------------------------------------------------
		mapFrames[m].getMapPanel().buildGlyphList();
		// The browser's active nodes are refreshed for each map after its glyph list is rebuilt.
		Browser.getBrowserFrame().updateActiveNodes( mapFrames[m] );
		mapFrames[m].paintMap();
	    }
	    
	    // finally select the last special map GUI created in the list
	    mapFrames[mapFrames.length-1].activate();
	}
	finally
	{
	    // Restored whether the loop finishes or throws.
	    Browser.getBrowserFrame().setDefaultCursor();
	}
    }
    //------------------------------------------------------------------------------------------------------------- 

}
//=================================================================================================================================
