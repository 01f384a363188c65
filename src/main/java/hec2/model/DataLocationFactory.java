package hec2.model;

/**
 * Factory for creation of DataLocation objects for {@link hec2.plugin.model.PluginEditablePanel}s and other
 * classes that may need to create DataLocation instances
 */
public final class DataLocationFactory {
	/**
	 * Lists every DataLocationType constant. The array itself is returned to callers, so modifying
	 * it changes it for everyone.
	 */
	private static final DataLocationType[] SUPPORTED_TYPES = new DataLocationType[] {
			DataLocationType.TIME_SERIES,
			DataLocationType.PAIRED_DATA,
			DataLocationType.SCALAR,
			DataLocationType.FILE,
			DataLocationType.LOCATION,
			DataLocationType.GRID,
			DataLocationType.EXTERNAL_FILE,
			DataLocationType.STRING
	};

	private DataLocationFactory() {}

	/**
	 * Return a newly instantiated DataLocation subclass for the specified DataLocationType.
	 *
	 * @param type
	 * @return non-null DataLocation subclass for the specified type
	 * @throws IllegalArgumentException if a DataLocationType is passed to this method
	 * that is not supported by DataLocationFactory
	 */
	public static DataLocation getDatalocationForType(DataLocationType type) {
		DataLocation retval;
		// A null type throws NullPointerException here rather than IllegalArgumentException.
		switch (type) {
		case TIME_SERIES:
		// Time series and paired data share one implementation.
		case PAIRED_DATA:
			retval = new DssDataLocation();
			break;
		case SCALAR:
			retval = new ScalarDataLocation();
			break;
		case FILE:
			retval = new FileDataLocation();
			break;
		case LOCATION:
			retval = new LocationDataLocation();
			break;
		case GRID:
			retval = new GridDataLocation();
			break;
		case EXTERNAL_FILE:
			retval = new ExternalFileDataLocation();
			break;
		case STRING:
			retval = new StringDataLocation();
			break;
		default:
			// Reached only by constants added to DataLocationType without a case here.
			throw new IllegalArgumentException("Unknown DataLocationType " + type.getName());
		}
		return retval;
	}

	/**
	 * @return An array of all {@link DataLocationType}s supported by the Factory.
	 */
	public static DataLocationType[] getSupportedDataLocationTypes() {
		return SUPPORTED_TYPES;
	}
}
