package hec2.fia.model.errordistribution;

import hec.event.DataChangeEvent;
import hec.event.LockEvent;
import hec.model.AbstractDataObject;
import hec.model.CommonDataList;
import hec.model.DataStruct;

import java.lang.reflect.Field;

import rma.stats.ContDist;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.util.RMAConst;

/**
 * <p>Title: Error Distribution Data Object</p>
 *
 * <p>Description: Error Distribution represents the various values to describe
 *  an error distribution.</p>
 *
  */
public class ErrorDistribution extends AbstractDataObject
{


  protected int _errorType = ErrorDistributionType.NONE; // default to no error
  /**
   * This is -Float.MAX_VALUE, used throughout as the undefined marker, so an unset value survives
   * a round trip as a float.
   */
  protected double _mostLikelyVal = -Float.MAX_VALUE;
  protected double _stdDev = -Float.MAX_VALUE;
  protected double _logStdDev = -Float.MAX_VALUE;

  protected double _minError = -Float.MAX_VALUE;
  protected double _maxError = -Float.MAX_VALUE;


  public ErrorDistribution() {
  }

  /**
   *
   * Constructor.
   * @param id long
   * @param datalist CommomDataList
   */
  public ErrorDistribution(long id, CommonDataList datalist)  {
    super(id, datalist);
  }


  /**
   * Returns the sample value based on the distribution type.
   *
   * @param unifSample double uniform sample used for the inverse CDF
   * @return double
   */
  public double getSampleValue(double unifSample) {
    double pval;

    // The case codes must match the order of TYPES_STRING, since the string lookup returns list
    // indexes.
    switch (_errorType) {
      case ErrorDistributionType.NONE : // none
        // With no distribution the sample is ignored and the most likely value is returned
        // unchanged.
        return getMostLikelyValue();
      case ErrorDistributionType.NORMAL: { // normal
        ContDist distr = new NormalDist(getMostLikelyValue(), getStandardDev());
        pval = distr.invCDF(unifSample);
        return pval;
      }
      case ErrorDistributionType.LOGNORMAL: { // log normal
        // The mean is in log space, so the most likely value must be positive; for example 100
        // gives a log mean of about 4.605.
        ContDist distr = new LogNormalDist(Math.log(getMostLikelyValue()), getLogStandardDev());
        pval = distr.invCDF(unifSample);
        return pval;
      }
      case ErrorDistributionType.TRIANGULAR: { // triangular
        // The argument order is min, mode, max; min should not exceed the most likely value, nor
        // that value the maximum.
        ContDist distr = new TriangDist(getMinError(), getMostLikelyValue(), getMaxError());
        pval = distr.invCDF(unifSample);
        return pval;
      }
      case ErrorDistributionType.UNIFORM: { // uniform
        ContDist distr = new UnifDist(getMinError(), getMaxError());
        pval = distr.invCDF(unifSample);
        return pval;
      }
    }
    // Reached only if the field was set by copy or reflection to a code outside 0 to 4, which the
    // setters reject.
    return 0.0;
  }

  /**
   * Returns the Log Standard Deviation value.
   *
   * @return double
   */
  public double getLogStandardDev() {
    return _logStdDev;
  }

  /**
   * Sets the log standard deviation.
   *
   * @param val double
   */
  public void setLogStandardDev(double val) {
    // Any undefined marker is folded to the single value used here, so every field stores
    // undefined the same way.
    if (RMAConst.isUndefinedValue(val))
      val = -Float.MAX_VALUE;
    _logStdDev = val;
  }

  /**
   * Returns the error distribution type.
   *
   * @return int
   */
  public int getErrorType() {
    return _errorType;
  }

  /**
   * Returns the most likely value of the distribution.
   *
   * @return double
   */
  public double getMostLikelyValue() {
    return _mostLikelyVal;
  }

  /**
   * Returns the standard deviation of the distribution.
   *
   * @return double
   */
  public double getStandardDev() {
    return _stdDev;
  }

  /**
   * Returns the minimum error value.
   *
   * @return double
   */
  public double getMinError() {
    return _minError;
  }

  /**
   * Returns the maximum error value.
   *
   * @return double
   */
  public double getMaxError() {
    return _maxError;
  }

  /**
   * Sets the maximum error value.
   *
   * @param val double
   */
  public void setMaxError(double val) {
    if (RMAConst.isUndefinedValue(val))
      val = -Float.MAX_VALUE;
    _maxError = val;
  }

  /**
   * Sets the minimum error value.
   *
   * @param val double
   */
  public void setMinError(double val) {
    if (RMAConst.isUndefinedValue(val))
      val = -Float.MAX_VALUE;
    _minError = val;
  }

  /**
   * Sets the standard deviation.
   *
   * @param val double
   */
  public void setStandardDev(double val) {
    if (RMAConst.isUndefinedValue(val))
      val = -Float.MAX_VALUE;
    _stdDev = val;
  }

  /**
   * Sets the most likely value.
   *
   * @param val double
   */
  public void setMostLikelyValue(double val) {
    if (RMAConst.isUndefinedValue(val))
      val = -Float.MAX_VALUE;
    _mostLikelyVal = val;
  }

  /**
   * Sets the error distribution type.
   *
   * @param errorType int
   */
  public void setErrorType(int errorType) {
    // Codes outside 0 to 4 are rejected, so the switch in getSampleValue always finds a case.
    if (!ErrorDistributionType.validate(errorType)) {
      throw new IllegalArgumentException("ERROR: <ErrorDistribution.setErrorType()> invalid error type being set");
    }
    _errorType = errorType;
  }

  /**
   * Sets the error distribution type based on a string value.
   * @param type String
   */

  public void setErrorType(String type) {
    if (!ErrorDistributionType.validate(type)) {
      throw new IllegalArgumentException("ERROR: <ErrorDistribution.setErrorType(string)> invalid error type being set");
    }
    // get the appropriate int value
    _errorType = ErrorDistributionType.getErrorDistributionType(type);
  }


  public void DataChanged(DataChangeEvent e) {
  }

  /**
   * Fills in 'this' from copy DataStruct obj(implemented from DataStruct interface)
   *
   * @param dsObj DataStruct
   */
  @Override
  public void copyInto(DataStruct dsObj)
  {
    // Other DataStruct types are silently ignored.
    if (dsObj instanceof ErrorDistribution)
      this.copyInto((ErrorDistribution)dsObj);
  }

  /**
   * Fills in 'this' from copy ErrorDistribution obj
   *
   * @param ed ErrorDistribution
   */
  public void copyInto(ErrorDistribution ed)
  {
    if (ed == null)
      return;
    // Copies fields directly, bypassing the setters' undefined-value folding and type validation.
    _errorType = ed._errorType;
    _mostLikelyVal = ed._mostLikelyVal;
    _stdDev = ed._stdDev;
    _logStdDev = ed._logStdDev;
    _minError = ed._minError;
    _maxError = ed._maxError;
  }


  /**
   * Always returns null; this object does not keep a reference to its datalist.
   *
   * @return CommonDataList
   */
  public CommonDataList getDataList() {
    return null;
  }

  public boolean loadId() {
    return false;
  }

  public void locked(LockEvent le) {
  }

  /**
   * allows overriding of visibility of private fields
   * @param fld e.g. m_name fld
   * @return the field's value
   */
  @Override
  public Object getFieldObject(Field fld) {
    try {
      return fld.get(this);
    } catch (IllegalAccessException ex) {
      return super.getFieldObject(fld);
    }
  }

  /**
   * allows overriding of visibility of private fields
   * @param fld e.g. m_name fld
   * @param fobj e.g. object or value to set the field to
   * @return true if the field was set
   */
  @Override
  public boolean setFieldObject(Field fld, Object fobj) {
    try {
      fld.set(this, fobj);
      return true;
    } catch (IllegalAccessException ex) {
      return super.setFieldObject(fld, fobj);
    } catch (IllegalArgumentException f) {
      return super.setFieldObject(fld, fobj);
    }
  }
}
