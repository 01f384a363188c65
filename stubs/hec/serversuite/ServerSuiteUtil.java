/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.serversuite;

public class ServerSuiteUtil {
    private static boolean displayExceptions;
    public ServerSuiteUtil() {}
    private static hec.db.DataAccessFactory dataAccessFactory;
    /** The server suite's CWMS database: one plain factory (no database behind it) so its editors open. */
    public static synchronized hec.db.DataAccessFactory getDataAccessFactory() {
        if (dataAccessFactory == null) {
            dataAccessFactory = new hec.db.DataAccessFactory();
        }
        return dataAccessFactory;
    }
    public static void removeListener(hec.serversuite.ServerSuiteListener a0) {}
    public static void addListener(hec.serversuite.ServerSuiteListener a0) {}
    public static hec.serversuite.ServerSuite getServerSuite() { return null; }
    public static hec.serversuite.data.CwmsAuthenticationSource getCwmsAuthenticationSource() { return null; }
    public static hec.csinterface.RmiFileManager getFileManager() { return null; }
    public static boolean isConnected() { return false; }
    public static hec.csinterface.RMIScheduler getScheduler() { return null; }
    public static com.rma.io.FileManager getRemoteFileOpener() { return null; }
    public static java.lang.String getCWMSHome() { return null; }
    public static hec.serversuite.ServerSuite login(java.lang.String a0, hec.serversuite.data.CwmsAuthenticationSource a1, boolean a2, boolean a3) { return null; }
    public static boolean getDisplayExceptions() { return displayExceptions; }
    public static void setDisplayExceptions(boolean a0) { ServerSuiteUtil.displayExceptions = a0; }
    public static java.lang.Object getState() { return null; }
    public static hec.csinterface.DSSManager getDssManager() { return null; }
}
