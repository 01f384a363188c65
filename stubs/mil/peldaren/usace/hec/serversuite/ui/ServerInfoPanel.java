/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Keeps
 * the selected server, the local source (LocalAuthenticationSource) until another is set; it
 * shows nothing and is never modified. Other bodies return defaults.
 */
package mil.peldaren.usace.hec.serversuite.ui;

public class ServerInfoPanel {
    private hec.serversuite.data.CwmsAuthenticationSource selectedServer = hec.serversuite.data.LocalAuthenticationSource.getInstance();
    public ServerInfoPanel() {}
    public void setServerUrlPanelVisible(boolean a0) {}
    public void setServerLabelVisible(boolean a0) {}
    public void setSelectedServer(hec.serversuite.data.CwmsAuthenticationSource server) { this.selectedServer = server != null ? server : hec.serversuite.data.LocalAuthenticationSource.getInstance(); }
    public boolean isModified() { return false; }
    public hec.serversuite.data.CwmsAuthenticationSource getSelectedServer() { return selectedServer; }
    public java.lang.String getDssManagerUrl() { return null; }
    public java.lang.String getFileManagerUrl() { return null; }
    public void fillForm(java.lang.Object a0) {}
}
