/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: the mapped-data factories of a mapping type
 * ("ts-mapping": DSS, CWMS and model plug-in time series; "grid-mapping": model plug-in grids).
 */
package hec.dataexchange.services.factories;

public class MappingDataStoreFactoryUtil {
    public MappingDataStoreFactoryUtil() {}
    public static java.util.Collection findMappedDataFactoriesForMapping(java.lang.String mappingType) {
        java.util.List<MappedDataFactory> out = new java.util.ArrayList<>();
        if ("ts-mapping".equals(mappingType)) {
            out.add(new MappedDataFactory("dss-timeseries", hec.dataexchange.services.data.Idss_timeseries.class));
            out.add(new MappedDataFactory("cwms-timeseries", hec.dataexchange.services.data.Icwms_timeseries.class));
            out.add(new MappedDataFactory("model-plugin-timeseries", hec.dataexchange.services.data.ModelPluginTimeSeries.class));
        } else if ("grid-mapping".equals(mappingType)) {
            out.add(new MappedDataFactory("model-plugin-grids", hec.dataexchange.services.data.ModelPluginGrids.class));
        }
        return out;
    }
}
