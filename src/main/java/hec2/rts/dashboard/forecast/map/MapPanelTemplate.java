/*
 * A dashboard template that creates MapPanelHandlers, puts each handler's map component in the
 * centre of a parent component, and forwards refresh and rebuild to every handler it holds. It
 * keeps its own MapPanelProperties, separate from the properties held by each handler.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.iface.AbstractDashboardTemplate;
import hec.dashboard.properties.Properties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

public class MapPanelTemplate extends AbstractDashboardTemplate<MapPanelHandler> {
	
	private MapPanelProperties _mapPanelProperties;
	
	
	
	/**
	 * Constructor.
	 */
	public MapPanelTemplate() {
		_mapPanelProperties = new MapPanelProperties();
	}

	
	
	@Override
	public void addComponent(JComponent parent) {
		addComponent(parent, new MapPanelHandler());
	}

	
	
	@Override
	public void addComponent(JComponent parent, MapPanelHandler componentProvider) {
		// Each call resets the parent to a BorderLayout. BorderLayout shows only the last
		// component added to CENTER, while every handler stays in getHandlers().
		parent.setLayout(new BorderLayout());
		getHandlers().add(componentProvider);

		// createComponent runs here, before any refresh or rebuild can reach the handler, because
		// those need its schematic.
		Component component = componentProvider.createComponent();
		component.setVisible(true);
		component.setSize(500, 500);
		
		parent.add(component, BorderLayout.CENTER);
	}
	
	
	
	@Override
	public Properties getProperties() {
		return _mapPanelProperties;
	}

	
	
	@Override
	public void setProperties(Properties templateProperties) {
		// Throws ClassCastException for any Properties that is not a MapPanelProperties, and does
		// not pass the new properties on to existing handlers.
		_mapPanelProperties = (MapPanelProperties)templateProperties;
	}

	
	
	@Override
	public ImageIcon getImageIcon() {
		return RmaImage.getImageIcon("Images/dashboard/location-icon.png");
	}

	
	
	@Override
	public String getIconText() {
		return "Map Panel";
	}

	
	
	@Override
	public void refresh() {
		getHandlers().forEach(MapPanelHandler::refresh);
	}

	
	
	@Override
	public void rebuild() {
		getHandlers().forEach(MapPanelHandler::rebuild);
	}

}
