/*
 * Declares times that can be sampled by probability and that report a mean.
 */
package hec2.fia.model.lifesim;

public interface UncertainTime extends TimeInterface {
    double getSampleValue(double probability);

    double getMean();
}
