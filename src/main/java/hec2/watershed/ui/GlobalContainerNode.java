package hec2.watershed.ui;

import com.rma.model.ManagerProxy;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.AbstractContainerNode;

import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.util.WatershedI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Container node that holds the stream alignment, impact area and
 * computation point managers.
 */
public class GlobalContainerNode extends AbstractContainerNode
{
	/**
	 * Holds fully qualified class names, compared with the name a manager proxy reports, so
	 * entries must match that form exactly.
	 */
	private List _classesHeld = new ArrayList();

	public GlobalContainerNode()
	{
		super(WatershedI18n.getI18n("Watershed.GlobalContainerNode").getText());
		_classesHeld.add(StreamAlignmentContainer.class.getName());
		_classesHeld.add(ImpactAreaManager.class.getName());
		_classesHeld.add(ComputationPointManager.class.getName());
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.ContainerNode#getManagerType()
	 */
	public String getManagerType()
	{
		return null;
	}

	/**
	 * A proxy may be held only if its class name is in the held list; a null proxy throws here
	 * rather than returning false.
	 */
	public boolean canHoldManager(ManagerProxy proxy)
	{
		String className = proxy.getClassName();
		return _classesHeld.contains(className);
	}

	/**
	 * Tells this node that it can hold a manager of 
	 * the given class.
	 * @param clsName The class that this Node can hold
	 */
	public void addClassHeldName(String clsName)
	{
		// Null names and duplicates are ignored, so each name appears at most once and a single
		// remove clears it.
		if (clsName == null || _classesHeld.contains(clsName))
		{
			return;
		}
		_classesHeld.add(clsName);
	}

	public void removeClassHeldName(String clsName)
	{
		_classesHeld.remove(clsName);
	}
}
