/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A coverage operation by name; its parameters are handed out empty for the caller to fill and
 * then given to CoverageProcessor.doOperation.
 */
package org.opengis.coverage.processing;

public class Operation {
    private java.lang.String _name;
    private java.lang.String[] _parameterNames = {};
    public Operation() {}
    public Operation(java.lang.String name, java.lang.String... parameterNames) {
        _name = name;
        _parameterNames = parameterNames;
    }
    public org.opengis.parameter.ParameterValueGroup getParameters() {
        org.opengis.parameter.ParameterValue<?>[] values = new org.opengis.parameter.ParameterValue<?>[_parameterNames.length];
        for (int i = 0; i < values.length; i++) values[i] = new org.opengis.parameter.ParameterValue<>(_parameterNames[i]);
        return new org.opengis.parameter.ParameterValueGroup(_name, values);
    }
}
