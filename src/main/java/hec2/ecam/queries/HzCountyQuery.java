/*
 * Holds the hzCounty column names and a shared builder that turns the current result-set row into
 * an HzCountyEntry, called by the county query subclasses inside their parseResults loops. The
 * builder adapts to whichever columns the select returned, so a query listing only some of them
 * still works.
 */
package hec2.ecam.queries;

import hec2.ecam.HzCountyEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * HzCountyQuery is used to extract HzCountyEntry elements from
 * the database.
 *
 */
public abstract class HzCountyQuery<T> extends GenericQuery<T> {
    
    public static final String SHAPE_COL = "SHAPE";
    public static final String COUNTYFIPS_COL = "CountyFips";
    public static final String COUNTYFIPS3_COL = "CountyFips3";
    public static final String COUNTYNAME_COL = "CountyName";
    public static final String STATE_COL = "State";
    public static final String STATEFIPS_COL = "StateFips";
    public static final String NUMAGGRTRACTS_COL = "NumAggrTracts";
    public static final String SHAPE_LENGTH_COL = "SHAPE_Length";
    public static final String SHAPE_AREA = "SHAPE_Area";

    /**
     * Creates an HzCountyEntry based off the current row in the record set rs
     * @param rs the recordset to extract from.
     * 
     * @return the built HzCountyEntry
     * @throws SQLException on bad sql problems
     */
    public static HzCountyEntry buildHzCountyEntry(ResultSet rs) throws SQLException 
    {
        // CountyFips is read without a presence check, so every select feeding this builder must
        // include that column.
        String fips = rs.getString(COUNTYFIPS_COL);
        HzCountyEntry entry = new HzCountyEntry(fips);
        
        // Names are matched with List.contains, an exact case-sensitive comparison, and each
        // optional field is set only when its column appears; the metadata is fetched again for
        // every row.
        List<String> columnNames = getColumnNames(rs.getMetaData());
        
        if (columnNames.contains(SHAPE_COL))
        {
            byte[] shape = rs.getBytes(SHAPE_COL);
            entry.setShape(shape);
        }
        
        if (columnNames.contains(COUNTYFIPS3_COL))
        {
            String fips3 = rs.getString(COUNTYFIPS3_COL);
            entry.setFips3(fips3);
        }
        if (columnNames.contains(COUNTYNAME_COL))
        {
	    String countyName = rs.getString(COUNTYNAME_COL);
	    entry.setCountyName(countyName);
	}
        if (columnNames.contains(STATE_COL))
        {
	    String state = rs.getString(STATE_COL);
	    entry.setState(state);
	}
        if (columnNames.contains(STATEFIPS_COL))
        {
            String stateFips = rs.getString(STATEFIPS_COL);
            entry.setStateFips(stateFips);
        }
        if (columnNames.contains(NUMAGGRTRACTS_COL))
        {
	    // getInt returns 0 for SQL NULL, so a NULL tract count and a real zero look the same.
	    int numAggr = rs.getInt(NUMAGGRTRACTS_COL);
	    entry.setNumAggr(numAggr);
	}
        
        if (columnNames.contains(SHAPE_LENGTH_COL))
        {
	    // getDouble likewise turns a NULL length or area into 0.0.
	    double shapeLen = rs.getDouble(SHAPE_LENGTH_COL);
	    entry.setShapeLen(shapeLen);
	}
        
        if (columnNames.contains(SHAPE_AREA))
        {
	    double shapeArea = rs.getDouble(SHAPE_AREA);
	    entry.setShapeArea(shapeArea);
	}
        
        return entry;
    }

}
