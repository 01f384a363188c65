/*
 * Writes reconstruction rows to a dBase file with twelve fixed columns. The constructor builds the
 * header, open binds it to a file, each write appends one row taken from a map keyed by the
 * column-name constants, and close finishes the file. A write before open or after close throws
 * IOException.
 */
package hec2.fia.simulation.computation;

import com.rma.io.dbf.DbaseFileException;
import com.rma.io.dbf.DbaseFileHeader;
import com.rma.io.dbf.DbaseFileWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReconstructionDbfWriter implements ReconstructionWriter, Closeable {
    
    /**
     * Built once in the constructor and used for every file this writer opens.
     */
    DbaseFileHeader header = new DbaseFileHeader();
    DbaseFileWriter dbaseFileWriter;
    
    public ReconstructionDbfWriter() {
        try {
            // StructName	Recession	Receded	 TimesWet	 ValRemain	 PopRmnDO65	 PopRmnDU65	 PopRmnNO5	 PopRmnNU65  CanRebuild	 Duration	 TReqRecons
            header.addColumn(ReconstructionColumnNames.STRUCTURE_NAME, 'c', 64, 0);
            // Types follow dBase codes: 'c' is character, 'L' is logical, and 'n' is numeric with
            // total width and decimal places. Width 10 with 3 decimals leaves six integer digits,
            // e.g. 123456.789.
            header.addColumn(ReconstructionColumnNames.RECESSION, 'c', 64, 0);
            header.addColumn(ReconstructionColumnNames.RECEDED, 'L', 1, 0);
            header.addColumn(ReconstructionColumnNames.NUM_TIMES_WET, 'n', 5, 0);
            header.addColumn(ReconstructionColumnNames.VALUE_REMAIN, 'n', 10, 3);
            header.addColumn(ReconstructionColumnNames.POP_REMAIN_DAY_OVER65, 'n', 10, 3);
            header.addColumn(ReconstructionColumnNames.POP_REMAIN_DAY_UNDER65, 'n', 10, 3);
            header.addColumn(ReconstructionColumnNames.POP_REMAIN_NIGHT_OVER65, 'n', 10, 3);
            header.addColumn(ReconstructionColumnNames.POP_REMAIN_NIGHT_UNDER65, 'n', 10, 3);
            header.addColumn(ReconstructionColumnNames.CAN_REBUILD, 'L', 1, 0);
            header.addColumn(ReconstructionColumnNames.DURATION, 'n', 10, 3);
            header.addColumn(ReconstructionColumnNames.TIME_REQUIRED_RECONSTRUCTION, 'n', 10, 3);
        }
        catch (DbaseFileException ex) {
            // A failed column definition is logged, and construction continues with the columns
            // added so far.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    public void open(File f) throws IOException {    
        // Creating the output stream creates the file or truncates an existing one.
        dbaseFileWriter = new DbaseFileWriter(header, new FileOutputStream(f).getChannel());
    }

    @Override
    public void write(Map<String, Object> values) throws IOException  {        
        if(dbaseFileWriter == null) {
            throw new IOException("Unable to write DBF record. File is not opened.");
        }
        // Row positions must match the order in which the constructor added the columns; a key
        // missing from the map leaves null in that position.
        Object[] row = new Object[12];
        row[0] = values.get(ReconstructionColumnNames.STRUCTURE_NAME);
        row[1] = values.get(ReconstructionColumnNames.RECESSION);
        row[2] = values.get(ReconstructionColumnNames.RECEDED);
        row[3] = values.get(ReconstructionColumnNames.NUM_TIMES_WET);
        row[4] = values.get(ReconstructionColumnNames.VALUE_REMAIN);
        row[5] = values.get(ReconstructionColumnNames.POP_REMAIN_DAY_OVER65);
        row[6] = values.get(ReconstructionColumnNames.POP_REMAIN_DAY_UNDER65);
        row[7] = values.get(ReconstructionColumnNames.POP_REMAIN_NIGHT_OVER65);
        row[8] = values.get(ReconstructionColumnNames.POP_REMAIN_NIGHT_UNDER65);
        row[9] = values.get(ReconstructionColumnNames.CAN_REBUILD);
        row[10] = values.get(ReconstructionColumnNames.DURATION);
        row[11] = values.get(ReconstructionColumnNames.TIME_REQUIRED_RECONSTRUCTION);
    
        dbaseFileWriter.write(row);
    }

    @Override
    public void close() throws IOException {
        if(dbaseFileWriter != null) {
            dbaseFileWriter.close();
            // Cleared so that a second close does nothing and a later write fails with the
            // not-opened error.
            dbaseFileWriter = null;
        }
    }
}
