/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * Names a parameter.
 */
package org.opengis.parameter;

public class ParameterDescriptor<T> {
    private final java.lang.String _name;
    public ParameterDescriptor(java.lang.String name) { _name = name; }
    public java.lang.String getName() { return _name; }
}
