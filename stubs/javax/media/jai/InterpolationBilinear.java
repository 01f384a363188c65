/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package javax.media.jai;

public class InterpolationBilinear {
    public InterpolationBilinear() {}
    public double interpolate(double a0, double a1, double a2, double a3, float a4, float a5) { return 0d; }
}
