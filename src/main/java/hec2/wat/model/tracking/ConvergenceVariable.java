package hec2.wat.model.tracking;

import cern.jet.random.Normal;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.ScalarOutputVariable;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * A scalar output whose running mean is tested for convergence. The test passes when the
 * confidence half-width is below relError times the mean.
 */
public abstract class ConvergenceVariable extends PairedDataVariable implements
                                                             ScalarOutputVariable, TrackableVariable<Double> {

    private static final long serialVersionUID = 6870710393177951828L;
    private static final String TYPE = "Convergence Variable";
    private static final String ELEMENT_NAME = TYPE;
    private String _statistic = "";
	private double _relError = .05;
	private double _confidence = 0.95;
	/**
	 * Stays at 8.0 until setConfidence() is called. With that value the bound is very wide, so the
	 * variable effectively never converges. loadData() always calls setConfidence().
	 */
	private double _quantile = 8.0;  // Initial critical Z value. It will be updated when the confidence value is set

	public String getStatistic() {
        return _statistic;
    }

    public void setStatistic(String statistic) {
        this._statistic = statistic;
    }

	public double getRelError() {
		return _relError;
	}

	public void setRelError(double relError) {
		_relError = relError;
	}

	public double getConfidence() {
        return _confidence;
    }

    public double getQuantile() {
        return _quantile;
    }

	public void setConfidence(double confidence) {
		_confidence = confidence;
		// Two-sided critical value. For example, confidence 0.95 gives p = 0.975 and a Z of about
		// 1.96.
		_quantile = invNormal(0.5*(1.0 + confidence));  // Update the quantile value for the new confidence value
	}

	public abstract List<String> getAllStatistics();

    /**
     * Approximates the inverse cumulative standard normal distribution function
     * @param p the cumulative probability (ex. 0.975 for a two-sided 95 percent confidence)
     * @return the Z value that corresponds to the given cumulative probability.
     */
    public static final double invNormal(double p) {
    	// initial search range for Z value
        double xMin = -8.0; // 8 standard deviations below MEAN
        double xMax =  8.0; // 8 standard deviations above MEAN
        // desired precisions
        double accuP = 1.e-8; // abs(1-p)
        double accuX = 1.e-8; // abs(x-xRoot)
        
        // Probabilities within 1e-8 of 0 or 1 are clamped to -8 or +8 instead of being searched.
        if (p < accuP) {
			return xMin;
		}
        else {
            if (1.0 - p < accuP) {
				return xMax;
			}
		}
        Normal n = new Normal(0,1,null);
        // Use a bisection algorithm to search for the correct area that yields this critical Z value
        return invNormal(n, p, accuX, xMin, xMax);
    }

    /**
     * Bisection assumes the cdf is increasing. The interval starts at width 16 and halves each
     * call, so reaching width 1e-8 takes about 31 levels of recursion.
     */
    private static final double invNormal(Normal n, double p, double delta, double lo, double hi) {
        double mid = lo + (hi - lo)/2;  // compute midpoint
        if (hi - lo < delta) {
			return mid;
		}
        if (n.cdf(mid) > p) {
			return invNormal(n, p, delta, lo, mid);
		}
        else {
			return invNormal(n, p, delta, mid, hi);
		}
    }

    
	@Override
    public ConvergenceVariable clone(){
        ConvergenceVariable clonedVar = (ConvergenceVariable)super.clone();
        return clonedVar;
    }


	@Override
    public boolean saveData(Element cvElem){
        boolean retval = super.saveData(cvElem);
        cvElem.setAttribute("Statistic", getStatistic());
        cvElem.setAttribute("Confidence", String.valueOf(getConfidence()));
        cvElem.setAttribute("Quantile", String.valueOf(getQuantile()));
        cvElem.setAttribute("RelError", String.valueOf(getRelError()));
        return retval;
    }

    /**
     * Returns the full width of the interval, 2 * z * stdv / sqrt(n). For example, z = 1.96, stdv
     * = 10 and n = 100 gives 3.92.
     */
    public double getConfidenceInterval(double stdv, int n) {
        // If no realizations have run return an infinite bound
    	return (n == 0) ? Double.POSITIVE_INFINITY : 2 * getQuantile() * stdv / Math.sqrt(n);
    }

    /**
     * One value a lifecycle, kept in the variable's paired data, whose statistics test the
     * convergence.
     */
    @Override
    public boolean isScalarVariable() {
        return true;
    }

    /**
     * Compares the half-width with avg times relError. If avg is zero or negative, the test is
     * never met for a positive half-width.
     */
    public boolean checkConvergence(double avg, double stdv, int n) {
        return (0.5 * getConfidenceInterval(stdv, n)) < (avg * getRelError());
    }

    public double getUppConfidenceInterval(double avg, double stdv, int n) {
    	return avg + 0.5 * getConfidenceInterval(stdv, n); 
    }

    public double getLowConfidenceInterval(double avg, double stdv, int n) {
    	return avg - 0.5 * getConfidenceInterval(stdv, n); 
    }

    /**
     * Static version that takes the confidence directly and computes the quantile again on every
     * call.
     */
    public static double getConfidenceInterval(double stdv, int n, double confidence) {
        double qtile = invNormal(0.5*(1.0 + confidence));
        // If no realizations have run return an infinite bound
    	return (n == 0) ? Double.POSITIVE_INFINITY : 2 * qtile * stdv / Math.sqrt(n);
    }

    public static boolean checkConvergence(double avg, double stdv, int n, double confidence, double relError) {
        return (0.5 * getConfidenceInterval(stdv, n, confidence)) < (avg * relError);
    }

    public static double getUppConfidenceInterval(double avg, double stdv, int n, double confidence) {
    	return avg + 0.5 * getConfidenceInterval(stdv, n, confidence); 
    }

    public static double getLowConfidenceInterval(double avg, double stdv, int n, double confidence) {
    	return avg - 0.5 * getConfidenceInterval(stdv, n, confidence); 
    }


	@Override
    public boolean loadData(Element cvElem){
        boolean retval = super.loadData(cvElem);
        setStatistic(cvElem.getAttributeValue("Statistic", ""));
        // A missing Confidence defaults to 1.0, which gives p = 1 and so a quantile clamped to 8.
        // The saved Quantile attribute is never read back; it is always derived from the
        // confidence.
        setConfidence(XMLUtilities.getAttributeValueAsDouble(cvElem, "Confidence", 1.0));
        setRelError(XMLUtilities.getAttributeValueAsDouble(cvElem, "RelError", 1.0));
        return retval;
    }

	@Override
	public void loadPDC(int end) {
	    PairedDataContainer pdc = this.getPairedDataContainer();
	    if (pdc == null) {
            return;
        }
	    
		RmaFile file = FileManagerImpl.getFileManager().getFile(
				pdc.fileName);
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(pdc.fileName);
		dssId.setDSSPath(pdc.fullName);
		boolean fileExists = file.exists();
		boolean recordExists = false;
		PairedDataContainer pdcTmp = null;

		if (fileExists) {
			pdcTmp = DssFileManagerImpl.getDssFileManager()
					.readPairedDataContainer(dssId);
			// A record that exists but has zero ordinates is handled the same as a missing record.
			recordExists = (pdcTmp != null) && (pdcTmp.numberOrdinates > 0);
			if (recordExists) {
				copyPDCVals(end, pdcTmp);
			} else {
				// create a new, empty, pdc with initialized y values to -Infinity

				pdc.xOrdinates = new double[end + 1];

				//TODO: This currently only handles seven y-values. More versions will need to be added as the number of statistics increases.
				pdc.yOrdinates = new double[7][end + 1];

				Arrays.fill(pdc.xOrdinates, Double.NEGATIVE_INFINITY);
				Arrays.fill(pdc.yOrdinates[0], Double.NEGATIVE_INFINITY);
				Arrays.fill(pdc.yOrdinates[1], Double.NEGATIVE_INFINITY);
				Arrays.fill(pdc.yOrdinates[2], Double.NEGATIVE_INFINITY);
				Arrays.fill(pdc.yOrdinates[3], Double.NEGATIVE_INFINITY);
				Arrays.fill(pdc.yOrdinates[4], Double.NEGATIVE_INFINITY);
				Arrays.fill(pdc.yOrdinates[5], Double.NEGATIVE_INFINITY);
				Arrays.fill(pdc.yOrdinates[6], Double.NEGATIVE_INFINITY);

				pdc.numberOrdinates = end + 1;
				pdc.numberCurves = 7;
			}
		} else {
			// create a new, empty, pdc with initialized y values to -Infinity
			pdc.xOrdinates = new double[end + 1];

			//TODO: This currently only handles seven y-values. More versions will need to be added as the number of statistics increases.
			pdc.yOrdinates = new double[7][end + 1];

			Arrays.fill(pdc.xOrdinates, Double.NEGATIVE_INFINITY);
			Arrays.fill(pdc.yOrdinates[0], Double.NEGATIVE_INFINITY);
			Arrays.fill(pdc.yOrdinates[1], Double.NEGATIVE_INFINITY);
			Arrays.fill(pdc.yOrdinates[2], Double.NEGATIVE_INFINITY);
			Arrays.fill(pdc.yOrdinates[3], Double.NEGATIVE_INFINITY);
			Arrays.fill(pdc.yOrdinates[4], Double.NEGATIVE_INFINITY);
			Arrays.fill(pdc.yOrdinates[5], Double.NEGATIVE_INFINITY);
			Arrays.fill(pdc.yOrdinates[6], Double.NEGATIVE_INFINITY);

			pdc.numberOrdinates = end + 1;
			pdc.numberCurves = 7;
		}
	}

	private void copyPDCVals(int end, PairedDataContainer pdcTmp) {
	    PairedDataContainer pdc = this.getPairedDataContainer();
	    if (pdc == null) {
            return;
        }

	    // A negative end keeps every stored ordinate. Otherwise the length is end + 1, truncating
	    // or padding with zeros.
	    int size = (end < 0) ? pdcTmp.numberOrdinates : end + 1;
        double[] xValues = new double[size];
        
        //TODO: This currently only handles seven y-values. More versions will need to be added as the number of statistics increases.
        double[][] yValues = new double[7][size];
		int length = Math.min(pdcTmp.numberOrdinates, size);		
		System.arraycopy(pdcTmp.xOrdinates, 0, xValues, 0, length);
		for (int i = 0; i < pdcTmp.numberCurves; i++) {
			System.arraycopy(pdcTmp.yOrdinates[i], 0, yValues[i], 0, length);
		}

		pdc.xOrdinates = xValues;
		if (xValues != null) {
			pdc.numberOrdinates = xValues.length;
		} else {
			pdc.numberOrdinates = 0;
		}

		// The x values need to be numbered according to current conventions
		for (int i = 0; i < pdc.numberOrdinates; i++) {
			pdc.xOrdinates[i] = i + 1;
		}

		pdc.yOrdinates = yValues;
		pdc.numberOrdinates = size;
		// This can be fewer than seven even though yValues has seven rows. Callers that read rows
		// 1 to 6 rely on the rows being allocated, not on this count.
		pdc.numberCurves = pdcTmp.numberCurves;
	}
    public int compareTo(Object anotherCV){
        if (!(anotherCV instanceof ConvergenceVariable)) {
			throw new ClassCastException("A convergence variable object expected.");
		}
        // Orders by current value. The result is -1, 0 or 1, so there is no integer overflow.
        return (int)Math.signum(getValue().doubleValue()-((ConvergenceVariable)anotherCV).getValue().doubleValue());
    }

    /* methods below make this ConvergenceVariable a ScalarOutputVariable */
    
    @Override
    public String getElementName(){
        return ELEMENT_NAME;
    }

    @Override
    public String getType(){
        return TYPE;
    }

    // return true if convergence criterion is fulfilled for realization (realization is zero-based)
	public boolean checkConvergence(int realization) {
		PairedDataContainer pdc = this.getPairedDataContainer();
		double sum1 = 0.0;
		double sum2 = 0.0;
		// Find the average and standard deviation of the results
		for (int k = 0; k < (realization + 1); k++) {
			sum1 += pdc.yOrdinates[0][k];
			sum2 += pdc.yOrdinates[0][k] * pdc.yOrdinates[0][k];
		}
		double avg = sum1 / (realization + 1);
		// The expression sqrt((sum2 - sum1*avg)/realization) is the sample standard deviation,
		// divided by n - 1. For a single realization, 100 times the magnitude of the mean is used
		// so that the first step cannot converge.
		double stdv = (realization == 0) ? Math.abs(100.0*avg) : Math.sqrt((sum2 - sum1*avg) / realization);  // If this is the zeroth realization just use 100 times the mean as our estimate for standard deviation
		pdc.yOrdinates[1][realization] = avg;
		pdc.yOrdinates[2][realization] = stdv;
		pdc.yOrdinates[3][realization] = 0.5 * getConfidenceInterval(stdv, realization + 1);
		// A zero mean gives an infinite relative error, which avoids dividing by zero.
		pdc.yOrdinates[4][realization] = (avg == 0) ? Double.POSITIVE_INFINITY : pdc.yOrdinates[3][realization] / avg;
		pdc.yOrdinates[5][realization] = getLowConfidenceInterval(avg, stdv, realization + 1);
		pdc.yOrdinates[6][realization] = getUppConfidenceInterval(avg, stdv, realization + 1);
        boolean converged = checkConvergence(avg, stdv, realization + 1);
        return converged;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(_confidence);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(_quantile);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(_relError);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((_statistic == null) ? 0 : _statistic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ConvergenceVariable other = (ConvergenceVariable) obj;
		if (Double.doubleToLongBits(_confidence) != Double
				.doubleToLongBits(other._confidence)) {
			return false;
		}
		if (Double.doubleToLongBits(_quantile) != Double
				.doubleToLongBits(other._quantile)) {
			return false;
		}
		if (Double.doubleToLongBits(_relError) != Double
				.doubleToLongBits(other._relError)) {
			return false;
		}
		if (_statistic == null) {
			if (other._statistic != null) {
				return false;
			}
		} else if (!_statistic.equals(other._statistic)) {
			return false;
		}
		return true;
	}

}
