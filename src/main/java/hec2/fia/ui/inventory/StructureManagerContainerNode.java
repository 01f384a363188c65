/*
 * Tree folder node that groups the damage category, occupancy type and structure manager nodes. It
 * accepts proxies of exactly those three manager classes. After each add its children are
 * re-sorted by fixed ranks in NodeSorter, so damage categories come first and structures last. Its
 * popup offers generating an inventory from imported data, and its tooltip counts the structure
 * manager children.
 */
package hec2.fia.ui.inventory;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractContainerNode;

import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.action.ParcelMapImportAction;
import hec2.fia.ui.action.PointShapefileInventoryImportAction;
import hec2.fia.ui.damagecategory.DamageCategoryManagerNode;
import hec2.fia.ui.occupancytype.OccupancyTypeNode;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Folder node holding the damage category, occupancy type and structure
 * manager nodes.
 */
public class StructureManagerContainerNode extends AbstractContainerNode
{
    public StructureManagerContainerNode()
    {
        // The label is read from the inventory resource bundle; a missing bundle or key throws
        // MissingResourceException.
        super(ResourceBundle.getBundle("hec2/fia/ui/inventory/Bundle").getString("StructureManager.ContainerNode.label"));
    }

    public String getManagerType()
    {
        return "";
    }
    

    /**
     * Return display string in response to mouseover
     * @param e MouseEvent triggering tooltip.
     */
    public String getToolTipText(MouseEvent e)
    {
        // Only StructureManagerNode children are counted; damage category and occupancy type nodes
        // are left out.
        int count = 0;
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++)
        {
            TreeNode childAt = getChildAt(i);
            if (childAt instanceof StructureManagerNode)
                count++;
        }
        
        return "Number of " + toString() + " is " + count;
    }

    
    /**
     * Holds damage category, occupancy type and structure managers.
     */
    public boolean canHoldManager(ManagerProxy proxy)
    {
       // Exact class-name matches only, so subclasses of these managers are not accepted.
       String classname = proxy.getClassName();
       return classname.equals(DamageCategoryManager.class.getName())
              || classname.equals(OccupancyTypeManager.class.getName())
              || classname.equals(StructureManager.class.getName());
    }

    /**
     * Sort the child nodes.
     */
    public void add(MutableTreeNode newChild)
    {
        super.add(newChild);
        // Sorting after each add keeps the fixed order however the children arrive.
        sortNodes();
    }

    /**
     * Add the menu for generating an inventory from imported data.
     */
    protected void createMenus(JPopupMenu popup)
    {
    	JMenu menu = new JMenu("Generate From");
    	menu.add( new ParcelMapImportAction());
    	menu.add(new PointShapefileInventoryImportAction());
    	popup.add( menu);
    }

    /**
     * Comparator for sorting nodes.
     */
    private class NodeSorter implements Comparator<TreeNode>
    {
        /**
         * Ranks by exact class name. Only children of these three classes have a rank; any other
         * class gets no entry in the map.
         */
        Map<String, Integer> sortOrder = new HashMap<String, Integer>();
        
        public NodeSorter()
        {
            sortOrder.put(DamageCategoryManagerNode.class.getName(), 1);
            sortOrder.put(OccupancyTypeNode.class.getName(), 2);
            sortOrder.put(StructureManagerNode.class.getName(), 3);
        }

        public int compare(TreeNode o1, TreeNode o2)
        {
            return sortOrder.get(o1.getClass().getName()).compareTo(sortOrder.get(o2.getClass().getName()));
        }
        
    }
    private void sortNodes()
    {
        // Collections.sort is stable, so children of equal rank keep their insertion order.
        Collections.sort(children, new NodeSorter());
    }
}
