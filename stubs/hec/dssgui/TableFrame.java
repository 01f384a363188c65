/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). HEC-DSSVue's
 * table window: the DSS records handed to setData tabulated (hec.dataTable.HecDataTableFrame).
 */
package hec.dssgui;

public class TableFrame extends hec.dataTable.HecDataTableFrame {
    public TableFrame() {}
    public TableFrame(com.rma.script.Frame a0) { super(null); }
}
