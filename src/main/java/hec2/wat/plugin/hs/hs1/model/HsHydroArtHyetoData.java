/*
 * Stores a named hyetograph with an override flag and an override area, checks that an enabled
 * override has a positive area, and persists both as XML attributes next to the name and
 * description.
 */
package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * HEC-HS -- Hydrologic Sampling --
 * only <code>start up</code> for <code>hyetograph</code> data within System Storm
 */
public class HsHydroArtHyetoData extends NamedType implements Cloneable {
	private static final long serialVersionUID = -7238350954231123059L;
	private boolean _override = true;
	/**
	 * Negative infinity marks an unset area; with override on, dataOK rejects it because it is not
	 * above zero.
	 */
	private double _overrideArea = Double.NEGATIVE_INFINITY;
	
	public HsHydroArtHyetoData() {
		super();
	}

	public HsHydroArtHyetoData(final String hyetoName) {
		super(hyetoName);
	}
	
	public void setOverride (final boolean over) {
		_override = over;
	}
	public boolean getOverride () {
		return _override;
	}
	public void setOverrideArea(final double overArea) {
		_overrideArea = overArea;
	}
	public double getOverrideArea() {
		return _overrideArea;
	}
	/**
	 * Copies name, description and both override fields onto the cloned instance through the
	 * setters.
	 */
	public HsHydroArtHyetoData clone() throws CloneNotSupportedException {
		final HsHydroArtHyetoData clonedHyeto = (HsHydroArtHyetoData) super.clone();
		
		clonedHyeto.setName(getName());
		clonedHyeto.setDescription(getDescription());
		clonedHyeto.setOverride(getOverride());
		clonedHyeto.setOverrideArea(getOverrideArea());
		
		return clonedHyeto;
	}
	
	/**
	 * Appends to error[0] only when override is on and the area fails RMAConst.isValidValue or is
	 * zero or less; with override off, any area passes.
	 */
	public boolean dataOK(final String[] error) {
		if(error == null || error.length < 1)
			return false;
		
		final String hyeString = HydrologicSamplingI18n.getI18n("HSPanel.Label.HyetoLPanel").getText();

		boolean overOK = true;
		if(getOverride() && (!RMAConst.isValidValue(getOverrideArea()) ||
							getOverrideArea() <=0)) {
			overOK = false;
			error[0] += hyeString + ":" + getName() + ":" + 
			HydrologicSamplingI18n.getI18n("HSPane.OvArErr.Messg").getText();
		}
		
		return overOK;
	}
	
	public boolean saveData(final Element hyeElem) {
		XMLUtilities.saveNamedType(hyeElem, this);
		hyeElem.setAttribute("Override", String.valueOf(getOverride()));
		hyeElem.setAttribute("OverrideArea", String.valueOf(getOverrideArea()));
		return true;
	}
	
	public boolean loadData(final Element hyeElem) {
		XMLUtilities.loadNamedType(hyeElem, this);
		// A missing Override keeps the current flag, while a missing OverrideArea resets the area
		// to negative infinity.
		final String overStr = hyeElem.getAttributeValue("Override");
		if(overStr != null)
			setOverride(Boolean.parseBoolean(overStr));
		setOverrideArea(XMLUtilities.getAttributeValueAsDouble(
				hyeElem, "OverrideArea", Double.NEGATIVE_INFINITY));
		return true;
	}

	/**
	 * Orders by name; anything other than a hyetograph throws ClassCastException, and a null name
	 * on this side throws NullPointerException.
	 */
	public int compareTo(final Object anotherHYETO){
		if (!(anotherHYETO instanceof HsHydroArtHyetoData)) throw new ClassCastException("A hyeto object expected.");
		return getName().compareTo(((HsHydroArtHyetoData) anotherHYETO).getName());
	}
}
