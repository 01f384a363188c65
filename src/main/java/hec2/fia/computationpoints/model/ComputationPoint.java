/*
 * Holds one computation point's attributes in a single map keyed by ComputationPointField, and
 * every typed getter and setter goes through setValue and getValue. String getters turn a missing
 * or null value into an empty string. The station is stored as a boxed double and read back
 * through RMAIO.parseDouble. The two-part constructor fills every field except Hydrology.
 */
package hec2.fia.computationpoints.model;

import java.util.HashMap;
import java.util.Map;

import rma.util.RMAIO;

public final class ComputationPoint
{
    /**
     * Package-private so code in this package can read and write fields generically. HashMap
     * accepts null values, so a setter given null keeps a null entry that getters treat the same
     * as an absent key.
     */
    Map<ComputationPointField, Object> mValuesMap = new HashMap<ComputationPointField, Object>();

    public ComputationPoint() {}

    public ComputationPoint(String name,
                            String streamName,
                            double streamStation,
                            String apart,
                            String bpart,
                            String cpart)
    {
        // Each argument is stored as given, nulls included. Hydrology is not set here, so
        // getHydrology returns "" until setHydrology is called.
        this.setValue(ComputationPointField.Name, name);
        this.setValue(ComputationPointField.StreamName, streamName);
        // The double is autoboxed to Double before it goes into the map, so getStreamStation
        // parses it back rather than casting.
        this.setValue(ComputationPointField.StreamStation, streamStation);
        this.setValue(ComputationPointField.APART, apart);
        this.setValue(ComputationPointField.BPART, bpart);
        this.setValue(ComputationPointField.CPART, cpart);
    }

    public String getName()
    {
        Object value = getValue(ComputationPointField.Name);
        return (value != null) ? value.toString() : "";
    }

    public void setName(String name)
    {
        setValue(ComputationPointField.Name, name);
    }

    // Negative infinity when the station is unset or cannot be parsed.
    public double getStreamStation()
    {
        Object value = getValue(ComputationPointField.StreamStation);
        return RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY);
    }

    public void setStreamStation(double streamStation)
    {
        setValue(ComputationPointField.StreamStation, streamStation);
    }

    public String getStreamName()
    {
        Object value = getValue(ComputationPointField.StreamName);
        return (value != null) ? value.toString() : "";
    }

    public void setStreamName(String streamName)
    {
        setValue(ComputationPointField.StreamName, streamName);
    }

    /**
     * Overwrites any earlier value for the same field; no type check is made against the field.
     */
    void setValue(ComputationPointField field, Object attribute)
    {
        mValuesMap.put(field, attribute);
    }

    /**
     * Returns null both when the field was never set and when it was set to null.
     */
    Object getValue(ComputationPointField field)
    {
        Object value = mValuesMap.get(field);
        return (value != null) ? value : null;
    }

    public void setHydrology(String stageFlow)
    {
        setValue(ComputationPointField.Hydrology, stageFlow);
    }

    public String getHydrology()
    {
        Object value = getValue(ComputationPointField.Hydrology);
        return (value != null) ? value.toString() : "";
    }

    public void setAPart(String apart) {
        setValue(ComputationPointField.APART, apart);
    }

    public String getAPart() {
        Object value = getValue(ComputationPointField.APART);
        return (value != null) ? value.toString() : "";
    }

    public void setBPart(String bpart) {
        setValue(ComputationPointField.BPART, bpart);
    }

    public String getBPart() {
        Object value = getValue(ComputationPointField.BPART);
        return (value != null) ? value.toString() : "";
    }

    public void setCPart(String cpart) {
        setValue(ComputationPointField.CPART, cpart);
    }

    public String getCPart() {
        Object value = getValue(ComputationPointField.CPART);
        return (value != null) ? value.toString() : "";
    }
}
