/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * Write parameters around an image writer's ImageWriteParam (the adaptee). Here it is also the
 * value of a format's "WriteParameters" parameter: set to other write parameters it takes their
 * adaptee.
 */
package org.geotools.coverage.grid.io.imageio;

/**
 * Unlike GeoTools, where these parameters extend ImageWriteParam, here they are a parameter value.
 */
public class GeoToolsWriteParams extends org.opengis.parameter.ParameterValue<java.lang.Object> {
    protected javax.imageio.ImageWriteParam adaptee;
    public GeoToolsWriteParams() {}
    public GeoToolsWriteParams(java.lang.String name) { super(name); }
    @Override
    public void setValue(java.lang.Object value) {
        super.setValue(value);
        if (value instanceof GeoToolsWriteParams) adaptee = ((GeoToolsWriteParams) value).getAdaptee();
    }
    public javax.imageio.ImageWriteParam getAdaptee() { return adaptee; }
}
