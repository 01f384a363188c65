/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 * It is a DataExchangeException, which the New Extract/Post Group OK handler catches to show its message.
 */
package hec.dataexchange.services.exception;

public class DataExchangeXmlException extends DataExchangeException {
    public DataExchangeXmlException() {}
    public DataExchangeXmlException(java.lang.String a0) { super(a0); }
}
