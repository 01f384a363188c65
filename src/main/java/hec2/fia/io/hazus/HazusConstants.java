/*
 * Holds the string constants used when reading Hazus damage functions: damage category names and
 * three-letter occupancy type prefixes.
 */
package hec2.fia.io.hazus;

/**
 * Class which contains Hazus constants for damage function reading
 */
public class HazusConstants{

    public static final String COMMERCIAL_DC = "Commercial";
    public static final String PUBLIC_DC = "Public";
    public static final String INDUSTRIAL_DC = "Industrial";
    public static final String RESIDENTIAL_DC = "Residential";
    public static final String EDUCATIONAL_DC = "Educational";
    public static final String HOTEL_DC = "Hotel";
    
    /**
     * Occupancy type prefixes, one per Hazus occupancy group.
     */
    public static final String EDUCATIONAL_OCCTYPE_PREFIX = "EDU";
    public static final String GOVERNMENT_OCCTYPE_PREFIX = "GOV";
    public static final String RELIGIOUS_OCCTYPE_PREFIX = "REL";
    public static final String AGRICULTURE_OCCTYPE_PREFIX = "AGR";
    public static final String INDUSTRIAL_OCCTYPE_PREFIX = "IND";
    public static final String COMMERCIAL_OCCTYPE_PREFIX = "COM";
    public static final String RESIDENTIAL_OCCTYPE_PREFIX = "RES";
}
