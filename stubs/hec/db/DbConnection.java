/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.db;

public class DbConnection {
    public DbConnection() {}
    public DbConnection(java.lang.String a0) {}
    public java.lang.String getPluginKey() { return null; }
    public void setShowSecurityLogin(boolean a0) {}
    public void setSecurityClassName(java.lang.String a0) {}
    public void setSingleServerMode(boolean a0) {}
    public static void initDefaultUserKey(boolean a0) {}
    public void setDatabaseUrl(java.lang.Object a0) {}
    public void setSessionOfficeId(java.lang.Object a0) {}
}
