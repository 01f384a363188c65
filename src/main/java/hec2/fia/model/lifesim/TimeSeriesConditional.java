/*
 * Supplies values from a DSS time series, named by A, B and C parts plus a file and E and F parts,
 * so run-time conditions can compare them against constants or against another such series. The
 * first getValue call reads the whole series through readTSData and caches the container; later
 * calls reuse it until setDssFileInformation clears it. A value at a run time step comes from an
 * exact time match or from linear interpolation between neighbours. Times outside the record give
 * NaN, which makes the compare methods throw.
 */
package hec2.fia.model.lifesim;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeStep;
import hec.model.TimeSeriesConditionalComparable;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;

public class TimeSeriesConditional implements TimeSeriesConditionalComparable, AsciiSerializable {

    private String aPart = "";
    private String bPart = "";
    private String cPart = "";
    private String location = "";
    /**
     * Cached series; null means it has not been read yet or the last read failed. Being transient,
     * it is left out of default Java serialization.
     */
    private transient TimeSeriesContainer _tsc;

    public TimeSeriesConditional() {
    }

    public TimeSeriesConditional(String aPart, String bPart) {
        this.aPart = aPart;
        this.bPart = bPart;
    }

    public void setLocation(String locationStr) {
        // Null is stored as empty, so getLocation and toString fall back to the A and B parts.
        location = locationStr != null ? locationStr : "";
    }

    public String getLocation() {
        String strLocation = (location != null && !location.isEmpty()) ? location : aPart + " " + bPart;

        return strLocation;
    }

    public void setAPart(String aPart) {
        this.aPart = aPart;
    }

    public void setBPart(String bPart) {
        this.bPart = bPart;
    }

    public void setCPart(String cPart) {
        this.cPart = cPart;
    }

    public String getAPart() {
        return aPart;
    }

    public String getBPart() {
        return bPart;
    }

    public String getCPart( ) {
        return cPart;
    }
    
    transient String dssFileName = "";
    transient String ePart = "";
    transient String fPart = "";

    /**
     * The cache is reset so the next getValue reads from the new file and parts; the A, B and C
     * setters do not reset it.
     */
    public void setDssFileInformation(String dssFileName, String epart, String fpart) {
        this.dssFileName = dssFileName;
        this.ePart = epart;
        this.fPart = fpart;
        _tsc = null;
    }
    /**
     * Each flag makes its error get logged once per instance, however often getValue retries;
     * nothing resets them.
     */
    transient boolean _invalidDssPathReported = false;
    transient boolean _invalidDssFileReported = false;
    private static final Logger LOGGER = Logger.getLogger(TimeSeriesConditional.class.getName());

    private boolean readTSData() {
        if (_tsc != null) {
            return true;
        }

        HecTimeSeries ts = new HecTimeSeries();
        ts.setRetrieveAllTimes(true);
        // A nonzero status counts as failure here and below; a failure leaves _tsc null, so the
        // next call tries again.
        if (0 != ts.setDSSFileName(dssFileName, true)) {
            if (!_invalidDssFileReported) {
                LOGGER.log(Level.SEVERE, "TimeSeriesConditional: Invalid DSS File, {0}", dssFileName);
                _invalidDssFileReported = true;
            }
            return false;
        }

        DSSPathname pathname = new DSSPathname();
        // Null parts are replaced by empty strings before the pathname is built.
        pathname.setAPart(aPart != null ? aPart : "");
        pathname.setBPart(bPart != null ? bPart : "");
        pathname.setCPart(cPart != null ? cPart : "");
        pathname.setEPart(ePart != null ? ePart : "");
        pathname.setFPart(fPart != null ? fPart : "");

        String dssPathName = pathname.getPathname();
        if (0 != ts.setPathname(dssPathName)) {
            if (!_invalidDssPathReported) {
                LOGGER.log(Level.SEVERE, "TimeSeriesConditional: Invalid DSS Path, {0}", dssPathName);
                _invalidDssPathReported = true;
            }
            return false;
        }

        _tsc = new TimeSeriesContainer();
        // A negative read status discards the partly filled container so it is not mistaken for a
        // valid cache.
        if (ts.read(_tsc, true) < 0) {
            _tsc = null;
            return false;
        }
        return true;
    }

    @Override
    public double getValue(RunTimeStep rts) {
        if (!readTSData()) {
            return Double.NaN;
        }
        HecTime hecTime = rts.getHecTime();
        if (hecTime == null) {
            System.out.println("was null");
            return Double.NaN;
        } else if (!hecTime.isDefined()) {
            System.out.println("is not defined");
            return Double.NaN;
        }

        int time = hecTime.value();
        int[] times = _tsc.times;
        double[] vals = _tsc.values;

        // binarySearch needs times in ascending order. A miss returns -(insertion point) - 1,
        // which the next two lines turn back into the insertion point: with times 10, 20, 30 and
        // time 25 it returns -3, which becomes 2, so the value is interpolated between times 20
        // and 30.
        int idx = Arrays.binarySearch(times, time);
        if (idx >= 0) {
            return vals[idx];
        }
        idx++;
        idx *= -1;
        // Insertion point 0 means the time comes before the first sample; e.g. time 5 in the
        // series above gives -1, then 0.
        if (idx < 1) {
            return Double.NaN; // time before start
        }
        // An insertion point at or past the count means the time lies after the last sample; e.g.
        // time 35 gives -4, then 3.
        if (idx >= _tsc.numberValues) {
            return Double.NaN; // time after end
        }
        return RmaMath.linearInterpolate(times[idx - 1], vals[idx - 1], times[idx], vals[idx], time);
    }

    @Override
    public int compare(RunTimeStep rts, double constValue) {
        double value = getValue(rts);
        // NaN from either side, caused by a failed read, a missing time or a time outside the
        // series, becomes a RuntimeException rather than an ordering.
        if (Double.isNaN(value) || Double.isNaN(constValue)) {
            throw new RuntimeException("TimeSeriesConditonal: Unable to determine values to compare");
        }

        return Double.compare(value, constValue);
    }

    @Override
    public int compare(RunTimeStep rts, TimeSeriesConditionalComparable tscc) {
        // Any other implementation of the interface fails the cast with ClassCastException.
        return compare(rts, (TimeSeriesConditional) tscc);
    }

    public int compare(RunTimeStep rts, TimeSeriesConditional tsc) {

        double value1 = getValue(rts);
        double value2 = tsc.getValue(rts);
        if (Double.isNaN(value1) || Double.isNaN(value2)) {
            throw new RuntimeException("TimeSeriesCondiitonal: Unable to determine values to compare");
        }

        return Double.compare(value1, value2);
    }

    @Override
    public String toString() {
        // Unlike getLocation, this fallback joins the parts with a colon, giving A:B rather than A
        // B.
        String strLocation = (location != null && !location.isEmpty()) ? location : aPart + ":" + bPart;
        return strLocation;
    }

    @Override
    public Object getFieldObject(Field fld) {
        try {
            // Reflective read used through AsciiSerializable; a field that cannot be accessed
            // yields null.
            return fld.get(this);
        } catch (IllegalAccessException e) {
            return null;
        }

    }

    @Override
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            // Returns false when the field cannot be accessed or the value does not fit the
            // field's type.
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }

}
