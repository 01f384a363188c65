package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.model.Project;

import hec.lang.LoginException;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.LocalAuthenticationSource;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import mil.peldaren.usace.hec.serversuite.ui.ServerInfoPanel;

import rma.swing.RmaInsets;

/**
 * A simple properties page to manage project file servers
 */
public class ServerInfoPropertiesPage extends PropertiesPage {

    private static final Logger LOGGER = Logger.getLogger(ServerInfoPropertiesPage.class.getName());
    private ServerInfoPanel _serverPanel;
    private CwmsAuthenticationSource _watershedServerInfo;

    /**
     * Creates a new instance of ServerInfoPropertiesPage
     */
    public ServerInfoPropertiesPage() {
        buildControls();
    }

    /**
     * Build other controls
     */
    protected void buildControls() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.INSETS5505;

        _serverPanel = new ServerInfoPanel();
        add(_serverPanel, gbc);
    }

    @Override
    public void fillPanel(Project project) {
        // the server info is taken from the current project of the browser frame
        RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
        Project proj = rtsFrame.getCurrentProject();
        Watershed wshed = (Watershed) proj;
        // Kept so savePanel can tell whether the watershed's server is being changed.
        _watershedServerInfo = wshed.getCwmsAuthenticationSource();
        _serverPanel.setSelectedServer(_watershedServerInfo);
    }

    @Override
    public boolean savePanel(Project project) {
        if (_serverPanel.isModified()) {

            CwmsAuthenticationSource serverInfo = _serverPanel.getSelectedServer();
            CwmsAuthenticationSource currentServerInfo = ServerSuiteUtil.getCwmsAuthenticationSource();

            // if the watershed's non-local server info is changing,
            // warn the user this may have effects
            if (_watershedServerInfo != null
                    && !CwmsLoginUtil.matches(_watershedServerInfo, serverInfo)
                    && !_watershedServerInfo.equals(LocalAuthenticationSource.getInstance())) {

                String title = RtsI18n.getI18n("ServerInfoPropPage.Msg.ServerChanged.Title").getText();
                String msg = RtsI18n.getI18n("ServerInfoPropPage.Msg.ServerChanged").getText();
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
            }

            // if the server info has changed, we need to log out of the current server
            if (currentServerInfo != null && !CwmsLoginUtil.matches(currentServerInfo, serverInfo)) {
                try {
                    // save the old one so we know what we're logging out of
                    ServerSuite oldServerSuite = ServerSuiteUtil.getServerSuite();

                    // The authentication source is read back after login because the login may
                    // settle on a different source than the one requested.
                    ServerSuite newServerSuite = ServerSuiteUtil.login("Cavi.App.Name", serverInfo, false, false);
                    CwmsAuthenticationSource newAuthenticationSource = ServerSuiteUtil.getCwmsAuthenticationSource();

                    // if there is a newAuthenticationSource use it instead
                    if (newAuthenticationSource != null) {
                        serverInfo = newAuthenticationSource;
                    }
                    // only log out of the old one if a new one can login
                    if (newServerSuite != null && oldServerSuite != null
                            && !CwmsLoginUtil.matches(oldServerSuite.getServer(), newServerSuite.getServer())) {
                        oldServerSuite.logoff();
                    }
                } catch (LoginException e) {
                    LOGGER.log(Level.WARNING, "Error logging out of previous CWMS servers, will attempt login to new servers", e);
                }
            }

            Watershed wshed;
            // The project argument is used when it is a Watershed; otherwise the browser frame's
            // current project is cast, which fails if that is not a Watershed.
            if (project instanceof Watershed) {
                wshed = (Watershed) project;
            } else {
                // fall back on the current project of the browser frame
                RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
                Project proj = rtsFrame.getCurrentProject();
                wshed = (Watershed) proj;
            }

            // serverInfo may be the source the login actually produced rather than the one picked
            // in the panel.
            wshed.setCwmsAuthenticationSource(serverInfo);
            wshed.setDssFileManagerUrl(_serverPanel.getDssManagerUrl());
            wshed.setFileManagerUrl(_serverPanel.getFileManagerUrl());

            // need to reset the panel in case the login results fall back on the default
            _serverPanel.fillForm(null);

        }
        // Always reports success, including when nothing was modified or the login failed.
        return true;
    }

    public ServerInfoPanel getServerInfoPanel() {
        return _serverPanel;
    }

    /**
     * @return a short name for the page
     */
    @Override
    public String getTabName() {
        return "Server Configuration";
    }

    public String getSelectedServerName() {
        // Throws if the panel has no selected server.
        return _serverPanel.getSelectedServer().toString();
    }

    public void setOptionsFromWatershed(Watershed wksp) {
        fillPanel(wksp);
    }
}
