/*
 * Labels a project tree container node with a localized string and reports the grids-only
 * inundation configuration class name as its manager type.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;

import java.util.ResourceBundle;

public class GridsOnlyContainerNode extends AbstractContainerNode {

	public GridsOnlyContainerNode()
	{
		super("");
		String label = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString(
			"GridsOnlyConfiguration.ContainerNode.label");
		// Replaces the empty name passed to super with the bundle label.
		super.setUserObject(label);
	}

	public String getManagerType()
	{
		return GridsInundationConfiguration.class.getName();
	}
	
}
