/*
 * Gives a floor count for an occupancy type name; setData passes one to every model.
 */
package hec2.fia.simulation.reports.ui.lifesim;

public interface NumberOfFloorsProvider
{
   public int numberFloors(String occType);
}
