/*
 * Defines a fixed set of activities, each with a display label and a table of fractions.
 * getPercentActive does not read that table; it asks the default ActivityTypeDistributions for a
 * value, which is 1 whenever no implementation is registered through Lookup.
 */
package hec2.fia.model.lifesim;

/**
 * Represents an Activity type.
 * 
 */
public enum ActivityType {

    /**
     * Every table has thirteen entries, and in each one the first and last entries are equal.
     */
    HOME_ASLEEP("Home Asleep", new double[]{0.917, 0.966, 0.931, 0.5, .12, .032,
        .038, .057, .038, .026, .086, .53, .917}),
    INDOORS("Indoors", new double[]{1e-20, .014, 1e-20, .007, .038, .076,
        .076, .361, .057, .038, .013, 1e-20, 1e-20}),
    OUTDOORS("Outdoors", new double[]{.021, 1e-20, .021, .079, .253, .312,
        .297, .082, .177, .096, .079, .034, .021}),
    IN_TRANSIT("In Transit", new double[]{1e-20, 1e-20, 1e-20, .046, .07, .076,
        .082, .089, .108, .083, .046, .020, 1e-20}),
    WORKING_SHOPPING("Working/Shopping", new double[]{.042, .014, .049, .329, .430, .408,
        .386, .285, .468, .513, .430, .221, .042}),
    WATCHING_TV("Watching TV", new double[]{.021, .007, 1e-20, .020, .038, .057,
        .076, .089, .120, .218, .331, .188, .021}),
    LISTENING_TO_RADIO("Listening To Radio", new double[]{1e-20, 1e-20, 1e-20, .020, .051, .038,
        .044, .038, .032, .026, .013, .007, 1e-20});
    String name;
    double[] percentActive;

    ActivityType() {
    }

    ActivityType(String name, double[] percentActive) {
        this.name = name;
        this.percentActive = percentActive;
    }

    @Override
    public String toString() {
        // Returns the label given at construction, not the constant's name.
        return name;
    }

    /**
     * The minutes argument is passed on unchanged as the time number. The lookup runs on every
     * call.
     */
    public double getPercentActive(int minutes) {
        return ActivityTypeDistributions.getDefault().getActivityDistribution(this, minutes);
    }
}
