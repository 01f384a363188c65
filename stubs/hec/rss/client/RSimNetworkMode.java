/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.client;

public class RSimNetworkMode extends hec.client.ClientMode {
    private hec.rss.model.RssSystem network;
    public RSimNetworkMode() {}
    public void setNetwork(hec.rss.model.RssSystem network) { this.network = network; }
    public hec.rss.model.RssSystem getNetwork() { return network; }
    public void saveNetwork() {}
    public void editReservoir() {}
    public void editReach() {}
    public void editJunction() {}
    public void editDiversion() {}
    public void editStateVariables() {}
    public hec.rss.client.AlternativeEditor displayAlternativeEditor() { return null; }
    public void editReach(java.lang.String a0) {}
    public void editReservoir(java.lang.String a0) {}
    public void editJunction(java.lang.String a0) {}
    public void editDivertedOutlet(java.lang.String a0) {}
    public void editDiversion(java.lang.String a0) {}
}
