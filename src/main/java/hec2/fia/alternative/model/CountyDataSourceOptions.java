/*
 * Enumerates the two ways study counties are defined; JAXB stores each by its XmlEnumValue text,
 * not by its constant name.
 */
package hec2.fia.alternative.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * How is the study counties defined?
 *
 */
@XmlEnum(String.class)
public enum CountyDataSourceOptions {
  @XmlEnumValue(value="ManuallyDefine")
  MANUALLY_DEFINE,
  
  @XmlEnumValue(value="Loss of Life")
  HAZUS;
}
