/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The "local" source (no CWMS server): one shared instance, the
 * default server of a watershed and of the server panel; it shows as "Local" and is written
 * (toXml) as "<local/>", which CwmsLoginUtil.fromXml reads back.
 */
package hec.serversuite.data;

public class LocalAuthenticationSource extends hec.serversuite.data.CwmsAuthenticationSource {
    private static final LocalAuthenticationSource INSTANCE = new LocalAuthenticationSource();
    static final java.lang.String XML = "<local/>";
    public LocalAuthenticationSource() {}
    public hec.serversuite.data.Xml toXml() { return new hec.serversuite.data.Xml(XML); }
    public static hec.serversuite.data.CwmsAuthenticationSource getInstance() { return INSTANCE; }
    public java.lang.String toString() { return "Local"; }
}
