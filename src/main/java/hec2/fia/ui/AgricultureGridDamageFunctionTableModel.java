/*
 * Holds one row per distinct crop name of an IAgricultureGridManager and writes edited values back
 * into the manager's crops. setAgricultureGridManager builds the rows, and the table reads and
 * edits them through getValueAt and setValueAt. commitData copies each row onto every grid crop of
 * the same type and saves it. Each row has a hidden ninth slot for the crop loss function array:
 * it is filled from the crop, replaced after the Edit dialog and cleared when the name cell is
 * set. At commit, an empty slot is filled by a HazusCropLossFunctionReader lookup, so the reader
 * must be set first.
 */
package hec2.fia.ui;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.io.hazus.HazusCropLossFunctionReader;
import hec2.fia.model.AgricultureGridCrop;
import hec2.fia.model.IAgricultureGridManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

/**
 * Class AgricultureGridDamageFunctionTableModel is the Table Model for
 * displaying Agriculture Grid Points And their associated Crop Damage Functions.
 * 
 */
public class AgricultureGridDamageFunctionTableModel extends AbstractRmaTableModel
{
   /**
    * Both the source of the rows and the target of commitData; it is null until
    * setAgricultureGridManager runs.
    */
   IAgricultureGridManager mAgricultureGridManager = null;

   private static final int AG_GRID_CROP_COL = 0;
   private static final int CROP_YIELD = 1;
   private static final int CROP_UNIT_COL = 2;
   private static final int CROP_UNIT_PRICE_COL = 3;
   private static final int CROP_HARVEST_COST_COL = 4;
   /**
    * Column Indicator for crop damage function
    */
   public static final int CROP_FUNCTION_NAME_COL = 5;
   /**
    * Column index to Enter Seasonal Crop Data
    */
   public static final int CROP_SEASONAL_DATA_COL = 6;
   /**
    * Column indicator for Editing Crop Damage Function
    */
   public static final int CROP_FUNCTION_EDIT_COL = 7;
   /**
    * Index of the hidden slot that holds the double[][] crop loss function. It has no column name
    * and lies past the visible columns, so getValueAt returns null for it, and code reads it from
    * TABLE_DATA directly.
    */
   public static final int CROP_LOSS_FUNCTION_COL = 8;
   HazusCropLossFunctionReader mCropLossFunctionReader = null;
   List<double[][]> mEditedCropLossFunction = new ArrayList();

   /**
    * Default Constructor
    */
   public AgricultureGridDamageFunctionTableModel()
   {
      
      // Eight names for visible columns 0 to 7; the hidden slot 8 gets none.
      m_columnNames = new String[8];
      m_columnNames[AG_GRID_CROP_COL] = "Crop";
      m_columnNames[CROP_YIELD] = "Yield per\n(%S)";
      m_columnNames[CROP_UNIT_COL] = "Unit";
      m_columnNames[CROP_UNIT_PRICE_COL] = "Unit Price ($)";
      m_columnNames[CROP_HARVEST_COST_COL] = "Harvest Cost ($)";
      m_columnNames[CROP_FUNCTION_NAME_COL] = "Crop Loss Function";
      m_columnNames[CROP_SEASONAL_DATA_COL] = "Seasonal Data";
      m_columnNames[CROP_FUNCTION_EDIT_COL] = "Edit Function";

   }

   @Override
   public int getColumnParameter(int col)
   {
      // Only the yield column reports a parameter of its own, the same PARAMID_AREAIMPACTED used
      // for the ParamDouble stored in its cells. Other columns fall back to the base class.
      if( col == CROP_YIELD ) return Parameter.PARAMID_AREAIMPACTED;
      return super.getColumnParameter(col);
   }

   /**
    * Row storage: each inner list is one row of getColumnCount()+1 slots, in the order of the
    * sorted crop list.
    */
   List<List> TABLE_DATA = new ArrayList();

   /**
    * Assign a new IAgricultureGridManager so crops and damage
    * functions can be displayed.
    * @param mgr the agriculture grid manager
    */
   public void setAgricultureGridManager(IAgricultureGridManager mgr)
   {
      mAgricultureGridManager = mgr;
      // Build the table data object...
      TABLE_DATA.clear();
      // Resets the cached row count so getRowCount counts the new rows.
      ROW_COUNT = -1;
      List cropList = mAgricultureGridManager.getCropList();
      Collections.sort(cropList);
      // The loop bound comes from getCropCount, not cropList.size(); the two must agree, or get
      // throws IndexOutOfBoundsException.
      int numCrops = mAgricultureGridManager.getCropCount();
      Map FILTER_MAP = new HashMap();
      for (int i = 0; i < numCrops; i++)
      {
         AgricultureGridCrop agc = (AgricultureGridCrop) cropList.get(i);
         // Crops are merged by toString: the first crop of each name after sorting fills the row,
         // and later ones are skipped. For example, three crops named Corn produce one row filled
         // from the first.
         if (FILTER_MAP.get(agc.toString()) == null)
         {
            FILTER_MAP.put(agc.toString(), agc);

            List row = createNewRow();
            row.set(AG_GRID_CROP_COL, agc);
            // Yield is wrapped in a ParamDouble in the current project's unit system, so a current
            // Project must exist.
            row.set(CROP_YIELD, new ParamDouble(agc.getYield(), 
                    Parameter.PARAMID_AREAIMPACTED,Project.getCurrentProject().getUnitSystem()));
            row.set(CROP_UNIT_COL, agc.getUnit());
            row.set(CROP_UNIT_PRICE_COL, agc.getUnitPrice());
            row.set(CROP_HARVEST_COST_COL, agc.getHarvestCost());
            row.set(CROP_FUNCTION_NAME_COL, agc.getCropFunctionName());
            row.set(CROP_SEASONAL_DATA_COL, null); // No Seasonal Data Set
            row.set(CROP_LOSS_FUNCTION_COL, agc.getCropLossFunction());
            TABLE_DATA.add(row);
         }
      }

      // Let all registered listeners know to update accordingly
      fireTableDataChanged();
   }

   /**
    * Accepts every state, so commitData does not return false here.
    */
   private boolean validateData()
   {
      return true;
   }

   /**
    * commitData should be called just before window is saved/closed
    *
    */
   public boolean commitData()
   {
      if( !validateData() )
      {
         return false; 
      }
      // Each row becomes a new crop carrying the row's edited values. Its plant and harvest dates,
      // dryout period and last-plant loss come from the row's original crop object, which is the
      // object the seasonal data dialog was given.
      int rowCount = getRowCount();
      Map dataHash = new HashMap();
      for (int i = 0; i < rowCount; i++)
      {
         AgricultureGridCrop crop = new AgricultureGridCrop();

         List row = TABLE_DATA.get(i);
         AgricultureGridCrop oldCrop = (AgricultureGridCrop) row.get(AG_GRID_CROP_COL);
         String agCropName = oldCrop.toString();
         double[][] function = (double[][]) row.get(CROP_LOSS_FUNCTION_COL);
         Object cropLossFunctionName = row.get(CROP_FUNCTION_NAME_COL);
         crop.setName( agCropName );
         crop.setCropType( agCropName );
         crop.setFirstPlantDate( oldCrop.getFirstPlantDate() );
         crop.setLastPlantDate( oldCrop.getLastPlantDate() );
         crop.setFullYieldDate( oldCrop.getFullYieldDate() );
         crop.setEndHarvestDate( oldCrop.getEndHarvestDate() );
         crop.setDryoutPeriod( oldCrop.getDryoutPeriod() );
         crop.setLastPlantLossPct( oldCrop.getLastPlantLostPct() );
         
         Object value = row.get(CROP_UNIT_COL);
         crop.setYield(RMAIO.parseDouble(row.get(CROP_YIELD)));
         crop.setUnit(value != null ? value.toString() : "");
         crop.setUnitPrice(RMAIO.parseDouble(row.get(CROP_UNIT_PRICE_COL)));
         crop.setHarvestCost(RMAIO.parseDouble(row.get(CROP_HARVEST_COST_COL)));
         String tempFunctionName = (cropLossFunctionName != null) ? cropLossFunctionName.toString() : "";
         crop.setCropFunctionName(tempFunctionName);

         // The array stored in the hidden slot is used first. If the slot was cleared, the reader
         // looks up the name. If that also gives null, an empty 0 by 0 array is stored, so the
         // crop never gets null.
         if (function == null && cropLossFunctionName != null)
         {
            function = mCropLossFunctionReader.getFunction(cropLossFunctionName.toString());
         }

         if (function == null)
         {
            function = new double[0][0];
         }
         crop.setCropLossFunction(function);
         // Keyed by the original crop's toString, which also became the new crop's name and crop
         // type.
         dataHash.put(agCropName, crop);
      }
      // Every grid crop whose type matches a row key receives that row's values and is saved, so
      // crops merged into one row all get its edits. Grid crops with no matching key are left
      // unchanged and are not saved.
      List gridCropList = mAgricultureGridManager.getCropList();
      for (int i = 0; i < gridCropList.size(); i++)
      {
         AgricultureGridCrop gridCrop = (AgricultureGridCrop) gridCropList.get(i);
         AgricultureGridCrop tableCrop = (AgricultureGridCrop) dataHash.get(gridCrop.getCropType());
         if (tableCrop != null)
         {
            gridCrop.setCropFunctionName(tableCrop.getCropFunctionName());
            gridCrop.setCropLossFunction(tableCrop.getCropLossFunction());
            gridCrop.setUnit(tableCrop.getUnit());
            gridCrop.setUnitPrice(tableCrop.getUnitPrice());
            gridCrop.setHarvestCost(tableCrop.getHarvestCost());
            gridCrop.setYield( tableCrop.getYield() );
            gridCrop.setFirstPlantDate( tableCrop.getFirstPlantDate() );
            gridCrop.setLastPlantDate( tableCrop.getLastPlantDate() );
            gridCrop.setFullYieldDate( tableCrop.getFullYieldDate() );
            gridCrop.setEndHarvestDate( tableCrop.getEndHarvestDate() );
            gridCrop.setDryoutPeriod( tableCrop.getDryoutPeriod() );
            gridCrop.setLastPlantLossPct( tableCrop.getLastPlantLostPct() );
            
            mAgricultureGridManager.saveCrop(gridCrop);
         }
      }
      return true;
   }

   /**
    * To Add Edit Capability to Seasonal Data Amounts for each crop.
    */
   public void editCropSeasonalData(int row)
   {
      // Requires an AgricultureGridCrop in the crop column. getValueAt yields null for an invalid
      // row such as -1, which leads to the warning. The dialog gets the row's own crop object, the
      // one commitData later reads the seasonal values from.
      Object gridCrop = getValueAt(row, AG_GRID_CROP_COL);
      if( gridCrop == null || ! (gridCrop instanceof AgricultureGridCrop) )
      {
         RMAIO.postWarning( null, "Please select crop first.", "Message" );
         return;
      }
      AgricultureGridSeasonalDataDialog dialog = new AgricultureGridSeasonalDataDialog(null, true);
      dialog.setData( (AgricultureGridCrop)gridCrop );
      dialog.setVisible(true);
   }

   /**
    * To Add Editing Capability to crop Damage Functions
    * for each crop.
    */
   public void editCropLossFunction(int row)
   {
      // A missing or empty name posts a warning. getValueAt returns null for an invalid row, so -1
      // also ends here.
      Object cropLossFunctionName = getValueAt(row, CROP_FUNCTION_NAME_COL);
      if (cropLossFunctionName == null || "".equals(cropLossFunctionName))
      {
         RMAIO.postWarning(null, "Please select a crop loss function first.", "Message");
         return;
      }
      double[][] function = null;
      // Reuses the array already stored for the row, whether from the crop or an earlier edit;
      // otherwise the reader supplies one by name.
      function =(double[][]) TABLE_DATA.get(row).get(CROP_LOSS_FUNCTION_COL);
      if (function == null)
      {
         function = mCropLossFunctionReader.getFunction(cropLossFunctionName.toString());
      }
      AgricultureGridCropFunctionDialog dialog = new AgricultureGridCropFunctionDialog(null, true);
      dialog.setTitle("Crop Loss Function - " + cropLossFunctionName);
      dialog.setCropLossFunction(function);
      dialog.setVisible(true);
      // Stores the same array reference the dialog was given, so commitData uses it instead of a
      // new reader lookup until the name cell is set again.
      TABLE_DATA.get(row).set(CROP_LOSS_FUNCTION_COL, function);
   }

   /**
    * Must be set before commitData or the edit actions, which call the reader whenever a row has
    * no stored function.
    */
   public void setCropLossFunctionReader(HazusCropLossFunctionReader reader)
   {
      mCropLossFunctionReader = reader;
   }

   private List createNewRow()
   {
      List row = new ArrayList();
      // One slot beyond getColumnCount so the hidden CROP_LOSS_FUNCTION_COL index fits; every slot
      // starts as null.
      for (int i = 0; i < getColumnCount() + 1; i++)
      {
         row.add(null);
      }
      return row;
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // Every column but the crop column is editable, including the Edit and Seasonal Data
      // columns, whose cells host button editors.
      return (columnIndex != AG_GRID_CROP_COL);
   }
   
   /**
    * Cached row count, where -1 means not yet counted; it is recounted only after
    * setAgricultureGridManager resets it.
    */
   int ROW_COUNT = -1;

   @Override
   public int getRowCount()
   {
      if( ROW_COUNT == -1 )
      {
         ROW_COUNT = TABLE_DATA.size();
      }
      return ROW_COUNT;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      // Out-of-range indices, such as -1 from an empty selection, give null rather than an
      // exception.
      if (rowIndex < 0 || rowIndex >= this.getRowCount())
      {
         return null;
      }
      if (columnIndex < 0 || columnIndex >= getColumnCount())
      {
         return null;
      }
      // Button columns show fixed labels instead of their stored slots.
      if( columnIndex == CROP_FUNCTION_EDIT_COL)
      {
         return "Edit";
      }
      if( columnIndex == CROP_SEASONAL_DATA_COL )
      {
         return "Enter";
      }

      List row = TABLE_DATA.get(rowIndex);
      return row.get(columnIndex);
   }

   @Override
   public void setValueAt(Object value, int rowIndex, int columnIndex)
   {
      if (rowIndex < 0 || rowIndex >= this.getRowCount())
      {
         return;
      }
      if (columnIndex < 0 || columnIndex >= getColumnCount())
      {
         return;
      }

      List row = TABLE_DATA.get(rowIndex);
      // Setting the function name clears the stored function array unless both the old and the new
      // value are null. A different reference clears it directly, and the same non-null reference
      // always equals itself ignoring case. The array is then looked up by name again at edit or
      // commit time.
      if( columnIndex == CROP_FUNCTION_NAME_COL )
      {
         Object obj = row.get(columnIndex);
         if( obj != value )
         {
            // Clear out the existing cropFunction object
            row.set( CROP_LOSS_FUNCTION_COL, null );
         }
         else
         {
            if( obj != null && value != null )
            {
               if( value.toString().equalsIgnoreCase(obj.toString()) )
               {
                  // Clear out the existing cropFunction object
                  row.set( CROP_LOSS_FUNCTION_COL, null );
               }
            }
         }
      }
      row.set(columnIndex, value);
   }
}
