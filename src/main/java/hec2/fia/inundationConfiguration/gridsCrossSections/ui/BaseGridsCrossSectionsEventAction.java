package hec2.fia.inundationConfiguration.gridsCrossSections.ui;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;

import javax.swing.AbstractAction;

/**
 * Base of the actions that add or edit an event of a grids and cross sections configuration.
 */
public abstract class BaseGridsCrossSectionsEventAction extends AbstractAction
{
	/**
	 * Subclasses set mConfiguration, and mEvent to the event being edited, before saveEvent runs.
	 */
	protected GridsCrossSectionsInundationConfiguration mConfiguration = null;
	protected GridsCrossSectionsEvent mEvent = null;

	public BaseGridsCrossSectionsEventAction(String name)
	{
		super(name);
	}

	/** Stores mEvent in the configuration (replacing an event of the same name). */
	protected void saveEvent()
	{
		mConfiguration.saveEvent(mEvent);
	}
}
