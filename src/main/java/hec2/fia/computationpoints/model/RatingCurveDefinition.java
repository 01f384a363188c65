/*
 * Holds one rating-curve definition as a JAXB-bound bean: a CCP name, an optional DSS file and six
 * part strings, written as a RatingCurve element in the propOrder sequence. Field access is NONE,
 * so only the annotated fields are bound, and the DSS file passes through
 * RmaFileRelativePathAdapter when read or written. A copy constructor builds an independent copy,
 * and plain getters and setters read and replace each field.
 */
package hec2.fia.computationpoints.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "RatingCurve")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "mCCPName", "mDssFile", "mAPart", "mBPart", "mCPart", "mDPart", "mEPart", "mFPart"
})

public class RatingCurveDefinition
{

    // This and the part strings default to empty rather than null, so an element missing from the
    // XML leaves an empty string after unmarshalling.
    @XmlElement(name = "CCPName")
    String mCCPName = "";

    // Null means no DSS file has been set; the copy constructor keeps it null rather than building
    // an RmaFile.
    @XmlElement(name = "DSSFile")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mDssFile = null;

    @XmlElement(name = "APart")
    String mAPart = "";
    @XmlElement(name = "BPart")
    String mBPart = "";
    @XmlElement(name = "CPart")
    String mCPart = "";
    @XmlElement(name = "DPart")
    String mDPart = "";
    @XmlElement(name = "EPart")
    String mEPart = "";
    @XmlElement(name = "FPart")
    String mFPart = "";

    public RatingCurveDefinition() {
        // for JAXB
    }

    // Strings are shared because they are immutable, while the DSS file is rebuilt from its
    // absolute path so the copy never shares the source's RmaFile object; a null rcd throws
    // NullPointerException.
    public RatingCurveDefinition(RatingCurveDefinition rcd) {
        mCCPName = rcd.mCCPName;
        mDssFile = rcd.mDssFile != null ? new RmaFile(rcd.mDssFile.getAbsolutePath()) : null;
        mAPart = rcd.mAPart;
        mBPart = rcd.mBPart;
        mCPart = rcd.mCPart;
        mDPart = rcd.mDPart;
        mEPart = rcd.mEPart;
        mFPart = rcd.mFPart;
    }


    public String getCCPName() {
        return mCCPName;
    }


    public void setCCPName(String CCPName) {
        this.mCCPName = CCPName;
    }


    public RmaFile getDssFile() {
        return mDssFile;
    }


    public void setDssFile(RmaFile dssFile) {
        this.mDssFile = dssFile;
    }


    public String getAPart() {
        return mAPart;
    }


    public void setAPart(String APart) {
        this.mAPart = APart;
    }


    public String getBPart() {
        return mBPart;
    }


    public void setBPart(String BPart) {
        mBPart = BPart;
    }


    public String getCPart() {
        return mCPart;
    }


    public void setCPart(String CPart) {
        mCPart = CPart;
    }


    public String getEPart() {
        return mEPart;
    }


    public void setEPart(String ePart) {
        mEPart = ePart;
    }


    public String getFPart() {
        return mFPart;
    }


    public void setFPart(String FPart) {
        mFPart = FPart;
    }


    public String getDPart() {
        return mDPart;
    }


    public void setDPart(String dPart) {
        mDPart = dPart;
    }


}
