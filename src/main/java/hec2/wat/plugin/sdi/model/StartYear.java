/*
 * Choices of year for a start year: Water, Calendar or Other.
 */
package hec2.wat.plugin.sdi.model;

public enum StartYear
{
	Water,
	Calendar,
	Other;
}
