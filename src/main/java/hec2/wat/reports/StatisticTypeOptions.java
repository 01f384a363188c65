package hec2.wat.reports;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Report output that shows one statistic of a time series through a label template with
 * {DataLocation}, {ModelAlternative}, {Simulation}, {Value} and {Units} placeholders.
 */
public class StatisticTypeOptions implements OutputTypeOptions 
{
	private String _statType;
	private String _label;
	private int    _precision = 3;
	
	
	public String getStatisticType() { return _statType; }
	public void setStatisticType(String type) { _statType = type; }
	
	public String getLabel() { return _label; }
	public void setLabel(String label) { _label = label; }
	
	
	@Override
	public String toString() 
	{
		if(_statType == null)
			return "";
		return _statType;
	}
	
	/* (non-Javadoc)
	 * @see hec2.wat.reports.OutputTypeOptions#getReportText(hec2.wat.reports.ReportItem, hec.io.DataContainer)
	 */
	@Override
	public String getReportText(ReportItem ri, DataContainer dc) 
	{
		String label = RMAIO.replace(_label, "{DataLocation}", ri.getDataLocationName());
		label = RMAIO.replace(label, "{ModelAlternative}", ri.getModelAltName());
		label = RMAIO.replace(label, "{Simulation}", ri.getSimulationName());
		label = RMAIO.replace(label, "{Value}",  generateValue(dc));
		// if there are units, replace
		if(dc instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
			String units = tsc.units;
			if(units == null)
				units = "unknown";
			label = RMAIO.replace(label, "{Units}", units);
		}
			
		// Line breaks become <br> because the text is shown as HTML.
		label = RMAIO.replace(label, "\n", "<br>");
		return "<html>" + label + "</html>";
	}

	
	private String generateValue(DataContainer dc)
	{
		if(!(dc instanceof TimeSeriesContainer))
			return "";

		TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
		try { 
			// A null _statType throws here; the catch below turns that into "ERROR".
			switch(_statType) 
			{
				case "Min":
					return RMAIO.setPrecision2(TimeSeriesFunctions.min(tsc), _precision);
	
				case "Max":
					return RMAIO.setPrecision2(TimeSeriesFunctions.max(tsc), _precision);
	
				case "Avg":
					return RMAIO.setPrecision2(TimeSeriesFunctions.mean(tsc), _precision);
	
				case "Yearly Average": {
					// get start and end times of data
					double sum = TimeSeriesFunctions.sum(tsc);
					// Throws on an empty series, which is reported as "ERROR".
					int begin = tsc.times[0];
					int end = tsc.times[tsc.times.length - 1];

					double diff = end - begin;
					// convert the time span to years, starting from the unit selected by incr
					int incr = 1;
					switch(incr)
					{
						case 0:
							diff = diff / 60;
							// fall through
						case 1:
							diff = diff / 60;
							// fall through
						case 2:
							diff = diff / 24;
							// fall through
						case 3:
							diff = diff / 365;
							break;
					}
	
					double yearlyAve = sum / diff;
					return RMAIO.setPrecision2(yearlyAve, _precision);
				}

				case "Yearly Total":
					return yearlyTotal(tsc);

				default:
					return "";

			}
		} catch(Exception e) {
			System.out.println("generateValue:" + e);
			return "ERROR";
		}
	}

	
	/**
	 * Calculates the average of the valid values of each year and html formats the data to be displayed
	 * as a table in popup
	 * @param tsc the time series to summarize
	 * @return the html table of yearly averages
	 */
	private String yearlyTotal(TimeSeriesContainer tsc)
	{
		HecTime time = new HecTime();
		time.set(tsc.startTime);
		int currYear = time.year();
		int idx = 0;
		int cnt = 0;
		// A double, so each added value and each yearly average keeps its fraction.
		double total = 0;

		List<YearlyData> yearlyTotals = new ArrayList<YearlyData>();
		
		// loop through the values, summing the values
		for(int i = 0; i < tsc.numberValues; ++i)
		{
			time.set(tsc.times[i]);
			if(time.year() == currYear)
			{
				// add value to total
				if( RMAConst.isValidValue(tsc.values[i]) )
				{
					total += tsc.values[i];
					++cnt;
				}
			}
			else
			{
				// Divide the total by the number of values for average
				if(cnt > 0)
				{
					// Average of the valid values.
					total = total / cnt;
					yearlyTotals.add(new YearlyData(currYear, total));
				}
				else
				{
					// no valid data, add a zero entry
					yearlyTotals.add(new YearlyData(currYear, 0));
				}
				// start the next year with the current value
				currYear = time.year();
				if( RMAConst.isValidValue(tsc.values[i]))
				{
					total = tsc.values[i];
				}
				else
					total = 0;
				// Counts the first value of the new year even when it was invalid and its total
				// was set to 0, which lowers that year's average.
				cnt = 1;
			}
		}
		
		// Add the last year
		total = total / cnt;
		yearlyTotals.add(new YearlyData(currYear, total));
		
		// build the string
		StringBuilder builder = new StringBuilder();
		
		String aveTxt = "Average";
		if(tsc.units != null)
			aveTxt = aveTxt + " (" + tsc.units + ")";
		
		// The rows are yearly averages, not totals, as the header says.
		builder.append("<table border=2><TR><TH>Year<TH>");
		builder.append(aveTxt);
		builder.append("</TR>");
		
		for(int i = 0; i < yearlyTotals.size(); ++i)
		{
			// write the year
			YearlyData yd = yearlyTotals.get(i);
			builder.append("<TR align=\"right\"><TD>");
			builder.append(yd.year);
			
			// write the yearly average
			builder.append("<TD>");
			builder.append(RMAIO.setPrecision( yd.total, _precision));
			
			
			builder.append("</TR>");
		}
		builder.append("</table>");
		return builder.toString();
	}
	
	
	/**
	 * Inner class representing data for each year, in the yearly data list
	 */
	class YearlyData
	{
		int  year;
		double total;
		YearlyData(int y, double ttl) { year = y; total = ttl; }
	}
	
	
	/* (non-Javadoc)
	 * @see hec2.wat.reports.OutputTypeOptions#saveData(org.jdom.Element)
	 */
	@Override
	public void saveData(Element parentElem) 
	{
		XMLUtilities.saveChildElement(parentElem, "Label", _label);
		XMLUtilities.saveChildElement(parentElem, "StatType", _statType);
		XMLUtilities.saveChildElement(parentElem, "Precision", _precision);		
	}

	/* (non-Javadoc)
	 * @see hec2.wat.reports.OutputTypeOptions#loadData(org.jdom.Element)
	 */
	@Override
	public boolean loadData(Element thisElem) 
	{
		_label = XMLUtilities.getChildElementAsString(thisElem, "Label", _label);
		_statType = XMLUtilities.getChildElementAsString(thisElem, "StatType", _statType);
		// Missing elements keep the current values, so a precision of 3 survives an older save
		// without a Precision entry.
		_precision = XMLUtilities.getChildElementAsInt(thisElem, "Precision", _precision);

		return true;
	}



	
	public int getPrecision() 
	{
		return _precision;
	}

	
	public void setPrecision(int precision)
	{
		_precision = precision;
	}
	
}
