/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.factories;

public interface IBrowserFactory {
    public default void addWindowListener(java.awt.event.WindowListener a0) {}
    public default void openBrowser(java.util.Map<java.lang.String, java.lang.Object> a0) {}
    public default void closeBrowser() {}
    public default void setInterval(int a0) {}
    public default java.lang.String getTitle(java.lang.String a0) { return null; }
    public default boolean isBrowser(java.lang.Object a0) { return false; }
    public default void toFront() {}
    public default java.util.List<java.lang.String> getAllRecords(hec.dataexchange.services.data.DataStore a0) { return null; }
}
