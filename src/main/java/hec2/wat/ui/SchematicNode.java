/*
 * Shows the schematics of a project's conditions as a tree node. When its manager proxy is set, it
 * loads the ConditionManager. For each condition that is not a study condition, it finds or
 * creates a SchematicManager and adds one ConfigurationNode child per schematic manager. If the
 * project file is still being read, that build waits until the project has loaded. Later manager
 * add and delete events keep the children in step, and the schematic tree is notified of each
 * change. Its popup offers a "new object" item when a factory matches its label and the browser
 * frame reports that the project can be locked.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.editors.DataEditor;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectManagerListener;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.ProjectTree;

import hec.model.DataObject;
import hec.watershed.model.Condition;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.SchematicManager;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ConditionManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Node to handle a collection of schematic elements
 * and a stream alignment.
 */
public class SchematicNode extends ManagerNode implements ProjectManagerListener,PopupMenuTreeNode,ProjectListener
{
    /**
     * Created once by createNewMenu and reused across popups; actionPerformed recognises clicks by
     * comparing the event source with this item.
     */
    private JMenuItem _newMenuItem;
    /**
     * Replaced with a fresh menu on every displayPopupMenu call; createMenus adds the new-object
     * item to this field.
     */
    private JPopupMenu _popup;

    /**
     * Uses an empty string as the user object; setManagerProxy later supplies the real proxy.
     */
    public SchematicNode()
    {
        super("");	
    }

    /**
     * Constructor
     * @param userObject the user object of the node
     */
    public SchematicNode(Object userObject)
    {
        super(userObject);
    }
    
    /**
     * Clicks on the new-object item are handled here with the item's text as the title; every
     * other action goes to ManagerNode.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == _newMenuItem)
        {
            createNewObject(_newMenuItem.getText());
            return;
        }

        super.actionPerformed(e);
    }

    /**
     * The factory is looked up from this node's label, and BrowserFrame creates the manager from
     * it. If the schematic tree already has a node for the new manager, that node is selected.
     * With no factory, only a console message is printed.
     */
    protected void createNewObject(String title)
    {
        NewObjectFactory factory = getFactory();

        if (factory != null)
        {
            BrowserFrame frame = Browser.getBrowserFrame();
            Manager mgr = frame.createNewManager(factory);
            if (mgr != null)
            {
                MutableTreeNode node = getProjectTree().getNodeForManager(mgr);
                if (node != null)
                {
                    getProjectTree().setSelectedNode(node);
                }
            }
        }
        else
        {
            System.out.println("createNewObject:failed to find factory for "+this.toString());
        }
    }

    /**
     * Selection and node lookups in createNewObject go through the schematic tree held by WAT's
     * browser frame.
     */
    public ProjectTree getProjectTree()
    {
        return WAT.getBrowserFrame().getSchematicTree();
    }

    /**
     * The menu is shown only when createMenus added at least one item, so an empty popup never
     * appears.
     */
    public void displayPopupMenu(JTree tree, MouseEvent e)
    {
        _popup = new JPopupMenu();
        createMenus(_popup);
        if (_popup.getComponentCount() > 0)
        {
            _popup.show(tree,e.getX(),e.getY());
        }
    }

    /**
     * The new-object item is added only when a factory exists for this node and the browser frame
     * reports that the project can be locked.
     */
    protected void createMenus(JPopupMenu popup)
    {
        if (getFactory() != null)
        {
            createNewMenu();
            boolean canCreateNew = true;
            boolean projectUnlocked
               = Browser.getBrowserFrame().canLockProject();
            if (_newMenuItem != null && canCreateNew && projectUnlocked)
            {
                _popup.add(_newMenuItem);
            }
        }
    }

    /**
     * The item is created and given this node as its listener only once, so repeated popups don't
     * stack duplicate listeners that would create several objects per click.
     */
    protected void createNewMenu()
    {
        if (_newMenuItem == null)
        {
            _newMenuItem = BrowserI18n.getI18n("NewObject.Menu").createMenuItem();
            _newMenuItem.setActionCommand("newobject");
            _newMenuItem.addActionListener(this);
        }
    }

    /**
     * The lookup key is toString(), the localized container label, so the factory found depends on
     * that translated text.
     */
    public NewObjectFactory getFactory()
    {
        return NewObjectFactoryList.getFactoryFor(toString());
    }

    public DataEditor getEditor()
    {
        System.out.println("SchematicNode.getEditor TODO implement me");
    	return null;
    }

    /**
     * Builds one DefaultContentNode per child, copying its label and icon. Every child must be a
     * ConfigurationNode or the cast fails.
     */
    public List getContentNodes()
    {
        int childCnt = this.getChildCount();
        List l = new ArrayList(childCnt);
        for (int i=0; i<childCnt; i++)
        {
            ConfigurationNode node = (ConfigurationNode)this.getChildAt(i);
            DefaultContentNode child = new DefaultContentNode(node.toString());
            child.setIcon(node.getIcon());
            l.add(child);
        }
        return l;
    }

    public boolean canRename() { return false; }
    public boolean canDelete() { return false; } 
    public boolean canSave() { return false; }
    public boolean canSaveAs() { return false; }
    public boolean hasProperties() { return false; }    
    public Icon getIcon() { return null; }
    /**
     * Uses the same localized key as SchematicContainerNode's label.
     */
    public String toString(){ return WatI18n.getI18n("Schematic.ContainerNode").getText(); }

    public boolean canRemoveFromProject()
    {
    	return false;
    }
    
    /**
     * Returning early on the same proxy avoids registering this node as a listener twice. The
     * proxy is pinned, and this node listens for manager add and delete events. While the project
     * file is still being read, the build is deferred to projectLoaded; otherwise it runs now.
     */
    public void setManagerProxy(ManagerProxy proxy) 
    {
        if (proxy == this.getManagerProxy()) return;
        super.setManagerProxy(proxy);
        proxy.setPinned(true);

		proxy.getProject().addManagerListener(this);
        if (proxy.getProject().isReadingProjectFile())
        {
            // Build the schematic once the project has been loaded.
            proxy.getProject().addStaticProjectListener(this);
        } 
        else
        {
            getSchematic();
        }
    }

	/**
	 * Conditions are sorted, so new children follow the sort order. Only the first
	 * StreamAlignmentContainer is used; with none, new schematic managers get a null alignment. An
	 * existing SchematicManager with the condition's name is reused. Otherwise study conditions
	 * are skipped, and a new manager is created with a file in the project directory, named from
	 * the condition name with the "sch" extension. It is added to the project and saved at once.
	 */
	public void getSchematic()
	{
        ManagerProxy proxy = (ManagerProxy) getUserObject();
        ConditionManager cm = (ConditionManager) proxy.loadManager();
        if (cm == null) return;

        DataObject[] conditions = cm.getObjects();
        RMASort.quickSort(conditions);

        // add nodes for each condition
        List alignList = cm.getProject().getManagerListForType(StreamAlignmentContainer.class);
        StreamAlignmentContainer alignment = null;
        if (alignList.size() > 0) alignment = (StreamAlignmentContainer)alignList.get(0); // TODO: allow multiple alignments

        Project proj = proxy.getProject();
        for (int i = 0; i < conditions.length; i++)
        {
            // Matching by condition name lets a schematic saved earlier be picked up again instead
            // of recreated.
            SchematicManager sm = (SchematicManager)proj.getManager(conditions[i].getName(), SchematicManager.class);
            if (sm == null)
            {
				// check if this is a study condition, if so, skip this manager
				if ( ((Condition)conditions[i]).isStudyCondition() )
					continue;

				// create a SchematicManager for this Condition
                sm = new SchematicManager(cm, (Condition)conditions[i]);
                String filename = cm.getProject()
                        .getManagerFileName(cm.getProject().getProjectDirectory(), 
							RMAIO.userNameToFileName(conditions[i].getName()), "sch");
                RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
                sm.setFile(file);
                sm.setProject(cm.getProject());
                sm.setAlignment(alignment);
                // If adding the manager also reaches managerAdded here, the node lookups there and
                // below keep a single child per manager.
                cm.getProject().addManager(sm);
                sm.saveData(); // save right away
            }
			// set the condition referenced by this SchematicManager
            sm.setCondition((Condition)conditions[i]);
            // Existing managers also get the current condition object. The identity lookup stops a
            // second child from appearing when this runs again.
            if (findSchematicManagerNode(sm) == null) add(new ConfigurationNode(sm));
        }
	}

	/**
	 * Reacts only to SchematicManager proxies. It loads the manager and returns if a child already
	 * holds that instance. Otherwise it appends a ConfigurationNode and tells the schematic tree's
	 * model, so the display picks up the new child.
	 */
	public void managerAdded(ManagerProxy proxy)
	{
		if (proxy == null) return;
		
		if ( proxy.getClassName().equals(SchematicManager.class.getName()) )
		{
			// Skip managers that already have a node.
			ConfigurationNode nodeForProxy = this.findSchematicManagerNode(
					(SchematicManager) proxy.loadManager());
			if ( nodeForProxy != null )
			{
				return;
			}
			
			ConfigurationNode cn = new ConfigurationNode((SchematicManager) proxy.loadManager());
			this.add(cn);
			
			TreeNode[] newNodes = {cn};			
			ProjectTree tree = ((WatFrame)Browser.getBrowserFrame()).getSchematicTree();
			tree.nodesWereInserted(this, newNodes);
			tree.nodeChanged(this);
		}
		
	}

	/**
	 * Finds the child by the loaded manager's identity, notifies the schematic tree, then detaches
	 * the node. Proxies of other classes, or managers with no child, change nothing.
	 */
	public void managerDeleted(ManagerProxy proxy)
	{
		if (proxy == null) return;
		
		if ( proxy.getClassName().equals(SchematicManager.class.getName()) )
		{
			this.getChildCount();
			ConfigurationNode node = this.findSchematicManagerNode((SchematicManager) proxy.loadManager());
			if ( node != null )
			{
				TreeNode[] newNodes = {node};

				ProjectTree tree = ((WatFrame)Browser.getBrowserFrame()).getSchematicTree();
				tree.nodesWereRemoved(this, newNodes);
				tree.nodeChanged(this);
				
				this.remove(node);
			}
		}
		
	}	

	/**
	 * Linear search by reference equality on each child's manager; returns null when none matches
	 * or there are no children.
	 */
	public ConfigurationNode findSchematicManagerNode(SchematicManager sm)
	{
		int cnt = this.getChildCount();
		for ( int i = 0; i < cnt; i++)
		{
			ConfigurationNode node = (ConfigurationNode) this.getChildAt(i);
			if ( node.getManager() == sm )
			{
				return node;
			}
		}
		return null;
	}
    /**
     * return the class of manager contained in this node
     */
    public Class getManagerClass()
    {
        return SchematicManager.class;
    }

	public void childProjectClosed(ProjectEvent evt) {}

	public void childProjectOpened(ProjectEvent evt) {}

	public void projectClosed(ProjectEvent evt) {}

	/**
	 * @see com.rma.event.ProjectListener#projectLoaded(com.rma.event.ProjectEvent)
	 */
	public void projectLoaded(ProjectEvent evt)
	{
		// Reached through the static listener registered in setManagerProxy while the project file
		// was being read.
		ManagerProxy proxy = getManagerProxy();
		getSchematic();	// call this on project load only
        // Removing the listener right after the build means later project loads don't rebuild from
        // this node.
        proxy.getProject().removeStaticProjectListener(this);
	}

	public void projectOpened(ProjectEvent evt) {}
	public void projectSaved(ProjectEvent evt) {}
}
