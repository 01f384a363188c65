/*
 * Backs a table for editing the current project's occupancy types, one row per type, with columns
 * for names, most-likely percentages, heights, people counts and descriptions. Rows come from the
 * project's OccupancyTypeManager into m_objects, and m_tempObjects holds a matching editable copy
 * per row, created on first access and null until then. Edits go to the copies, and edits to
 * columns 4 to 7 also record, under the type's name, delegates that callers fetch with the updated
 * types. Sorting and resetModel reorder or reload both lists together so each row index keeps
 * pointing at the same type.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.AbstractDataListTableModel;
import hec.model.CommonDataList;
import hec.model.DataObject;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.structure.StructureValueUpdater;
import hec2.fia.model.structure.StructureValueUpdater.UpdateDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

public class OccupancyTypeEditorModel extends AbstractDataListTableModel
{

    /**
     * Update delegates keyed by occupancy type name; each entry is created on the first edit of
     * columns 4 to 7 for a type and appended to on later ones.
     */
    Map<String, List<UpdateDelegate>> mUpdaters = new HashMap<String, List<UpdateDelegate>>();
    /**
     * Types whose edits have recorded delegates, in first-edit order; membership decides whether
     * mUpdaters gets a new list or an appended one.
     */
    List<OccupancyType> mUpdatedValues = new ArrayList<OccupancyType>();
    /**
     * Remembers the last sort direction so resetModel can reapply it.
     */
    private boolean _ascendingSort = true;

    public OccupancyTypeEditorModel()
    {
        // Shared header for columns 2 through 6, the five most-likely-value percentage columns.
        String mlv = "Most Likely\nValue\n(percent)";

        m_columnNames = new String[]
        {
            " \n \nStructure\nOccupancy\nType Name", " \n \nDepth\nDamage\nFunction", mlv, mlv, mlv,
            mlv, mlv, " \nFoundation\nHeight\n(%S)", " \nNumber of\nPeople in\nStructure",
            " \n \n \nOther", " \nCompromised\nZone Start\n(%S)", " \nChance\nZone\nStart\n(%S)", " \nCompromised\nZone Start\n(%S)",
            " \nChance\nZone\nStart\n(%S)", " \n \nStructure Occupancy\nType\nDescription"
        };

        // The manager registered under this name is used as the backing data list, so the project
        // must be loaded before the model is built.
        m_dataList = (CommonDataList) Project.getCurrentProject().getManager("OccupancyTypeManager",
                                                                             OccupancyTypeManager.class);
        m_objects = new Vector<>(Arrays.asList(m_dataList.getObjectArray()));

        // initialize m_tempObjects
        m_tempObjects = new Vector<DataObject>(m_objects.size());
        // Fills with nulls so m_tempObjects has the same length and indexes as m_objects; null
        // means no edit copy exists yet for that row.
        for (int i = 0; i < m_objects.size(); i++) m_tempObjects.add(null);

        addRow();

        sort(true);
    }

    public void sortAscending()
    {
        sort(true);
    }

    public void sortDescending()
    {
        sort(false);
    }

    private void sort(boolean ascending)
    {
        // Stored before the empty checks so a later resetModel still uses the requested direction.
        _ascendingSort = ascending;
        if (m_objects == null)
            return;
        if (m_objects.size() < 1)
            return;

        // create list of names (used for sorting)
        List nameList = new ArrayList(m_objects.size());
        for (int ii = 0; ii < m_objects.size(); ii++)
        {
            // Sort keys come from the edit copy when there is one, so a renamed but uncommitted
            // type sorts by its new name, upper-cased so case is ignored; for example "b" and "A"
            // sort as A then B.
            DataObject dobj = (DataObject) m_tempObjects.get(ii);
            if (dobj == null)
                dobj = (DataObject) m_objects.get(ii);
            if (dobj == null)
                nameList.add("");
            else
                nameList.add(dobj.getName().toUpperCase());
        }

        // The name list is built index by index alongside m_objects and passed with it so the row
        // objects end up in name order.
        RMASort.mergeSort(nameList, m_objects);
        if (!ascending)
        {
            Collections.reverse(m_objects);
            Collections.reverse(nameList);
        }
        // The copies' old positions no longer match the reordered rows, so each copy is looked up
        // by id and placed beside its object; rows with no copy stay null.
        ArrayList tempList = new ArrayList(m_objects.size());
        for (int ii = 0; ii < m_objects.size(); ii++)
        {
            DataObject dobj = (DataObject) m_objects.get(ii);
            if (dobj == null)
                tempList.add(null);
            else
                tempList.add(findTempObject(dobj.getId()));
        }
        m_tempObjects.clear();
        m_tempObjects.addAll(tempList);
        // Tells listening tables that every row may have moved.
        this.fireTableDataChanged();
    }

    /**
     * Linear search by id over the copies only, returning null when the row has not been copied
     * yet.
     */
    public DataObject findTempObject(long id)
    {
        // have to search for it, can't depend on arrays matching
        for (int ii = 0; ii < m_tempObjects.size(); ii++)
        {
            DataObject dobj = (DataObject) m_tempObjects.get(ii);
            if (dobj == null)
                continue;
            if (dobj.getId() == id)
                return dobj;
        }
        return null;
    }

    public void setValueAt(Object obj, int row, int col)
    {
        // Rows outside the list, and rows never read (no copy yet), are ignored without
        // committing.
        if (row < 0)
            return;
        if (row >= m_tempObjects.size())
            return;

        OccupancyType ot = (OccupancyType) m_tempObjects.get(row);
        if (ot == null)
            return;

        switch (col)
        {
        case 0:
        {
            // Keep any update delegates recorded for this type under its new name.
            List<UpdateDelegate> renamed = mUpdatedValues.contains(ot) ? mUpdaters.remove(ot.getName()) : null;
            ot.setName((String) obj);
            if (renamed != null)
                mUpdaters.put(ot.getName(), renamed);
            break;
        }
        // Columns 1 and 9 change nothing but still fall through to the immediate commit.
        case 1: // does nothing
            break;
        case 9: // does nothing
            break;
        case 2:
            ot.getFirstFloorStageDistirbution().setMostLikelyValue(RMAIO.parseDouble(obj));
            break;
        case 3:
            ot.getStructureValueDistribution().setMostLikelyValue(RMAIO.parseDouble(obj));
            break;
        case 8:
            ot.setNumPeopleInStruct(RMAIO.parseDouble(obj));
            break;
        case 4:
        {
            ot.getContentValueDistribution().setMostLikelyValue(RMAIO.parseDouble(obj));

            // update the target
            if (!mUpdatedValues.contains(ot))
            {
                mUpdatedValues.add(ot);
                List<UpdateDelegate> list = new ArrayList<UpdateDelegate>();
                list.add(new StructureValueUpdater.ContentValueUpdateDelegate());
                mUpdaters.put(ot.getName(), list);
            }
            else
                mUpdaters.get(ot.getName()).add(new StructureValueUpdater.ContentValueUpdateDelegate());
            break;
        }

        case 5:
        {
            ot.getOtherValueDistribution().setMostLikelyValue(RMAIO.parseDouble(obj));

            // update the target
            if (!mUpdatedValues.contains(ot))
            {
                mUpdatedValues.add(ot);
                List<UpdateDelegate> list = new ArrayList<UpdateDelegate>();
                list.add(new StructureValueUpdater.OtherValueUpdateDelegate());
                mUpdaters.put(ot.getName(), list);
            }
            else
                mUpdaters.get(ot.getName()).add(new StructureValueUpdater.OtherValueUpdateDelegate());
            break;
        }

        case 6:
        {
            ot.getCarValueDistribution().setMostLikelyValue(RMAIO.parseDouble(obj));

            // update the target
            if (!mUpdatedValues.contains(ot))
            {
                mUpdatedValues.add(ot);
                List<UpdateDelegate> list = new ArrayList<UpdateDelegate>();
                list.add(new StructureValueUpdater.CarValueUpdateDelegate());
                mUpdaters.put(ot.getName(), list);
            }
            else
                mUpdaters.get(ot.getName()).add(new StructureValueUpdater.CarValueUpdateDelegate());
            break;
        }

        case 7:
        {
            ot.setFoundationHeight(RMAIO.parseDouble(obj));

            // update the target
            if (!mUpdatedValues.contains(ot))
            {
                mUpdatedValues.add(ot);
                List<UpdateDelegate> list = new ArrayList<UpdateDelegate>();
                list.add(new StructureValueUpdater.FoundationHeightValueUpdateDelegate());
                mUpdaters.put(ot.getName(), list);
            }
            else
                mUpdaters.get(ot.getName()).add(new StructureValueUpdater.FoundationHeightValueUpdateDelegate());
            break;
        }

        case 10:
            ot.setCompromisedZoneHeightLessThan65(RMAIO.parseDouble(obj));
            break;
        case 11:
            ot.setChanceZoneHeightLessThan65(RMAIO.parseDouble(obj));
            break;
        case 12:
            ot.setCompromisedZoneHeightGreaterThan65(RMAIO.parseDouble(obj));
            break;
        case 13:
            ot.setChanceZoneHeightGreaterThan65(RMAIO.parseDouble(obj));
            break;
        case 14:
            ot.setDescription((String) obj);
            break;
        default:
            // Unknown columns return here so nothing is committed for them.
            return;
        }
        if (m_commitImmediatly)
        {
            // With immediate commit on, every accepted edit is committed as soon as it is made;
            // otherwise the copy holds it until a later commit.
            commitDataObject(ot);
        }
    }

    public boolean isCellEditable(int row, int column)
    {
        // Only the name column is ever locked: for unique types and for the type named "Direct".
        // Every other column, including 1 and 9, reports editable.
        if (column == 0)
        {
            //  get the uniqueQuality
            OccupancyType ot = getOccupancyType(row);
            if (ot != null)
            {
                if (ot.isUnique() || ot.getName().equals("Direct"))
                    return false;
            }
        }

        return true;
    }

    public OccupancyType getOccupancyType(int row)
    {
        if (row < 0)
            return null;
        if (row >= getRowCount())
            return null;

        // Creates the edit copy lazily through the data list, copying the stored type into it and
        // caching it so later reads and edits share the same object.
        OccupancyType ot = (OccupancyType) m_tempObjects.get(row);
        if (ot == null)
        {
            ot = (OccupancyType) m_objects.get(row);
            OccupancyType copy = (OccupancyType) m_dataList.newDataObject("", "");
            copy.copyInto(ot);
            m_tempObjects.set(row, copy);
            ot = copy;

            // should already be set from dataList
            ot.setDataList(m_dataList);
        }
        return ot;
    }

    /**
     * Looks at the copy first and falls back to the stored object, returning -1 when no row has
     * the id.
     */
    public int getRow(long id)
    {
        // have to search because some are null
        for (int ii = 0; ii < m_tempObjects.size(); ii++)
        {
            OccupancyType ot = (OccupancyType) m_tempObjects.get(ii);
            if (ot == null)
                ot = (OccupancyType) m_objects.get(ii);
            if (ot == null)
                continue;
            if (ot.getId() == id)
                return ii;
        }
        return -1;
    }

    public Object getValueAt(int row, int col)
    {
        if (row < 0 || row >= getRowCount())
            return null;
        if (col < 0 || col >= getColumnCount())
            return null;

        // Reads also create the copy on demand, here with a new OccupancyType rather than through
        // the data list.
        OccupancyType ot = (OccupancyType) m_tempObjects.get(row);
        if (ot == null)
        {
            ot = (OccupancyType) m_objects.get(row);
            OccupancyType copy = new OccupancyType();
            copy.copyInto(ot);
            m_tempObjects.set(row, copy);
            ot = copy;

            ot.setDataList(m_dataList);
        }

        switch (col)
        {
        case 0:
            return ot.getName();
        case 1:
            // The depth damage function column is drawn from elsewhere, so no cell value is
            // supplied.
            return null; // depth function checkboxes
        case 9:
            return null;
        case 2:
            return RMAIO.toTable(ot.getFirstFloorStageDistirbution().getMostLikelyValue());
        case 3:
            return RMAIO.toTable(ot.getStructureValueDistribution().getMostLikelyValue());
        case 4:
            return RMAIO.toTable(ot.getContentValueDistribution().getMostLikelyValue());
        case 5:
            return RMAIO.toTable(ot.getOtherValueDistribution().getMostLikelyValue());
        case 6:
            return RMAIO.toTable(ot.getCarValueDistribution().getMostLikelyValue());
        case 7:
            // Height columns are wrapped with the elevation parameter and the type's unit system
            // so the table can show them in the right units.
            return new ParamDouble(ot.getFoundationHeight(), getColumnParameter(col), ot.getUnitSystem());
        case 8:
            // An invalid people count shows as an empty cell instead of a number.
            return (RMAConst.isValidValue(ot.getNumPeopleInStruct())) ? new Double(ot.getNumPeopleInStruct()) : "";
        case 10:
            return new ParamDouble(ot.getCompromisedZoneHeightLessThan65(), getColumnParameter(col), ot.getUnitSystem());
        case 11:
            return new ParamDouble(ot.getChanceZoneHeightLessThan65(), getColumnParameter(col), ot.getUnitSystem());
        case 12:
            return new ParamDouble(ot.getCompromisedZoneHeightGreaterThan65(), getColumnParameter(col), ot.getUnitSystem());
        case 13:
            return new ParamDouble(ot.getChanceZoneHeightGreaterThan65(), getColumnParameter(col), ot.getUnitSystem());
        case 14:
            return ot.getDescription();
        default:
            return null;
        }
    }
    // return the parameter for the column
    // or -1 if there's none

    public int getColumnParameter(int col)
    {
        // These are the foundation height and zone start columns, the headers that carry the (%S)
        // marker.
        if (col == 7 || (col >= 10 && col <= 13))
            return Parameter.PARAMID_ELEV;
        return -1;
    }

    public void resetModel()
    {
        // Skipped while the table is being committed, so the reload does not run during that
        // commit.
        if (_committingTable)
            return;
        // Reloads from the data list, then clears edits and resorts so the copies line up with the
        // fresh rows.
        m_objects = new Vector(Arrays.asList(m_dataList.getObjectArray()));

        clearEdits();
        sort(_ascendingSort);

        // clear the list
        mUpdatedValues.clear();
    }

    public List<OccupancyType> getUpatedValuesOccupancyTypes()
    {
        // Returns the live list, so callers see and can change the model's own state.
        return mUpdatedValues;
    }

    public Map<String, List<UpdateDelegate>> getStructureValueUpdators()
    {
        // Returns the live map keyed by type name, matching the names the types had when their
        // delegates were recorded or renamed.
        return mUpdaters;
    }
}
