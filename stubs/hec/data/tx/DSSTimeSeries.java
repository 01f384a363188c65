/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getDefaultPathname gives the DSS pathname of a
 * time-series description: B part its location, C its parameter, E its interval, F its version,
 * A and D empty ("Peoria.Flow.Inst.1Hour.0.Obs" gives "//Peoria/Flow//1Hour/Obs/").
 */
package hec.data.tx;

public class DSSTimeSeries {
    public DSSTimeSeries() {}
    public static java.lang.String getDefaultPathname(hec.data.tx.DescriptionTx description) {
        return "//" + description.getPart(0) + "/" + description.getPart(1) + "//" + description.getPart(3) + "/" + description.getPart(5) + "/";
    }
}
