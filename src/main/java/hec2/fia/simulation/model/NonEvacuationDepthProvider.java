/*
 * Supplies one depth per point, indexed like the given coordinate arrays.
 */
package hec2.fia.simulation.model;

public interface NonEvacuationDepthProvider
{
    public float[] getNonEvacuationDepth(double[] xPoints, double[] yPoints);
}
