/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The model plug-in end of a mapping: its data id
 * is the model's DSS pathname; it names the model plug-in, alternative, location, parameter and
 * run, and the model data locations (plug-in, alternative, location, parameter) fed by or taken
 * from that record; all written to and read from its XML element.
 */
package hec.dataexchange.services.data;

public class ModelPluginMappedData extends hec.dataexchange.services.data.MappedData {
    private java.lang.String modelPluginId;
    private java.lang.String modelAlternativeId;
    private java.lang.String locationId;
    private java.lang.String parameterId;
    private java.lang.String runId;
    private final java.util.List<java.lang.String[]> dataLocations = new java.util.ArrayList<>();
    public ModelPluginMappedData() {}
    public java.lang.String getPathname() { return getDataId(); }
    /** Appends the plug-in, alternative, location and parameter of each data location to the four lists. */
    public void getDataLocations(java.util.List a0, java.util.List a1, java.util.List a2, java.util.List a3) {
        for (java.lang.String[] d : dataLocations) {
            a0.add(d[0]);
            a1.add(d[1]);
            a2.add(d[2]);
            a3.add(d[3]);
        }
    }
    public java.lang.String getModelPluginId() { return modelPluginId; }
    public java.lang.String getModelAlternativeId() { return modelAlternativeId; }
    public java.lang.String getLocationId() { return locationId; }
    public java.lang.String getParameterId() { return parameterId; }
    /** The data locations, one of each array's items each, in place of those held. */
    public void setDataLocations(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2, java.lang.String[] a3) {
        dataLocations.clear();
        for (int i = 0; i < a0.length; i++) dataLocations.add(new java.lang.String[] {a0[i], a1[i], a2[i], a3[i]});
    }
    public void setPathname(java.lang.String a0) { setDataId(a0); }
    public void setModelPluginId(java.lang.String a0) { this.modelPluginId = a0; }
    public void setModelAlternativeId(java.lang.String a0) { this.modelAlternativeId = a0; }
    public void setLocationId(java.lang.String a0) { this.locationId = a0; }
    public void setParameterId(java.lang.String a0) { this.parameterId = a0; }
    public java.lang.String getRunId() { return runId; }
    public void setRunId(java.lang.String a0) { this.runId = a0; }
    public void setDataStoreId(java.lang.Object a0) { setDataStoreId(a0 == null ? null : java.lang.String.valueOf(a0)); }
    org.jdom.Element element() {
        org.jdom.Element e = super.element();
        java.lang.String[] names = {"model-plugin", "model-alternative", "location", "parameter", "run"};
        java.lang.String[] values = {modelPluginId, modelAlternativeId, locationId, parameterId, runId};
        for (int i = 0; i < names.length; i++) if (values[i] != null) e.setAttribute(names[i], values[i]);
        for (java.lang.String[] d : dataLocations) {
            org.jdom.Element l = new org.jdom.Element("data-location");
            for (int i = 0; i < 4; i++) if (d[i] != null) l.setAttribute(names[i], d[i]);
            e.addContent(l);
        }
        return e;
    }
    void read(org.jdom.Element e) {
        super.read(e);
        modelPluginId = e.getAttributeValue("model-plugin");
        modelAlternativeId = e.getAttributeValue("model-alternative");
        locationId = e.getAttributeValue("location");
        parameterId = e.getAttributeValue("parameter");
        runId = e.getAttributeValue("run");
        for (Object k : e.getChildren("data-location")) {
            org.jdom.Element l = (org.jdom.Element) k;
            dataLocations.add(new java.lang.String[] {l.getAttributeValue("model-plugin"), l.getAttributeValue("model-alternative"),
                l.getAttributeValue("location"), l.getAttributeValue("parameter")});
        }
    }
}
