package hec2.ecam.queries;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * GenericQuery contains helper methods to generate database queries for hazus.
 * 
 */

public abstract class GenericQuery<T> {
    /**
     * @return the query portion of the sql statement
     */
    public abstract String getSqlString();

    /**
     * @return the results parsed from a call to parseResults
     */
    public abstract T getValue();

    /**
     * Parse the results from a query into an output type.
     * 
     * @param rs
     *            the recordset containing the results from the query
     * @throws SQLException
     *             on sql problems
     */
    public abstract void parseResults(ResultSet rs) throws SQLException;

    /**
     * @param metaData
     *            the meta data to search
     * @return the column names for a given meta data
     * @throws SQLException
     *             on sql problems
     */
    protected static List<String> getColumnNames(ResultSetMetaData metaData)
	    throws SQLException {
	// JDBC column indexes run from 1 to getColumnCount inclusive, not from 0.
	int columnCount = metaData.getColumnCount();
	List<String> names = new ArrayList<String>(columnCount);
	// note that index into columns starts at 1
	for (int i = 1; i <= columnCount; ++i) {
	    String columnName = metaData.getColumnName(i);
	    names.add(columnName);
	}
	return names;
    }

    /**
     * @param strings
     *            the strings to join
     * @param seperator
     *            the separator for the joining
     * @return the joined strings separated by a given separator
     * 
     */
    public static String join(Collection<String> strings, String seperator) {
	// A null or empty collection gives an empty string rather than null. One item gives that item
	// alone, with no separator.
	String retval = "";
	if (strings != null && !strings.isEmpty()) {
	    StringBuilder buffer = new StringBuilder();
	    Iterator<String> it = strings.iterator();
	    // The first item is appended before the loop so the separator only goes between items,
	    // e.g. [a,b,c] with " + " gives "a + b + c".
	    buffer.append(it.next());
	    while (it.hasNext()) {
		buffer.append(seperator);
		buffer.append(it.next());
	    }
	    retval = buffer.toString();
	}
	return retval;
    }

    /**
     * @param items
     *            the items to prefix
     * @param prefix
     *            the prefix to prepend
     * @return the list of items with prefix prepended
     */
    public static List<String> prefix(Collection<String> items, String prefix) {
	// This returns null, not an empty list, for null or empty input, so callers must check before
	// using the result. postfix and format behave the same way.
	List<String> retval = null;
	if (items != null && !items.isEmpty()) {
	    retval = new ArrayList<String>(items.size());
	    for (String item : items) {
		retval.add(prefix + item);
	    }
	}
	return retval;
    }

    /**
     * @param items
     *            the items to postfix
     * @param postfix
     *            the postfix to append
     * @return the list of items with postfix appended
     */
    public static List<String> postfix(Collection<String> items, String postfix) {
	List<String> retval = null;
	if (items != null && !items.isEmpty()) {
	    retval = new ArrayList<String>(items.size());
	    for (String item : items) {
		retval.add(item + postfix);
	    }
	}
	return retval;
    }

    /**
     * @param items
     *            the items to format
     * @param formatString
     *            the formatString (e.g. "table.%s")
     * @return a list of format items
     */
    public static List<String> format(Collection<String> items,
	    String formatString) {
	List<String> retval = null;
	if (items != null && !items.isEmpty()) {
	    retval = new ArrayList<String>(items.size());
	    for (String item : items) {
		// The format string should contain one %s. For example, "hzExposureOccupT.%sI" with COM1
		// gives "hzExposureOccupT.COM1I".
		retval.add(String.format(formatString, item));
	    }
	}
	return retval;
    }

}
