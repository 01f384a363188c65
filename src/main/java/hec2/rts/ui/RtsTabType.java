/*
 * The four tab kinds. Each gives a localized display name through toString and a fixed number from
 * 1 to 4 that getTabForOrdinal maps back.
 */
package hec2.rts.ui;

import hec2.rts.client.RtsI18n;

public enum RtsTabType
{
	DATA_ACQ
	{
		public String toString() {return RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();}
		public int getTabOrdinal()
		{
			return 1;
		}
	},
	
	DATA_VIS
	{
		public String toString() {return RtsI18n.getI18n("ProjectPane.DataVisTab").getText();}
		public int getTabOrdinal()
		{
			return 2;
		}
	},
	
	FORECAST
	{
		public String toString() {return RtsI18n.getI18n("ProjectPane.ForecastTab").getText();}
		public int getTabOrdinal()
		{
			return 3;
		}
	},
	
	WATERSHED
	{
		public String toString() {return RtsI18n.getI18n("ProjectPane.WatershedTab").getText();}
		public int getTabOrdinal()
		{
			return 4;
		}
	};

	/**
	 * Separate from Enum.ordinal(), which starts at 0: DATA_ACQ.ordinal() is 0, but its
	 * getTabOrdinal() is 1.
	 */
	public abstract int getTabOrdinal();
	/**
	 * Inverse of getTabOrdinal; any number outside 1 to 4, such as 0 or 5, returns null.
	 */
	public static RtsTabType getTabForOrdinal(int type)
	{
		switch(type)
		{
			case 1: return DATA_ACQ;
			case 2: return DATA_VIS;
			case 3: return FORECAST;
			case 4: return WATERSHED;
		}
		return null;
	}
}
