/*
 * A comparison rule table entry whose type label is "OR".
 */
package hec2.rts.skiprules.model;

public class OrRuleTableEntry extends ComparisonRuleTableEntry {

  public String getEntryType() {
    return "OR";
  }
}
