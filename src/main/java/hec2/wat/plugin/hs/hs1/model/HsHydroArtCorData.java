package hec2.wat.plugin.hs.hs1.model;

import hec2.wat.plugin.hs.model.CorrelationData;

import org.jdom.Element;

/**
 * Encapsulates correlation definition for the artificial hydrograph Hydrologic Sampling command.
 * 
 *
 */
public class HsHydroArtCorData extends CorrelationData {
	
	private final static String APPLYTOFREQUENCYCURVE = "applyToFrequencyCurve";
	
	private boolean _applyToFrequencyCurveSampling;

	/** 
	 * Public constructor - by default the correlation is not applied to frequency curves.
	 */
	public HsHydroArtCorData(){
		// A correlation does not apply to frequency-curve sampling until it is set to do so.
		_applyToFrequencyCurveSampling = false;
	}

	
	/**
	 * Is the correlation applied to the frequency curves.
	 * @return
	 */
	public boolean isApplyToFrequencyCurveSampling() {
		return _applyToFrequencyCurveSampling;
	}
	
	/** 
	 * Sets the applyToFrequencyCurveSampling variable.
	 * @param isApplyToFrequencyCurveSampling -- should this correlation be applied to the frequency curves.
	 */
	public void setIsApplyToFrequencyCurveSampling(boolean isApplyToFrequencyCurveSampling) {
		_applyToFrequencyCurveSampling = isApplyToFrequencyCurveSampling;
	}	

	/**
	 * adds the applyToFrequencyCurve attribute to the save correlation data XML element
	 */
	@Override
	public boolean saveData(Element corElem){
		// The flag is written before the superclass saves, so it is stored on the same element as
		// the base correlation data.
		corElem.setAttribute(APPLYTOFREQUENCYCURVE,Boolean.toString(_applyToFrequencyCurveSampling));
		return super.saveData(corElem);
	}

	/** 
	 * Loads the applyToFrequencyCurve attribute from XML 
	 * @param corElem -- this element to load
	 * @returns -- true if the element loaded without error
	 */
	@Override
	public boolean loadData(Element corElem) {
		String value = corElem.getAttributeValue(APPLYTOFREQUENCYCURVE);
		// When the attribute is absent, the current value, false by default, is kept, so elements
		// that lack the attribute still load.
		if(value != null){
			_applyToFrequencyCurveSampling = Boolean.parseBoolean(value);
		}
		return super.loadData(corElem);
	}
}
