/*
 * Declares one boolean query, computeUncertainty, for implementers to answer.
 */
package hec2.fia.alternative.ui;

public interface ComputeUncertainty {
    public boolean computeUncertainty();
}
