/*
 * An output service whose records are LifeSimModelResults.
 */
package hec2.fia.model.lifesim.output;

import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.output.OutputService;

public interface LifeSimOutputService extends OutputService<LifeSimModelResults>{

}
