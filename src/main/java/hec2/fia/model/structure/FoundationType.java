package hec2.fia.model.structure;

import hec.model.UnmodifiableDataObject;

/**
 * different Foundation Types
 */
public class FoundationType extends UnmodifiableDataObject {
	/**
	 * The foundations' Strings
	 */
	public final static String[] FOUNDATION_STRINGS ={"Unknown","Basement","Crawl","Fill","Slab","Pile","Pier","Solid Wall"};

	/**
	 * The foundations' ids
	 */
	public final static long[] FOUNDATION_IDS = {0,1,2,3,4,5,6,7,8};
	
	/**
	 * Array index for basement foundation type
	 */
	public static int BASEMENT_INDEX = 1;
	
	/**
	 * Array index for crawl foundation type
	 */
	public static int CRAWL_INDEX = 2;
	
	/**
	 * Array index for fill foundation type
	 */
	public static int FILL_INDEX = 3;
	
	/**
	 * Array index for slab foundation type
	 */
	public static int SLAB_INDEX = 4;
	
	/**
	 * Array index for pile foundation type
	 */
	public static int PILE_INDEX = 5;
	
	/**
	 * Array index for pier foundation type
	 */
	public static int PIER_INDEX = 6;
	
	/**
	 * Array index for solid wall foundation type
	 */
	public static int SOLIDWALL_INDEX = 7;
	
	/**
	 * Array index for total foundation type
	 */
	public static int TOTAL_INDEX = 8;
	
	
	/**
	 * One shared instance per name, built once when the class loads. Entry i pairs
	 * FOUNDATION_STRINGS[i] with FOUNDATION_IDS[i].
	 */
	private static FoundationType[] _types = new FoundationType[FOUNDATION_STRINGS.length];
	static{
		// The loop is bounded by the string count, so only the first FOUNDATION_STRINGS.length ids
		// are used.
		for(int ii = 0; ii < FOUNDATION_STRINGS.length; ii++){
			_types[ii] = new FoundationType(FOUNDATION_STRINGS[ii],FOUNDATION_IDS[ii] );
		}
	}
	/**
	 * Constructor
	 * @param name the name of the foundation type
	 * @param id the foundation id
	 */
	public FoundationType(String name, long id) {
		super(name, id);
	}

	/**
	 * returns the foundation types
	 * @return The possible <code>Foundation Types</code>
	 */
	public static FoundationType[] getConstants(){
		// This returns the shared array itself, so changes by a caller are seen by every other
		// caller.
		return _types;
	}
	
}
