package hec2.fia.inundationConfiguration.crossSections.model;

// TODO gap: written from its callers; give it its real behaviour
public class CrossSectionsInundationConfiguration implements hec2.fia.inundationConfiguration.model.DssInundationConfiguration, hec2.fia.inundationConfiguration.model.InundationConfiguration {
    private com.rma.io.RmaFile file;
    private com.rma.io.RmaFile dssFilePath;
    private java.lang.String ePart;
    private java.lang.String name;
    public CrossSectionsInundationConfiguration() {}
    public void setFile(com.rma.io.RmaFile a0) { this.file = a0; }
    public void readData() {}
    public com.rma.io.RmaFile getWatershedConfigurationPath() { return null; }
    public com.rma.io.RmaFile getFile() { return file; }
    public void setDssFilePath(com.rma.io.RmaFile a0) { this.dssFilePath = a0; }
    public void setEPart(java.lang.String a0) { this.ePart = a0; }
    public void setName(java.lang.String a0) { this.name = a0; }
    public boolean saveData() { return false; }
    public com.rma.model.Project getProject() { return null; }
    public com.rma.io.RmaFile getDssFilePath() { return dssFilePath; }
    public java.lang.String getEPart() { return ePart; }
    public java.lang.String getName() { return name; }
    public void setDescription(java.lang.String a0) {}
    public void setWatershedConfiguration(java.lang.String a0, com.rma.io.RmaFile a1) {}
    public void addPropertyChangeListener(hec2.fia.inundationConfiguration.nf.ui.CrossSectionsManagerNode a0) {}
    public hec2.fia.inundationConfiguration.model.InundationConfigurationEvent getEvent(java.lang.String a0) { return null; }
    public rma.util.lookup.Lookup getLookup() { return null; }
}
