/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.plugins.montecarlo.model;

public class MCAltPluginData {
    public MCAltPluginData() {}
    public boolean useCompute() { return false; }
    public void initVariables(hec.rss.model.RssRun a0) {}
    public java.util.List getInputPrbRealizations() { return null; }
    public java.util.List getInputVarRealizations() { return null; }
    public java.util.List getOutputVarRealizations() { return null; }
}
