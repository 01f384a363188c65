/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A field for a set of whole numbers typed as a
 * list ("1, 3-5"): getIntegerSet gives the numbers in the order typed, ranges expanded;
 * setIntegerSet shows a list. Other bodies do nothing.
 */
package rma.swing;

public class RmaJIntegerSetField extends javax.swing.JPanel {
    private final javax.swing.JTextField field = new javax.swing.JTextField();
    public RmaJIntegerSetField() {
        super(new java.awt.BorderLayout());
        add(field);
    }
    public void setChooserDialogTitle(java.lang.String a0) {}
    public java.lang.String getText() { return field.getText().trim(); }
    public void setText(java.lang.String text) { field.setText(text); }
    public void addMouseListener(java.awt.event.MouseAdapter listener) { field.addMouseListener(listener); }
    public void setIntegerSet(java.util.List integers) {
        StringBuilder b = new StringBuilder();
        for (Object o : integers) b.append(b.length() > 0 ? ", " : "").append(o);
        setText(b.toString());
    }
    public int[] getIntegerSet() {
        java.util.List<Integer> l = new java.util.ArrayList<>();
        for (String part : getText().split("[,\\s]+")) {
            if (part.isEmpty()) continue;
            int dash = part.indexOf('-', 1);
            if (dash < 0) {
                l.add(Integer.valueOf(part));
            } else {
                for (int i = Integer.parseInt(part.substring(0, dash)); i <= Integer.parseInt(part.substring(dash + 1)); i++) l.add(i);
            }
        }
        return l.stream().mapToInt(Integer::intValue).toArray();
    }
    public void getIntegerSet(java.util.List a0) {}
    public void setColumns(int columns) { field.setColumns(columns); }
}
