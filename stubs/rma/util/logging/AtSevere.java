/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util.logging;

public class AtSevere {
    public AtSevere() {}
    public void log(java.lang.String a0) {}
    public rma.util.logging.AtConfig withCause(hec.dataexchange.services.exception.DataExchangeXmlException a0) { return new AtConfig(); }
}
