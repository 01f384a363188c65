package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;

import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/**
 * Node in tree table used to browse DataLocation objects. Each node
 * represents one DataLocation; a DataLocationGroup node gets a child node
 * for each of its members.
 *
 */
public class BrowseLocationTreeTableNode extends AbstractMutableTreeTableNode implements Comparable<BrowseLocationTreeTableNode>
{
	private static final int LOC_COL = 0;
	private static final int PARAM_COL = 1;

	private DataLocation _dataLocation;

	/**
	 * Create a new BrowseLocationTreeTableNode.
	 * @param dataLocations List&lt;DataLocation&gt;
	 */
	public BrowseLocationTreeTableNode(List<DataLocation> dataLocations)
	{
		build(dataLocations);
	}

	/**
	 * Add a child node for each data location.
	 * @param dataLocations List&lt;DataLocation&gt;
	 */
	private void build(List<DataLocation> dataLocations)
	{
		// A null list gives a root with no children.
		if (dataLocations == null)
		{
			return;
		}
		DataLocation dl;
		BrowseLocationTreeTableNode node;

		for (int i = 0; i < dataLocations.size(); i++)
		{
			dl = dataLocations.get(i);
			node = new BrowseLocationTreeTableNode(dl);
			add(node);
		}
	}

	/**
	 * Group members are added recursively, so nested groups become nested nodes.
	 */
	private BrowseLocationTreeTableNode(DataLocation dl)
	{
		super(dl);
		_dataLocation = dl;
		if (_dataLocation instanceof DataLocationGroup)
		{
			addChildren();
		}
	}

	private void addChildren()
	{
		DataLocationGroup dlg = (DataLocationGroup) _dataLocation;
		int cnt = dlg.size();
		DataLocation child;
		BrowseLocationTreeTableNode node;
		for (int i = 0; i < cnt; i++)
		{
			child = dlg.get(i);
			node = new BrowseLocationTreeTableNode(child);
			this.add(node);
		}
	}
	@Override
	public Object getValueAt(int column)
	{
		// A node with no location, such as the list-built root, shows empty cells in both columns.
		if (_dataLocation == null)
		{
			return "";
		}

		switch(column)
		{
		case LOC_COL:
			return _dataLocation;
		case PARAM_COL:
			return _dataLocation.getParameter();
		default:
			return "";
		}
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	public DataLocation getDataLocation()
	{
		return _dataLocation;
	}

	@Override
	public int compareTo(BrowseLocationTreeTableNode that)
	{
		// Nodes are ordered by location name only. This throws if either node has a null location.
		return _dataLocation.getName().compareTo(that.getDataLocation().getName());
	}
}
