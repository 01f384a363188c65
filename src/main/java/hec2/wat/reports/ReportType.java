/*
 * Lists the report kinds, each with a display label that toString returns instead of the constant
 * name.
 */
package hec2.wat.reports;

public enum ReportType  {
	LinePlot("Line Plot"),
	PointPlot("Point Plot"),
	BarChart("Bar Chart"),
	Table("Table"),
	Statistic("Statistic/Summary");

	private String _name;
	
	ReportType(String rname) {
		_name = rname;
	}

	/**
	 * ReportItem saves name() rather than this label, because valueOf only accepts constant names.
	 */
	public String toString() {
		return _name;
	}
}
