/*
 * A comparison rule table entry whose type label is "(".
 */
package hec2.rts.skiprules.model;

public class OpenPTableEntry extends ComparisonRuleTableEntry {

  public String getEntryType() {
    return "(";
  }
}
