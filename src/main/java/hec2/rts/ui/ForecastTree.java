package hec2.rts.ui;

import hec.event.ActiveRunChangeListener;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ForecastTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTree that lists the available ForecastRuns.
 **/

public class ForecastTree extends JTree
{
    /**
     * Shared by every ActiveRunChangeListener notification; created lazily on the first fire and
     * reused after that, so listeners must not keep it as a distinct event.
     */
    private ChangeEvent _changeEvent;

    private ForecastTreeNode _root;

    /**
     * Remembered so a selection change that lands on the same run (for example moving from a run
     * to one of its model alternatives) fires no run-changed event.
     */
    private ForecastRun _prevSelectedRun;

	private List<ForecastRunChangeListener> _forecastRunListeners = new ArrayList<ForecastRunChangeListener>();

    public ForecastTree(ForecastTreeNode root)
    {
        super(root);
        _root = root;
        addListeners();
    }

    private void addListeners()
    {
        addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent e)
            {
                treePathChanged(e);
            }
        });
    }

	/**
     * the selected tree path has been changed
     */
    protected void treePathChanged(TreeSelectionEvent e)
    {
        ForecastRun newRun = getSelectedForecastRun();
        // Compared by reference, so a different ForecastRun object that equals the old one still
        // fires.
        if(newRun != _prevSelectedRun)
        {
            fireForecastRunChanged(newRun);
        }
        _prevSelectedRun = newRun;
    }

    /**
     * Override to keep the root node in step with the model
     */
    public void setModel(TreeModel model)
    {
        // Must be taken before the super call, because JTree fires selection and model events
        // during setModel and the handlers read _root.
        _root = (ForecastTreeNode)model.getRoot();
        super.setModel(model);
    }

    /**
     * @return the active <code>ForecastRun</code>
     */
    public ForecastRun getActiveRun()
    {
        return _root.getActiveRun();
    }

    public void activeRunChanged()
    {
        fireActiveRunChanged();
    }

    public void addActiveRunChangeListener(ActiveRunChangeListener e)
    {
        listenerList.add(ActiveRunChangeListener.class, e);
    }

    public void removeActiveRunChangeListener(ActiveRunChangeListener e)
    {
        listenerList.remove(ActiveRunChangeListener.class, e);
    }

    protected void fireActiveRunChanged()
    {
        Object[] listeners = listenerList.getListenerList();

        // Swing's listener list holds (class, listener) pairs, so stepping back by 2 visits each
        // pair from last added to first.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ActiveRunChangeListener.class) 
            {
                if (_changeEvent == null)
                {
                    _changeEvent = new ChangeEvent(this);
                }

                ((ActiveRunChangeListener)listeners[i+1])
                        .activeRunChanged(_changeEvent);
            }
        }
    }

    /**
     * @return List of <code>ForecastRun</code>s listed for this project 
     */
    public List<ForecastRun> getForecastRuns()
    {
        return _root.getForecastRuns();
    }

    /**
     * @return List of checked <code>ForecastRun</code>s 
     */
    public List<ForecastRun> getCheckedForecastRuns()
    {
        return _root.getCheckedForecastRuns();
    }

    /**
     * @return List of checked <code>ModelAlternative</code>s 
     */
    public List<ModelAlternative> getCheckedModelAlternatives(
            String model)
    {
        return _root.getCheckedModelAlternatives(model);
    }

    /**
     * Marks the node of the given run as active.
     * @param run
     */
    public void setActiveRun(ForecastRun run)
    {
        // Only the root's direct children are checked, and each one is cast to
        // ForecastRunTreeNode, so the root must hold nothing else. The first match by reference
        // wins; a run that is not found changes nothing.
        int sizeI = _root.getChildCount();
        for(int i = 0; i < sizeI; i++)
        {
            ForecastRunTreeNode runNode = 
                (ForecastRunTreeNode)_root.getChildAt(i);
            if(runNode.getForecastRun() == run)
            {
                runNode.setActive(true);
                return;
            }
        }
    }

    /**
     * pad the row height, with a fallback when no row height is set
     */
    public int getRowHeight()
    {
        // Adds 5 pixels of padding. A zero or negative row height (variable height) gives 5 or
        // less, which is then raised by 16; for example 0 becomes 21.
        int height = super.getRowHeight()+5;
        if(!(height > 5))
        {
            height += 16;
        }
        return height;
    }

    /**
     * Expand all nodes in the tree.
     * @param expand If true, expand all nodes. Otherwise, collapse all nodes. 
    */
    public void expandAll(boolean expand) 
    {
        TreeNode root = (TreeNode)getModel().getRoot();

        expandAll(new TreePath(root), expand);
    }

    /**
    * Expand all nodes in the tree.
    * @param parent The parent of the branch. 
    * @param expand If true, expand all nodes. Otherwise, collapse all nodes. 
    */
    public void expandAll(TreePath parent, boolean expand) 
    {
        TreeNode node = (TreeNode)parent.getLastPathComponent();

        // getChildCount is never negative, so only the level test limits the walk. It recurses
        // only from the level-0 node, so just the root and its direct children are expanded or
        // collapsed. The cast requires DefaultMutableTreeNode nodes.
        if(node.getChildCount()>=0 && 
            ((DefaultMutableTreeNode)node).getLevel()<1) 
        {
            for(Enumeration e = node.children(); e.hasMoreElements(); ) 
            {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(path, expand);
            }
        }

        // Children are handled before the parent, so a collapse finishes with the parent closed.
        if(expand) 
        {
            expandPath(parent);
        } 
        else 
        {
            collapsePath(parent);
        }
    }

    /// 
    /// utility methods for dealing with run tree
    /// 
    public ForecastRunTreeNode getNodeForRun(ForecastRun run)
    {
        return _root.getNodeForRun(run);
    }

    public boolean isForecastRunChecked(ForecastRun fRun)
    {
        // A null run or a run with no node counts as not checked.
        if (fRun == null)
        {
            return false;
        }
        ForecastRunTreeNode node = getNodeForRun(fRun);
        if(node == null)
        {
            return false;
        }

        return node.isSelected();
    }

    public void setSelectedForecastRun(ForecastRun run)
    {
    	ForecastRunTreeNode runNode =  getNodeForRun(run);
    	
    	if(runNode != null)
    	{
    		// Does nothing when the run has no node, which leaves the current selection as it is.
    		TreeNode[] path = runNode.getPath();
            setSelectionPath(new TreePath(path));
    	}
    }
    
    /**
     * Add Listeners to listen for selection changes 
     * @param listener to notify
     */
    public void addForecastRunListener(ForecastRunChangeListener listener)
    {
        // Null listeners are ignored, so the fire loop never has to check for null.
        if(listener == null)
            return;
        
        _forecastRunListeners.add(listener);
    }
    
    /**
     * Remove Listeners;
     * @param listener to notify
     */
    public void removeForecastRunListener(ForecastRunChangeListener listener)
    {
        _forecastRunListeners.remove(listener);
    }
    
    /**
     * Notify all listeners of new run
     * @param selectedRun new <code>ForecastRun</code>
     */
    private void fireForecastRunChanged(ForecastRun selectedRun)
    {
        // Iterates from newest to oldest, the same order as fireActiveRunChanged.
        for(int i=_forecastRunListeners.size()-1; i>=0; i--)
           (_forecastRunListeners.get(i)).forecastRunChanged(selectedRun);
    }

    /**
     * @return selected <code>ForecastRun</code> or null if none selected
     */
    public ForecastRun getSelectedForecastRun()
    {
    	ForecastRunTreeNode node = getSelectedForecastRunTreeNode();
    	if(node != null)
    	    return node.getForecastRun();
    	
    	// When a model alternative is selected, its parent run counts as the selected run.
    	TreeNode selectedNode = getSelectedTreeNode();
    	if(selectedNode instanceof ModelAlternativeTreeNode)
    	{
    	    ModelAlternativeTreeNode maTreeNode =
    	        (ModelAlternativeTreeNode)selectedNode;
    	    TreeNode parent = maTreeNode.getParent();
    	    if(parent instanceof ForecastRunTreeNode)
    	    {
    	        node = (ForecastRunTreeNode)parent;
    	        return node.getForecastRun();
    	    }
    	}

    	return null;
    }
    
    public ForecastRunTreeNode getSelectedForecastRunTreeNode()
    {
        TreeNode selectedNode = getSelectedTreeNode();
    	
    	if(selectedNode instanceof ForecastRunTreeNode)
    	{
    	   ForecastRunTreeNode node = (ForecastRunTreeNode)selectedNode;
    	   return node;
    	}
        
        return null;
    }
    
    /**
     * @return TreeNode of selected path or null if none selected
     */
    public TreeNode getSelectedTreeNode()
    {
        TreePath path = getSelectionPath();

        if(path == null)
            return null;
            
        Object lastComponent = path.getLastPathComponent();
        // Returns null for a selected path component that is not a TreeNode.
        if(lastComponent instanceof TreeNode)
        {
            return (TreeNode)lastComponent; 
        }
        
        return null;
    }

    /**
     * @param program identifier for set of models alternatives of interest
     * @return list of ModelAlternativeTreeNode's with given program
     */
    public List<ModelAlternativeTreeNode> getModelAltNodesForPlugin(
            String program)
    {
        return _root.getModelAltNodesForPlugin(program);
    }
}
