/*
 * Serves as the root checkbox of the sync dialog's logical block tree for one watershed, labelled
 * with the watershed name and built on its project directory. Checking or unchecking it cascades
 * to its checkbox children, except the dialog's forecast node. Its checked state is derived from
 * those same children, so the forecast node neither follows nor affects the root.
 */
package hec2.rts.ui.synchronize;

import hec2.rts.action.watershedsynch.SyncDialog;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.model.Watershed;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import rma.swing.tree.CheckBoxNode;

public class RootCheckBoxNode extends LogicalBlockNode {
  private final SyncDialog _syncDialog;
  private Watershed _watershed;
  
  public RootCheckBoxNode(SyncDialog syncDialog, Watershed watershed) {
    super(watershed.getName(), true, syncDialog.getLogicalBlockTree(), watershed.getProjectDirectory());
    this._syncDialog = syncDialog;
    this._watershed = watershed;
  }

  @Override
  public void setSelected(boolean selected) {
    // Stored flag only decides the result while this node has no children.
    this._selected = selected;
    JTree tree = getTree();
    if (tree != null) {
      TreeModel model = tree.getModel();
      if (model instanceof DefaultTreeModel) {
        DefaultTreeModel dtm = (DefaultTreeModel)model;
        dtm.nodeChanged(this);
      }
    }
    int cnt = getChildCount();
    for (int i = 0; i < cnt; i++) {
      TreeNode child = getChildAt(i);
      if (child instanceof CheckBoxNode) {
        // The forecast node keeps its own state when the root is toggled.
        if (child == _syncDialog.getForecastNode()) {
          continue;
        }
        CheckBoxNode node = (CheckBoxNode)child;
        node.setSelected(selected);
      }
    }
  }

  /**
   * A non-leaf node counts as selected when all of its checkbox children,
   * except the forecast node, are selected.
   * 
   * @return true if this node is checked by the user
   */
  @Override
  public boolean isSelected() {
    if (isLeaf())
      return _selected;
    else {
      boolean selected = true;
      int cnt = getChildCount();
      for (int i = 0; i < cnt; i++) {
        TreeNode child = getChildAt(i);
        if (child instanceof CheckBoxNode) {
          CheckBoxNode node = (CheckBoxNode)child;
          if (!node.isSelected()) {
            // Example: child A checked and forecast unchecked gives true; A unchecked gives false.
            if (child == _syncDialog.getForecastNode())
              continue;
            selected = false;
            break;
          }
        }
      }
      return selected;
    }
  }
}
