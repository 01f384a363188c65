/*
 * Pairs a duration in days with a month-indexed value array. The array is held by reference, so
 * writing into getMonthlyFunction's result changes the stored data. The no-argument constructor
 * leaves day 0 and a null array.
 */
package hec2.fia.agriculture.agricultureapi.model;

public class MonthlyDurationFunction
{

    private int mDurationDay;
    private float[] mMonthlyFunction;

    public MonthlyDurationFunction()
    {
    }

    public MonthlyDurationFunction(int durationDay, float[] monthlyFunction)
    {
        setData(durationDay, monthlyFunction);
    }

    public final void setData(int durationDay, float[] monthlyFunction)
    {
        mDurationDay = durationDay;
        mMonthlyFunction = monthlyFunction;
    }

    public int getDurationDay()
    {
        return mDurationDay;
    }

    public float[] getMonthlyFunction()
    {
        return mMonthlyFunction;
    }

}
