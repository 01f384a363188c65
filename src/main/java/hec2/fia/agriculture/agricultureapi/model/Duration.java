/*
 * Fixed set of four durations, each carrying its length in days: 1, 3, 5 or 7.
 */
package hec2.fia.agriculture.agricultureapi.model;

public enum Duration
{
    DURATION_1_DAYS(1),
    DURATION_3_DAYS(3),
    DURATION_5_DAYS(5),
    DURATION_7_DAYS(7);

    private final int mDays;

    Duration(int days)
    {
        mDays = days;
    }

    public int getNumberOfDays()
    {
        return mDays;
    }
}
