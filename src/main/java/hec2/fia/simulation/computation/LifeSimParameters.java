/*
 * Says whether to compute loss of life for a time of day, and gives the evacuation time.
 */
package hec2.fia.simulation.computation;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.Time;

public interface LifeSimParameters {

    public boolean getComputeLossOfLife(TimeOfDay timeOfDay);

    public Time getEvacuationTime();
}
