/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A header renderer
 * showing a header text on several lines (as MleHeadRenderer) with the units of its column in
 * place of "%S": those of the table model's column parameter (getColumnParameter) in the units
 * display service's unit system; a column without units shows its header without the "(%S)".
 */
package rma.swing.table;

public class UnitsHeaderRenderer extends rma.swing.table.MleHeadRenderer {
    public UnitsHeaderRenderer() {}
    @Override
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean sel, boolean focus, int row, int col) {
        return super.getTableCellRendererComponent(t, t != null && v != null ? text(t, v, col) : v, sel, focus, row, col);
    }
    /** The header text v of the table's column col as shown: its units in place of "%S". */
    public static java.lang.String text(javax.swing.JTable t, java.lang.Object v, int col) {
        return v.toString().contains("%S") ? rma.swing.RmaJLabel.unitsText(v.toString(), unitsOf(t, col)) : v.toString();
    }
    /** The units of the column's parameter in the display unit system (null for a model without column parameters). */
    private static java.lang.String unitsOf(javax.swing.JTable t, int col) {
        try {
            java.lang.reflect.Method m = t.getModel().getClass().getMethod("getColumnParameter", int.class);
            m.setAccessible(true);
            return hec.data.Parameter.getUnitsStringForSystem(m.invoke(t.getModel(), t.convertColumnIndexToModel(col)),
                rma.services.ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
        } catch (java.lang.ReflectiveOperationException e) {
            return null;
        }
    }
}
