/*
 * Presents a swappable SwingX tree-table model behind one fixed model object, so a view can keep
 * the wrapper while the data underneath changes. Tree and column queries and edits are forwarded
 * to the current delegate. Listeners added to the wrapper go into its own list and are also
 * attached to the delegate. setTreeTableModel moves them to the new delegate and then announces a
 * full structure change.
 */
package hec2.fia.ui.lifesim;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class LifeSimTreeTableModelWrapper extends AbstractTreeTableModel implements TreeTableModel {
	/**
	 * The delegate starts null, so forwarding methods and listener registration throw
	 * NullPointerException until setTreeTableModel has run.
	 */
	TreeTableModel mTableModel = null;
	
	public LifeSimTreeTableModelWrapper() {
		// The placeholder root is filled by setTreeTableModel, but getRoot reports the delegate's
		// root instead.
		super(new DefaultMutableTreeNode());
	}
	
	public void setTreeTableModel(TreeTableModel treeModel) {
		// Each listener known to the wrapper is detached from the old delegate, if there is one,
		// and attached to the new one. This way it keeps receiving the delegate's own events.
		Object[] registered = getTreeModelListeners();
		for (int i = 0; i < registered.length; ++i) {
			TreeModelListener l = (TreeModelListener) registered[i];
			if (mTableModel != null)
				mTableModel.removeTreeModelListener(l);
			treeModel.addTreeModelListener(l);
		}
		mTableModel = treeModel;
		((DefaultMutableTreeNode)root).removeAllChildren();
		// The delegate root must be a TreeNode and each direct child a DefaultMutableTreeNode, or
		// the casts throw ClassCastException. Only user objects one level deep are copied.
		TreeNode subRoot = (TreeNode) mTableModel.getRoot();
		int childIdx[] = new int[subRoot.getChildCount()];
		Object children[] = new Object[childIdx.length];
		for (int i=0; i<subRoot.getChildCount(); ++i) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) subRoot.getChildAt(i);
			((DefaultMutableTreeNode)root).add(new DefaultMutableTreeNode(treeNode.getUserObject()));
			childIdx[i]=i;
			children[i] = (DefaultMutableTreeNode)((DefaultMutableTreeNode)root).getChildAt(i);
		}
		
		// Null child indices and children mark the whole tree under the new delegate's root as
		// changed, so views rebuild rather than patch.
		fireTreeStructureChanged(this, new Object[] {getRoot()}, null, null);
	}
	

    /**
     * Notifies listeners through treeStructureChanged, so views rebuild the tree.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path,
			int[] childIndices,
			Object[] children) {
    	Object[] listeners = getTreeModelListeners();
		TreeModelEvent e = null;
		// The list is walked last to first. One event is built on the first listener found and
		// shared with the rest, and none is built when there are no listeners.
		for (int i = listeners.length - 1; i >= 0; i -= 1) {
			if (listeners[i] instanceof TreeModelListener) {
				if (e == null)
					e = new TreeModelEvent(source, path, childIndices, children);
				((TreeModelListener)listeners[i]).treeStructureChanged(e);
			}
		}	
    }

 	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getColumnClass(int)
	 */
	
	@Override
	public Class<?> getColumnClass(int column) {
		// From here down, calls pass straight to the delegate, so node objects belong to the
		// delegate's tree.
		return mTableModel.getColumnClass(column);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getColumnCount()
	 */
	
	@Override
	public int getColumnCount() {
		return mTableModel.getColumnCount();
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getColumnName(int)
	 */
	
	@Override
	public String getColumnName(int column) {
		return mTableModel.getColumnName(column);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getHierarchicalColumn()
	 */
	
	@Override
	public int getHierarchicalColumn() {
		return mTableModel.getHierarchicalColumn();
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getValueAt(java.lang.Object, int)
	 */
	
	@Override
	public Object getValueAt(Object node, int column) {
		return mTableModel.getValueAt(node, column);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#isCellEditable(java.lang.Object, int)
	 */
	
	@Override
	public boolean isCellEditable(Object node, int column) {
		return mTableModel.isCellEditable(node, column);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#setValueAt(java.lang.Object, java.lang.Object, int)
	 */
	
	@Override
	public void setValueAt(Object aValue, Object node, int column) {
		mTableModel.setValueAt(aValue, node, column);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getRoot()
	 */
	
	@Override
	public Object getRoot() {
		return mTableModel.getRoot();
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getChild(java.lang.Object, int)
	 */
	
	@Override
	public Object getChild(Object parent, int index) {
		return mTableModel.getChild(parent, index);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getChildCount(java.lang.Object)
	 */
	
	@Override
	public int getChildCount(Object parent) {
		return mTableModel.getChildCount(parent);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#isLeaf(java.lang.Object)
	 */
	
	@Override
	public boolean isLeaf(Object node) {
		return mTableModel.isLeaf(node);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
	 */
	
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		mTableModel.valueForPathChanged(path, newValue);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return mTableModel.getIndexOfChild(parent, child);
	}
	
	
	
    @Override
	public void addTreeModelListener(TreeModelListener l) {
    	// Keeping the listener in the wrapper's list lets later setTreeTableModel calls move it
    	// and lets fireTreeStructureChanged reach it.
    	super.addTreeModelListener(l);
    	mTableModel.addTreeModelListener(l);
    }

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
    	// Removal mirrors addTreeModelListener on both lists, so the listener stops hearing either
    	// source.
    	super.removeTreeModelListener(l);
    	mTableModel.removeTreeModelListener(l);
    }

}
