/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package mil.peldaren.usace.hec.serversuite.ui;

public class ServerInfoPanel {
    private hec.serversuite.data.CwmsAuthenticationSource selectedServer;
    public ServerInfoPanel() {}
    public void setServerUrlPanelVisible(boolean a0) {}
    public void setServerLabelVisible(boolean a0) {}
    public void setSelectedServer(hec.serversuite.data.CwmsAuthenticationSource a0) { this.selectedServer = a0; }
    public boolean isModified() { return false; }
    public hec.serversuite.data.CwmsAuthenticationSource getSelectedServer() { return selectedServer; }
    public java.lang.String getDssManagerUrl() { return null; }
    public java.lang.String getFileManagerUrl() { return null; }
    public void fillForm(java.lang.Object a0) {}
}
