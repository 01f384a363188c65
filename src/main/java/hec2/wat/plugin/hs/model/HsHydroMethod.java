/*
 * Abstract contract for a hydrologic sampling method that checks its inputs, saves and loads
 * itself through a JDOM element, looks up named locations and lists sampling locations per
 * sampling type; the nested enum ties each method choice to a fully qualified class name string.
 */
package hec2.wat.plugin.hs.model;

import java.util.List;

import org.jdom.Element;

public abstract class HsHydroMethod implements Cloneable
{
	
	public abstract boolean dataOK(String[] varrIn, String startTime, String endTime, HydrologicSamplingAlt.HsTypeEnum hsTypeEnum, boolean multipleDurations);
	
	public abstract boolean saveData(Element hydroMethodElem);
	public abstract boolean loadData(Element hydroMethodElem);
	
	public abstract Object getLocation(String locName);
	
	@Override
	public HsHydroMethod clone() throws CloneNotSupportedException {
		// Shallow copy from Object.clone, so mutable fields of subclasses are shared with the
		// copy.
		return (HsHydroMethod)super.clone();
	}

	public abstract void setIsMultipleDurations(boolean multipleDurations);
	public abstract boolean isMultipleDurations();

	public abstract List<String> getSamplingLocations(HydrologicSamplingAlt.HsTypeEnum hsTypeEnum);

	
	public enum HsHydroMethodEnum {
		Artificial("hec2.wat.plugin.hs.hs1.model.HsHydroArt"), 
		Historic("hec2.wat.plugin.hs.hs2.model.HsHydroHst");
		
		private final String _className;
		
		HsHydroMethodEnum(String className) {
			_className = className;
		}
		
		public String getClassName() {
			return _className;
		}
		
		/**
		 * Linear search for an exact class-name match; returns null when nothing matches,
		 * including for a null argument.
		 */
		public static HsHydroMethodEnum getHsHydroMethodEnum(String className) {
			for (HsHydroMethodEnum m : values())
				if (m.getClassName().equals(className))
					return m;
			
			return null;
		}
		
	}
	
	
}
