/*
 * Grid group node that creates InnundationManager instances as its map managers and labels its
 * add-layer command with the AddDepthGrid I18n entry.
 */
package hec2.fia.ui;

import com.rma.util.I18n;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.InnundationManager;
import hec2.fia.util.FiaI18n;

public class InundationGroupManagerNode extends GridGroupManagerNode
{
	public InundationGroupManagerNode()
	{
		super("");
	}
	
	@Override
	
	protected ElevationMapManager createMapManager()
	{
		return new InnundationManager();
	}
	@Override
	public I18n getAddLayerI18n()
	{
		return FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthGrid");
	}
}
