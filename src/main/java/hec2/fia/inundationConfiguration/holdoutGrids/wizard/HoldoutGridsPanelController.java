package hec2.fia.inundationConfiguration.holdoutGrids.wizard;

// TODO gap: written from its callers; give it its real behaviour
public class HoldoutGridsPanelController implements org.openide.WizardDescriptor.Panel {
    public HoldoutGridsPanelController() {}
    public HoldoutGridsPanelController(hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider a0) {}
    public void removeChangeListener(javax.swing.event.ChangeListener a0) {}
    public void addChangeListener(javax.swing.event.ChangeListener a0) {}
    public boolean isValid() { return false; }
    public void storeSettings(java.lang.Object a0) {}
    public void readSettings(java.lang.Object a0) {}
    public org.openide.util.HelpCtx getHelp() { return null; }
    public java.awt.Component getComponent() { return null; }
}
