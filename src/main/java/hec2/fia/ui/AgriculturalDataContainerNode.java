/*
 * Tree container node that groups agriculture managers: it accepts a manager proxy only when the
 * proxy's class name matches one of three agriculture manager classes. Its popup menu offers an
 * import submenu followed by the sort menus, and its label comes from the FIA resource bundle.
 */
package hec2.fia.ui;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.model.AgricultureGridManager;
import hec2.fia.model.AgricultureNASSManager;
import hec2.fia.ui.action.ImportAgricultureDataFromNassCdl;

import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class AgriculturalDataContainerNode extends AbstractSortableContainerNode {
   public AgriculturalDataContainerNode() {
      super(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Agricultural.Container.Node.label"));
   }

   public String getManagerType() {
      return "";
   }

   /**
    * The match is on the exact class name string, so a subclass of these managers does not match.
    */
   public boolean canHoldManager(ManagerProxy proxy) {
      String className = proxy.getClassName();
      return AgricultureGridManager.class.getName().equals(className) || AgricultureNASSManager.class.getName().equals(className) || AgricultureManager.class.getName().equals(className);
   }


   protected void createMenus(JPopupMenu popup) {
      JMenu importMenu;
      importMenu = new JMenu(
            ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Agriculture.Generate.Action.label"));
      popup.add(importMenu);

      //import menu can have its own actions just like any menu
      importMenu.add(new ImportAgricultureDataFromNassCdl());
      // The sort menus are built and added after the import submenu, so they appear below it in
      // the popup.
      createSortMenus();
      addSortMenus();
   }
}
