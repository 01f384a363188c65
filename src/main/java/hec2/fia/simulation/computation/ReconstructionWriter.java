/*
 * Writes one set of reconstruction values, keyed by column name, possibly throwing IOException.
 */
package hec2.fia.simulation.computation;

import java.io.IOException;
import java.util.Map;

public interface ReconstructionWriter extends ReconstructionColumnNames {

	public void write(Map<String, Object> values) throws IOException;
}
