package hec2.wat.plugin.timewindowmod.modifier;

// TODO gap: written from its callers; give it its real behaviour
public class JythonScriptModifier {
    private boolean usingScript;
    private java.lang.String scriptFile;
    public JythonScriptModifier() {}
    public JythonScriptModifier(hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt a0) {}
    public hec2.wat.plugin.timewindowmod.modifier.JythonScriptModifier clone() { return null; }
    public boolean isUsingScript() { return usingScript; }
    public void setComputeOptions(hec2.wat.model.ComputeOptions a0) {}
    public hec.model.RunTimeWindow apply(hec.model.RunTimeWindow a0) { return null; }
    public void loadData(org.jdom.Element a0) {}
    public void saveData(org.jdom.Element a0) {}
    public void setTimeWindowModAltA(hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt a0) {}
    public java.lang.String getScriptFile() { return scriptFile; }
    public void setScriptFile(java.lang.String a0) { this.scriptFile = a0; }
    public java.lang.String getDefaultScriptFile() { return null; }
    public void setUsingScript(boolean a0) { this.usingScript = a0; }
}
