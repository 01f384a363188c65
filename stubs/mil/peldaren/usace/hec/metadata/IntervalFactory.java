/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Finds the interval a predicate picks (by its name,
 * any case, or its minutes) among the DSS time-series intervals: the regular E parts
 * HecTimeSeriesBase lists and the irregular "IR-..." ones; no others are known, so findAny and
 * findAnyDss search the same intervals.
 */
package mil.peldaren.usace.hec.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class IntervalFactory {
    private static final List<Interval> DSS = new ArrayList<>();
    static {
        for (Object e : hec.heclib.dss.HecTimeSeriesBase.getListOfEParts()) {
            DSS.add(new Interval(e.toString(), hec.heclib.dss.HecTimeSeriesBase.getIntervalFromEPart(e.toString())));
        }
        for (String e : new String[] {"IR-DAY", "IR-MONTH", "IR-YEAR", "IR-DECADE", "IR-CENTURY"}) {
            DSS.add(new Interval(e, 0));
        }
    }
    public IntervalFactory() {}
    public static Predicate<Interval> equalsName(java.lang.String name) { return i -> i.getName().equalsIgnoreCase(name == null ? "" : name.trim()); }
    public static Optional<Interval> findAnyDss(Predicate<Interval> predicate) { return DSS.stream().filter(predicate).findFirst(); }
    public static Predicate<Interval> equalsMinutes(int minutes) { return i -> i.getMinutes() == minutes; }
    public static Optional<Interval> findAny(Predicate<Interval> predicate) { return findAnyDss(predicate); }
}
