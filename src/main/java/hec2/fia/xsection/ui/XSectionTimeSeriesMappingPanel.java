package hec2.fia.xsection.ui;

// TODO gap: written from its callers; give it its real behaviour
public class XSectionTimeSeriesMappingPanel {
    public XSectionTimeSeriesMappingPanel() {}
}
