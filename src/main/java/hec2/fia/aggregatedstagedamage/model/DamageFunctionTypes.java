/*
 * Four damage function kinds, each written to XML and shown through toString with the same label.
 */
package hec2.fia.aggregatedstagedamage.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum DamageFunctionTypes
	{
		@XmlEnumValue("Area") AREA("Area"), @XmlEnumValue("Urban") URBAN("Urban"), @XmlEnumValue("Structure") STRUCTURE("Structure"), @XmlEnumValue("Population") POPULATION("Population");

	String value;

	DamageFunctionTypes(String v)
		{
		value = v;
		}

	/**
	 * Returning the label makes a table cell show, for example, "Urban" rather than URBAN.
	 */
	@Override
	public String toString()
		{
		return value;
		}
	}
