package hec2.wat.editors;

// TODO gap: written from its callers; give it its real behaviour
public class WatPluginOptionsDialog {
    public WatPluginOptionsDialog() {}
    public WatPluginOptionsDialog(hec2.wat.client.WatFrame a0) {}
}
