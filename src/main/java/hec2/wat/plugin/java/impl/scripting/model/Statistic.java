/*
 * Lists the reductions a scripting output can apply to a time series, each carrying a localized
 * display name. apply computes the chosen value through TimeSeriesMath. toString and fromString
 * work with display names, which are separate from the constant names used by name() and valueOf.
 */
package hec2.wat.plugin.java.impl.scripting.model;

import com.google.common.flogger.FluentLogger;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.java.impl.scripting.ScriptingPluginI18n;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public enum Statistic {
    MIN(ScriptingPluginI18n.getI18n("Statistic.MIN").getText()),
    MAX(ScriptingPluginI18n.getI18n("Statistic.MAX").getText()),
    MEAN(ScriptingPluginI18n.getI18n("Statistic.MEAN").getText()),
    SUM(ScriptingPluginI18n.getI18n("Statistic.SUM").getText()),
    OTHER(ScriptingPluginI18n.getI18n("Statistic.OTHER").getText());

    private static final FluentLogger logger = FluentLogger.forEnclosingClass();

    private final String _displayName;

    Statistic(String displayName) {
        this._displayName = displayName;
    }

    public String getDisplayName(){
        return _displayName;
    }
    public Double apply(TimeSeriesContainer tsc) {
        // Stays null when tsc is null or the math library throws, so callers get null instead of
        // an exception in those cases.
        Double retval = null;
        if( tsc != null) {
            try {
                TimeSeriesMath tsm = new TimeSeriesMath( tsc);
                switch (this){
                    case MAX:
                        retval = tsm.max();
                        break;
                    case MIN:
                        retval = tsm.min();
                        break;
                    case MEAN:
                        retval = tsm.mean();
                        break;
                    case SUM:
                        retval = tsm.sum();
                        break;
                    // OTHER ends up here; its IllegalArgumentException escapes to the caller,
                    // since only HecMathException is caught below.
                    default:
                        throw new IllegalArgumentException("unrecognized statistic:" + this);
                }
            } catch(HecMathException e ) {
                // Logged at fine level and throttled to once every three seconds, so repeated
                // failures across many series do not flood the log.
                logger.atFine().withCause(e).atMostEvery(3, TimeUnit.SECONDS).log("Error applying %s statistic", this);
            }
        }
        return retval;
    }

    @Override
    public String toString() {
        return this._displayName;
    }

    /**
     * Compares against localized display names, so a constant name such as "MAX" matches only if
     * it equals the display text; null or any unmatched string falls back to MAX.
     */
    public static Statistic fromString(String str) {
        return Arrays.stream(Statistic.values())
                .filter( s -> Objects.equals( str, s.getDisplayName()))
                .findFirst().orElse(MAX);
    }
}
