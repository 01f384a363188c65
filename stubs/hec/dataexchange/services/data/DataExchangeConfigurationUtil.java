/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataExchangeConfigurationUtil {
    public DataExchangeConfigurationUtil() {}
    public static java.util.Collection getMatchedMappedData(hec.dataexchange.services.data.DataExchangeConfiguration a0, java.lang.Object a1) { return null; }
    public static hec.dataexchange.services.data.DataStore createNewDataStore(hec.dataexchange.services.data.DataExchangeConfiguration a0, java.lang.String a1, java.lang.String a2) { return null; }
    public static hec.dataexchange.services.data.DataStore changeDataStore(java.util.List a0, java.lang.Object a1) { return null; }
    public static java.util.Collection getMappedData(hec.dataexchange.services.data.DataExchangeConfiguration a0, hec.dataexchange.services.data.DataStore a1) { return null; }
    public static java.util.List createMapping(hec.dataexchange.services.data.DataExchangeConfiguration a0, hec.dataexchange.services.data.DataStoreoracle a1, hec.dataexchange.services.data.DataStore a2) { return null; }
}
