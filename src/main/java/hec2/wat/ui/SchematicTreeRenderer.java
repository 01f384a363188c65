/*
 * Lets the default renderer set text, colours and icon, then swaps in the node's own icon for the
 * three node types that carry one.
 */
package hec2.wat.ui;

import com.rma.ui.AbstractContainerNode;
import com.rma.ui.IconNode;
import com.rma.ui.ManagerNode;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the schematic tab's tree: each node's text with the node's own icon when it has one.
 */
public class SchematicTreeRenderer extends DefaultTreeCellRenderer
{
	/**
	 * The tree argument is not kept.
	 */
	public SchematicTreeRenderer(SchematicTree tree)
	{
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
		boolean leaf, int row, boolean hasFocus)
	{
		// Run first so the default icon is in place when the node has none.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Icon icon = null;
		// The checks run in order and the first type that matches wins.
		if (value instanceof IconNode)
		{
			icon = ((IconNode) value).getIcon();
		}
		else if (value instanceof ManagerNode)
		{
			icon = ((ManagerNode) value).getIcon();
		}
		else if (value instanceof AbstractContainerNode)
		{
			icon = ((AbstractContainerNode) value).getIcon();
		}
		if (icon != null)
		{
			setIcon(icon);
		}
		return this;
	}
}
