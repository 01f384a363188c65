/*
 * Stand-in for the HEC-ResSim host program (run inside its WAT plug-in server): a plain
 * stand-in that lets the project's code run. startResSim makes the program's application object
 * (and its client application) and its frame, whose menu bar has a File menu (New, Open, Exit);
 * no watershed is open, and making or opening one fails. The other members return defaults (0, false, null).
 */
package hec.rss.client;

public class RSS {
    private static RSS _app;
    private static com.rma.script.Frame _frame;
    private static hec.client.App _clientApp;
    public RSS() {}
    public static void startResSim(java.lang.String[] a0) {
        _app = new RSS();
        _clientApp = new hec.client.App();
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
    public static hec.client.ClientWorkspace Workspace() { return null; }
    public static hec.client.App app() { return _clientApp; }
    public static com.rma.script.Frame frame() { return _frame; }
    public static void main(java.lang.String[] a0) {}
    public boolean openWorkspace(hec.io.Identifier a0, boolean a1) { return false; }
}
