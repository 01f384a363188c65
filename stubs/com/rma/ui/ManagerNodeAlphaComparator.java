/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Compares project-tree nodes by their names
 * (toString): case-sensitively when set so, else ignoring case.
 */
package com.rma.ui;

public class ManagerNodeAlphaComparator {
    private boolean _caseSensitive;
    public ManagerNodeAlphaComparator() {}
    public void setCaseSensitive(boolean caseSensitive) { _caseSensitive = caseSensitive; }
    public int compare(java.lang.Object o1, java.lang.Object o2) {
        return _caseSensitive ? java.lang.String.valueOf(o1).compareTo(java.lang.String.valueOf(o2)) : java.lang.String.valueOf(o1).compareToIgnoreCase(java.lang.String.valueOf(o2));
    }
}
