package hec2.model;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * 
 * This class is the HEC-2 ProgramOrder Data Model. It is a group of ProgramV3
 * categories. A ProgramV3 Order is simply a list of ProgramV3 Categories that is
 * used to make choosing a set of ProgramV3 Categories easy.
 */
public class ProgramOrder extends NamedType {

	private List<ProgramOrderItem> _programs = new ArrayList<ProgramOrderItem>();

	public ProgramOrder() {
	}

	public ProgramOrder(String name, String description) {
		super(name, description);
	}

	/**
	 * Sets the list of ProgramOrderItem objects
	 * @param programs the list of programs
	 */
	public void setPrograms(List<ProgramOrderItem> programs) {
		// The items are copied into the list this object owns, so later changes to the caller's
		// list do not reach it; null empties the list.
		_programs.clear();
		if (programs != null)
			_programs.addAll(programs);
	}

	/**
	 * returns a String representation of the object
	 */
	public String toString() {
		return this.getName();
	}

	/**
	 * Gets the list of ProgramOrderItem objects that make up this ProgramOrder
	 * @return the list of ProgramOrderItems
	 */
	public List<ProgramOrderItem> getProgramOrderItemList() {
		// The live list is returned, so changes the caller makes to it change this order.
		return _programs;
	}

	/**
	 * Saves this ProgramOrder into an XML Element
	 * @param elem the Element to put the data into
	 * @return Returns whether the data was saved
	 */
	public boolean saveData(Element elem) {
		if (elem == null)
			return false;

		elem.setAttribute("ProgramOrderName", getName());
		String desc = getDescription();
		if (desc != null)
			elem.setAttribute("Description", desc);
		// The count is stored so readData knows how many indexed children to look for.
		elem.setAttribute("ProgramOrderItemCnt", String.valueOf(_programs.size()));
		for (int i = 0; i < _programs.size(); i++) {
			ProgramOrderItem item = _programs.get(i);
			// Each item gets its own element name with its index, such as ProgramOrderItem0 and
			// ProgramOrderItem1, so order survives a round trip.
			Element child = new Element("ProgramOrderItem" + i);
			item.saveData(child);
			elem.addContent(child);
		}
		return true;
	}

	/**
	 * Reads an XML Element into this ProgramOrder object 
	 * @param elem the Element to read the data from
	 * @return returns whether the program order could be built from the Element
	 */
	public boolean readData(Element elem) {
		if (elem == null)
			return false;

		String str = elem.getAttributeValue("ProgramOrderName");
		if (str != null)
			setName(str);
		str = elem.getAttributeValue("Description");
		if (str != null)
			setDescription(str);

		// If the count attribute is missing, attr is null and the next line throws a
		// NullPointerException rather than returning false.
		Attribute attr = elem.getAttribute("ProgramOrderItemCnt");
		int cnt = 0;
		try {
			cnt = attr.getIntValue();
		} catch (DataConversionException e) {
			System.out.println("readData: DataConversionException on getting ProgramOrderItem count " + e);
			return false;
		}

		// Items are appended to the list already held, not in place of it, and a missing or
		// unreadable child is skipped without shifting the rest.
		for (int i = 0; i < cnt; i++) {
			Element tmpEl = elem.getChild("ProgramOrderItem" + i);
			if (tmpEl != null) {
				ProgramOrderItem item = new ProgramOrderItem();
				if (item.readData(tmpEl))
					_programs.add(item);
			}
		}
		return true;
	}

	/**
	 * Gets the ProgramOrderItem from a ProgramOrder program list with the name specified.
	 * @param programOrderItemName the name of the ProgramOrderItem (Program)
	 * @return the ProgramOrderItem found in the list with the given name, null if none found.
	 */
	public ProgramOrderItem getProgramOrderItem(String programOrderItemName) {
		// Lookup is by exact, case-sensitive name, and the first match wins.
		if (programOrderItemName == null) // can't find the name
			return null;

		List items = getProgramOrderItemList();
		for (int i = 0; i < items.size(); i++) {
			ProgramOrderItem item = (ProgramOrderItem) items.get(i);
			if (programOrderItemName.equals(item.getName()))
				return item;
		}
		return null;
	}

	/**
	 * Determines if this ProgramOrder object equals another object.
	 * 
	 * returns true if two objects are of same type and name and they have the same programs contained in them.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (!(obj instanceof ProgramOrder))
			return false;
		ProgramOrder that = (ProgramOrder) obj;
		// With equal names, equality falls back to comparing hash codes, which come from the name
		// and the item names in order.
		if (this.getName().equals(that.getName()))
			return this.hashCode() == that.hashCode();

		return false;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String s = getName();
		// A null name and a null item name both add 0. For example, one item named null gives 31 *
		// (31 + name hash) + 0.
		result = prime * result + ((s == null) ? 0 : s.hashCode());
		int size = _programs.size();
		for (int i = 0; i < size; i++) {
			s = _programs.get(i).getName();
			result = prime * result + ((s == null) ? 0 : s.hashCode());
		}

		return result;
	}
}
