package hec2.fia.ui.inventory;

/**
 * Shared constants for structure simulation attributes.
 */
interface IStructureSimulationAttribute
{
	public final String SCALAR_TYPE = "scalar";
	public final String UNIQUE_TYPE = "unique";

	public final int STARTED_INUNDATED_TYPE = 0;
	public final int ARRIVAL_TIME_TYPE = 1;
}
