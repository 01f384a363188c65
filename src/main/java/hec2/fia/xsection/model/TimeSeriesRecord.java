/*
 * Holds an attribute name and three string parts, each read and written through plain getters and
 * setters with no checks, so every field stays null until set.
 */
package hec2.fia.xsection.model;

/**
 * Simple reference for time series data names to specified fields for querying.
 *
 */
public class TimeSeriesRecord {

  /**
   * Package-private, unlike the three parts, so code in this package can read it directly.
   */
  String attributeName;
  private String apart;

  public String getApart() {
    return apart;
  }

  public void setApart(String apart) {
    this.apart = apart;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  public String getBpart() {
    return bpart;
  }

  public void setBpart(String bpart) {
    this.bpart = bpart;
  }

  public String getCpart() {
    return cpart;
  }

  public void setCpart(String cpart) {
    this.cpart = cpart;
  }

  private String bpart;
  private String cpart;
}
