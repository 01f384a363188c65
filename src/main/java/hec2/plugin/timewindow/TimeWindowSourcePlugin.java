package hec2.plugin.timewindow;

/**
 * Marker interface for time window source plugins.
 */
public interface TimeWindowSourcePlugin
{

}
