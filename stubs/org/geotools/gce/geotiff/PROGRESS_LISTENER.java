/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The descriptor of the progress listener parameter of a write.
 */
package org.geotools.gce.geotiff;

public class PROGRESS_LISTENER {
    public PROGRESS_LISTENER() {}
    public org.opengis.parameter.ParameterValue createValue() { return new org.opengis.parameter.ParameterValue<org.opengis.util.ProgressListener>("ProgressListener"); }
}
