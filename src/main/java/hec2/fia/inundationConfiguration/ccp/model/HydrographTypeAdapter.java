/*
 * Converts hydrograph types to and from their display text for XML. Reading compares the text
 * without regard to case, so "stage" and "STAGE" both give STAGE, and unknown text gives null.
 */
package hec2.fia.inundationConfiguration.ccp.model;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class HydrographTypeAdapter extends XmlAdapter<String, HydrographTypes> {

	@Override
	public HydrographTypes unmarshal(String v) throws Exception {
		for (HydrographTypes hydrographTypes : HydrographTypes.values()) {
			if(hydrographTypes.toString().equalsIgnoreCase(v))
				return hydrographTypes;
		}
		return null;
	}

	@Override
	public String marshal(HydrographTypes v) throws Exception {
		return v.toString();
	}
	
}
