package hec2.fia.inundationConfiguration.model;

/**
 * Standard interface for an event in an inundation configuration.
 */
public interface InundationConfigurationEvent {
    
    /**
     * Gets the undefined value for this event.
     * @return undefined value.
     */
    public float getUndefinedValue();
    
    /**
     * Gets the compute event name.
     * @return compute event name.
     */
    public String getComputeEventName();
}
