package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.ProjectTree;
import com.rma.ui.StreamAlignmentContainerNode;

import hec2.wat.client.WatFrame;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.ui.StudyManagerContainer;

import javax.swing.tree.MutableTreeNode;

/**
 * Container node for components in the project tree.  This so that all 
 * the logical components of the model are grouped.
 */
public class ComponentsContainerNode extends AbstractContainerNode
{
	/**
	 * The project's own stream alignment node, looked up by class and shared here; removeManager
	 * checks it before the study node.
	 */
	private StreamAlignmentContainerNode _streamNode;
	private StudyManagerContainer _studyNode;

	/**
	 * Constructor
	 * @param proj The project data.
	 */
	public ComponentsContainerNode(Project proj)
	{
		super(WatI18n.getI18n("ComponentsContainerNode.Label").getText());
		// This node is not itself added to the project tree.
		this.setAddToProjectTree(false);
		
		addChildren(proj);
	}
	
	/**
	 * Add the container node children.  The Components container node
	 * groups stream alignment data (Schematic) and study manager data (Study).
	 * @param proj
	 */
	protected void addChildren(Project proj)
	{
		// Children are the project's existing container nodes, looked up by class rather than
		// created here.
		_streamNode = (StreamAlignmentContainerNode)proj.getContainerNode(WatStreamAlignmentContainerNode.class);
		add(_streamNode);
		
		_studyNode = (StudyManagerContainer)proj.getContainerNode(WatStudyManagerContainer.class);
		add(_studyNode);
	}

	/**
	 * Get whatever data can go in this node.
	 */
	public boolean canHoldManager(ManagerProxy proxy) 
	{
		String clsName = proxy.getClassName();
		// Accepts three manager types, compared by fully qualified class name as reported by the
		// proxy.
		if (ComputationPointManager.class.getName().equals(clsName))
		{
			return true;
		}
		else if (ImpactAreaManager.class.getName().equals(clsName))
		{
			return true;
		}
		else if (proxy.getClassName().equals(ConditionManager.class.getName()))
		{
			return true;
		}

		// not supported.
		return false;		
	}
	
	public String getManagerType()
	{
		return null;
	}

	/**
	 * SchematicNode children are not added to this node.
	 */
	public void add(MutableTreeNode newChild)
	{
		// SchematicNode children are ignored without notice; every other node type is added
		// normally.
		if (!(newChild instanceof SchematicNode))
		{
			super.add(newChild);
		}
	}

	/**
	 * Remove the component proxy
	 */
	public void removeManager(ManagerProxy proxy)
	{
		// The stream node is asked first, so a proxy both children can hold is removed from the
		// stream node. Anything neither child holds goes to the superclass.
		if (_streamNode.canHoldManager(proxy))
		{
			_streamNode.removeManager(proxy);
		}
		else if (_studyNode.canHoldManager(proxy))
		{
			_studyNode.removeManager(proxy);
		}
		else
		{
			super.removeManager(proxy);
		}
	}
	
	/**
	 * Overridden to use the schematic tree of the frame when available.
	 */
	public ProjectTree getProjectTree()
	{
		// With a browser frame present, it is cast to WatFrame and its schematic tree is used.
		// Without a frame, the superclass tree is returned.
		if (Browser.getBrowserFrame() != null)
		{
			return ((WatFrame)Browser.getBrowserFrame()).getSchematicTree();
		}
		else
		{
			return super.getProjectTree();
		}
	}
	
	/**
	 * Components container node doesn't support any action.
	 */
	public boolean supportsAction(String actionCmd)
	{
		return false;
	}
}
