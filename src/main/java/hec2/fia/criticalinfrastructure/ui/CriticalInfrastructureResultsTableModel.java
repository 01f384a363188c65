package hec2.fia.criticalinfrastructure.ui;

import com.rma.io.RmaFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.geotools.data.shapefile.dbf.DbaseFileHeader;
import org.geotools.data.shapefile.dbf.DbaseFileReader;

/**
 * Table model over selected columns of a dBase file, loaded in the constructor and by setFile; each row is a
 * list holding one cell per entry in the dbf column name array.
 */
public class CriticalInfrastructureResultsTableModel extends AbstractTableModel {

    String[] mColumnNames;
    String[] mDbfColumnNames;
    RmaFile mFileName;
    boolean mInited = false;

    /**
     * columnNames gives the displayed headers and dbfColumnNames the matching dbf fields, by
     * position; an IOException while loading is logged and leaves the table empty.
     */
    public CriticalInfrastructureResultsTableModel(String[] columnNames, String[] dbfColumnNames, RmaFile theFile) {
        this.mColumnNames = columnNames;
        this.mDbfColumnNames = dbfColumnNames;
        this.mFileName = theFile;
            try {
                initTable();
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
    }
    List<List<Object>> mData = new ArrayList<>();

    private void initTable() throws IOException {
        
        // Doubles are shown with two decimals and no grouping, so 1234.5 becomes "1234.50" and
        // 0.333 becomes "0.33".
        DecimalFormat decimalFormat = new DecimalFormat("########0.00");
        mData.clear();
        if (mFileName != null) {
            if (mFileName.exists()) {
                ReadableByteChannel byteChannel = new FileInputStream(mFileName).getChannel();
                DbaseFileReader reader = new DbaseFileReader(byteChannel, true, Charset.defaultCharset());
                try {
                    // Entries stay -1 for names missing from the header, and such columns show an
                    // empty string in every row.
                    int columnIndex[] = new int[mDbfColumnNames.length];
                    Arrays.fill(columnIndex, -1);
                    DbaseFileHeader header = reader.getHeader();
                    int j = 0;
                    // Finds the indexes in the dbf header of the columns we want to display
                    for (String selectedColName : mDbfColumnNames) {
                        for (int i = 0; i < header.getNumFields(); i++) {
                            String headerColName = header.getFieldName(i);
                            // The match ignores case and takes the first header field with that
                            // name.
                            if (headerColName.equalsIgnoreCase(selectedColName)) {
                                columnIndex[j] = i;
                                break;
                            }
                        }
                        j++;
                    }
                    while (reader.hasNext()) {
                        reader.read();
                        List row = new ArrayList();
                        for (int columnIdx : columnIndex) {
                            if (columnIdx == -1) {
                                row.add("");
                            } else {
                                 Object readField = reader.readField(columnIdx);
                                 if (readField instanceof Double){
                                     // The test is on the position in the dbf file, not in the
                                     // table: only fields 1 to 6 whose whole part is -922 show as
                                     // "na", so -922.4 also counts.
                                     if((columnIdx == 1 || columnIdx == 2 || columnIdx == 3 || columnIdx == 4 || columnIdx == 5 || columnIdx == 6)&& (((Double)readField).intValue() == -922)){
                                         row.add("na");
                                     } else {
                                         String dStr = decimalFormat.format(readField);
                                         row.add(dStr);
                                     }
                                 } else{
                                    row.add(readField);
                                 }

                                
                            }
                        }
                        mData.add(row);
                    }
                } catch (IOException ex) {
                    // Wrapping keeps the caller's signature while the finally block still closes
                    // the reader.
                    throw new IOException(ex);
                } finally {
                    reader.close();
                }
    
            }
        }

    }

    /**
     * Returns the number of rows in the model. A <code>JTable</code> uses this
     * method to determine how many rows it should display. This method should
     * be quick, as it is called frequently during rendering.
     *
     * @return the number of rows in the model
     * @see #getColumnCount()
     */
    @Override
    public int getRowCount() {
        return this.mData.size();
    }

    /**
     * Returns the number of columns in the model. A <code>JTable</code> uses
     * this method to determine how many columns it should create and display by
     * default.
     *
     * @return the number of columns in the model
     * @see #getRowCount()
     */
    @Override
    public int getColumnCount() {
        return this.mColumnNames.length;
    }

    /**
     * Returns the display name of the given column.
     *
     * @param column the column being queried
     * @return a string containing the name of <code>column</code>
     */
    @Override
    public String getColumnName(int column) {
        return mColumnNames[column];
    }

    /**
     * Returns a value for the cell at <code>column</code> and
     * <code>row</code>.
     *
     * @param rowIndex the row being queried
     * @param columnIndex the column being queried
     * @return a value Object for the cell at <code>column</code> and
     * <code>row</code>
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Out-of-range indexes return null instead of throwing, so a short row or an empty table
        // renders as blank cells.
        if (rowIndex < this.mData.size()){
            if(columnIndex < this.mData.get(rowIndex).size()){
                return this.mData.get(rowIndex).get(columnIndex);
            }
        }
        return null;
    }

    /**
     * This stores the file, clears mInited, reloads the rows and notifies listeners; an
     * IOException while loading is logged.
     */
    public void setFile(RmaFile thisFile){
            this.mFileName = thisFile;
            this.mInited = false;
            try {
                initTable();
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
            fireTableDataChanged();
    }
}
