/*
 * Takes two river-path value arrays and returns one interpolated array.
 */
package hec2.fia.xsection.compute;

public interface InterpolationMethod
{
    public double[] interpolate(double[] firstRiverPath, double[] secondRiverPath);
}
