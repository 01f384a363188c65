/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.csinterface;

public interface RmiProgress {
    public default void printLogMessage(java.lang.String a0) throws java.rmi.RemoteException {}
    public default void setLineAttributes(hec.lang.HtmlAttributes a0) throws java.rmi.RemoteException {}
    public default void printTableRow(boolean a0, java.lang.String a1) throws java.rmi.RemoteException {}
    public default void printSeparator() throws java.rmi.RemoteException {}
    public default void setComputeCanceledCallback(hec.csinterface.RMIComputeCanceledCallback a0) throws java.rmi.RemoteException {}
    public default void setCanceledComputeFinished(boolean a0) throws java.rmi.RemoteException {}
}
