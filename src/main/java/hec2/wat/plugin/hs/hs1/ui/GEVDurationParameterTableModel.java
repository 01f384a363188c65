/*
 * Supplies a three-row table of GEV location, scale and shape parameters. Column 0 holds the row
 * labels, and each later column reads and writes one duration's values in that duration's
 * distribution data.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class GEVDurationParameterTableModel extends DurationParameterTableModel
{
	public GEVDurationParameterTableModel(HsHydroArtData data)
	{
		super(data);
		_data = data;
	}
	
	public int getRowCount() { return 3; }
	public Object getValueAt(int row, int col)
	{
		if(_data == null)
			return null;
		
		if(col == 0)
			switch (row)
			{
				case 0:	return HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVLoctn").getText();
				case 1:	return HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVScale").getText();
				case 2:	return HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVShape").getText();
				default: return null; //Unknown row!
			}

		// Column c maps to the (c-1)th duration. For example, with 3 durations, column 2 reads the
		// second duration, and column 4 or beyond shows an empty cell.
		if(_data.getDurations().size() < col)
			return "";

		HsDuration dur =   (HsDuration) _data.getDurations().toArray()[col-1] ;
		
		switch(row) {
			case 0:
			{
				 double d = _data.getDistributionData(dur).getGEVLoctn();
				 // An invalid stored value shows as an empty cell instead of a number.
				 if (RMAConst.isValidValue(d))
					 return d;
				return "";
			}
			case 1:
			{
				 double d = _data.getDistributionData(dur).getGEVScale();
				 if (RMAConst.isValidValue(d))
					 return d;
				return "";
			}
			case 2:
			{
				 double d = _data.getDistributionData(dur).getGEVShape();
				 if (RMAConst.isValidValue(d))
					 return d;
				return "";
			}
			default: return null;
		}
	}
	
	public void setValueAt(Object aValue, int row, int col)
	{
		// Column 0 holds fixed labels and ignores edits.
		if(col == 0)
			return;

		Double newValue = RMAIO.parseDouble(aValue);
		if (!RMAConst.isValidValue(newValue))
		{
			// Non-empty text that does not parse to a valid number is dropped, leaving the stored
			// value unchanged.
			if (!"".equals(aValue))
			{
				return;
			}
			// empty input clears the value (undefined marker)
			newValue = -3.4028234663852886E38;
		}
		
		if(_data.getDurations().size() < col)
			return;

		HsDuration dur =   (HsDuration) _data.getDurations().toArray()[col-1] ;

		switch(row)
		{
			case 0:	_data.getDistributionData(dur).setGEVLoctn(newValue);
					break;
			case 1:	_data.getDistributionData(dur).setGEVScale(newValue);
					break;
			case 2:	_data.getDistributionData(dur).setGEVShape(newValue);
					break;
			// Rows past 2 change nothing.
			default: //Unknown row!
				break;
		}
	}

}
