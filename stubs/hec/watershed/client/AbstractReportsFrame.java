/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class AbstractReportsFrame {
    public AbstractReportsFrame() {}
    public void setVisible(boolean a0) {}
    public void makeProjectsReport() {}
    public void makeChannelModificationReport() {}
    public void makeDiversionReport() {}
    public void makeImpactAreaReport() {}
    public void makeLeveeReport() {}
    public void makeOffChannelStorageReport() {}
    public void makeOtherProjectReport() {}
    public void makeReserviorReport() {}
}
