package hec2.wat.plugin;

import com.rma.model.ComputeProgressListener;

import hec2.plugin.ComputablePlugin;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * WatPlugin interface to identify the plugins to the WAT application.  Defines
 * most plugin methods and identifies essential services necessary for the WAT
 * environment.  Implement the WatPlugin, add the plugin to the WAT environment
 * through the hec.model.AbstractModelComputablePlugin and use the wat.model.AbstractModelPluginEventSet and
 * any other element necessary for developing a simulation model.  Using the WatPlugin 
 * interface, WAT can calibrate a plugin and the wat.model.ModelAlternative interface provides
 * additional services.
 */
public interface WatPlugin extends SimpleWatPlugin, ComputablePlugin {

    /**
     * Indicates whether a plugin can importData a set of data external to the 
     * WAT program.  A hec.model.plugin may simply use this to allow the user to obtain
     * external input parameters from a file.
     * @return true if the hec.model.plugin can importData data from external sources
     */
    public boolean canImport();

    /**
     * Imports data external to the WAT program.  A hec.model.plugin may simply use
     * this to allow the user to obtain external input parameters from a file.
     */
    public void importData();

    /**
     * Method to add listeners to hear the plugin's progress while computing.
     *
     * @param listeners to add to the plugin.
     */
    public void addComputeListeners(List<ComputeProgressListener> listeners);

    /**
     * Used to implement context specific suggestions for the user.  The
     * WatPlugin should determine whether it is or wants to be visible during
     * the program execution.  Returning true means the program can start and
     * stop the plugin as appropriate.  For example, the WatFrame graphical
     * user interface would not include an option for plugins that return
     * false.  Also, the WatFrame's Interval selection (Is this needed?) and list of programs
     * would only include plugins that return true.
     * @param malt instance of a ModelAlternative used to determine the applicability
     * of the program.
     * @return true if the program should be made visible to the user.
     */
    public boolean displayApplication(ModelAlternative malt);
}
