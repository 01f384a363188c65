/*
 * Represents the occupancy-type manager as a project browser node. It shows a localized label,
 * marked with an asterisk while the manager has unsaved changes, and refuses delete, rename,
 * save-as, report and remove. It extends the inherited popup menu with import and delete-all
 * actions, plus an Edit submenu of form and table editors that are found by action name.
 */
package hec2.fia.ui.occupancytype;

import com.rma.client.BrowserAction;
import com.rma.editors.DataEditor;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;

import hec2.fia.action.DeleteAllOccupancyTypesAction;
import hec2.fia.action.ImportOccupancyTypesFromHazusAction;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class OccupancyTypeNode extends ManagerNode
{
	String _text = null;
	public OccupancyTypeNode()
	{
		super("");
		
		_text = FiaI18n.getI18n("Fia.OccupancyTypeNode").getText();
	}
	
	public List getContentNodes()
	{
		return new ArrayList();
	}
	
	public Icon getIcon()
	{
		return null;
	}
	
	public DataEditor getEditor()
	{
		return null;

	}
    @Override
    public String toString()
    {
			// The label is fetched again on every call rather than relying on the constructor's
			// value; when the text or the manager proxy is missing, the inherited string is used
			// instead.
			_text = FiaI18n.getI18n("Fia.OccupancyTypeNode").getText();
   		
		if (_text == null)
			return super.toString();
   		
		ManagerProxy proxy = getManagerProxy();
		if (proxy == null)
			return super.toString();
			
		if (proxy.isModified())
			return _text +"*";

		return _text;
	}
    
    @Override
    protected JPopupMenu buildPopupMenu()
    {
      // The import-existing action needs the damage category manager, looked up by name, every
      // structure manager in the current project and the project directory.
      DamageCategoryManager dcmanager = (DamageCategoryManager)Project.getCurrentProject().
                    getManager("Damage Category", DamageCategoryManager.class);

      List<StructureManager> smList = Project.getCurrentProject().getManagerListForType(StructureManager.class);

      OccupancyTypeManager manager = (OccupancyTypeManager)getManager();

      JPopupMenu menu = super.buildPopupMenu();
      
      // Indexes 2 to 4 put the three actions in sequence after the first two entries of the
      // inherited menu.
      menu.insert(new ImportOccupancyTypesFromHazusAction(),2);
      menu.insert(new ImportExistingOccupancyTypeAction(Project.getCurrentProject().getProjectDirectory(), manager,
    		  dcmanager,	smList), 3);
      menu.insert(new DeleteAllOccupancyTypesAction(), 4);

      return menu;
    }
    
    public boolean canDelete()
	{
		return false;
	}
	
    public boolean canRename()
	{
		return false;
	}
    
    public boolean canSaveAs()
    {
    	return false;
    }	
    

    public boolean canDisplayReport()
    {
    	return false;
    }

    public boolean hasEditor()
	{
		return true;
	}
    public boolean canRemoveFromProject()
	{
		return false;
	}
    
    Action occTypeFormAction = null;
    Action occTypeTableAction = null;
    
	protected void buildEditMenus(JPopupMenu popup)
	{
    		JMenu editMenu = FiaI18n.getI18n("Fia.Inventory.Edit.Menu").createMenu();
    		
    		// Each action is looked up once by name and cached in its field, so later menus reuse
    		// the same Action object.
    		if(occTypeFormAction == null){
    			occTypeFormAction = BrowserAction.findAction("", "editOccupancyTypeForm");
    		}
    		editMenu.add(occTypeFormAction);
    		
    		if(occTypeTableAction == null){   				
            	occTypeTableAction = BrowserAction.findAction("", "editOccupancyTypeTable");
    		}
    		editMenu.add(occTypeTableAction);
    		
    		popup.add(editMenu);
    }

}
