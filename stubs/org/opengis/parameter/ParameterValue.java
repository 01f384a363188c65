/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A named parameter and its value.
 */
package org.opengis.parameter;

public class ParameterValue<T> extends org.opengis.parameter.GeneralParameterValue {
    private java.lang.String _name;
    private T _value;
    public ParameterValue() {}
    public ParameterValue(java.lang.String name) { _name = name; }
    public ParameterValue(java.lang.String name, T value) { _name = name; _value = value; }
    public java.lang.String getName() { return _name; }
    /**
     * Keeps any value unchecked, where GeoAPI's setValue throws InvalidParameterValueException for
     * a value the parameter rejects.
     */
    public void setValue(T value) { _value = value; }
    public T getValue() { return _value; }
}
