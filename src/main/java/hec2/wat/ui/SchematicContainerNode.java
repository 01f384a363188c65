package hec2.wat.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.wat.util.WatI18n;
import hec2.watershed.model.ConditionManager;

public class SchematicContainerNode extends AbstractContainerNode
{
	/**
	 * Empty constructor.
	 */
	public SchematicContainerNode()
	{
		super(WatI18n.getI18n("Schematic.ContainerNode").getText());
		// Kept out of the project tree. SchematicTreeNode fetches it with getContainerNode
		// instead.
		setAddToProjectTree(false);
	}
	
	/**
	 * @return The manager class name String of the object contained by this container.
	 */
	public String getManagerType()
	{
		return ConditionManager.class.getName();
	}

}
