/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A model plug-in grids end of a mapping
 * (element "model-plugin-grids"); all it keeps is its parent's.
 */
package hec.dataexchange.services.data;

public class ModelPluginGrids extends hec.dataexchange.services.data.ModelPluginMappedData {
    public ModelPluginGrids() {}
    public java.lang.String getElementName() { return "model-plugin-grids"; }
}
