/*
 * Holds the hzTract column names and a shared builder that turns the current result-set row into
 * an HzTractEntry. Only Tract6 is required; every other field is copied only when the select
 * returned its column, checked by exact name against that row's metadata.
 */
package hec2.ecam.queries;

import hec2.ecam.HzTractEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * HzTractQuery is used to extract HzTractEntry elements from
 * the database.
 *
 */
public abstract class HzTractQuery<T> extends GenericQuery<T> {
    
    public static final String SHAPE_COL = "SHAPE";
    public static final String TRACT_COL = "Tract";
    public static final String COUNTYFIPS_COL = "CountyFips";
    public static final String BLDG_SCHEMES_ID_COL = "BldgSchemesId";
    public static final String TRACT6_COL = "Tract6";
    public static final String TRACT_AREA_COL = "TractArea";
    public static final String NUMAGGRBOCKS_COL = "NumAggrBocks";
    public static final String CENLAT_COL = "CenLat";
    public static final String CENLONGIT_COL = "CenLongit";
    public static final String LENGTH_COL = "Length";
    public static final String SHAPE_LENGTH_COL = "SHAPE_Length";
    public static final String SHAPE_AREA = "SHAPE_Area";
    
    /**
     * Creates an HzTractEntry based off the current row in the record set rs
     * @param rs the recordset to extract from.
     * @return the built HzTractEntry
     * @throws SQLException on sql problems
     */
    public static HzTractEntry buildHzTractEntry(ResultSet rs) throws SQLException 
    {
        // The Tract6 value, not the county FIPS, becomes the entry's constructor argument, so
        // every select feeding this builder must return Tract6.
        String fips = rs.getString(TRACT6_COL);
        HzTractEntry entry = new HzTractEntry(fips);
        
        List<String> columnNames = getColumnNames(rs.getMetaData());
        
        if (columnNames.contains(SHAPE_COL))
        {
            byte[] shape = rs.getBytes(SHAPE_COL);
            entry.setShape(shape);
        }
        
        if (columnNames.contains(COUNTYFIPS_COL))
        {
	    String countyFips = rs.getString(COUNTYFIPS_COL);
	    // CountyFips is stored as an int, so leading zeros are lost: 01001 becomes 1001; a NULL or
	    // non-numeric value makes Integer.parseInt throw NumberFormatException.
	    entry.setCountyFips(Integer.parseInt(countyFips));
	}
        if (columnNames.contains(BLDG_SCHEMES_ID_COL))
        {
	    String bldg = rs.getString(BLDG_SCHEMES_ID_COL);
	    entry.setBldgSchemesId(bldg);
	}
        
        // Tract is stored separately from the Tract6 value passed to the constructor.
        if (columnNames.contains(TRACT_COL))
        {
	    String t = rs.getString(TRACT_COL);
	    entry.setTract(t);
	}
        if (columnNames.contains(TRACT_AREA_COL))
        {
	    double a = rs.getDouble(TRACT_AREA_COL);
	    entry.setTractArea(a);
	}
        if (columnNames.contains(NUMAGGRBOCKS_COL))
        {
	    String num = rs.getString(NUMAGGRBOCKS_COL);
	    // Parsed the same way as CountyFips, so a NULL count throws rather than becoming zero.
	    entry.setNumAggrBocks(Integer.parseInt(num));
	}
        if (columnNames.contains(CENLAT_COL))
        {
	    // getDouble gives 0.0 for SQL NULL, so a NULL coordinate reads as 0.0 just like the other
	    // double fields.
	    double a = rs.getDouble(CENLAT_COL);
	    entry.setCenLat(a);
	}
        if (columnNames.contains(CENLONGIT_COL))
             
        {
	    double a = rs.getDouble(CENLONGIT_COL);
	    entry.setCenLongit(a);
	}
        if (columnNames.contains(LENGTH_COL))
        {
	    double a = rs.getDouble(LENGTH_COL);
	    entry.setLength(a);
	}
        if (columnNames.contains(SHAPE_LENGTH_COL))
        {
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
