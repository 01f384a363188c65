/*
 * JAXB-bound holdout event for grid inundation. It records a name, a description, regulated and
 * unregulated file paths, and an optional reservoir holdout file with its F-part and E-part. Field
 * access is NONE, so only fields tagged @XmlElement reach the XML. The compute event name and
 * compute type are not persisted, so they hold their initial values after unmarshalling. File
 * paths pass through RelativeFilePathAdapter, whose base folder is set on the marshaller by the
 * owning configuration.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.model;

import hec2.fia.inundationConfiguration.holdout.model.HoldoutComputeType;
import hec2.fia.inundationConfiguration.holdout.model.IHoldoutEvent;
import hec2.fia.inundationConfiguration.model.InundationConfigurationEvent;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "Event")
@XmlAccessorType(XmlAccessType.NONE)
public class HoldoutGridsEvent implements InundationConfigurationEvent, IHoldoutEvent {

    @Override
    public float getUndefinedValue() {
        // Negative infinity is reported as the no-data marker; every finite value compares greater
        // than it.
        return Float.NEGATIVE_INFINITY;
    }

    /**
     * No-argument constructor that JAXB uses to create instances when unmarshalling.
     */
    public HoldoutGridsEvent() {
    }

    /**
     * Copy constructor. The E-Part and F-Part are copied from the source.
     */
    public HoldoutGridsEvent(HoldoutGridsEvent he) {
        // Copies every field, including the compute event name and compute type, which the XML
        // does not carry.
        mName = he.mName;
        mDescription = he.mDescription;
        mRegulatedFilePath = he.mRegulatedFilePath;
        mUnregulatedFilePath = he.mUnregulatedFilePath;
        mUseResSimHoldout = he.mUseResSimHoldout;
        mResSimOutputFilePath = he.mResSimOutputFilePath;
        computeEventName = he.computeEventName;
        holdoutComputeType = he.holdoutComputeType;
        mResSimOutputFPart = he.mResSimOutputFPart;
        mResSimOutputEPart = he.mResSimOutputEPart;
    }
    @Override
    public String getComputeEventName() {
        return this.computeEventName;
    }
    @Override
    public void setComputeEventName(String name) {
        this.computeEventName = name;
    }
    /**
     * Not persisted; it starts as the empty string in every new or unmarshalled instance.
     */
    @XmlTransient
    private String computeEventName = "";
    @XmlElement(name = "Name")
    String mName;
    @XmlElement(name = "Description")
    String mDescription;

    /**
     * Stays false when the element is absent from the XML.
     */
    @XmlElement(name = "UseResSimHoldout")
    boolean mUseResSimHoldout = false;

    /**
     * Written and read through the adapter instance the owning configuration installs with its
     * file's folder.
     */
    @XmlElement(name = "ResSimOutputFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mResSimOutputFilePath;
    /**
     * The XML element is ReservoirHoldoutEPart, unlike the F-part's ResSimOutputFPart, so renaming
     * either element changes the file format.
     */
    @XmlElement(name = "ReservoirHoldoutEPart")
    private String mResSimOutputEPart = "";
    @XmlElement(name = "ResSimOutputFPart")
    String mResSimOutputFPart = "";

    @XmlElement(name = "RegulatedFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mRegulatedFilePath;

    @XmlElement(name = "UnregulatedFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mUnregulatedFilePath;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public boolean isUseResSimHoldout() {
        return mUseResSimHoldout;
    }

    public void setUseResSimHoldout(boolean mUseResSimHoldout) {
        this.mUseResSimHoldout = mUseResSimHoldout;
    }

    @Override
    public String getReservoirHoldoutFilePath() {
        return mResSimOutputFilePath;
    }

    public void setReservoirHoldoutFilePath(String resSimOutputFilePath) {
        this.mResSimOutputFilePath = resSimOutputFilePath;
    }

    @Override
    public String getReservoirHoldoutFPart() {
        return this.mResSimOutputFPart;
    }

    public void setReservoirHoldoutFPart(String resSimOutputFPart) {
        this.mResSimOutputFPart = resSimOutputFPart;
    }

    public void setReservoirHoldoutEPart(String resSimOutputEPart) {
        this.mResSimOutputEPart = resSimOutputEPart;
    }

    @Override
    public String getReservoirHoldoutEPart() {
        return this.mResSimOutputEPart;
    }

    public String getRegulatedFilePath() {
        return mRegulatedFilePath;
    }

    public void setRegulatedFilePath(String mRegulatedFilePath) {
        this.mRegulatedFilePath = mRegulatedFilePath;
    }

    public String getUnregulatedFilePath() {
        return mUnregulatedFilePath;
    }

    public void setUnregulatedFilePath(String mUnregulatedFilePath) {
        this.mUnregulatedFilePath = mUnregulatedFilePath;
    }

    public HoldoutComputeType getHoldoutComputeType() {
        return this.holdoutComputeType;
    }

    @Override
    public void setHoldoutComputeType(HoldoutComputeType holdoutComputeType) {
        this.holdoutComputeType = holdoutComputeType;
    }

    /**
     * Not persisted and REGULATED by default, so every unmarshalled event starts in the regulated
     * mode.
     */
    @XmlTransient
    private HoldoutComputeType holdoutComputeType = HoldoutComputeType.REGULATED;

    @Override
    public String toString() {
        // Returns the name, so the event shows by name wherever it is turned into text; it is null
        // until a name is set.
        return this.getName();
    }

}
