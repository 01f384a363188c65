/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rmi;

public class Naming {
    public Naming() {}
    public static java.rmi.Remote lookup(java.lang.String a0) throws java.net.MalformedURLException, java.rmi.RemoteException, java.rmi.NotBoundException { return null; }
    public void lookupAll(java.lang.Class a0) {}
    public rma.util.lookup.Lookup.Result lookupResult(java.lang.Class a0) { return null; }
}
