package hec2.ecam.queries;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractHzDoubleCapitalQuery extends
	AbstractHzTotalCapitalQuery<Double> {
    /**
     * Stays 0.0 until parseResults sees at least one row.
     */
    Double total = 0.0;
    public AbstractHzDoubleCapitalQuery(String fips) {
	super(fips);
    }

    @Override
    public Double getValue() {
	return total;
    }

    @Override
    public void parseResults(ResultSet rs) throws SQLException {
	if (rs != null) {
	    boolean next = rs.next();
	    if (next) {
		int count = 0;
		while (next) {
		    // grab the column
		    String dayPopStr = rs.getString("MySum");
		    // Each row overwrites the total, so with several rows only the last one's sum is kept.
		    // A NULL sum from an empty match is read as zero.
		    total = dayPopStr == null ? 0.0 : Double.parseDouble(dayPopStr);
		    next = rs.next();
		    count++;
		}
		if (count != 1) {
		    Logger.getLogger(AbstractHzDoubleCapitalQuery.class.getName()).log(
			    Level.INFO,
			    "Exactly one results was expected from the AbstractHzDoubleCapitalQuery query.  Found:"
				    + count);
		}
	    }
	}
    }

    /**
     * @return the aggregate clause for the queried columns
     */
    @Override
    protected String getAggregate() {
	// The alias MySum must match the column name read in parseResults.
	return " Sum( " + getColumnsToAggregate() + ") as MySum ";
    }

    protected abstract String getColumnsToAggregate();
}
