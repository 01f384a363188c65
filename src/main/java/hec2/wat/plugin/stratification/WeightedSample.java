/*
 * Holds value/weight pairs and turns them into an empirical distribution. Entries are sorted by
 * descending value. Each weight is divided by the total of the first _frequencyCurveSampleSize
 * entries, and the running sum is mapped to a plotting position, so positions grow as values fall.
 * Quantile lookups binary-search these positions and interpolate linearly between neighbors.
 * Mutators only mark the sample dirty; every reader calls recomputeCumulativeWeights first, which
 * rebuilds lazily. Each add resets the sample size to the entry count, so
 * setFrequencyCurveSampleSize has to come after the last add.
 */
package hec2.wat.plugin.stratification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import rma.util.RMAConst;

/**
 * Class to represent a weighted sample
 *
 */
public class WeightedSample {
	
  List<WeightedSampleEntry> _entries;
  /**
   * Sum of the weights of the first _frequencyCurveSampleSize entries in sorted order.
   */
  double _totalWeight;
  boolean _needsWeightRecompute = true;
  /**
   * Parallel to _entries after sorting; holds plotting positions, not raw cumulative sums.
   */
  List<Double> _cumulativeWeights;
  PlottingPosition _plottingPosition;
  private int _frequencyCurveSampleSize;
  /**
   * Last entry in sorted order whose value is valid; used as the fallback result of a quantile
   * lookup.
   */
  private WeightedSampleEntry _lastValidEntry = null;

  public WeightedSample(double[] yOrds, double[] weights, PlottingPosition method) {
    _entries = new ArrayList<>(yOrds.length);
    addAll(yOrds, weights);
    _cumulativeWeights = new ArrayList<>(yOrds.length);
    _plottingPosition = method;
  }

  /**
   * Because add resets it, the size given here lasts only until the first add.
   */
  public WeightedSample(int size, PlottingPosition method) {
    _entries = new ArrayList<>(size);
    _cumulativeWeights = new ArrayList<>(size);
    _plottingPosition = method;
    _frequencyCurveSampleSize = size;
  }

  public WeightedSample(PlottingPosition method) {
    _entries = new ArrayList<>();
    _cumulativeWeights = new ArrayList<>();
    _plottingPosition = method;
  }

  public void addAll(double[] yOrds, double[] weights) {
    if (yOrds.length != weights.length) {
      throw new IllegalArgumentException("Cannot initialize weighted sample when ordinates and weights have different lengths");
    }
    for (int i = 0; i < yOrds.length; i++) {
      add(yOrds[i], weights[i]);
    }
    _needsWeightRecompute = true;
  }
  
	public void addAll(WeightedSample sample) {
		if (sample == null || sample._entries.isEmpty()) {
			return;
		}
		// Sorting the source first means the entries past its sample size, which get zero weight,
		// are its lowest-valued ones.
		sample.recomputeCumulativeWeights();
		for (int i = 0; i < sample._entries.size(); i++) {
			double value = sample._entries.get(i).getValue();
			double weight = sample._entries.get(i).getWeight();
			// Entries beyond the frequency-curve sample size are added with weight 0, so they stay in
			// the sample but carry no weight.
			if (i >= sample._frequencyCurveSampleSize) {
				weight = 0;
			}
			add(value, weight);
		}
		_needsWeightRecompute = true;
	}

  void clear() {
    _entries.clear();
    _frequencyCurveSampleSize = 0;
    _cumulativeWeights.clear();
    _needsWeightRecompute = true;
  }

  /**
   * Empty sample returns 0. Example with Hazen, equal weights and values 10 and 4: positions are
   * 0.25 and 0.75. Quantile 0.5 gives 10 + (4-10)/0.5*0.25 = 7, quantile 0.1 gives 10, and
   * quantile 0.9 gives 4.
   */
  public double getQuantileValue(double quantile) {
    if (quantile > 1 || quantile < 0) {
      throw new IllegalArgumentException("Cannot compute quantile. Requested quantile must be between 0 and 1");
    }
    recomputeCumulativeWeights();
    double retval = 0;
    if (!_entries.isEmpty()) {
      int index = Collections.binarySearch(_cumulativeWeights, quantile);
      if (index < 0) {
        //Need to interpolate
        int topIndex = (-index) - 1;//Bottom is always one-less.
        // Insertion point 0 means the quantile lies before the first position; a point at or past
        // the end means it lies beyond the last.
        if (topIndex <= 0) {
          //below the lowest possible value
          retval = _entries.get(0).getValue();
        } else if (topIndex >= _cumulativeWeights.size()) {
          //past the highest possible weight.
          retval = _entries.get(_entries.size() - 1).getValue();
        } else {
          retval = interp(_cumulativeWeights.get(topIndex - 1), _cumulativeWeights.get(topIndex),
                  _entries.get(topIndex - 1).getValue(), _entries.get(topIndex).getValue(), quantile);
        }
      } else {
        retval = _entries.get(index).getValue();
      }
      // An invalid result is replaced by the last valid value, when one exists.
      if (!RMAConst.isValidValue(retval) && _lastValidEntry != null) {
        retval = _lastValidEntry.getValue();
      }
    }
    return retval;
  }

  public double[] getQuantileValues(double[] quantiles) {
    double[] retval = new double[quantiles.length];
    for (int i = 0; i < retval.length; i++) {
      retval[i] = getQuantileValue(quantiles[i]);
    }
    return retval;
  }

  /**
   * Throws if _frequencyCurveSampleSize was set above the entry count. Rebuilds only when the
   * sample is dirty or the two lists differ in length.
   */
  private synchronized void recomputeCumulativeWeights() {
    if (_entries.size() < _frequencyCurveSampleSize) {
      throw new IllegalArgumentException("Cannot have fewer entries than the assumed sample size.");
    }
    if (_entries.size() != _cumulativeWeights.size() || _needsWeightRecompute) {
      _lastValidEntry = null;
      _cumulativeWeights.clear();
      // Descending by value, with ties broken by ascending weight.
      Collections.sort(_entries);
      recomputeTotalWeight();
      double currentWeight = 0;
      double incrementalWeight;
      for (WeightedSampleEntry entry : _entries) {
        incrementalWeight = entry.getWeight() / _totalWeight;
        currentWeight += incrementalWeight;
        _cumulativeWeights.add(computePlottingPosition(currentWeight, incrementalWeight));
        if (RMAConst.isValidValue(entry.getValue())) {
          _lastValidEntry = entry;
        }
      }
      _needsWeightRecompute = false;
    }
  }

  /**
   * NAIVE, or any unlisted value, uses the start of the entry's span. With two equal weights:
   * Hazen gives 0.25 and 0.75, naive gives 0 and 0.5. The cap at 1 is there because entries past
   * the sample size still add to the running sum.
   */
  private double computePlottingPosition(double currentWeight, double incrementalWeight) {
    double retval;
    if (PlottingPosition.HAZEN.equals(_plottingPosition)) {
      retval = getHazenPlottingPosition(currentWeight, incrementalWeight);
    } else if (PlottingPosition.MEDIAN.equals(_plottingPosition)) {
      retval = getMedianPlottingPosition(currentWeight);
    } else if (PlottingPosition.WEIBULL.equals(_plottingPosition)) {
      retval = getWeibullPlottingPosition(currentWeight);
    } else {
      retval = currentWeight - incrementalWeight;
    }
    if (retval > 1) {
      retval = 1;
    }
    return retval;
  }

  private double getHazenPlottingPosition(double totalWeight, double incrementalWeight) {
    return totalWeight - (incrementalWeight / 2);
  }

  /**
   * Equal weights reduce to i/(n+1); with n=2 that gives 0.333 and 0.667.
   */
  private double getWeibullPlottingPosition(double totalWeight) {
    return totalWeight / (1 + 1 / (double) _frequencyCurveSampleSize);
  }

  private double getMedianPlottingPosition(double totalWeight) {
    // With n=10 a cumulative weight of 0.5 gives (0.5 - 0.03) / 1.04, about 0.452.
    return (totalWeight - .3 / _frequencyCurveSampleSize) / (1 + .4 / _frequencyCurveSampleSize);
  }

  /**
   * If either endpoint value is invalid, returns the other endpoint instead of interpolating.
   */
  private double interp(double weight1, double weight2, double value1, double value2, double quantile) {
    double retval;
    if (!RMAConst.isValidValue(value1)) {
      retval = value2;
    } else if (!RMAConst.isValidValue(value2)) {
      retval = value1;
    } else {
      retval = value1 + (value2 - value1) / (weight2 - weight1) * (quantile - weight1);
    }
    return retval;
  }

  /**
   * Entries past the sample size are left out of the total but still advance the running sum.
   */
  private void recomputeTotalWeight() {
    _totalWeight = 0;
    for (int i = 0; i < _frequencyCurveSampleSize; i++) {
      if (_entries.size() > i) {
        _totalWeight += _entries.get(i).getWeight();
      }
    }
  }

  public void add(double value, double weight) {
    _needsWeightRecompute = true;
    _entries.add(new WeightedSampleEntry(value, weight));
    _frequencyCurveSampleSize = _entries.size();
  }

  /**
   * Values come in sorted order and line up index by index with getPlottingPositions.
   */
  public double[] getValueArray() {
    recomputeCumulativeWeights();
    double[] retval = new double[_entries.size()];
    for (int i = 0; i < _entries.size(); i++) {
      retval[i] = _entries.get(i).getValue();
    }
    return retval;
  }
  
  public double[] getPlottingPositions() {
    recomputeCumulativeWeights();
    double[] retval = new double[_entries.size()];
    for (int i = 0; i < retval.length; i++) {
      retval[i] = _cumulativeWeights.get(i);
    }
    return retval;
  }
  
  public int size() {
    return _entries.size();
  }

  /**
   * Ordering and equality both use value then weight, so equals agrees with compareTo.
   */
  private static final class WeightedSampleEntry implements Comparable<WeightedSampleEntry> {

    private double _value;
    private double _weight;

    private WeightedSampleEntry(double value, double weight) {
      _value = value;
      _weight = weight;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof WeightedSampleEntry && compareTo((WeightedSampleEntry) obj) == 0;
    }

    @Override
    public int hashCode() {
      return Objects.hash(_value, _weight);
    }

    @Override
    public int compareTo(WeightedSampleEntry o) {
      int retval = Double.compare(_value, o._value) * -1;//negative 1 gives reverse sort order (descending)
      if (retval == 0) {
        retval = Double.compare(_weight, o._weight);
      }
      return retval;
    }

    private double getValue() {
      return _value;
    }

    private double getWeight() {
      return _weight;
    }

  }

  public enum PlottingPosition {

    WEIBULL, HAZEN, MEDIAN, NAIVE
  }

  public void setFrequencyCurveSampleSize(int sampleSize) {
    _frequencyCurveSampleSize = sampleSize;
  }

  public int getFrequencyCurveSampleSize() {
    return _frequencyCurveSampleSize;
  }

  /**
   * Returns the plotting position of the last valid entry, or 0 when no entry is valid.
   */
  double getLastQuantileWithValidProbability() {
    double retval = 0;
    recomputeCumulativeWeights();
    if (_lastValidEntry != null) {
      int index = _entries.indexOf(_lastValidEntry);
      if (_cumulativeWeights.size() > index) {
        retval = _cumulativeWeights.get(index);
      } else {
        retval = 1;
      }
    }
    return retval;
  }
}
