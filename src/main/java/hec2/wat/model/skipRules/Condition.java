/*
 * Cloneable condition whose save and load leave the element untouched and return true. clone
 * returns a field copy, or null on failure.
 */
package hec2.wat.model.skipRules;

import org.jdom.Element;

public class Condition implements Cloneable 
{
	public boolean saveData(Element ruleElem)
	{
		return true;
	}

	public boolean loadData(Element ruleElem) 
	{
		return true;
	}
	
    public Condition clone()
    {
        Condition cpClone = null;
        try {
            cpClone = (Condition)super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return cpClone;
    }
	
}
