package hec2.fia.simulation.reports.ui.impactresponse;

import java.io.IOException;
import java.util.List;

/**
 * Provides the impact / response results to report.
 */
public interface ImpactResponseReportResultProvider
{
    /**
     * May throw IOException; the panel then shows an error and an empty list.
     */
    public List<ImpactResponseReportResult> getImpactResponseResults() throws IOException;
}
