/*
 * Stand-in for the HEC-ResSim host program's run: a plain stand-in that lets the project's code
 * run. A run keeps its alternative, its run id and its run time window (the server sets its time
 * step on it); the other members return defaults (0, false, null) or do nothing.
 */
package hec.rss.model;

public class RssRun extends hec.model.Manager {
    public java.lang.Object _additionalComputeOptions;
    private hec.rss.model.RssAlt alternative;
    private java.lang.String runId;
    private final hec.model.RunTimeWindow runTimeWindow = new hec.model.RunTimeWindow();
    public RssRun() {}
    public RssRun(java.lang.Object a0) {}
    public boolean isSeededCompute() { return false; }
    public void setAlternative(hec.rss.model.RssAlt alt) { this.alternative = alt; }
    public void setDSSOutputFile(java.lang.String a0) {}
    public hec.rss.model.RssAlt getAlternative() { return alternative; }
    public java.lang.Object getGmtOffset() { return null; }
    public hec.model.RunTimeWindow getRunTimeWindow() { return runTimeWindow; }
    public java.lang.Object getDSSOutputFile() { return null; }
    public hec.model.TSDataSet getUnregOutputTSData() { return null; }
    public void setRunId(java.lang.String runId) { this.runId = runId; }
    public void setForecastDir(java.lang.String a0) {}
    public void updateOutputFPart() {}
    public hec.rss.model.Network getNetwork() { return null; }
    public void setFpartMultiplier(int a0) {}
    public void setFpartPos(int a0, int a1) {}
    public java.lang.Object constructTSRecordProxyDssPath(hec.model.TSRecordProxy a0, java.lang.String a1) { return null; }
    public double simulationEventRandomSeed() { return 0d; }
    public double simulationRealizationRandomSeed() { return 0d; }
    public int seededIterationNumber() { return 0; }
    public java.lang.String getRunId() { return runId; }
    public void printMessage(java.lang.String a0) {}
    public java.lang.Object getWorkspace() { return null; }
    public void matchUpInputGvData(java.util.List a0, hec.rss.model.GVDataSet a1) {}
    public void printLogMessage(java.lang.String a0) {}
    public void setProxyList(hec.model.ManagerProxyList a0) {}
    public void reLoadFile() {}
    public void setWorkspace(hec.appInterface.Workspace a0) {}
    public void setName(java.lang.Object a0) {}
    public void printWarningMessage(java.lang.String a0) {}
    public void setAltPath(java.lang.String a0) {}
}
