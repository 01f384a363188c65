/*
 * Project tree container that accepts only Inventory managers and keeps its children in a fixed
 * category order, re-sorting after every add. The order comes from a class-name ranking inside
 * NodeSorter.
 */
package hec2.fia.ui;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractContainerNode;

import hec2.fia.model.Inventory;
import hec2.fia.ui.damagecategory.DamageCategoryManagerNode;
import hec2.fia.ui.inventory.StructureManagerContainerNode;
import hec2.fia.ui.occupancytype.OccupancyTypeNode;
import hec2.fia.util.FiaI18n;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A Container for inventory managers
 *
 * Container extends AbstractContainerNode implements TreeNode
 */
public class InventoryContainerNode extends AbstractContainerNode
{
  /**
   * Constructs an InventoryContainerNode.
   */
  public InventoryContainerNode()
  {
    super(FiaI18n.getI18n("Fia.InventoryContainerNode").getText());
  }

  public String getToolTipText(MouseEvent e) 
  {
	  return null;
  }
  
  public String getManagerType()
  {
    return "";
  }

  /**
   * Only inventory managers can be held by this container.
   */
  public boolean canHoldManager(ManagerProxy proxy)
  {
	  String classname = proxy.getClassName();
	  // Compares exact class names, so subclasses of Inventory are rejected.
	  return( classname.equals(Inventory.class.getName()));
  }
	
	@Override
	public void add(MutableTreeNode newChild)
	{
		super.add(newChild);
		// Sorting after each insert keeps the fixed order no matter what order the children arrive
		// in.
		sortNodes();
	}
  
	private class NodeSorter implements Comparator<TreeNode>
	{
		Map<String,Integer>	sortOrder = new HashMap<String,Integer>();
		public NodeSorter()
		{
			sortOrder.put(DamageCategoryManagerNode.class.getName(),1);
			sortOrder.put(OccupancyTypeNode.class.getName(),2);
			sortOrder.put(StructureManagerContainerNode.class.getName(),3);
			// These two classes are named by string, so this file has no compile-time dependency
			// on them.
			sortOrder.put("hec2.fia.criticalinfrastructure.nf.ui.CriticalInfrastructureContainerNode",4);
			sortOrder.put("hec2.fia.impactresponse.nf.ui.ImpactResponseContainerNode",5);
			sortOrder.put(AgriculturalDataContainerNode.class.getName(),6);
		}

		@Override
		public int compare(TreeNode o1, TreeNode o2)
		{
			// Every child's class must be one of the six mapped names; for any other class, get
			// returns null and unboxing it throws NullPointerException. For example, an
			// OccupancyTypeNode (rank 2) sorts before a StructureManagerContainerNode (rank 3).
			return sortOrder.get(o1.getClass().getName()).compareTo(sortOrder.get(o2.getClass().getName()));
		}
	}
	
	private void sortNodes()
	{
		Collections.sort(children, new NodeSorter());
	}
			
  protected void createMenus(JPopupMenu popup)
  {
    super.createMenus(popup);
  }
}
