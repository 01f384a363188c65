/*
 * Opens the editor for one model alternative through the plugin registered for its program. The
 * action is labelled with the alternative's name and, when a program order item is found for that
 * program, carries that item's icon.
 */
package hec2.wat.action;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to edit an Alternative's ModelAlt */
public class EditModelAlternativeAction extends AbstractAction {
  private ModelAlternative _modelAlt;
  private WatSimulation _sim;


  public EditModelAlternativeAction(ModelAlternative modelAlt, WatSimulation sim) {
    super(modelAlt.getName());

    ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(modelAlt.getProgram());
    if (poi != null) {
      putValue(SMALL_ICON, poi.getIcon());
    }
    _modelAlt = modelAlt;
    _sim = sim;
  }

  public void actionPerformed(ActionEvent e) {
    SimpleWatPlugin plugin = WatPluginManager.getPlugin(_modelAlt.getProgram());

    // With a simulation, the alternative takes the simulation's program order name as its variant
    // name before any editor sees it; with null it keeps its current one.
    if (_sim != null) {
      _modelAlt.setVariantName(_sim.getProgramOrder().getName());
    }

    // A DisplayableWatPlugin is tested first and goes to editAlternative; other WatPlugins get
    // displayApplication, and any other plugin or null does nothing.
    if (plugin instanceof DisplayableWatPlugin) {
      DisplayableWatPlugin dwp = (DisplayableWatPlugin) plugin;
      dwp.editAlternative(_modelAlt);
    }

    else if (plugin instanceof WatPlugin) {
      ((WatPlugin) plugin).displayApplication(_modelAlt);
    }

  }

}
