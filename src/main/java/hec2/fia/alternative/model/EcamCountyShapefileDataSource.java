/*
 * Holds the JAXB-bound settings for a county shapefile: the file location, the attribute that
 * names each feature's FIPS id, and a list of per-county economic loss records. With
 * XmlAccessType.NONE, only the three annotated fields are marshalled, and the getters and setters
 * just read or replace them.
 */
package hec2.fia.alternative.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "CountyShapefileDataSource")
@XmlAccessorType(XmlAccessType.NONE)
public class EcamCountyShapefileDataSource {
  /**
   * Converted by RmaFileRelativePathAdapter to a relative path in XML; it stays null until set.
   */
  @XmlElement(name = "ShapefilePath")
  @XmlJavaTypeAdapter(value = RmaFileRelativePathAdapter.class)
  RmaFile mShapefilePath = null;

  @XmlElement(name = "FipsIdAttributeName")
  String mFipsIdAttributeName = "";
  
  /**
   * These element names are the stored format, so changing them would stop existing XML from
   * loading into this list.
   */
  @XmlElementWrapper(name = "EconmicShapeLosses")
  @XmlElement(name = "EconmicShapeLoss")
  List<EconomicShapeLossRecord> mLossRecords = new ArrayList<EconomicShapeLossRecord>();

  public RmaFile getShapefilePath() {
    return mShapefilePath;
  }

  public void setShapefilePath(RmaFile shapefilePath) {
    this.mShapefilePath = shapefilePath;
  }

  public String getFipsIdAttributeName() {
    return mFipsIdAttributeName;
  }

  public void setFipsIdAttributeName(String fipsShapefileAttributeName) {
    this.mFipsIdAttributeName = fipsShapefileAttributeName;
  }

  public List<EconomicShapeLossRecord> getLossRecords() {
    return mLossRecords;
  }

  /**
   * Replaces the list reference itself rather than copying into it, so passing null leaves the
   * field null.
   */
  public void setLossRecords(List<EconomicShapeLossRecord> lossRecords) {
    this.mLossRecords = lossRecords;
  }
}
