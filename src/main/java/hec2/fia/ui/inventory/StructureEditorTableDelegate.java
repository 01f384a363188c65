/*
 * Turns an IStructure into a three-column editable table row. copyInto loads the description and
 * the two ids from a structure, and copyIntoStructure writes them back. Between the two,
 * getValueAt and setValueAt turn ids into names and names back into ids through the current
 * project's managers. Any edit to columns 0 to 2 marks the row modified, even one that leaves an
 * id unchanged.
 */
package hec2.fia.ui.inventory;

import com.rma.model.Project;

import hec.model.DataObject;

import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaManager;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.AbstractTableDataDelegate;

/**
 * One row of the structure table editor: the structure's name, its damage category and its
 * occupancy type (shown and edited by name, kept by id).
 */
public class StructureEditorTableDelegate extends AbstractTableDataDelegate
{
	private String m_description;
	/**
	 * Long.MIN_VALUE marks an id not yet loaded. nameOf treats any negative id as unset and shows
	 * an empty name.
	 */
	private long m_damageCategoryId = Long.MIN_VALUE;
	private long m_occupancyTypeId = Long.MIN_VALUE;

	public StructureEditorTableDelegate()
	{
	}

	public String getDescription()
	{
		return m_description;
	}

	public long getDamageCategoryId()
	{
		return m_damageCategoryId;
	}

	public long getOccupancyTypeId()
	{
		return m_occupancyTypeId;
	}

	@Override
	public Object getValueAt(int col)
	{
		switch (col)
		{
			case 0:
				return m_name;
			case 1:
				return nameOf(damageCategories(), m_damageCategoryId);
			case 2:
				return nameOf(occupancyTypes(), m_occupancyTypeId);
			default:
				return null;
		}
	}

	/**
	 * Column 0 renames; columns 1 and 2 take a damage category or occupancy type, or its name.
	 */
	@Override
	public void setValueAt(int col, Object value)
	{
		if (col == 0)
		{
			// A null value renames the structure to an empty string.
			m_name = value != null ? value.toString() : "";
		}
		else if (col == 1)
		{
			m_damageCategoryId = idOf(damageCategories(), value, m_damageCategoryId);
		}
		else if (col == 2)
		{
			m_occupancyTypeId = idOf(occupancyTypes(), value, m_occupancyTypeId);
		}
		else
		{
			return;
		}
		m_modified = true;
	}

	@Override
	public boolean isCellEditable(int col)
	{
		return col >= 0 && col <= 2;
	}

	@Override
	public void copyInto(DataObject object)
	{
		if (!(object instanceof IStructure))
		{
			// Anything that is not an IStructure is skipped entirely, including the base class
			// copy.
			return;
		}
		super.copyInto(object);
		IStructure struct = (IStructure) object;
		m_description = struct.getDescription();
		m_damageCategoryId = struct.getDamageCategoryID();
		m_occupancyTypeId = struct.getOccupancyTypeID();
	}

	@Override
	public void copyIntoStructure(DataObject object)
	{
		super.copyIntoStructure(object);
		// The object must be an IStructure, because this cast has no instanceof guard.
		IStructure struct = (IStructure) object;
		struct.setDescription(m_description);
		struct.setDamageCategoryID(m_damageCategoryId);
		struct.setOccupancyTypeID(m_occupancyTypeId);
	}

	private static FiaManager damageCategories()
	{
		return (FiaManager) Project.getCurrentProject().getManager(DamageCategoryManager.NAME, DamageCategoryManager.class);
	}

	private static FiaManager occupancyTypes()
	{
		return (FiaManager) Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
	}

	private static String nameOf(FiaManager manager, long id)
	{
		// An empty string is shown when there is no manager, when the id is negative, or when the
		// manager has no object with that id.
		DataObject object = manager != null && id >= 0 ? manager.getObject(id) : null;
		return object != null ? object.getName() : "";
	}

	private static long idOf(FiaManager manager, Object value, long current)
	{
		// A DataObject is taken as it is, without checking which manager it belongs to. Any other
		// value is looked up by its text, so typing an unknown name, or giving null, keeps the
		// current id.
		DataObject object = value instanceof DataObject ? (DataObject) value
				: manager != null && value != null ? manager.getObject(value.toString()) : null;
		return object != null ? object.getId() : current;
	}
}
