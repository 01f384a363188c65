package hec2.ecam.queries;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * Returns a summation of commercial capital across all occupancy types for a given county.
 * 
 */
public class HzTotalCommercialCapitalCountyQuery extends
AbstractHzDoubleCapitalQuery {
    public HzTotalCommercialCapitalCountyQuery(String fips) {
	super(fips);
    }

    /**
     * @return gives the columns that should be aggregated separated by a summation operator.
     */
    @Override
    protected String getColumnsToAggregate() {
	List<String> t1Cols = format(getColumnsForCategory("Commercial"), "hzExposureOccupT.%sI");
	List<String> t2Cols = format(getColumnsForCategory("Commercial"), "hzExposureContentOccupT.%sI");
	List<String>allCol = new ArrayList<String>();
	// If the categorizer returns no columns for Commercial, format gives null and addAll throws.
	allCol.addAll(t1Cols);
	allCol.addAll(t2Cols);
	return join(allCol, " + ");
    }
}
