/*
 * Integer ids that select which structure attributes are exported as shapefile columns. Each id
 * picks one case in the holder's column mapping, which fixes the column's name, type and width. No
 * constant has the value 9, so the ids do not form a contiguous range.
 */
package hec2.fia.io.inventory;

/**
 * constants for which shape fields to export
 */
public class InventoryShapeExportConstants
{
	//constants define which columns we will export
	//
	public static final int STRUCTURE_NAME = 0;
	/**
	 * Written as the damage category's name rather than its stored id.
	 */
	public static final int DAMAGE_CATEGORY = 1;
	/**
	 * Written as the occupancy type's name rather than its stored id.
	 */
	public static final int OCCUPANCY_TYPE = 2;
	public static final int REPLACEMENT_VALUE = 3; 
    public static final int CONTENT_VALUE = 4; 
    public static final int FOUNDATION_HT= 5; 
    public static final int FIRST_FLOOR_ELEVATION= 6; 
    public static final int OTHER_VALUE= 7; 
    public static final int CAR_VALUE = 8;
    public static final int POPULATION_DAY_UNDER_65= 10; 
    public static final int POPULATION_NIGHT_UNDER_65= 11; 
    public static final int POPULATION_DAY_OVER_65= 12; 
    public static final int POPULATION_NIGHT_OVER_65= 13; 
    public static final int NUM_STORIES = 14;
	public static final int STREAM_STATION = 15;
	public static final int STREAM_NAME = 16;
	/**
	 * Written as the foundation type's constant name when the stored index is in range.
	 */
	public static final int FOUNDATION_TYPE = 17;
	/**
	 * Written as the construction type's constant name when the stored index is in range.
	 */
	public static final int CONSTRUCTION_TYPE = 18;
	public static final int DESCRIPTION = 19;
	public static final int NUM_CARS = 20;
	public static final int CAR_CAPACITY = 21;
}
