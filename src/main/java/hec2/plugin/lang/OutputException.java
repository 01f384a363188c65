package hec2.plugin.lang;

/**
 * Thrown by a plug-in that cannot display an output; its message is shown to the user.
 */
public class OutputException extends java.lang.RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public OutputException() {}
}
