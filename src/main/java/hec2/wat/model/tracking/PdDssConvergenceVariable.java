package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import rma.util.RMAConst;

/**
 * Convergence variable computed from a statistic of a paired data record,
 * using either its x ordinates or one of its y curves.
 */
public class PdDssConvergenceVariable extends DSSConvergenceVariable {
	
	/** Whether x or y values should be used */
	private boolean _useXOrdinates;
	
	/** The curve index to use if we're not using x ordinates */
	private int _yCurveIndex;

	/* (non-Javadoc)
	 * @see hec2.wat.model.tracking.DSSConvergenceVariable#computeValue(hec.io.DSSIdentifier)
	 */
	@Override
	protected void computeValue(DSSIdentifier dssId) {
		// A null record from the read causes a NullPointerException here, before the try block.
		PairedDataContainer pd = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		String type = getStatistic();
		double array[] = null;
		if (_useXOrdinates)
			array = pd.xOrdinates;
		else {
			// Index 0 is the first curve; an index past the last curve gives no array, and the
			// value becomes negative infinity.
			if(_yCurveIndex < pd.yOrdinates.length) {
				array = pd.yOrdinates[_yCurveIndex];
			}
		}
		if (array == null) {
			setValue(Double.NEGATIVE_INFINITY);
			return;
		}
		try {
			if ("Max".equalsIgnoreCase(type)) {
				double max = Double.NEGATIVE_INFINITY;
				for (int i=0; i<array.length; i++) {
					// Invalid values are skipped; if none are valid, Max stays negative infinity
					// and Min stays positive infinity.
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
				double mean = 0.0;
				int cnt = 0;
				for (int i=0; i<array.length; i++) {
					if (RMAConst.isValidValue(array[i])) {
						mean += array[i];
					}
					else {
						continue;
					}
					cnt +=1;
				}
				// With no valid values, cnt is 0 and the mean is NaN (0/0), not an exception.
				mean = mean / cnt;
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
		catch (Exception e) {
			setValue(Double.NEGATIVE_INFINITY);
		}
	}

	/**
	 * 
	 * @param useX Whether x or y (if using y specify if using y curve)
	 */
	public void setUseXOrdinates(boolean useX) {
		_useXOrdinates = useX;
	}

	public void setYCurveNumber(int yCurveNum) {
		_yCurveIndex = yCurveNum;
	}
}
