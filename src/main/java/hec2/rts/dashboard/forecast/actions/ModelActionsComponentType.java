/*
 * Describes the "Model Actions" dashboard component to the dashboard framework: a button-category
 * entry whose display name, icon text and directory are all the same fixed string, with its icon
 * loaded through RmaImage.
 */
package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.iface.ComponentCategory;
import hec.dashboard.iface.ComponentType;

import javax.swing.ImageIcon;

import rma.swing.RmaImage;

public class ModelActionsComponentType implements ComponentType
{
	/**
	 * @see hec.dashboard.iface.ComponentType#getCategory()
	 */
	@Override
	public ComponentCategory getCategory()
	{
		// The category is fixed, so every instance reports itself as a button component.
		return ComponentCategory.BUTTON;
	}

	/**
	 * @see hec.dashboard.iface.ComponentType#getName()
	 */
	@Override
	public String getName()
	{
		return "Model Actions";
	}

	/**
	 * @see hec.dashboard.iface.ComponentType#getImageIcon()
	 */
	@Override
	public ImageIcon getImageIcon()
	{
		return RmaImage.getImageIcon("Images/dashboard/actionIcon.png");
	}

	/**
	 * @see hec.dashboard.iface.ComponentType#getIconText()
	 */
	@Override
	public String getIconText()
	{
		return "Model Actions";
	}

	/**
	 * @see hec.dashboard.iface.ComponentType#getDirectory()
	 */
	@Override
	public String getDirectory()
	{
		return "Model Actions";
	}
}
