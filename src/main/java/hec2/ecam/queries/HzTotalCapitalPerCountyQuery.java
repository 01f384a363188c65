/*
 * Builds one grouped SQL statement that sums, per non-Residential category from the categorizer,
 * the exposure columns of both exposure tables for a county. getAggregate emits one aliased Sum
 * term per category, parseResults reads each alias back into valueMap, and getValue totals three
 * named categories from that map.
 */
package hec2.ecam.queries;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HzTotalCapitalPerCountyQuery extends
AbstractHzTotalCapitalQuery<Double> {

    Map<String, Double> valueMap = new HashMap<String, Double>();
    public HzTotalCapitalPerCountyQuery(String fips) {
	super(fips);
    }

    @Override
    public Double getValue() {
	return getTotalCapital(valueMap);
    }

    @Override
    public void parseResults(ResultSet rs) throws SQLException {
	if (rs != null) {
	    boolean next = rs.next();
	    if (next) {
		int count = 0;
		while (next) {
		    // grab the column
		    for(String category : _categorizer.getCategories()) {
			// Residential gets no Sum term in getAggregate, so no column by that name exists to
			// read.
			if ("Residential".equals(category)) {
			    continue;
			}
			// The category name is also the alias written by buildAggregateExpression; a later row
			// would overwrite an earlier row's entry.
			String sum = rs.getString(category);
			// A sum that comes back NULL is read as zero.
			valueMap.put(category, sum == null ? 0.0 : Double.parseDouble(sum));
		    }
		    next = rs.next();
		    count++;
		}
		if (count != 1) {
		    Logger.getLogger(HzTotalCapitalPerCountyQuery.class.getName()).log(
			    Level.INFO,
			    "Exactly one results was expected from the HzTotalCapitalPerCountyQuery query.  Found:"
				    + count);
		}
	    }
	}
    }

    /**
     * Aggregates the collections.
     */
    @Override
    protected String getAggregate() {
	Set<String> keySet = _categorizer.getCategories();
	List<String> queries = buildAggregateExpressions(keySet);
	return join(queries, ", ");
    }

    /**
     * @param categories the categories to build the expression list for
     * @return the Aggregate expressions for this category.
     */
    private List<String> buildAggregateExpressions(
	    Collection<String> categories) {
	List<String> retval = null;
	if (categories != null && !categories.isEmpty()) {
	    retval = new ArrayList<String>();
	    for (String category : categories) {
		String expr = buildAggregateExpression(category);
		if (null != expr) {
		    retval.add(expr);
		}
	    }
	}
	return retval;
    }

    /**
     * @param category the category to build the expression list for
     * @return the Aggregate expressions for this category
     */
    private String buildAggregateExpression(String category) {
	if ("Residential".equals(category)) {
	    return null;
	}
	// Example: Industrial with columns IND1 and IND2 gives Sum( hzExposureOccupT.IND1I +
	// hzExposureOccupT.IND2I + hzExposureContentOccupT.IND1I + hzExposureContentOccupT.IND2I) *
	// 1000 as Industrial; the factor 1000 is applied in SQL, so parsed values already include it.
	return "Sum( " + getColumnsToAggregate(category) + ") * 1000 as " + category;
    }

    /**
     * @return gives the columns that should be aggregated separated by a summation operator.
     */
    protected String getColumnsToAggregate(String category) {
	List<String> t1Cols;
	List<String> t2Cols;
	if ("Residential".equals(category)) {
	    t1Cols = format(getColumnsForCategory(category), TABLE1 +".%s");
	    t2Cols = format(getColumnsForCategory(category), TABLE2 +".%s");
	}
	else {
	    t1Cols = format(getColumnsForCategory(category), TABLE1 +".%sI");
	    t2Cols = format(getColumnsForCategory(category), TABLE2 +".%sI");
	}
	
	List<String>allCol = new ArrayList<String>();
	allCol.addAll(t1Cols);
	allCol.addAll(t2Cols);
	return join(allCol, " + ");
    }

    /**
     * Only Industrial, Commercial and Public are totalled, so other categories are fetched but
     * left out, and a missing key adds nothing. Example: Industrial 2000.0 and Commercial 500.0
     * with no Public give 2500.0.
     */
    private double getTotalCapital(Map<String,Double> dataMap) {
	double retval = 0;
	if (dataMap != null) {
	    Double totalCapital = dataMap.get("Industrial");
	    if (totalCapital != null) {
		retval += totalCapital;
	    }
	    totalCapital = dataMap.get("Commercial");
	    if (totalCapital != null) {
		retval += totalCapital;
	    }

	    totalCapital = dataMap.get("Public");
	    if (totalCapital != null) {
		retval += totalCapital;
	    }
	}
	return retval;
    }
}
