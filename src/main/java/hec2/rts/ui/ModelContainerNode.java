/*
 * A container node titled Models. On the event thread after construction, it adds one PluginNode
 * child for each registered RtsPlugin, using SelfContainedPluginNode for plugins that are also
 * self-contained, then refreshes the project tree if the node is attached to it. getPluginNode
 * finds a child by plugin identity, and getManagerType links the container to the model
 * alternative manager class.
 */
package hec2.rts.ui;

import com.rma.model.ManagerContainer;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.IconNode;

import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.rts.client.RTS;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.ModelAlternativeManager;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class ModelContainerNode extends AbstractContainerNode 
    implements ManagerContainer, IconNode
{
    private Watershed _watershed;
    private Icon _icon;

    public ModelContainerNode(Watershed watershed)
    {
        super("Models");
        _watershed = watershed;
        
        // Children are added after the constructor returns, on the event thread, so the node may
        // already be in the project tree when the refresh check runs.
        EventQueue.invokeLater(() -> addPluginNodes());
    }
    
    protected void addPluginNodes()
    {
        List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();

        for(int i=0; i<plugins.size(); i++)
        {
            SimpleRtsPlugin plugin = plugins.get(i);

            // Plugins that are only SimpleRtsPlugin instances get no child node.
            if(plugins.get(i) instanceof RtsPlugin)
            {
                PluginNode node;

                // check for self contained plugins
                if(plugin instanceof SelfContainedPlugin)
                {
                    node = new SelfContainedPluginNode(
                        (RtsPlugin)plugins.get(i));
                }
                else
                {
                    node = new PluginNode((RtsPlugin)plugins.get(i));
                }

                add(node);
            }
        }

        // The project tree's root is fetched so that this node's path can be compared with it by
        // identity.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)RTS
            .getBrowserFrame().getProjectTree().getModel().getRoot();
        TreeNode[] path = getPath();

        // only refresh the project tree once this node is attached to its root
        if(path != null && path[0] == root)
        {
            RTS.getBrowserFrame().getProjectTree().nodeStructureChanged(
                this);
        }
    }

    public String getManagerType()
    {
        return ModelAlternativeManager.class.getName();
    }

    /**
     * Part of IconNode interface.
     */
    public Icon getIcon()
    {
        return _icon;
    }

    public PluginNode getPluginNode(RtsPlugin plugin)
    {
        if(plugin == null)
        {
            return null;
        }

        int cnt = this.getChildCount();
        for(int i = 0; i < cnt; i++)
        {
            // Every child is cast to PluginNode, and a match requires the same plugin instance,
            // not an equal one.
            PluginNode pn = (PluginNode)this.getChildAt(i);
            if(pn != null && pn.getPlugin() == plugin)
            { 
                return pn;
            }
        }

        return null;
    }

    public boolean shouldSort()
    {
        return true;
    }
}
