/*
 * Builds one SQL SUM over hzDemographicsT that weights the daytime population columns for a set of
 * tract ids, then reads that sum back as a Double. getSqlString joins the weighted select
 * expression, the DayPopulation alias, the from clause and an IN predicate built from the tracts.
 * parseResults reads the aliased column, and getValue returns it, so getValue gives 0.0 until
 * results are parsed.
 */
package hec2.ecam.queries;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sums the daytime population (workforce) of the given census tracts.
 */
public class HzWorkforceForTractsQuery extends GenericQuery<Double>
{
	/**
	 * Used both as the column alias in the SQL and as the label parseResults reads, so the two
	 * must stay equal.
	 */
	public static final String DAY_POPULATION = "DayPopulation";
	public static final String SELECT = "select";
	public static final String TABLE = "hzDemographicsT";

	Set<String> tracts;
	Double dayPop = 0.0;
	
	public HzWorkforceForTractsQuery(Set<String> tracts)
	{
		this.tracts = tracts;
	}

	@Override
	public String getSqlString()
	{
		// ResidDay gets 0.75 + 0.25 and Hotel gets 0.8 + 0.2, so both count in full; WorkingCom
		// counts at 0.98, and K-12 enrollment and WorkingInd at 0.8.
		String query = "select Sum((0.75*ResidDay) + ((0.98 * WorkingCom) + (.25*ResidDay) + (0.8*HOTEL)+Visitor ) + ((.80 * SchoolEnrollmentKto12)+(SchoolEnrollmentCollege)) +(.8 * WorkingInd) +  (.2*Hotel) ) "
				+ buildAlias() 
				+ buildTableLocator() 
				+ buildPredicate();
		
		return query;
	}

	private String buildPredicate()
	{
		return " where Tract IN " + buildTractSetString();
	}

	private String buildTractSetString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		// Ids follow the set's iteration order; for {A, B} the result is ('A', 'B'), and an empty
		// set gives ().
		Iterator<String> iterator = tracts.iterator();
		while (iterator.hasNext())
		{
			String string = iterator.next();
			// Double embedded quotes so a tract id can't end the SQL literal
			String escaped = string == null ? null : string.replace("'", "''");
			builder.append('\'').append(escaped).append('\'');
			if (iterator.hasNext())
				builder.append(", ");
		}
		builder.append(")");
		return builder.toString();
	}

	/**
	 * Alternative way of building the tract set string; not used.
	 */
	private String buildTractSetString2()
	{
		List<String> list = new ArrayList<String>(tracts);
		return "(" + join(format(list, "'%s'"), ", ") + ")";
	}


	@Override
	public Double getValue()
	{
		return dayPop;
	}

	@Override
	public void parseResults(ResultSet rs) throws SQLException
	{
		if (rs != null)
		{
			boolean next = rs.next();
			if (next)
			{
				int count = 0;
				// Each row overwrites dayPop, so with several rows the last one wins; with no rows
				// dayPop keeps its previous value.
				while (next)
				{
					String dayPopStr = rs.getString(DAY_POPULATION);
					// A SUM over no matching rows comes back as SQL NULL, which is read as zero.
					dayPop = dayPopStr == null ? 0.0 : Double.parseDouble(dayPopStr);
					next = rs.next();
					count++;
				}
				
				if(count != 1)
				{
					Logger.getLogger(HzWorkforceForTractsQuery.class.getName()).log(Level.INFO, "Exactly one results was expected from the WorkforceForTracts query.  Found:" + count);
				}
			}
		}
	}

	private String buildAlias()
	{
		return " as " + DAY_POPULATION;
	}

	private String buildTableLocator()
	{
		return " from " + TABLE + " ";
	}
}
