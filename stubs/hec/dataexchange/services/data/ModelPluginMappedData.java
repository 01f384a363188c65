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
    public void getDataLocations(java.util.List plugins, java.util.List alternatives, java.util.List locations, java.util.List parameters) {
        for (java.lang.String[] d : dataLocations) {
            plugins.add(d[0]);
            alternatives.add(d[1]);
            locations.add(d[2]);
            parameters.add(d[3]);
        }
    }
    public java.lang.String getModelPluginId() { return modelPluginId; }
    public java.lang.String getModelAlternativeId() { return modelAlternativeId; }
    public java.lang.String getLocationId() { return locationId; }
    public java.lang.String getParameterId() { return parameterId; }
    /** The data locations, one of each array's items each, in place of those held. */
    public void setDataLocations(java.lang.String[] plugins, java.lang.String[] alternatives, java.lang.String[] locations, java.lang.String[] parameters) {
        dataLocations.clear();
        for (int i = 0; i < plugins.length; i++) dataLocations.add(new java.lang.String[] {plugins[i], alternatives[i], locations[i], parameters[i]});
    }
    public void setPathname(java.lang.String pathname) { setDataId(pathname); }
    public void setModelPluginId(java.lang.String modelPluginId) { this.modelPluginId = modelPluginId; }
    public void setModelAlternativeId(java.lang.String modelAlternativeId) { this.modelAlternativeId = modelAlternativeId; }
    public void setLocationId(java.lang.String locationId) { this.locationId = locationId; }
    public void setParameterId(java.lang.String parameterId) { this.parameterId = parameterId; }
    public java.lang.String getRunId() { return runId; }
    public void setRunId(java.lang.String runId) { this.runId = runId; }
    public void setDataStoreId(java.lang.Object dataStoreId) { setDataStoreId(dataStoreId == null ? null : java.lang.String.valueOf(dataStoreId)); }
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
