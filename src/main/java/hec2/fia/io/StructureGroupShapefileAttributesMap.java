package hec2.fia.io;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class encapsulates the map of attributes that may be contained in a 
 * StructureGroup shapefile.  This class allows a map of user-defined shapefile
 * attributes defined by the user to be mapped to actual StructureGroup attributes.
 */
public class StructureGroupShapefileAttributesMap<T>
{
    public final static String NAME = "NAME";
    
    /**
     * Keys are attribute names such as NAME; a missing key returns null, and putting a key twice
     * keeps only the last value.
     */
    private Map<String, T> attributeMap = new HashMap<String, T>();
    
    public void putValue(String attributeKey, T value)
    {
        attributeMap.put(attributeKey, value);
    }
    
    public T getValue(String attributeKey)
    {
        return attributeMap.get(attributeKey);
    }
}
