/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class ConditionalValue {
    private java.lang.Object value;
    public ConditionalValue() {}
    public ConditionalValue(int a0) {}
    public java.lang.Object getValue() { return value; }
    public void setValue(java.lang.Object a0) { this.value = a0; }
    public int getType() { return 0; }
}
