/*
 * Chooses whether a comparison rule entry compares values or tests a skipped model.
 */
package hec2.wat.model.skipRules;

public enum ComparisonType
{
	COMPARISON,
	MODEL_SKIPPED
}
