/*
 * Adapts a serially correlated random stream; each call ignores variable and event and returns the
 * next value in sequence.
 */
package hec2.wat.plugin.stratification;

import rma.stats.model.SeriallyCorrelatedRandom;

public class WatSeriallyCorrelatedRandom extends SeriallyCorrelatedRandom implements WatRandomNumberGenerator {


  public WatSeriallyCorrelatedRandom(long seed, double correlation) {
    super(seed, correlation);
  }

  @Override
  public double nextDouble(String variable, int event) {
    return nextDouble();
  }
}
