/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * Bilinear interpolation of four corner values: s00 to s01 and s10 to s11 along x, then between
 * the two along y.
 */
package javax.media.jai;

public class InterpolationBilinear {
    public InterpolationBilinear() {}
    public double interpolate(double s00, double s01, double s10, double s11, float xfrac, float yfrac) {
        double s0 = s00 + (s01 - s00) * xfrac;
        double s1 = s10 + (s11 - s10) * xfrac;
        return s0 + (s1 - s0) * yfrac;
    }
}
