/*
 * Extends a DSS record, built from a file name and the A to F pathname parts, with season start
 * and end dates that are kept as the given strings and exposed read-only.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec2.wat.plugin.hs.model.DSSRecord;

public class WaterYearDssRecord extends DSSRecord
{
  private final String _dateSeasonStart;
  private final String _dateSeasonEnd;
  
  public WaterYearDssRecord(String fileName, String partA, String partB, String partC, String partD, String partE, String partF, String dateSeasonStart, String dateSeasonEnd)
  {
    super(fileName, partA, partB, partC, partD, partE, partF);
    _dateSeasonStart = dateSeasonStart;
    _dateSeasonEnd = dateSeasonEnd;
  }
  
  public String getDateSeasonStart()
  {
    return _dateSeasonStart;
  }
  
  public String getDateSeasonEnd()
  {
    return _dateSeasonEnd;
  }
}
