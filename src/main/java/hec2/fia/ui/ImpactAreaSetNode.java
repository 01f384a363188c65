package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.ui.ManagerNode;

import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.ui.action.EditImpactAreaSetAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * Node representing an impact area set (a series of polygons that represent areas of possible flooding)
 */
public class ImpactAreaSetNode extends ManagerNode
{
	public ImpactAreaSetNode()
	{
		super("");
	}

	public ImpactAreaSetNode(Object obj)
	{
		super(obj);
	}

	/**
	 * Child Content Nodes
	 *
	 * Impact areas do not exist as nodes
	 */
	public List getContentNodes()
	{
		// Always a new empty list, so this node never has children in the tree.
		return new ArrayList();
	}
	//Defines the icon to be used for the tree node
	
	javax.swing.Icon	icon = RmaImage.getImageIcon("Images/Icons/damageArea19-18.gif");
		
	//
	// Static initialization of the associated manager commands
	//
	static
	{
		// Set the delete managercommand name for the SetManager
		DeleteManagerFactory.addMapping(hec2.fia.model.ImpactAreaSetManager.class, hec2.fia.commands.DeleteImpactAreaSetManagerCommand.class.getName());

		// Set the save-as and rename managercommand names for the SetManager
		SaveManagerAsFactory.addMapping(hec2.fia.model.ImpactAreaSetManager.class, hec2.fia.commands.SaveAsImpactAreaSetManagerCommand.class.getName());
		RenameManagerFactory.addMapping(hec2.fia.model.ImpactAreaSetManager.class, hec2.fia.commands.RenameImpactAreaSetManagerCommand.class.getName());

	}
  /**
   * Gets the icon for this node.
   */
  public Icon getIcon()
  {
    return icon;
  }
	/**
	 *  Gets the editor for the Impact Area Set manager.
	 **/
	public DataEditor getEditor()
	{
		// No DataEditor is returned; editing goes through editManager, which opens
		// EditImpactAreaSetAction instead.
		return null;
	}

	/**
	 * This manager is displayable on the map.
	 */
	public boolean isMapDisplayable()
	{
		return true;
	}

	/**
	 * Cannot remove from project
	 */
	public boolean canRemoveFromProject()
	{
		return false;
  }
  
  /** This manager has an editor
   */
  public boolean hasEditor()
  {
    return true;
  }
  public void editManager()
  {
   editImpactAreas();

  }
	public void editImpactAreas()
	{
			ImpactAreaSetManager ias = (ImpactAreaSetManager)getManager();
										// Invoked directly with a null event, so the action must
										// not rely on its ActionEvent.
										new EditImpactAreaSetAction(ias).actionPerformed(null);
	}

 
	/**
	 * Local convenience method to get access to the global data.
	 */
	public GlobalData getGlobalData()
	{
	    return GlobalData.getGlobalData();
  }

}
