package hec2.wat.ui;

import com.rma.model.Project;

import hec.model.AbstractDataObject;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ImpactArea;

import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.watershed.ui.StudyObjectTreeNode;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJObjectMenuItem;

/**
 * Extends StudyObjectTreeNode to add schematic add/remove actions
 *
 */
public class WatStudyObjectTreeNode extends StudyObjectTreeNode
{
	
	/**
	 * Construct with data object
	 *
	 */
	public WatStudyObjectTreeNode(AbstractDataObject obj)
	{
		super(obj);
	}
	/**
	 * Creates right-mouse button menu.  Adds "Add To Schematic" and
	 * "Remove From Schematic" submenus for the non-study schematics.
	 * @return The popup menu.
	 */
	@Override
	protected JPopupMenu createPopupMenu()
	{
		// The base menu is always returned; schematic submenus are only appended for data objects
		// that are neither computation points nor impact areas.
		JPopupMenu popup = super.createPopupMenu();
		AbstractDataObject dobj = getDataObject();
		if (!(dobj instanceof ComputationPoint) && !(dobj instanceof ImpactArea)) // no context menu for comp point and impact area
		{
			WatProject proj = (WatProject)Project.getCurrentProject();
			List<SchematicManager> mgrlist = proj.getManagerListForType(SchematicManager.class);
			List<SchematicManager> addToList = new ArrayList<>();
			List<SchematicManager> removeFromList = new ArrayList<>();
			

			// Any other data object is assumed to be a watershed Project; a different type here
			// would throw ClassCastException.
			hec.watershed.model.Project measure = (hec.watershed.model.Project)getDataObject();	
			
			//loop through the project schematics and figure out which ones the project belongs to and which it doesn't
			for (int i=0; i<mgrlist.size(); ++i)
			{
				SchematicManager smgr = mgrlist.get(i);
				if(smgr == null)
					continue;
				
				// Schematics with no condition or with the study condition are skipped, so the
				// study schematic never appears in either submenu.
				if(smgr.getCondition() != null && !smgr.getCondition().isStudyCondition())
				{
					// Each schematic lands in exactly one list: remove if the condition already
					// holds this project, add otherwise.
					if(smgr.getCondition().hasProject(measure))
						removeFromList.add(smgr);
					else
						addToList.add(smgr);
				}
			}
			
			//show "add to schematic" for the schematics the project isn't in
			if(addToList.size() > 0)
			{
				addListToPopup(popup, "Add To Schematic", addToList, "addToSchematic");
			}
			
			
			//show "remove from schematic" for the schematics the project is in
			if(removeFromList.size() > 0)
			{
				addListToPopup(popup, "Remove From Schematic", removeFromList, "removeFromSchematic");
			}
			
			return popup;
			
		}
		else
			return popup; // no context menu for comp point or impact area
	}
	
	/**
	 * Each item carries its SchematicManager and the given command string, which actionPerformed
	 * reads back to pick add or remove.
	 */
	private void addListToPopup(JPopupMenu popup, String menuLabel, List<SchematicManager> mgrList, String cmd)
	{
		JMenu menu = new JMenu(menuLabel);
		popup.add(menu);
				
		for (int i=0; i<mgrList.size(); ++i)
		{
			SchematicManager smgr = mgrList.get(i);
			JMenuItem mi = new RmaJObjectMenuItem(smgr.getName(), smgr);
			mi.setActionCommand(cmd);
			mi.addActionListener(this);
			menu.add(mi);
		}
		
	}
	
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src instanceof RmaJObjectMenuItem)
		{
			hec.watershed.model.Project measure;
			
			RmaJObjectMenuItem mi = (RmaJObjectMenuItem) src;
			String cmd = mi.getActionCommand();
			
			// The menu item's object is always a SchematicManager because addListToPopup is the
			// only place these items are built.
			SchematicManager smgr = (SchematicManager) mi.getObject();
			measure = (hec.watershed.model.Project)getDataObject();
			if ("addToSchematic".equals(cmd))
			{	
				smgr.addProjectToCondition(measure);
				return;
				
			}
			else if ("removeFromSchematic".equals(cmd))
			{
				smgr.getCondition().removeProject(measure);
				// Removal goes through the condition directly, so the manager is marked modified
				// here by hand.
				smgr.setModified(true);
				return;
				
			}
		
		}
		// Events not handled above, including RmaJObjectMenuItem events with other commands, fall
		// through to the base node.
		super.actionPerformed(e);
	}

}
