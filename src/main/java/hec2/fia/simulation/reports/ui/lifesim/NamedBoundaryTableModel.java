/*
 * Tree table model that groups simulation output records by a name taken from a
 * BoundaryNameProvider, such as damage category. buildTree reads every record from the inherited
 * reader, builds one child node per distinct name in sorted order, and files null names under
 * "Unassigned". Each group's records are passed to the inherited buildRoot together with the
 * time-of-day settings. The name given to the constructor is returned by toString and becomes the
 * root label.
 */
package hec2.fia.simulation.reports.ui.lifesim;

import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

public class NamedBoundaryTableModel extends LifeSimResultsReportTableModel
{
   BoundaryNameProvider mProvider;
   String mName;
   public NamedBoundaryTableModel(String name,BoundaryNameProvider provider)
   {
      mProvider = provider;
      mName = name;
   }
   
   @Override
   public String toString()
   {
      return mName;
   }

   /**
    * The old rows are cleared and a structure change is fired first, so views drop the previous
    * nodes before new ones are added. If the reader cannot give an iterator, the error is logged
    * and shown to the user, and the tree is left with only its root.
    */
   @Override
   protected void buildTree()
   {
      dataTable.clear(); // Clear the previous model data
      ((DefaultMutableTreeNode)this.getRoot()).removeAllChildren();
      modelSupport.fireTreeStructureChanged(new TreePath(getRoot()));
      Iterator<SimulationOutputRecord> iterator = null;
      try
      {
         iterator = mReader.getIterator();
      } catch (IOException ex)
      {
         Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            RMAIO.postError(null, ex.getMessage());
      }
      
      // A TreeMap keeps the groups in sorted name order, so the child nodes appear alphabetically.
      Map<String,List<SimulationOutputRecord>> map = new TreeMap<String, List<SimulationOutputRecord>>();
      while (iterator != null && iterator.hasNext())
      {
         SimulationOutputRecord next = iterator.next();
         String name = mProvider.getBoundaryName(next);
         if (name == null)
         {
            name = "Unassigned";
         }
         List<SimulationOutputRecord> list = map.get(name);
         if (list == null)
         {
            list = new ArrayList<>();
            map.put(name, list);
         }
         list.add(next);
      }
      
      ((DefaultMutableTreeNode)this.getRoot()).setUserObject(this.toString());
      Set<String> keySet = map.keySet();
      for(String name : keySet)
      {
         List<SimulationOutputRecord> list = map.get(name);
         if(list == null)
         {
            continue;
         }
         DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
         buildRoot(node,name,mTimeOfDays,list.iterator());
         ((DefaultMutableTreeNode)this.getRoot()).add(node);
      }

      MutableTreeNode lroot = (MutableTreeNode)this.getRoot();
      int childCount = lroot.getChildCount();
      int[] indicies = new int[childCount];
      Object[] children = new Object[childCount];
      for(int i = 0; i < childCount; i++)
      {
         indicies[i] = i;
         children[i] = lroot.getChildAt(i);
      }
     
      // Reports every new child at indices 0 to n-1 in one event; with no records, both arrays are
      // empty.
      modelSupport.fireChildrenAdded(new TreePath(getRoot()), indicies, children);
   }
   
   /**
    * Implementations may return null; buildTree then uses "Unassigned".
    */
   public interface BoundaryNameProvider
   {
      String getBoundaryName(SimulationOutputRecord record);
   }
}
