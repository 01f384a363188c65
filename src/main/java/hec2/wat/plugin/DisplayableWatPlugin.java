package hec2.wat.plugin;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.EditAction;

import java.util.List;

/**
 * methods related to displaying this plugin in HEC-WAT
 */
public interface DisplayableWatPlugin extends DisplayablePlugin, WatPlugin {

    /**
     * The Global Edit Actions to install to the WAT Edit Menu
     *
     * @return the global edit actions of this plugin
     */
    public List<EditAction> getGlobalEditActions();
}
