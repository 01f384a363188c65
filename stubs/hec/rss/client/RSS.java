/*
 * Stand-in for the HEC-ResSim host program (run inside its WAT plug-in server): a plain
 * stand-in that lets the project's code run. startResSim makes the program's application object
 * (and its client application) and its frame, whose menu bar has a File menu (New, Open, Exit).
 * A watershed is a <name>.wksp file in the watershed folder: making one writes that file and
 * opens it; opening one makes it the open workspace. The workspace lists its ResSim alternatives
 * (rss/*.ralt, named by their "RssAlt Name=" line as WAT's ResSim folder scanner reads them),
 * loads them (by file, else by name), and makes the child workspaces mapped to it by class name. No reservoir is simulated.
 */
package hec.rss.client;

public class RSS {
    private static RSS _app;
    private static com.rma.script.Frame _frame;
    private static hec.client.App _clientApp;
    private static hec.client.ClientWorkspace _workspace;
    public RSS() {}
    public static void startResSim(java.lang.String[] a0) {
        _app = new RSS();
        _clientApp = new hec.client.App() {
            @Override
            public boolean newWorkspace(java.lang.String dir, java.lang.String name, java.lang.String desc, int units, int gmtOffset) {
                java.io.File wksp = new java.io.File(new java.io.File(dir, name), name + ".wksp");
                try {
                    wksp.getParentFile().mkdirs();
                    if (!wksp.exists()) java.nio.file.Files.writeString(wksp.toPath(), "Workspace Name=" + name + "\n");
                } catch (java.io.IOException e) {
                    return false;
                }
                return _app.openWorkspace(new hec.io.Identifier(wksp.getPath()), true);
            }
            @Override
            public boolean openWorkspace(hec.io.Identifier id, boolean b) { return _app.openWorkspace(id, b); }
            @Override
            public com.rma.io.FileManager getFileManager() {
                return new com.rma.io.FileManagerImpl() {
                    @Override
                    public hec.csinterface.RmiFileManager getRemote() { return new hec.csinterface.RmiFileManager(); }
                };
            }
        };
        final javax.swing.JMenuBar bar = new javax.swing.JMenuBar();
        javax.swing.JMenu file = new javax.swing.JMenu("File");
        file.add(new javax.swing.JMenuItem("New..."));
        file.add(new javax.swing.JMenuItem("Open..."));
        file.addSeparator();
        file.add(new javax.swing.JMenuItem("Exit"));
        bar.add(file);
        _frame = new com.rma.script.Frame() {
            @Override
            public javax.swing.JMenuBar getJMenuBar() { return bar; }
        };
    }
    public static hec.rss.client.RSS rssApp() { return _app; }
    public void setBaseWkspDirectory(java.lang.String a0) {}
    public static hec.client.ClientWorkspace Workspace() { return _workspace; }
    /** The open workspace set by the client application (null closes it). */
    public static void setWorkspace(java.lang.Object workspace) { _workspace = (hec.client.ClientWorkspace) workspace; }
    public static hec.client.App app() { return _clientApp; }
    public static com.rma.script.Frame frame() { return _frame; }
    public static void main(java.lang.String[] a0) {}
    public boolean openWorkspace(hec.io.Identifier id, boolean a1) {
        java.io.File wksp = new java.io.File(id.getPath());
        if (!wksp.isFile()) return false;
        _workspace = new Wksp(wksp.getAbsoluteFile().getParent().replace('\\', '/'), rma.util.RMAIO.getFileNameNoExtension(wksp.getName()));
        return true;
    }

    /** The open watershed: its folder, name, ResSim alternatives and child workspaces. */
    private static class Wksp extends hec.client.ClientWorkspace {
        private final java.lang.String _dir;
        private final java.lang.String _name;
        private final java.util.Map<java.lang.String, java.lang.String> _mappings = new java.util.HashMap<>();
        private final java.util.Map<java.lang.String, hec.server.RmiWorkspaceImpl> _children = new java.util.HashMap<>();
        Wksp(java.lang.String dir, java.lang.String name) { _dir = dir; _name = name; }
        @Override
        public java.lang.String getWorkspacePath() { return _dir; }
        @Override
        public java.lang.String getTitleName() { return _name; }
        @Override
        public com.rma.util.Data getData() {
            return new com.rma.util.Data() {
                @Override
                public void addWorkspaceMapping(java.lang.String name, java.lang.String className) { _mappings.put(name, className); }
            };
        }
        @Override
        public synchronized hec.server.RmiWorkspaceImpl getChildWorkspace(java.lang.String name) {
            if (!_children.containsKey(name) && _mappings.containsKey(name)) {
                try {
                    _children.put(name, (hec.server.RmiWorkspaceImpl) Class.forName(_mappings.get(name))
                        .getConstructor(java.lang.String.class, hec.io.Identifier.class).newInstance(name, new hec.io.Identifier(_dir)));
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
            return _children.get(name);
        }
        @Override
        public java.util.List getManagerProxyList(java.lang.String a0, java.lang.String a1) {
            java.util.List<hec.model.ManagerProxy> l = new java.util.ArrayList<>();
            java.io.File[] files = new java.io.File(_dir, "rss").listFiles((d, n) -> n.endsWith(".ralt"));
            java.util.Arrays.sort(files == null ? new java.io.File[0] : files);
            for (int i = 0; files != null && i < files.length; i++) {
                final hec.rss.model.RssAlt alt = new hec.rss.model.RssAlt(files[i]);
                l.add(new hec.model.ManagerProxy() {
                    @Override
                    public hec.io.Identifier getId() { return alt.getIdentifier(); }
                    @Override
                    public java.lang.Object getName() { return alt.getName(); }
                    @Override
                    public java.lang.Object getDescription() { return alt.getDescription(); }
                });
            }
            return l;
        }
        @Override
        public hec.rss.model.RssAlt loadManager(java.lang.String a0, java.lang.String a1, hec.io.Identifier id) {
            // by its file, else by its name among the workspace's alternatives
            if (id.getPath() != null && new java.io.File(id.getPath()).isFile()) return new hec.rss.model.RssAlt(new java.io.File(id.getPath()));
            for (Object p : getManagerProxyList(a0, a1)) {
                hec.model.ManagerProxy proxy = (hec.model.ManagerProxy) p;
                if (proxy.getName().equals(id.getName())) return new hec.rss.model.RssAlt(new java.io.File(proxy.getId().getPath()));
            }
            return null;
        }
        @Override
        public com.rma.model.AbstractManager getDataListContainer() { return new com.rma.model.AbstractManager(); }
        @Override
        public boolean saveWorkspace(boolean a0) { return true; }
        @Override
        public hec.csinterface.DSSManager getDssFileManager() { return new hec.csinterface.DSSManager(); }
    }
}
