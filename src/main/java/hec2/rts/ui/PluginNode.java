/*
 * Shows one RTS plugin as a project-tree node whose children are nodes for the plugin's model
 * alternatives. A SwingWorker builds the children. Its background step asks the plugin for its
 * alternatives and wraps each one in a factory-made content node. Its done() step, on the event
 * thread, clears the old children, sorts and adds the new ones, and tells the project tree that
 * the structure changed. This build runs at construction, after each project load (through a
 * static project listener) and on each getContentNodes call; a project close clears the children
 * and removes that listener. A right-click builds a popup whose items depend on what the plugin
 * supports.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.TextEditorDialog;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.ClickableNode;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.ToolTipNode;

import hec.io.Identifier;

import hec2.model.ProgramOrderItem;
import hec2.plugin.CreatablePlugin;
import hec2.plugin.factories.ModelAltContentNodeFactory;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.actions.PluginImportAction;
import hec2.rts.plugin.ui.ModelAltContentNodeImpl;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMASort;

/**
 * PluginNode - This is the class that represents a plugin and it's model alternative
 * nodes.  The nodes are built on the fly and sorted with
 * <code>RMASort.quickSort()</code> so that they appear in order.
 */
public class PluginNode
		extends DefaultMutableTreeNode
		implements IconNode, HasContentNode, ClickableNode, PopupMenuTreeNode,
		ToolTipNode
{
	/**
	 * Runs once when the class loads, so ModelAltContentNodeImpl is the factory's default node
	 * class before any PluginNode asks the factory for nodes.
	 */
	static
	{
		ModelAltContentNodeFactory.setDefaultNodeClass(ModelAltContentNodeImpl.class);
	}
	/**
	 * Icon from the plugin's program-order item; it stays null when the plugin has none. It is
	 * also the fallback icon for child nodes.
	 */
	private Icon _icon;
	private RtsPlugin _plugin;
	/**
	 * Rebuilt on every right-click; only the most recent menu is held.
	 */
	private JPopupMenu _popup;
	private JMenuItem _newMenu;
	/**
	 * Kept so projectClosedAction can unregister the same listener instance that the constructor
	 * registered.
	 */
	private ProjectListener _projectListener;
	
	/**
	 * Only stored and returned by the accessors at the end of the class.
	 */
	private Color _backgroundColor;
	public PluginNode(RtsPlugin plugin)
	{
		// The plugin name becomes the user object, which DefaultMutableTreeNode's toString uses as
		// the node label.
		super(plugin.getName());
		_plugin = plugin;
		ProgramOrderItem poi = plugin.getProgramOrderItem();
		if (poi != null)
		{
			_icon = poi.getIcon();
		}
		
		_projectListener = new ProjectAdapter()
		{
			@Override
			public void projectClosed(ProjectEvent evt)
			{
				projectClosedAction();
			}
			@Override
			public void projectLoaded(ProjectEvent evt)
			{
				// The rebuild is posted to the event queue, so SwingWorker.execute is called from
				// the event thread after the load event has been handled.
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						addModelAlternativeNodes();						
					}
				});
			}
		};
		
		// Static registration, so the listener is not tied to one Project; it stays registered
		// until a close event reaches projectClosedAction.
		Project.addStaticProjectListener(_projectListener);
		addModelAlternativeNodes();
	}
		
	protected void projectClosedAction()
	{
		// Children are dropped and the tree is told before the listener is removed. After a close,
		// this node no longer rebuilds on later project loads.
		removeAllChildren();
		Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(this);
		Project.removeStaticProjectListener(_projectListener);
	}

	private void addModelAlternativeNodes()
	{
		// With no plugin there is nothing to list, so no worker is started and the existing
		// children stay.
		if (_plugin == null)
		{
			return;
		}

		SwingWorker<List<ModelAltContentNode>, String> sw = new SwingWorker<List<ModelAltContentNode>, String>()
		{
			@Override
			protected List<ModelAltContentNode> doInBackground()
			{
				List<ModelAltContentNode> nodes = new ArrayList<ModelAltContentNode>();
				if (_plugin != null)
				{
					List<ModelAlternative> modelAlts = _plugin.getModelAlternatives(null);
					for (int i = 0; i < modelAlts.size(); i++)
					{
						ModelAlternative modelAlt = modelAlts.get(i);
						{
							ModelAltContentNode dcn = ModelAltContentNodeFactory.getModelAltContentNode(modelAlt);
							// An alternative's own icon wins; otherwise the plugin icon is used,
							// which may itself be null.
							if (modelAlt.getIcon() != null)
							{
								dcn.setIcon(modelAlt.getIcon());
							}
							else
							{
								dcn.setIcon(_icon);
							}
							nodes.add(dcn);
						}
					}
				}
				return nodes;
			}
			
			@Override
			protected void done()
			{
				super.done();
				List<ModelAltContentNode> nodes = null;
				try
				{
					// get() rethrows a failure in doInBackground as ExecutionException. In that
					// case nodes stays null and the node ends up with no children.
					nodes = get();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				catch (ExecutionException e)
				{
					e.printStackTrace();
				}
				
				// Something may have changed while doing the work to generate
				// the nodes, lets be sure everything is removed.
				removeAllChildren();
				if (nodes != null)
				{
					// Sorted so the children appear in order. Each factory node must also be a
					// MutableTreeNode, or the cast below throws.
					RMASort.quickSort(nodes);
					for (int i = 0; i < nodes.size(); i++)
					{
						add((MutableTreeNode) nodes.get(i));
					}
				}
				// Sent even when the list is empty or null, so the tree redraws this subtree after
				// the clear.
				Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(PluginNode.this);
			}
		};
		
		sw.execute();
		
	
	}
	
	/**
	 * Required for all ContentTreeNodes
	 *
	 * @return - the icon to be used when displaying this node.
	 */
	public Icon getIcon()
	{
		return _icon;
	}

	/**
	 * Required for all ContentTreeNodes
	 *
	 * @return - the child nodes of this node.
	 */
	public List<ContentTreeNode> getContentNodes()
	{
		// Starts the asynchronous rebuild of this node's own tree children, then separately builds
		// a fresh list synchronously and returns it. Each node in the returned list gets the
		// plugin icon, not the alternative's own icon.
		addModelAlternativeNodes();
		// The wait cursor covers the plugin query; the finally block restores the default cursor
		// even if the query throws.
		Browser.getBrowserFrame().setWaitCursor();
		try
		{
			List<ContentTreeNode> contentNodes = new ArrayList<ContentTreeNode>();
			List<ModelAlternative> modelAlts = _plugin.getModelAlternatives(null);
			
			// A null list from the plugin gives an empty result instead of an exception.
			if (modelAlts != null)
			{
				for (int i = 0; i < modelAlts.size(); i++)
				{
					ModelAltContentNode dcn = ModelAltContentNodeFactory.getModelAltContentNode(modelAlts.get(i));
					dcn.setIcon(_icon);
					((List) contentNodes).add(dcn);
				}
			}
			return contentNodes;
		}
		finally
		{
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}

	/**
	 * Required for all ContentTreeNodes
	 *
	 * @return - true if nodes underneath this node should be automatically expanded
	 * 		when first being created.
	 */
	public boolean shouldExpandContentTree()
	{
		return false;
	}

	/**
	 * Required for all ContentTreeNodes
	 *
	 * What to do when this node is double clicked.
	 */
	public void doubleClicked()
	{
	}

	/**
	 * Required for all ContentTreeNodes
	 *
	 * What to do when this node is clicked once.
	 */
	public void singleClicked()
	{
	}

	/**
	 * Required for all ContentTreeNodes
	 *
	 * What to do when this node is right clicked.
	 * @param tree JTree that this node is located upon.
	 * @param e MouseEvent trigger to displaying the popup menu.
	 */
	public void displayPopupMenu(JTree tree, MouseEvent e)
	{
		// A new menu on each right-click, so the items match what the plugin supports right now:
		// creating, importing, and whether a log path is set.
		_popup = new JPopupMenu();
		
		if (_plugin instanceof CreatablePlugin)
		{
			_newMenu = BrowserI18n.getI18n("NewObject.Menu").createMenuItem();
			_newMenu.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					newModelAltAction();
				}
			});
			_popup.add(_newMenu);
		}
		
		if (_plugin.canImport())
		{
			PluginImportAction action = new PluginImportAction(_plugin);
			action.setEnabled(true);
			// Replaces the import action's label with the browser's import menu text.
			action.putValue(AbstractAction.NAME, BrowserI18n.getI18n("BrowserFrame.ImportMenu").getText());
			_popup.add(action);
		}
		
		String logFile = _plugin.getLogfile();
		// The log item appears only for a non-empty log path. viewLogFileAction checks again
		// because it reads the path anew when the item is clicked.
		if (logFile != null && logFile.isEmpty() == false)
		{
			JMenuItem menu = RtsI18n.getI18n("MenuItem.ViewLog").createMenuItem();
			menu.setActionCommand("viewlogfile");
			menu.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					viewLogFileAction();
				}
			});
			_popup.add(menu);
		}
		
		if (_popup != null)
		{
			_popup.show(tree, e.getX(), e.getY());
		}
	}
	
	protected void viewLogFileAction()
	{
		String logFile = _plugin.getLogfile();
		if (logFile != null && logFile.isEmpty() == false)
		{
			// The path is resolved through the file manager and wrapped in an Identifier for the
			// text editor dialog, which is sized 700x600 and centred on its parent frame.
			RmaFile file = FileManagerImpl.getFileManager().getFile(logFile);
			Identifier id = new Identifier(logFile);
			id.setFile(file);
			TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
			editor.setSize(700, 600);
			editor.setLocationRelativeTo(editor.getParent());
			editor.setVisible(true);
		}
	}
		
	protected void newModelAltAction()
	{
		// The check is repeated here because this method can be called apart from the popup item.
		if (_plugin instanceof CreatablePlugin)
		{
			((CreatablePlugin) _plugin).createModelAlt();
		}
	}


	public RtsPlugin getPlugin()
	{
		return _plugin;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		// The tooltip is the program-order item's description, or null when the plugin has no such
		// item.
		ProgramOrderItem poi = _plugin.getProgramOrderItem();
		if (poi != null)
		{
			return poi.getDescription();
		}
		return null;
	}

	public void setBackground(Color backgroundColor)
	{
		_backgroundColor = backgroundColor;
	}

	public Color getBackground()
	{
		return _backgroundColor;
	}
}
