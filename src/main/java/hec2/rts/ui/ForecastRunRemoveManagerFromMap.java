/*
 * Map remover for forecast runs whose checks reject every dependent map and dependent manager.
 */
package hec2.rts.ui;

import com.rma.client.RemoveFromMapManager;

public class ForecastRunRemoveManagerFromMap extends RemoveFromMapManager
{
	@Override
	protected boolean shouldRemoveDepMap(Object obj)
	{
		return false; // NOP
	}

	@Override
	protected boolean shouldRemoveDepManager(Object mgr)
	{
		return false; // NOP
	}
}
