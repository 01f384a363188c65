/*
 * Lists the structure attributes, each with a display name, a data type of "scalar" or "unique",
 * and an integer valueType code. toString returns the display name.
 */
package hec2.fia.ui.inventory;

/**
 * Enumeration describing a Structure Attribute.
 */
public enum StructureAttribute 
    implements IStructureAttribute 
{
    STRUCTURE_VALUE ("Structue Value", "scalar", 0),
    CONTENT_VALUE   ("Content Value",  "scalar", 1),
    OTHER_VALUE     ("Other Value",    "scalar", 2),
    FD_ID           ("Structure Id",   "scalar", 2),
    OCC_TYPE_VALUE  ("Occupancy Type", "unique", 999),
    POP_DAY_VALUE   ("Population Day", "scalar", 998),
    POP_NIGHT_VALUE ("Population Night", "scalar", 997)
    ;
    
    /** Reference name */
    String name;

    /** Reference dataType */
    String dataType;

    /**
     * The integer code passed as the third constructor argument.
     */
    int valueType;

   /**
    *
    * @param name
    * @param dataType
    * @param valueType
    */
    StructureAttribute(String name, String dataType, int valueType) {
        this.name = name;
        this.dataType = dataType;
        this.valueType = valueType;
    }
    
    @Override
    public String toString()
    {
        // Returns the display name rather than the constant name, so places that print the
        // constant show the readable label.
        return name;
    }
    
 
}
