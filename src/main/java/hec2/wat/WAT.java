package hec2.wat;

// TODO gap: written from its callers; give it its real behaviour
public class WAT {
    public WAT() {}
    public static double getWatVersion() { return 0d; }
    public static hec2.wat.client.WatFrame getWatFrame() { return null; }
    public static com.rma.client.Browser getBrowser() { return null; }
    public static hec2.wat.WAT getWAT() { return null; }
    public void setComparisonPlugin(hec2.wat.benchmarkComparison.CmdLineComparisonTestingPlugin a0) {}
    public java.lang.Object getTestingXMLFile() { return null; }
    public static <R extends com.rma.client.BrowserFrame> R getBrowserFrame() { return null; }
}
