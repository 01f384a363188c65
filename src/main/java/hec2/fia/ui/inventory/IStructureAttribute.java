/*
 * Declares string constants naming the value, occupancy and population attributes and the scalar
 * and unique type tags, plus three int codes for occupancy type and day and night population.
 * Fields in an interface are implicitly public, static and final.
 */
package hec2.fia.ui.inventory;

/**
 * Shared constants for structure attributes.
 */
public interface IStructureAttribute 
{
	public final String STRUCTURE_VALUE_ATTRIB = "Structue Value";
	public final String CONTENT_VALUE_ATTRIB = "Content Value";
	public final String OTHER_VALUE_ATTRIB = "Other Value";
	public final String TOTAL_VALUE_ATTRIB = "Total Value";
	public final String CAR_VALUE_ATTRIB = "Car Value";
	public final String OCCUPANCY_TYPE_ATTRIB = "Occupancy Type";
	public final String POPULATION_DAY_ATTRIB = "Population Day";
	public final String POPULATION_NIGHT_ATTRIB = "Population Night";
	public final String SCALAR_TYPE = "scalar";
	public final String UNIQUE_TYPE = "unique";
	
	public final int OCCUPANCY_TYPE = 999;
	public final int POPULATION_DAY = 998;
	public final int POPULATION_NIGHT = 997;

}
