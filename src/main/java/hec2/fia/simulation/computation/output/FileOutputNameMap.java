package hec2.fia.simulation.computation.output;

/**
 * Maps an output file name to the name that should be used in its place.
 */
public interface FileOutputNameMap {
    /**
     * Returns the name to use in place of the given output file name.
     */
    String transformFileName(String fileName);
}
