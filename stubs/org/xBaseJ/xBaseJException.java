/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 */
package org.xBaseJ;

public class xBaseJException extends java.lang.RuntimeException {
    public xBaseJException() {}
    public xBaseJException(java.lang.String message) { super(message); }
}
