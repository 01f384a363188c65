/*
 * Reads a paired-data record from DSS and reduces either its x ordinates or one y curve to a
 * single statistic (Max, Min, Mean or Sum, matched case-insensitively), which it stores with
 * setValue. Entries that RMAConst.isValidValue rejects are skipped. A missing curve or any
 * exception during the reduction stores negative infinity.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import rma.util.RMAConst;

public class PdDssSaveFlagVariable extends DSSSaveFlagVariable {
	private boolean _useXOrdinates;
	private int _yCurveIndex;

	@Override
	protected void computeValue(DSSIdentifier dssId) {
		PairedDataContainer pd = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		String type = getStatistic();
		double[] array = null;
		if (_useXOrdinates) {
			array = pd.xOrdinates;
		} else {
			// A curve index at or past the number of y curves leaves array null, so the
			// negative-infinity marker below is stored.
			if (_yCurveIndex < pd.yOrdinates.length) {
				array = pd.yOrdinates[_yCurveIndex];
			}
		}
		if (array == null) {
			// set something obvious that needs to be fixed.
			setValue(Double.NEGATIVE_INFINITY);
			return;
		}
		try {
			// A statistic name that matches none of the four branches never calls setValue, so the
			// previous value is kept.
			if ("Max".equalsIgnoreCase(type)) {
				// If no entry is valid, max stays at negative infinity; likewise min below stays
				// at positive infinity.
				double max = Double.NEGATIVE_INFINITY;
				for (int i=0; i<array.length; ++i) {
					if (RMAConst.isValidValue(array[i])) {
						max = Math.max(array[i],  max);
					}
				}
				setValue(max);
			} else if ("Min".equalsIgnoreCase(type)) {
				double min = Double.POSITIVE_INFINITY;
				for (int i=0; i<array.length; ++i) {
					if (RMAConst.isValidValue(array[i])) {
						min = Math.min(array[i],  min);
					}
				}
				setValue(min);
			} else if ("Mean".equalsIgnoreCase(type)) {
				double mean = 0.;
				int cnt = 0;
				for (int i=0; i<array.length; ++i) {
					if (RMAConst.isValidValue(array[i])) {
						mean += array[i];
						++cnt;
					}
				}
				// With no valid entries cnt is 0, and 0.0 / 0.0 gives NaN rather than throwing.
				mean = mean / (double) cnt;
				setValue(mean);
			} else if ("Sum".equalsIgnoreCase(type)) {
				double sum = 0.;
				for (int i=0; i<array.length; ++i) {
					if (RMAConst.isValidValue(array[i])) {
						sum += array[i];
					}
				}
				setValue(sum);
			}
		} catch (Exception e) {
			setValue(Double.NEGATIVE_INFINITY);
		}
	}

	public void setUseXOrdinates(boolean useX) {
		_useXOrdinates = useX;
	}

	public void setYCurveNumber(int yCurveNum) {
		_yCurveIndex = yCurveNum;
	}

}
