/*
 * Kinds of comparison entry; each name also forms a saved XML element name.
 */
package hec2.rts.skiprules.model;

public enum ComparisonType
{
    COMPARISON,
    MODEL_SKIPPED
}
