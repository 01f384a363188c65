/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.model;

public class DxForecastOperationLogGenerator {
    public DxForecastOperationLogGenerator() {}
    public DxForecastOperationLogGenerator(hec.model.IForecast a0, java.util.concurrent.Future a1, java.util.Map a2, java.util.List a3, java.lang.String a4, boolean a5) {}
    public void setDefaultTimeWindow(java.util.Date a0, java.util.Date a1) {}
    public void run() {}
    public void initialize(java.util.Map a0) {}
}
