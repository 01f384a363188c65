package hec2.fia.model.lifesim;

/**
 * This enumeration is used to hold the names of the warning systems used in the
 * various warning system functions.
 *
 */
public enum WarningSystemFunctionNames {

    /**
     * toString returns the display text, and that text is the key used in
     * WarningSystemActivtyDefaults.
     */
    SIRENS("Sirens"),
    TONE_ALERT_RADIOS("Tone-Alert Radios"),
    AUTO_DIAL_PHONES("Auto-Dial Telephones"),
    /**
     * The constant is named EBS but displays as "EAS", so lookups must use the displayed string.
     */
    EBS("EAS"),
    EBS_AND_TA_RADIOS("EAS and tone alert radios"),
    EBS_SIRENS_AUTO_DIAL_PHONE("EAS, sirens and auto-dial telephones");

    private String name;

    WarningSystemFunctionNames(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
    
}
