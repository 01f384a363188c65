/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A row filter on a wildcard text ('*' any
 * characters, '?' one; case ignored): a row is kept when the value in its column (any column
 * for -1) matches.
 */
package rma.swing.table;

public class WildcardRowFilter extends javax.swing.RowFilter<java.lang.Object, java.lang.Object> {
    private java.util.regex.Pattern pattern;
    private int column = -1;
    public WildcardRowFilter() {}
    public WildcardRowFilter(java.lang.String wildcard, int columnIndex) {
        java.lang.StringBuilder re = new java.lang.StringBuilder();
        for (char ch : wildcard.toCharArray()) re.append(ch == '*' ? ".*" : ch == '?' ? "." : java.util.regex.Pattern.quote(java.lang.String.valueOf(ch)));
        pattern = java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL);
        column = columnIndex;
    }
    public boolean include(javax.swing.RowFilter.Entry<? extends java.lang.Object, ? extends java.lang.Object> entry) {
        if (pattern == null) return true;
        for (int c = column < 0 ? 0 : column; c < (column < 0 ? entry.getValueCount() : column + 1); c++)
            if (pattern.matcher(entry.getStringValue(c)).matches()) return true;
        return false;
    }
}
