package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;

import hec2.fia.action.GlobalDataEdtitorAction;
import hec2.fia.util.Icons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class GlobalDataNode extends ManagerNode {


    public GlobalDataNode() {
        super("");
    }

   /**
    * Gets a List of ContentNodes to display in the Tree or
    * in the ProjectExplorer.
    * @return List of ContentNodes.
    */
   public List getContentNodes() {
       // The node has no children to show.
       return new ArrayList();
   }

    public Icon getIcon() {
       return Icons.WORLD_ICON;
    }


   /**
    * No editor object is returned; editing instead goes through editManager, which opens the
    * editor through its action.
    */
   public DataEditor getEditor() {
       // don't have any..
       return null;
   }

   public boolean hasEditor() {
       // Reports an editor even though getEditor returns null, so the tree still offers editing.
       return true;
   }

   /// no renaming or removing or deleting
   public boolean canSaveAs() {
      return false;
   }
   public boolean canRename() {
      return false;
   }
   public boolean canRemoveFromProject() {
      return false;
   }
   public boolean canDelete() {
      return false;
   }  
   
   public void editManager() {
      new GlobalDataEdtitorAction().actionPerformed(null);
   }

   public void setUserObject(Object obj) {
      super.setUserObject(obj);
   }

   public String toString() {
      return super.toString();
   }

   public void setManagerProxy(ManagerProxy obj) {
      super.setManagerProxy(obj);
   }
   
}
