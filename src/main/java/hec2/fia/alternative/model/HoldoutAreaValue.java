/*
 * Stores one reservoir-to-holdout-area pairing with its percentage, marshalled by JAXB as a
 * ReservoirHoldoutArea element. JAXB needs the no-argument constructor and fills the private
 * fields directly.
 */
package hec2.fia.alternative.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * This class stores a reservoir name to holdout area name reference 
 * and the value for how much, as a percentage, of that holdout area
 * was not flooded
 *
 */
@XmlRootElement(name = "ReservoirHoldoutArea")
@XmlAccessorType(XmlAccessType.NONE)
public class HoldoutAreaValue {
  @XmlElement(name="ReservoirName")
  private String mReservoirName = "";
  @XmlElement(name="HoldoutAreaName")
  private String mHoldoutAreaName = "";
  /**
   * Stored exactly as passed; neither the constructor nor the setter checks its range.
   */
  @XmlElement(name="HoldoutPercent")
  private double mHoldoutPercent = 0.0; 
  
  public HoldoutAreaValue() {
    
  }
  /**
   * Sets all three fields at once; null names are stored as given and replace the empty-string
   * defaults.
   */
  public HoldoutAreaValue(String reservoirName, String holdoutAreaName, double holdoutPercent) {
    mReservoirName = reservoirName;
    mHoldoutAreaName = holdoutAreaName;
    mHoldoutPercent  = holdoutPercent;
  }
  
  public String getReservoirName() {
    return mReservoirName;
  }
  public String getHoldoutAreaName() {
    return mHoldoutAreaName;
  }
  public double getHoldoutPercent() {
    return mHoldoutPercent;
  }
  
  public void setReservoirName(String reservoirName) {
    mReservoirName = reservoirName;
  }
  public void setHoldoutAreaName(String holdoutAreaName) {
    mHoldoutAreaName = holdoutAreaName;
  }
  public void setHoldoutPercent(double percentVal) {
    mHoldoutPercent = percentVal;
  }
}
