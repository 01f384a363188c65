/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A holder of a long (boxed in _value) that is equal to another holder
 * of the same value, so it serves as a hash key.
 */
package hec.lang;

public class LongContainer {
    public java.lang.Object _value;
    public LongContainer() {}
    public LongContainer(long value) { _value = value; }
    public boolean equals(java.lang.Object o) { return o instanceof LongContainer && java.util.Objects.equals(_value, ((LongContainer) o)._value); }
    public int hashCode() { return java.util.Objects.hashCode(_value); }
}
