/*
 * Works like the location table panel but is bound to a historical settings container through a
 * LocationParameterDssTableModel with eight columns. Column 0 holds the location name and column 1
 * the DSS file. Column 2 is never written by auto-fill or saveRow. Columns 3 to 7 hold the A, B,
 * C, E and F path parts, and the D part is built empty. The constructor runs the overridden
 * initControls and addListeners.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec.dssgui.DataReference;
import hec.heclib.dss.DSSPathname;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.DssTableModel;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.LocationParameterDssTableModel;
import hec2.wat.plugin.hs.model.DSSRecord;

import java.util.Vector;

import javax.swing.UIManager;

public abstract class LocationParameterDssTablePanel extends DssTablePanel {

    private static final long serialVersionUID = 2917764994967401933L;

    /**
     * This field is protected, so subclasses read the bound container directly as well as through
     * the getter.
     */
    protected HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> _settingsContainer;

    private LocationParameterDssTableModel _tableModel = new LocationParameterDssTableModel();

    public LocationParameterDssTablePanel() {
        // do not consume the click that closes a popup menu
        UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
        initControls();
        addListeners();
    }

    @Override
    protected void initControls() {
        super.initControls();

        // There are eight widths because column 2 sits between the file and the A part.
        int columnWidths[] = new int[] { 100, 150, 50, 50, 50, 50, 50, 50 };
        _selTable.setModel(_tableModel);
        _selTable.setColumnWidths(columnWidths);
        _selTable.setAddRemoveEnabled(false);
        _selTable.setMlHeaderRenderer();
    }

    @Override
    public DssTableModel getTableModel() {
        return _tableModel;
    }
    
    @Override
    protected void autoFillTable() {
        int row = _selTable.getSelectedRow();
        // The B part sits in column 4 here, so a row counts as filled when that column is
        // non-empty. If nothing is selected, the search starts at -1 and returns.
        int col = 4;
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
        String apart = (String) _selTable.getValueAt(curRow, 3);
        String bpart = (String) _selTable.getValueAt(curRow, 4);
        String cpart = (String) _selTable.getValueAt(curRow, 5);

        String epart = (String) _selTable.getValueAt(curRow, 6);
        String fpart = (String) _selTable.getValueAt(curRow, 7);

        // copy its path parts to the following rows, using each row's own location as B part
        while (curRow < row) {
            ++curRow;
            // Each later row uses its own column 0 location as the B part. Its path parts are
            // replaced only when that record exists as a time series.
            bpart = (String) _selTable.getValueAt(curRow, 0);
            
            DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
            if (tsDss.isTS() && tsDss.exist()) {
                _selTable.setValueAt(dssFile, curRow, 1);
                _selTable.setValueAt(apart, curRow, 3);
                _selTable.setValueAt(bpart, curRow, 4);
                _selTable.setValueAt(cpart, curRow, 5);

                _selTable.setValueAt(epart, curRow, 6);
                _selTable.setValueAt(fpart, curRow, 7);
                System.out.println("AUTO-FILL location=" + bpart + ". Dss record added.");
            }
            else {
                System.out.println("AUTO-FILL location=" + bpart + ". Dss ts record not found.");
            }

        }
    }

    protected void fillLocTable(HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> settingsContainer) {
        _settingsContainer = settingsContainer;
        _tableModel.setSettingsContainer(_settingsContainer);
        // The selection buttons are enabled only when rows can be selected and one row is
        // selected.
        _selBtnPanel.setEnabled(_selTable.getRowSelectionAllowed() && (_selTable.getSelectedRow() >= 0));
    }

    @Override
    protected void saveRow(Vector<?> dssPaths, int rows[], int i) {
        System.out.println(dssPaths.size());
        // The index i is clamped to the last path, so surplus rows reuse the final reference.
        // Column 2 of the row is left unchanged.
        DataReference dr = (DataReference) dssPaths.elementAt(Math.min(i, dssPaths.size() - 1));
        String fileName = dr.getFilename();
        // The file name is converted to a path relative to the WAT project before it is stored.
        String relFleName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(fileName);
        String pathname = dr.pathname();
        DSSPathname dssPathName = new DSSPathname(pathname);

        _selTable.setValueAt(relFleName, rows[i], 1);
        _selTable.setValueAt(dssPathName.aPart(), rows[i], 3);
        _selTable.setValueAt(dssPathName.bPart(), rows[i], 4);
        _selTable.setValueAt(dssPathName.cPart(), rows[i], 5);
        _selTable.setValueAt(dssPathName.ePart(), rows[i], 6);
        _selTable.setValueAt(dssPathName.fPart(), rows[i], 7);

        setModified(true);
    }

    public HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> getSettingsContainer() {
        return _settingsContainer;
    }

}
