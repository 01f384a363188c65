package hec2.fia.inundationConfiguration.model;

import com.rma.io.RmaFile;

/**
 * Interface for an inundation configuration that uses cross sections
 */
public interface InundationConfigurationWithCrossSections {
    
    /**
     * Gets the path of the watershed configuration (wcfg) that contains the cross sections for this inundation configuration
     * @return path of the wcfg file
     */
    public RmaFile getWatershedConfigurationPath();
    
    /**
     * Get the ePart that is used for all the events in this configuration
     * @return epart
     */
    public String getEPart();
    
    /**
     * Set the ePart that will used for all the events in this configuration
     * @param newPart the new ePart
     */
    void setEPart(String newPart);
    
}
