package hec2.wat;

// TODO gap: written from its callers; give it its real behaviour
public class WAT extends com.rma.client.Browser {
    public WAT() {}
    public static double getWatVersion() { return 0d; }
    public static hec2.wat.client.WatFrame getWatFrame() { return null; }
    public static hec2.wat.WAT getBrowser() { return null; }
    public java.lang.String getAppType() { return null; }
    public void saveRestartInfo(hec2.wat.model.FrmSimulation a0) {}
    public static hec2.wat.WAT getWAT() { return null; }
    public void setComparisonPlugin(hec2.wat.benchmarkComparison.CmdLineComparisonTestingPlugin a0) {}
    public java.lang.Object getTestingXMLFile() { return null; }
    public static hec2.wat.client.WatFrame getBrowserFrame() { return null; }
}
