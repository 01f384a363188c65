/*
 * Builds the results tree with one child under the root per impact-area name, each filled by
 * buildRoot for the stored times of day. setImpactAreaNames sorts the names and rebuilds at once,
 * so the children appear in sorted order.
 */
package hec2.fia.ui.lifesim;

import hec.io.DataStorage;

import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class LifeSimImpactAreaResultsTableModel extends LifeSimResultsReportTableModel
{

    @Override
    protected void buildTree()
    {
        if (mResults == null)
        {
            return;
        }

        // Nothing happens without results; otherwise old table rows and tree children are cleared
        // and announced as a structure change before new nodes are added.
        dataTable.clear();
        DataStorage ds = mResults.getDataStorage();
        ((DefaultMutableTreeNode) getRoot()).removeAllChildren();
        modelSupport.fireTreeStructureChanged(new TreePath(getRoot()));
        
        for (int i = 0; i < mImpactAreaNames.length; i++)
        {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(mImpactAreaNames[i]);
            buildRoot(node, mImpactAreaNames[i], mTimeOfDays);
            ((DefaultMutableTreeNode) getRoot()).add(node);
        }

        MutableTreeNode lroot = (MutableTreeNode) getRoot();
        int childCount = lroot.getChildCount();
        int[] indicies = new int[childCount];
        Object[] children = new Object[childCount];
        for (int i = 0; i < childCount; i++)
        {
            indicies[i] = i;
            children[i] = lroot.getChildAt(i);
        }
        // Listeners are told that all children were added. The children cleared above were
        // reported through a structure change.
        modelSupport.fireChildrenAdded(
                new TreePath(getRoot()),
                indicies,
                children);
        ds.workspaceClosing();
    }
    String[] mImpactAreaNames = null;

    public void setImpactAreaNames(String[] impactAreaNames)
    {
        mImpactAreaNames = impactAreaNames;
        // Arrays.sort reorders the caller's array in place, so the caller sees the sorted order
        // too; a null array throws NullPointerException here.
        Arrays.sort(mImpactAreaNames);
        buildTree();
    }
}
