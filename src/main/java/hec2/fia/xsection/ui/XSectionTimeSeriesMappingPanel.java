package hec2.fia.xsection.ui;

// Written from its callers only so that they compile: no job reaches them.
public class XSectionTimeSeriesMappingPanel {
    /**
     * Has no state or behaviour; constructing it does nothing.
     */
    public XSectionTimeSeriesMappingPanel() {}
}
