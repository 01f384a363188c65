/*
 * Unchecked because it extends RuntimeException; the no-argument form leaves the message null.
 */
package hec2.fia.model;

/**
 * A value or state an FIA object refuses, with the reason as its message.
 */
public class InvalidException extends java.lang.RuntimeException {
    public InvalidException() {}
    public InvalidException(java.lang.String message) { super(message); }
}
