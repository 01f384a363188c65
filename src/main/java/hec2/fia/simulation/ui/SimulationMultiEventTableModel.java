/*
 * Swing table model that lets a user edit one row per event, time window and start offset for a
 * Simulation. setSimulationData copies the simulation's alternative records into private RowData
 * rows, which the table then reads and edits through getValueAt, setValueAt and the add, remove
 * and move helpers. validateData checks the rows, and saveData writes them back as a new
 * alternative list. saveData uses the Simulation stored by setSimulationData, so that call must
 * come first; setSimulationData appends to any rows already held rather than replacing them.
 */
package hec2.fia.simulation.ui;

import com.rma.io.RmaFile;

import hec2.fia.simulation.model.AlternativeRecord;
import hec2.fia.simulation.model.Simulation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

public class SimulationMultiEventTableModel extends AbstractTableModel {

    List<RowData> mRowData = new ArrayList<RowData>();
    private Simulation mSimulation;
    /**
     * Column order is fixed as 0 event, 1 time window, 2 start offset, and getValueAt and
     * setValueAt switch on these same indices.
     */
    String[] mColumnNames = new String[3];

    public SimulationMultiEventTableModel() {

        mColumnNames[2] = java.util.ResourceBundle.getBundle("hec2/fia/simulation/ui/Bundle").
                getString("SimulationMultiEventTableModel.Column.StartOffset.label");
        mColumnNames[0] = java.util.ResourceBundle.getBundle("hec2/fia/simulation/ui/Bundle").getString("SimulationMultiEventTableModel.Column.Event.label");
        mColumnNames[1] = java.util.ResourceBundle.getBundle("hec2/fia/simulation/ui/Bundle").getString("SimulationMultiEventTableModel.Column.TimeWindow.label");

    }

    public void setSimulationData(Simulation simulation) {
        mSimulation = simulation;
        // Populate mRowData with the simulation information
        List<AlternativeRecord> simAltList = mSimulation.getAlternativeList();
        for (AlternativeRecord alternativeRecord : simAltList) {
            RowData rd = new RowData();
            rd.eventName = alternativeRecord.getEventName();
            // Wrapping the name and file in a SimpleTimeWindow lets column 1 hold a TimeWindow
            // object whose toString shows only the name.
            rd.tw = new SimpleTimeWindow(alternativeRecord.getTimeWindowName(), alternativeRecord.getTimeWindowFile());
            rd.startOffsetDate = alternativeRecord.getStartOffset();
            mRowData.add(rd);
        }
        // Listeners are notified once, after every record has been copied.
        fireTableDataChanged();
    }

    // check every row for a missing or duplicate event and time window
    public void validateData() throws IOException {
        // Keys are the combined "event-window" strings; only whether a key is present matters.
        Map<String, String> duplicateData = new HashMap<String, String>();

        // Row numbers in the error messages are 1-based, so the first row reports as row 1.
        int row = 1;
        for (RowData data : mRowData) {
            String tw = data.tw != null ? data.tw.getName() : "";

            String eventName = data.eventName != null ? data.eventName : "";

            // A null value was mapped to "" above, so a null and an empty name are both rejected
            // here.
            if (tw.equals("")) {
                throw new IOException("Invalid Time Window defined at row: " + row);
            }

            if (eventName.equals("")) {
                throw new IOException("Invalid Event defined at row: " + row);
            }

            // For example, event "Flood" with window "Peak" gives the key "Flood-Peak", and a
            // later row with the same pair throws with that later row's number.
            String eventTw = eventName + "-" + tw;
            if (duplicateData.get(eventTw) != null) {
                throw new IOException("Duplicate event and time window combitations found at row: " + row);
            } else {
                duplicateData.put(eventTw, eventTw);
            }
            row++;
        }

    }

    public void saveData() {
        List<AlternativeRecord> mAlternativeRecord = new ArrayList<AlternativeRecord>();

        for (RowData data : mRowData) {

            AlternativeRecord record = new AlternativeRecord();

            // don't create empty AltList entries
            if (data.eventName == null) {
                // Only a null event is skipped; a row whose event was cleared through setValueAt
                // holds "" and is still saved.
                continue;
            }

            record.setEventName(data.eventName != null ? data.eventName : "");
            record.setTimeWindowName(data.tw != null ? data.tw.getName() : "");
            // A row without a time window saves an empty name and a null file.
            record.setTimeWindowFile(data.tw != null ? data.tw.getFile() : null);
            record.setStartOffset(data.startOffsetDate);

            mAlternativeRecord.add(record);
        }
        // This replaces the simulation's whole alternative list with the rows built here, in table
        // order.
        mSimulation.setAlternativeList(mAlternativeRecord);
    }

    public int getRowCount() {
        return mRowData.size();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell in every column can be edited.
        return true;
    }

    public String getColumnName(int columnIndex) {
        return mColumnNames[columnIndex];
    }

    public int getColumnCount() {
        return mColumnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        RowData data = mRowData.get(rowIndex);

        switch (columnIndex) {
            case 0: {
                return data.eventName;
            }
            case 1: {
                return data.tw;
            }
            case 2: {
                return data.startOffsetDate;
            }
        }
        // A column index outside 0 to 2 yields null.
        return null;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Out-of-range rows are ignored, and no change event is fired from this method.
        if (rowIndex < mRowData.size() && rowIndex >= 0) {
            RowData data = mRowData.get(rowIndex);

            switch (columnIndex) {
                case 0: {
                    // A null value is stored as "", not null, for the two text columns.
                    data.eventName = value != null ? value.toString() : "";
                    break;
                }
                case 1: {
                    // A non-null value must be a TimeWindow, otherwise the cast throws
                    // ClassCastException.
                    data.tw = value != null ? (TimeWindowProvider.TimeWindow) value : null;
                    break;
                }
                case 2: {
                    data.startOffsetDate = value != null ? value.toString() : "";
                    break;
                }
            }
        } else {
            return;
        }
    }

    /*
     * Add a new empty row to the data model
     */
    void addRow() {
        mRowData.add(new RowData());
        // The new row is always last, so its index is size minus one.
        fireTableRowsInserted(mRowData.size() - 1, mRowData.size() - 1);
    }

    /*
     * removeRow - remove a row from the data model
     */
    void removeRow(int selectedRow) {
        // An invalid selection, such as -1 when nothing is selected, is ignored.
        if (selectedRow < 0 || selectedRow >= getRowCount()) {
            return;
        }
        mRowData.remove(selectedRow);
        fireTableRowsDeleted(selectedRow, selectedRow);
    }

    /*
     * moveRow - move a row in the data model
     */
    void moveRow(int selectedRow, int destinationRow) {
        // The destination index applies to the list after removal: moving row 0 to 2 in [A,B,C,D]
        // gives [B,C,A,D].
        RowData remove = mRowData.remove(selectedRow);
        mRowData.add(destinationRow, remove);
        // Every row between source and destination shifts by one, so the whole span is reported
        // updated, here rows 0 to 2.
        int firstRow = Math.min(selectedRow, destinationRow);
        int lastRow = Math.max(selectedRow, destinationRow);
        fireTableRowsUpdated(firstRow, lastRow);
    }

    /**
     * All fields of a new row stay null until the user edits them.
     */
    private class RowData {

        String eventName;
        TimeWindowProvider.TimeWindow tw;
        String startOffsetDate;
    }

    private class SimpleTimeWindow implements hec2.fia.simulation.ui.TimeWindowProvider.TimeWindow {

        String name;
        RmaFile file;

        public SimpleTimeWindow(String name, RmaFile file) {
            this.name = name;
            this.file = file;
        }

        public String getName() {
            return name;
        }

        public RmaFile getFile() {
            return file;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            // The hash comes from the name only, matching equals, which compares names.
            hash = 79 * hash + Objects.hashCode(this.toString());
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            // Any object whose toString equals this name counts as equal, even one with a
            // different file.
            return this.toString().equals(obj.toString());

        }
    }
}
