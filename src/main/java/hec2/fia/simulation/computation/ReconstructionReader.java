package hec2.fia.simulation.computation;

import java.io.IOException;
import java.util.Map;

/**
 * Source of per-structure reconstruction values, keyed by the column names it inherits.
 */
public interface ReconstructionReader extends ReconstructionColumnNames {

	/**
	 * Reads the values corresponding to a single struct name
	 *
	 * @param structureName
	 * @param values
	 */
	public void read(String structureName, Map<String, Object> values) throws IOException;

}
