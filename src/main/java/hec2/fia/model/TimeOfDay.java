/*
 * Twelve fixed two-hour slots across a day. Each slot has an array index from 0 to 11, a display
 * label, and minutes since midnight; for example, FOUR_PM is 12*60+240 = 960.
 */
package hec2.fia.model;

public enum TimeOfDay 
{
	TWELVE_AM(0, "12 AM", 0),
	TWO_AM (1, "2 AM", 2 * 60),
	FOUR_AM (2, "4 AM", 4 * 60),
	SIX_AM(3, "6 AM", 6 * 60),
	EIGHT_AM(4, "8 AM", 8 * 60),
	TEN_AM(5, "10 AM", 10 * 60),
	TWELVE_PM(6, "12 PM", 12 * 60),
	TWO_PM (7, "2 PM", 12 * 60 + 120),
	FOUR_PM (8, "4 PM", 12 * 60 + 240),
	SIX_PM(9, "6 PM", 12 * 60 + 360),
	EIGHT_PM(10, "8 PM", 12 * 60 + 480),
	TEN_PM(11, "10 PM", 12 * 60 + 600);
	
	//Fields
	int mIdx;
	String mName = "";
	int mMinutesOfDay = 0;
	
	//Constructor
	TimeOfDay(){}
	/**
	 * The index is stored separately from ordinal(). It matches declaration order here, so
	 * reordering the constants without renumbering would break array lookups.
	 */
	TimeOfDay(int idx, String name, int minutesOfDay)
	{
		this.mIdx = idx;
		this.mName = name;
		this.mMinutesOfDay = minutesOfDay;
	}
	
	//Accessors
	public String getName()
	{
		return mName;
	}
	public int getMinutesSinceMidnight()
	{
		return mMinutesOfDay;
	}
	public int getArrayIndex()
	{
		return mIdx;
	}

}
