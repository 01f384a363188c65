package hec2.wat.model.skipRules;

import org.jdom.Element;

/**
 * Base for every entry in a skip rule table; subclasses supply the type tag, display text and XML
 * persistence.
 */
public abstract class  SkipRuleEntry implements Cloneable
{
    /**
     * Display text for an entry that has no value set.
     */
    public static final String NOT_SET = "( [Not Set] )";

    /**
     * <p>Returns fixed string for type of entry.</p>
     * 
     * @return <b>String</b> - returns fixed string for type of entry.
     */
    public abstract String getEntryType();

    /**
     * <p>Returns printable string for table entry.</p>
     * 
     * @return <b>String</b> - returns printable string for table entry.
     */
    public abstract String getEntryString();

    /**
     * <p>Returns a cloned rule entry.</p>
     * @return <b>cloned object</b> - cloned object
     * @see java.lang.Object#clone()
     */
    @Override
    public SkipRuleEntry clone()
    {
        SkipRuleEntry rule = null;
        try
        {
            rule = (SkipRuleEntry) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return rule;
    }
    
    /**
     * <p>saves this skip rule entry data to the XML element provided.</p>
     * 
     * @param root - JDOM Element that is the owner of the data for this skip rule entry
     * @return <b>true</b> if data successfully saved else <b>false</b>
     */
    public abstract boolean saveData(Element root);

    /**
     * <p>Loads this skip rule entry with data from the XML element provided.</p>
     * 
     * @param root - JDOM Element that is that owner of the data for this skip rule entry
     * @return <b>true</b> if data successfully loaded else <b>false</b>
     */
    public abstract boolean loadData(Element root);
}
