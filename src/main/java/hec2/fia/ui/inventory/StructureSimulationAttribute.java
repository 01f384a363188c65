/*
 * Lists the per-structure simulation results that can be chosen. Each constant has a display
 * label, which toString returns, and a data type tag: unique for Started Inundated and scalar for
 * all the others.
 */
package hec2.fia.ui.inventory;

public enum StructureSimulationAttribute implements IStructureSimulationAttribute
{	
	STRUCTURE_DAMAGE("Structure Damage", "scalar"), 
	STARTED_INUDATED("Started Inundated", "unique"), 
	ARRIVAL_TIME("Arrival Time", "scalar"), 
	WARNING_TIME("Warning Time", "scalar"),
	WARNING_ISS_TIME("Warning Issuance Time", "scalar"),
	LIFE_LOSS_DAY("Life Loss Day", "scalar"),
	LIFE_LOSS_NGT("Life Loss Night", "scalar");
	
	String name;
	String dataType;
	int valueType;
	
	StructureSimulationAttribute (String name, String dataType)
	{
		this.name = name;
		this.dataType = dataType;	
	}
	
	public String toString()
	{
		return name;
	}
		
}
