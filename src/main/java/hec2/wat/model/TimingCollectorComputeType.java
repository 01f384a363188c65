/*
 * Lists the compute phases that are timed, each holding the display label returned by getLabel.
 */
package hec2.wat.model;

public enum TimingCollectorComputeType
{
    LIFECYCLE("Lifecycle Compute Time"),
    EVENT_GENERATOR("Event Generator"),
    RANDOM_NUMBER_GENERATE("Random Number Generation Time"),
    OUTPUT_VARIABLE_WRITE("Output Variable Write Time"),
    OUTPUT_TRACKER_INIT("Output Variable Init");

    private String _label;

    TimingCollectorComputeType(String label)
    {
        _label = label;
    }

    public String getLabel()
    {
        return _label;
    }
}
