/*
 * Parameters of a threshold distribution, given as an array and sampled through the inverse CDF.
 */
package hec2.wat.plugin.fc;

public interface FragilityCurveThresholdData {
  double[] getDataAsArray();
  double invCDF(double value);
}
