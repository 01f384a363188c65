package hec2.fia.criticalinfrastructure.model;

/**
 * Enumeration of the fields that a critical infrastructure may have.  Used to map file columns to the CriticalInfrastructure interface.
 *
 */
public enum CriticalInfrastructureField {
	
	/**
	 * The empty name lets "unmapped" show as a blank cell in the import table.
	 */
	Undefined (""), 
	Name ("Name"),
	Description ("Description"),
	DamageCategory ("Damage Category"),
	OccupancyType ("Occupancy Type"),
	StreetAddress ("Street Address"),
	City ("City"),
	State ("State"),
	ZipCode ("Zip Code"),
	TelephoneNumber ("Telephone Number"),
	EmergencyContact ("Emergency Contact"),
	BeginningConsequenceDepth ("Beginning Consequence Depth"),
	TotalLossOfServiceDepth ("Total Loss of Service Depth"),
	GroundElevation ("Ground Elevation"),
	UseTerrainModel ("Use Terrain Model");

	
    private CriticalInfrastructureField(String name) {
        this.fieldName = name;
    }

    private final String fieldName;
	
    /**
     * The display name is returned instead of the constant name, so table cells show labels such
     * as "Zip Code".
     */
    @Override
    public String toString() {
        return fieldName;
    }
}
