/*
 * Lists the ways events can be set up: OneEvent, VariedNumber or MultiYear.
 */
package hec2.wat.plugin.sdi.model;

public enum SdiEventType
{
	OneEvent,
	VariedNumber,
	MultiYear;
}
