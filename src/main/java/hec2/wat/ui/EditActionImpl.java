package hec2.wat.ui;

import com.rma.client.Browser;

import hec2.plugin.action.AbstractEditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import rma.util.RMAIO;

/**
 * <p>Title: EditActionImpl</p>
 *
 * <p>Description: Generic class to perform an editAction on a WatModelPlugin</p>
 */
public class EditActionImpl extends AbstractEditAction { 
  /**
   * Fixed so serialized instances stay compatible when the class changes.
   */
  static final long serialVersionUID = -5065071742364398323L;

  /**
  * Method for constructing an action
  *
  * @param name - name to display on action in menu
  * @param pluginName - name of plugin
  * @param command - command of action
  *
  */
 public EditActionImpl(String name, String pluginName, String command) {
   super(name,pluginName,command);
 }
 
 /**
  * Method for constructing an action
  *
  * @param name - name to display on action in menu
  * @param pluginName - name of plugin
  * @param command - command of action
  * @param icon - icon of action
  *
  */
 public EditActionImpl(String name, String pluginName, String command, Icon icon) {
   super(name,pluginName,command,icon);
 }

 /**
  * Method to perform action chosen
  *
  * @param e the action event
  */
 public void actionPerformed(ActionEvent e) {
  //For an action to THIS plugin
   SimpleWatPlugin plugin =  WatPluginManager.getPlugin(this.getPluginName());
   if(plugin instanceof DisplayableWatPlugin) {
     DisplayableWatPlugin dplugin = (DisplayableWatPlugin)plugin;
     // A preset model alternative is used once and then cleared, so a later run without one falls
     // back to the active alternative for this plugin.
     if(_needsModelAlt){
      if(_modelAlt!=null) {
        //Easy, it is set
        dplugin.editAction(this.getCommand(), _modelAlt);
        _modelAlt = null;
      }else{
        //Not so easy, need to look up the active model alternative:
        WatFrame wframe = (WatFrame)Browser.getBrowserFrame();
        ModelAlternative modelAlt = wframe.getActiveModelAlternative(this.getPluginName());
        if(modelAlt!=null) {
          dplugin.editAction(this.getCommand(),modelAlt);
        }else{
          //warn the user
          String msg = "A Simulation has not been selected.\nPlease make a selection in order to continue.";
          // With no active alternative the plugin is not called; the user sees a warning and the
          // message is also printed to the console.
          RMAIO.postWarning(wframe,msg);
          System.out.println("EditActionImpl.actionPerformed:no active Simulation found");
        } 
      }
     }else{
      // Plugins whose actions need no model alternative always receive null.
      dplugin.editAction(this.getCommand(),null); //null modelalt since not used 
     }
   } 
 }
}
