/*
 * The base type for skip-rule entries: each subclass gives a type label and a display string, and
 * saves to or loads from a JDOM element. clone makes a shallow copy of the fields through
 * Object.clone.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

public abstract class SkipRuleEntry implements Cloneable {

    public static final String NOT_SET = "( [Not Set] )";

    public abstract String getEntryType();

    public abstract String getEntryString();

    public SkipRuleEntry clone() {
        SkipRuleEntry rule = null;
        try {
            rule = (SkipRuleEntry)super.clone();
        }
        catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return rule;
    }

    public abstract boolean saveData(Element elem);
    public abstract boolean loadData(Element elem);

}
