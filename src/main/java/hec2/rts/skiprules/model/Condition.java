/*
 * Condition whose save and load write and read nothing and always return true. clone returns a
 * shallow Object.clone copy, or null after printing the stack trace if cloning fails.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

public class Condition implements Cloneable
{
    public Condition()
    {
    }

    public boolean saveData(Element ruleElem)
    {
        return true;
    }

    public boolean loadData(Element ruleElem)
    {
        return true;
    }

    @Override
    public Condition clone()
    {
        Condition cpClone = null;
        try
        {
            cpClone = (Condition) super.clone();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return cpClone;
    }
}
