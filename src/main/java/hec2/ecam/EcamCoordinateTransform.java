/*
 * Converts projected northing/easting pairs to geographic longitude/latitude with the hec.map.crs
 * library. By default the target is a NAD83 geographic system parsed once from WKT when the class
 * loads. Transforms are looked up by source and target system names and cached in a static map, so
 * each pair of systems is resolved only once per process.
 */
package hec2.ecam;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class EcamCoordinateTransform {

    public static final String STATE_PLANEDIRECTORY = "statePlane.directory";
    private static CoordinateReferenceSystem HAZUS_CS;
    static {
        try {
            // On a parse error the exception is logged and HAZUS_CS stays null.
            HAZUS_CS = CRS.getDefault().parseWkt("GEOGCS[\"GCS_North_American_1983\",DATUM[\"D_North_American_1983\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");
        } catch (CRSException ex) {
            Logger.getLogger(EcamCoordinateTransform.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    static MessageFormat keyFormat = new MessageFormat("{0} == {1}");
    // transforms cached by "from == to" coordinate system names
    static Map<String, Transform> transformMap = new HashMap<String, Transform>();

    static double[] convertToGeographic(double northing, double easting, CoordinateReferenceSystem fromCrs) {
        return convertToGeographic(northing, easting, fromCrs, HAZUS_CS);
    }

    // returns {lon, lat}; {0, 0} if no transform can be found
    static double[] convertToGeographic(double northing, double easting, CoordinateReferenceSystem fromCrs, CoordinateReferenceSystem toCrs) {
        // A null source system is keyed under the name "X-Y" and is still passed to findTransform,
        // giving a key such as "X-Y == " followed by the target name.
        String ciName = fromCrs != null ? fromCrs.getName() : "X-Y";

        String key = keyFormat.format(new String[]{ciName, toCrs.getName()});
        // The cache is keyed only by names, so two systems that share a name share one cached
        // transform. A failed lookup is not cached and is retried on the next call.
        Transform transform = transformMap.get(key);
        if (transform == null) {
            try {
                transform = CRS.getDefault().findTransform(fromCrs, toCrs, true);
                transformMap.put(key, transform);
            } catch (CRSException ex) {
                Logger.getLogger(EcamCoordinateTransform.class.getName()).log(Level.INFO, null, ex);
                Logger.getLogger(EcamCoordinateTransform.class.getName()).log(Level.SEVERE, "Cant find transform from {0} to {1}", new String[]{ciName, HAZUS_CS.getName()});
                return new double[2];
            }

        }
        // The library transforms arrays in place. One-element arrays carry the single point, with
        // easting as x and northing as y.
        double[] lon = {easting};
        double[] lat = {northing};
        try {
            transform.transform(lon, lat, 0, lon, lat, 0, 1);
        } catch (CRSException ex) {
            Logger.getLogger(EcamCoordinateTransform.class.getName()).log(Level.WARNING, ex.getMessage());
            Logger.getLogger(EcamCoordinateTransform.class.getName()).log(Level.WARNING, "Failed to transform coordinates {0}, {1} from {2} to {3}.",
                        new String[]{Double.toString(northing),
                            Double.toString(easting), ciName, HAZUS_CS.getName()});
        }
        return new double[]{lon[0], lat[0]};
    }
}
