/*
 * Names the column positions a parcel-map import reads, each as a fixed int index. The numbers are
 * not contiguous: 9, 17 to 21, 23 to 25, 27 to 41, 44 and 45 have no name here.
 */
package hec2.fia.io;

public class ParcelMapImportConstants {
    public static final int STRUCTURE_ID               = 0;
    public static final int DAMAGE_CATEGORY            = 1;
    public static final int OCCUPANCY_TYPE             = 2;
    public static final int REPLACEMENT_VALUE          = 3;
    public static final int CONTENT_VALUE              = 4;
    public static final int FOUNDATION_HT              = 5;
    public static final int FIRST_FLOOR_ELEVATION      = 6;
    public static final int OTHER_VALUE                = 7;
    public static final int CAR_VALUE                  = 8;

    public static final int POPULATION_DAY_UNDER_65    = 10;
    public static final int POPULATION_NIGHT_UNDER_65  = 11;
    public static final int POPULATION_DAY_OVER_65     = 12;
    public static final int POPULATION_NIGHT_OVER_65   = 13;
    public static final int POPULATION_5PM_OVER_65     = 14;
    public static final int POPULATION_5PM_UNDER_65    = 15;
    public static final int NUM_STORIES                = 16;
    public static final int YEAR_IN_SERVICE            = 22;
    public static final int NUMBER_STRUCTURES          = 26;
    public static final int NUMBER_OF_CARS             = 42;
    public static final int CAR_CAPACITY               = 43;
    public static final int FOUNDATION_TYPE            = 46;
    public static final int CONSTRUCTION_TYPE          = 47;
    /**
     * The largest index is 48, so a table indexed by these constants needs at least 49 slots.
     */
    public static final int DESCRIPTION                = 48;

}
