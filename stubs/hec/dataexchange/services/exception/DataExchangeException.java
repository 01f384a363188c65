/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.exception;

public class DataExchangeException extends java.lang.RuntimeException {
    public DataExchangeException() {}
    public DataExchangeException(java.lang.String a0) { super(a0); }
}
