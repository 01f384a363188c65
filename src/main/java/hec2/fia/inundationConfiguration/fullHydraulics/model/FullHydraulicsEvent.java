/*
 * Holds one full-hydraulics event as it is saved inside an inundation configuration file: its name
 * and description, regulated and unregulated file paths with their WOL counterparts, a RAS terrain
 * path, and the ResSim holdout settings read through the holdout event interface. Because the
 * access type is NONE, only fields with an XmlElement annotation are written. Every path field
 * passes through RelativeFilePathAdapter, which the owning configuration installs with its file's
 * folder as base. The holdout compute type lives in memory only.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.model;

import hec2.fia.inundationConfiguration.holdout.model.HoldoutComputeType;
import hec2.fia.inundationConfiguration.holdout.model.IHoldoutEvent;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;
import hec2.fia.inundationConfiguration.model.InundationConfigurationEvent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "Event")
@XmlAccessorType(XmlAccessType.NONE)
public class FullHydraulicsEvent implements InundationConfigurationEvent, IHoldoutEvent {

    @XmlElement(name = "Name")
    String mName;
    @XmlElement(name = "Description")
    String mDescription;
    
    /**
     * Files written without this element read back as false, since JAXB leaves the initializer
     * value when an element is absent.
     */
    @XmlElement(name = "UseResSimHoldout")
    boolean mUseResSimHoldout = false;
    @XmlElement(name = "ResSimOutputFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mResSimOutputFilePath;    
    /**
     * The XML element name differs from the field and from the F part's element and is what
     * existing files contain, so renaming it breaks reading them; both parts default to an empty
     * string, not null.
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
    @XmlElement(name = "RegWOLFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mRegWOLFilePath;
    @XmlElement(name = "UnregWOLFilePath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mUnregWOLFilePath;
    @XmlElement(name = "RasTerrainPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    String mRasTerrainPath;    
    
    public FullHydraulicsEvent() {
    }

    /**
     * Copies every field, including the two not written to XML, into a new event; the String
     * values themselves are shared.
     */
    public FullHydraulicsEvent( FullHydraulicsEvent fe ) {
        this.mName = fe.mName;
        this.mDescription = fe.mDescription;
        this.mRegulatedFilePath = fe.mRegulatedFilePath;
        this.mUnregulatedFilePath = fe.mUnregulatedFilePath;
        this.mUnregWOLFilePath = fe.mUnregWOLFilePath;
        this.mRegWOLFilePath = fe.mRegWOLFilePath;
        this.mRasTerrainPath = fe.mRasTerrainPath;
        this.mUseResSimHoldout = fe.mUseResSimHoldout;
        this.mResSimOutputFilePath = fe.mResSimOutputFilePath;
        this.computeEventName = fe.computeEventName;
        this.holdoutComputeType = fe.holdoutComputeType;
        this.mResSimOutputEPart = fe.mResSimOutputEPart;
        this.mResSimOutputFPart = fe.mResSimOutputFPart;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setRegulatedFilePath(String mRegulatedFilePath) {
        this.mRegulatedFilePath = mRegulatedFilePath;
    }

    public void setUnregulatedFilePath(String mUnregulatedFilePath) {
        this.mUnregulatedFilePath = mUnregulatedFilePath;
    }

    public void setRegWOLFilePath(String mRegWOLFilePath) {
        this.mRegWOLFilePath = mRegWOLFilePath;
    }

    public void setUnregWOLFilePath(String mUnregWOLFilePath) {
        this.mUnregWOLFilePath = mUnregWOLFilePath;
    }

    public void setRasTerrainPath(String mRasTerrainPath) {
        this.mRasTerrainPath = mRasTerrainPath;
    }

    public void setUseResSimHoldout(boolean mUseResSimHoldout) {
        this.mUseResSimHoldout = mUseResSimHoldout;
    }

    public void setResSimOutputFilePath(String mResSimOutputFilePath) {
        this.mResSimOutputFilePath = mResSimOutputFilePath;
    }

    public void setResSimOutputEPart(String mResSimOutputEPart) {
        this.mResSimOutputEPart = mResSimOutputEPart;
    }

    public void setResSimOutputFPart(String mResSimOutputFPart) {
        this.mResSimOutputFPart = mResSimOutputFPart;
    }

    public String getName() {
        return mName;
    }

    public String getRegulatedFilePath() {
        return mRegulatedFilePath;
    }

    public String getUnregulatedFilePath() {
        return mUnregulatedFilePath;
    }

    public String getRegWOLFilePath() {
        return mRegWOLFilePath;
    }

    public String getUnregWOLFilePath() {
        return mUnregWOLFilePath;
    }

    public String getRasTerrainPath() {
        return mRasTerrainPath;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean isUseResSimHoldout() {
        return mUseResSimHoldout;
    }
    
    @Override
    public float getUndefinedValue() {
        // Always 0.0f for this event type.
        return 0.0f;
    }


    @XmlTransient
    private String computeEventName = "";
    @Override
    public void setComputeEventName(String computeEventName) {
    }    
    @Override
    public String getComputeEventName() {
        return null;
    }
    
    /**
     * Not written to XML, so an event read back from a file is REGULATED until a caller sets
     * another type.
     */
    @XmlTransient
    private HoldoutComputeType holdoutComputeType = HoldoutComputeType.REGULATED;
    @Override
    public void setHoldoutComputeType(HoldoutComputeType holdoutComputeType) {
        this.holdoutComputeType = holdoutComputeType;
    }

    public HoldoutComputeType getHoldoutComputeType() {
        return this.holdoutComputeType;
    }

    @Override
    public String getReservoirHoldoutEPart() {
        return mResSimOutputEPart;
    }

    @Override
    public String getReservoirHoldoutFPart() {
        return mResSimOutputFPart;
    }

    @Override
    public String getReservoirHoldoutFilePath() {
        return mResSimOutputFilePath;
    }

    @Override
    public String toString() {
        // The event is shown by its name, so an unnamed event gives null here.
        return getName();
    }
}
