/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.db;

public class DataAccessFactory {
    public DataAccessFactory() {}
    public hec.db.cwms.DataAccessKey getDataAccessKey(java.lang.String a0) { return null; }
    public hec.db.cwms.CwmsCatalogDao getDao(java.lang.Class a0) { return null; }
    public java.lang.Object getDataSourceUrl() { return null; }
    public hec.db.DbConnection getDbConnection() { return null; }
    public boolean isConnected() { return false; }
    public void connect() {}
    public java.sql.Connection getPooledConnection() { return null; }
    public hec.db.CatalogDao getDao(java.lang.Class a0, java.sql.Connection a1) { return null; }
}
