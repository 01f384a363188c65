/*
 * Returns a depth as a double for a flood key; setData passes one to every model.
 */
package hec2.fia.simulation.reports.ui.lifesim;

public interface NonEvacuationDepthProvider
{
   public double getDepth(String floodkey);
}
