package hec2.fia.ui.damagecategory;

import com.rma.ui.ManagerNode;

/**
 * The project-tree node of the study's damage categories (the DamageCategoryManager); they are
 * edited with the occupancy types, so the node has no editor of its own.
 */
public class DamageCategoryManagerNode extends ManagerNode
{
	public DamageCategoryManagerNode()
	{
		super("");
	}

	@Override
	public boolean hasEditor()
	{
		// Always false; the categories have no editor of their own.
		return false;
	}
}
