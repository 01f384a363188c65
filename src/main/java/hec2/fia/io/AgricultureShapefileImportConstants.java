package hec2.fia.io;

/**
* This class hold the values representing the database fields that can be assigned 
* attribute data. 
*/
public class AgricultureShapefileImportConstants
{
	/**
	 * These values are the keys expected in the field assignment map.
	 */
	public final static int UNIT_PRICE = 3;
	public final static int UNIT = 2;
	public final static int CROP_TYPE = 1;
	public final static int POLYGON_ID = 0;
	
	public final static int HARVEST_COST = 4;
	/**
	 * Distribution is the only optional field, and validation does not require it.
	 */
	public final static int YEILD_PER_ACRE = 5;
	public final static int DISTRIBUTION = 6;
}
