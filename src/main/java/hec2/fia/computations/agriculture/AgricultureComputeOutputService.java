/*
 * Marks output services that accept agriculture compute records.
 */
package hec2.fia.computations.agriculture;

import hec2.fia.output.OutputService;

public interface AgricultureComputeOutputService extends OutputService<AgricultureComputeOutputRecord> {

}
