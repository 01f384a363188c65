package hec2.fia.editors.reports;

/**
 * AgricultureGridDamageReportView defines report view types constants
 * for the AgricultureGridDamageReport.
 * <p>
 */
public class AgricultureGridDamageReportView {
    /**
     * These strings are also the labels in the view selector. The table model compares view names
     * against them, so they must match.
     */
    public static final String IMPACT_AREA = "Emergency Planning Zones";
    public static final String CROP_TYPE = "Crop Type";
}
