/*
 * Supplies the Watershed project tab. Its project tree adds a "Timezone:" content node under
 * Watershed projects, and both trees get Rts cell renderers. A static project listener keeps the
 * icon mode's project in step with opens and closes. Each project load rebuilds the plugin
 * submenus under the "Models" menu. getLookup lazily builds a fixed set of five services, and
 * creates the icon mode the listener updates; until getLookup runs, the listener's open and close
 * handlers do nothing. Cloning copies the tree model, expanded paths and the splitter's
 * proportional divider position.
 */
package hec2.rts.ui;

import com.rma.client.MapSchematic;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeModel;
import com.rma.ui.ProjectTreeNode;

import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.RtsScriptEditor;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.iconmode.BrowseDSS;
import hec2.rts.ui.iconmode.ProjectTabIconMode;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class RtsProjectTab extends ProjectTab implements RtsTab
{
	private String _title;
	private Icon _icon;
        Lookup mLookup = null;
	/**
	 * Stays null until getLookup first runs. The project listener checks for null before using it.
	 */
	ProjectTabIconMode projectTabIconMode;

	/**
	 * Constructor for a Watershed project tab, which displays the watershed tree, etc.
	 */
	public RtsProjectTab()
	{
		super();
		_title = (RtsI18n.getI18n("ProjectPane.WatershedTab")).getText();
		// The listener is registered statically, so it receives events for every project,
		// including those opened before this tab is shown.
		Project.addStaticProjectListener(new ProjectListener()
		{
			public void projectOpened(ProjectEvent evt)
			{
				if (projectTabIconMode != null)
				{
					projectTabIconMode.setProject(evt.getProject());
				}
			}
			public void projectClosed(ProjectEvent evt)
			{
				if (projectTabIconMode != null)
				{
					projectTabIconMode.setProject(null);
				}
			}

			public void projectLoaded(ProjectEvent evt)
			{
				// A load, not an open, triggers the plugin menu rebuild.
				watershedOpened();
			}

			public void projectSaved(ProjectEvent evt)
			{
			}

			public void childProjectOpened(ProjectEvent evt)
			{
			}

			public void childProjectClosed(ProjectEvent evt)
			{
			}
		});
		_icon = (RtsI18n.getI18n("ProjectPane.WatershedTab")).getIcon();
	}


	protected ProjectTree createProjectTree(ContentTree contentTree)
	{
		ProjectTree projTree = new ProjectTree(contentTree)
		{
			@Override
			protected ProjectTreeNode createRootNode()
			{
				// Builds the root node for the current project. It appends the raw TimeZone value
				// to the content nodes when that project is a Watershed.
				return new ProjectTreeNode(Project.getCurrentProject(), null)
				{
					@Override
					public List<ContentTreeNode> getContentNodes()
					{
						List<ContentTreeNode> cNodes = super.getContentNodes();
						Project proj = getProject();
						if (proj instanceof Watershed)
						{
							Watershed wprj = (Watershed)proj;
							cNodes.add(new DefaultContentNode("Timezone: " + wprj.getTimeZone()));
						}
						return cNodes;
					}
				};
			}

			protected TreeModel createModel(TreeNode  root)
			{
				// The root and model are stored in the tree's own fields before the model is
				// returned, so the tree refers to the same objects the model uses.
				_rootNode = (ProjectTreeNode)root;
				_model = new ProjectTreeModel((ProjectTreeNode)root)
				{
					// Child project nodes get the same Timezone content node, but they show the
					// zone's display name.
					protected ProjectTreeNode createProjectTreeNode(Project project, MutableTreeNode parent)
					{
						return new ProjectTreeNode(project, parent)
						{
							@Override
							public List<ContentTreeNode> getContentNodes()
							{
								List<ContentTreeNode> cNodes = super.getContentNodes();
								Project proj = getProject();
								if (proj instanceof Watershed)
								{
									Watershed wprj = (Watershed)proj;
									cNodes.add(new DefaultContentNode("Timezone: " + wprj.getTimeZone().getDisplayName()));
								}
								return cNodes;
							}
						};
					}

				};
				return _model;
			}
		};
		projTree.setCellRenderer(new RtsProjectTreeCellRenderer(projTree));
		return projTree;
	}

	@Override
	protected ContentTree createContentTree(JLabel label)
	{
		ContentTree ct = super.createContentTree(label);
		RtsContentTreeCellRenderer renderer = new RtsContentTreeCellRenderer(ct.getCellRenderer());
		ct.setCellRenderer(renderer);
		return ct;
	}
        
        @Override
        public Lookup getLookup(){
            if(mLookup == null){
                // There are five fixed slots: icon mode, module names provider, DSS browser,
                // script editor and map panel provider. The array is built once; later calls
                // return the same Lookup.
                Object[] lookupItems = new Object[5];
                projectTabIconMode = new ProjectTabIconMode(this);
                // The icon mode starts with whatever project is current. The project listener
                // keeps it updated afterward.
                projectTabIconMode.setProject(Project.getCurrentProject());
                lookupItems[0] = projectTabIconMode;
                lookupItems[1] = IconModuleNamesProviderImpl.getInstance();
                lookupItems[2] = new BrowseDSS();
                lookupItems[3] = new RtsScriptEditor((JDialog)null);
                lookupItems[4] = MapPanelProviderImpl.getInstance();
                mLookup = Lookups.fixed(lookupItems);                
            }
            return mLookup;
        }

	/**
	 * Returns the tab title.
	 * @return The tab title.
	 */
	@Override
	public String getTabTitle()
	{
		return _title;
	}

	/**
	 * Clones a watershed project tab.
	 * @return A clone of the calling watershed project tab.
	 */
	@Override
	public RtsProjectTab clone()
	{
		return clone(null);
	}


	/**
	 * Clones a watershed project tab.
	 * @param frame The parent frame for the new tab.
	 * @return A clone of the calling watershed project tab.
	 */
	@Override
	public RtsProjectTab clone(JFrame frame)
	{
		RtsProjectTab clone = new RtsProjectTab();
		// The clone shares this tab's tree model rather than copying it, so both trees show the
		// same nodes.
		clone.getProjectTree().setModel(getProjectTree().getModel());

		// Copy the expanded state of the tree
		TreePath path = getProjectTree().getPathForRow(0);
		// Expanded paths are collected from the root row, row 0. Each one is expanded in the
		// clone. A null enumeration, meaning nothing is expanded, skips the loop.
		Enumeration<TreePath> expandedNodes = getProjectTree()
						.getExpandedDescendants(path);
		while (expandedNodes != null && expandedNodes.hasMoreElements())
		{
			clone.getProjectTree().expandPath(expandedNodes
							.nextElement());
		}
		int loc = getSplitter().getDividerLocation();
		int height = getSplitter().getHeight();
		int divSize = getSplitter().getDividerSize();
		height -= divSize;
		// The divider location is turned into a fraction of the usable height. For example,
		// location 300, height 610 and divider size 10 give 300 / 600 = 0.5.
		float floc = (float)loc / (float)height;
		// The proportional location depends on the split pane's current size. It is therefore
		// applied later on the event queue, after the current event finishes.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				clone.getSplitter().setDividerLocation(floc);
			}
		});
		return clone;
	}


	/**
	 * Creates a new map schematic matching the tab project type.
	 * @param title The map schematic title.
	 * @return A map schematic matching the tab project type.
	 */
	@Override
	public MapSchematic createNewMapSchematic(String title)
	{
		return new RtsMapSchematic(title, RtsTabType.WATERSHED);
	}

	/**
	 * Returns the matching map type for the tab.
	 * @return A matching map type for the tab.
	 */
	@Override
	public RtsTabType getMapType()
	{
		return RtsTabType.WATERSHED;
	}

    @Override
    public Icon getTabIcon()
    {
		return _icon;
    }

	@Override
	public boolean watershedClosing()
	{
		// Never objects to closing the watershed.
		return true;
	}

   	@Override
   	public void watershedSaving()
	{
	}
	
	@Override
	public void watershedOpened()
	{
        updateGlobalEditActions();
	}

	@Override
	public void clearTab()
	{
	}

	protected void updateGlobalEditActions()
	{
		// If there is no "Models" menu, the method does nothing.
		JMenu globalEditActionsMenu = RTS.getBrowserFrame().getTopMenu("Models");
		if (globalEditActionsMenu == null)
		{
			return;
		}
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		int count = globalEditActionsMenu.getMenuComponentCount();
		// The loop runs backward so that removing a component does not shift the indices still to
		// be visited.
		for (int i = count - 1; i >= 0; i--)
		{
			Component menuComp = globalEditActionsMenu.getMenuComponent(i);
			if (menuComp instanceof JMenu)
			{
				JMenu menu = (JMenu)menuComp;
				// Only submenus named "plugin" are removed. These are the ones this method adds,
				// so other items in the Models menu survive each rebuild.
				if ("plugin".equals(menu.getName()))
				{
					globalEditActionsMenu.remove(menu);
				}
			}
		}
		for (int r = 0; r < plugins.size(); r++)
		{
			SimpleRtsPlugin plugin = plugins.get(r);
			// Only RtsPlugin instances can supply global edit actions. Other SimpleRtsPlugin types
			// are skipped.
			if (plugin instanceof RtsPlugin)
			{
				RtsPlugin rtsPlugin = (RtsPlugin)plugin;
				List<EditAction> globalActions;
				try
				{
					globalActions = rtsPlugin.getGlobalEditActions(getMapType());
				}
				catch (Throwable e)
				{
					System.out.println("updateGlobalEditActions:exception " + e
									+ " retrieving global edit actions for "
									+ rtsPlugin);
					globalActions = null;
				}
				if (globalActions == null || globalActions.size() == 0)
				{
					continue;
				}
				JMenu menu = new JMenu(rtsPlugin.getName());
				// This name tags the submenu so the next rebuild finds and removes it before
				// adding new ones.
				menu.setName("plugin");
				globalEditActionsMenu.add(menu);
				for (int a = 0; a < globalActions.size(); a++)
				{
					menu.add((Action)globalActions.get(a));
				}
			}
		}
	}

	@Override
	public void modeOpening()
	{
		// When a real project is open, the linking manager's forecast folder is cleared on
		// entering this mode.
		if (!Project.getCurrentProject().isNoProject())
		{
			RtsModelLinkingManager mlm = (RtsModelLinkingManager)Project.getCurrentProject().getManager(
							"ModelLinkingManager", RtsModelLinkingManager.class);
			mlm.setForecastFolder(null);
		}
	}

	@Override
	public String getTimeWindowString()
	{
		return null;
	}

	/**
	 * Returns the current selected model alternative in the project window.
	 * @return the current selected model alternative.
	 */
	public ModelAlternative getSelectedModelAlternative()
	{
		MutableTreeNode node = getProjectTree().getSelectedNode();
		if (node instanceof ModelAltContentNode)
		{
			ModelAltContentNode modelAltNode = (ModelAltContentNode)node;
			return modelAltNode.getModelAlternative();
		}
		// Returns null when nothing is selected or the selection is not a model-alternative node.
		return null;
	}

	/**
	 * Not used by this tab.
	 */
	@Override
	public void setValueSet(boolean[] _valuesSet)
	{
	}

	/**
	 * Not used by this tab.
	 * @return null
	 */
	@Override
	public boolean[] getValueSet()
	{
		return null;
	}
}
