/*
 * Holds one structure's location fields for a report row. copyInto fills them from an IStructure,
 * and getValueAt reads them back by column index. StructureReportTableModel creates this class by
 * reflection from its name, calls copyInto once for each row it caches, then asks getValueAt for
 * each cell. The column indexes here follow the header order of the location panel.
 */
package hec2.fia.ui.reports;

import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.ui.AbstractTableDataDelegate;

import rma.util.RMAIO;

public class StructureLocationTableDelegate extends AbstractTableDataDelegate {
    
    double _streamStation;
    int _bank;
    double _northing;
    double _easting;
    String _description;

    public void setValueAt(int index, Object value) {
        // Only the name and the two coordinates can be set; any other index is ignored.
        switch (index) {
            case 0: m_name = (String) value; break;
            case 2: _northing = RMAIO.parseDouble(value);
            break;
            case 3: _easting = RMAIO.parseDouble(value);
            break;
        }
    }
    
    public Object getValueAt(int index) {
        switch (index) {
            case 0: return m_name;
            case 1: return new Double(_streamStation);
            case 2: return new Double(_northing);
            case 3: return new Double(_easting);
            case 6: return _description;
            // Indexes 4 and 5, and any index beyond the headers, give null.
            default: return null;
        }
    }

    public void copyInto(DataObject object) {
        if (!(object instanceof IStructure))
            return;

        IStructure struct = (IStructure) object;
        super.copyInto((DataObject) struct);
        m_name = struct.getName();
        _northing = struct.getNorthing();
        _easting = struct.getEasting();
        _description = struct.getDescription();
    }

    public void copyIntoStructure(DataObject object) {
        if (!(object instanceof Structure))
            return;

        Structure struct = (Structure) object;

        if (struct.getId() != this.getId())
            return;
    }
    
    /**
     * No cell is editable, which matches the model's own isCellEditable.
     */
    public boolean isCellEditable(int column) {
    	return false;
    }
}
