/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.model;

public class DxForecastUtil {
    public DxForecastUtil() {}
    public static hec.dataexchange.services.data.DataExchangeConfiguration convertBaseToForecast(hec.dataexchange.services.data.DataExchangeConfiguration a0, java.lang.String a1, java.lang.String a2) { return null; }
    public static java.lang.String getBaseDataModelPluginDataStoreId() { return null; }
    public static java.lang.String getBaseDataForecastDssFileDataStoreId() { return null; }
    public static void initializeBaseConfiguration(hec.dataexchange.services.data.DataExchangeConfiguration a0) {}
    public static java.util.Date shiftTime(java.util.Date a0, java.util.TimeZone a1, java.util.TimeZone a2) { return null; }
}
