/*
 * Looks up the hzCounty rows for one county FIPS string and keeps a single HzCountyEntry built
 * from them, which getValue returns.
 */
package hec2.ecam.queries;

import hec2.ecam.HzCountyEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

public class HzCountyEntryQuery extends HzCountyQuery<HzCountyEntry> {
    /**
     * In MessageFormat a doubled quote prints as one quote, so fips 12345 yields select * from
     * hzCounty where CountyFips ='12345'.
     */
    public static final String QUERY = "select * from hzCounty where CountyFips =''{0}''";

    private HzCountyEntry _value = null;
    private final String _countyFips;

    /**
     * @param fips
     *            the fips # to search for
     */
    public HzCountyEntryQuery(String fips) {
	_countyFips = fips;
    }

    @Override
    public String getSqlString() {
	MessageFormat format = new MessageFormat(QUERY);
	// quotes are doubled so the fips stays inside the SQL literal
	String sql = format.format(new Object[] { _countyFips.toString().replace("'", "''") });
	return sql;
    }

    @Override
    public HzCountyEntry getValue() {
	return _value;
    }

    @Override
    public void parseResults(ResultSet rs) throws SQLException {
	boolean next = rs.next();
	if (next) {
	    // With several matching rows only the last is kept; with none, _value stays null.
	    while (next) {
	        _value = buildHzCountyEntry(rs);
	        next = rs.next();
	    }
	}
    }
}
