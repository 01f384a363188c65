package hec2.fia.impactresponse.model;

import hec.io.TimeSeriesContainer;
import hec.io.dbf.annotations.Column;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One threshold crossing found by the compute, with the time it happened and a copy of the rule's
 * text.
 */
@XmlRootElement(name = "ImpactRecord")

public class ImpactComputeRecord {

    /**
     * Holds the interpolated crossing time as an integer HecTime value in minutes, written as
     * character data in the DBF column.
     */
    @XmlElement(name = "Date")
    @Column(name = "Date", fieldType = 'C', fieldSize = 25)
    int time;
    @XmlElement(name = "Name")
    @Column(name = "Name", fieldType = 'C', fieldSize = 50)
    private String mRuleName;
    /**
     * The XML element name and the DBF column name differ, so renaming either one changes only
     * that output format.
     */
    @XmlElement(name = "Theshold")
    @Column(name = "Threshold", fieldType = 'N', fieldSize = 25, numDecimal = 5)
    double mThreshold;
    @XmlElement(name = "Impact")
    @Column(name = "Impact", fieldType = 'C', fieldSize = 25, numDecimal = 5)
    String mFloodImpact;
    /**
     * Declared as numeric in DBF but held as a String, so text in this field may not survive a DBF
     * write.
     */
    @XmlElement(name = "Action")
    @Column(name = "Action", fieldType = 'N', fieldSize = 25, numDecimal = 5)
    String mActionRequired;
    /**
     * Carries no Column annotation, so units go to XML only.
     */
    @XmlElement(name = "Units")
    private String mUnits;
    @XmlElement(name = "Parameter")
    @Column(name = "Parameter", fieldType = 'C', fieldSize = 25, numDecimal = 5)
    String mParameter;

    ///
    /// Attach the TimeSeries Container for plotting;
    ///
    private TimeSeriesContainer mTimeSeries = null;

    /**
     * Required by JAXB, which builds instances through the no-argument constructor.
     */
    public ImpactComputeRecord() {
    }

    /**
     * @return the time
     */
    @XmlTransient
    public int getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * @return the mRuleName
     */
    public String getRuleName() {
        return mRuleName;
    }

    /**
     * @param mRuleName the mRuleName to set
     */
    public void setRuleName(String mRuleName) {
        this.mRuleName = mRuleName;
    }

    /**
     * @return the mThreshold
     */
    public double getThreshold() {
        return mThreshold;
    }

    /**
     * @param mThreshold the mThreshold to set
     */
    public void setThreshold(double mThreshold) {
        this.mThreshold = mThreshold;
    }

    /**
     * @return the mFloodImpact
     */
    public String getFloodImpact() {
        return mFloodImpact;
    }

    /**
     * @param mFloodImpact the mFloodImpact to set
     */
    public void setFloodImpact(String mFloodImpact) {
        this.mFloodImpact = mFloodImpact;
    }

    /**
     * @return the mParameter
     */
    public String getParameter() {
        return mParameter;
    }

    /**
     * @param mParameter the mParameter to set
     */
    public void setParameter(String mParameter) {
        this.mParameter = mParameter;
    }

    /**
     * @return the mActionRequired
     */
    public String getActionRequired() {
        return mActionRequired;
    }

    /**
     * @param mActionRequired the mActionRequired to set
     */
    public void setActionRequired(String mActionRequired) {
        this.mActionRequired = mActionRequired;
    }

    /**
     * @return the mUnits
     */
    public String getUnits() {
        return mUnits;
    }

    /**
     * @param mUnits the mUnits to set
     */
    public void setUnits(String mUnits) {
        this.mUnits = mUnits;
    }

    /**
     * @param tsc the time series this record was computed from
     */
    public void setTimeSeriesContainer(TimeSeriesContainer tsc) {
        // The container is shared by every record found in the same series; it is not copied.
        mTimeSeries = tsc;
    }

    /**
     * @return the time series this record was computed from
     */
    public TimeSeriesContainer getTimeSeriesContainer() {
        return mTimeSeries;
    }

}
