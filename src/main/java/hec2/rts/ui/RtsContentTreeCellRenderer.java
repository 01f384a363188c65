/*
 * Wraps another tree cell renderer and sets the font of the component it returns: italic for
 * ensemble forecast runs, plain for everything else. A node counts as an ensemble run when its
 * user object is a ForecastRun whose isEnsembleRun is true, or a ManagerProxy whose class name is
 * EnsembleForecastRun's.
 */
package hec2.rts.ui;

import com.rma.model.ManagerProxy;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * RtsContentTreeCellRenderer - shows ensemble forecast runs in italics.
 */
public class RtsContentTreeCellRenderer
		implements TreeCellRenderer
{
	private TreeCellRenderer _defaultRenderer;
	public RtsContentTreeCellRenderer(TreeCellRenderer defaultRenderer)
	{
		_defaultRenderer = defaultRenderer;
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		Component comp = _defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Plain is the starting point, so a reused component that was italic for an earlier row
		// goes back to plain.
		int style = Font.PLAIN;
		if (value instanceof DefaultMutableTreeNode)
		{
			Object obj = ((DefaultMutableTreeNode) value).getUserObject();
			if (obj instanceof ForecastRun)
			{
				ForecastRun run = (ForecastRun) obj;
				if (run.isEnsembleRun())
				{
					style = Font.ITALIC;
				}
			}
			else if (obj instanceof ManagerProxy)
			{
				ManagerProxy proxy = (ManagerProxy) obj;
				if (EnsembleForecastRun.class.getName().equals(proxy.getClassName()))
				{
					style = Font.ITALIC;
				}
			}
		}
		Font f = comp.getFont();
		// A new Font is built only when the style differs, e.g. an italic component now drawing a
		// plain row; name and size are kept.
		if (f.getStyle() != style)
		{
			f = new Font(f.getName(), style, f.getSize());
			comp.setFont(f);
		}
		return comp;
	}


}
