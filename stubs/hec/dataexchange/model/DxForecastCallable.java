/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Runs a forecast's data exchange: for each data
 * exchange set to run, each mapping's time series is read from its source DSS file store over the
 * time window and written to its destination DSS file store (extract: from the other store into
 * the forecast's; post: out of the forecast's). A time-series set with the forecast's model plug-in
 * store and a DSS file store is handed, as a data-exchange engine hands a set to the DAOs of its
 * stores, to RTS's DAOs with the initializer it was given (the DSS file manager put in by RTS's
 * broker): the source store's DAO reads, the other's writes. Other stores (the CWMS database ...)
 * and the model plug-in's gridded sets are left to their host programs. Gives the statistics of
 * each set by its id.
 */
package hec.dataexchange.model;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataExchange;

public class DxForecastCallable {
    private DataExchangeConfiguration _configuration;
    private java.util.Date _start;
    private java.util.Date _end;
    private boolean _extract = true;
    private boolean _flaggedOnly;
    private boolean _changedOnly;
    private java.util.Map<java.lang.Object, java.lang.Object> _initializer = new java.util.HashMap<>();
    public DxForecastCallable() {}
    public void initialize(java.util.Map initializer) { _initializer = initializer; }
    public void setExtract(boolean extract) { _extract = extract; }
    public void setDataExchangeConfiguration(hec.dataexchange.services.data.DataExchangeConfiguration configuration) { _configuration = configuration; }
    public void setDefaultStartDate(java.util.Date defaultStartDate) { _start = defaultStartDate; }
    public void setDefaultEndDate(java.util.Date defaultEndDate) { _end = defaultEndDate; }
    public void setForecastName(java.lang.String a0) {}
    public void setForecastDirectory(java.lang.String a0) {}
    public void setWatershedDir(java.lang.String a0) {}
    public void setExchangeFlaggedMappingsOnly(boolean exchangeFlaggedMappingsOnly) { _flaggedOnly = exchangeFlaggedMappingsOnly; }
    public void setExchangeChangedDataOnly(boolean exchangeChangedDataOnly) { _changedOnly = exchangeChangedDataOnly; }
    public java.util.Map call() {
        java.util.Map<String, DataExchangeStatisticsModel> stats = new java.util.LinkedHashMap<>();
        if (_configuration == null) return stats;
        for (DataExchangeSet set : _configuration.getDataExchangeSetList()) {
            if (!set.isExchangeData() || set.getMappingSet().size() == 0 || set.getDataStoreRefA() == null || set.getDataStoreRefB() == null) continue;
            DataStore a = _configuration.getDataStore(set.getDataStoreRefA().getId());
            DataStore b = _configuration.getDataStore(set.getDataStoreRefB().getId());
            boolean aIsForecast = isForecast(a);
            DataStore from = aIsForecast == _extract ? b : a;
            DataStore to = from == a ? b : a;
            if (!(from instanceof DataStoreFile) || !(to instanceof DataStoreFile)) continue;
            if (isModelPlugin(a) || isModelPlugin(b)) {
                if ("ts-mapping".equals(set.getMappingSet().getMappingType())) stats.put(set.getId(), exchangeWithModel(set, a, b, from == a));
                continue;
            }
            DataExchangeStatisticsModel model = new DataExchangeStatisticsModel(set);
            model.setSource(((DataStoreFile) from).getDssFilePath());
            model.setDestination(((DataStoreFile) to).getDssFilePath());
            for (int i = 0; i < set.getMappingSet().size(); i++) {
                Mapping m = set.getMappingSet().get(i);
                if (m.isExchangeData()) model.add(exchange(m, (DataStoreFile) from, (DataStoreFile) to));
            }
            stats.put(set.getId(), model);
        }
        return stats;
    }

    private static boolean isForecast(DataStore s) {
        return s != null && (DxForecastUtil.getBaseDataForecastDssFileDataStoreId().equals(s.getId()) || DxForecastUtil.getBaseDataModelPluginDataStoreId().equals(s.getId()));
    }

    private static boolean isModelPlugin(DataStore s) { return DxForecastUtil.getBaseDataModelPluginDataStoreId().equals(s.getId()); }

    /** The set read by its source store's DAO and written by the other store's DAO over the default window. */
    private DataExchangeStatisticsModel exchangeWithModel(DataExchangeSet set, DataStore a, DataStore b, boolean readFromA) {
        new hec2.rts.io.DssFileManagerDxBroker().initialize(_initializer);
        DataExchangeStatisticsModel model = new DataExchangeStatisticsModel(set);
        model.setSource(((DataStoreFile) (readFromA ? a : b)).getDssFilePath());
        model.setDestination(((DataStoreFile) (readFromA ? b : a)).getDssFilePath());
        BaseDataExchangeDao reader = dao(readFromA ? a : b), writer = dao(readFromA ? b : a);
        java.util.List<MappedDataExchange> data = reader.readData(set.getMappingSet(), a, b, readFromA, _start.getTime(), _end.getTime(),
            timeZone(), null, model, _flaggedOnly, _changedOnly);
        writer.writeData(reader.getDataAdapter(), data, null, a, b, readFromA, model);
        return model;
    }

    /** RTS's time-series DAO of that store, initialized. */
    private BaseDataExchangeDao dao(DataStore s) {
        BaseDataExchangeDao dao = isModelPlugin(s) ? new hec2.rts.io.ModelPluginTimeSeriesDao() : new hec2.rts.io.DssFileManagerTimeSeriesDao();
        dao.initialize(_initializer);
        return dao;
    }

    private static java.util.TimeZone timeZone() {
        return com.rma.model.Project.getCurrentProject() != null && com.rma.model.Project.getCurrentProject().getTimeZone() != null
            ? com.rma.model.Project.getCurrentProject().getTimeZone() : java.util.TimeZone.getDefault();
    }

    private MappedDataExchange exchange(Mapping m, DataStoreFile from, DataStoreFile to) {
        MappedData src = m.getMappedData(from.getId());
        MappedData dest = m.getMappedData(to.getId());
        MappedDataExchange op = new MappedDataExchange(m, src, dest);
        if (src == null || dest == null) return op;
        java.util.TimeZone tz = timeZone();
        hec.io.TimeSeriesContainer tsc = new hec.io.TimeSeriesContainer();
        hec.heclib.dss.HecTimeSeries read = new hec.heclib.dss.HecTimeSeries();
        read.setDSSFileName(from.getDssFilePath());
        read.setPathname(src.getDataId());
        if (_start != null && _end != null) read.setTimeWindow(time(_start, tz), time(_end, tz));
        else read.setRetrieveAllTimes(true);
        if (read.read(tsc, true) != 0) {
            op.setValueMissed(1);
            return op;
        }
        tsc.fullName = dest.getDataId();
        tsc.fileName = to.getDssFilePath();
        hec.heclib.dss.HecTimeSeries write = new hec.heclib.dss.HecTimeSeries();
        write.setDSSFileName(to.getDssFilePath());
        write.setPathname(dest.getDataId());
        boolean written = tsc.numberValues > 0 && write.write(tsc) == 0;
        op.setData(tsc);
        op.setDataWritten(written);
        op.setValueCount(written ? tsc.numberValues : 0);
        return op;
    }

    private static hec.heclib.util.HecTime time(java.util.Date d, java.util.TimeZone tz) {
        hec.heclib.util.HecTime t = new hec.heclib.util.HecTime();
        t.setTimeInMillis(d.getTime(), tz.getOffset(d.getTime()) / 60000);
        return t;
    }
}
