/*
 * Tree node for a single inundation manager whose behaviour depends on its parent node. Under an
 * InundationManagerChildNode, removal deletes the manager through DeleteManagerFactory. Under an
 * InundationGroupManagerNode, removal detaches the node, drops the grid from the group manager and
 * marks the group modified, while renaming and map display are turned off. Every removal ends by
 * repainting all map schematics. The popup menu gains clear-results and export items.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;

import hec2.fia.action.ClearElevationResults;
import hec2.fia.action.ExportTmsToFltAction;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationGroupManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.swing.RmaImage;

/**
* Innundation Manager Node
*/
public class InnundationManagerNode extends ManagerNode
{
	boolean _isMemeberOfInundationGroup = false;
	
	public InnundationManagerNode()
	{
	   super("");
	}
	
  static final Icon NODE_ICON = RmaImage.getImageIcon("Images/fia/FWSDepth13.gif");
  /**
   * Static, so every instance returns this same list; nothing in this class adds to it, so these
   * nodes show no children.
   */
  private final static List m_contentNodes = new ArrayList();

  public List getContentNodes()
  {
    return m_contentNodes;
  }

  public Icon getIcon()
  {
    return NODE_ICON;
  }

  /**
   * Gets the editor for the Innundation tree.
   **/
  public DataEditor getEditor()
  {
    return null;
  }
  
  /**
   * display this manager's data
   */
  protected void displayManager()
  {
    super.displayManager();
    // After the base class displays the data, the map panel's extents are refreshed.
    Browser.getBrowserFrame().getMapPanel().updateExtents();
  }  

  public void setParent(MutableTreeNode newParent)
  {
    super.setParent(newParent);
  }

  public void removeManagerFromProject()
  {
    Manager m;
    TreeNode parent;
    parent = getParent();
    m = getManager();

		// If the parent is neither container type, nothing is removed, but the maps below are
		// still repainted.
		if(parent instanceof InundationManagerChildNode)
		{
			DeleteManagerFactory.deleteManager(m);
		}
		else if( parent instanceof InundationGroupManagerNode)
		{
			InundationGroupManagerNode igParent = (InundationGroupManagerNode)parent;

			if(!(parent instanceof InundationGroupManagerNode))
					return;

			// The tree node is detached first; then the group manager drops this grid, and
			// setModified flags the group so the change is saved with it.
			igParent.remove(this);

			m= igParent.getManager();
			((InundationGroupManager)m).deleteGridMap((InnundationManager)getManager());

			m.setModified(true);
		}

		// Repaints every open map schematic so the removed layer disappears from all views, not
		// just the active one.
		java.util.List maps = Browser.getBrowserFrame().getMapSchematicList();

		for(int i = 0; i < maps.size(); i++)
		{
			MapSchematic map = (MapSchematic)maps.get(i);

			map.getMapPanel().paintMap();
		}
  }
	public boolean canDelete()
	{
		return false;
	}

	public boolean canRemoveFromProject()
	{
		return true;
	}
	/** indicates whether this manager can be renamed.*/
	public boolean canRename()
	{
		TreeNode parent = getParent();
			return !(parent instanceof InundationGroupManagerNode);
	}  
	public boolean canSave()
	{
		return false;
	}
	
	public boolean isMapDisplayable()
	{
		return !(getParent() instanceof InundationGroupManagerNode);
	}
	
	public boolean canSaveAs()
	{
		return false;
	}
	public void setManager(Manager mgr)
	{
		// mgr and its project must be non-null, because the proxy is looked up through the
		// manager's own project.
		ManagerProxy proxy = mgr.getProject().getManagerProxy(mgr);

		super.setManagerProxy(proxy);
	}

	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu popupMenu = super.buildPopupMenu();
		if (popupMenu == null)
			popupMenu = new JPopupMenu();
		// insert the items ahead of the last four menu entries

		int pos= popupMenu.getComponentCount()-4;
		
		// New entries go just ahead of the last four base entries, or at the top if there are
		// fewer than four. With six entries pos is 2, and the three inserts at index 2 end up in
		// the order export, clear, separator.
		if(pos <0)
			pos = 0;
		
		popupMenu.add(new JPopupMenu.Separator(),pos);
		// add clear results
		popupMenu.add(new JMenuItem(new ClearElevationResults()), pos);
		// export tms to flt
		ElevationMapManager mgr = (ElevationMapManager)getManager();
		File f = new File(mgr.getMapPath());
		// getManager must return an ElevationMapManager or this cast throws ClassCastException;
		// the export action receives that manager's map path as a File.
		popupMenu.add(new JMenuItem(new ExportTmsToFltAction(f)), pos++);
		
		return popupMenu;
	}
}
