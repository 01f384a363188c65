package hec2.fia.alternative.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Used as an XML meta-data hook related to the UncertaintyComputation XML node
 */
@XmlEnum(String.class)
public enum UncertaintyComputationTypes {
  /**
   * The XML text and the display name are the same string, so toString gives back the stored
   * value.
   */
  @XmlEnumValue(value = "Loss of Life")
  LOSS_OF_LIFE("Loss of Life"),

  @XmlEnumValue(value = "Total Damage")
  TOTAL_DAMAGE("Total Damage");

  /**
   * Holds the display text returned by toString, rather than the constant name.
   */
  String mName = "";

  UncertaintyComputationTypes(String aName) {
    mName = aName;
  }

  @Override
  public String toString() {
    return mName;
  }
}
