package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * A group node that always has one child per data location, built once at construction, and it is
 * never a leaf.
 */
public class DataLocationGroupTreeTableNode extends ModelLinkingTreeTableNode
{
	public DataLocationGroupTreeTableNode( ModelLinkingTreeModel model, DataLocationGroup dlg )
	{
		super( model, dlg );
		buildChildNodes();
	}
	
	public DataLocationGroup getDataLocationGroup()
	{
		return (DataLocationGroup)getUserObject();
	}

	
	private void buildChildNodes()
	{
		DataLocationGroup dlGroup = getDataLocationGroup();
		
		for( int i = 0; i < dlGroup.size(); i++ )
		{
			DataLocation dl = dlGroup.get(i);
			ModelLinkingTreeTableNode child = new ModelLinkingTreeTableNode( _treeModel, dl );
			add( child );
		}
	}
	
	/**
	 * Override setValueAt to propagate changes down to all children.  A value set in column 2 is
	 * also set on every child; a data location group set in column 3 refreshes the children.
	 * In both cases the children's location combos are updated and a nodes-changed event is fired.
	 */
	@Override
	public void setValueAt( Object obj, int col )
	{
		// The group's own value is set before the children are touched, so children and listeners
		// see the group updated first.
		super.setValueAt( obj, col );
		int childCnt = getChildCount();
		
		switch( col )
		{	
		// Column 2 values are copied to every child. One combined nodes-changed event is then
		// fired for all children instead of one event per child.
		case 2:
			TreePath[] paths = new TreePath[childCnt];
			int[] indices = new int[childCnt];
			Object[] nodes = new Object[childCnt];
			
			for( int i = 0; i < childCnt; i++)
			{
				ModelLinkingTreeTableNode child = (ModelLinkingTreeTableNode)getChildAt(i);
				paths[i] = child.getPath();
				indices[i] = getIndex( child );
				nodes[i] = child;
				child.setValueAt( obj, col );
			}
			_treeModel.updateChildrenLocationCombo( this );
			TreeModelEvent event = new TreeModelEvent( this, getPath(), indices, nodes );
			_treeModel.fireNodesChanged( event);
			break;
		case 3:
			// Column 3 does not copy the value to the children. It only refreshes their location
			// combos and fires a change event, and only when the value is a DataLocationGroup.
			if( obj instanceof DataLocationGroup )
			{
				paths = new TreePath[childCnt];
				indices = new int[childCnt];
				nodes = new Object[childCnt];
				for( int i = 0; i < childCnt; i++)
				{
					ModelLinkingTreeTableNode child = (ModelLinkingTreeTableNode)getChildAt(i);
					paths[i] = child.getPath();
					indices[i] = getIndex(child);
					nodes[i] = child;

				}
				_treeModel.updateChildrenLocationCombo( this );
				event = new TreeModelEvent( this, getPath(), indices, nodes );
				_treeModel.fireNodesChanged( event );
			}
			break;
		}
	}
	
	/**
	 * Returns false even when the group has no locations, so an empty group still shows as
	 * expandable.
	 */
	@Override
	public boolean isLeaf()
	{
		return false;
	}
}
