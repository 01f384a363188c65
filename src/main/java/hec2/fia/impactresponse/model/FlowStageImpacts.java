package hec2.fia.impactresponse.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A threshold rule that reads one DSS time series, named by its A, B and C parts, and reports when
 * the series crosses the threshold.
 */
@XmlRootElement(name = "FlowStageImpact")
@XmlAccessorType(XmlAccessType.NONE)
public class FlowStageImpacts implements ImpactResponse {

    @XmlElement(name = "Name")
    String mName;
    @XmlElement(name = "Type")
    ImpactType mImpactType;
    @XmlElement(name = "APart")
    String mApart;
    @XmlElement(name = "BPart")
    String mBpart;
    @XmlElement(name = "CPart")
    String mCpart;
    /**
     * Kept as text and parsed only at compute time, so a value that does not parse makes the
     * compute skip this rule.
     */
    @XmlElement(name = "Threshold")
    String mThreshold;
    @XmlElement(name = "FloodImpact")
    String mFloodImpact;
    @XmlElement(name = "ActionRequired")
    String mActionRequired;

    public FlowStageImpacts() {
    }

    /**
     * Shallow copy: every field is a String or an enum constant, so the copy shares no mutable
     * state with the source.
     */
    public FlowStageImpacts(FlowStageImpacts impacts) {
        mName = impacts.mName;
        mImpactType = impacts.mImpactType;
        mThreshold = impacts.mThreshold;
        mFloodImpact = impacts.mFloodImpact;
        mActionRequired = impacts.mActionRequired;

        mApart = impacts.mApart;
        mBpart = impacts.mBpart;
        mCpart = impacts.mCpart;
    }

    /**
     * @return the mName
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the mImpactType
     */
    public ImpactType getType() {
        return mImpactType;
    }

    /**
     * @return the mThreshold
     */
    public String getThreshold() {
        return mThreshold;
    }

    /**
     * @return the mFloodImpact
     */
    public String getFloodImpact() {
        return mFloodImpact;
    }

    /**
     * @return the mActionRequired
     */
    public Object getActionRequired() {
        return mActionRequired;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @return the mImpactType
     */
    public ImpactType getImpactType() {
        return mImpactType;
    }

    /**
     * @param mImpactType the mImpactType to set
     */
    public void setImpactType(ImpactType mImpactType) {
        this.mImpactType = mImpactType;
    }

    /**
     * Same effect as setImpactType; both names write the one field.
     */
    public void setType(ImpactType type) {
        this.mImpactType = type;
    }

    /**
     * @param threshold the threshold to set
     */
    public void setThreshold(String threshold) {
        this.mThreshold = threshold;
    }

    /**
     * @param floodImpact the mFloodImpact to set
     */
    public void setFloodImpact(String floodImpact) {
        this.mFloodImpact = floodImpact;
    }

    /**
     * @param actionRequired the mActionRequired to set
     */
    public void setActionRequired(String actionRequired) {
        this.mActionRequired = actionRequired;
    }

    /**
     * @return the mApart
     */
    public String getAPart() {
        return mApart;
    }

    /**
     * @return the mBPart
     */
    public String getBPart() {
        return mBpart;
    }

    /**
     * @return the mCPart
     */
    public String getCPart() {
        return mCpart;
    }

    /**
     * @param apart the mApart to set
     */
    public void setAPart(String apart) {
        this.mApart = apart;
    }

    /**
     * @param bpart the mBpart to set
     */
    public void setBPart(String bpart) {
        this.mBpart = bpart;
    }

    /**
     * @param cpart the mCpart to set
     */
    public void setCPart(String cpart) {
        this.mCpart = cpart;
    }

}
