package hec2.fia.inundationConfiguration.holdout.model;

/**
 *
 * This value defines how the Holdout should be calculated
 */
public enum HoldoutComputeType {
    /**
     * Enum constant names are the values callers pass through setHoldoutComputeType.
     */
    REGULATED,

    UNREGULATED,

    REGULATED_WITHOUT_LEVEE,

    UNREGULATED_WITHOUT_LEVEE;

};
