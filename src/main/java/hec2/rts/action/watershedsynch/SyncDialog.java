/*
 * Operations a synchronization dialog offers: an in-progress flag, glass pane access, and its
 * logical block tree with its forecast node.
 */
package hec2.rts.action.watershedsynch;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.tree.RmaJTree;

public interface SyncDialog
{
    void setSyncInProgress(boolean syncInProgress);

    Component getGlassPane();

    void setGlassPane(Component glassPane);

    RmaJTree getLogicalBlockTree();

    DefaultMutableTreeNode getForecastNode();
}
