package hec2.fia.alternative.aimport.ui;

import com.rma.model.Project;

import hec2.fia.alternative.model.Alternative;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class AlternativeImportTableModel extends AbstractTableModel{
    private final List<Row> mRowList = new ArrayList<>();
    String [] mColumns = null;
    public AlternativeImportTableModel(){
        // Column titles come from the package's resource bundle, in the order project,
        // alternative, progress, matching the indices used by getValueAt.
        mColumns = new String[]{ResourceBundle.getBundle("hec2/fia/alternative/aimport/ui/Bundle").getString("Table.Project.Column.label"),ResourceBundle.getBundle("hec2/fia/alternative/aimport/ui/Bundle").getString("Table.Alternative.Column.label"), ResourceBundle.getBundle("hec2/fia/alternative/aimport/ui/Bundle").getString("Table.Progress.Column.label") };
    }


    @Override
    public String getColumnName(int column) {
        return mColumns[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the alternative column (index 1) can be edited; project name and progress are
        // display only.
        return columnIndex == 1;
    }
    
    
    
    @Override
    public int getRowCount() {
        return mRowList.size();
    }

    @Override
    public int getColumnCount() {
        // Fixed at three, the length of mColumns.
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Row rowEntry = mRowList.get(rowIndex);
        switch (columnIndex){
            case 0:
                return rowEntry.p.getName();
            case 1:
                // Stays null until the user picks an alternative through setValueAt.
                return rowEntry.alternative;
            case 2:
                return rowEntry.importProgress;
        }
        return null;
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){
        Row rowEntry = mRowList.get(rowIndex);
        switch ( columnIndex){
            case 1:
                // The value must be an Alternative, or the cast throws. Writes to other columns
                // are ignored, and no change event is fired here.
                rowEntry.alternative = (Alternative)aValue;
                break;
        }
    }
    
    public void setImportProgress( int row, int progress){
        Row rowEntry = mRowList.get(row);
        rowEntry.importProgress = progress;
        // Fires an update for the progress column alone, so only that cell is redrawn.
        fireTableCellUpdated(row, 2);
    }
    
    public void addProject( Project p ){
        // A null project is ignored, so no empty row is added.
        if ( p == null ) {
            return;
        }
        Row rowEntry = new Row();
        rowEntry.p = p;
        mRowList.add(rowEntry);
        // The new row is always appended last. For example, adding a third project reports an
        // insert covering rows 2 through 2.
        fireTableRowsInserted(mRowList.size() - 1, mRowList.size() - 1);
    }

    Project getProject(int row) {
        return mRowList.get(row).p;
    }

    Alternative getAlternative(int row) {
        return mRowList.get(row).alternative;
    }
    
    private class Row{
        Project p;
        Alternative alternative = null;
        int importProgress = 0;
    }
}
