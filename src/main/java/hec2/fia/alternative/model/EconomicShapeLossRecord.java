/*
 * Serialises one county's economic totals, keyed by FIPS id, as an entry in the shapefile data
 * source's loss list. Access type NONE means only the four annotated fields are written.
 */
package hec2.fia.alternative.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class represents the Total Capital and Total Labor values
 * to be associated to a featured county i.e. fips
 */
@XmlRootElement(name = "EconomicShapeLossRecord")
@XmlAccessorType(XmlAccessType.NONE)
public class EconomicShapeLossRecord {
  @XmlElement(name="FipsId")
  String mFipsId = "";
  
  /**
   * Unlike the other fields it has no default, so it stays null until it is set or read from XML.
   */
  @XmlElement(name="CountyName")
  String mCountyName;
  
  /**
   * Both totals default to zero, so a record whose XML lacks these elements reads as zero capital
   * and zero labor.
   */
  @XmlElement(name="TotalCapital")
  double mTotalCapital = 0;
  
  @XmlElement(name="TotalLabor")
  double mTotalLabor = 0;

  
  public String getFipsId() {
    return mFipsId;
  }
  public void setFipsId(String fipsId) {
    this.mFipsId = fipsId;
  }
  public String getCountyName() {
    return mCountyName;
  }
  public void setCountyName(String countyName) {
    this.mCountyName = countyName;
  }
  public double getTotalCapital() {
    return mTotalCapital;
  }
  public void setTotalCapital(double totalCapital) {
    this.mTotalCapital = totalCapital;
  }
  public double getTotalLabor() {
    return mTotalLabor;
  }
  public void setTotalLabor(double totalLabor) {
    this.mTotalLabor = totalLabor;
  }
}
