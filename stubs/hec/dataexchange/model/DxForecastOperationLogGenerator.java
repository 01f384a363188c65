/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Writes the log of a forecast's data exchange: once
 * the exchange is done, the report of each set (in the given order) to that set's log file.
 */
package hec.dataexchange.model;

public class DxForecastOperationLogGenerator {
    private java.util.concurrent.Future _future;
    private java.util.Map _logFiles;
    private java.util.List _order;
    private java.lang.String _operation;
    private java.util.Date _start;
    private java.util.Date _end;
    public DxForecastOperationLogGenerator() {}
    public DxForecastOperationLogGenerator(hec.model.IForecast a0, java.util.concurrent.Future future, java.util.Map logFiles, java.util.List order, java.lang.String operation, boolean a5) {
        _future = future;
        _logFiles = logFiles;
        _order = order;
        _operation = operation;
    }
    public void setDefaultTimeWindow(java.util.Date start, java.util.Date end) { _start = start; _end = end; }
    public void run() {
        java.util.Map stats;
        try {
            stats = (java.util.Map) _future.get();
        } catch (java.lang.Exception e) {
            return;
        }
        java.util.Map<java.io.File, StringBuilder> logs = new java.util.LinkedHashMap<>();
        for (Object id : _order) {
            Object file = _logFiles.get(id);
            java.io.File f = file instanceof hec.io.Identifier ? ((hec.io.Identifier) file).getFile() : null;
            Object model = stats.get(id);
            if (f == null || !(model instanceof hec.dataexchange.services.io.DataExchangeStatisticsModel)) continue;
            StringBuilder sb = logs.computeIfAbsent(f, k -> new StringBuilder(_operation + " " + _start + " - " + _end + "\n"));
            sb.append(((hec.dataexchange.services.io.DataExchangeStatisticsModel) model).report());
        }
        for (java.util.Map.Entry<java.io.File, StringBuilder> e : logs.entrySet()) {
            try {
                e.getKey().getAbsoluteFile().getParentFile().mkdirs();
                java.nio.file.Files.write(e.getKey().toPath(), e.getValue().toString().getBytes(), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            } catch (java.io.IOException x) {
                java.lang.System.out.println("DxForecastOperationLogGenerator: cannot write " + e.getKey() + ": " + x);
            }
        }
    }
    public void initialize(java.util.Map a0) {}
}
