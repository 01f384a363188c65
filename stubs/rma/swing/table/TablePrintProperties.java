/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class TablePrintProperties {
    public java.lang.Object orientation;
    public static java.lang.Object LANDSCAPE;
    public java.lang.Object printGridlines;
    public java.lang.Object header;
    public java.lang.Object useDefaultPrintHeader;
    public java.lang.Object repeatTitle;
    public java.lang.Object title;
    public TablePrintProperties() {}
    public void copyInto(rma.swing.table.TablePrintProperties a0) {}
}
