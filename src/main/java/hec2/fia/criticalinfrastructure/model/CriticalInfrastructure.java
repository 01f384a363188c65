package hec2.fia.criticalinfrastructure.model;

import com.vividsolutions.jts.geom.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a CriticalInfrastructure Point.  The Critical Infrastructure importer should map data from a source shape file to a CriticalInfrastructure object.
 *
 */
public class CriticalInfrastructure
{
	String mId; // An identifier for this Critical Infrastructure.
	
	/**
	 * Returns the stored value as text, or null when the field has never been set.
	 */
	String getValue(CriticalInfrastructureField field) {
		Object value = mValuesMap.get(field);
		return value != null ? value.toString() : null;
	}
	
	/**
	 * The value is stored as given and only turned into text when it is read.
	 */
	void setValue(CriticalInfrastructureField field, Object attribute) {
		mValuesMap.put(field, attribute);
	}
	
	Map<CriticalInfrastructureField, Object> mValuesMap = new HashMap<CriticalInfrastructureField, Object>();
	
	/**
	 * A unique identifier for this critical infrastructure.
	 */
	public String getId() { return mId; } 
	public void setId(String id) { this.mId = id; } 
	
	/**
	 * The current location of the CriticalInfrastructure
	 */
	Point mLocation;
	public void setLocation(Point location) { this.mLocation = location; }
	public Point getLocation() { return mLocation; }

	/**
	 * This checks to see if the Critical Infrastructure should use the terrain model
	 */
	public boolean useTerrainModel() {
		// Only the exact text "T" counts as true. A missing value, "F" or any other text reads as
		// false.
		return "T".equals(getValue(CriticalInfrastructureField.UseTerrainModel));
	}
	
	/**
	 * Flag as to whether or not to use the terrain model
	 */
	public void setUseTerrainModel(boolean useTerrainModel) {
		// The flag is stored as "T" or "F" so it fits alongside the other text values.
		setValue(CriticalInfrastructureField.UseTerrainModel, useTerrainModel ? "T" : "F");
	}
	
	/**
	 * A textual name about the CriticalInfrastructure for labels and display.
	 */
	public String getName() { return getValue(CriticalInfrastructureField.Name); }
	/**
	 * A null name is stored as null, and getName then returns null, the same as an unset name.
	 */
	public void setName(String name) { mValuesMap.put(CriticalInfrastructureField.Name, name); }

	/**
	 * The street address of the CriticalInfrastructure.
	 */
	public String getAddress() { return  getValue(CriticalInfrastructureField.StreetAddress); }
	public void setAddress(String address) { mValuesMap.put(CriticalInfrastructureField.StreetAddress, address); }

	public String getCity() { return  getValue(CriticalInfrastructureField.City); }
	public void setCity(String city) { mValuesMap.put(CriticalInfrastructureField.City, city); }

	public String getState() { return  getValue(CriticalInfrastructureField.State); }
	public void setState(String state) { mValuesMap.put(CriticalInfrastructureField.State, state); }

	public String getZipCode() { return  getValue(CriticalInfrastructureField.ZipCode); }
	public void setZipCode(String zipCode) { mValuesMap.put(CriticalInfrastructureField.ZipCode, zipCode); }

	public String getTelephoneNumber() { return  getValue(CriticalInfrastructureField.TelephoneNumber); }
	public void setTelephoneNumber(String telephoneNumber) { mValuesMap.put(CriticalInfrastructureField.TelephoneNumber, telephoneNumber); }

	public String getEmergencyContact() { return  getValue(CriticalInfrastructureField.EmergencyContact); }
	public void setEmergencyContact(String emergencyContact) { mValuesMap.put(CriticalInfrastructureField.EmergencyContact, emergencyContact); }

	/**
	 * the name of the applicable damage category used for consequence analysis.
	 */
	public String getDamageCategoryName() { return  getValue(CriticalInfrastructureField.DamageCategory); }
	public void setDamageCategoryName(String damageCategoryName) { mValuesMap.put(CriticalInfrastructureField.DamageCategory, damageCategoryName); }

	/**
	 * the name of the applicable occupancy type used for consequence analysis.
	 */
	public String getOccupancyTypeName() { return  getValue(CriticalInfrastructureField.OccupancyType); }
	public void setOccupancyTypeName(String occupancyTypeName) { mValuesMap.put(CriticalInfrastructureField.OccupancyType, occupancyTypeName); }

	/**
	 * user provided notes about the CriticalInfrastructure.
	 */
	public String getDescription() { return  getValue(CriticalInfrastructureField.Description); }
	public void setDescription(String description) { mValuesMap.put(CriticalInfrastructureField.Description, description); }
	

	/**
	 * the elevation beneath which the critical infrastructure will be considered impacted.
	 */
	public String getBeginningConsequenceElevation() { return getValue(CriticalInfrastructureField.BeginningConsequenceDepth); }

	/**
	 * the elevation beneath which the critical infrastructure will lose full functionality.
	 */
	public String getTotalLossOfServiceElevation() { return getValue(CriticalInfrastructureField.TotalLossOfServiceDepth); }
	
	/**
	 * The ground elevation for the critical infrastructure
	 */
	public String getGroundElevation() { return getValue(CriticalInfrastructureField.GroundElevation); }


	/**
	 * The elevation setters write to the fields named Depth, so the getters above read the same
	 * keys back.
	 */
	public void setBeginningConsequenceElevation(String text) {	setValue(CriticalInfrastructureField.BeginningConsequenceDepth, text);	}
	public void setTotalLossOfServiceElevation(String text) { setValue(CriticalInfrastructureField.TotalLossOfServiceDepth, text); }
	public void setGroundElevation(String text) { setValue(CriticalInfrastructureField.GroundElevation, text); }
}
