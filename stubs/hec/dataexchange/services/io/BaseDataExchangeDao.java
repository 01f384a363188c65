/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.io;

public interface BaseDataExchangeDao {
    public default void initialize(java.util.Map<java.lang.Object, java.lang.Object> a0) {}
    public default java.util.Map<java.lang.Object, java.lang.Object> getInitializer() { return null; }
    public default boolean isValid() { return false; }
    public default java.util.List<hec.dataexchange.services.io.MappedDataExchange> readData(hec.dataexchange.services.data.MappingSet a0, hec.dataexchange.services.data.DataStore a1, hec.dataexchange.services.data.DataStore a2, boolean a3, long a4, long a5, java.util.TimeZone a6, hec.dataexchange.services.data.MaxInterpolate a7, hec.dataexchange.services.io.DataExchangeStatisticsModel a8, boolean a9, boolean a10) { return null; }
    public default hec.dataexchange.services.io.DataAdapter getDataAdapter() { return null; }
    public default void writeData(hec.dataexchange.services.io.DataAdapter a0, java.util.List<hec.dataexchange.services.io.MappedDataExchange> a1, hec.dataexchange.services.data.MaxInterpolate a2, hec.dataexchange.services.data.DataStore a3, hec.dataexchange.services.data.DataStore a4, boolean a5, hec.dataexchange.services.io.DataExchangeStatisticsModel a6) {}
}
