/*
 * Holds one holdout event's settings and maps them to XML with JAXB, using only fields that carry
 * annotations. Name, description, RAS event names, the two output file paths, the holdout flag and
 * the E and F parts are written to the file. The compute event name and compute type are
 * transient; a compute sets them through IHoldoutEvent before it runs. Both file paths pass
 * through RelativeFilePathAdapter, so the owning configuration supplies the base folder whenever
 * it reads or writes.
 */
package hec2.fia.inundationConfiguration.holdout.model;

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
public class HoldoutEvent
        implements InundationConfigurationEvent, IHoldoutEvent {

    @XmlElement(name = "Name")
    String mName;
    @XmlElement(name = "Description")
    String mDescription;
    @XmlElement(name = "RasDssOutputFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mRasDssOutputFilePath;
    @XmlElement(name = "RegulatedRasEventName")
    String mRegulatedRasEventName;
    @XmlElement(name = "UnregulatedRasEventName")
    String mUnregulatedRasEventName;
    /**
     * If the element is missing from the XML, JAXB leaves this at its default of false.
     */
    @XmlElement(name = "UseResSimHoldout")
    boolean mUseResSimHoldout = false;
    @XmlElement(name = "ResSimOutputFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mResSimOutputFilePath;
    /**
     * Defaults to "", so an event read without this element returns "" from
     * getReservoirHoldoutFPart rather than null.
     */
    @XmlElement(name = "ResSimOutputFPart")
    String mResSimOutputFPart = "";

    /**
     * Transient, so it is never written or read. It starts as "" on every load and must be set by
     * the caller before a compute uses it.
     */
    @XmlTransient
    private String computeEventName = "";
    /**
     * Also transient: every loaded or newly built event starts as REGULATED until
     * setHoldoutComputeType changes it.
     */
    @XmlTransient
    private HoldoutComputeType holdoutComputeType = HoldoutComputeType.REGULATED;
    /**
     * Like the reservoir E part below, this defaults to "" when the XML lacks the element.
     */
    @XmlElement(name = "RegulatedEventEPart")
    private String regulatedEventEpart = "";
    @XmlElement(name = "ReservoirHoldoutEPart")
    private String reservoirHoldoutEPart = "";
        
    /**
     * Creates a new instance of HoldoutEvent
     */
    public HoldoutEvent() {
    }

    /**
     * Copies every field, including the transient run-time ones, so the copy can get its own
     * compute name and type without touching the source. The String fields are shared, which is
     * harmless because Java strings are immutable.
     */
    public HoldoutEvent(HoldoutEvent he) {
        mName = he.mName;
        mDescription = he.mDescription;
        mRasDssOutputFilePath = he.mRasDssOutputFilePath;
        mRegulatedRasEventName = he.mRegulatedRasEventName;
        mUnregulatedRasEventName = he.mUnregulatedRasEventName;
        mUseResSimHoldout = he.mUseResSimHoldout;
        mResSimOutputFilePath = he.mResSimOutputFilePath;
        computeEventName = he.computeEventName;
        holdoutComputeType = he.holdoutComputeType;
        mResSimOutputFPart = he.mResSimOutputFPart;
        regulatedEventEpart = he.regulatedEventEpart;
        reservoirHoldoutEPart = he.reservoirHoldoutEPart;
    }
    
    public void setRegulatedEventEPart(String epart){
        regulatedEventEpart = epart;
    }
    
    public String getRegulatedEventEPart(){
        return regulatedEventEpart;
    }
    
    public void setReservoirHoldoutEPart(String epart){
        reservoirHoldoutEPart = epart;
    }
    
    @Override
    public String getReservoirHoldoutEPart(){
        return reservoirHoldoutEPart;
    }

    @Override
    public String getComputeEventName() {
        return computeEventName;
    }

    @Override
    public void setComputeEventName(String eventName) {
        this.computeEventName = eventName;
    }
    
    public HoldoutComputeType getHoldoutComputeType(){
        return holdoutComputeType;
    }
    
    @Override
    public void setHoldoutComputeType(HoldoutComputeType holdoutComputeType){
        this.holdoutComputeType = holdoutComputeType;
    }

    public String getName() {
        return mName;
    }
    
    /**
     * Returns the name as is, so an event with no name prints as null.
     */
    @Override
    public String toString() {
        return getName();
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getRasDssOutputFilePath() {
        return mRasDssOutputFilePath;
    }

    public void setRasDssOutputFilePath(String rasDssOutputFilePath) {
        mRasDssOutputFilePath = rasDssOutputFilePath;
    }

    public String getRegulatedRasEventName() {
        return mRegulatedRasEventName;
    }

    public void setRegulatedRasEventName(String regulatedRasEventName) {
        mRegulatedRasEventName = regulatedRasEventName;
    }

    public String getUnregulatedRasEventName() {
        return mUnregulatedRasEventName;
    }

    public void setUnregulatedRasEventName(String unregulatedRasEventName) {
        mUnregulatedRasEventName = unregulatedRasEventName;
    }

    public boolean isUseResSimHoldout() {
        return mUseResSimHoldout;
    }

    public void setUseResSimHoldout(boolean useResSimHoldout) {
        mUseResSimHoldout = useResSimHoldout;
    }

    /**
     * Backed by the ResSim output path field, which is written under the element name
     * "ResSimOutputFilePath".
     */
    @Override
    public String getReservoirHoldoutFilePath() {
        return mResSimOutputFilePath;
    }

    public void setReservoirHoldoutFilePath(String resSimOutputFilePath) {
        mResSimOutputFilePath = resSimOutputFilePath;
    }

    @Override
    public String getReservoirHoldoutFPart() {
        return mResSimOutputFPart;
    }

    public void setReservoirHoldoutFPart(String fpart) {
        mResSimOutputFPart = fpart;
    }

    /**
     * Every event uses the same fixed marker for missing values, negative infinity, which compares
     * lower than any finite float.
     */
    @Override
    public float getUndefinedValue() {
        return Float.NEGATIVE_INFINITY;
    }
}
