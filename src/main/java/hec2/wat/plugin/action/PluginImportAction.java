/*
 * Menu action that runs a plugin's data import, then refreshes the project browser's content tree
 * when the selected tree node belongs to that same plugin. The action is labelled with the
 * plugin's name and needs an open project.
 */
package hec2.wat.plugin.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.model.ProgramOrderItem;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.ui.PluginNode;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaImage;

public class PluginImportAction
extends BrowserAction
implements Action {
   WatPlugin _plugin;
   
   public PluginImportAction( WatPlugin plugin ) {
       super(plugin.getName(), null, null );
       ProgramOrderItem poi = plugin.getProgramOrderItem();
       Icon icon = null;
       // Without a program order item, a bundled empty image is used so the action still has an
       // icon.
       if( poi != null ) {
           icon = poi.getIcon();
       } else {
           icon = RmaImage.getImageIcon("Images/empty18.gif");
       }
       this.putValue(SMALL_ICON,icon);
       _plugin = plugin;
      setNeedsProject(true);
   }
   
   @Override
   public void actionPerformed( ActionEvent e ) {
      _plugin.importData();
      
      // do we need to refresh the content tree?
      MutableTreeNode selectedNode = Browser.getBrowserFrame().getProjectTree().getSelectedNode();
      if( selectedNode instanceof PluginNode ) {
          PluginNode pn = (PluginNode) selectedNode;
          // Reference comparison: the refresh happens only when the node holds this exact plugin
          // instance, not merely an equal one.
          if( pn.getPlugin() == _plugin ) {
              // the plugin associated with this action
              // assigned to the selected node,
              // so we refresh the content tree
              Browser.getBrowserFrame().getProjectTree().updateContentTree();
          }
      }
   }
   
   public WatPlugin getPlugin() { return _plugin; }
}
