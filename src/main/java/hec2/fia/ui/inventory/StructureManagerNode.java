/*
 * Tree node for one StructureManager. Its static block registers the delete command for
 * StructureManager with DeleteManagerFactory once, when the class is initialized. The node has no
 * editor and no content nodes, shows a fixed icon and is displayable on the map. Its popup offers
 * actions built for this node's own manager.
 */
package hec2.fia.ui.inventory;

import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.ui.ManagerNode;

import hec2.fia.action.DeleteAllStructuresAction;
import hec2.fia.client.action.EditStructureFormAction;
import hec2.fia.client.action.EditStructureTableAction;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.action.ExportStructureManagerToShapefile;
import hec2.fia.ui.action.ParcelMapImportAction;
import hec2.fia.ui.action.PointShapefileInventoryImportAction;
import hec2.fia.util.FiaI18n;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;

/**
 * Tree node wrapper for StructureManager.
 */
public class StructureManagerNode extends ManagerNode
{
	static
	{
		DeleteManagerFactory.addMapping( StructureManager.class, DeleteStructureManagerCommand.class.getName());
	}

	private static final String path = "Images/fia/StructureHome16x16.png";

	/**
	 * Each node loads the icon from the path above.
	 */
	Icon mIcon = RmaImage.getImageIcon(path);

	/**
	 * No-arg constructor.
	 */
	public StructureManagerNode()
	{
		super("");
	}

	/**
	 * This node has no editor.
	 */
	public DataEditor getEditor()
	{
		return null;
	}

	/**
	 * This node has no children.
	 */
	public List getContentNodes()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns the structure icon.
	 */
	public Icon getIcon()
	{
		return mIcon;
	}

	/**
	 * We are a map-displayable glyph.
	 * 
	 * @return true
	 */
	public boolean isMapDisplayable()
	{
		return true;
	}
	
	protected void buildEditMenus( JPopupMenu popup)
	{
		// The manager is cast to StructureManager. Every action below receives it, so the actions
		// work on this inventory rather than being built with no arguments as in the folder node's
		// menu.
		StructureManager structureManager = (StructureManager)getManager();

		JMenu editMenu = FiaI18n.getI18n( "Fia.Inventory.Edit.Menu").createMenu();
        EditStructureFormAction formAction = new EditStructureFormAction( structureManager);
        editMenu.add( formAction);

        EditStructureTableAction tableAction = new EditStructureTableAction( structureManager);
        editMenu.add( tableAction);

        popup.add( editMenu);
        
        JMenu importMenu = new JMenu( "Import Additional Structures");
        importMenu.add(new ParcelMapImportAction( structureManager));
        importMenu.add(new PointShapefileInventoryImportAction( structureManager));
        popup.add( importMenu);
        
        popup.add(new DeleteAllStructuresAction( structureManager));
        
        popup.add(new ExportStructureManagerToShapefile( structureManager));
	}
	

}
