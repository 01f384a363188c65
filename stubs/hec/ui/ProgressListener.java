/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.ui;

public interface ProgressListener {
    public static final int ERROR = 1011;
    public static final int WARNING = 1012;
    public static final int GENERAL = 1013;
    public static final int IMPORTANT = 1014;
    public default void progress(int a0) {}
    public default void progress(java.lang.String a0) {}
    public default void progress(java.lang.String a0, hec.ui.ProgressListener.MessageType a1) {}
    public default void start(int a0) {}
    public default void finish() {}
    public default void setStayOnTop(boolean a0) {}
    public default void incrementProgress(int a0) {}
    public default void progress(java.lang.String a0, hec.ui.ProgressListener.MessageType a1, int a2) {}
    public default void progress(java.lang.Object a0) {}

    public static enum MessageType {
        ERROR, GENERAL, WARNING, IMPORTANT
    }
}
