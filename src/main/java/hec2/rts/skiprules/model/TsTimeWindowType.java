/*
 * Lists the three ways a TIMEWINDOW end is resolved, pairing a display name from toString with the
 * constant name that getEnumName gives for expressions.
 */
package hec2.rts.skiprules.model;

public enum TsTimeWindowType {
    DSS ("Dss Record"),
    MODEL ("Model's Compute Window"),
    SPECIFIED ("Specified");
    
    private final String _displayName;
    
    private TsTimeWindowType(String displayName) {
        _displayName = displayName;
    }
    
    @Override
    public String toString() {
        return _displayName;
    }
    
    public String getDisplay() {
        return _displayName;
    }
    
    public String getEnumName() {
        return super.toString();
    }
}
