/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.serversuite.data;

public class ServerInfo {
    public ServerInfo() {}
    public java.lang.String getUrl() { return null; }
    public void setDisplayName(java.lang.String a0) {}
    public void setHost(java.lang.String a0) {}
    public void setPort(java.lang.String a0) {}
    public void setServerName(java.lang.String a0) {}
    public void setExtraColumn1(java.lang.String a0) {}
    public boolean getServerName() { return false; }
    public java.lang.String toSerializeString() { return null; }
    public java.lang.String getExtraColumn1() { return null; }
}
