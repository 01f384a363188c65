package hec2.fia.alternative.ui;

/**
 * 
 * Indicates whether 'Compute Reconstruction Time' has been selected.
 */
public interface ComputeReconstructionTime {
    /**
     * Read by whoever queries the panel's lookup.
     */
    public boolean computeReconstruction();
}
