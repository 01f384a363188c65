/*
 * Defines shared string constants for cross section computations; every field is a public static
 * final String, so the class holds no state.
 */
package hec2.fia.xsection.model;

/**
 * Collection of common strings to facilitate cross section computations.
 *
 */
public class XSectionConstants {

  public static final String STATION = "Station";
  /**
   * These four constants spell the same river station label differently, varying only in
   * truncation, a space or an underscore.
   */
  public static final String RIVER_STATION = "RiverStati";
  public static final String RIVER_STAT = "RiverStat";
  public static final String RIVER_STAT2 = "River Stat";
  public static final String RIVER_STAT3 = "River_Stat";
  public static final String PROFILE_M = "ProfileM";
  public static final String REACH_CODE = "ReachCode";
  public static final String RIVER_CODE = "RiverCode";
  public static final String REACH = "Reach";
  public static final String RIVER = "River";
  public static final String RIVERS = "Rivers";
  public static final String NAME = "Name";
  public static final String LOCATION = "LOCATION";
  public static final String PARAMETER = "PARAMETER";
  /**
   * EPART has no matching field in TimeSeriesRecord, which stores only three parts.
   */
  public static final String APART = "APART";
  public static final String BPART = "BPART";
  public static final String CPART = "CPART";
  public static final String EPART = "EPART";
}
