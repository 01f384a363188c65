/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class TimeWindow {
    private java.lang.String start;
    private java.lang.String end;
    private java.util.Date startDate;
    private java.util.Date endDate;
    public TimeWindow() {}
    public java.lang.String getStart() { return start; }
    public java.lang.String getEnd() { return end; }
    public void setStartDate(java.util.Date startDate) { this.startDate = startDate; }
    public void setEndDate(java.util.Date endDate) { this.endDate = endDate; }
    public void setStart(java.lang.String start) { this.start = start; }
    public void setEnd(java.lang.String end) { this.end = end; }
    public long getStartTime() { return 0L; }
    public long getEndTime() { return 0L; }
    public hec.rss.model.Element getElement() { return null; }
    public java.util.Date getStartDate() { return startDate; }
    public java.util.Date getEndDate() { return endDate; }
}
