/*
 * Supplies the reconstruction feature for one structure, looked up by name.
 */
package hec2.fia.simulation.computation;

import hec2.fia.simulation.computation.structure.ReconstructionFeature;

public interface ReconstructionProvider {

	public ReconstructionFeature getReconstructionValues(String structureName);

}
