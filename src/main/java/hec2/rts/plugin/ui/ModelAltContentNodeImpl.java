/*
 * Project-tree node for one model alternative. Its map actions, tooltip and deferred setup all go
 * through a ModelAlternativeManager, which getManager finds in the project by program and
 * alternative name, or creates and registers. The constructor puts the manager lookup and proxy
 * binding on the event queue. When a proxy exists, updateKey adds the key manager's key to the
 * node's text. Double-click and the popup menu depend on the alternative's plugin: a
 * DisplayablePlugin offers map display, removal from the map and edit actions, and a
 * SelfContainedPlugin offers its own actions. A plugin may be both. The node's children show the
 * description, the filename and an ensemble marker.
 */
package hec2.rts.plugin.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.DisplayManager;
import com.rma.client.RemoveFromMapManager;
import com.rma.editors.DataEditor;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.DescriptionContentNode;
import com.rma.ui.HasContentNode;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.plugin.ui.ModelAltContentNode;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.model.ModelAlternativeManager;
import hec2.rts.ui.RtsTabType;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import rma.util.RMAIO;

public class ModelAltContentNodeImpl extends DefaultContentNode implements ModelAltContentNode, HasContentNode {

	private DisplayManager _managerDisplayer;
	private JPopupMenu _popup;
	@SuppressWarnings("unused")
	private JMenuItem _newMenu;
	private ModelAlternativeManager _mgr;
	private ModelAlternative _modelAlt;
	private RemoveFromMapManager _managerMapRemover;
    private String _key;

	public ModelAltContentNodeImpl(ModelAlternative modelAlt)
	{
		super(modelAlt);
		_modelAlt = modelAlt;
		
		// Runs on the event dispatch thread after the constructor returns. Until it runs,
		// _managerMapRemover is null and the user object is still the model alternative.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				ModelAlternativeManager mgr = getManager();
				_managerMapRemover = createManagerMapRemover();
		
				// the manager may have no proxy in the current project
				ManagerProxy proxy = Project.getCurrentProject().getManagerProxy(mgr);

				// The user object is replaced, and the key looked up, only when a proxy exists.
				// Otherwise _key stays null and toString shows the plain name.
				if (proxy != null)
				{
					setUserObject(proxy);
	                updateKey();
				}
			}
		});

	}
	
    /**
     * Looks up the key only once: a key that is already set ends the method. A project that is not
     * a Watershed, a missing key manager or a missing alternative returns quietly and leaves _key
     * null, so a later call can try again.
     */
    public void updateKey()
    {
        if (_key != null) return;
        Watershed prj = null;
        Project project = Project.getCurrentProject();
        if (project != null && project instanceof Watershed)
        {
            prj = (Watershed) project;
        }
        if (prj == null)
        {
            return;
        }
        ModelAltKeyMgr keyMgr = prj.getKeyManager();
        if (keyMgr == null) {
            return;
        }
        ModelAlternative malt = getModelAlternative();
        if (malt == null) {
            return;
        }
        _key = keyMgr.getKeyFor(malt.getProgram(), malt.getName());
        if (_key != null) {
            // node has a new name, refresh the UI
            Browser.getBrowserFrame().getProjectTree().nodeChanged(this);
        }
    }


	/**
	 * Factory that subclasses can override. It is called from the constructor's deferred task, and
	 * removeFromMapWindow uses its result.
	 */
	protected RemoveFromMapManager createManagerMapRemover()
	{
		return new RemoveFromMapManager();
	}

	public void doubleClicked()
	{
		// A plugin can be both kinds. It is then shown in the map and its first action also runs,
		// with a null event.
		SimplePlugin plugin = RtsPluginManager.getPlugin(getModelAlternative().getProgram());
		if (plugin instanceof DisplayablePlugin)
		{
			displayInMapWindow();
		}
		if (plugin instanceof SelfContainedPlugin)
		{
			SelfContainedPlugin splugin = (SelfContainedPlugin)plugin;
			List<Action> actions = splugin.getActions(getModelAlternative());
			if (actions != null && actions.size() > 0)
			{
				actions.get(0).actionPerformed(null);
			}
		}
	}

	protected void displayInMapWindow()
	{
		// Does nothing unless the manager has graphic elements. The DisplayManager is created on
		// first use, with layout saving turned off, and reused after that. The glyph-shown flags
		// are cleared before each display.
		ModelAlternativeManager mgr = getManager();
		if (mgr != null && mgr.getGraphicElements().size() > 0)
		{
			if (_managerDisplayer == null)
			{
				_managerDisplayer = new DisplayManager();
				_managerDisplayer.setShouldSaveLayout(false);
			}
			mgr.getMapIdentifier().clearGlyphShownFlags();
			_managerDisplayer.displayManager(mgr);
		}		
	}

	public ModelAlternativeManager getManager()
	{
		if (_mgr == null)
		{
			Project prj = Browser.getBrowserFrame().getCurrentProject();
			ModelAlternative malt = getModelAlternative();
			// The manager is created, and found in the project, under the program and alternative
			// name joined by an underscore (it shows the alternative's name), so each pair maps to one manager.
			String name = malt.getProgram() + "_" + malt.getName();
			
			// The manager is cached after the first call. When the project has none, one is
			// created, bound to the alternative and added to the project, and it then starts
			// unmodified.
			_mgr = (ModelAlternativeManager)prj.getManager(name, ModelAlternativeManager.class.getName());
			if (_mgr == null)
			{
				_mgr = (ModelAlternativeManager)prj.createManager(ModelAlternativeManager.class.getName(), name, "Manager for Model Alternative " + malt.getName());
				_mgr.setModelAlternative(malt);
				prj.addManager(_mgr);
				_mgr.setModified(false);
			}
			
		}
		return _mgr;
	}

	@Override
	public void singleClicked() {}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	public void displayPopupMenu(JTree tree, MouseEvent e)
	{
		SimplePlugin plugin = RtsPluginManager.getPlugin(getModelAlternative().getProgram());
		// A new menu is built on each right-click, so the items always match the plugin and the
		// map's current state.
		_popup = new JPopupMenu();

		if (plugin instanceof DisplayablePlugin)
			{
				if (_popup.getComponentCount() > 0)
				{
					_popup.addSeparator();
				}
				// "Display in map" is offered only when the manager has graphic elements. "Remove
				// from map" is offered only when some map schematic already contains the manager.
				if (getManager() != null && getManager().getGraphicElements().size() > 0)
				{
					JMenuItem menuItem = BrowserI18n.getI18n("MapItem.DisplayInMap").createMenuItem();
					menuItem.addActionListener
					(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								displayInMapWindow();
							}
						}
					);
					_popup.add(menuItem);
				}

				if (Browser.getBrowserFrame().getMapSchematicsContainingManager(getManager()).size() > 0)
				{
					JMenuItem openMenu = getRemoveFromMapMenu();
					openMenu.addActionListener
					(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								removeFromMapWindow();
							}
						}
					);
					openMenu.setActionCommand("removeManager");
					_popup.add(openMenu);
				}
				
				
				DisplayablePlugin dPlugin = (DisplayablePlugin)plugin;
				ModelAlternative malt = getModelAlternative();
				// The tab type is set to the watershed tab only while the plugin builds its edit
				// actions, and is reset to -1 right after.
				malt.setTabType(RtsTabType.WATERSHED.getTabOrdinal());
				List<EditAction> actions = dPlugin.getEditActions(malt);
				malt.setTabType(-1);
				
				// A null list ends the method here. The menu is then not shown, and no
				// self-contained actions are added.
				if (actions == null)
				{
				    return;
				}
				for (int i = 0; i < actions.size(); ++i)
				{
					EditAction action = actions.get(i);
					// Compute actions are left out. Every other action is bound to this
					// alternative before it is added.
					if (action instanceof ComputeModelAction)
					{
						continue;
					}
					action.setModelAlternative(getModelAlternative());
					_popup.add((Action)actions.get(i));
				}
			}
		if (plugin instanceof SelfContainedPlugin)
		{
			SelfContainedPlugin scp = (SelfContainedPlugin)plugin;
			List<Action> actions = scp.getActions(getModelAlternative());
			if (actions != null)
			{
				for (int i = 0; i < actions.size(); ++i)
				{
					_popup.add(actions.get(i));
				}
			}
		}
		// An empty menu is dropped instead of being shown.
		if (_popup.getComponentCount() == 0)
		{
			_popup = null;
		}
		else
		{
			_popup.show(tree, e.getX(), e.getY());
		}
	}

	protected void removeFromMapWindow()
	{
		_managerMapRemover.removeManager(getManager());
	}

	protected JMenuItem getRemoveFromMapMenu()
	{
		return BrowserI18n.getI18n("MapItem.RemoveFromMap").createMenuItem();
	}
	
	@Override
	public DataEditor getEditor() {
		return null;
	}


	@Override
	public boolean hasEditor() {
		return false;
	}


	@Override
	public void setManagerProxy(ManagerProxy managerProxy) {
	}
	
	/**
	 * Reads the alternative through the manager, not through _modelAlt, and returns null if either
	 * is missing. The description and filename go on separate lines. Example: "Base run" and
	 * "a.xml" give "Base run\na.xml" before the HTML conversion.
	 */
	@Override
	public String getToolTipText(MouseEvent e)
	{
		ModelAlternativeManager mgr = getManager();
		if (mgr == null)
			return null;
			
		ModelAlternative malt = mgr.getModelAlternative();
		if (malt == null)
			return null;
		String desc = malt.getDescription();
		String file = malt.getFilename();
		String tip = "";
		if(desc != null)
			tip = desc;
		if (file != null)
		{
			if (tip.length() > 0)
				tip += "\n";
			tip += file;
		}
			
		return RMAIO.toHtmlString(tip);
	}
	
	

	/**
	 * Adds up to three children, in this order: the description, the filename, then the ensemble
	 * marker. Null or empty strings add no node.
	 */
	@Override
	public List getContentNodes()
	{
		List<ContentTreeNode> nodes = new ArrayList<>(3);
		ModelAlternative modelAlt = getModelAlternative();
		if (modelAlt != null)
		{
			String desc = modelAlt.getDescription();
			if (desc != null && !desc.isEmpty())
			{
				DescriptionContentNode descNode = new DescriptionContentNode(desc);
				nodes.add(descNode);
			}
			
			String filename = modelAlt.getFilename();
			if (filename != null && !filename.isEmpty())
			{
				DefaultContentNode node = new DefaultContentNode(filename);
				nodes.add(node);
			}
			
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
			// The ensemble marker is added only when the plugin supports ensembles and reports
			// this alternative as an ensemble alternative.
			if (plugin instanceof EnsemblePlugin)
			{
				EnsemblePlugin ePlugin = (EnsemblePlugin)plugin;
				if (ePlugin.isEnsembleAlt(modelAlt))
				{
					String s = RtsI18n.getI18n("Ensemble.NativeAlterative").getText();
					DefaultContentNode node = new DefaultContentNode(s);
					nodes.add(node);
				}
			}

		}
		
		return nodes;
	}

	@Override
	public boolean shouldExpandContentTree()
	{
		return false;
	}

    /**
     * Adds " (key)" to the normal text once updateKey has found a key.
     */
    @Override
    public String toString()
    {
        if (_key == null) {
            return super.toString();
        }
        return super.toString().concat(" (").concat(_key).concat(")");
    }
}
