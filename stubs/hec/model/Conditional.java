/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A rule's condition: its items, evaluated in order (WarningRule takes the first).
 */
package hec.model;

public class Conditional {
    private java.util.List<hec.model.ConditionalItem> _items = new java.util.ArrayList<>();
    public Conditional() {}
    public hec.model.Conditional clone() {
        Conditional copy = new Conditional();
        for (ConditionalItem item : _items) copy._items.add(item == null ? null : item.clone());
        return copy;
    }
    /** ready to compute in a window when it has one */
    public boolean initializeCompute(hec.model.RunTimeWindow a0) { return a0 != null; }
    public java.util.List getConditionalItems() { return _items; }
    public void addConditionalItem(hec.model.ConditionalItem a0) { _items.add(a0); }
}
