/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class PostExchange {
    public PostExchange() {}
    /** The post's follow-up actions of that kind: none (e-mail goes through the host's service). */
    public java.util.List getActions(java.lang.String a0) { return new java.util.ArrayList<>(); }
}
