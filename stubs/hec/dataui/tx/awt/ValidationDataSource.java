/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx.awt;

public class ValidationDataSource extends hec.dataui.tx.DataSource {
    public ValidationDataSource() {}
    public ValidationDataSource(mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate a0, hec.db.DataAccessFactory a1, hec.dataui.tx.IValidationStoreThreadFactory a2) {}
    public void addComparison(mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate a0) {}
}
