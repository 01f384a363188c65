package hec2.fia.inundationConfiguration.model;

import com.rma.io.RmaFile;

import rma.util.lookup.Lookup;

/**
 * Provides a standard interface for getting the Name and Lookup objects from an inundation configuration
 * @param <T> Type of event in the inundation configuration
 */
public interface InundationConfiguration<T extends InundationConfigurationEvent>{
    
    /**
     * Gets the name of the inundation configuration
     * @return the name of the inundation configuration.
     */
    public String getName();
    
    /**
     * Gets the lookup associated with the inundation configuration
     * @return the lookup associated with the inundation configuration.
     */
    public Lookup getLookup();
    
    /**
     * Gets an event based on the event name.
     * @param eEvent name of the event
     * @return event
     */
    public T getEvent(String eEvent);
    
    /**
     * Saves this object to disk.
     * @return true if the save was successful
     */
    public boolean saveData();
    
    /**
     * Gets the watershed configuration file path.
     * @return source watershed configuration file path.
     */
    public RmaFile getWatershedConfigurationPath();
}
