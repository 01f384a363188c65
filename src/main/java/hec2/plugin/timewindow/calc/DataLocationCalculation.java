/*
 * Holds a data location and lazily reads its time series from DSS, caching the container until the
 * location changes. The DSS identifier combines the location's path with the model alternative's
 * DSS file. When the location is linked as a DSS file, the linked location's file is used instead.
 */
package hec2.plugin.timewindow.calc;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.model.ModelAlternative;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLocationCalculation
implements Cloneable
{
	protected DataLocation _location;
	
	private TimeSeriesContainer _tsc;

	public DataLocationCalculation(DataLocation location)
	{
		_location = location;
	}
	
	public DataLocationCalculation()
	{
		super();
	}
	
	public static TimeSeriesContainer getTimeSeriesContainer(DataLocation location)
	{
		DSSIdentifier dssId = getDssIdFromLocation(location);
		DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
		TimeSeriesContainer tsc = dssFileManager.readTS(dssId, true);
		
		return tsc;
	}

	protected static DSSIdentifier getDssIdFromLocation(DataLocation location)
	{
		DSSPathname pathname = new DSSPathname(location.getDssPath());
		ModelAlternative malt = location.getModelAlternative();
		// When the location links to "DSS File" and the linked location is a DssDataLocation, that
		// location's file replaces the alternative's file. The file is resolved to an absolute
		// path through the current project.
		String dssFileOption = "DSS File";
		String dssFile = malt.getDssFilename();
		if(
			dssFileOption.equals(location.getModelToLinkTo()) && 
			location.getLinkedToLocation() instanceof DssDataLocation
		)
		{
			DssDataLocation dssLoc = (DssDataLocation) location.getLinkedToLocation();
			dssFile = dssLoc.get_dssFile();
			dssFile = Project.getCurrentProject().getAbsolutePath(dssFile);
		}
		
		return new DSSIdentifier(dssFile, pathname.getPathname());
	}
	
	public TimeSeriesContainer getTimeSeriesContainer()
	{
		// Reads on first request; later calls return the cached container.
		if(_tsc == null)
		{
			_tsc = getTimeSeriesContainer(_location);
		}
		return _tsc;
	}
	
	public void setTimeSeriesContainer(TimeSeriesContainer tsc)
	{
		_tsc = tsc;
	}

	public DataLocation getLocation()
	{
		return _location;
	}

	public void setLocation(DataLocation location)
	{
		_location = location;
		// Drops the cached series so the next request reads from the new location.
		_tsc = null;
	}
	
	@Override
	public Object clone()
	{
		DataLocationCalculation clone = null;
		try
		{
			// The shallow copy shares any cached container, and only the location is cloned. On
			// CloneNotSupportedException the warning is logged and null is returned.
			clone = (DataLocationCalculation)super.clone();
			clone._location = (DataLocation)_location.clone();
			
		} catch (CloneNotSupportedException e)
		{
			Logger.getLogger(DataLocationCalculation.class.getName()).log(Level.WARNING, "Caught CloneNotSupportedException", e);
		}
		
		return clone;
	}
}
