/*
 * Value for one side of a comparison rule. clone returns a field copy, or null on failure.
 * saveData and loadData print a console line and return true without using the element.
 */
package hec2.wat.model.skipRules;

import org.jdom.Element;

public class ComparisonValue implements Cloneable {

	@Override
	public ComparisonValue clone()
	{
		try {
			ComparisonValue value = (ComparisonValue) super.clone();
			return value;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean saveData(Element leftHandElem)
	{
		System.out.println("ComparisonValue.saveData TODO implement me");
		return true;
		
	}

	public boolean loadData(Element lefthandElem)
	{
		System.out.println("loadData TODO implement me");
		return true;
	}

}
