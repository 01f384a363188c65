/*
 * Loads every hzTract row into a list of HzTractEntry objects, one per row via buildHzTractEntry,
 * which getValue returns.
 */
package hec2.ecam.queries;

import hec2.ecam.HzTractEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * HzTractEntriesQuery provides queries that are based off of the the HzTract rows
 * 
 * 
 */
public class HzTractEntriesQuery extends HzTractQuery<List<HzTractEntry>> {
    private ArrayList<HzTractEntry> entries;

    public static final String SELECT_STMT = "Select * from hzTract";

    @Override
    public String getSqlString() {
	return SELECT_STMT;
    }

    @Override
    public void parseResults(ResultSet rs) throws SQLException {
	boolean next = rs.next();
	// With no rows the list is never created and getValue returns null; rs must be non-null
	// because next is called on it directly.
	if (next) {
	    entries = new ArrayList<HzTractEntry>();
	    while (next) {
		HzTractEntry entry = buildHzTractEntry(rs);
		entries.add(entry);
		next = rs.next();
	    }
	}
    }

    @Override
    public List<HzTractEntry> getValue() {
	return entries;
    }
}
