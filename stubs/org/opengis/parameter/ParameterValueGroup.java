/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The named parameters of an operation or a format, in a list callers may add to.
 */
package org.opengis.parameter;

public class ParameterValueGroup {
    private java.lang.String _name;
    private final java.util.List<org.opengis.parameter.GeneralParameterValue> _values = new java.util.ArrayList<>();
    public ParameterValueGroup() {}
    public ParameterValueGroup(java.lang.String name, org.opengis.parameter.GeneralParameterValue... values) {
        _name = name;
        _values.addAll(java.util.Arrays.asList(values));
    }
    /** The name of the operation or format these parameters are for. */
    public java.lang.String getName() { return _name; }
    public java.util.List values() { return _values; }
    /** The parameter of that name; IllegalArgumentException when the group has none. */
    @SuppressWarnings("unchecked")
    public <R extends org.opengis.parameter.ParameterValue> R parameter(java.lang.String name) {
        for (org.opengis.parameter.GeneralParameterValue v : _values) {
            if (v instanceof ParameterValue && ((ParameterValue<?>) v).getName() != null && ((ParameterValue<?>) v).getName().equalsIgnoreCase(name)) return (R) v;
        }
        // Throws a plain IllegalArgumentException, where GeoAPI throws ParameterNotFoundException,
        // a subclass of it.
        throw new java.lang.IllegalArgumentException("No parameter \"" + name + "\" in " + _name);
    }
}
