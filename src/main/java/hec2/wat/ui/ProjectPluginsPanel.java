package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.ManagerContainer;
import com.rma.model.Project;

import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.wat.WAT;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * The WAT project plugins panel. Add or remove plugins that are specific to the currently loaded
 * WAT project.
 */
public class ProjectPluginsPanel extends PropertiesPage
{
    private String    _tabName;
    private String[]  _headers;
    private RmaJTable _pluginTable;

    /**
     * Constructor.
     */
    public ProjectPluginsPanel(CommandManager cmdManager)
    {
        // Call base class constructor.
        super(new GridBagLayout());

        // Save variables.
        setCommandManager(cmdManager);
        
        // Build controls.
        buildControls();

        // Add listeners.
        addListeners();
    }


    /**
     * Build controls.
     */
    protected void buildControls()
    {
        // Get localized text.
        _tabName = WatI18n.getI18n("ProjectPluginPage.Title").getText();

        _headers = new String[]
        {
            WatI18n.getI18n("ProjectPluginPage.Header.Plugin").getText(),
            WatI18n.getI18n("ProjectPluginPage.Header.Enabled").getText()
        };

        // Create RMA jtable with allowed edits.
        _pluginTable = new RmaJTable(this,_headers) 
        {
            public boolean isCellEditable(int row,int col)
            {
                // Column 0 holds the plugin object and stays read-only. Only the enabled check box
                // in column 1 can be edited.
                return col>0;
            }
        };

        // Set edit column.
        _pluginTable.setCheckBoxCellEditor(1);

        // Set layout.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_pluginTable.getScrollPane(),gbc);
    }


    /**
     * Add listeners.
     */
    protected void addListeners()
    {
        // Nothing to do at this time.
    }


    /**
     * Fill panel with values from the project.
     * @param project the WAT project
     */
    public void fillPanel(Project project)
    {
        // Clean out the table.
        _pluginTable.deleteCells();

        // Get the project plugins names list.
        WatProject watPrj = (WatProject)project;
        List<String> prjPlugins = watPrj.getPluginNameList();

        // Get the current list of plugins.
        List<SimpleWatPlugin> plugins = WatPluginManager.getAllPlugins();

        // Sort the plugins.
        RMASort.quickSort(plugins);

        // Add plugins as table rows.
        for (int i=0; i<plugins.size(); i++)
        {
            // Each row holds the plugin object itself in column 0, not its name. savePanel casts
            // it back to SimpleWatPlugin.
            Vector<Object> row = new Vector<Object>();
            SimpleWatPlugin plugin = plugins.get(i);
            
            // Add plugin to row, which will be presented as a string in the table.
            row.add(plugin);

            // Field for indicating if the plugin is active.
            row.add(Boolean.valueOf(prjPlugins.contains(plugin.getName())));

            _pluginTable.appendRow(row);
        }

        // Set the panel as not modified.
        setModified(false);
    }


	/**
	 * Update the project with changes from this panel.
     * @param project the WAT project
     * @return True on success
	 */
	public boolean savePanel(Project project)
	{
	    // Stop editing cell if done.
	    _pluginTable.commitEdit(true);

	    // Check for change from last fill.
	    if (!isModified()) return true;

        // Get list of selected plugins.
        List<String> pluginNames = new ArrayList<String>();

        int rowCnt = _pluginTable.getRowCount();

        // Names of the plugins that are not selected; their program order items
        // are removed after the project has been updated.
        List<String> removedPluginNames = new ArrayList<String>();
        for (int r=0; r<rowCnt; r++)
        {
            // This cast relies on fillPanel putting a SimpleWatPlugin in column 0 of every row.
            SimpleWatPlugin plugin = (SimpleWatPlugin)_pluginTable.getValueAt(r,0);

        	// Every row goes to exactly one of the two lists, so the selected and removed name
        	// lists never overlap.
        	if (isPluginSelected(r))
        	{
        		pluginNames.add(plugin.getName());
        	}
        	else
        	{
        	    removedPluginNames.add(plugin.getName());
        	}
        }

        // Set the plugin list in the project.
        WatProject watPrj = (WatProject)project;

        // When all plugins are selected the project gets a null list.
        if (pluginNames.size() == rowCnt)
        {
            // An empty table also reaches this branch, because 0 equals 0, so the project gets
            // null rather than an empty list.
            watPrj.setPluginNameList(null);
        }
        else
        {
            watPrj.setPluginNameList(pluginNames);
        }

        // Make the plugins take effect.
        watPrj.configurePlugins();

        // Update the toolbar.
        watPrj.createProgramToolbar();

        // Update Edit menu.
        WAT.getWatFrame().rebuildPluginEditMenu();

        // Update managers in the project.
        List<ManagerContainer> containers = watPrj.getContainerList();

        // Remove excluded plugin program order items.
        for (int i=0; i<removedPluginNames.size(); i++)
        {
            // Plugins are looked up again by name. Ones that are not computable or have no program
            // order item are skipped.
            SimpleWatPlugin plugin = WatPluginManager.getPlugin(removedPluginNames.get(i));
            if (plugin instanceof AbstractComputablePlugin)
            {
                AbstractComputablePlugin acp = (AbstractComputablePlugin)plugin;
                ProgramOrderItem poi = acp.getProgramOrderItem();
                if (poi != null)
                {
                    ProgramOrderItem.removeProgramOrderItem(poi);
                }
            }
        }

        // Add in selected plugin program order items.
        for (int i=0; i<pluginNames.size(); i++)
        {
            // These additions run after the removals above. Selected plugins that are computable
            // and have an item get it added back.
            SimpleWatPlugin plugin = WatPluginManager.getPlugin(pluginNames.get(i));
            if (plugin instanceof AbstractComputablePlugin)
            {
                AbstractComputablePlugin acp = (AbstractComputablePlugin)plugin;
                ProgramOrderItem poi = acp.getProgramOrderItem();
                if (poi != null)
                {
                    ProgramOrderItem.addProgramOrderItem(poi);
                }
            }
        }

        // Now update the managers.
        for (int i=0; i<containers.size(); i++)
        {
            ManagerContainer container = containers.get(i);
            // Only ModelContainerNode containers are refreshed. Other containers are left as they
            // are.
            if (container instanceof ModelContainerNode)
            {
                ModelContainerNode mcn = (ModelContainerNode)container;
                mcn.updateNodes();
            }
        }

        // Update the toolbar display.
        Browser.getBrowserFrame().getToolBar().revalidate();
        // The toolbar was rebuilt by createProgramToolbar, so the frame is revalidated and
        // repainted to show it.
        Browser.getBrowserFrame().repaint();

		// There is no failure path, so this always reports success.
		return true;
	}


    /**
     * Return true if the plugin is selected.
     * @param r the table row
     * @return True if selected
     */
    private boolean isPluginSelected(int r)
    {
        // The value may be a Boolean or text. An empty cell counts as unselected.
        Object obj = _pluginTable.getValueAt(r, 1);
        if (obj == null) return false;
        // Text that does not parse as a boolean falls back to false, so the plugin is treated as
        // not selected.
        return RMAIO.parseBoolean(obj.toString(),false);
    }


    /**
     * @return the tab name for this plugin page.
     */
    public String getTabName()
    {
        return _tabName;
    }

}
