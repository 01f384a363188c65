/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public interface UserInterface {
    public default void printLogMessage(java.lang.String a0) {}
    public default void setCanceledComputeFinished(boolean a0) {}
    public default void setComputeCanceledCallback(hec.csinterface.RMIComputeCanceledCallback a0) {}
    public default void runComplete(java.lang.Object a0) {}
    public default void setProgressFactor(int a0) {}
    public default void setNumberTasks(int a0) throws java.rmi.RemoteException {}
    public default void setTaskNumber(int a0) throws java.rmi.RemoteException {}
}
