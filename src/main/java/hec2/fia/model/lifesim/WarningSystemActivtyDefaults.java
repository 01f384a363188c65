/*
 * Holds a fixed table of default effectiveness fractions, one for each warning system and activity
 * pair, built once and looked up by name. The table is a two-level map: the outer key is a warning
 * system's display text from WarningSystemFunctionNames, and the inner key is an ActivityType's
 * text. getDefault creates the single instance on its first call, and getEffectiveness reads from
 * it, answering 1.0 whenever a pair is not in the table.
 */
package hec2.fia.model.lifesim;

import java.util.Map;
import java.util.TreeMap;

/**
 * Used to hold the default rate to which the various warning systems take
 * effect for each of the WarningSystemFunctionNames.
 *
 */
public class WarningSystemActivtyDefaults {

    /**
     * Filled by getDefault; stays null until the first call.
     */
    private static WarningSystemActivtyDefaults DEFAULT = null;
    /**
     * Package-visible and mutable, so a change made through it is seen by every caller of
     * getDefault. Outer keys are display texts such as Sirens or EAS, not enum constant names such
     * as EBS.
     */
    Map<String, Map<String, Double>> WARNING_SYSTEM_DEFAULTS;

    private WarningSystemActivtyDefaults() {
        WARNING_SYSTEM_DEFAULTS = new TreeMap<String, Map<String, Double>>();

        Map<String, Double> defaultEffectiveness;

        // Each of the six warning systems gets a fresh inner map with the same seven activity
        // keys; every value lies between 0.0 and 1.0.
        defaultEffectiveness = new TreeMap<String, Double>();
        defaultEffectiveness.put(ActivityType.HOME_ASLEEP.toString(), 0.691);
        defaultEffectiveness.put(ActivityType.INDOORS.toString(), 0.8);
        defaultEffectiveness.put(ActivityType.OUTDOORS.toString(), 0.9);
        defaultEffectiveness.put(ActivityType.IN_TRANSIT.toString(), 0.9);
        defaultEffectiveness.put(ActivityType.WORKING_SHOPPING.toString(), 0.6);
        defaultEffectiveness.put(ActivityType.WATCHING_TV.toString(), 0.7);
        defaultEffectiveness.put(ActivityType.LISTENING_TO_RADIO.toString(), 0.7);
        WARNING_SYSTEM_DEFAULTS.put(WarningSystemFunctionNames.SIRENS.toString(), defaultEffectiveness);

        defaultEffectiveness = new TreeMap<String, Double>();
        defaultEffectiveness.put(ActivityType.HOME_ASLEEP.toString(), 0.85);
        defaultEffectiveness.put(ActivityType.INDOORS.toString(), 0.9);
        // A stored 0.0 here means no default effect for outdoor and in-transit activities, which
        // differs from a missing entry: getEffectiveness answers a missing entry with 1.0.
        defaultEffectiveness.put(ActivityType.OUTDOORS.toString(), 0.0);
        defaultEffectiveness.put(ActivityType.IN_TRANSIT.toString(), 0.0);
        defaultEffectiveness.put(ActivityType.WORKING_SHOPPING.toString(), 0.7);
        defaultEffectiveness.put(ActivityType.WATCHING_TV.toString(), 0.8);
        defaultEffectiveness.put(ActivityType.LISTENING_TO_RADIO.toString(), 0.8);
        WARNING_SYSTEM_DEFAULTS.put(WarningSystemFunctionNames.TONE_ALERT_RADIOS.toString(), defaultEffectiveness);

        defaultEffectiveness = new TreeMap<String, Double>();
        defaultEffectiveness.put(ActivityType.HOME_ASLEEP.toString(), 0.933);
        defaultEffectiveness.put(ActivityType.INDOORS.toString(), 0.95);
        defaultEffectiveness.put(ActivityType.OUTDOORS.toString(), 0.0);
        defaultEffectiveness.put(ActivityType.IN_TRANSIT.toString(), 0.0);
        defaultEffectiveness.put(ActivityType.WORKING_SHOPPING.toString(), 0.8);
        defaultEffectiveness.put(ActivityType.WATCHING_TV.toString(), 0.95);
        defaultEffectiveness.put(ActivityType.LISTENING_TO_RADIO.toString(), 0.95);
        WARNING_SYSTEM_DEFAULTS.put(WarningSystemFunctionNames.AUTO_DIAL_PHONES.toString(), defaultEffectiveness);

        defaultEffectiveness = new TreeMap<String, Double>();
        defaultEffectiveness.put(ActivityType.HOME_ASLEEP.toString(), 0.0);
        defaultEffectiveness.put(ActivityType.INDOORS.toString(), 0.4);
        defaultEffectiveness.put(ActivityType.OUTDOORS.toString(), 0.2);
        defaultEffectiveness.put(ActivityType.IN_TRANSIT.toString(), 0.2);
        defaultEffectiveness.put(ActivityType.WORKING_SHOPPING.toString(), 0.1);
        defaultEffectiveness.put(ActivityType.WATCHING_TV.toString(), 1.0);
        defaultEffectiveness.put(ActivityType.LISTENING_TO_RADIO.toString(), 1.0);
        WARNING_SYSTEM_DEFAULTS.put(WarningSystemFunctionNames.EBS.toString(), defaultEffectiveness);

        defaultEffectiveness = new TreeMap<String, Double>();
        defaultEffectiveness.put(ActivityType.HOME_ASLEEP.toString(), 0.95);
        defaultEffectiveness.put(ActivityType.INDOORS.toString(), 0.97);
        defaultEffectiveness.put(ActivityType.OUTDOORS.toString(), 0.85);
        defaultEffectiveness.put(ActivityType.IN_TRANSIT.toString(), 0.85);
        defaultEffectiveness.put(ActivityType.WORKING_SHOPPING.toString(), 0.85);
        defaultEffectiveness.put(ActivityType.WATCHING_TV.toString(), 1.0);
        defaultEffectiveness.put(ActivityType.LISTENING_TO_RADIO.toString(), 1.0);
        WARNING_SYSTEM_DEFAULTS.put(WarningSystemFunctionNames.EBS_AND_TA_RADIOS.toString(), defaultEffectiveness);

        defaultEffectiveness = new TreeMap<String, Double>();
        defaultEffectiveness.put(ActivityType.HOME_ASLEEP.toString(), 0.95);
        defaultEffectiveness.put(ActivityType.INDOORS.toString(), 0.97);
        defaultEffectiveness.put(ActivityType.OUTDOORS.toString(), 0.9);
        defaultEffectiveness.put(ActivityType.IN_TRANSIT.toString(), 0.9);
        defaultEffectiveness.put(ActivityType.WORKING_SHOPPING.toString(), 0.85);
        defaultEffectiveness.put(ActivityType.WATCHING_TV.toString(), 1.0);
        defaultEffectiveness.put(ActivityType.LISTENING_TO_RADIO.toString(), 1.0);
        WARNING_SYSTEM_DEFAULTS.put(WarningSystemFunctionNames.EBS_SIRENS_AUTO_DIAL_PHONE.toString(), defaultEffectiveness);

    }
  
    public static WarningSystemActivtyDefaults getDefault(){
    	// Creates the table on the first call only; each later call returns the same object.
    	if(DEFAULT==null){
    		DEFAULT = new WarningSystemActivtyDefaults();
    	}
    	return DEFAULT;
    }
    /**
     * Looks up the outer map by the warning system text, then the inner map by the activity's
     * text. Example: Sirens with HOME_ASLEEP gives 0.691, while an unknown system name such as
     * Bells, or an activity absent from the inner map, gives 1.0. A null activity throws
     * NullPointerException at toString.
     */
    public double getEffectiveness(String warningSystemName, ActivityType activityName) {
        double effectifveness = 1.0;

        Map<String, Double> map = WARNING_SYSTEM_DEFAULTS.get(warningSystemName);
        if (map == null) {
            return effectifveness;
        }

        Double d = map.get(activityName.toString());
        if (d != null) {
            effectifveness = d;
        }

        return effectifveness;
    }

    public static void main(String[] args) {
    }
}
