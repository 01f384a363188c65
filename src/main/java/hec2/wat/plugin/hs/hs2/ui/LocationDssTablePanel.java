/*
 * Edits a table of locations in which each row points to a DSS time-series record through a
 * LocationDssTableModel bound to a forecast settings container. Column 0 holds the location name
 * and column 1 the DSS file. Columns 2 to 6 hold the A, B, C, E and F path parts, and the D part
 * is always built empty. fillLocTable binds the container, saveRow writes a chosen DSS reference
 * into a row, and autoFillTable copies one row's path down to the selected row. getSelectedData
 * reads the time series for the selected rows.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec.dssgui.DataReference;
import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.DssTableModel;
import hec2.wat.plugin.hs.hs2.model.ForecastDssRecordValuesProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.LocationDssTableModel;
import hec2.wat.plugin.hs.model.DSSRecord;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public abstract class LocationDssTablePanel extends DssTablePanel {

    private static final long serialVersionUID = 2917764994967401933L;

    private HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> _settingsContainer;

    private LocationDssTableModel _tableModel = new LocationDssTableModel();

    public LocationDssTablePanel() {
        // do not consume the click that closes a popup menu
        UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
        initControls();
        addListeners();
    }

    @Override
    protected void initControls() {
        super.initControls();

        // There are seven widths, one for each column from the location name through the F part.
        int columnWidths[] = new int[] { 100, 150, 50, 50, 50, 50, 50 };
        _selTable.setModel(_tableModel);
        _selTable.setColumnWidths(columnWidths);
        // Rows come only from the settings container, so users cannot add or remove them.
        _selTable.setAddRemoveEnabled(false);
        _selTable.setMlHeaderRenderer();
    }

    @Override
    public DssTableModel getTableModel() {
        return _tableModel;
    }
    
    @Override
    protected void autoFillTable() {
        // For example, if row 4 is selected, row 2 has a B part in column 3, and rows 3 and 4 are
        // empty, then rows 3 and 4 receive row 2's file and parts. If no row at or above the
        // selection has a location, including when nothing is selected (-1), nothing changes.
        int row = _selTable.getSelectedRow();
        int col = 3;
        // find the nearest row at or above the selection that already has a location
        int curRow = row;
        while (curRow >= 0) {
            String curLoc = (String) _selTable.getCell(curRow, col);
            if (curLoc != null && curLoc.length() > 0) {
                break;
            }
            --curRow;
        }

        if (curRow < 0) {
            return;
        }

        String dssFile = (String) _selTable.getValueAt(curRow, 1);
        String apart = (String) _selTable.getValueAt(curRow, 2);
        String bpart = (String) _selTable.getValueAt(curRow, 3);
        String cpart = (String) _selTable.getValueAt(curRow, 4);

        String epart = (String) _selTable.getValueAt(curRow, 5);
        String fpart = (String) _selTable.getValueAt(curRow, 6);

        // copy its path parts to the following rows, using each row's own location as B part
        while (curRow < row) {
            ++curRow;
            // The B part is taken from column 0, so each candidate path points to that row's own
            // location name.
            bpart = (String) _selTable.getValueAt(curRow, 0);
            
            DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
            // A row is overwritten only when the built record is a time series that exists. Other
            // rows keep their values and are only logged.
            if (tsDss.isTS() && tsDss.exist()) {
                _selTable.setValueAt(dssFile, curRow, 1);
                _selTable.setValueAt(apart, curRow, 2);
                _selTable.setValueAt(bpart, curRow, 3);
                _selTable.setValueAt(cpart, curRow, 4);

                _selTable.setValueAt(epart, curRow, 5);
                _selTable.setValueAt(fpart, curRow, 6);
                System.out.println("AUTO-FILL location=" + bpart + ". Dss record added.");
            }
            else {
                System.out.println("AUTO-FILL location=" + bpart + ". Dss ts record not found.");
            }

        }
    }

    @Override
    protected Vector<TimeSeriesContainer> getSelectedData() {
        TimeSeriesContainer tsData;
        DSSRecord tsDss;
        Vector<TimeSeriesContainer> v = new Vector<TimeSeriesContainer>();
        // Committing first makes sure a cell still being edited is included in the records read
        // below.
        _selTable.commitEdit(true);

        int[] rows = _selTable.getSelectedRows();
        if (rows == null || rows.length == 0) {
            System.out.println("DssPathAction: No rows selected.");
            return v;
        }

        for (int i = 0; i < rows.length; ++i) {
            tsDss = getTableModel().getRowDssRecord(rows[i]);
            tsData = tsDss.getTS();

            // Records with no values are skipped silently, and the dialog appears only when none
            // of the selected rows yields data.
            if (tsData != null && tsData.values != null && tsData.values.length != 0) {
                v.add(tsData);
            }

        }

        if (v == null || v.size() == 0) {
            JOptionPane.showMessageDialog(this, "Failed to find DSS ts Records.");
        }
        
        return v;
    }

    protected void fillLocTable(HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> settingsContainer) {
        _settingsContainer = settingsContainer;
        _tableModel.setSettingsContainer(_settingsContainer);
        // The selection buttons are enabled only when rows can be selected and one row is
        // selected.
        _selBtnPanel.setEnabled(_selTable.getRowSelectionAllowed() && (_selTable.getSelectedRow() >= 0));
    }

    @Override
    protected void saveRow(Vector<?> dssPaths, int rows[], int i) {
        System.out.println(dssPaths.size());
        // The index i is clamped to the last path. For example, with three rows and one path,
        // every row receives that path.
        DataReference dr = (DataReference) dssPaths.elementAt(Math.min(i, dssPaths.size() - 1));
        String fileName = dr.getFilename();
        // The file is stored relative to the WAT project, not as the absolute name from the
        // reference.
        String relFleName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(fileName);
        String pathname = dr.pathname();
        DSSPathname dssPathName = new DSSPathname(pathname);

        _selTable.setValueAt(relFleName, rows[i], 1);
        _selTable.setValueAt(dssPathName.aPart(), rows[i], 2);
        _selTable.setValueAt(dssPathName.bPart(), rows[i], 3);
        _selTable.setValueAt(dssPathName.cPart(), rows[i], 4);
        _selTable.setValueAt(dssPathName.ePart(), rows[i], 5);
        _selTable.setValueAt(dssPathName.fPart(), rows[i], 6);

        setModified(true);
    }

    public HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> getSettingsContainer() {
        return _settingsContainer;
    }

}
