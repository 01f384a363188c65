package hec2.fia.model.lifesim;

import rma.util.lookup.Lookup;

/**
 * Returns activity distribution values for a given Activity and time.
 * Uses Lookup to mediate between different implementations.
 * 
 */
public abstract class ActivityTypeDistributions {

    // falls back to a simple implementation when none is registered
    public static ActivityTypeDistributions getDefault() {
        // The lookup runs on every call; nothing is cached.
        ActivityTypeDistributions obj = Lookup.getDefault().
                lookup(ActivityTypeDistributions.class);
        if (obj == null) {
            obj = new SimpleActivityTypeDistributions();
        }
        return obj;
    }

    public abstract double getActivityDistribution(ActivityType activity, int timeNumber);

    public abstract void setActivityDistribution(ActivityType activity, int timeNumber, double distribution);

    private static final class SimpleActivityTypeDistributions extends ActivityTypeDistributions {

        public SimpleActivityTypeDistributions() {
        }

        @Override
        public double getActivityDistribution(ActivityType activity, int timeNumber) {
            // The fallback reports 1 for every activity and time, and its setter discards values.
            return 1d;
        }

        @Override
        public void setActivityDistribution(ActivityType activity, int timeNumber, double distribution) {
        }
    }
}
