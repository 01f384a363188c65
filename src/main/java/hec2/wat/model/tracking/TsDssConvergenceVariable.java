package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

/**
 * Reads a time series from DSS, passing the inherited ignore-modified-events setting, and stores
 * one statistic of it: Max, Min, Mean or Sum, chosen by case-insensitive name. An unknown name
 * leaves the value untouched, and any exception stores negative infinity.
 */
public class TsDssConvergenceVariable extends DSSConvergenceVariable {

	@Override
	protected void computeValue(DSSIdentifier dssId) {
		TimeSeriesContainer ts = DssFileManagerImpl.getDssFileManager().readTS(dssId, _ignoreModifiedEvents);
		String type = getStatistic();
		try {
			if ("Max".equalsIgnoreCase(type)) {
				setValue(TimeSeriesFunctions.max(ts));
			} else if ("Min".equalsIgnoreCase(type)) {
				setValue(TimeSeriesFunctions.min(ts));
			} else if ("Mean".equalsIgnoreCase(type)) {
				setValue(TimeSeriesFunctions.mean(ts));
			} else if ("Sum".equalsIgnoreCase(type)) {
				setValue(TimeSeriesFunctions.sum(ts));
			}
		} catch (Exception e) {
			// set something obvious that needs to be fixed.
			setValue(Double.NEGATIVE_INFINITY);
		}
	}

}
