/*
 * Table model showing an agriculture results DBF file one record per row, plus a Total row after
 * the last record. setData opens the file, sets the row count to the record count plus one, and
 * reads each record once to sum DAMAGE and ACREAGE. getValueAt then moves the open DBF to the
 * needed record for each cell. The file stays open until close, which the results dialog calls
 * when it is hidden.
 */
package hec2.fia.simulation.reports.ui.agriculture;

import com.rma.io.RmaFile;

import hec.lang.Const;
import hec.lang.DoubleContainer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xBaseJ.DBF;
import org.xBaseJ.fields.Field;
import org.xBaseJ.xBaseJException;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Model for the agriculture damage table
 */
public class AgricultureResultsTableModel extends AbstractRmaTableModel
{
    
    /**
     * The column order matches cases 0 to 4 in getValueAt.
     */
    public AgricultureResultsTableModel() {
        m_columnNames = new String[5];
        m_columnNames[0] = "Crop Name";
        m_columnNames[1] = "Arrival";
        m_columnNames[2] = "Duration";
        m_columnNames[3] = "Damage";
        m_columnNames[4] = "Acreage";
    }

    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    /**
     * This gives at most two fraction digits and no grouping, so 1234.5 prints as 1234.5 and 2.0
     * prints as 2.
     */
    DecimalFormat df = new DecimalFormat("#############.##");
    /**
     * Until setData opens a file, every cell is blank.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        
        if (mdbf == null) {
            return "";
        }
        // the last row is the total row and has no record of its own
        if (rowIndex < getRowCount() - 1)
            try {
                // Row 0 reads record 1, because DBF records are numbered from 1 here; on the Total
                // row no move is made.
                mdbf.gotoRecord(rowIndex + 1);
            } catch (xBaseJException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return "";
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return "";
            }
        try {
            switch (columnIndex) {
                case 0:
                    Field f = mdbf.getField("CROPTYPE");
                    // The Total row shows the TotalRow name instead of a crop type.
                    return rowIndex < getRowCount() -1 ? f.get().trim() : totalRow.name;
                case 1:
                    f = mdbf.getField("ARRIVAL");
                    return rowIndex < getRowCount() -1 ? f != null && f.get() != null ? f.get().trim() : "" : "";
                case 2:
                    f = mdbf.getField("DURATION");
                    // A missing field falls back to an empty string, which parseDouble turns into
                    // the 0.0 default; duration has no total, so the Total row is blank.
                    double value = RMAIO.parseDouble(f != null ?  f.get().trim() : "", 0.0); 
                    return rowIndex < getRowCount() -1 && RMAConst.isValidValue(value) ? df.format(value) : "";
                case 3:
                    f = mdbf.getField("DAMAGE");
                    value = RMAIO.parseDouble(f != null ?  f.get().trim() : "", 0.0); 
                    // The Total row shows the damage sum worked out in setData.
                    return rowIndex < getRowCount() -1 && RMAConst.isValidValue(value) ? df.format(value) :
                        df.format(totalRow.damage);
                case 4:
                    f = mdbf.getField("ACREAGE");
                    value = RMAIO.parseDouble(f != null ?  f.get().trim() : "", 0.0); 
                    return rowIndex < getRowCount() - 1 && RMAConst.isValidValue(value) ? df.format(value) :  df.format(totalRow.acreage);
            }
        } catch (xBaseJException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return "";
        }
        return "";
    }

    
    public void close() {
        try {
            if(mdbf != null) {
                mdbf.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    
    Map<String, String> mColumnMap = null;
    DBF mdbf;
    TotalRow totalRow = new TotalRow();
    int rowCount = 0;
    DoubleContainer  totalAcreage = new DoubleContainer(0D);
    DoubleContainer  totalDamage = new DoubleContainer(0D);
    /**
     * If the file does not exist, the row count drops to 0 and no file is opened.
     */
    public void setData(RmaFile dbfFile) throws IOException {

        if(dbfFile.exists() == false) {
            rowCount = 0;
        }else {
       // Open the agriculture results table
        try {
            mdbf = new DBF(dbfFile.getAbsolutePath());
            // The extra row holds the totals.
            rowCount = mdbf.getRecordCount() + 1;
            Field field;
            // Totals restart at zero for each loaded file.
            totalDamage.value = 0D;
            totalAcreage.value = 0D;
            for(int i= 0; i < mdbf.getRecordCount(); i++) {
                // Reads records in order, and the loop bound is the record count, so each record
                // is summed once.
                mdbf.read();
                // get the value for this record
                field = mdbf.getField("DAMAGE");
                // sum the damage and acreage totals for the total row
                addDamage(RMAIO.parseDouble(field.get(), 0.0), totalDamage);
                field = mdbf.getField("ACREAGE");
                addDamage(RMAIO.parseDouble(field.get(), 0.0),totalAcreage);                
            }
            totalRow.damage = totalDamage.value;
            totalRow.acreage = totalAcreage.value;
        } catch (xBaseJException e) {
            // xBaseJ errors reach the caller as an IOException with the cause kept.
            throw new IOException(e.getMessage(),e);
        }
        }
        // clears the rows and resets them with the new data
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Adds d only when it is defined, and an undefined total is replaced rather than added to.
     * With a total of 0 and d of 10 the total becomes 10, while an undefined d leaves it
     * unchanged.
     */
    private void addDamage(double d, DoubleContainer total) {
        if(Const.isDefined(d)) {
            if(Const.isDefined(total.value)) {
                total.value+=d;
            } else {
                total.value=d;
            }
        }
    }
    
    /**
     * Holds the values for the extra last row, whose sums are set by setData.
     */
    private class TotalRow {
        String name = "Total";
        double damage = 0d;
        double acreage = 0d;
    }
}
