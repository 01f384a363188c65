/*
 * Runs a plugin's data import from a browser action, then selects that plugin's node in the
 * project tree. actionPerformed calls importData and then updateNodeAfterImport. For ordinary
 * plugins the node is selected at once. For BackgroundImportPlugin instances a one-shot
 * ImportListener is registered, and the node is selected only when a successful completion is
 * reported. The static updateNodeAfterImport(RtsPlugin) does the tree search and needs no action
 * instance.
 */
package hec2.rts.plugin.actions;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.model.ProgramOrderItem;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.event.ImportListener;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.ui.ModelContainerNode;
import hec2.rts.ui.PluginNode;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaImage;

public class PluginImportAction
		extends BrowserAction
		implements Action
{
	private RtsPlugin _plugin;
	private ImportListener _listener;
	
	public PluginImportAction(RtsPlugin plugin)
	{
		super(plugin.getName(), null, null);
		ProgramOrderItem poi = plugin.getProgramOrderItem();
		Icon icon = null;
		if (poi != null)
		{
			icon = poi.getIcon();
		}
		else
		{
			icon = RmaImage.getImageIcon("Images/empty18.gif");
		}		
		putValue("SmallIcon", icon);
		_plugin = plugin;
		setNeedsProject(true);
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		_plugin.importData();
		updateNodeAfterImport();
	}
	
	/**
	 Selects the plugin's node once the import is done. Background import
	 plugins are waited for through an ImportListener.
	 */
	public void updateNodeAfterImport()
	{
		if (_plugin instanceof BackgroundImportPlugin)
		{
			// The listener is registered only after importData returns, so it sees only a
			// completion that is reported after that point.
			_listener = new ImportListener()
			{
				public void importComplete(boolean successful)
				{
					if (successful)
					{
						updateNodeAfterImport2();
					}
					((BackgroundImportPlugin)_plugin).removeImportListener(_listener);
					_listener = null;
				}
			};
			((BackgroundImportPlugin)_plugin).addImportListener(_listener);
		}
		else
		{
			updateNodeAfterImport2();
		}
	}
	
	protected void updateNodeAfterImport2()
	{
		updateNodeAfterImport(_plugin);
	}
	
	public static void updateNodeAfterImport(RtsPlugin plugin)
	{
		// find plugin node
		List<MutableTreeNode> selectedNodes = Browser.getBrowserFrame().getProjectTree().getNodesOfType(ModelContainerNode.class);
		// Only the first ModelContainerNode is searched; if the tree has none, nothing is
		// selected.
		if (selectedNodes.size() > 0)
		{
			ModelContainerNode mcn = (ModelContainerNode)selectedNodes.get(0);
			int cnt = mcn.getChildCount();
			for (int i = 0; i < cnt; i++)
			{
				// Every child of the container is cast to PluginNode, so the container must hold
				// only plugin nodes.
				PluginNode pn = (PluginNode)mcn.getChildAt(i);
				if (pn.getPlugin() == plugin)
				{
					final PluginNode fpn = pn;
					// Selection and the content refresh are queued on the Swing event thread,
					// whichever thread reported the completion.
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							Browser.getBrowserFrame().getProjectTree().setSelectedNode(fpn);
							Browser.getBrowserFrame().getProjectTree().updateContentTree();
						}
					});
					
					break;
				}
			}
		}
	}
	
}
