package hec2.rts.skiprules.model;

import org.jdom.Element;

/**
 * The left hand side (LHS) or right hand side (RHS) of 
 * a comparison expression.
 */
public class ComparisonValue implements Cloneable
{
    public ComparisonValue()
    {
    }

    /**
     * Clones this object
     * @return A copy of this value
     */
    @Override
    public ComparisonValue clone()
    {
        try
        {
            return (ComparisonValue) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only prints a message and reports success; it writes nothing into the element.
     */
    public boolean saveData(Element leftHandElem)
    {
        System.out.println("ComparisonValue.saveData TODO implement me");
        return true;
    }

    /**
     * Only prints a message and reports success; it reads nothing from the element.
     */
    public boolean loadData(Element lefthandElem)
    {
        System.out.println("loadData TODO implement me");
        return true;
    }
}
