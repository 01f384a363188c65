package hec2.client;

// TODO gap: written from its callers; give it its real behaviour
public class InstalledAppDialog {
    public InstalledAppDialog() {}
    public InstalledAppDialog(hec2.client.HecBrowserFrame a0, boolean a1) {}
    public void setVisible(boolean a0) {}
}
