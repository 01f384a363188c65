package hec2.wat.reports;

// TODO gap: written from its callers; give it its real behaviour
public class WatReport {
    private java.lang.Object name;
    private java.lang.String title;
    private java.lang.String header;
    private java.lang.String footer;
    private int numberOfColumns;
    private java.util.List reportItems;
    public WatReport() {}
    public boolean loadData(org.jdom.Element a0) { return false; }
    public void saveData(org.jdom.Element a0) {}
    public java.lang.Object getName() { return name; }
    public void setName(java.lang.Object a0) { this.name = a0; }
    public void setDescription(java.lang.String a0) {}
    public java.lang.Object getDescription() { return null; }
    public java.lang.String getTitle() { return title; }
    public java.lang.String getHeader() { return header; }
    public java.lang.String getFooter() { return footer; }
    public int getNumberOfColumns() { return numberOfColumns; }
    public java.util.List getReportItems() { return reportItems; }
    public void setReportItems(java.util.List a0) { this.reportItems = a0; }
    public boolean hasSimulation(hec2.wat.model.WatSimulation a0) { return false; }
    public void setTitle(java.lang.String a0) { this.title = a0; }
    public void setHeader(java.lang.String a0) { this.header = a0; }
    public void setFooter(java.lang.String a0) { this.footer = a0; }
    public void setNumberOfColumns(int a0) { this.numberOfColumns = a0; }
}
