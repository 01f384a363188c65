/*
 * Exposes the E part string a time-series configuration uses.
 */
package hec2.fia.inundationConfiguration.model;

public interface TimeSeriesConfiguration {

    public String getEPart();
}
