/*
 * Stand-in for the CWMS server suite (a host program): only the members this project calls.
 * Its file service runs on this machine: while the setting ServerSuite.CWMS_HOME names the
 * server's CWMS home (a local folder), the suite counts as connected and its file manager
 * (hec.server.RmiFileManagerImpl) serves files under it; other members return defaults.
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
    private static hec.csinterface.RmiFileManager fileManager;
    /** The server suite's file manager (its store is on this machine), or null when not connected. */
    public static synchronized hec.csinterface.RmiFileManager getFileManager() {
        if (!isConnected()) return null;
        if (fileManager == null) {
            try {
                fileManager = new hec.server.RmiFileManagerImpl();
            } catch (java.rmi.RemoteException e) {
                return null;
            }
        }
        return fileManager;
    }
    /** Connected while the setting ServerSuite.CWMS_HOME names the server's CWMS home (its file store). */
    public static boolean isConnected() { return getCWMSHome() != null; }
    public static hec.csinterface.RMIScheduler getScheduler() { return null; }
    /** Opens and makes files through the server's file manager; null when not connected. */
    public static com.rma.io.FileManager getRemoteFileOpener() {
        final hec.csinterface.RmiFileManager fm = getFileManager();
        if (fm == null) return null;
        return new com.rma.io.FileManager() {
            public hec.io.Identifier openFile(hec.io.Identifier id, boolean a1) {
                try { return fm.openFile(hec.lang.UserId.getUserId(), id); } catch (java.rmi.RemoteException e) { return null; }
            }
            public hec.io.Identifier createFile(hec.io.Identifier id) {
                try { return fm.newFile(hec.lang.UserId.getUserId(), id); } catch (java.rmi.RemoteException e) { return null; }
            }
        };
    }
    public static java.lang.String getCWMSHome() { return System.getProperty("ServerSuite.CWMS_HOME"); }
    public static hec.serversuite.ServerSuite login(java.lang.String a0, hec.serversuite.data.CwmsAuthenticationSource a1, boolean a2, boolean a3) { return null; }
    public static boolean getDisplayExceptions() { return displayExceptions; }
    public static void setDisplayExceptions(boolean displayExceptions) { ServerSuiteUtil.displayExceptions = displayExceptions; }
    public static java.lang.Object getState() { return null; }
    public static hec.csinterface.DSSManager getDssManager() { return null; }
}
