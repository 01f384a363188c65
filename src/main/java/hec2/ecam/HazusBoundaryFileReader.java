/*
 * Reads county and tract records from a database file opened through the UCanAccess JDBC driver.
 * Every public read opens its own connection with createConnection, runs one SELECT, walks the
 * result set, and closes the result set, statement and connection in finally blocks. Some reads
 * build entries inline from fixed SQL, while others hand a GenericQuery to executeQuery, which
 * runs that query's SQL and lets the query parse the rows itself. A failed connection is not
 * thrown: it is recorded in the error buffer, and the read then returns null or does nothing.
 */
package hec2.ecam;

import hec2.ecam.queries.GenericQuery;
import hec2.ecam.queries.HzCountyEntriesQuery;
import hec2.ecam.queries.HzCountyEntryQuery;
import hec2.ecam.queries.HzCountyQuery;
import hec2.ecam.queries.HzTractEntriesQuery;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HazusBoundaryFileReader {

    private File _file;
    private static final String COUNTYFIPS_COL  ="CountyFips";

    public static final String SELECT_ALL_FROM_HZ_COUNTY = "Select * from hzCounty";
    /**
     * In MessageFormat a doubled single quote yields one literal quote, so {0} ends up inside
     * quotes in the SQL: 01001 gives select * from hzCounty where CountyFips ='01001'.
     */
    public static final String SELECT_ALL_FROM_HZ_COUNTY_WHERE =
            "select * from hzCounty where CountyFips =''{0}''";

    public static final String SELECT_FIPS_FROM_HZ_COUNTY = "Select CountyFips from hzCounty";

    public HazusBoundaryFileReader(File file) {
        _file = file;
    }
    
    /**
     * Wraps a message as **** ERROR ***** <text>, and is used for connection failures.
     */
    MessageFormat	ERROR_FORMAT		= new MessageFormat("**** ERROR ***** {0}");

    /**
     * Collects connection error messages across calls, appended one after another with no
     * separator between them.
     */
    StringBuilder mErrorBuffer = new StringBuilder();
    protected Connection createConnection(String dbFileName) {
    	if (dbFileName == null) {
    		mErrorBuffer.append("Undefined file name used in Hazus Boundary File Reader - createConnection()");
    		return null;
    	}
		try {
			String database = "jdbc:ucanaccess://";
	        database+= dbFileName.trim() + ";memory=false";

	        Connection con = DriverManager.getConnection(database);

	        return con;
		} catch (SQLException err) {
			String msg		= ERROR_FORMAT.format(new String[]{err.getMessage()+" "+dbFileName}); 
			mErrorBuffer.append(msg);
			System.out.println(msg);
		    Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.SEVERE, msg, err);
		    return null;
		}
    }


    /**
     * Delegates to executeQuery and returns whatever the query object collected; when no
     * connection can be made the query is never run.
     */
    public List<HzCountyEntry> getCountyEntries2() throws SQLException{
        HzCountyEntriesQuery q = new HzCountyEntriesQuery();
        executeQuery(q);
        return q.getValue();
    }

    /**
     * Returns null, not an empty list, when the table has no rows or the connection fails;
     * otherwise it returns one entry per row in result-set order.
     */
    public List<HzCountyEntry> getCountyEntries() throws SQLException{
        List<HzCountyEntry> entries = null;

        Connection c = null;
        c = createConnection(_file.getAbsolutePath());
        try {
            if (c != null) {
                Statement statement = null;
                // The statement is created outside its try block, so if createStatement throws,
                // only the outer finally runs and it closes the connection.
                statement = c.createStatement();
                try {
                    ResultSet rs = statement.executeQuery(SELECT_ALL_FROM_HZ_COUNTY);
                    try{
                        boolean next = rs.next();
                        if (next) {
                            entries = new ArrayList<>();
                            while (next) {
                                HzCountyEntry entry = HzCountyQuery.buildHzCountyEntry(rs);
                                entries.add(entry);
                                next = rs.next();
                            }
                        }
                    }finally{
                        // Closing the result set, then the statement, then the connection releases
                        // resources innermost-first.
                        rs.close();
                    }
                }finally{
                    if (statement != null) {
                        try {
                            statement.close();
                        } catch (SQLException e) {
                            Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.WARNING,"SQLException caught closing statement ",e);
                        }
                    }
                }
            }
        }finally {
            if (c != null) {
                try {
                    // Close failures are logged as warnings and swallowed so they cannot mask an
                    // exception thrown by the query itself.
                    c.close();
                } catch (SQLException e) {
                    Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.WARNING,"SQLException caught closing connection ",e);
                }
            }
        }

        return entries;
    }
    
    /**
     * Runs query.getSqlString() and passes the open result set to query.parseResults, so the query
     * must finish reading rows before it returns, since the set is closed right after. Nothing
     * happens when no connection can be made. SQL errors from creating the statement or executing
     * the query propagate to the caller.
     */
    public void executeQuery(GenericQuery query) throws SQLException{

        Connection c  = createConnection(_file.getAbsolutePath());
        try {
            if (c != null) {
                Statement statement = c.createStatement();
                String sql  = query.getSqlString();
                try {
                    ResultSet rs = statement.executeQuery(sql);
                    try{
                        query.parseResults(rs);
                    }finally{
                        rs.close();
                    }
                }finally{
                    if (statement != null) {
                        try {
                            statement.close();
                        } catch (SQLException e) {
                            Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.WARNING,"SQLException caught closing statement ",e);
                        }
                    }
                }
            }
        }finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.WARNING,"SQLException caught closing connection ",e);
                }
            }
        }
    }

    /**
     * If several rows match, the last one wins; null comes back when none match, as for a null
     * countyFips.
     */
    public HzCountyEntry getCountyEntry(Integer countyFips) throws SQLException{
        HzCountyEntry entry = null;

        Connection c = null;
        c = createConnection(_file.getAbsolutePath());
        try {
            if (c != null) {
                // Try-with-resources closes the statement even when executing the query or
                // building an entry throws.
                try (Statement statement = c.createStatement();) {
                    MessageFormat   format              = new MessageFormat(SELECT_ALL_FROM_HZ_COUNTY_WHERE);
                    // %05d left-pads the code with zeros to five digits, so 1001 becomes 01001 and
                    // 6037 becomes 06037.
                    String          sql                 = format.format(new Object []{String.format("%05d", countyFips)});
                    ResultSet rs = statement.executeQuery(sql);
                    try {
                        boolean next = rs.next();
                        if (next) {
                            while (next) {
                                entry = HzCountyQuery.buildHzCountyEntry(rs);
                                next = rs.next();
                            }
                        }
                    }finally{
                        rs.close();
                    }
                }
            }
        }finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.WARNING,"SQLException caught closing connection ",e);
                }
            }
        }

        return entry;
    }

    /**
     * Passes the String code to the query as given, with none of the zero padding that
     * getCountyEntry applies.
     */
    public HzCountyEntry getCountyEntry2(String countyFips) throws SQLException{
        HzCountyEntryQuery q = new HzCountyEntryQuery(countyFips);
        executeQuery(q);
        return q.getValue();
    }


    /**
     * Like getCountyEntries, this yields null rather than an empty list when there are no rows or
     * no connection. Values are read as strings from the CountyFips column in result-set order.
     */
    public List<String> getCountyFips() throws SQLException{
        List<String> entries = null;

        Connection c = null;
        c = createConnection(_file.getAbsolutePath());
        try {
            if (c != null) {
                Statement statement = null;
                statement = c.createStatement();
                try {
                    ResultSet rs = statement.executeQuery(SELECT_FIPS_FROM_HZ_COUNTY);
                    try{
                        boolean next = rs.next();
                        if (next) {
                            entries = new ArrayList<>();
                            while (next) {
                                String fips = rs.getString(COUNTYFIPS_COL);
                                entries.add(fips);
                                next = rs.next();
                            }
                        }
                    }finally{
                        rs.close();
                    }
                }finally{
                    if (statement != null) {
                        try {
                            statement.close();
                        } catch (SQLException e) {
                            Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.WARNING,"SQLException caught closing statement ",e);
                        }
                    }
                }
            }
        }finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    Logger.getLogger(HazusBoundaryFileReader.class.getName()).log(Level.WARNING,"SQLException caught closing connection ",e);
                }
            }
        }

        return entries;
    }

    /**
     * Delegates to executeQuery, and the result is whatever the tract query gathered; it stays
     * unset when no connection can be made.
     */
    public List<HzTractEntry> getTractEntries() throws SQLException {
        HzTractEntriesQuery q  = new HzTractEntriesQuery();
        executeQuery(q);
        return q.getValue();
    }
}
