/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Compares project-tree nodes by their names
 * (toString): case-sensitively when set so, else ignoring case.
 */
package com.rma.ui;

public class ManagerNodeAlphaComparator {
    private boolean _caseSensitive;
    public ManagerNodeAlphaComparator() {}
    public void setCaseSensitive(boolean a0) { _caseSensitive = a0; }
    public int compare(java.lang.Object a0, java.lang.Object a1) {
        return _caseSensitive ? java.lang.String.valueOf(a0).compareTo(java.lang.String.valueOf(a1)) : java.lang.String.valueOf(a0).compareToIgnoreCase(java.lang.String.valueOf(a1));
    }
}
