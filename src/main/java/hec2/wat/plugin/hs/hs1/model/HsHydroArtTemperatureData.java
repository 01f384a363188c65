package hec2.wat.plugin.hs.hs1.model;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import org.jdom.Element;

/**
 * Temperature location, identified only by its name.
 */
public class HsHydroArtTemperatureData implements Comparable<Object>, Cloneable {

	String name; // name of the temperature location

	/**
	 * Constructor.
	 */
	public HsHydroArtTemperatureData() {

	}

	/**
	 * Constructor with a temperature location name.
	 * 
	 * @param tempName
	 *            Temperature location name
	 */
	public HsHydroArtTemperatureData(String tempName) {
		this.name = tempName;
	}

	@Override
	public HsHydroArtTemperatureData clone() throws CloneNotSupportedException {
		HsHydroArtTemperatureData clonedHyeto = (HsHydroArtTemperatureData) super.clone();
		clonedHyeto.name = this.name;
		return clonedHyeto;
	}

	/**
	 * This validator checks for a blank temperature location name.
	 * 
	 * @param error
	 *            Array for one element string for this class.
	 * @return true if the content is OK, otherwise false.
	 */
	public boolean dataOK(String[] error) {
		if ((error == null) || (error.length < 1)) {
			return false;
		}

		String tempSting = HydrologicSamplingI18n.getI18n("HSPanel.Label.TemperaturePanel").getText();

		// Check temperature location name
		boolean overOK = true;
		// A blank name is rejected; the message still includes the name, which then shows as
		// "null" or empty.
		if (name == null || name.isEmpty()) {
			overOK = false;
			error[0] += tempSting + ":" + name + ":"
					+ HydrologicSamplingI18n.getI18n("HSPane.UndefinedTemp.Messg").getText();
		}
		return overOK;
	}

	/**
	 * @param hyeElem
	 *            Element to store the data for the class HsHydroArtTemperatureData.
	 * @return true for success of saving.
	 */
	public boolean saveData(Element hyeElem) {
		// A null name is not saved; loading then leaves the name null.
		if (name != null) {
			hyeElem.setAttribute("Name", name);
		}
		return true;
	}

	/**
	 * Load temperature location information from hyeElem to this object
	 * 
	 * @param hyeElem
	 *            Element store the information
	 * @return true for successful loading
	 */
	public boolean loadData(Element hyeElem) {

		name = hyeElem.getAttributeValue("Name");

		return true;
	}

	/*
	 * This is used to sort the list of HsHydroArtTemperatureData objects through
	 * Collections.sort(). The sort order is left to the alphabet order of
	 * its name
	 */
	@Override
	public int compareTo(Object anotherTemp) {
		if (!(anotherTemp instanceof HsHydroArtTemperatureData)) {
			throw new ClassCastException("A Temp object expected.");
		}

		// Handle nulls somewhat intuitively.
		if (name == null) {
			return 1;
		}
		if (((HsHydroArtTemperatureData) anotherTemp).name == null) {
			return -1;
		}
		if (((HsHydroArtTemperatureData) anotherTemp).name == null && name == null) {
			return 0;
		}

		// compare based on the name
		return name.compareTo(((HsHydroArtTemperatureData) anotherTemp).name);
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
