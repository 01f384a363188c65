package hec2.ecam;

import hec.map.crs.CoordinateReferenceSystem;

import java.util.Map;
import java.util.concurrent.Future;

public interface PointToFipsEntryMap {

    /**
     * Returns null when no county contains the point.
     */
    String getFips(double north, double east, CoordinateReferenceSystem crs);

    String getCountyName(String fips);

    /**
     * Computes the total economic count. Implentations of this method must be
     * non-blocking as this could potentially result in a long running process.
     * The implementation should return the total values for the county with
     * the given FIPS code. This method may be implemented as a
     * synchronous method as long as it doesn't block. In this case the returned
     * Future should be ready to consume.
     * 
     * @param fips
     * @return a Future per total type to handle potentially long running processes.
     */
    Map<EconomicTotal, Future<Double>> computeEconomicTotal(String fips);

    public enum EconomicTotal {

        /**
         * These constant names are used as they are by callers, so renaming them changes the API.
         */
        LABOR_TOAL, CAPTIAL_TOAL
    }

}
