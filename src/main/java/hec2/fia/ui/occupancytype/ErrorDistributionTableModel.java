/*
 * Backs an editable Swing table of a damage function: a depth column, a percent or dollar column,
 * and up to two error-distribution columns. Every possible column lives in one fixed eight-row
 * array, mData, indexed by model column. activeColumns maps each visible view column to one of
 * those rows. Changing the distribution type only swaps activeColumns and never clears stored
 * values. setData loads a function and its type together, the getters and setValueAt read and
 * write through the mapping, and saveData or saveRawFunction pull the visible columns back out as
 * column-major arrays.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.errordistribution.ErrorDistributionType;

import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ErrorDistributionTableModel extends AbstractRmaTableModel{

    private static int NONE_COLUMN = 0;
    private static int NORMAL_COLUMN = 2;
    private static int LOGNORMAL_COLUMN = 3;
    private static int TRI_MIN_COLUMN = 4;
    private static int TRI_MAX_COLUMN = 5;
    private static int UNI_MIN_COLUMN = 6;
    private static int UNI_MAX_COLUMN = 7;
    
    /**
     * View-to-model column map, where entry j names the mData row shown as view column j. Every
     * type keeps 0 and 1 first, so depth and the value column never move.
     */
    int[] activeColumns = new int[] {1,2};
    /**
     * Column-major store, mData[col][row]. It starts with zero rows, so getRowCount is 0 until
     * setData runs.
     */
    double[][] mData = new double[8][0];
    
    /**
     * Type code last set by setErrorDistributionType or setData; saveData copies it into its
     * result.
     */
    private int mErrorDisributionType;
    
    public ErrorDistributionTableModel(){
        super();
        m_columnNames = new String[8];
        
        m_columnNames[0] = " \nDepth\n(%S)";
        m_columnNames[1] = " \n \nPercent(%)";
        m_columnNames[2] = "Standard\nDeviation\nof Error";
        m_columnNames[3] = "Log Normal\nStandard\nDeviation";
        m_columnNames[4] = " \nMinimum\nError";
        m_columnNames[5] = " \nMaximum\nError";
        m_columnNames[6] = " \nMinimum\nError";
        m_columnNames[7] = " \nMaximum\nError";
    }
    
    public double[][] getRawFunction(){
        return mData;
    }
    
    /**
     * Returns one array per visible column, in view order, sized to the full row count including
     * the spare entry rows. Cells that fail RMAConst.isValidValue stay NEGATIVE_INFINITY rather
     * than being dropped, so positions line up with table rows. Unlike saveData, no row is
     * skipped.
     */
    public double[][] saveRawFunction(){
        WarningSystemData wsd = new WarningSystemData();
        wsd.errorDistributionType = mErrorDisributionType;

        int rowCount = getRowCount();
        double[][] rawFunction = new double[activeColumns.length][rowCount];
        for(int j = 0; j < activeColumns.length; ++j){
            Arrays.fill(rawFunction[j], Double.NEGATIVE_INFINITY);
        }
        
        for(int i = 0; i < rowCount; ++i){
            //copy only the valid values of the visible columns
            for(int j = 0; j < activeColumns.length; ++j){
                int col = activeColumns[j];                
                if(RMAConst.isValidValue(mData[col][i])){
                    rawFunction[j][i] = mData[col][i];
                }
            }

        }
        return rawFunction;
    }
    
    public int convertColumnIndexToModel(int viewColumnIndex){
        // Throws ArrayIndexOutOfBoundsException for an index past the visible columns.
        return activeColumns[viewColumnIndex];
    }
    
    @Override
    public int getColumnParameter(int col)
    {
        // Only model column 0 reports the elevation parameter; every other column returns -1.
        return activeColumns[col] == 0 ? Parameter.PARAMID_ELEV : -1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // The header is looked up by model column, so view column 2 shows the normal, log-normal,
        // triangular-minimum or uniform-minimum heading depending on activeColumns.
        return super.getColumnName(activeColumns[columnIndex]);
    }

    @Override
    public int getColumnCount() {
        return activeColumns.length;
    }

    /**
     * Only changes which stored columns are visible. Values typed into a hidden distribution
     * column stay in mData and reappear if that type is chosen again. An unknown code falls back
     * to depth and value alone but is still stored as the type.
     */
    public void setErrorDistributionType(int errorDistribtionType) {                
        mErrorDisributionType = errorDistribtionType;
        switch (errorDistribtionType){
            case ErrorDistributionType.NONE:
                activeColumns = new int[] {0, 1};                    
                break;
            case ErrorDistributionType.NORMAL:                
                activeColumns = new int[] {0, 1, NORMAL_COLUMN};                
                break;
            case ErrorDistributionType.LOGNORMAL:
                activeColumns = new int[] {0, 1, LOGNORMAL_COLUMN};
                break;
            case ErrorDistributionType.TRIANGULAR:                 
                activeColumns = new int[] {0, 1, TRI_MIN_COLUMN, TRI_MAX_COLUMN};
                break;
            case ErrorDistributionType.UNIFORM:     
                activeColumns = new int[] {0, 1, UNI_MIN_COLUMN, UNI_MAX_COLUMN};                    
                break;
            default:
                activeColumns = new int[] {0, 1};
                break;
        }        
        // A structure event rather than a data event, because the column count differs between
        // types (2, 3 or 4).
        fireTableStructureChanged();    
    }
    
    public void setFunctionType(int functionType){
        setFunctionTypeInternal(functionType);
        fireTableStructureChanged();    
    }
    
    /**
     * Renames only the value header; any other function type keeps the previous name. The public
     * caller fires the structure event itself.
     */
    private void setFunctionTypeInternal(int functionType){         
        //set percent or damage column name
        if(functionType == DamageFunction.PERCENT){      
            m_columnNames[1] = " \n \nPercent (%)";
        }
        else if(functionType == DamageFunction.DOLLAR){
            m_columnNames[1] = " \n \nDamage ($)";
        }
    }
    
    /**
     * function must hold exactly 2, 3 or 4 column arrays for NONE, NORMAL or LOGNORMAL, and
     * TRIANGULAR or UNIFORM; null means start empty. Each distribution array must be at least as
     * long as function[0], because its copy length is taken from the depth column.
     */
    public void setData(double[][] function, int errorDistribtionType, int functionType, boolean editable){  
        setFunctionTypeInternal(functionType);        
        cellEditable = editable;
        
        int numColumns = 2;
        switch(errorDistribtionType){
            case ErrorDistributionType.NONE:
                numColumns = 2;  
                if(function == null){
                    function = new double[numColumns][0];
                }
                else if(function.length != numColumns){ 
                    throw new java.lang.IllegalArgumentException("Invalid function column size for Distribution: " + ErrorDistributionType.getErrorDistributionString(errorDistribtionType));                    
                }                    
                break;
            case ErrorDistributionType.NORMAL:
            case ErrorDistributionType.LOGNORMAL:
                numColumns = 3;
                if(function == null){
                    function = new double[numColumns][0];
                }
                else if(function.length != numColumns){ 
                    throw new java.lang.IllegalArgumentException("Invalid function column size for Distribution: " + ErrorDistributionType.getErrorDistributionString(errorDistribtionType));                    
                }                   
                break;
            case ErrorDistributionType.TRIANGULAR:
            case ErrorDistributionType.UNIFORM:  
                numColumns = 4;
                if(function == null){
                    function = new double[numColumns][0];
                }
                else if(function.length != numColumns){ 
                    throw new java.lang.IllegalArgumentException("Invalid function column size for Distribution: " + ErrorDistributionType.getErrorDistributionString(errorDistribtionType));                    
                }                    
                break;
            default:
                Logger.getLogger(ErrorDistributionTableModel.class.getName()).log(Level.SEVERE, "Invalid Error distriution type at ErrorDistributionTableModel.setData()");
                throw new IllegalArgumentException("Invalid error distribution type: " + errorDistribtionType);
        }
        
        // Reached only after the size check passes, so a rejected call leaves the previous type
        // and data in place, though the header and editable flag set above have already changed.
        mErrorDisributionType = errorDistribtionType;
        
        // Adds 100 blank rows for new entries. For example, a 5-point function gives 105 rows,
        // with rows 5 to 104 blank, and a null function gives 100 blank rows.
        int numRows = function[0].length+100;
        mData = new double[8][numRows];
        
        for(int i = 0; i < mData.length; ++i){
            // Every cell, hidden columns included, starts as NEGATIVE_INFINITY, so columns not
            // supplied by function are blank and all eight rows share one length.
            Arrays.fill(mData[i], Double.NEGATIVE_INFINITY);
        }
        
        System.arraycopy(function[0], 0, mData[0], 0, function[0].length);
        System.arraycopy(function[1], 0, mData[1], 0, function[1].length);

        switch (errorDistribtionType){
            case ErrorDistributionType.NONE:
                activeColumns = new int[] {0, 1};                    
                break;
            case ErrorDistributionType.NORMAL:                
                activeColumns = new int[] {0, 1, NORMAL_COLUMN};   
                System.arraycopy(function[2], 0, mData[NORMAL_COLUMN], 0, function[0].length);
                break;
            case ErrorDistributionType.LOGNORMAL:
                activeColumns = new int[] {0, 1, LOGNORMAL_COLUMN};   
                // Input column 2 lands in model row 3, not 2, so switching to normal later shows
                // that type's own column rather than these values.
                System.arraycopy(function[2], 0, mData[LOGNORMAL_COLUMN], 0, function[0].length);
                break;
            case ErrorDistributionType.TRIANGULAR:                
                activeColumns = new int[] {0, 1, TRI_MIN_COLUMN, TRI_MAX_COLUMN};  
                System.arraycopy(function[2], 0, mData[TRI_MIN_COLUMN], 0, function[0].length);
                System.arraycopy(function[3], 0, mData[TRI_MAX_COLUMN], 0, function[0].length);
                break;
            case ErrorDistributionType.UNIFORM:                
                activeColumns = new int[] {0, 1, UNI_MIN_COLUMN, UNI_MAX_COLUMN};   
                System.arraycopy(function[2], 0, mData[UNI_MIN_COLUMN], 0, function[0].length);
                System.arraycopy(function[3], 0, mData[UNI_MAX_COLUMN], 0, function[0].length);
                break;               
            default:
                activeColumns = new int[] {0, 1};  
                Logger.getLogger(ErrorDistributionTableModel.class.getName()).log(Level.SEVERE, "Invalid Error distriution type at ErrorDistributionTableModel.setData()");
                throw new IllegalArgumentException("Invalid error distribution type: " + errorDistribtionType);
        }

        fireTableStructureChanged();    
    }
    
    @Override
    public int getRowCount(){
        if (mData == null){
            return 0;
        }
        
        // Every mData row has the same length, so the depth row gives the count, trailing blank
        // rows included.
        return mData[0].length;
    }
        
    /**
     * One flag covers every cell; setData sets it.
     */
    boolean cellEditable = false;
    @Override
    public boolean isCellEditable(int row, int col){
        return cellEditable ;
    }
    
    @Override
    public void setValueAt(Object value, int row, int col){
        // Out-of-range requests are ignored rather than thrown.
        if(col < 0 || col >= getColumnCount()){
            return;
        }
        
        if(row < 0 || row >= getRowCount()){
            return;
        }
        
        int truColumn = activeColumns[col];
        
        // Writes through the view-to-model map after parsing with RMAIO.parseDouble; no table
        // event is fired here.
        mData[truColumn][row] = RMAIO.parseDouble(value);
    }
    
    /**
     * Result holder for saveData; this class never sets name.
     */
    public class WarningSystemData{
        String name;
        double[][] function;
        int errorDistributionType;
    }
    
    /**
     * Counts the rows where every visible column is valid, then copies those rows in table
     * order.
     */
    public WarningSystemData saveData() throws IOException{
        WarningSystemData wsd = new WarningSystemData();
        wsd.errorDistributionType = mErrorDisributionType;

        int rowCount = getRowCount();
        
        //find valid rows
        int validRows = 0;
        for(int i = 0; i < rowCount; ++i){
            //a row is valid only for visible columns
            boolean validRow = true;
            for(int j = 0; j < activeColumns.length; ++j){
                int col = activeColumns[j];                
                // A row is kept only when every visible column passes, so under NORMAL a row with
                // a depth but no standard deviation is dropped; hidden columns are not checked.
                validRow &= RMAConst.isValidValue(mData[col][i]);
            }
            if(validRow){
                ++validRows;
            }
        }
        
        // Example: with 105 rows of which rows 0, 1 and 3 are fully valid, validRows is 3 and
        // function[j] holds those rows at positions 0, 1 and 2.
        wsd.function = new double[activeColumns.length][validRows];
        // Copies only the rows that were counted as valid, packed in table order.
        int k = 0;
        for(int i = 0; i < rowCount; ++i){
            boolean validRow = true;
            for(int j = 0; j < activeColumns.length; ++j){
                validRow &= RMAConst.isValidValue(mData[activeColumns[j]][i]);
            }
            if(!validRow){
                continue;
            }
            //copy only the valid values of the visible columns
            for(int j = 0; j < activeColumns.length; ++j){
                int col = activeColumns[j];                
                wsd.function[j][k] = mData[col][i];
            }
            ++k;
        }
        
        return wsd;
    }
    
    @Override
    public Object getValueAt(int row, int col){
        if(col < 0 || col >= getColumnCount()){
            return null;
        }
        
        if(row < 0 || row >= getRowCount()){
            return null;
        }
        
        int truColumn = activeColumns[col];
        
        // Depth is returned as a ParamDouble tagged with the elevation parameter and the current
        // project's unit system, even when blank. Other columns return the raw double, or an empty
        // string for invalid cells.
        if(truColumn == 0){
            return new ParamDouble(mData[truColumn][row], Parameter.PARAMID_ELEV, Project.getCurrentProject().getUnitSystem());
        }
    
        return RMAConst.isValidValue(mData[truColumn][row]) ?  mData[truColumn][row] : "";
    }
    
}
