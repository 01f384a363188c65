/*
 * Describes one report result: the input time series to plot, a name, and a list of entries, each
 * with an impact time series, a threshold, and impact and response text to show.
 */
package hec2.fia.simulation.reports.ui.impactresponse;

import hec.io.TimeSeriesContainer;

import java.util.List;

public interface ImpactResponseReportResult
{
    public TimeSeriesContainer getTimeSeriesContainer();
    public String getName();
    public List<ImpactResponseReportResult.ImpactResponseResult> getResults();    

    interface ImpactResponseResult
    {
        public String getName();
        public TimeSeriesContainer getImpactTimeSeries();
        public String getThreshold();
        public String getImpact();
        public String getResponse();        
    }
}
