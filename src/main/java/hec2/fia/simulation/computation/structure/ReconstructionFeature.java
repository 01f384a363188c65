/*
 * Map-backed pipeline feature with its own set of typed Id keys for names, dates, flags, counts,
 * amounts and durations. All values go into one HashMap keyed by Id. They come back through an
 * unchecked cast to the Id's type parameter.
 */
package hec2.fia.simulation.computation.structure;

import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Id;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class ReconstructionFeature implements Feature
{

    public static final Id<String> STRUCTURE_OBJECT_ID = new Id<String>("StructName");
    public static final Id<LocalDateTime> RECESSION_DATE_ID = new Id<LocalDateTime>("Recession");
    public static final Id<Boolean> RECEDED_ID = new Id<Boolean>("Receded");
    public static final Id<Integer> NUM_TIMES_WET_ID = new Id<Integer>("TimesWet");
    public static final Id<Double> VALUE_REMAIN_ID = new Id<Double>("ValRemain");
    public static final Id<Double> POP_REMAIN_DAY_OVER65_ID = new Id<Double>("PopRmnDO65");
    public static final Id<Double> POP_REMAIN_DAY_UNDER65_ID = new Id<Double>("PopRmnDU65");
    public static final Id<Double> POP_REMAIN_NIGHT_OVER65_ID = new Id<Double>("PopRmnNO5");
    public static final Id<Double> POP_REMAIN_NIGHT_UNDER65_ID = new Id<Double>("PopRmnNU65");
    public static final Id<Boolean> CAN_REBUILD_ID = new Id<Boolean>("CanRebuild");
    public static final Id<Duration> DURATION_ID = new Id<Duration>("Duration");
    public static final Id<Duration> TIME_REQUIRED_RECONSTRUCTION_ID = new Id<Duration>("TReqRecons");
    public static final Id<Duration> EVENT_OFFSET_ID = new Id<Duration>("EVENT_OFFSET_ID");
    public static final Id<LocalDateTime> TIME_WINDOW_START_ID = new Id<LocalDateTime>("TIME_WINDOW_START_ID");
    public static final Id<LocalDateTime> TIME_WINDOW_END_ID = new Id<LocalDateTime>("TIME_WINDOW_END");
    /**
     * One entry per key: putting the same Id again replaces the earlier value, and getValue
     * returns null for a key that has no entry.
     */
    Map<Id, Object> mValues = new HashMap<Id, Object>();

    @Override
    public <T> T getValue(Id<T> id)
    {
        // The cast is unchecked, so a value stored under a mismatched type fails with
        // ClassCastException where the caller uses the result, not here.
        T t = (T) mValues.get(id);
        return t;
    }

    @Override
    public <T> void putValue(Id<T> id, T value)
    {
        mValues.put(id, value);
    }

    /**
     * Counts the keys stored, including any whose stored value is null.
     */
    public int getNumberFeatureValues()
    {
        return mValues.size();
    }
}
