/*
 * Holds seven JAXB-bound flags that choose which uncertainty outputs are stored: fatality rates
 * and their samples, random values and their samples, damage by category and by occupancy type,
 * and hydraulic inputs. All default to false, so any element missing from the XML leaves that
 * output off. Each flag has a getter and a setter, and the fatality-rate flag has two setters.
 */
package hec2.fia.alternative.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "StoreUncertainVariables")
@XmlAccessorType(XmlAccessType.NONE)
public class StoreUncertainVariables {
  /**
   * Read by getStoreFatalityRates and written by either setStoreFatalityRates or setFatalityRates.
   */
  @XmlElement(name = "StoreFatalityRates")
  private boolean mFatalityRates = false;

  @XmlElement(name = "StoreFatalityRatesSamples")
  private boolean mFatalityRateSamples = false;

  @XmlElement(name = "StoreRandomValues")
  private boolean mStoreRandomValues = false;

  @XmlElement(name = "StoreRandomSamples")
  private boolean mStoreRandomSamples = false;

  @XmlElement(name = "StoreDamageByDamageCategory")
  private boolean mStoreDamageByDamageCategory = false;

  @XmlElement(name = "StoreDamageByOccupancyType")
  private boolean mStoreDamageByOccupancyType = false;

  @XmlElement(name = "StoreHydraulicInputs")
  private boolean mStoreHydraulicInputs = false;

  /**
   * Leaves every flag at its false default.
   */
  public StoreUncertainVariables() {
    super();
  }

  public boolean getStoreFatalityRates() {
    return mFatalityRates;
  }

  public void setStoreFatalityRates(boolean mFatalityRates) {
    this.mFatalityRates = mFatalityRates;
  }

  /**
   * Does the same as setStoreFatalityRates; both calls change the same field.
   */
  public void setFatalityRates(boolean mFatalityRates) {
    this.mFatalityRates = mFatalityRates;
  }

  public boolean getStoreFatalityRateSamples() {
    return mFatalityRateSamples;
  }

  public void setStoreFatalityRateSamples(boolean mFatalityRateSamples) {
    this.mFatalityRateSamples = mFatalityRateSamples;
  }

  public boolean getStoreRandomValues() {
    return mStoreRandomValues;
  }

  public void setStoreRandomValues(boolean mStoreRandomValues) {
    this.mStoreRandomValues = mStoreRandomValues;
  }

  public boolean getStoreRandomSamples() {
    return mStoreRandomSamples;
  }

  public void setStoreRandomSamples(boolean mStoreRandomSamples) {
    this.mStoreRandomSamples = mStoreRandomSamples;
  }

  public boolean getStoreDamageByDamageCategory() {
    return mStoreDamageByDamageCategory;
  }

  /**
   * The parameter name differs, but this sets the damage-by-category flag.
   */
  public void setStoreDamageByDamageCategory(boolean mStoreTotalDamage) {
    this.mStoreDamageByDamageCategory = mStoreTotalDamage;
  }

  public boolean getStoreDamageByOccupancyType() {
    return mStoreDamageByOccupancyType;
  }

  public void setStoreDamageByOccupancyType(boolean mStoreDamageByOccupancyType) {
    this.mStoreDamageByOccupancyType = mStoreDamageByOccupancyType;
  }

  public boolean getStoreHydraulicInputs() {
    return mStoreHydraulicInputs;
  }

  public void setStoreHydraulicInputs(boolean mStoreHydraulicInputs) {
    this.mStoreHydraulicInputs = mStoreHydraulicInputs;
  }
}
