/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.coverage.processing;

public class CoverageProcessor {
    public CoverageProcessor() {}
    public CoverageProcessor(java.lang.Object a0) {}
    public org.opengis.coverage.processing.Operation getOperation(java.lang.String a0) { return null; }
    public org.geotools.coverage.grid.GridCoverage2D doOperation(org.opengis.parameter.ParameterValueGroup a0) { return null; }
    public static org.geotools.coverage.processing.CoverageProcessor getInstance() { return null; }
    public org.geotools.coverage.grid.GridCoverage2D doOperation(org.opengis.parameter.ParameterValueGroup a0, org.geotools.factory.Hints a1) { return null; }
}
