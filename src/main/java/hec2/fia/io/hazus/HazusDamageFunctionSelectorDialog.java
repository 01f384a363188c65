package hec2.fia.io.hazus;

// TODO gap: written from its callers; give it its real behaviour
public class HazusDamageFunctionSelectorDialog {
    public HazusDamageFunctionSelectorDialog() {}
    public HazusDamageFunctionSelectorDialog(java.lang.Object a0, boolean a1) {}
    public void setFunctionType(int a0) {}
    public void setLocationRelativeTo(java.awt.Window a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public hec2.fia.io.hazus.HazusDamageFunction getDamageFunction() { return null; }
}
