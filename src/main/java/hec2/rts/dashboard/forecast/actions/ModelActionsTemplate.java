/*
 * Dashboard template that places Model Actions components into parent containers and keeps every
 * handler it adds, so a template-wide rebuild reaches each one. Its own properties start as a
 * fresh ModelActionsProperties without a workflow file and are separate from the properties each
 * handler builds.
 */
package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.iface.AbstractDashboardTemplate;
import hec.dashboard.properties.Properties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

public class ModelActionsTemplate extends AbstractDashboardTemplate<ModelActionsHandler>
{
	private Properties	_properties	= new ModelActionsProperties();

	@Override
	public void addComponent(JComponent parent)
	{
		// Each call creates a fresh handler, so every placed component has its own panel and
		// properties.
		addComponent(parent, new ModelActionsHandler());
	}

	/**
	 * @see hec.dashboard.iface.AbstractDashboardTemplate#addComponent(javax.swing.JComponent,
	 *      hec.dashboard.iface.DashboardComponentHandler)
	 */
	@Override
	public void addComponent(JComponent parent, ModelActionsHandler componentProvider)
	{
		Component comp = componentProvider.createComponent();
		// The parent's existing layout is replaced, and the new component fills its centre.
		parent.setLayout(new BorderLayout());
		parent.add(comp, BorderLayout.CENTER);
		// Revalidate and repaint make Swing lay out and draw the child added to an already visible
		// container.
		parent.revalidate();
		parent.repaint();

		// Registering the handler is what lets rebuild reach this component later.
		getHandlers().add(componentProvider);
	}

	/**
	 * @see hec.dashboard.iface.AbstractDashboardTemplate#getProperties()
	 */
	@Override
	public Properties getProperties()
	{
		return _properties;
	}

	/**
	 * @see hec.dashboard.iface.AbstractDashboardTemplate#setProperties(hec.dashboard.properties.Properties)
	 */
	@Override
	public void setProperties(Properties templateProperties)
	{
		_properties = templateProperties;
	}

	/**
	 * @see hec.dashboard.iface.AbstractDashboardTemplate#getImageIcon()
	 */
	@Override
	public ImageIcon getImageIcon()
	{
		return RmaImage.getImageIcon("Images/dashboard/actionIcon.png");
	}

	/**
	 * @see hec.dashboard.iface.AbstractDashboardTemplate#getIconText()
	 */
	@Override
	public String getIconText()
	{
		return "Model Actions";
	}

	/**
	 * @see hec.dashboard.iface.AbstractDashboardTemplate#refresh()
	 */
	@Override
	public void refresh()
	{
		// nothing here
	}

	@Override
	public void rebuild()
	{
		// Forwards to every handler added so far, each of which reloads the open forecast and
		// reselects a run.
		getHandlers().stream().forEach(h -> h.rebuild());
	}
}
