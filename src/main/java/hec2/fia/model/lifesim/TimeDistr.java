package hec2.fia.model.lifesim;

import hec.io.AsciiSerializable;
import hec.lang.Const;

import hec2.fia.model.errordistribution.ErrorDistributionType;

import java.lang.reflect.Field;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import rma.stats.ContDist;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.util.RMAConst;

/**
 * TimeDistr is a time value given as an offset from a trigger time, with an optional
 * error distribution on the offset.
 */
@XmlRootElement(name = "TimeDistribution")
public class TimeDistr implements UncertainTime, AsciiSerializable
{
    // the trigger that signifies when this distribution may be sampled.
    @XmlElement(name = "Trigger")
    protected TriggerTime _trigger = null;

    // error distribution type
    @XmlElement(name = "ErrorType")
    protected int _errorType = ErrorDistributionType.NONE;

    // most likely value
    @XmlElement(name = "MostLikelyValue")
    protected double _mostLikelyVal = -Float.MAX_VALUE;

    // standard deviation
    @XmlElement(name = "StdDev")
    protected double _stdDev = -Float.MAX_VALUE;

    // log standard deviation
    @XmlElement(name = "LogStdDev")
    protected double _logStdDev = -Float.MAX_VALUE;

    // minimum error
    @XmlElement(name = "MinError")
    protected double _minError = -Float.MAX_VALUE;

    // maximum error
    @XmlElement(name = "MaxError")
    protected double _maxError = -Float.MAX_VALUE;

    public TimeDistr() {
    }

    /**
     * The error type stays 0 (none) and the most likely value stays undefined, so getValue returns
     * UNDEF_TIME until setMostLikelyValue is called.
     */
    public TimeDistr(TriggerTime wr) {
        setTrigger(wr);
    }

    /**
     * Throws IllegalArgumentException for an error type that ErrorDistributionType rejects; the
     * trigger is already set at that point.
     */
    public TimeDistr(TriggerTime wr, int errorType, double val) {
        setTrigger(wr);
        setErrorType(errorType);
        setMostLikelyValue(val);
    }

    /**
     * setTrigger sets the trigger time of this distribution.
     * 
     * @param wr
     *            the trigger time to set.
     */
    public final void setTrigger(TriggerTime wr) {
        _trigger = wr;
    }

    public TriggerTime getTrigger() {
        return _trigger;
    }

    /**
     * setErrorType sets the data error distribution type for the time value.
     *
     * @param errorType
     *            the error distribution type.
     */
    public final void setErrorType(int errorType) {
        // make sure the value is within the valid range.
        if (!ErrorDistributionType.validate(errorType)) {
            throw new IllegalArgumentException(
                    "ERROR: <ErrorDistribution.setErrorType()> invalid error type being set");
        }

        _errorType = errorType;
    }

    /**
     * setErrorType sets the data error distribution type for the time value
     *
     * @param type
     *            the error distribution type string.
     */
    public void setErrorType(String type) {
        // make sure the value is within the valid range.
        if (!ErrorDistributionType.validate(type)) {
            throw new IllegalArgumentException(
                    "ERROR: <ErrorDistribution.setErrorType(string)> invalid error type being set");
        }

        _errorType = ErrorDistributionType.getErrorDistributionType(type);
    }

    /**
     * getErrorType returns the data error distribution type for the time value
     * @return
     *            the error distribution type.
     */
    public int getErrorType() {
        return _errorType;
    }

    /**
     * getErrorDistributionString return the string representing the time data error distribution type.
     * @return
     *            The data error distribution type string.
     */
    public String getErrorDistributionString() {
        return ErrorDistributionType.getErrorDistributionString(getErrorType());
    }

    /**
     * getSampleValue returns the time value associated with a given sample.
     * @param unifSample
     *            a uniform sample value [0.0 - 1.0]
     * @return
     *            the time value
     */
    @Override
    public double getSampleValue(double unifSample) {
        // we must have a trigger
        if (_trigger == null) {
            // this distribution is invalid.
            return Time.UNDEF_TIME;
        }

        // get the trigger time
        double ruleVal = _trigger.getValue();
        // An undefined trigger makes the whole result undefined instead of adding an offset to the
        // sentinel.
        if (ruleVal == Time.UNDEF_TIME) {
            // if the trigger time is undefined, this distribution is invalid.
            return Time.UNDEF_TIME;
        }

        // The offset is rounded to a whole number before it is added, so sampling and getValue
        // both return the trigger time plus a whole number. For example, a trigger of 100.0 and an
        // mlv of 2.6 give 103.0.
        int offset = 0;

        // get the most likely value pointer
        double mlv = getMostLikelyValue();

        // generate the sample value
        switch (_errorType) {
            case ErrorDistributionType.NONE: // none
                // check for a valid error value
                if (!Const.isDefined(mlv)) {
                    return Time.UNDEF_TIME;
                }
                // The sample is ignored here; with no error the offset is the rounded most likely
                // value.
                offset = (int) Math.round(mlv);
                break;
            // The standard deviation is not checked for being defined, so an unset value reaches
            // NormalDist as the large negative sentinel.
            case ErrorDistributionType.NORMAL: // normal
            {
                // check for a valid error value
                if (!Const.isDefined(mlv)) {
                    return Time.UNDEF_TIME;
                }

                // create and initialize the Distribution.
                ContDist distr = new NormalDist(mlv, getStandardDev());

                // generate the sample value.
                offset = (int) Math.round(distr.invCDF(unifSample));
            }
            break;

            case ErrorDistributionType.LOGNORMAL: { // log normal
                // check for a valid error value
                if (!Const.isDefined(mlv)) {
                    return Time.UNDEF_TIME;
                }

                // create and initialize the Distribution.
                ContDist distr = new LogNormalDist(Math.log(mlv), getLogStandardDev());

                // generate the sample value.
                offset = (int) Math.round(distr.invCDF(unifSample));
            }
            break;

            case ErrorDistributionType.TRIANGULAR: // triangular
            {
                // check for a valid error value
                if (!Const.isDefined(mlv)) {
                    return Time.UNDEF_TIME;
                }

                // create and initialize the Distribution.
                ContDist distr = new TriangDist(getMinError(), mlv, getMaxError());
                // generate the sample value.
                offset = (int) Math.round(distr.invCDF(unifSample));
            }
            break;

            // Unlike the other cases, this one does not need a most likely value, only the min and
            // max bounds.
            case ErrorDistributionType.UNIFORM: // uniform
            {
                // create and initialize the Distribution.
                ContDist distr = new UnifDist(getMinError(), getMaxError());
                // generate the sample value.
                offset = (int) Math.round(distr.invCDF(unifSample));
            }
            break;

            // ERROR!  Unknown distribution type.
            default:
                offset = 0;
                // An unknown type returns 0 rather than UNDEF_TIME, and the trigger time is
                // discarded.
                ruleVal = 0.;

                break;
        }

        // return the sampled time for this distribution.
        return (ruleVal + offset);
    }

    /**
     * getValue returns the most likely time value.
     *
     * @return
     *            the most likely time value.
     */
    @Override
    public double getValue() {
        // we must have a trigger
        if (_trigger == null) {
            // this distribution is invalid.
            return Time.UNDEF_TIME;
        }

        // get the trigger time
        double ruleVal = _trigger.getValue();

        if (ruleVal == Time.UNDEF_TIME) {
            // if the trigger time is undefined, this distribution is invalid.
            return Time.UNDEF_TIME;
        }

        // get the most likely value pointer
        double mlv = getMostLikelyValue();

        // get the most likely value for this time distribution
        if (!Const.isDefined(mlv)) {
            // this distribution is invalid.
            return Time.UNDEF_TIME;
        }


        // return the most likely time value
        return (ruleVal + ((int) Math.round(mlv)));
    }

    /**
     * setMostLikelyValue sets the most likely value.
     *
     * @param val
     *            the most likely value.
     */
    public final void setMostLikelyValue(double val) {
        // check to see if this is an undefined value.
        if (RMAConst.isUndefinedValue(val)) {
            // Any undefined marker is normalised to the same float-min sentinel that the
            // Const.isDefined checks expect.
            val = -Float.MAX_VALUE;
        }

        // set the most likely value.
        _mostLikelyVal = val;
    }

    /**
     * getMostLikelyValue returns the most likely uncertain value.
     *
     * @return
     *            the most likely uncertain value.
     */
    public double getMostLikelyValue() {
        return _mostLikelyVal;
    }

    /**
     * getMean returns the average (mode) time value.
     * @return
     *            the average time value.
     */
    @Override
    public double getMean() {
        // This returns the most likely value, which equals the mean only for symmetric
        // distributions.
        return getValue();
    }

    /**
     * setLogStandardDeviation sets the standard deviation in log space.
     *
     * @param val
     *            the log standard deviation.
     */
    public void setLogStandardDev(double val) {
        // check to see if this is an undefined value.
        if (RMAConst.isUndefinedValue(val)) {
            val = -Float.MAX_VALUE;
        }

        // set the number of the standard deviation.
        _logStdDev = val;
    }

    /**
     * getLogStandardDev returns the standard deviation in log space.
     *
     * @return
     *            the log standard deviation.
     */
    public double getLogStandardDev() {
        return _logStdDev;
    }

    /**
     * setStandardDeviation sets the standard deviation in real space.
     *
     * @param val
     *            the standard deviation.
     */
    public void setStandardDev(double val) {
        // check to see if this is an undefined value.
        if (RMAConst.isUndefinedValue(val)) {
            val = -Float.MAX_VALUE;
        }

        // set the number of the standard deviation.
        _stdDev = val;
    }

    /**
     * getStandardDev returns the standard deviation in real space.
     *
     * @return
     *            the standard deviation.
     */
    public double getStandardDev() {
        return _stdDev;
    }

    /**
     * setMinError sets the minimum error (offset) for this time.
     *
     * @param val
     *            the minimum error value.
     */
    public void setMinError(double val) {
        // check to see if this is an undefined value.
        if (RMAConst.isUndefinedValue(val)) {
            val = -Float.MAX_VALUE;
        }

        // set the minimum error (offset) for this time.
        _minError = val;
    }

    /**
     * getMinError returns the minimum error (offset) for this time.
     *
     * @return
     *            the minimum error value.
     */
    public double getMinError() {
        return _minError;
    }

    /**
     * setMaxError the maximum error (offset) for this time.
     *
     * @param val
     *            the maximum error value.
     */
    public void setMaxError(double val) {
        // check to see if this is an undefined value.
        if (RMAConst.isUndefinedValue(val)) {
            val = -Float.MAX_VALUE;
        }

        // set the maximum error (offset) for this time.
        _maxError = val;
    }

    /**
     * getMaxError returns the maximum error (offset) for this time.
     *
     * @return
     *            the maximum error value.
     */
    public double getMaxError() {
        return _maxError;
    }

    /**
     * copyFrom copies the values from a passed in TimeDistribution into this
     * object.
     *
     * @param rtd
     *            the TimeDistribution object being copied.
     */
    public void copyFrom(TimeDistr rtd) {
        // if the passed in TimeDistribution object is null just return.
        if (rtd == null) {
            return;
        }

        // copy the error type.
        _errorType = rtd._errorType;
        // copy the most likely value.
        _mostLikelyVal = rtd._mostLikelyVal;
        // copy the standard deviation.
        _stdDev = rtd._stdDev;
        // copy the log standard deviation.
        _logStdDev = rtd._logStdDev;
        // copy the minimum error.
        _minError = rtd._minError;
        // copy the maximum error.
        _maxError = rtd._maxError;
    }

    /**
     * Obtains a string representation of the TimeDistribution object.
     * @return A string representation of the TimeDistribution object or an empty string if the value is UNDEFINED.
     */
    public String toString()
    {
        double val = this.getValue();

        // An undefined time is shown as an empty string so that displays can leave it blank.
        if( val == Time.UNDEF_TIME )
        {
            return "";
        }

        return Double.toString(val);
    }

    /**
     * Retrieves a non-primitive object matching a specified field.
     * @param fld The Field object representing a non-primitive reflected field.
     * @return The non-primitive reflected field.
     */
    public Object getFieldObject(Field fld)
    {
        try
        {
            // return the field
            Object obj = fld.get(this);

            // return the object.
            return obj;
        }
        catch(IllegalAccessException e)
        {
            // if we missed something return null.
            return null;
        }
    }

    /**
     * Sets a non-primitive value for a Field.
     * @param fld The field to set.
     * @param fobj The value to which the field will be set.
     * @return True if the field was successfully set, False otherwise.
     */
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            // the field is not one of the special fields.  Just set it with the passed in object.
            fld.set(this, fobj);
            // return success
            return true;
        }
        catch(IllegalAccessException e)
        {
            return false;
        }
        catch( IllegalArgumentException e )
        {
            return false;
        }
    }
}
