package hec2.rts.io;

import com.rma.io.DssFileManager;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.io.DSSIdentifier;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * If program is running in Browser locally, i.e. not in a client/server configeration
 * this implementation of the GriddedDataAdapter interface provide access to gridded data
 *
 */
public class LocalGriddedDataAdapter implements GriddedDataAdapter{

	private DssFileManager _dssFileManager;
	
	/**
	 * Constructor, will use the given DssFileManager to access data
	 * @param dssFileManager
	 */
	public LocalGriddedDataAdapter(DssFileManager dssFileManager)
	{
		_dssFileManager = dssFileManager;
	}
	
	/**
	 * Always returns null; this adapter assigns no id to gridded data.
	 */
	public String getId(Serializable data) {
		return null;
	}

	@Override
	/**
	 * Gets gridded layer as request by RMA DSS Gridded Data view
	 * @param dssId should contain pathname and filename, 
	 */
	public Vector getGriddedData(DSSIdentifier dssId) {
		// Only RemoteException is caught here and turned into an empty vector; callers then see no
		// data rather than an error.
		try {
			return _dssFileManager.getGriddedData(dssId);
		} catch (RemoteException e) {
			return new Vector();
		}
	}

    @Override
    public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData) {
    	// Unlike the one-argument form, no exception is caught here, so any failure reaches the
    	// caller.
    	return _dssFileManager.getGriddedData(dssId, retrieveData);
    }
    
	/**
	 * Sends gridded layer to gridded data view 
	 * @param dssId
	 * @param albers
	 * @param grid
	 */
	@Override
	public int storeGriddedData(DSSIdentifier dssId, GridInfo albers, GridData grid){
		return _dssFileManager.storeGriddedData(dssId, albers, grid);
	}
	
	/**
	 * 
	 * @param dssTo
	 * @param dssFrom
	 * @return true if copy was sucessful
	 */
	@Override
	public boolean copyGriddedRecord(DSSIdentifier dssTo, DSSIdentifier dssFrom)
	{
		// A missing source or target counts as a failed copy rather than an exception.
		if(dssTo == null || dssFrom == null) return false;
		Vector results = null;
		GridInfo gridInfo;
		GridData grid;
		
		// Both Exception and Error from the read are caught, so any read failure is reported as
		// false instead of propagating.
		try {
			results = getGriddedData(dssFrom);
		} catch (Exception e) {
        	System.out.println("copyGriddedRecord:Exception "+ e + " in reading gridded record from " + dssFrom.getFileName());
			return false;
		} catch (Error ee) {
        	System.out.println("copyGriddedRecord:Error "+ ee + " in reading gridded record from " + dssFrom.getFileName());
			return false;
		}
		// An empty vector passes this check and the indexing below would then throw.
		if(results == null) return false;
		
		// The vector is read as the grid info at index 0 and the grid data at index 1, in that
		// order.
		gridInfo = (GridInfo) results.elementAt(0);
		grid = (GridData) results.elementAt(1);
		int status = -1;
		try {
			status = storeGriddedData(dssTo, gridInfo, grid);
		} catch (Exception e) {
        	System.out.println("copyGriddedRecord:Exception "+ e + " in write gridded record to " + dssTo.getFileName());
			return false;
		} catch (Error ee) {
        	System.out.println("copyGriddedRecord:Error "+ ee + " in write gridded record to " + dssTo.getFileName());
			return false;
		}
		// A negative status from the store is treated as failure; zero or more counts as success.
		if(status < 0) return false;
		return true;
		
	}
	
	/**
	 * returns the cataloged pathnames matching the parts of the given pathname
	 * @param dssId has filename and pathname set
	 */
	@Override
	public Vector getRecords(DSSIdentifier dssId) {
		String sourceName = dssId.getFileName();
		String dssString = dssId.getDSSPath();
		HecDss hecDss = null;
		try {
			hecDss = HecDss.open(sourceName, true, false);
			DSSPathname pathName = new DSSPathname(dssString);
			// Only non-empty A, B, C and F parts go into the scan, so D and E are never filtered.
			// For example, A "X" and C "FLOW" give "A=X C=FLOW ".
			String scanString = "";
			if( !pathName.aPart().isEmpty() )
				scanString = scanString + "A=" + pathName.aPart() + " " ;
			if( !pathName.bPart().isEmpty() )
				scanString = scanString + "B=" + pathName.bPart() + " ";
			if( !pathName.cPart().isEmpty() )
				scanString = scanString + "C=" + pathName.cPart()+ " ";
			if( !pathName.fPart().isEmpty() )
				scanString = scanString + "F=" + pathName.fPart()+ " ";
			
			return hecDss.getCatalogedPathnames( scanString);
			
		} catch (Exception e) {
			// Any failure, including open or parse errors, yields null rather than an empty
			// vector.
			return null;
		} finally {
			if (hecDss != null) hecDss.close();
		}
	}

}
