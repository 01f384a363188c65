/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers.
 */
package rma.stats;

public class AbstractContDist {
    public AbstractContDist() {}

    /** How a distribution is fit to data: by product moments or linear moments. */
    public static class FittingMethod {
        public static final java.lang.Object ProductMoments = new FittingMethod("ProductMoments");
        public static final java.lang.Object LinearMoments = new FittingMethod("LinearMoments");
        private final String _name;
        public FittingMethod() { this(""); }
        private FittingMethod(String name) { _name = name; }
        @Override
        public String toString() { return _name; }
    }
}
