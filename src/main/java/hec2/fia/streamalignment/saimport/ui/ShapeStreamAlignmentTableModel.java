/*
 * Imports shapefile streams as the reaches of a new stream alignment, with one table row per
 * OrderedShapeStream keyed by its shape name. Column 0 holds a reach name typed by the user, which
 * falls back to the shape name, and column 2 is a check box that sets the stream's direction to
 * "Backward" or "Forward". importShapes creates and saves an alignment in the project, then builds
 * a reach from each row marked for import, reversing backward polylines only while their reach is
 * built. It then connects the reaches, takes the CRS from the shape source, saves and refills the
 * model, and the alignment stays available from getImportedStreamAlignment.
 */
package hec2.fia.streamalignment.saimport.ui;

import com.rma.commands.CreateStreamAlignment;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.OrderedShapeStream;
import hec.model.StreamElement;
import hec.model.StreamPolyLine;

import java.awt.EventQueue;
import java.util.List;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class ShapeStreamAlignmentTableModel extends ShapeImportTableModel {
    /**
     * getColumnCount returns 3, so this is the last of columns 0 to 2; getColumnName, getValueAt
     * and setValueAt all handle it themselves instead of passing it to the superclass.
     */
    private static final int REVERSE_COLUMN = 2;

    private StreamAlignmentContainer streamAlign;

    /**
     * @param table RmaJTable
     */
    public ShapeStreamAlignmentTableModel(RmaJTable table) {
        super(table);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                table.setCheckBoxCellEditor(REVERSE_COLUMN);
            }
        };

        // The check-box editor is installed later, on the event thread, and
        // fireTableStructureChanged installs it again after each structure change.
        EventQueue.invokeLater(runnable);
    }

    /**
     * @return true if successful
     */
    public boolean importShapes()  {
        // Uses the default name "StreamAlignment" and a gap threshold of 0 for connecting the
        // reaches.
        return importShapes("StreamAlignment", 0, new ShapeImportProgressIndicator(new RmaJDialog()));
    }

    /**
     * @param shapeName String
     * @return ShapeImport
     */
    public ShapeImport buildShapeImport(String shapeName) {
        // Each shape is wrapped as an OrderedShapeStream, which the casts in importShapes,
        // getValueAt and setValueAt depend on.
        return new OrderedShapeStream(shapeName);
    }

    /**
     * @see hec.map.aishape.ShapeImportTableModel#fireTableStructureChanged()
     */
    @Override
    public void fireTableStructureChanged() {
        super.fireTableStructureChanged();
        _table.setCheckBoxCellEditor(REVERSE_COLUMN);
    }

    /**
     * @return the stream alignment created by the last import
     */
    public StreamAlignmentContainer getImportedStreamAlignment() {
        // This is null until importShapes has run, and each import replaces it.
        return this.streamAlign;
    }

    /**
     * @param gapThreshold double
     * @return true if successful
     */
    public boolean importShapes(String alignmentName, double gapThreshold, ShapeImportProgressIndicator progressIndicator) {
        clearHighlights(true);

        // The alignment is created and saved to disk before any reach is added.
        streamAlign = createStreamAlignment(alignmentName, "");

        List<String> shapeImportNames = getShapeImportNames();

        for (int ii=0; ii<shapeImportNames.size(); ii++) {
            String streamName = shapeImportNames.get(ii);
            OrderedShapeStream oss = (OrderedShapeStream) getShapeImport(streamName);
            String userName = oss.getUserName();

            if ((userName != null) && (userName.length() > 0)) {
                streamName = userName;
            }

            // Rows not marked for import are skipped in both passes.
            if (oss.getImportShapes()) {

                StreamPolyLine streamPolyLine = oss.getStreamPolyLine();

                // A backward stream is reversed before its reach is built from it, and the second
                // pass reverses it back.
                if (oss.isBackwards()) {
                    streamPolyLine.reverseDirection();
                }
                StreamElement createReach = streamAlign.createReach(streamPolyLine, 0);
                createReach.setName(streamName);
            }
        }

        // reverse the backward streams back in a separate pass; the reaches keep their own points
        for (int ii=0; ii<shapeImportNames.size(); ii++) {
            String streamName = shapeImportNames.get(ii);
            OrderedShapeStream oss = (OrderedShapeStream) getShapeImport(streamName);

            // These are the same two tests as in the first pass, so each polyline reversed there
            // is reversed back exactly once and ends in its original direction.
            if (oss.getImportShapes()) {
                if (oss.isBackwards()) {
                    StreamPolyLine streamPolyLine = oss.getStreamPolyLine();
                    streamPolyLine.reverseDirection();
                }

            }

        }

        // The reaches are connected only once all of them exist.
        streamAlign.connectAlignment(gapThreshold);

        streamAlign.setCoordinateReferenceSystem(_shapeSource.getCoordinateReferenceSystem());

        streamAlign.saveData();

        fillModel();

        return true;
    }

    public void checkExistance(ShapeImport shapeImport) {
         // existing layers are not checked
    }

    /**
     * @param rowIndex int
     * @param columnIndex int
     * @return true if the cell is editable
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell, in every column, is editable.
        return true;
    }

    /**
     * @param columnIndex int
     * @return String
     */
    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case REVERSE_COLUMN:
                return "Reverse Direction";
            default:
                return super.getColumnName(columnIndex);
        }
    }

    /**
     * @return the number of columns in the stream model
     */
    @Override
    public int getColumnCount() {
        return 3;
    }

    /**
     * @param aValue Object
     * @param rowIndex int
     * @param columnIndex int
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // A null value leaves the row unchanged, while an empty string in column 0 clears the user
        // name so the shape name shows again.
        if (aValue == null) {
            return;
        }

        String shapeName = _shapeImportNames.get(rowIndex);
        ShapeImport shapeImport = _shapeImportHash.get(shapeName);

        if (columnIndex == REVERSE_COLUMN) {
            Boolean bool;

            if (aValue instanceof Boolean) {
                bool = (Boolean)aValue;
            } else {
                // Values that are not Boolean are parsed as text: "true" in any letter case gives
                // "Backward", and any other text gives "Forward".
                bool = Boolean.parseBoolean(aValue.toString());
            }

            String dir = (bool) ? "Backward" : "Forward";

            OrderedShapeStream oss = (OrderedShapeStream)shapeImport;

            oss.setDirection(dir);
        }

        else if (columnIndex == 0) {
            OrderedShapeStream streamImport = (OrderedShapeStream) shapeImport;

            if ((aValue != null) && (aValue.toString().length() > 0)) {
                streamImport.setUserName(aValue.toString());
            }
            else {
                streamImport.setUserName(null);
            }
        }

        else {
            super.setValueAt(aValue, rowIndex, columnIndex);
        }
    }

    /**
     * @param rowIndex int
     * @param columnIndex int
     * @return Object
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String shapeName = _shapeImportNames.get(rowIndex);
        OrderedShapeStream shapeImport = (OrderedShapeStream)_shapeImportHash.get(shapeName);

        if (columnIndex == REVERSE_COLUMN) {
            // Returns a Boolean so the check-box editor shows the stream's current direction.
            return shapeImport.isBackwards();
        }
        else if (columnIndex == 0){
            String name = shapeImport.getUserName();

            if ((name == null) || (name.length() == 0)) {
                // With no user name set, the row shows its shape name, which is also the name
                // importShapes gives the reach.
                return shapeName;
            }
            return name;
        }
        else {
            return super.getValueAt(rowIndex, columnIndex);
        }
    }

    
    private StreamAlignmentContainer createStreamAlignment(String alignmentName, String description) {
        Project p = Project.getCurrentProject();
        String dir = p.getProjectDirectory();
        // The file goes under the project's watershed/stream alignments folder, with the alignment
        // name converted by RMAIO.userNameToFileName and given the .align extension.
        String path = dir + "/watershed/stream alignments/" + RMAIO.userNameToFileName(alignmentName) + ".align";

        RmaFile alignFile = FileManagerImpl.getFileManager().getFile(path);

        // alignFile.exists() is passed on, so the command is told when a file is already present
        // at that path.
        CreateStreamAlignment cmd = new CreateStreamAlignment(p, alignmentName, description, alignFile, alignFile.exists(), false);

        StreamAlignmentContainer c = cmd.getAlignment();

        c.saveData();
        // The project is saved as well, and importShapes saves the alignment again once the
        // reaches have been added.
        p.saveProject();

        return c;
    }
}
