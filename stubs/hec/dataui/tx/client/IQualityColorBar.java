/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. What the quality colour bar editor hands its
 * edited settings back to.
 */
package hec.dataui.tx.client;

public interface IQualityColorBar {
    /** Takes the edited settings ("name,value" pairs, comma-separated). */
    public void setIconQualityInformation(java.lang.String a0);
}
