/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getDefaultPathname gives the DSS pathname of a
 * time-series description: B part its location, C its parameter, E its interval, F its version,
 * A and D empty ("Peoria.Flow.Inst.1Hour.0.Obs" gives "//Peoria/Flow//1Hour/Obs/").
 */
package hec.data.tx;

public class DSSTimeSeries {
    public DSSTimeSeries() {}
    public static java.lang.String getDefaultPathname(hec.data.tx.DescriptionTx a0) {
        return "//" + a0.getPart(0) + "/" + a0.getPart(1) + "//" + a0.getPart(3) + "/" + a0.getPart(5) + "/";
    }
}
