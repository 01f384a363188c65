/*
 * Shows read-only life-loss results per structure, one row for each object in the manager's data
 * storage. A row's results are fetched from the manager on its first read and cached in mRows, and
 * numeric columns are returned as formatted strings.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResults;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResultsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

public class StartedInundatedTableModel extends AbstractRmaTableModel 
{
    LifeSimStartedInundatedResultsManager mManager = null;
    /**
     * Sized once in the constructor with null placeholders; a null entry means not yet loaded.
     */
    List<LifeSimStartedInundatedResults> mRows = new ArrayList<LifeSimStartedInundatedResults>();
    
    public StartedInundatedTableModel(LifeSimStartedInundatedResultsManager manager)
    {
        m_columnNames = new String[]{" \nStructure\nName", " \n \nImpact Area", " \nNon Evacuation\nDepth", "Total\nLife Loss\n(Day)", "Total\nLife Loss\n(Night)",};
        mManager = manager;
       int cnt = mManager.getDataStorage().getObjectCount();         
       for (int i = 0; i < cnt; i++)
       {
           mRows.add(null);   
       }
    }
    
    
    public int getRowCount()
    {
        return mRows.size();
    }

     /**
      * Groups thousands and keeps up to three decimals; for example, 1234567.8912 becomes
      * 1,234,567.891.
      */
     DecimalFormat df = new DecimalFormat("###,###,###.###");
     
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      LifeSimStartedInundatedResults results = mRows.get(rowIndex);
      
      // results are loaded lazily and cached per row
      if(results == null)
      {
          results = mManager.getLifeSimStartedInundatedResults(rowIndex);   
          mRows.set(rowIndex, results);
      }
        
      Object returnValue = null;
      
      
      // A null from the manager leaves the cached entry null, so the lookup is tried again on the
      // next read.
      if (results == null)  return null;
      
      
        switch (columnIndex)
        {
          case 0: returnValue = results.getStructureName();
                break;

          case 1: returnValue = results.getImpactAreaName();
                break;
                
            case 2: returnValue = df.format(results.getNonEvacuationDepth());
                break;

                
            // Day loss is read at TWO_PM and night loss at TWO_AM.
            case 3: returnValue = df.format(results.getTotalLossOfLife(TimeOfDay.TWO_PM));  
                break;
                
            case 4: returnValue = df.format(results.getTotalLossOfLife(TimeOfDay.TWO_AM));  
                break;
                
               default: returnValue = null;
                break;
        }
        return returnValue;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    /**
     * Passes workspace closing on to the manager's data storage.
     */
    void cleanUp()
    {
         mManager.getDataStorage().workspaceClosing();
    }    
}
