/*
 * Orders distribution entries whose values are ParseableWaterYear objects, in one of three modes
 * set by the constructor or setSerialCorrelationData. With neither stratification nor serial
 * correlation, the years' natural order applies. Stratified sorting reverses that order between
 * two historic years only. Serial correlation without stratification sorts by magnitude over the
 * correlation date window, largest first.
 */
package hec2.wat.plugin.hs.hs2.command;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSerialCorrelationData;

import java.util.Comparator;

import rma.stats.DiscreteDist;

public class ParseableWaterYearComparator<T extends DiscreteDist.Singleton> implements Comparator<T>
{
	HsHydroHstSerialCorrelationData _correlationData = null;
	boolean _isStratified = false;
	
	public ParseableWaterYearComparator() {
		
	}
	
	public void setSerialCorrelationData(HsHydroHstSerialCorrelationData correlationData, boolean isStratified) {
		_correlationData = correlationData;
		_isStratified = isStratified;
	}
	
	public ParseableWaterYearComparator(HsHydroHstSerialCorrelationData correlationData, boolean isStratified) {
		_correlationData = correlationData;
		_isStratified = isStratified;
	}
	
	@Override
	public int compare(T o1, T o2) 
	{
		int retval = 0;
		// Stratification takes precedence over serial correlation, and a null correlation object
		// with stratification off falls back to natural order.
		if( (_correlationData == null || !_correlationData.isUseSerialCorrelation()) && !_isStratified) {
			retval = ((ParseableWaterYear) o1.getValue()).compareTo((ParseableWaterYear) o2.getValue());			
		} else {
			if( _isStratified ) {
				// Any pair involving a synthetic year keeps natural order, so synthetic years are
				// not reversed.
				if( o1.getValue() instanceof HistoricParseableWaterYear && o2.getValue() instanceof HistoricParseableWaterYear) {
					retval = ((ParseableWaterYear) o2.getValue()).compareTo((ParseableWaterYear) o1.getValue());
				} else {
					retval = ((ParseableWaterYear) o1.getValue()).compareTo((ParseableWaterYear) o2.getValue());	
				}
			} else {
				// Each comparison asks both years for their magnitude over the window; synthetic
				// years cache theirs per window, so repeated comparisons don't recompute it.
				Double o1Magnitude = ((ParseableWaterYear) o1.getValue()).getWaterYearMagnitude(_correlationData.getStartDateString(), _correlationData.getEndDateString());
				Double o2Magnitude = ((ParseableWaterYear) o2.getValue()).getWaterYearMagnitude(_correlationData.getStartDateString(), _correlationData.getEndDateString());
				if( o1Magnitude==null || o2Magnitude==null ) {
					// A missing magnitude sorts after any present one;
					// two missing magnitudes compare equal.
					retval = o1Magnitude==null ? (o2Magnitude==null ? 0 : 1) : -1;
				} else {
					// Example: magnitudes 5 and 3 give -1, so the larger year sorts first.
					if( o1Magnitude > o2Magnitude ) {
						retval = -1;
					} else if ( o1Magnitude < o2Magnitude ) {
						retval = 1;
					} else {
						retval = 0;
					}
				}
			}
		}
		return retval;
	}
}
