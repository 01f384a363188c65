package hec2.plugin.java;

/**
 * Tag interface used to signify that timing data should be output during plugin launch startup.
 */
public interface LogPluginTimingInfo
{

}
