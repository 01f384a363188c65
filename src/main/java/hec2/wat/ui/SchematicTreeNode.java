/*
 * The root node of the schematic tree. buildTree clears the children and then adds up to three
 * nodes: the project's map container node, a node for the condition manager, and the components
 * container. It then listens for manager events. managerAdded and managerDeleted pass each proxy
 * to the schematic container, then the components container, and managerAdded also adds condition
 * managers directly.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.ManagerProxy;
import com.rma.model.MapContainer;
import com.rma.model.Project;
import com.rma.ui.MapContainerNode;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeNode;

import hec2.wat.client.WatFrame;
import hec2.watershed.model.ConditionManager;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class SchematicTreeNode extends ProjectTreeNode
{
    /**
     * Looked up lazily by getSchematicContainerNode; once found, the same node is reused.
     */
    private SchematicContainerNode _schematicContainerNode;
	/**
	 * Set only by buildTree, so before that, managerAdded and managerDeleted skip the components
	 * branch.
	 */
	private ComponentsContainerNode _componentsNode;
    
    public SchematicTreeNode(Project currentProject, MutableTreeNode parent)
	{
		super(currentProject,parent);
	}
    
    public void buildTree()
    {
        // Remove existing nodes.
        removeAllChildren();
        
        // If there is no project, don't build the tree.
        if (getProject() == null) return;
        
        // Add map container node to the tree if it is available.
        MapContainer mapsNode = getProject().getMapContainerNode();
        // Only a map container that is also a tree node can be added as a child.
        if (mapsNode instanceof MapContainerNode)
        {
            this.add((MapContainerNode)mapsNode);
        }

        // Add a node for the condition manager held by the first child
        // of the schematic container node.
        getSchematicContainerNode();
        if (_schematicContainerNode != null)
        {
            int cnt = _schematicContainerNode.getChildCount();
            if (cnt > 0)
            {
                // Only the first child of the schematic container is examined, and a node is added
                // only if its proxy is a ConditionManager.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)_schematicContainerNode.getChildAt(0);
                Object obj = node.getUserObject();
                if (obj instanceof ManagerProxy)
                {
                    ManagerProxy proxy = (ManagerProxy)obj;

                    // Only add condition managers.
                    if (proxy.getClassName().equals(ConditionManager.class.getName()))
                    {
                        MutableTreeNode mnode = ProjectNodeFactory.getProjectNode(obj,this);
                        if (mnode != null)
                        {
                            this.add(mnode);
                        }
                    }
                }
            }
        }
        
        // Add components.
        _componentsNode = (ComponentsContainerNode)getProject().getContainerNode(ComponentsContainerNode.class);
        if (_componentsNode!= null)
        {
            this.add(_componentsNode);
		}
		
		// Add ourselves as a listener to project manager events.
		this.getProject().addManagerListener(this);
    }
    
	
    /**
     * If the project has no schematic container, the field stays null and the lookup is repeated
     * on the next call.
     */
    protected SchematicContainerNode getSchematicContainerNode()
    {
    	if (_schematicContainerNode == null)
    	{
    		_schematicContainerNode = 
    			(SchematicContainerNode) getProject().getContainerNode(SchematicContainerNode.class);
    	}
        return _schematicContainerNode;
    }

    
    /**
     * Returns null when no browser frame exists; otherwise the frame is cast to WatFrame.
     */
    protected ProjectTree getProjectTree()
    {
		BrowserFrame browserFrame = (BrowserFrame) Browser.getBrowserFrame();
		if ( browserFrame != null )
		{
			return ((WatFrame) browserFrame).getSchematicTree();
		}
		else
		{
			return null;
		}
    }
    
    
    /**
     * The order matters: a proxy the schematic container can hold never reaches the components
     * container. A condition manager becomes a direct child only when neither container accepts
     * it.
     */
    public void managerAdded(ManagerProxy proxy)
	{		
		if (proxy == null) return;

		getSchematicContainerNode();
		if (_schematicContainerNode != null && _schematicContainerNode.canHoldManager(proxy))
		{
			_schematicContainerNode.addManager(proxy);
		}
		else if (_componentsNode != null && _componentsNode.canHoldManager(proxy))
		{
		    _componentsNode.addManager(proxy);
		}
        else if (ConditionManager.class.getName().equals(proxy.getClassName()))
        {
            MutableTreeNode node = ProjectNodeFactory.getProjectNode(proxy,this);
            if (node != null)
            {
                add(node);
            }
        }
	}

	
	/**
	 * Only the two containers remove managers here; a condition-manager node added directly by
	 * managerAdded is not removed by this method.
	 */
	public void managerDeleted(ManagerProxy proxy)
	{
		if (proxy == null) return;

		getSchematicContainerNode();
		if (_schematicContainerNode != null && _schematicContainerNode.canHoldManager(proxy))
		{
			_schematicContainerNode.removeManager(proxy);
		}
		else if (_componentsNode != null && _componentsNode.canHoldManager(proxy))
		{
		    _componentsNode.removeManager(proxy);
		}
	}
}
