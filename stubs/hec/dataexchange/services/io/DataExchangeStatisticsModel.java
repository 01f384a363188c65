/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.io;

public class DataExchangeStatisticsModel {
    public DataExchangeStatisticsModel() {}
    public static void setOperation(java.lang.String a0) {}
    public void setReportHeader(boolean a0) {}
    public java.util.List getStatisticsList() { return null; }
    public void setSource(java.lang.String a0) {}
    public void add(java.lang.Object a0) {}
    public hec.dataexchange.services.data.DataExchangeSet getDataExchangeSet() { return null; }
    public void setDestination(java.lang.String a0) {}
}
