/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. fromXml reads back what a source's toXml() wrote: the local
 * source's "<local/>" gives LocalAuthenticationSource.getInstance(); anything else (a server
 * source, which this stand-in cannot build) gives null. matches: the same source (equals).
 */
package hec.serversuite.data;

public class CwmsLoginUtil {
    public CwmsLoginUtil() {}
    public static hec.serversuite.data.CwmsAuthenticationSource fromXml(java.lang.String xml) {
        return xml != null && xml.trim().equals(LocalAuthenticationSource.XML) ? LocalAuthenticationSource.getInstance() : null;
    }
    public static boolean matches(hec.serversuite.data.CwmsAuthenticationSource first, hec.serversuite.data.CwmsAuthenticationSource second) {
        return first == null ? second == null : first.equals(second);
    }
}
