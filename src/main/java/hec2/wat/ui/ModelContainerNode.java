/*
 * A project-tree container labelled "Models" that holds one PluginNode for each registered
 * WatPlugin, in sorted order. The children are built in the constructor and rebuilt after any
 * project opens, and the project tree is then told its structure changed. getPluginNode looks up a
 * child by plugin identity.
 */
package hec2.wat.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.ManagerContainer;
import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.IconNode;

import hec2.wat.WAT;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import rma.util.RMASort;

public class ModelContainerNode
    extends AbstractContainerNode implements ManagerContainer, IconNode
{

    private WatProject _project;
    private Icon _icon;

    public ModelContainerNode(WatProject project)
    {
    	super("Models");
    	
    	_project = project;
    	addPluginNodes();
    	_icon = WatI18n.getI18n("WatFrame.ProgramOrderMenu").getIcon();
    	
    	// The listener is static and registered once per node instance; the rebuild is deferred to
    	// the event queue so the tree changes on the Swing event thread.
    	Project.addStaticProjectListener(new ProjectAdapter() 
    	{
			@Override
			public void projectOpened(ProjectEvent evt) 
			{
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						updateNodes();
					}
				});
			}
		});
    }
    
    public void updateNodes()
    {
    	addPluginNodes();
	    
	    if(WAT.getBrowserFrame() != null)
	    	WAT.getBrowserFrame().getProjectTree().nodeStructureChanged(this);
    }

    protected void addPluginNodes()
    {
        // Clearing first makes each rebuild replace the children rather than append duplicates.
        removeAllChildren();
        
        List<SimpleWatPlugin> sPlugins = WatPluginManager.getPlugins();

        // Sorting a local list keeps the order of the list returned by the plugin manager
        // unchanged.
        ArrayList<SimpleWatPlugin> plugins = new ArrayList<>();
        
        plugins.addAll(sPlugins);
        
        RMASort.quickSort(plugins);
        
        for (int i = 0; i < plugins.size(); ++i)
        	if (plugins.get(i) instanceof WatPlugin)
        	{
        		PluginNode node = new PluginNode((WatPlugin)plugins.get(i));
        		add(node);
        	}
    }

    @Override
    public String getManagerType()
    {
        return ModelAlternativeManager.class.getName();
    }

    @Override
    public Icon getIcon()
    {
        return _icon;
    }

    public PluginNode getPluginNode(WatPlugin plugin)
    {
        if (plugin == null)
            return null;
        
        int cnt = getChildCount();
        for (int i = 0; i < cnt; ++i)
        {
            // The cast relies on addPluginNodes adding only PluginNode children; a match needs the
            // same plugin instance, not an equal one.
            PluginNode pn = (PluginNode) getChildAt(i);
            if (pn != null && pn.getPlugin() == plugin)
                return pn;
        }
        return null;
    }
    
    @Override
    public boolean shouldSort()
    {
        return true;
    }

    @Override
    public boolean supportsAction(String actionCommand)
    {
        return false;
    }
}
