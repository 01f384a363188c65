/*
 * Hydrograph variables whose toString returns their display text.
 */
package hec2.fia.inundationConfiguration.ccp.model;

public enum HydrographTypes
{
	STAGE("Stage"),
	FLOW("Flow");
	
	
	String mValue = "";
	HydrographTypes(String value)
	{
		mValue = value;
	}
	
	public String toString()
	{
		return mValue;
	}
}
