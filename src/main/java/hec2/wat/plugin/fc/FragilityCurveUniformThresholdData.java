/*
 * Holds the minimum and maximum of a uniform threshold distribution and turns a probability into a
 * threshold through its inverse CDF. Both bounds start at negative infinity until they are set.
 * invCDF copies the current bounds into the distribution before each evaluation.
 */
package hec2.wat.plugin.fc;

import rma.stats.UnifDist;

public class FragilityCurveUniformThresholdData implements FragilityCurveThresholdData {
  public static final String[] PARAMS = FragilityCurveFailureMode.UNIFORM_PARAMS;
  /**
   * These indices match the order of getDataAsArray: minimum, then maximum.
   */
  public static final int MIN_COL_NUM = 0;
  public static final int MAX_COL_NUM = 1;

  private double _min = Double.NEGATIVE_INFINITY;
  private double _max = Double.NEGATIVE_INFINITY;
  private final UnifDist dist;

  public FragilityCurveUniformThresholdData() {
    this.dist = new UnifDist();
  }

  public FragilityCurveUniformThresholdData(double min, double max) {
    this.dist = new UnifDist();
    _min = min;
    _max = max;
  }

  public double getMin() {
    return _min;
  }

  public double getMax() {
    return _max;
  }

  public void setMin(double min) {
    _min = min;
  }

  public void setMax(double max) {
    _max = max;
  }

  /**
   * The copy gets a new UnifDist and shares only the two bound values.
   */
  protected FragilityCurveUniformThresholdData copy() {
    return new FragilityCurveUniformThresholdData(_min, _max);
  }

  public double[] getDataAsArray() {
    double[] retval = {_min, _max};
    return retval;
  }

  /**
   * The bounds are reloaded on every call, so values set through the setters are always the ones
   * used.
   */
  public double invCDF(double value) {
    dist.setLeft(_min);
    dist.setRight(_max);
    return dist.invCDF(value);
  }
}
