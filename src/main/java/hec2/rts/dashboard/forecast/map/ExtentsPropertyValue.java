/*
 * A dashboard property value that holds a WorldRect; its display text is the rectangle's toString,
 * or an empty string when no rectangle is set, as after the no-argument constructor.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.properties.PropertyValue;
import hec.map.WorldRect;

public class ExtentsPropertyValue extends PropertyValue<WorldRect> {
	
	/**
	 * Constructor.
	 */
	public ExtentsPropertyValue() {
		
	}

	/**
	 * Constructor.
	 * @param extents
	 */
	public ExtentsPropertyValue(WorldRect extents) {
		super(extents);
	}

	@Override
	public String getDisplayValue() {
		return getValue() == null ? "" : ((WorldRect)getValue()).toString();
	}

}
