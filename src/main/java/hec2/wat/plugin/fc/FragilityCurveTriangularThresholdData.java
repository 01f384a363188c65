/*
 * Holds the most-likely, minimum and maximum values of a triangular threshold distribution and
 * turns a probability into a threshold through its inverse CDF. The parameters start at negative
 * infinity until they are set. invCDF loads the current values into the distribution on every
 * call, so changes made by the setters take effect on the next sample.
 */
package hec2.wat.plugin.fc;

import rma.stats.TriangDist;

public class FragilityCurveTriangularThresholdData implements FragilityCurveThresholdData {
  public static final String[] PARAMS = FragilityCurveFailureMode.TRIANGULAR_PARAMS;
  /**
   * These indices match the order of getDataAsArray: most likely first, then minimum, then
   * maximum.
   */
  public static final int
          MOST_LIKELY_COL_NUM = 0,
          MIN_COL_NUM=1,
          MAX_COL_NUM=2;

  private double _mostLikely = Double.NEGATIVE_INFINITY;
  private double _min        = Double.NEGATIVE_INFINITY;
  private double _max        = Double.NEGATIVE_INFINITY;
  private final TriangDist dist;

  public FragilityCurveTriangularThresholdData() {
    dist = new TriangDist();
  }

  public FragilityCurveTriangularThresholdData(double mostLikely, double min, double max) {
    dist = new TriangDist();
    _mostLikely = mostLikely;
    _min = min;
    _max = max;
  }

  public double getMostLikely() {
    return _mostLikely;
  }

  public double getMin() {
    return _min;
  }

  public double getMax() {
    return _max;
  }

  public void setMostLikely(double mostLikely) {
    _mostLikely = mostLikely;
  }

  public void setMin(double min) {
    _min = min;
  }

  public void setMax(double max) {
    _max = max;
  }

  /**
   * The copy gets its own TriangDist and carries only the three parameter values.
   */
  protected FragilityCurveTriangularThresholdData copy() {
    return new FragilityCurveTriangularThresholdData(_mostLikely, _min, _max);
  }

  public double[] getDataAsArray() {
    double[] retval = {_mostLikely,_min,_max};
    return retval;
  }

  /**
   * The left, peak and right values are reset from the fields before each evaluation, because the
   * distribution object keeps no link to them.
   */
  @Override
  public double invCDF(double prob) {
    dist.setLeft(_min);
    dist.setPeak(_mostLikely);
    dist.setRight(_max);
    return dist.invCDF(prob);
  }
}
