package hec2.ecam.queries;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <pre>
 * Determine the county day population by estimating the total number of workers likely to be indoors in the county.
 * Add a specific percentage of each occupancy class based the percentage of that class considered to be workers.
 * 
 * The population equation used: 
 * (0.75*ResidDay) + [(0.98*WorkingCom) + (0.25*ResidDay) + (0.8*Hotel) + Visitor] + [(0.80*SchoolEnrollmentKto12) + SchoolEnrollmentCollege] + (0.8*WorkingInd) +  (0.2*Hotel)
 * </pre>
 * 
 */
public class HzWorkforceForCountyQuery extends GenericQuery<Double> {
    public static final String DAY_POPULATION = "DayPopulation";
    public static final String SELECT = "select";
    String countyFips;
    Double dayPop = 0.0;

    public HzWorkforceForCountyQuery(String fips) {
	countyFips = fips;
    }

    /*
     * (non-Javadoc)
     * 
     * @see hec2.ecam.queries.GenericQuery#getSqlString()
     */
    @Override
    public String getSqlString() {
	String query = SELECT 
	+ " Sum((0.75*ResidDay) + ((0.98 * WorkingCom) + (.25*ResidDay) + (0.8*HOTEL)+Visitor ) + ((.80 * SchoolEnrollmentKto12)+(SchoolEnrollmentCollege)) +(.8 * WorkingInd) +  (.2*Hotel) ) "
	+ buildAlias()
	+ buildTableLocator()
	+ buildPredicate();
	Logger.getLogger(HzWorkforceForCountyQuery.class.getName()).log(Level.FINE, "Query:" + query);
	return query;
    }

    private String buildPredicate() {
	// quotes are doubled so the fips stays inside the SQL literal
	return " where CountyFips = '" + String.valueOf(countyFips).replace("'", "''") + "' "; 
    }

    @Override
    public Double getValue() {
	return dayPop;
    }

    @Override
    public void parseResults(ResultSet rs) throws SQLException {
	if (rs != null) {
	    boolean next = rs.next();
	    if (next) {
		int count = 0;
		while (next) {
		    // grab the column
		    String dayPopStr = rs.getString(DAY_POPULATION);
		    // A NULL or empty sum leaves dayPop unchanged, and unparsable text resets it to 0.
		    if (dayPopStr != null && !dayPopStr.isEmpty()) {
			try {
			    dayPop = Double.parseDouble(dayPopStr);
			}
			catch (NumberFormatException nfe) {dayPop = 0.;}
		    }
		    next = rs.next();
		    count++;
		}
		if (count != 1) {
		    Logger.getLogger(HzWorkforceForCountyQuery.class.getName()).log(
			    Level.INFO,
			    "Exactly one results was expected from the HzWorkforceForCountyQuery query.  Found:" + count);
		}
	    }
	}
    }

    private String buildAlias() {
	// The alias must match DAY_POPULATION as read in parseResults.
	return " as " + DAY_POPULATION;
    }

    private String buildTableLocator() {
	return " from hzDemographicsT inner join hzTract on hzDemographicsT.Tract = hzTract.Tract ";
    }
}
