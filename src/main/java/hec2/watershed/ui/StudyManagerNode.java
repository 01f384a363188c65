/*
 * Tree node for one manager whose children are the manager's study objects. setManagerProxy picks
 * an icon by the proxy's class name, loads the manager on a SwingWorker background thread, and in
 * done fills the children and subscribes to changes. For a StudyManager, data-list events go
 * through dataListChangedEvent to objectAdded, objectRemoved or objectChanged, which patch a
 * single child; for other managers a modifiable listener calls fillMeasureNodes, which only
 * rebuilds children for a StudyManager. Rename, delete, save-as and removal from the project are
 * all refused.
 */
package hec2.watershed.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.event.ModifiableListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectTree;

import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.model.AbstractDataObject;
import hec.model.DataObject;

import hec2.watershed.model.ChannelModManager;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.DiversionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.model.LeveeManager;
import hec2.watershed.model.OtherProjectManager;
import hec2.watershed.model.ReservoirManager;
import hec2.watershed.model.StoragePoolManager;
import hec2.watershed.model.StudyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Icon;
import javax.swing.SwingWorker;
import javax.swing.tree.TreeNode;

import rma.lang.Modifiable;
import rma.swing.RmaImage;
import rma.util.RMASort;

/**
 * This is the tree node that wraps around a manager. 
 * For each manager, we load it from the proxy and get the 
 * object array and populate the node children.
 */
public class StudyManagerNode extends ManagerNode 
{
	private Icon _icon;
	/**
	 * Shared by every instance and keyed by manager class name; a class missing from the map gives
	 * a null icon.
	 */
	private static Map _objToIconMap = new HashMap();

	static
	{
		_objToIconMap.put(ReservoirManager.class.getName(), RmaImage.getImageIcon("Images/Icons/rss/reservoir.gif"));
		_objToIconMap.put(LeveeManager.class.getName(), RmaImage.getImageIcon("Images/Icons/fdaLevee.gif"));
		_objToIconMap.put(DiversionManager.class.getName(), RmaImage.getImageIcon("Images/Icons/rss/diversion.gif"));
		_objToIconMap.put(ChannelModManager.class.getName(), RmaImage.getImageIcon("Images/Icons/channelMod.gif"));
		_objToIconMap.put(StoragePoolManager.class.getName(), RmaImage.getImageIcon("Images/Icons/offChannel.gif"));
		_objToIconMap.put(OtherProjectManager.class.getName(), RmaImage.getImageIcon("Images/Icons/otherProj.gif"));
		_objToIconMap.put(ComputationPointManager.class.getName(), RmaImage.getImageIcon("Images/Icons/compPoint19-18.gif"));
		_objToIconMap.put(ImpactAreaManager.class.getName(), RmaImage.getImageIcon("Images/Icons/damageArea.gif"));		
	}

	/**
	 * Constructor
	 */
	public StudyManagerNode()
	{
		super("")	;
	}

	/**
	 * @see com.rma.ui.ManagerNode#getEditor()
	 */
	public DataEditor getEditor()
	{
		return null;
	}

	/**
	 * Overridden from ManagerNode 
	 * @param proxy Sets the ManagerProxy for this Node
	 */
	public void setManagerProxy(final ManagerProxy proxy)
	{
		super.setManagerProxy(proxy);
		// The proxy must be non-null here; its icon is then copied onto every child this node
		// creates.
		_icon = (Icon)_objToIconMap.get(proxy.getClassName());
		
		// Loading runs off the event thread, while done runs on it, so all child and tree changes
		// happen on the event thread.
		SwingWorker<Manager, Void> worker = new SwingWorker<Manager, Void>()
		{
			@Override
			protected Manager doInBackground() throws Exception
			{
				Manager mgr = proxy.loadManager();
				return mgr;
			}
			
			@Override
			protected void done()
			{
				super.done();
				try
				{
					// A failure inside loadManager surfaces here as ExecutionException, leaving
					// the node without children or listener.
					Manager mgr = get();
					fillMeasureNodes(mgr);
					if (mgr instanceof StudyManager)
					{
						StudyManager smgr = (StudyManager)mgr;
						smgr.addDataListListener(
							new DataListListener()
							{
								public void dataListChanged(DataListEvent event) 
								{
									dataListChangedEvent(event);
								}					
							}
						);
					}
					else
					{
						mgr.addModifiableListener(
							new ModifiableListener()
							{
								public void modifiedStateChanged(Modifiable obj, boolean modified)
								{
									// Only changes to this node's current manager trigger a
									// refill.
									if (obj == getManager())
									{
										fillMeasureNodes((Manager)obj);
									}
								}
							}
						);
					}					
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// Restores the interrupt flag that catching the exception cleared.
					Thread.currentThread().interrupt();
				}
				catch (ExecutionException e)
				{
					e.printStackTrace();
				}
			}
		};
		worker.execute();
	}

	protected void dataListChangedEvent(DataListEvent event) 
	{	
		// Type 1 adds, 2 removes and 3 changes one child by object id; any other type is ignored.
		switch (event.getType())
		{
			case 1: // object added
				long id = event.getObjectId();
				objectAdded(id);
				break;
			
			case 2: // object removed
				id = event.getObjectId();
				objectRemoved(id);
				break;
				
			case 3: // object changed
				id = event.getObjectId();
				objectChanged(id);
				break;
			default:				
		}
	}

	protected void objectAdded( long id) 
	{
		Manager mgr = getManager();
		if (mgr instanceof StudyManager)
		{
			StudyManager smgr = (StudyManager) mgr;
			// An id unknown to the manager gives null and nothing is added; a found object is
			// appended at the end, not at its sorted position.
			AbstractDataObject obj = (AbstractDataObject)smgr.getObject(id);
			if (obj != null)
			{
				StudyObjectTreeNode node = createStudyObjectTreeNode(obj);
				node.setStudyManager(smgr);
				node.setIcon(_icon);
				add(node);
				
				ProjectTree tree = getProjectTree();
				if (tree != null)
				{
					TreeNode[] narray = {node};
					tree.nodesWereInserted(this, narray);
				}													
			}
		}
	}

	protected void objectRemoved( long id)
	{
		int cnt = getChildCount();
		for (int i=0; i<cnt; i++)
		{
			// Every child is assumed to be a StudyObjectTreeNode; only the first child whose
			// object id matches is handled.
			StudyObjectTreeNode node = (StudyObjectTreeNode)getChildAt(i);
			AbstractDataObject obj = node.getDataObject();
			if (obj == null)
			{
				continue;
			}
			if (id == obj.getId())
			{
				// The tree is notified before the child is detached.
				ProjectTree tree = getProjectTree();
				if (tree != null)
				{
					TreeNode[] narray = {node};
					tree.nodesWereRemoved(this, narray);
				}								
				remove(node);
				break;
			}
		}	
	}

	protected void objectChanged( long id)
	{
		int cnt = getChildCount();
		for (int i=0; i<cnt; i++)
		{
			StudyObjectTreeNode node = (StudyObjectTreeNode)getChildAt(i);
			AbstractDataObject obj = node.getDataObject();
			if (obj == null)
			{
				continue;
			}
			if (id == obj.getId())
			{												
				ProjectTree tree = getProjectTree();
				if (tree != null)
				{
					// Only the node itself is redrawn; no children are added or removed.
					tree.nodeChanged(node);
				}
				break;
			}
		}
	}

	protected void fillMeasureNodes(Manager mgr)
	{
		if (mgr instanceof StudyManager)
		{
			StudyManager smgr = (StudyManager)mgr;
			DataObject[] objs = smgr.getObjects();
			// Children are rebuilt from scratch in sorted order on each call, so earlier children
			// are discarded.
			RMASort.quickSort(objs);
			this.removeAllChildren();
			for (int i=0; i<objs.length; i++)
			{
				StudyObjectTreeNode node = createStudyObjectTreeNode((AbstractDataObject) objs[i]);
				node.setStudyManager(smgr);
				node.setIcon(_icon);
				add(node);
			}
			
			ProjectTree tree = getProjectTree();
			if (tree != null)
			{
				// One structure-changed event replaces per-child insert events for the whole
				// rebuild.
				tree.nodeStructureChanged(this);
			}
		}
	}

	protected StudyObjectTreeNode createStudyObjectTreeNode(AbstractDataObject obj)
	{
		StudyObjectTreeNode node = new StudyObjectTreeNode(obj);
		return node;
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.HasContentNode#getContentNodes()
	 */
	public List getContentNodes()
	{
		// The cast fails if the manager is not a StudyManager; null entries in the object array
		// are skipped.
		StudyManager mgr = (StudyManager)getManager();
		DataObject[] objs = mgr.getObjects();
		List l = new ArrayList(objs.length);
		for (int i=0; i<objs.length; i++)
		{
			if (objs[i] != null)
			{
				 StudyProjectContentNode node = new StudyProjectContentNode(objs[i]);
				 l.add(node);
			}
		}
		return l;
	}

	public Icon getIcon()
	{
		return null;
	}
	
	public boolean isLeaf()
	{
		return false;
	}
	
	public String toString()
	{
		ManagerProxy proxy = getManagerProxy();
		if (proxy == null)
		{
			return super.toString();
		}
		// A trailing asterisk marks a modified proxy; otherwise two spaces are appended.
		if (proxy.isModified())
		{
			return proxy.getName() + "*";
		}
		else
		{
			return proxy.getName() +"  ";
		}	
	}
	
	/**
	 * This node cannot be removed from the project.
	 */
	public boolean canRemoveFromProject()
	{
		return false;
	}
	
	public boolean canRename()
	{
		return false;
	}

	public boolean canDelete()
	{
		return false;
	}

	public boolean canSaveAs()
	{
		return false;
	}
	
	public ProjectTree getProjectTree()
	{
		// Without a browser frame there is no tree, and callers skip tree notification when they
		// get null.
		if (Browser.getBrowserFrame() != null)
		{
			return Browser.getBrowserFrame().getProjectTree();
		}
		else
		{
			return null;
		}
	}
	
}
