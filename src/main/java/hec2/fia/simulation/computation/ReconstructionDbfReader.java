/*
 * Looks up one structure's reconstruction row in a dBase file by structure name and returns it as
 * a map from column name to value. open builds the name index and the position-to-name map that
 * read relies on, so open must come before read.
 */
package hec2.fia.simulation.computation;

import com.rma.io.dbf.DbaseFileHeader;
import com.rma.io.dbf.IndexedDbaseFileReader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ReconstructionDbfReader implements ReconstructionReader {
    
    IndexedDbaseFileReader dbaseFileReader;
    Map<Integer, String> columnIndexMap;

    public void open(File f) throws IOException {        
        // The index is built on the StructName column, which lets goTo jump straight to a row by
        // structure name.
        dbaseFileReader = new IndexedDbaseFileReader(f, true, ReconstructionColumnNames.STRUCTURE_NAME);
        
        DbaseFileHeader header = dbaseFileReader.getHeader();
        columnIndexMap = new HashMap<>();
        int numFields = header.getNumFields();
        // create internal reference indices and lookup values from index
        for(int fldIdx = 0; fldIdx < numFields; fldIdx++) {
            columnIndexMap.put(fldIdx, header.getFieldName(fldIdx));
        }
        
    }

    @Override
    public void read(String structureName, Map<String, Object> values) throws IOException {        
        // Cleared first, so an unknown structure name leaves the map empty instead of holding the
        // previous row.
        values.clear();
        try {
            dbaseFileReader.goTo(structureName);
        }
        catch(IndexedDbaseFileReader.NoSuchRowException ex) {
            return;
        }
                
        Object[] readEntry = dbaseFileReader.readEntry();
        for(int i=0; i < readEntry.length; i++) {
            // Entry positions follow header field order, so each value is stored under its own
            // column name.
            values.put(columnIndexMap.get(i), readEntry[i]);
        }
    }

    public void close() throws IOException {
        if(dbaseFileReader != null) {
            dbaseFileReader.close();
        }
    }
    
    /**
     * Manual check that opens a fixed file, reads one structure's row and closes it, discarding
     * the values read.
     */
    public static void main(String[] args) throws IOException {
        ReconstructionDbfReader reader = new ReconstructionDbfReader();
        reader.open(new File("J:\\temp\\FIA\\FIA-14840\\Model_RC_101d\\runs\\Norm_RC101d_baset1\\RC101d_t1_base\\REALTIME\\Nov2012\\Reconstruction.dbf"));
        Map<String, Object> values = new HashMap<>();
        reader.read("RES1-1SNB 06097 47235", values);
        reader.close();
    }
}
