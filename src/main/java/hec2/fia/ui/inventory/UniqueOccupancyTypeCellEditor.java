package hec2.fia.ui.inventory;

import hec.model.DataObject;

import hec2.fia.model.OccupancyTypeManager;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a structure's occupancy type by name: a combo box of the study's occupancy type names,
 * each once.
 */
@SuppressWarnings("serial")
public class UniqueOccupancyTypeCellEditor extends DefaultCellEditor
{
	public UniqueOccupancyTypeCellEditor()
	{
		// No manager gives an empty combo box.
		this(null);
	}

	public UniqueOccupancyTypeCellEditor(OccupancyTypeManager otm)
	{
		super(new JComboBox<String>(names(otm)));
	}

	private static String[] names(OccupancyTypeManager otm)
	{
		// Case-insensitive, so "Res1" and "RES1" show once under the spelling added first; the
		// list is sorted the same way.
		Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		DataObject[] types = otm != null ? otm.getObjects() : null;
		for (int i = 0; types != null && i < types.length; i++)
		{
			names.add(types[i].getName());
		}
		return names.toArray(new String[0]);
	}
}
