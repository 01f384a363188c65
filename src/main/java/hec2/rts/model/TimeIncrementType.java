/*
 * Offers hours and days as time units, each with a localized label shown by toString and its
 * length in milliseconds: 3,600,000 per hour and 86,400,000 per day.
 */
package hec2.rts.model;

import hec2.rts.client.RtsI18n;

public enum TimeIncrementType {
	HOURS( RtsI18n.getI18n("TimeIncrement.Hours").getText(),  3600000L) ,
	DAYS(  RtsI18n.getI18n("TimeIncrement.Days").getText(),  86400000L);

	
	String label;
	long milliseconds;
	TimeIncrementType(String label, long milliseconds) {
		this.label = label;
		this.milliseconds = milliseconds;
	}

	public long getMilliseconds() {
		return milliseconds;
	}

	@Override
	public String toString() {
		return label;
	}	
}
