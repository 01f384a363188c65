/*
 * Browser node for a single terrain model manager, drawn with a fixed terrain icon and no editor,
 * that can be renamed and removed from the project but not saved, saved as or deleted. Removal
 * depends on the parent: under the terrain data container the manager is deleted through
 * DeleteManagerFactory, while under a terrain model group the node is detached and the group
 * manager drops the grid map and is marked modified. In both cases every open map schematic is
 * repainted afterwards. The popup menu inserts clear-results and export items ahead of the last
 * four base items.
 */
package hec2.fia.ui.terrain;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.model.Manager;
import com.rma.ui.ManagerNode;

import hec2.fia.action.ClearElevationResults;
import hec2.fia.action.ExportTmsToFltAction;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.model.TerrainModelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import rma.swing.RmaImage;

/**
 * 
 * 
 *         Terrain Image manager node for holding terrain image metadata.
 */
public class TerrrainModelManagerNode extends ManagerNode {

  final static Icon NODE_ICON = RmaImage
      .getImageIcon("Images/fia/TerrainElevation13.gif");

  public TerrrainModelManagerNode() {
    super("");
  }

  /**
   * Static, so every instance returns the same shared list, which starts empty.
   */
  private static final List m_contentNodes = new ArrayList();

  public List getContentNodes() {
    return m_contentNodes;
  }

  public Icon getIcon() {
    return NODE_ICON;
  }

  public DataEditor getEditor() {
    return null;
  }

  public boolean canRename() {
    return true;
  }

  public boolean canSaveAs() {
    return false;
  }

  public boolean canSave() {
    return false;
  }

  public boolean canDelete() {
    return false;
  }

  public boolean canRemoveFromProject() {
    return true;
  }

  public void removeManagerFromProject() {
    Manager m = getManager();
    TreeNode parent = getParent();
    if (parent instanceof TerrainDataContainerNode) {
      DeleteManagerFactory.deleteManager(m);
    } else if (parent instanceof TerrainModelGroupManagerNode) {
      TerrainModelGroupManagerNode igParent = (TerrainModelGroupManagerNode) parent;
      igParent.remove(this);
      // Here m is reassigned to the group's manager, while this node's own manager is fetched
      // again through getManager for deleteGridMap.
      m = (Manager) igParent.getManager();
      ((TerrainModelGroupManager) m)
          .deleteGridMap((TerrainModelManager) getManager());
      m.setModified(true);
    }
    List maps = Browser.getBrowserFrame().getMapSchematicList();
    MapSchematic map;
    for (int i = 0; i < maps.size(); i++) {
      map = (MapSchematic) maps.get(i);
      map.getMapPanel().paintMap();
    }
  }

  /* (non-Javadoc)
   * @see com.rma.ui.ManagerNode#buildPopupMenu()
   */
  protected JPopupMenu buildPopupMenu() {
    JPopupMenu popupMenu = super.buildPopupMenu();

    if (popupMenu == null) {
      popupMenu = new JPopupMenu();
    }

    int menuCount = popupMenu.getComponentCount();
    // Example: with 10 base items pos is 6, so the new items go before the last four; with fewer
    // than four items they go at the top.
    int pos = menuCount - 4;
    if (pos < 0){
      pos = 0;
    }

    popupMenu.add(new JPopupMenu.Separator(), pos);
    // Every insert uses the same index, so each new item lands in front of the previous one,
    // giving the final order export, clear, separator.
    popupMenu.add(new JMenuItem(new ClearElevationResults()), pos);

    ElevationMapManager mgr = (ElevationMapManager) getManager();
    File f = new File(mgr.getMapPath());
    popupMenu.add(new JMenuItem(new ExportTmsToFltAction(f)), pos++);

    return popupMenu;
  }

}
