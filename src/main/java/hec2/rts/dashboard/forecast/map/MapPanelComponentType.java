/*
 * Describes the RTS map component to the dashboard: the MAP category, the name and icon text "RTS
 * Map Panel", a location icon image, and the "Mapping Component" directory.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.iface.ComponentCategory;
import hec.dashboard.iface.ComponentType;

import javax.swing.ImageIcon;

import rma.swing.RmaImage;

public class MapPanelComponentType implements ComponentType {

	@Override
	public ComponentCategory getCategory() {
		return ComponentCategory.MAP;
	}

	
	
	@Override
	public String getName() {
		return "RTS Map Panel";
	}

	
	
	@Override
	public ImageIcon getImageIcon() {
		return RmaImage.getImageIcon("Images/dashboard/location-icon.png");
	}

	
	
	@Override
	public String getIconText() {
		return "RTS Map Panel";
	}

	
	
	@Override
	public String getDirectory() {
		return "Mapping Component";
	}

}
