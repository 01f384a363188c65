/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A model plug-in time series end of a mapping
 * (element "model-plugin-timeseries"); all it keeps is its parent's.
 */
package hec.dataexchange.services.data;

public class ModelPluginTimeSeries extends hec.dataexchange.services.data.ModelPluginMappedData {
    public ModelPluginTimeSeries() {}
    public java.lang.String getElementName() { return "model-plugin-timeseries"; }
}
