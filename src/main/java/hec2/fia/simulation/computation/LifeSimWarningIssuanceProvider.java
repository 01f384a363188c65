/*
 * Supplies LifeSim with a fixed warning issuance time set at construction; every call returns that
 * same object.
 */
package hec2.fia.simulation.computation;

import hec2.fia.model.lifesim.Time;

public class LifeSimWarningIssuanceProvider implements LifeSimComputation.WarningIssuanceProvider {

    private final Time mWarningIssuanceTime;

    public LifeSimWarningIssuanceProvider(Time warningIssuanceTime) {
        mWarningIssuanceTime = warningIssuanceTime;
}

    @Override
    public Time getWarningIssuance() {
        return mWarningIssuanceTime;
}

}
