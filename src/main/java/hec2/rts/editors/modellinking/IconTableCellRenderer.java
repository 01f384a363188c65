/*
 * Wraps another tree cell renderer and, for data location rows, swaps in the icon of the plug-in
 * that runs the location's model alternative. The delegate draws the cell first; only the icon of
 * a JLabel result changes.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.SimplePlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Draws the tree column of a model linking tree table with the renderer it wraps, each data
 * location shown with the icon of its model's program.
 */
public class IconTableCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
    private TreeCellRenderer _delegate;

    /**
     * The table argument is not kept; only the delegate is used.
     */
    public IconTableCellRenderer(Object table, TreeCellRenderer delegate) {
        _delegate = delegate;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component c = _delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Tree-table nodes wrap their data in a user object, so it is unwrapped before the type
        // test.
        Object obj = value instanceof TreeTableNode ? ((TreeTableNode) value).getUserObject() : value;
        if (c instanceof JLabel && obj instanceof DataLocation && ((DataLocation) obj).getModelAlternative() != null) {
            SimplePlugin plugin = RtsPluginManager.getPlugin(((DataLocation) obj).getModelAlternative().getProgram());
            if (plugin instanceof ComputablePlugin && ((ComputablePlugin) plugin).getProgramOrderItem() != null) {
                ((JLabel) c).setIcon(((ComputablePlugin) plugin).getProgramOrderItem().getIcon());
            }
        }
        return c;
    }
}
