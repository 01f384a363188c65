/*
 * Defines the two properties of the map component: a display name and the zoom extents. The
 * constructor registers the name key with "Map Panel" as both its default and its value. It also
 * registers the extents key with an empty WorldRect as its default but a null value. The getters
 * find keys by these IDs, and MapPanelHandler reads and writes the extents through
 * getExtentsPropertyKey.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.properties.Properties;
import hec.dashboard.properties.PropertyKey;
import hec.dashboard.properties.PropertyValue;
import hec.dashboard.properties.values.StringPropertyValue;
import hec.map.WorldRect;

import java.io.Serializable;

public class MapPanelProperties extends Properties {
	
	private static final String NAME_DISPLAY = "Map Panel";
	private static final String ZOOM_COORD_DISPLAY = "Zoom Coordinates";
	
	/**
	 * These IDs are the lookup keys used by getPropertyKeyForId, so changing one breaks lookups of
	 * properties stored under the old ID.
	 */
	public static final String ID_NAME = "mappanelpropertiesname";
	public static final String ID_ZOOM_COORD = "mappropertycoordinates";
	
	/**
	 * Constructor.
	 */
	public MapPanelProperties() {
		PropertyValue<? extends Serializable> value = (PropertyValue<? extends Serializable>)new StringPropertyValue(NAME_DISPLAY);
		PropertyKey key = new PropertyKey(NAME_DISPLAY, ID_NAME, (PropertyValue<? extends Serializable>)value, StringPropertyValue.class);
		addProperty(key, new StringPropertyValue(NAME_DISPLAY));
		
		value = new ExtentsPropertyValue(new WorldRect());
		PropertyKey _zoomCoordinatesPropertyKey = new PropertyKey(ZOOM_COORD_DISPLAY, ID_ZOOM_COORD, value, ExtentsPropertyValue.class);
		// The extents start with no value; MapPanelHandler's paint listener stores one after the
		// first paint.
		addProperty(_zoomCoordinatesPropertyKey, null);
	}
	
	
	
	
	public PropertyKey getNamePropertyKey() {
		return getPropertyKeyForId(ID_NAME);
	}
	
	
	
	public StringPropertyValue getNamePropertyValue() {
		return (StringPropertyValue)getPropertyValue(getNamePropertyKey());
	}
	
	
	
	public PropertyKey getExtentsPropertyKey() {
		return getPropertyKeyForId(ID_ZOOM_COORD);
	}	

}
