/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A side of a condition: its type (0 a constant, 3 a time series, as the editors make them) and value.
 */
package hec.model;

public class ConditionalValue {
    private int type;
    private java.lang.Object value;
    public ConditionalValue() {}
    public ConditionalValue(int valueType) { type = valueType; }
    public java.lang.Object getValue() { return value; }
    public void setValue(java.lang.Object newValue) { this.value = newValue; }
    public int getType() { return type; }
    public hec.model.ConditionalValue clone() { ConditionalValue copy = new ConditionalValue(type); copy.value = value; return copy; }
    @Override
    public java.lang.String toString() { return java.lang.String.valueOf(value); }
}
