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
    public static hec.dataexchange.services.data.DataExchangeConfiguration convertBaseToForecast(hec.dataexchange.services.data.DataExchangeConfiguration base, java.lang.String a1, java.lang.String forecastDssFile) {
        if (base == null) return null;
        DataExchangeConfiguration copy = (DataExchangeConfiguration) base.copy();
        initializeBaseConfiguration(copy);
        ((DataStoreFile) copy.getDataStore(getBaseDataForecastDssFileDataStoreId())).setDssFilePath(forecastDssFile);
        if (copy.getDataStore(getBaseDataModelPluginDataStoreId()) instanceof DataStoreFile) ((DataStoreFile) copy.getDataStore(getBaseDataModelPluginDataStoreId())).setDssFilePath(forecastDssFile);
        return copy;
    }
    public static java.lang.String getBaseDataModelPluginDataStoreId() { return "forecast-model-plugin"; }
    public static java.lang.String getBaseDataForecastDssFileDataStoreId() { return "forecast-dss"; }
    /** Adds the base stores the configuration lacks. */
    public static void initializeBaseConfiguration(hec.dataexchange.services.data.DataExchangeConfiguration configuration) {
        if (configuration == null) return;
        if (!configuration.containsDataStore(getBaseDataModelPluginDataStoreId())) configuration.newDataStore("model-plugin", getBaseDataModelPluginDataStoreId());
        if (!configuration.containsDataStore(getBaseDataForecastDssFileDataStoreId())) configuration.newDataStore("dssfile", getBaseDataForecastDssFileDataStoreId());
    }
    /** The same wall-clock time moved from one time zone to another. */
    public static java.util.Date shiftTime(java.util.Date date, java.util.TimeZone fromZone, java.util.TimeZone toZone) {
        if (date == null) return null;
        long t = date.getTime();
        return new java.util.Date(t + fromZone.getOffset(t) - toZone.getOffset(t));
    }
}
