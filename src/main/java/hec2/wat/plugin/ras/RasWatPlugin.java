package hec2.wat.plugin.ras;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/** The RAS plugin API provides {@link #getName()} and {@link #getGraphicElements(ModelAlternative)} */
public interface RasWatPlugin
{
	/** Get the name of the RAS plugin. */
	@SuppressWarnings("unused")
	public String getName();


    /**
     * Get a list of all graphical drawing elements in this model
     *
     * @param ma the alternative to get graphical elements for
     * @return a list of graphic elements in this model
     */
    @SuppressWarnings("unused")
    public List<GraphicElement> getGraphicElements(ModelAlternative ma);

    /**
     * Get a list of breach locations.
     *
     * <p>Each breach location will have a unique id, a list of DataLocations
     * and a list of initial breach elevations (elevation of top of breach
     * at the time the breach started in each breaching model associated with
     * this breach location.
     * @param alt Alternative
     * @return List of located objects that can be breached
     */
    @SuppressWarnings("unused")
    public List<BreachLocation> getBreachLocations( ModelAlternative alt );

    /**
     * Save the breach elevations of a list of BreachLocation objects.
     *
     * @param alt current alternative
     * @param fileName name of file to save breach location to.
     * @param breachLocations list of breach locations
     *
     * @return true if successful
     */
    @SuppressWarnings("unused")
    public boolean setBreachElevations( String fileName, String alt, List<BreachLocation> breachLocations );


    /** Get the data locations of the given alternative. */
    public List<DataLocation> getDataLocations( ModelAlternative alt, int comp );
}
