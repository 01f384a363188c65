/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class Conditional {
    public Conditional() {}
    public hec.model.Conditional clone() { return null; }
    public boolean initializeCompute(hec.model.RunTimeWindow a0) { return false; }
    public java.util.List getConditionalItems() { return null; }
    public void addConditionalItem(hec.model.ConditionalItem a0) {}
}
