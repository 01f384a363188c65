package hec2.ecam.queries;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Returns a summation of industrial capital across the IND1 to IND6 occupancy types for a given county.
 * 
 */
public class HzTotalIndustrialCapitalCountyQueryOld extends
GenericQuery<Double> {
    /**
     * There is no trailing space here, so each appended fragment must begin with a space.
     */
    public static final String SELECT = "select";
    Integer countyFips;
    Double total = 0.0;

    public HzTotalIndustrialCapitalCountyQueryOld(Integer fips) {
	countyFips = fips;
    }

    @Override
    public String getSqlString() {
	// The column list is fixed at IND1I to IND6I in both tables, and the result is aliased as Sum
	// for parseResults.
	String query = SELECT 
	+ " Sum" +
	"( hzExposureOccupT.IND1I + hzExposureOccupT.IND2I + hzExposureOccupT.IND3I + hzExposureOccupT.IND4I + hzExposureOccupT.IND5I + hzExposureOccupT.IND6I" +
	" + hzExposureContentOccupT.IND1I + hzExposureContentOccupT.IND2I + hzExposureContentOccupT.IND3I + hzExposureContentOccupT.IND4I + hzExposureContentOccupT.IND5I + hzExposureContentOccupT.IND6I" +
	")"
	+ " as Sum"
	+ buildTableLocator()
	+ buildPredicate();
	Logger.getLogger(HzTotalIndustrialCapitalCountyQueryOld.class.getName()).log(Level.FINE, "Query:" + query);
	return query;
    }

    private String buildPredicate() {
	// The Integer fips is put into the literal as five digits, keeping any leading zeros.
	return " where hzExposureOccupT.Tract in (SELECT Tract from hzTract where CountyFips = '" + String.format("%05d", countyFips) + "' )";
    }

    @Override
    public Double getValue() {
	return total;
    }

    @Override
    public void parseResults(ResultSet rs) throws SQLException {
	if (rs != null) {
	    boolean next = rs.next();
	    if (next) {
		int count = 0;
		while (next) {
		    // grab the column
		    String dayPopStr = rs.getString("Sum");
		    // Only the last row's value is kept. A NULL sum counts as zero.
		    total = dayPopStr == null ? 0.0 : Double.parseDouble(dayPopStr);
		    next = rs.next();
		    count++;
		}
		if (count != 1) {
		    Logger.getLogger(HzTotalIndustrialCapitalCountyQueryOld.class.getName()).log(
			    Level.INFO,
			    "Exactly one results was expected from the HzWorkforceForCountyQuery1 query.  Found:"
			    + count);
		}
	    }
	}
    }

    private String buildTableLocator() {
	// Only hzExposureOccupT.Tract is filtered in the predicate; the inner join limits the content
	// table to the same tracts.
	return " from hzExposureOccupT inner join hzExposureContentOccupT on hzExposureOccupT.Tract = hzExposureContentOccupT.Tract ";
    }
}
