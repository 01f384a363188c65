/*
 * Backs a three-column Swing table that pairs simulation alternatives with an event and a time
 * window. setSimulationData turns a Simulation's AlternativeRecord list into row objects, and
 * setValueAt edits those rows in place. saveData then rebuilds the record list from the rows and
 * writes it back to the same Simulation. mSimulation is set only in setSimulationData, so saveData
 * needs that call to come first.
 */
package hec2.fia.simulation.ui;

import com.rma.io.RmaFile;

import hec2.fia.simulation.model.AlternativeRecord;
import hec2.fia.simulation.model.Simulation;
import hec2.fia.simulation.ui.AlternativeProvider.Alternative;
import hec2.fia.simulation.ui.TimeWindowProvider.TimeWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

import rma.util.lookup.Lookup;

public class SimulationTableModel extends AbstractTableModel {
	AlternativeProvider mAlterantiveProvider = Lookup.getDefault().lookup(AlternativeProvider.class);
	/**
	 * Alternatives are fetched once, when the model is built; with no provider registered the list
	 * is empty and setSimulationData skips every record.
	 */
	List<Alternative> mAlterantiveNames = mAlterantiveProvider != null ? mAlterantiveProvider.getAlternatives() : Collections.EMPTY_LIST;
	
	String[] mColumnNames = new String[3];
	List<RowData> mRowData = new ArrayList<RowData>();
	private Simulation mSimulation;
	
    public SimulationTableModel() {
    	mColumnNames[0] = ResourceBundle.getBundle("hec2/fia/simulation/ui/Bundle").getString("SimulationTableModel.Column.Name.label");
    	mColumnNames[1] = ResourceBundle.getBundle("hec2/fia/simulation/ui/Bundle").getString("SimulationTableModel.Column.Event.label");
    	mColumnNames[2] = ResourceBundle.getBundle("hec2/fia/simulation/ui/Bundle").getString("SimulationTableModel.Column.TimeWindow.label");
    }
    
    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

    @Override
    public String getColumnName(int columnIndex) {
    	return mColumnNames[columnIndex];
    }
    
	@Override
	public int getRowCount() {
		return mRowData.size();
	}

	@Override
	public int getColumnCount() {
		return mColumnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		RowData data = mRowData.get(rowIndex);
		switch (columnIndex) {
		case 0 : return data.altName;
		case 1 : return data.eventName;
		case 2 : return data.tw;
		}
		return null;
	}
	
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    	// An out-of-range row index is ignored rather than throwing.
    	if (rowIndex < 0 || rowIndex >= mRowData.size()) return;
		RowData data = mRowData.get(rowIndex);
		switch (columnIndex) {
		// A non-null value must be an Alternative, and in column 2 a TimeWindow, or the cast
		// throws ClassCastException; a null event is stored as "" rather than null.
		case 0 : data.altName = value != null ? (Alternative) value : null; break;
		case 1 : data.eventName = value != null ? value.toString() : ""; break;
		case 2 : data.tw = value != null ? (TimeWindow) value : null; break;
		}
	}

	public void setSimulationData(Simulation simulation, EventProvider ep) {
		mSimulation = simulation;
		// Rows are appended to whatever mRowData already holds.
		List<AlternativeRecord> simAltList = mSimulation.getAlternativeList();
		
		for (AlternativeRecord alternativeRecord : simAltList) {
			RowData rd = new RowData();
			// find the one Alternative selected, if it exists; otherwise, skip this one.
			rd.altName = null;
			// Matching is by name, and if several alternatives share a name the last one wins; a
			// record whose name matches none, say "Base" with no "Base" alternative, gets no row,
			// so a later saveData drops it from the simulation.
			for (Alternative alternative : mAlterantiveNames) {
				if (alternative.getName().equals(alternativeRecord.getAlternativeName())) {
					rd.altName = alternative;
				}
			}
			if (rd.altName == null) {
				continue;
			}
			
			rd.eventName =  alternativeRecord.getEventName();
			List<String> avaialbleEvents = ep.getEvents(rd.altName.getName());
			String eventName = alternativeRecord.getEventName();
			// ep.getEvents must return a non-null list for the chosen alternative's name.
			if (avaialbleEvents.contains(eventName)) {
				rd.eventName =  alternativeRecord.getEventName();
			} else {
				// selected event does not exist; set to blank
				rd.eventName = "";
			}
			// The time window is rebuilt from the record's name and file rather than looked up,
			// and equality on the name lets it match an editor's choice.
			SimpleTimeWindow tw = new SimpleTimeWindow(alternativeRecord.getTimeWindowName(), alternativeRecord.getTimeWindowFile());
			rd.tw = tw;
			mRowData.add(rd);
		}
		this.fireTableDataChanged();
	}

	public void saveData() {
		// The simulation's list is replaced wholesale, holding only rows that have an alternative,
		// in table order.
		List<AlternativeRecord> mAlternativeRecord = new ArrayList<AlternativeRecord>();
		for (RowData rd : mRowData) {
			AlternativeRecord record = new AlternativeRecord();
			// A row with no alternative yet, as a row from addRow until one is chosen, is not
			// written.
			if (rd.altName == null) {
				continue;
			}
			record.setAlternativeName(rd.altName.getName());
			record.setAlternativeFile(rd.altName.getFile());
			record.setEventName(rd.eventName != null ? rd.eventName : "");
			// A row without a time window is saved with an empty name and a null file.
			record.setTimeWindowName(rd.tw != null ? rd.tw.getName() : "");
			record.setTimeWindowFile(rd.tw != null ? rd.tw.getFile() : null);
			mAlternativeRecord.add(record);
		}
		mSimulation.setAlternativeList(mAlternativeRecord);
	}

	void addRow() {
		mRowData.add(new RowData());
		// With two rows already present, the new row is index 2 and the event covers just that
		// index.
		fireTableRowsInserted(mRowData.size() - 1, mRowData.size() - 1);
	}

	void removeRow(int selectedRow) {
		if (selectedRow<0 || selectedRow >= getRowCount()) return;
		mRowData.remove(selectedRow);
		fireTableRowsDeleted(selectedRow, selectedRow);
	}
	
	
	/**
	 * A mutable holder for one table row, whose fields all start null.
	 */
	private class RowData {
		Alternative altName;
		String eventName;
		TimeWindow tw;
	}

    private class SimpleTimeWindow implements TimeWindow {

        String name;
        RmaFile file;

        public SimpleTimeWindow(String twName, RmaFile file) {
            this.name = twName;
            this.file = file;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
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
			// The hash uses only the name, so it agrees with equals, which also compares names.
			hash = 79 * hash + Objects.hashCode(this.toString());
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			// Equality compares toString results, so this window equals any object whose string
			// form is the same name, including a plain String.
			return this.toString().equals(obj.toString());
		}

    }
}
