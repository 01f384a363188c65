/*
 * Checks that, for each sample probability, the value drawn from the current row's error
 * distribution is not smaller than the value drawn from the previous row's. The constructor picks
 * a distribution from a type code (0 constant, 1 normal, 2 log normal, 3 triangular, 4 uniform).
 * validateValue reuses that single object, setting its parameters from the table columns first for
 * the current row and then for the previous row before each inverse-CDF call.
 */
package hec2.fia.ui.validator;

import rma.stats.ContDist;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

public class MonitonicallyIncreasingSampleValidator implements Validator {

  /**
   * For code 0 or any code outside 0 to 4 the distribution stays null; value and prevValue then
   * remain 0 and validation never throws.
   */
  int mType;
  /**
   * Probabilities passed to invCDF; an empty array means no check is made.
   */
  double[] mSamples;
  ContDist mDistribution;

  public MonitonicallyIncreasingSampleValidator(int errorDistributionType,
      double[] samples) {
    mType = errorDistributionType;
    mSamples = samples;

    // instantiate the distribution object for describing the chosen
    // distribution (0 = constant, 1 = normal, 2 = log normal,
    // 3 = triangular, 4 = uniform)
    switch (mType) {
    case 0:
      mDistribution = null;
      break;

    case 1:
      mDistribution = new NormalDist();
      break;

    case 2:
      mDistribution = new LogNormalDist();
      break;

    case 3:
      mDistribution = new TriangDist();
      break;

    case 4:
      mDistribution = new UnifDist();
      break;

    default:
      mDistribution = null;
    }
  }

  public void validateValue(double[][] values, int column, int row)
      throws CellValidationError {

    // is this a column of data that needs to be validated?
    if (column <= 1) {
      return;
    }

    // the previous row to compare against
    int prevRow = row - 1;
    // Row 0 has no previous row and always passes.
    if (prevRow < 0) {
      return; // can't find a previous row to test with
    }

    double value = 0;
    double prevValue = 0;

    for (int i = 0; i < mSamples.length; i++) {

      double sample = mSamples[i];

      // get the distribution parameters set up and sample the functions
      switch (mType) {
      case 0:
        break;

      // Column 1 holds the mean and column 2 the standard deviation; the shared object is set and
      // sampled for row before being overwritten for prevRow, so the order of these steps matters.
      case 1:
        ((NormalDist) mDistribution).setMean(values[1][row]);
        ((NormalDist) mDistribution).setStdv(values[2][row]);
        value = mDistribution.invCDF(sample);
        
        ((NormalDist) mDistribution).setMean(values[1][prevRow]);
        ((NormalDist) mDistribution).setStdv(values[2][prevRow]);
        prevValue = mDistribution.invCDF(sample);
        break;

      case 2:
        ((LogNormalDist) mDistribution).setMeanOfLn(values[1][row]);
        ((LogNormalDist) mDistribution).setStdvOfLn(values[2][row]);
        value = mDistribution.invCDF(sample);
      
        ((LogNormalDist) mDistribution).setMeanOfLn(values[1][prevRow]);
        ((LogNormalDist) mDistribution).setStdvOfLn(values[2][prevRow]);
        prevValue = mDistribution.invCDF(sample);
        break;

      // Column 1 holds the peak, column 2 the left bound and column 3 the right bound.
      case 3:
        ((TriangDist) mDistribution).setPeak(values[1][row]);
        ((TriangDist) mDistribution).setLeft(values[2][row]);
        ((TriangDist) mDistribution).setRight(values[3][row]);
        value = mDistribution.invCDF(sample);
        
        ((TriangDist) mDistribution).setPeak(values[1][prevRow]);
        ((TriangDist) mDistribution).setLeft(values[2][prevRow]);
        ((TriangDist) mDistribution).setRight(values[3][prevRow]);
        prevValue = mDistribution.invCDF(sample);
        break;

      // Uniform uses only columns 2 and 3 as its bounds; column 1 is ignored.
      case 4:
        ((UnifDist) mDistribution).setLeft(values[2][row]);
        ((UnifDist) mDistribution).setRight(values[3][row]);
        value = mDistribution.invCDF(sample);
        
        ((UnifDist) mDistribution).setLeft(values[2][prevRow]);
        ((UnifDist) mDistribution).setRight(values[3][prevRow]);
        prevValue = mDistribution.invCDF(sample);
        break;
      }
      
    // Example: normal type, sample 0.9, current row mean 10 with stdv 1 and previous row mean 12
    // with stdv 1 give value ≈ 11.28 and prevValue ≈ 13.28, so the check throws on the first such
    // sample.
    if (prevValue > value) {
      throw (new CellValidationError(row, column,
          "Sample probability values are not monotonically increasing."));
    }
    
    }

  }
}
