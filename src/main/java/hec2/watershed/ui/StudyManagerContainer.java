/*
 * Tree container node that accepts managers of six project-measure classes and lists the projects
 * of the current study as content nodes. canHoldManager decides acceptance by exact class name,
 * and addManager builds the child through ProjectNodeFactory, skips proxies already present and
 * tells the project tree about the insertion. getContentNodes reads the current project's first
 * ConditionManager and wraps each project of its first study condition in a
 * StudyProjectContentNode.
 */
package hec2.watershed.ui;

import com.rma.client.Browser;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.ProjectTree;

import hec.model.DataObject;
import hec.model.DataStruct;
import hec.watershed.model.Condition;

import hec2.watershed.model.ChannelModManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.DiversionManager;
import hec2.watershed.model.LeveeManager;
import hec2.watershed.model.OtherProjectManager;
import hec2.watershed.model.ReservoirManager;
import hec2.watershed.model.StoragePoolManager;
import hec2.watershed.util.WatershedI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The top container node for studies in the study tree.
 */
public class StudyManagerContainer extends AbstractContainerNode implements HasContentNode
{
	/**
	 * @param text
	 */
	public StudyManagerContainer(String text)
	{
		super(text);
	}

	public StudyManagerContainer()
	{
		super(WatershedI18n.getI18n("Watershed.ProjectsContainerNode").getText());
	}


	/* (non-Javadoc)
	 * @see com.rma.ui.ContainerNode#getManagerType()
	 */
	public String getManagerType()
	{
		return null;
	}

	/**
	 * This node can hold ChannelMod, Diversion, Levee, 
	 * OtherProject, Reservoir, and StoragePool
	 */
	public boolean canHoldManager(ManagerProxy mgr)
	{
		// A null proxy is refused rather than failing on getClassName.
		if (mgr == null)
		{
			return false;
		}
		
		String className = mgr.getClassName();
		// Only exact class-name equality counts, so a subclass of one of these managers is not
		// accepted.
		return (className.equals(ChannelModManager.class.getName()) ||
				className.equals(DiversionManager.class.getName()) ||
				className.equals(LeveeManager.class.getName()) ||
				className.equals(OtherProjectManager.class.getName()) ||
				className.equals(ReservoirManager.class.getName()) ||
				className.equals(StoragePoolManager.class.getName()));
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.HasContentNode#getContentNodes()
	 */
	public List getContentNodes()
	{
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List l = proj.getManagerListForType(ConditionManager.class);
		// With no ConditionManager in the project the result is null, not an empty list, so
		// callers must handle null.
		if (l.size() == 0)
		{
			return null;
		}
		ConditionManager cm = (ConditionManager)l.get(0);
		DataStruct[] conditions = cm.getObjectArray();
		Condition study = null;
		// Only the first condition that reports itself as a study condition is used; later ones
		// are ignored.
		for (int i=0; i<conditions.length; i++)
		{
			Condition cond = (Condition)conditions[i];
			if (cond.isStudyCondition())
			{
				study = cond;
				break;
			}
		}
		// Null is also returned when no study condition exists.
		if (study == null)
		{
			return null;
		}
		List projects = study.getProjects();
		List nodes = new ArrayList(projects.size());
		for (int i=0; i<projects.size(); i++)
		{
			nodes.add(new StudyProjectContentNode((DataObject)projects.get(i)));
		}
		return nodes;
	}

	/**
	 * Adds a manager proxy to the tree.
	 * @param proxy The proxy to be added
	 */
	public void addManager(ManagerProxy proxy)
	{
		
		if (proxy == null)
		{
			return ;
		}

		// search for existing node for this proxy
		// if we find it, return
		if (findNodeForManager(proxy) != null)
		{
			return ;
		}

		TreeNode node = ProjectNodeFactory.getProjectNode(proxy, this);
		if (node != null)
		{
			// The child is attached before the tree is notified, so the insertion event refers to
			// a node already in place.
			add((MutableTreeNode)node);
			ProjectTree tree = getProjectTree();
			// Without a tree the child is still added, but no view is updated or expanded.
			if (tree != null)
			{
				tree.nodesWereInserted(this, new TreeNode[] {node});
				tree.nodeChanged(this);
				tree.expandNode(this);
			}
		}
		else
		{
			// When the factory has no node type for the proxy's class, the proxy is dropped with
			// only a console message.
			System.out.println("addManager:no Node found for " + proxy.getClassName());
		}
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.HasContentNode#shouldExpandContentTree()
	 */
	public boolean shouldExpandContentTree()
	{
		return true;
	}

}
