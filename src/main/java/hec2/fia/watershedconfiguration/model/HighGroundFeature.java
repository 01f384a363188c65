/*
 * Holds a high-ground feature's geometry, elevation, stream station and id as entries of one
 * string-keyed map, with typed getters and setters that read and write fixed keys. Equality and
 * hashing come from that map alone, so two features holding the same entries compare equal.
 */
package hec2.fia.watershedconfiguration.model;

import com.vividsolutions.jts.geom.Geometry;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rma.util.RMAIO;

public class HighGroundFeature {

    /**
     * Keys used are "Geometry", "Elevation", "Station" and "id"; an instance made with the
     * no-argument constructor starts with none of them, so getId and getGeometry then return null.
     */
    Map<String, Object> mValuesMap = new HashMap<String, Object>();

    public HighGroundFeature() {
    }

    public HighGroundFeature(Geometry geometry, double elevation, double streamStation) {

        setValue("Geometry", geometry);
        setValue("Elevation", elevation);
        setValue("Station", streamStation);

    }

    private void setValue(String key, Object value) {

        mValuesMap.put(key, value);

    }

    private Object getValue(String key) {
        return mValuesMap.get(key);
    }

    public Object getId() {
        return getValue("id");
    }

    public void setId(Object id) {
        setValue("id", id);
    }

    public Geometry getGeometry() {
        return (Geometry) getValue("Geometry");
    }

    /**
     * The stored value goes through RMAIO.parseDouble with negative infinity as the fallback
     * argument, which covers a feature whose elevation was never set.
     */
    public double getElevation() {
        Object value = getValue("Elevation");
        return RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY);
    }

    public double getStation() {
        Object value = getValue("Station");
        return RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY);
    }

    public void setStation(double station) {
        setValue("Station", station);
    }

    public void setElevation(double elevation) {
        setValue("Elevation", elevation);
    }

    public void setGeometry(Geometry geometry) {
        setValue("Geometry", geometry);
    }

    /**
     * Seeded with 5 and mixed once with the map's hash; since every setter writes into that map,
     * the hash code of a feature changes after any set call.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 31 * hash + Objects.hashCode(this.mValuesMap);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HighGroundFeature other = (HighGroundFeature) obj;
        if (!Objects.equals(this.mValuesMap, other.mValuesMap)) {
            return false;
        }
        return true;
    }

}
