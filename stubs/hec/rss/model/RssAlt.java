/*
 * Stand-in for the HEC-ResSim host program's alternative: a plain stand-in that lets the
 * project's code run. An alternative is its .ralt file (name and description from its
 * "RssAlt Name=" and "RssAlt Description=" lines); its network is a plain system, its input
 * data set saves, and saving it into a compute folder copies its file there; it has its DSS
 * output table (which records it writes). The other members
 * return defaults (0, false, null).
 */
package hec.rss.model;

public class RssAlt extends hec.model.Manager {
    private java.io.File _file;
    private java.lang.String _name;
    private java.lang.String _description;
    private final hec.rss.model.DssOutputData _dssOutput = new hec.rss.model.DssOutputData();
    public RssAlt() {}
    /** The alternative of that .ralt file. */
    public RssAlt(java.io.File file) {
        _file = file;
        _name = rma.util.RMAIO.getFileNameNoExtension(file.getName());
        try {
            for (java.lang.String line : java.nio.file.Files.readAllLines(file.toPath())) {
                if (line.startsWith("RssAlt Name=")) _name = line.substring(12);
                else if (line.startsWith("RssAlt Description=")) _description = line.substring(19);
            }
        } catch (java.io.IOException e) {
            // the file's name stands for its name
        }
    }
    @Override
    public java.lang.String getName() { return _name; }
    public java.lang.String getDescription() { return _description; }
    @Override
    public java.lang.String toString() { return _name; }
    @Override
    public hec.io.Identifier getIdentifier() {
        hec.io.Identifier id = new hec.io.Identifier(_file.getPath().replace('\\', '/'));
        id.setName(_name);
        return id;
    }
    public hec.rss.model.RssSystem getSystem() { return new hec.rss.model.RssSystem(); }
    public hec.rss.model.DssOutputData getWriteDSSOutputDataTable() { return _dssOutput; }
    public hec.model.ManagerProxyList getProxyList() {
        return new hec.model.ManagerProxyList() {
            @Override
            public hec.rmi.csinterface.RmiWorkspace getWorkspace() {
                return new hec.server.RmiWorkspaceImpl() {
                    @Override
                    public hec.appInterface.Workspace getDSSFileManager() { return new hec.appInterface.Workspace(); }
                };
            }
        };
    }
    public java.util.List getPluginDataList() { return null; }
    public hec.appInterface.Workspace getWorkspace() {
        return new hec.appInterface.Workspace() {
            @Override
            public hec.server.RmiWorkspaceImpl getRemote() { return new hec.server.RmiWorkspaceImpl(); }
        };
    }
    public hec.model.TsVariant getTsVariant(java.lang.String a0) { return null; }
    public hec.model.TSDataSet getInputTSDataSet(hec.model.TsVariant a0) { return null; }
    public hec.rss.model.RssAlt saveManagerAs(java.lang.String folder, java.lang.String a1, hec.server.RmiWorkspaceImpl a2) {
        java.io.File copy = new java.io.File(folder.replace('\\', '/'), _file.getName());
        try {
            copy.getParentFile().mkdirs();
            java.nio.file.Files.copy(_file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            return null;
        }
        return new RssAlt(copy);
    }
    public java.lang.Object getIndex() { return _name; }
    public int getTimestep() { return 0; }
    public int getTimestepIncrement() { return 0; }
    public hec.model.TSDataSet getInputTSDataSet(java.lang.String a0, boolean a1) {
        return new hec.model.TSDataSet() {
            @Override
            public boolean saveManager() { return true; }
        };
    }
    public hec.model.TSDataSet getInputTSDataSet() { return null; }
    public long getLastModifiedTime() { return _file == null ? 0L : _file.lastModified(); }
    public boolean getComputeUnReg() { return false; }
    public void reLoadFile() {}
    public int getResOpSetSelection(int a0) { return 0; }
    public hec.rss.model.GVDataSet getInputGVDataSet(hec.model.TsVariant a0) { return null; }
}
