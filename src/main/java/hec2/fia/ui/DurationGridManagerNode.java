/*
 * Tree node for one duration grid layer in the project browser. Removing it deletes the manager
 * through DeleteManagerFactory when the parent is an InundationManagerChildNode. When the parent
 * is a DurationGroupManagerNode, it instead detaches the node and drops the grid from the group
 * manager. Either way every open map is then repainted. Renaming and map display are off under an
 * InundationGroupManagerNode, and the popup menu gains clear and export items.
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
import hec2.fia.model.DurationGroupManager;
import hec2.fia.model.DurationManager;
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

public class DurationGridManagerNode extends ManagerNode {

    public DurationGridManagerNode() {
        super("");
    }

    /**
     * Static, so all instances share and return one list.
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
        } else if (parentNode instanceof DurationGroupManagerNode) {
            // Removal needs the node's manager to be a DurationManager; setting the group modified
            // records that its grid list changed.
            DurationGroupManagerNode dgParent = (DurationGroupManagerNode) parentNode;
            dgParent.remove(this);
            ((DurationGroupManager) dgParent.getManager()).deleteGridMap((DurationManager)m);
            dgParent.getManager().setModified(true);
        }

        // Repaints every open map schematic so the removed grid disappears.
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
     * The node keeps the project's proxy for the manager rather than the manager.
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
        // The three items go before the last four existing ones, each pushing the previous insert
        // down. With 6 items pos is 2, giving Export at 2, Clear at 3 and the separator at 4, then
        // the former items 2 to 5. With fewer than four items, they go first.
        int pos = menuCount - 4;
        if(pos < 0) pos = 0;
        popupMenu.add(new JPopupMenu.Separator(), pos);
        popupMenu.add(new JMenuItem(new ClearElevationResults()), pos);
        ElevationMapManager mgr = (ElevationMapManager)getManager();
        File f = new File(mgr.getMapPath());
        popupMenu.add(new JMenuItem(new ExportTmsToFltAction(f)), pos++);
        return popupMenu;
    }
}
