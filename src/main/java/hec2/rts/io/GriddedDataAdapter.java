package hec2.rts.io;

import hec.dataexchange.services.io.DataAdapter;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.io.DSSIdentifier;

import java.util.Vector;

/**
 * Gridded Data adapters are used to read/write gridded data such as Dss files that have grid records.
 */
public  interface GriddedDataAdapter extends DataAdapter
{
  /**
   * The Vector is untyped; the element type is set by the implementation.
   */
  public Vector getGriddedData(DSSIdentifier dssID);


  public Vector getGriddedData(DSSIdentifier dssID, boolean readArrays);


  /**
   * The int result is defined by the implementation.
   */
  public int storeGriddedData  (DSSIdentifier dssID, GridInfo info, GridData data);


  public boolean copyGriddedRecord(DSSIdentifier toID, DSSIdentifier fromID);

  /**
   * The identifier acts as a filter for the records to return.
   */
  public Vector getRecords(DSSIdentifier dssFilter);

}
