/*
 * Lists the kinds of data a location can hold. getDataLocationTypeForName maps display names back
 * to constants, and toString returns the display name.
 */
package hec2.model;

/**
 * The kinds of data a DataLocation can refer to, each with a display name.
 */
public enum DataLocationType {
	TIME_SERIES("Time Series"),
	PAIRED_DATA("Paired Data"),
	GRID("Grid"),
	FILE("File"),
	SCALAR("Scalar"),
	LOCATION("Location"),
	EXTERNAL_FILE("External File"),
	STRING("String");

	private String _name; 

	private DataLocationType(String name) {
		_name = name;
	}

	/**
	 * Case-sensitive match on the display name, not the constant name: "Paired Data" gives
	 * PAIRED_DATA, while "PAIRED_DATA" or null gives null.
	 */
	public static DataLocationType getDataLocationTypeForName(String name) {
		
		if (TIME_SERIES.getName().equals(name)) return TIME_SERIES;
		if (PAIRED_DATA.getName().equals(name)) return PAIRED_DATA;
		if (GRID.getName().equals(name)) return GRID;
		if (FILE.getName().equals(name)) return FILE;
		if (SCALAR.getName().equals(name)) return SCALAR;
		if (LOCATION.getName().equals(name)) return LOCATION;
		if (EXTERNAL_FILE.getName().equals(name)) return EXTERNAL_FILE;
		if (STRING.getName().equals(name)) return STRING;

		return null;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Because this returns the display name, valueOf needs name(), not toString().
	 */
	@Override
	public String toString() {
		return getName();
	}

}
