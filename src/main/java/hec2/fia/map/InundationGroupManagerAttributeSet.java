/*
 * Group attribute set renamed to NAME. INUNDATION holds the localized inundation attribute label,
 * read once when the class is initialized.
 */
package hec2.fia.map;

import hec2.fia.util.FiaI18n;

public class InundationGroupManagerAttributeSet extends GridGroupManagerAttributeSet
{
    public static final String NAME = "Inundationgroupmanager";
	public final static String INUNDATION = FiaI18n.getI18n("InundationManager.AttributeName").getLabel();

    public InundationGroupManagerAttributeSet()
    {
        super();
        this.setName(NAME);
    }   
}
