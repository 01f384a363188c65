package hec2.model;

import hec2.plugin.model.ModelAlternative;

/**
 * A data location associated with a location in a model.
 */
public class LocationDataLocation extends DataLocation {

	/**
	 * The location name becomes the data location's name.
	 */
	public LocationDataLocation(ModelAlternative modelAlt, String locName, String parameter) {
		super(modelAlt, locName, parameter);
	}

	public LocationDataLocation() {
	}

	@Override
	public DataLocationType getType() {
		return DataLocationType.LOCATION;
	}

}
