/*
 * Single or Recurring schedule kind for AutoForecast, stored in XML by name().
 */
package hec2.rts.model;

public enum AutoForecastType
{
	Single,
	Recurring;
}
