/*
 * Extends the base progress listener with three message-level constants and gives every progress
 * method an empty default body. An implementer overrides only the calls it needs, and each default
 * here ignores its arguments.
 */
package hec2.ui;

public interface ProgressListener extends hec.ui.ProgressListener {
    public static final int IMPORTANT = 1008;
    public static final int ERROR = 1009;
    public static final int WARNING = 1010;
    public default void incrementProgress() {}
    public default void start() {}
    public default void start(int a0) {}
    public default void switchToIndeterminate() {}
    public default void switchToDeterminate(int a0) {}
    public default void finish() {}
    public default void progress(int a0) {}
    public default void progress(java.lang.String a0) {}
    public default void progress(java.lang.String a0, hec.ui.ProgressListener.MessageType a1) {}
    public default void progress(java.lang.String a0, int a1) {}
    public default void progress(java.lang.String a0, hec.ui.ProgressListener.MessageType a1, int a2) {}
    public default void incrementProgress(int a0) {}
    public default void progress(java.lang.String a0, java.lang.Object a1) {}
    public default void progress(java.lang.Object a0) {}
}
