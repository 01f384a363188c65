/*
 * Enumerates five option kinds, one constant each, with no fields or behavior.
 */
package hec2.fia.alternative.ui;

public enum OptionEnabledType
{
    LIFE_LOSS,
    AGRICULTURE,
    UNCERTAINTY,
    RECONSTRUCTION,
    ECAM
}
