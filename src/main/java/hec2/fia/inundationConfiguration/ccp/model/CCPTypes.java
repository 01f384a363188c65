/*
 * Two location choices, each using one display text as both its XML enum value and its toString.
 */
package hec2.fia.inundationConfiguration.ccp.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum CCPTypes
{
	@XmlEnumValue("All Locations")
	ALL_LOCATIONS("All Locations"),
	@XmlEnumValue("User Locations")
	USER_LOCATIONS("User Locations");
	
	String value;
	
	CCPTypes(String v)
	{
		value = v;
	}
	
	@Override
	public String toString()
	{
		return value;
	}
}
