package hec2.plugin.map;

import com.rma.animation.event.DateProgressListener;
import com.rma.animation.model.DatesHolder;
import com.rma.client.MapWindow;

import hec.heclib.util.HecTime;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * Interface class for spatial output objects
 */
public interface SpatialOutput extends DateProgressListener, DatesHolder {

	// set the list after the object is instantiated
	public void  setMapWindows(List<MapWindow> mapWindows);

	// get the output time
	public HecTime getOutputTime();

	/**
	 * Model alternative whose results this spatial output shows.
	 */
	public ModelAlternative getModelAlternative();

	/**
	 * Sets the model alternative whose results this spatial output shows.
	 */
	public void setModelAlternative(ModelAlternative alt);
	
}
