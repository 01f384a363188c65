/*
 * Defines a fixed set of building construction types as unmodifiable objects with a name and an
 * id. They are built once when the class loads and are returned through getConstants.
 */
package hec2.fia.model.structure;

import hec.model.UnmodifiableDataObject;

public class ConstructionType extends UnmodifiableDataObject {
	public static final String[] CONSTRUCTION_TYPE_STRINGS = {"Unknown", "Wood Frame", "Concrete Frame", "Steel Frame", "Masonry", "Manufactured Housing"};
	public static final int UNKNOWN_INDX = 0;
	public static final int WOOD_FRAME_INDX = 1;
	public static final int CONCRETE_FRAME_INDX = 2;
	public static final int STEEL_FRAME_INDX = 3;
	public static final int MASONRY_FRAME_INDX = 4;
	public static final int MANUFACTURED_FRAME_INDX = 5;	
    /**
     * Ids match the array positions and the *_INDX constants, so index 2 gives the name "Concrete
     * Frame" and the id 2.
     */
    public static final long[] CONSTRUCTION_TYPE_IDS = {0, 1, 2, 3, 4, 5};
    
    private static ConstructionType [] _types = new ConstructionType[CONSTRUCTION_TYPE_STRINGS.length]; 
    
    static {
    	for( int ii = 0; ii < CONSTRUCTION_TYPE_STRINGS.length; ii++){
    		// Names and ids are paired by position, so CONSTRUCTION_TYPE_IDS must be at least as
    		// long as CONSTRUCTION_TYPE_STRINGS.
    		_types[ii] = new ConstructionType( CONSTRUCTION_TYPE_STRINGS[ii], CONSTRUCTION_TYPE_IDS[ii]);
    	}
    }
    
    public ConstructionType(String name, long id) {
    	super(name, id);
    }
    
    public static ConstructionType [] getConstants() {
    	return( _types );
    }
}
