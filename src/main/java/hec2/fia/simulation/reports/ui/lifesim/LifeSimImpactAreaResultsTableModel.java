package hec2.fia.simulation.reports.ui.lifesim;

import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

/**
 * This class provides the tree model to display the amount of risk for
 * Impact Areas.
 */
public class LifeSimImpactAreaResultsTableModel
   extends LifeSimResultsReportTableModel
{
   /**
    * Builds the tree by going through the list of simulations to retrieve
    * the life risk for each Impact Area.
    */
   @Override
   protected void buildTree()
   {
      // Clearing old rows and root children first lets a rebuild replace the previous tree instead
      // of appending to it.
      dataTable.clear();
      ((DefaultMutableTreeNode) getRoot()).removeAllChildren();
      modelSupport.fireTreeStructureChanged(new TreePath(getRoot()));

      // Initialize the map of simulations for the linked Impact Areas.
      Map<String, List<SimulationOutputRecord>> map =
         new TreeMap<String, List<SimulationOutputRecord>>();

      // Go through all the simulations to find out which Impact Areas were
      // impacted.
      try
      {
         Iterator<SimulationOutputRecord> iterator = mReader.getIterator();
         while (iterator.hasNext())
         {
            SimulationOutputRecord next = iterator.next();
            for (int i = 0; i < mImpactAreaNames.length; i++)
            {
               // The match ignores case, but the map key is the configured name, so records whose
               // names differ only in case are grouped under one node.
               if (mImpactAreaNames[i].equalsIgnoreCase(
                  next.getImpactAreaName()))
               {
                  // Retrieve the list of simulations for that Impact Area.
                  List<SimulationOutputRecord> list =
                     map.get(mImpactAreaNames[i]);

                  if (list == null)
                  {
                     list = new ArrayList<SimulationOutputRecord>();
                     map.put(mImpactAreaNames[i], list);
                  }

                  // Update the list.
                  list.add(next);
               }
            }
         }
      }
      catch (IOException e)
      {
         // A read failure is reported and the loop stops, but the tree is still built from the
         // records read before the failure.
         RMAIO.postError(null, e.getMessage());
      }

      // Build the tree.
      ((DefaultMutableTreeNode) this.getRoot()).setUserObject(
         "Emergency Planning Zones");

      for (int i = 0; i < mImpactAreaNames.length; i++)
      {
         // Only Impact Areas with at least one matching record get a node; names with no records
         // are left out of the tree.
         if (map.get(mImpactAreaNames[i]) != null)
         {
            DefaultMutableTreeNode node =
               new DefaultMutableTreeNode(mImpactAreaNames[i]);
            buildRoot(node, mImpactAreaNames[i], mTimeOfDays,
                      map.get(mImpactAreaNames[i]).iterator());
            ((DefaultMutableTreeNode) this.getRoot()).add(node);
         }
      }

      /*
       * Reset the data in the Display.
       */
      MutableTreeNode lroot = (MutableTreeNode) this.getRoot();
      int childCount = lroot.getChildCount();
      int[] indicies = new int[childCount];
      Object[] children = new Object[childCount];

      // Every root child is reported as added at its index, for example three areas give indices
      // 0, 1 and 2.
      for (int i = 0; i < childCount; i++)
      {
         indicies[i] = i;
         children[i] = lroot.getChildAt(i);
      }

      modelSupport.fireChildrenAdded(
         new TreePath(getRoot()), indicies, children);
   }


   /**
    * Array of strings containing the name of the Impact Areas.
    */
   String[] mImpactAreaNames = null;


   /**
    * Sets the list of Impact Area names to be reported.
    *
    * @param impactAreaNames Array of strings containing the name of the
    * Impact Areas.
    */
   public void setImpactAreaNames(String[] impactAreaNames)
   {
      mImpactAreaNames = impactAreaNames;
      // The caller's array is sorted in place, so the caller sees the new order too. Sorting here
      // fixes the order in which Impact Area nodes are added under the root.
      Arrays.sort(mImpactAreaNames);
   }
}
