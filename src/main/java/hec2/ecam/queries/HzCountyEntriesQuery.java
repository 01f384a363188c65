/*
 * Loads every hzCounty row into a list of HzCountyEntry objects: getSqlString supplies an
 * unfiltered select, parseResults turns each row into an entry through buildHzCountyEntry, and
 * getValue hands the list back.
 */
package hec2.ecam.queries;

import hec2.ecam.HzCountyEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * HzCountyEntriesQuery provides queries that are based off of the the HzCounty rows
 * 
 * 
 */
public class HzCountyEntriesQuery extends HzCountyQuery<List<HzCountyEntry>> {
    private ArrayList<HzCountyEntry> entries;

    public static final String SELECT_ALL_FROM_HZ_COUNTY = "Select * from hzCounty";

    /*
     * (non-Javadoc)
     * 
     * @see hec2.ecam.queries.GenericQuery#getSqlString()
     */
    @Override
    public String getSqlString() {

	return SELECT_ALL_FROM_HZ_COUNTY;
    }

    @Override
    public List<HzCountyEntry> getValue() {
	return entries;
    }

    @Override
    public void parseResults(ResultSet rs) throws SQLException {
	boolean next = rs.next();
	// An empty result never creates the list, so getValue then returns null rather than an empty
	// list; rs must be non-null because next is called on it directly.
	if (next) {
	    entries = new ArrayList<HzCountyEntry>();
	    while (next) {
		HzCountyEntry entry = buildHzCountyEntry(rs);
		entries.add(entry);
		next = rs.next();
	    }
	}
    }
}
