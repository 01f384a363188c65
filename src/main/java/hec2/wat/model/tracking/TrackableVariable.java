package hec2.wat.model.tracking;

import org.jdom.Element;

/**
 * A container class for variable data.
 */
public interface TrackableVariable<T> extends Cloneable {

	/**
	 * Returns the trackable variable element name, used when saving and
	 * restoring.
	 */
	public String getElementName();

	/**
	 * Saves the variable's data to the given element.
	 * @param value
	 *            Element
	 * @return boolean
	 */
	public boolean saveData(Element value);

	/**
	 * Loads the variable's data from the given element.
	 * @param cvElem
	 *            Element
	 * @return boolean
	 */
	public boolean loadData(Element cvElem);

	public T getValue();

	public void setValue(T value);

	public void clear();

	/**
	 * VariableTrackerImpl's deep clone duplicates each variable through this method and stores the
	 * result as the same variable type.
	 */
	public TrackableVariable<T> copy();
}
