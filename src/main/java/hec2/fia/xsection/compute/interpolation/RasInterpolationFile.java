package hec2.fia.xsection.compute.interpolation;

import hec2.fia.xsection.compute.InterpolationMethod;

/**
 * Interpolation method based on a RAS interpolation file. Not yet supported.
 */
public class RasInterpolationFile implements InterpolationMethod {

  /**
   * Constructor.
   *
   * @param interpolationFile the interpolation file (currently unused)
   */
  public RasInterpolationFile(String interpolationFile) {
  }


  /**
   * Interpolate the provided points. Always throws, as this method is not supported.
   *
   * @param xvalues
   * @param yvalues
   * @return
   */
  @Override
  public double[] interpolate(double[] xvalues, double[] yvalues) {
    // The path passed to the constructor is not stored, so there is nothing to interpolate against
    // and every call ends here.
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
