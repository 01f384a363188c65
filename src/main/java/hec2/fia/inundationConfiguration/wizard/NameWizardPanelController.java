package hec2.fia.inundationConfiguration.wizard;

// TODO gap: written from its callers; give it its real behaviour
public class NameWizardPanelController implements org.openide.WizardDescriptor.Panel<java.util.Map> {
    public NameWizardPanelController() {}
    public java.awt.Component getComponent() { return null; }
    public void setConfigurationTypes(java.util.List a0) {}
    public java.lang.String getConfigurationType() { return null; }
    public void removeChangeListener(javax.swing.event.ChangeListener a0) {}
    public void addChangeListener(javax.swing.event.ChangeListener a0) {}
    public boolean isValid() { return false; }
    public void storeSettings(java.util.Map a0) {}
    public void readSettings(java.util.Map a0) {}
    public org.openide.util.HelpCtx getHelp() { return null; }
}
