/*
 * Lists the three sources a window boundary can come from. toString and getDisplay give the
 * display label, while getEnumName gives the constant name that TsTimeWindowOperator stores and
 * parses.
 */
package hec2.wat.model.skipRules;

public enum TsTimeWindowType
{
    DSS("Dss Record"),
    MODEL("Model's Compute Window"),
    SPECIFIED("Specified");
    
    private final String _displayName;
    private TsTimeWindowType(String displayName)
    {
        _displayName = displayName;
    }
    
    @Override
    public String toString()
    {
        return _displayName;
    }
    
    public String getDisplay()
    {
        return _displayName;
    }
    
    public String getEnumName()
    {
        // Enum's default toString returns the constant name, bypassing the display-label override.
        return super.toString();
    }
}
