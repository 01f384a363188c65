/*
 * Reduces a DSS time series to one statistic and turns it into a flag. computeValue reads the
 * series for the identifier and sets negative infinity when it is missing, empty, has null values,
 * or when an exception occurs. Otherwise it applies Max, Min, Mean or Sum, matched
 * case-insensitively, over only the values RMAConst accepts as valid. computeFlag compares the
 * stored value with the reference, so computeValue must run first.
 */
package hec2.wat.plugin.java.impl;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.wat.model.tracking.BooleanFlagComputer;
import hec2.wat.model.tracking.DSSSaveFlagVariable;

import rma.util.RMAConst;

/**
 * Extends DSSSaveFlagVariable and implements its functionality when
 * a timeseries dss path is used as the identifier.
 * 
 *
 */
public class TsDssSaveFlagVariable extends DSSSaveFlagVariable {

	@Override
	public void computeValue(DSSIdentifier dssId) {
		TimeSeriesContainer ts = DssFileManagerImpl.getDssFileManager().readTS(dssId, false);
		if (ts == null || ts.numberValues == 0) {
			setValue(Double.NEGATIVE_INFINITY);
		}
		else {
			String type = getStatistic();
			double[] array = ts.values;
			if (array == null) {
				setValue(Double.NEGATIVE_INFINITY);
			}
			else {
				try {
					// For values [3, invalid, 7]: Max 7, Min 3, Mean 5, Sum 10. Any other
					// statistic name leaves the value unchanged.
					if ("Max".equalsIgnoreCase(type)) {
						double max = Double.NEGATIVE_INFINITY;
						for (int i=0; i<array.length; i++) {
							if (RMAConst.isValidValue(array[i])) {
								max = Math.max(array[i], max);
							}
						}
						setValue(max);
					}
					else if ("Min".equalsIgnoreCase(type)) {
						double min = Double.POSITIVE_INFINITY;
						for (int i=0; i<array.length; i++) {
							if (RMAConst.isValidValue(array[i])) {
								min = Math.min(array[i], min);
							}
						}
						setValue(min);
					}
					else if ("Mean".equalsIgnoreCase(type)) {
						double mean = 0;
						int cnt = 0;
						for (int i=0; i<array.length; i++) {
							if (RMAConst.isValidValue(array[i])) {
								mean += array[i];
								cnt++;
							}
						}
						// Divides by the count of valid values only, e.g. [2, invalid, 4] gives 3.
						mean /= cnt;
						setValue(mean);
					}
					else if ("Sum".equalsIgnoreCase(type)) {
						double sum = 0;
						for (int i=0; i<array.length; i++) {
							if (RMAConst.isValidValue(array[i])) {
								sum += array[i];
							}
						}
						setValue(sum);
					}
				}
				catch (Exception e){
					setValue(Double.NEGATIVE_INFINITY);
				}
			}
		}
	}
	
	@Override
	public void computeFlag() {
		setFlag(BooleanFlagComputer.computeFlag("None", getValue().doubleValue(), getComparison(), getReference()));	
	}
	
	
}
