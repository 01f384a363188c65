/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.db;

public class ConnectionFactory {
    public ConnectionFactory() {}
    public static hec.db.DataAccessFactory newInstance(hec.db.DbConnection a0) { return null; }
    public static hec.db.DataAccessFactory getInstance(hec.db.DbConnection a0) { return null; }
}
