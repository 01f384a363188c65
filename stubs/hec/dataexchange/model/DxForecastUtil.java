/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The forecast's view of a data-exchange configuration:
 * its base stores (the forecast model plug-in and the forecast DSS file) and the copy of a base
 * configuration with both pointed at one forecast's DSS file.
 */
package hec.dataexchange.model;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataStoreFile;

public class DxForecastUtil {
    public DxForecastUtil() {}
    /** The configuration copied, its forecast DSS store (and its model plug-in store, where the model's records are) pointed at the forecast's DSS file. */
    public static hec.dataexchange.services.data.DataExchangeConfiguration convertBaseToForecast(hec.dataexchange.services.data.DataExchangeConfiguration a0, java.lang.String a1, java.lang.String a2) {
        if (a0 == null) return null;
        DataExchangeConfiguration copy = (DataExchangeConfiguration) a0.copy();
        initializeBaseConfiguration(copy);
        ((DataStoreFile) copy.getDataStore(getBaseDataForecastDssFileDataStoreId())).setDssFilePath(a2);
        if (copy.getDataStore(getBaseDataModelPluginDataStoreId()) instanceof DataStoreFile) ((DataStoreFile) copy.getDataStore(getBaseDataModelPluginDataStoreId())).setDssFilePath(a2);
        return copy;
    }
    public static java.lang.String getBaseDataModelPluginDataStoreId() { return "forecast-model-plugin"; }
    public static java.lang.String getBaseDataForecastDssFileDataStoreId() { return "forecast-dss"; }
    /** Adds the base stores the configuration lacks. */
    public static void initializeBaseConfiguration(hec.dataexchange.services.data.DataExchangeConfiguration a0) {
        if (a0 == null) return;
        if (!a0.containsDataStore(getBaseDataModelPluginDataStoreId())) a0.newDataStore("model-plugin", getBaseDataModelPluginDataStoreId());
        if (!a0.containsDataStore(getBaseDataForecastDssFileDataStoreId())) a0.newDataStore("dssfile", getBaseDataForecastDssFileDataStoreId());
    }
    /** The same wall-clock time moved from one time zone to another. */
    public static java.util.Date shiftTime(java.util.Date a0, java.util.TimeZone a1, java.util.TimeZone a2) {
        if (a0 == null) return null;
        long t = a0.getTime();
        return new java.util.Date(t + a1.getOffset(t) - a2.getOffset(t));
    }
}
