/*
 * Stand-in for HEC-ResSim's RTS plug-in (the client side, loaded by RTS from RtsPluginMainClass):
 * a plain stand-in that joins ResSim to RTS through the project's AbstractRtsJavaClientPlugin.
 * It registers ResSim (its program order item) with RTS and starts ResSim's RTS plug-in server
 * (ResSimRtsPluginServer, launched by ressim-server.sh through config/HEC-ResSim-RTS.sh as WAT's
 * plug-in servers are); every model call goes to that server. No reservoir is simulated.
 */
package hec.rss.rts;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.java.AbstractRtsJavaClientPlugin;

public class ResSimRtsPlugin extends AbstractRtsJavaClientPlugin {
    public ResSimRtsPlugin(int port) {
        super(port);
        setProgramOrderItem(new ProgramOrderItem("ResSim", "Reservoir Simulation", true, 2, "ResSim", "Images/rss18.gif"));
        setName("ResSim");
        RtsPluginManager.register(this);
        startServer();
    }
    @Override
    public String getName() { return "ResSim"; }
    @Override
    public String getAppRegistryName() { return "ResSim"; }
    @Override
    protected String getInstalledConfigFileName() { return "HEC-ResSim-RTS.config"; }
    @Override
    protected String getConfigFileTemplate() { return "resSimServer.template"; }
    @Override
    protected boolean shouldUseAppPrefVersionOnly() { return false; }
    public boolean canImport() { return false; }
    public void importData() {}
    public void editAction(String action, ModelAlternative modelAlt) {}
    public void editAlternative(ModelAlternative modelAlt) {}
    public void addMap(String map) {}
    public void removeMap(String map) {}
    /** The server's ResSim folder of the watershed. */
    public String getDirectory() {
        try {
            return isServerAlive(false) ? _javaServer.getDirectory() : "";
        } catch (java.rmi.RemoteException e) {
            return "";
        }
    }
    public String getVersion() {
        try {
            return isServerAlive(false) ? _javaServer.getVersion() : "";
        } catch (java.rmi.RemoteException e) {
            return "";
        }
    }
    public static void main(String[] args) { new ResSimRtsPlugin(1950); }
}
