package hec2.wat.plugin.hs.ui;

// TODO gap: written from its callers; give it its real behaviour
public class OkCancelDialog {
    public OkCancelDialog() {}
    public OkCancelDialog(java.awt.Window a0, java.lang.String a1, java.awt.Dialog.ModalityType a2) {}
    public void setDialogPanel(hec2.wat.plugin.hs.hs2.ui.HsHydroHstCorPanel a0) {}
    public void setVisible(boolean a0) {}
    public void dispose() {}
    public void addActionListener(java.awt.event.ActionListener a0) {}
    public void setLocationRelativeTo(hec2.wat.plugin.hs.hs2.ui.HsHydroHstSettFcstPanel a0) {}
}
