package hec2.rts.ui;

import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeCellRenderer;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.ui.ModelAltContentNodeImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * This is the renderer for the project tree.
 */
public class RtsProjectTreeCellRenderer extends ProjectTreeCellRenderer
{
    // ************************************************************
	// Construction
	// ************************************************************

	/**
     * Create an instance of a ProjectTreeCellRenderer.
	 * @param tree The tree being rendered.
	 */
	public RtsProjectTreeCellRenderer(ProjectTree tree)
	{
		super(tree);
    }

    // ************************************************************
	// Overrides
	// ************************************************************

	/**
	 * Returns the object for the specified tree node, where the base object
	 * is the object manager for a node, but may not be in some cases.
	 * @param value The tree node.
	 * @return The object for the node.
	 */
	@Override
	protected Object getObjectForNode(Object value)
	{
		Object obj = super.getObjectForNode(value);
		// A model alternative node the base class cannot resolve falls back to its own manager
		// object.
		if (obj == null && value instanceof ModelAltContentNodeImpl)
		{
			ModelAltContentNodeImpl node = (ModelAltContentNodeImpl)value;
			obj = node.getManager();
		}
		return obj;
	}

	/**
	 * Applies additional formatting to the rendered component.
     * @param tree The tree being rendered.
     * @param value The value to format.
     * @param sel True to render the node selected.
     * @param expanded True to render the node expanded.
     * @param leaf True if the node is a leaf.
     * @param row The row being displayed.
     * @param hasFocus True to display the node with the focus.
     * @param c The component to format.
     */
	protected void additionalRenderering(JTree tree, Object value, boolean sel, boolean expanded,
		boolean leaf, int row, boolean hasFocus, Component c)
	{
		// The background is set on every call because renderer components are reused between rows;
		// a color left from an earlier row would otherwise show on this one.
		if(!sel)
		{
			c.setBackground(UIManager.getColor("Tree.textBackground"));
		}
		else
		{
			// This cast assumes the component passed in is this renderer.
			c.setBackground(((RtsProjectTreeCellRenderer)c).backgroundSelectionColor);
		}
		if (value instanceof ForecastRunNode)
		{
			// specify italic for an ensemble
			ForecastRunNode node = (ForecastRunNode)value;
			ForecastRun frun = (ForecastRun)node.getManager();
			if (frun instanceof EnsembleForecastRun)
			{
				Font f = c.getFont();
				int style = f.getStyle();
				// Ensemble runs are drawn in italic, keeping bold if the font is exactly bold;
				// other forecast runs are reset to plain.
				if (style == Font.BOLD)
				{
					style = Font.BOLD | Font.ITALIC;
				}
				else
				{
					style = Font.ITALIC;
				}
				Font newFont = new Font(f.getName(), style, f.getSize());
				c.setFont(newFont);
			}
			else
			{
				Font f = c.getFont();
				Font newFont = new Font(f.getName(), Font.PLAIN, f.getSize());
				c.setFont(newFont);
			}
		}
		else if (value instanceof PluginNode)
		{
			// specify background color provided by plugin
			PluginNode node = (PluginNode)value;
			Color bg = node.getBackground();
			// A plugin's color is used only when the row is not selected, so the selection color
			// always shows on a selected row.
			if (!sel && bg != null)
			{
				c.setBackground(bg);
			}
		}
	}
	
	
	@Override
	public Color getBackgroundNonSelectionColor()
	{
		// The component's own background is returned first, so a color set in
		// additionalRenderering for this row is used as the non-selection color.
		Color c = getBackground();
		if (c != null)
		{
			return c;
		}
		return super.getBackgroundNonSelectionColor();
	}
	
	/**
	 * Returns the active font for the specified component.
     * @param c The component to format.
	 * @return the active font for the specified component.
	 */
	protected Font getActiveFont(Component c)
	{
		Font f = c.getFont();
		// The active font is always bold, with italic added for ensemble forecast runs.
		int style = Font.BOLD;
		if (_value instanceof ForecastRunNode)
		{
			// specify bold italic for an ensemble
			ForecastRunNode node = (ForecastRunNode)_value;
			ForecastRun frun = (ForecastRun)node.getManager();
			if (frun instanceof EnsembleForecastRun)
			{
				style = Font.BOLD | Font.ITALIC;
			}
		}
		Font newFont = new Font(f.getName(), style, f.getSize());
		return newFont;
	}
}
