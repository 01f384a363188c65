/*
 * Flags a true/false value either when it is true or when it is false. The setting is chosen by
 * one of two comparisons, and there are no statistics to pick. The constructor defaults to "is
 * True". computeFlag sets the flag to the value or to its negation, and loadValue and clear both
 * fall back to false.
 */
package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * Allows flagging a boolean model computable value
 * when it is true or when it is false.
 *
 */
public class BooleanFlagVariable extends FlagVariable<Boolean>
{
    
    private static final long serialVersionUID = -3921787920665707321L;

    /**
     * Empty because a boolean value takes no statistic; the constructor also sets the statistic to
     * null.
     */
    private static final List<String> _stats = new ArrayList<>(0);
    
    /** The Constant COMP_IsT. Flags when the value is true. */
    public static final String COMP_IsT = "is True";
    
    /** The Constant COMP_IsF. Flags when the value is false. */
    public static final String COMP_IsF = "is False";
    
    private static final List<String> _comps = Arrays.asList(COMP_IsT, COMP_IsF);
    
    //----------------------------------------------------------------//
    // Constructor
    //----------------------------------------------------------------//
    public BooleanFlagVariable()
    {
        super();
        setStatistic(null);
        setComparison(COMP_IsT);
    }

    @Override
    public BooleanFlagVariable clone()
    {
        // Each descriptive property is then set explicitly on the clone through its setter.
        BooleanFlagVariable clonedFV = (BooleanFlagVariable)super.clone();
        clonedFV.setPlugin(getPlugin());
        clonedFV.setName(getName());
        clonedFV.setDescription(getDescription());
        clonedFV.setParamId(getParamId());
        clonedFV.setUnits(getUnits());
        clonedFV.setStatistic(getStatistic());
        clonedFV.setComparison(getComparison());
        clonedFV.setReference(getReference());
        return clonedFV;
    }

    @Override
    public List<String> getAllComparisons()
    {
        return _comps;
    }

    @Override
    public List<String> getAllStatistics()
    {
        return _stats;
    }

    public void computeFlag(boolean value)
    {
        // Any comparison other than "is False" (ignoring case) behaves as "is True".
        if (getComparison().equalsIgnoreCase(COMP_IsF))
        {
            setFlag(!value);
        }
        else
        {
            setFlag(value);
        }
    }

    @Override
    protected Boolean loadValue(Element element)
    {
        // A missing Value attribute reads as false, matching clear.
        return ((Boolean)XMLUtilities.getAttributeValueAsBoolean(element, "Value",Boolean.FALSE));
    }

    @Override
    public void clear()
    {
        setValue(Boolean.FALSE);
    }

    @Override
    public BooleanFlagVariable copy()
    {
        // copy returns the same object that clone builds.
        return clone();
    }
}
