/*
 * Tree node for one depth-velocity grid layer in the project browser. How it is removed depends on
 * its parent node. Under an InundationManagerChildNode the manager is deleted through
 * DeleteManagerFactory. Under a DepthVelocityGroupManagerNode the grid is dropped from its group.
 * In both cases every open map is repainted afterwards. Renaming and map display are turned off
 * under an InundationGroupManagerNode, and the popup menu gains clear and export items.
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
import hec2.fia.model.DepthVelocityGroupManager;
import hec2.fia.model.DepthVelocityManager;
import hec2.fia.model.ElevationMapManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.swing.RmaImage;

public class DepthVelocityGridManagerNode extends ManagerNode {

    public DepthVelocityGridManagerNode() {
        super("");
    }

    /**
     * Static, so every instance returns the same list.
     */
    private static final List m_contentNodes = new ArrayList();
    public List getContentNodes() {
        return m_contentNodes;
    }
    static final Icon NODE_ICON = RmaImage.getImageIcon("Images/fia/FWSDepth13.gif");

    public Icon getIcon() {
        return NODE_ICON;
    }

    public DataEditor getEditor() {
        return null;
    }
    protected void displayManager() {
        super.displayManager();
        Browser.getBrowserFrame().getMapPanel().updateExtents();
    }

    public void setParent(MutableTreeNode newParent) {
        super.setParent(newParent);
    }

    public void removeManagerFromProject() {
        TreeNode parentNode = getParent();
        Manager m = getManager();
        if (parentNode instanceof InundationManagerChildNode) {
            DeleteManagerFactory.deleteManager(getManager());
        } else if (parentNode instanceof DepthVelocityGroupManagerNode) {
            // The node is detached first and the grid is then removed from the group manager; this
            // needs the node's manager to be a DepthVelocityManager, and marking the group
            // modified records the change.
            DepthVelocityGroupManagerNode dgParent = (DepthVelocityGroupManagerNode) parentNode;
            dgParent.remove(this);
            ((DepthVelocityGroupManager) dgParent.getManager()).deleteGridMap((DepthVelocityManager)m);
            dgParent.getManager().setModified(true);
        }

        // Repaints every open map schematic so the removed grid stops showing.
        List maps = Browser.getBrowserFrame().getMapSchematicList();
        for (int i = 0; i < maps.size(); i++) {
            MapSchematic map = (MapSchematic) maps.get(i);
            map.getMapPanel().paintMap();
        }
    }

    public boolean canDelete() {
        return false;
    }

    public boolean canRemoveFromProject() {
        return true;
    }
    public boolean canRename() {return !(getParent() instanceof InundationGroupManagerNode);}
    public boolean canSave() {return false;}
    public boolean isMapDisplayable() {
        return !(getParent() instanceof InundationGroupManagerNode);
    }
    public boolean canSaveAs() {return false;}

    /**
     * Stores the proxy that the manager's project holds for it, not the manager itself.
     */
    public void setManager(Manager mgr) {
        ManagerProxy proxy = mgr.getProject().getManagerProxy(mgr);

        super.setManagerProxy(proxy);
    }
    protected JPopupMenu buildPopupMenu() {
        JPopupMenu popupMenu = super.buildPopupMenu();

        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }
        int menuCount = popupMenu.getComponentCount();
        // The new items go above the last four existing ones, and each insert at the same index
        // pushes the earlier one down. With 10 items pos is 6, so the menu reads Export at 6,
        // Clear at 7 and the separator at 8, followed by the former items 6 to 9. With fewer than
        // four items, everything goes to the top.
        int pos = menuCount - 4;
        if(pos < 0) pos = 0;
        popupMenu.add(new JPopupMenu.Separator(), pos);
        popupMenu.add(new JMenuItem(new ClearElevationResults()), pos);
        ElevationMapManager mgr = (ElevationMapManager)getManager();
        // The export action gets the grid's map path as a File; this needs the manager to be an
        // ElevationMapManager.
        File f = new File(mgr.getMapPath());
        popupMenu.add(new JMenuItem(new ExportTmsToFltAction(f)), pos++);
        return popupMenu;
    }
}
