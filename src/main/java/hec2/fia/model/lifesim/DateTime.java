package hec2.fia.model.lifesim;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/** A trigger time holding a single time value.
 * 
 */
@XmlRootElement(name = "DateTime")
public class DateTime implements TriggerTime, AsciiSerializable {

    @XmlAttribute(name = "time")
    protected double _time = Integer.MIN_VALUE;

    public DateTime() {
    }

    public DateTime(double time) {
        _time = time;
    }

    void setValue(double time) {
        _time = time;
    }

    @Override
    public double getValue() {
        return _time;
    }

    @Override
    public String toString() {
        double val = getValue();
        // Only this exact sentinel is treated as unset.
        if (val == Integer.MIN_VALUE) {
            return "";
        } else {
            return Double.toString(val);
        }
    }

    /** returns the Object indexed by the field's name
    * @param fld the index field
    * @return the Object indexed by the field's name
    */
    public Object getFieldObject(Field fld) {
        try {
            return fld.get(this);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** sets the Object indexed by the field's name
    * @param fld the index field
    * @param fobj the new Object
    * @return the status if the Object could be set or not
    */
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
