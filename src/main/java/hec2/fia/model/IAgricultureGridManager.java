package hec2.fia.model;

import com.rma.io.RmaFile;

import hec.map.WorldPt;
import hec.map.WorldRect;

import java.util.List;

/**
 * Interface for a class that provides the definition of a basic Agriculture grid layer. 
 * Checking instanceof for this particular interface allows a basic grid layer to play into the creation of 
 * AgricultureGridCrop objects and AgriculturLanduse objects.
 *
 */
public interface IAgricultureGridManager {
     
    public String getName();
    public RmaFile getFile();
    public double getNoDataValue();
    public WorldRect getExtent();
    public WorldRect getGridCellSize(); 
    public float getElevation(WorldPt pt);

    /**
     * Returns the number of GriddedAgricultureCrop objects associated with this grid store.
     * @return the number of crops
     */
    public int getCropCount();

    /**
     * This is a lookup function to be able to retrieve a crop administered by this grid container given its unique identifier.
     *
     * @param id Internal unique identifier of the crop to retrieve.
     * @return The crop whose id matches the given identifier
     */
    public AgricultureGridCrop getCrop(long id);

    /**
     * Returns a list of all crops associated with this grid container.
     * @return List of AgricultureGridCrop objects associated with this grid.
     */
    public List getCropList();

    /**
     * Save/Apply the AgricultureGridCrop to the list of GriddedAgricultureCrop objects associated with this object.
     * @param crop The updated GriddedAgricultureCrop 
     * @return true if the value was saved.
     */
     public boolean saveCrop(AgricultureGridCrop crop);
}
