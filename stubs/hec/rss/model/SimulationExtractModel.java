/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The stand-in alternatives hold no
 * input records, so extracting an alternative's records succeeds with none and copying them
 * copies nothing.
 */
package hec.rss.model;

public class SimulationExtractModel {
    public SimulationExtractModel() {}
    public SimulationExtractModel(hec.client.ClientWorkspace a0) {}
    public void setFPartExcludeFilter(java.util.regex.Pattern a0) {}
    public void setVariantName(java.lang.String a0) {}
    public void copyTsDataSet(hec.model.RunTimeWindow a0, java.lang.String a1, hec.model.TSDataSet a2, hec.csinterface.DSSManager a3, hec.csinterface.DSSManager a4) {}
    public void copyGVDataSet(hec.model.RunTimeWindow a0, java.lang.String a1, hec.rss.model.RssAlt a2, hec.csinterface.DSSManager a3, hec.csinterface.DSSManager a4) {}
    public boolean extractAlternative(hec.rss.model.RssAlt a0, hec.model.TSDataSet a1, java.lang.Object a2) { return a0 != null; }
}
