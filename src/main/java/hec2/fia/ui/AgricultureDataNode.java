/*
 * Tree node for one agriculture manager that has no child nodes and opens an editing dialog chosen
 * by the manager's type. Loading the class registers the delete and save-as commands for
 * AgricultureManager with the shared factories. Grid managers get a modal damage-function
 * selector, while an AgricultureManager gets a modal crop loss dialog whose acceptance marks the
 * manager modified.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.model.Manager;
import com.rma.ui.ManagerNode;

import hec2.fia.agriculture.agricultureapi.action.SaveAsAgricultureCommand;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.DeleteAgricultureManagerCommand;
import hec2.fia.agriculture.agricultureapi.ui.CropLossFunctionDialog;
import hec2.fia.model.IAgricultureGridManager;
import hec2.windows.WindowManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

public class AgricultureDataNode extends ManagerNode {


   public AgricultureDataNode() {
      super("");
   }

   public AgricultureDataNode(Object obj) {
      super(obj);
   }

   public DataEditor getEditor() {
      return null;
   }

   public boolean canRemoveFromProject() {
      return false;
   }

   /**
    * Per-node empty list returned by getContentNodes, so the node shows no children.
    */
   List EMPTY_LIST = new ArrayList();

   static {
	   // Runs once when the class is loaded, mapping AgricultureManager to these command class
	   // names in the two factories.
	   DeleteManagerFactory.addMapping(AgricultureManager.class, DeleteAgricultureManagerCommand.class.getName());
	   SaveManagerAsFactory.addMapping(AgricultureManager.class,SaveAsAgricultureCommand.class.getName());
   }

   /**
    * Return the content nodes.
    * This should be an empty list.
    *
    * @return the content nodes.
    */

   public List getContentNodes() {
      return EMPTY_LIST;
   }

   /**
    * check if this node has an editor.
    *
    * @return true if it has, false otherwise.
    */
   public boolean hasEditor() {
      return true;
   }

   /**
    * Get the icon.
    *
    * @return the icon.
    * Always return null for this node.
    */
   public Icon getIcon() {
      return null;
   }
   
   @Override
	public void editManager() {
		WindowManager wm = WindowManager.getDefault();
		JFrame mainWindow = wm.getMainWindow();
		Manager managerObj = getManager();
		if (managerObj instanceof IAgricultureGridManager){
		AgricultureGridDamageFunctionSelectorDlg selectDamageFunctionDlg = new AgricultureGridDamageFunctionSelectorDlg(mainWindow,true);
		selectDamageFunctionDlg.setLocationRelativeTo(Browser.getBrowserFrame());
		selectDamageFunctionDlg.setAgricultrueGridManager((IAgricultureGridManager)getManager());
		selectDamageFunctionDlg.setVisible(true);
		} else if (managerObj instanceof AgricultureManager){
			CropLossFunctionDialog cropLossDlg = new CropLossFunctionDialog(mainWindow);
			cropLossDlg.setModal(true);
			cropLossDlg.fill(((AgricultureManager)managerObj).getCrops());	
			cropLossDlg.setSize(750, 500);
			cropLossDlg.setLocationRelativeTo(mainWindow);
			cropLossDlg.setVisible(true);
			// Only an accepted dialog flags the manager as modified; a canceled one leaves the
			// flag untouched.
			if (!cropLossDlg.isCanceled()){
				((AgricultureManager)managerObj).setModified(true);
			}

			
		}
	}
}
