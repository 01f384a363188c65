/*
 * Abstract contract for one sampling-type alternative: XML save and load, input checking,
 * named-location lookup and a shallow Object.clone copy.
 */
package hec2.wat.plugin.hs.model;

import org.jdom.Element;

public abstract class HsTypeAlt implements Cloneable
{

	public abstract Object getLocation(String locName);
	
	public abstract boolean saveData(Element hsAltElem);
	public abstract boolean loadData(Element hsaAltElem);
	
	public abstract boolean dataOK(String[] varrIn);

	
	@Override
	public HsTypeAlt clone() throws CloneNotSupportedException {
		return (HsTypeAlt)super.clone();
	}
	
	
}
