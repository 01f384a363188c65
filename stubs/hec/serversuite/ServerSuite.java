/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.serversuite;

public class ServerSuite {
    public ServerSuite() {}
    public void login(java.lang.String a0) {}
    public hec.db.DataAccessFactory getDataAccessFactory() { return null; }
    public hec.serversuite.data.CwmsAuthenticationSource getServer() { return null; }
    public void logoff() {}
}
