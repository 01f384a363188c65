/*
 * A properties page whose only state is a localized tab name built at construction. fillPanel and
 * savePanel only check that the plugin instance exists, and savePanel returns true in every case.
 */
package hec2.wat.plugin.timewindowmod.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.wat.plugin.timewindowmod.TimeWindowModPlugin;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.GridBagLayout;

public class TimeWindowModLocationPanel extends PropertiesPage {   
    
    private String _tabName;
    
    public TimeWindowModLocationPanel(CommandManager cmdManager)
    {
      super(new GridBagLayout());
      this.setCommandManager(cmdManager);
      buildControls();
    }

    protected void buildControls() {
        final I18n i18n = TimeWindowModI18n.getI18n("LocationPanel.TabName");
        // The tab name is formatted from the LocationPanel.TabName entry, with this component's
        // name read during construction as the argument.
        _tabName = i18n.format(this.getName());
    }

    public void fillPanel(Project project)
    {
        TimeWindowModPlugin plugin = TimeWindowModPlugin.getPlugin();
        if (plugin == null){
            return;
        }
    }

    public String getTabName() {
        return _tabName;
    }

    public boolean savePanel(Project project)
    {
        TimeWindowModPlugin plugin = TimeWindowModPlugin.getPlugin();
        if (plugin == null){
            return true;
        }
        return true;
    }

}
