/*
 * Gives the project tree a container node for impact-area sets. Its label comes from a resource
 * bundle, and it reports ImpactAreaSetManager as its manager type. Both creating a new object and
 * the popup's Import item run an ImportImpactAreaAction.
 */
package hec2.fia.ui.impactareas;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.action.ImportImpactAreaAction;
import hec2.fia.model.ImpactAreaSetManager;

import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ImpactAreaDataContainerNode extends AbstractContainerNode
{
	
	public ImpactAreaDataContainerNode()
	{
		super(java.util.ResourceBundle.getBundle("hec2/fia/ui/impactareas/Bundle").getString("ImpactAreas.DataContainer.Text.label"));
	}
	
	public String getManagerType()
	{
		return ImpactAreaSetManager.class.getName();
	}
	
	/**
	 * A new impact-area set (Project > New) is made by importing one.
	 */
	public void createNewObject()
	{
		// The action runs with a null event because no UI event triggers this call.
		new ImportImpactAreaAction().actionPerformed(null);
	}

	protected void createMenus(JPopupMenu popup)
	{
		// Import Menu item
		String menuName = java.util.ResourceBundle.getBundle("hec2/fia/ui/impactareas/Bundle").getString("ImpactAreas.Import.Text.label");
		JMenuItem importMenuItem = new JMenuItem(menuName);
		ImportImpactAreaAction action = new ImportImpactAreaAction();
		// The icon is set on the menu item only when the action defines one, and the same action
		// instance then handles the click.
		Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
		if (icon != null)
			importMenuItem.setIcon(icon);
		importMenuItem.addActionListener(action);
		popup.add(importMenuItem);
	}
}
