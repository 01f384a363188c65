/*
 * Maps a table row to a structure. A row with an edit delegate yields a new Structure copied from
 * that delegate, and a row without one yields the stored object looked up by its filtered id. Rows
 * out of range, or with no usable id, yield null.
 */
package hec2.fia.ui.inventory;

import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.model.IStructureDataList;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.StructureTableModel;

public class StructureTableEditorTableModel extends StructureTableModel {


    public StructureTableEditorTableModel(String delegateClass, String[] colNames, StructureManager sm, long[] filteredIds) {
        super(delegateClass, colNames, sm, filteredIds);
    }

	public IStructure getStructure(int row) {

        // Out-of-range rows, such as -1 from an empty selection, return null.
        if (row < 0 || row >= m_tempObjects.size()) {
            return null;
        }
        StructureEditorTableDelegate delegate = (StructureEditorTableDelegate)m_tempObjects.get(row);
        if (delegate == null) {
            // no edited copy; look up the stored structure by its filtered id
            if (row >= m_filteredIds.length) {
                return null;
            }
            long id = m_filteredIds[row];
            // Long.MIN_VALUE marks a row with no stored id.
            if (id == Long.MIN_VALUE) {
                return null;
            }
            return (IStructure) ((IStructureDataList) m_dataList).getObject(id);
        }
        // The result is a detached copy carrying only id, name, description, both category ids and
        // the data list, so changes to it reach neither the delegate nor the stored structure.
        IStructure struct = new Structure();
        ((DataObject) struct).setId(delegate.getId());
        struct.setName(delegate.getName());
        struct.setDescription(delegate.getDescription());
        struct.setDamageCategoryID(delegate.getDamageCategoryId());
        struct.setOccupancyTypeID(delegate.getOccupancyTypeId());
        ((DataObject) struct).setDataList(m_dataList);
        return struct;
	}

}
