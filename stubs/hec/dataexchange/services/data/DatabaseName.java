/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The kind of a data store; equal to its name given
 * as text.
 */
package hec.dataexchange.services.data;

public class DatabaseName {
    private final java.lang.String _name;
    public DatabaseName() { this(null); }
    DatabaseName(java.lang.String name) { _name = name; }
    @Override
    public boolean equals(java.lang.Object o) { return o != null && java.lang.String.valueOf(o).equals(_name); }
    @Override
    public int hashCode() { return java.util.Objects.hashCode(_name); }
    @Override
    public java.lang.String toString() { return _name; }
}
