package hec2.fia.model;

/**
 * Simple enumeration pairing structure fields with their database column
 * names.
 * 
 */
public enum StructureFieldNames {
	/**
	 * Each constant holds the database column name for its field, read through getName.
	 */
	FOUNDATION_HEIGHT("FOUNDTNHT"), NUMBER_OF_STORIES("NUM_STORY");

	private String columnName = "";

	StructureFieldNames(String name) {
		columnName = name;
	}

	public String getName() {
		return columnName;
	}
}
