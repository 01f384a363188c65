/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The computation points report: the table of
 * the computation point layer report (name, stream, station and the layers holding each point)
 * over the lists the subclass gives.
 */
package hec.watershed.client;

public class AbstractComputationPointReport extends AbstractCompPointLayerReport {
    public AbstractComputationPointReport() { setTitle("Computation Points Report"); }
    public void setAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
}
