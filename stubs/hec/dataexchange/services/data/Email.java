/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class Email {
    private java.lang.String body;
    private java.lang.String subject;
    public Email() {}
    public void setHost(java.lang.String a0) {}
    public void setUser(java.lang.String a0) {}
    public void setPassword(java.lang.String a0) {}
    public void setPort(java.lang.String a0) {}
    public java.lang.String getBody() { return body; }
    public void setBody(java.lang.String body) { this.body = body; }
    public java.lang.String getSubject() { return subject; }
    public void setSubject(java.lang.String subject) { this.subject = subject; }
}
