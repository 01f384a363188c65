/*
 * Shows a plugin as a tree node whose children, built on request, are content nodes for each of
 * the plugin's model alternatives, each given the plugin's icon. The right-click menu is built
 * once on first display and reused afterwards. It offers a "New" item for creatable plugins, an
 * import action, the plugin's global edit actions when the PluginNode.HasGlobalActions system
 * property is true, and a log viewer when the plugin reports a non-empty log file. The icon and
 * tooltip come from the plugin's program order item and are null when it is absent.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.ui.ClickableNode;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.ToolTipNode;

import hec.io.Identifier;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.action.PluginImportAction;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Displays a plugin in the tree.
 * Its content nodes are the plugin's model alternatives.
 */

public class PluginNode extends DefaultMutableTreeNode
        implements IconNode, HasContentNode, ClickableNode, PopupMenuTreeNode, ToolTipNode
{
    /**
     * Null when the plugin has no program order item; the same icon is set on every child content
     * node.
     */
    private Icon _icon;
    private WatPlugin _plugin;
    /**
     * Built on the first popup request only, so the menu reflects the plugin's state at that
     * moment.
     */
    private JPopupMenu _popup;
    private JMenuItem _newMenu;
	
    public PluginNode(WatPlugin plugin)
    {
        super(plugin.getName());
        _plugin = plugin;
        ProgramOrderItem poi = plugin.getProgramOrderItem();
        _icon = poi != null ? poi.getIcon() : null;
    }

    public Icon getIcon()
    {
        return _icon;
    }

    /**
     * Lazy loading of the model alternatives.
     * These are not loaded until requested (usually when the parent node is expanded)
     *
     * @return A list of the model Alternatives
     */
    public List getContentNodes()
    {
		// The finally block restores the default cursor even if loading the alternatives throws.
		Browser.getBrowserFrame().setWaitCursor();
		try {
			List<ContentTreeNode> contentNodes = new ArrayList<ContentTreeNode>();		
	        // Alternatives are requested with a null argument; a null result yields an empty child
	        // list.
	        List<ModelAlternative> modelAlts = _plugin.getModelAlternatives(null);
	        
	        if (modelAlts != null) {
	            for (int i=0; i<modelAlts.size(); ++i)
	            {
	                ModelAltContentNode dcn = ModelAltContentNodeFactory.getModelAltContentNode(modelAlts.get(i));
	                dcn.setIcon(_icon);
	                contentNodes.add(dcn);
	            }
	        }
	        return contentNodes;
		}
		finally {
			Browser.getBrowserFrame().setDefaultCursor();
		}
    }

    /*
     * Don't show content immediately.
     */
    public boolean shouldExpandContentTree()
    {
        // Returning false keeps the loaded children collapsed until the user expands them.
        return false;
    }

    public void doubleClicked()
    {
        System.out.println("ClickableNode.doubleClicked TODO implement me");
    }

    public void singleClicked()
    {
        System.out.println("ClickableNode.singleClicked TODO implement me");
    }
    
    public void displayPopupMenu(JTree tree, MouseEvent e)
    {
    	if(_popup == null)
    	{
    		_popup = new JPopupMenu();
    		
    	    if(_plugin instanceof CreatableWatPlugin)
    	    {
    	    	_newMenu = BrowserI18n.getI18n("NewObject.Menu").createMenuItem();
    	    	_newMenu.addActionListener(new ActionListener() {
    				public void actionPerformed(ActionEvent e) {
    					newModelAltAction();
    				}});
    	    	_popup.add(_newMenu);        	
    	    }
    	    
    	    if(_plugin.canImport())
    	    {
    	    	PluginImportAction action = new PluginImportAction(_plugin);
    	    	// The key "Name" is the value of Action.NAME, so this replaces the action's label
    	    	// with the localized import text.
    	    	action.putValue("Name", BrowserI18n.getI18n("BrowserFrame.ImportMenu").getText());
    	    	_popup.add(action);
    	    }
    	    
    	    // Add the plugin's global edit actions to the 
    	    // plugin popup menu.
    	    if(Boolean.getBoolean("PluginNode.HasGlobalActions"))
    	    {
	    	    // Reached only when the system property is set to true, ignoring case, because
	    	    // Boolean.getBoolean reads system properties. Plugins that are not
	    	    // DisplayableWatPlugin add no global actions.
	    	    if(_plugin instanceof DisplayableWatPlugin)
	    	    {
	    	    	DisplayableWatPlugin wplugin = (DisplayableWatPlugin)_plugin;
		    		List<EditAction> globalActions = wplugin.getGlobalEditActions();
		    		if(globalActions != null && globalActions.size() > 0)
		    		{
		    			// Separators are added only around a non-empty list, so no empty section
		    			// appears.
		    			_popup.addSeparator();
		    			for(int i=0; i< globalActions.size(); ++i)
		    			{
		    				_popup.add(globalActions.get(i));
		    			}
		    			_popup.addSeparator();
		    		}
	    	    }
    	    }
    	    
	        // The log file is checked only when the menu is built; a plugin that gains a log file
	        // later gets no menu item.
	        String logFile = _plugin.getLogfile();
	        if(logFile != null && !logFile.isEmpty())
	        {
    	    	JMenuItem menu = WatI18n.getI18n("Menu.ViewLog").createMenuItem();
    	    	menu.setActionCommand("viewlogfile");
    	    	menu.addActionListener(new ActionListener() {
    	        	public void actionPerformed(ActionEvent e)
    	        	{
    	        		viewLogFileAction();
    	        	}
    	    	});
    	    	
    	    	_popup.add(menu);
	        }	
    	}
    	
    	// Always true at this point, since the popup is created above when missing.
    	if(_popup != null)
    		_popup.show(tree, e.getX(), e.getY());   
    }        
    
    /**
     * If found, this opens a dialog that let's the user view the log file
     */
    protected void viewLogFileAction()
    {
        // The path is read again at click time, so the dialog opens only if it is still set and
        // non-empty.
        String logFile = _plugin.getLogfile();
        if(logFile != null && !logFile.isEmpty())
        {
        	RmaFile file = FileManagerImpl.getFileManager().getFile(logFile);
        	// The editor receives the path wrapped in an Identifier that carries the file resolved
        	// by the file manager.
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
		// Only creatable plugins build the "New" item, so this check only guards direct calls from
		// subclasses.
		if(_plugin instanceof CreatableWatPlugin)
			((CreatableWatPlugin)_plugin).createModelAlt();
	}

	public WatPlugin getPlugin()
	{
	    return _plugin;
	}

	public String getToolTipText(MouseEvent e)
	{
		// The tooltip is the program order item's description, or null when the plugin has no
		// program order item.
		ProgramOrderItem poi = _plugin.getProgramOrderItem();
		if(poi!=null)
			return poi.getDescription();
		return null;
	}
}
