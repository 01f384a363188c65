package hec2.ecam.queries;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * Returns a summation of industrial capital across all occupancy types for a given county.
 * 
 */
public class HzTotalIndustrialCapitalCountyQuery extends
AbstractHzDoubleCapitalQuery {
    public HzTotalIndustrialCapitalCountyQuery(String fips) {
	super(fips);
    }

    /**
     * @return gives the columns that should be aggregated separated by a summation operator.
     */
    @Override
    protected String getColumnsToAggregate() {
	// This follows the same pattern as the commercial query, with the I-suffixed columns from both
	// exposure tables.
	List<String> t1Cols = format(getColumnsForCategory("Industrial"), "hzExposureOccupT.%sI");
	List<String> t2Cols = format(getColumnsForCategory("Industrial"), "hzExposureContentOccupT.%sI");
	
	List<String>allCol = new ArrayList<String>();
	// If there are no Industrial columns, format gives null and addAll throws.
	allCol.addAll(t1Cols);
	allCol.addAll(t2Cols);
	return join(allCol, " + ");
    }
}
