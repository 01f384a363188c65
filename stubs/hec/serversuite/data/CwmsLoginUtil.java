/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. fromXml reads back what a source's toXml() wrote: the local
 * source's "<local/>" gives LocalAuthenticationSource.getInstance(); anything else (a server
 * source, which this stand-in cannot build) gives null. matches: the same source (equals).
 */
package hec.serversuite.data;

public class CwmsLoginUtil {
    public CwmsLoginUtil() {}
    public static hec.serversuite.data.CwmsAuthenticationSource fromXml(java.lang.String a0) {
        return a0 != null && a0.trim().equals(LocalAuthenticationSource.XML) ? LocalAuthenticationSource.getInstance() : null;
    }
    public static boolean matches(hec.serversuite.data.CwmsAuthenticationSource a0, hec.serversuite.data.CwmsAuthenticationSource a1) {
        return a0 == null ? a1 == null : a0.equals(a1);
    }
}
