package hec2.ecam.queries;

import hec2.ecam.StructureCategorizer;
import hec2.fia.io.HazusInventoryGenerator;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractHzTotalCapitalQuery<T> extends GenericQuery<T> {
    public static final String TABLE1 = "hzExposureOccupT";
    public static final String TABLE2 = "hzExposureContentOccupT";
    public static final String SELECT = "select ";
    String countyFips;
    
    protected final StructureCategorizer _categorizer;

    /**
     * @param fips
     *            the fips to query
     * @param categorizer
     *            the categorizer to use to build the queries
     */
    public AbstractHzTotalCapitalQuery(String fips, StructureCategorizer categorizer) {
	countyFips = fips;
	_categorizer = categorizer;
    }

    /**
     * @param fips
     *            the fips to build the query for
     */
    public AbstractHzTotalCapitalQuery(String fips) {
	// Builds a fresh categorizer from the inventory generator's occupancy-type-to-damage-category
	// map on every construction.
	this(fips, new StructureCategorizer(
		new HazusInventoryGenerator().getOccupancyTypeToDamageCatMap()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see hec2.ecam.queries.GenericQuery#getSqlString()
     */
    @Override
    public String getSqlString() {
	// SELECT already ends in a space, and both getAggregate implementations start with a space, so
	// the pieces join without extra separators.
	String query = SELECT + getAggregate() +  getFromStatement();
	Logger.getLogger(AbstractHzTotalCapitalQuery.class.getName()).log(
		Level.FINE, "Query:{0}", query);
	return query;
    }

    /**
     * @return the aggregate clause for the queried columns
     */
    protected abstract String getAggregate();

    /**
     * @param catName
     *            the damage category for which we want the columns
     * @return the columns for the given catName
     */
    public Set<String> getColumnsForCategory(String catName) {

	return _categorizer.getColumnsForCategory(catName);
    }

    /**
     * @return the from statement for this query
     */
    protected String getFromStatement() {
	// quotes are doubled so the fips stays inside the SQL literal
	return " from " + TABLE1 + ", " + TABLE2 + ", hzTract  WHERE "
		+ TABLE1 + ".Tract = " + TABLE2 + ".Tract "
		+ " AND hzTract.Tract = " + TABLE1 + ".Tract"
		+ " AND hzTract.CountyFips = '" + String.valueOf(countyFips).replace("'", "''") + "' group by hzTract.CountyFips ";
    }
}
