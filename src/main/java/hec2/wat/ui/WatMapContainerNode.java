/*
 * Map container node that labels itself from localized text and routes its tree updates and
 * getProjectTree to the schematic tree of the WAT browser frame, not the project tree.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.ui.MapContainerNode;
import com.rma.ui.ProjectTree;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.util.WatI18n;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class WatMapContainerNode extends MapContainerNode
{
	public WatMapContainerNode()
	{
		setUserObject(WatI18n.getI18n("ProjectTree.MapNode").getText()); 
	}

	/**
	 * Reports the insertion, then the structure change, then expands this node so the new map node
	 * shows; the frame must be a WatFrame.
	 */
	protected void updateTree(MutableTreeNode mapNode)
	{
		WatFrame wf = (WatFrame)Browser.getBrowserFrame(); 
		wf.getSchematicTree().nodesWereInserted(this, new TreeNode[] { mapNode });
		wf.getSchematicTree().nodeStructureChanged(this);
		wf.getSchematicTree().expandNode(this);
	}

	public ProjectTree getProjectTree()
	{
		return WAT.getBrowserFrame().getSchematicTree();
	}
}
