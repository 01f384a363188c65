package hec2.rts.plugins.java.impl.grid.model;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.message.Message;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.GridGlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;
import hec.model.GridContainerManager;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

import org.jdom.Document;

import rma.util.Clipping;
import rma.util.PrecipColorContour;
import rma.util.RMAIO;

/**
 * This class manages Grid data..
 */
public class SingleGrid extends AbstractXMLManager
implements MapObjectInterface, GridContainerManager
{
    /**
     * Fields marked transient are rebuilt by load() rather than saved; the filename, pathname,
     * coordinate info and glyph record are kept.
     */
    private transient DSSIdentifier _dssIdentifier = new DSSIdentifier();
    private String _dssFilename;
    private String _dssPathname;
    private CoordinateInfo _coordinateInfo;
    private transient GridInfo _info;
    private transient GridData _data;
    private transient WorldRect _extents;
    private GridGlyphDataRecord _glyphDataRec;
    private transient boolean _initd;
    private transient boolean _isNegative;
    private transient MapIdentifier _mapId = null;

   /**
    * Loading happens lazily through init(); the getters call it when _initd is false.
    */
   public void init()
   {
      load();
   }

   public boolean hasBeenInitd()
   {
      return _initd;
   }

   public void load()
   {
      DSSIdentifier dssId = getDSSIdentifier();
      try
      {
         // Returns at once once the grid is loaded; unload() or reset() clears _initd so it can
         // load again.
         if ( _initd == true)  { return; }
         DssFileManager dssMgr = getDSSFileManager();
         if (dssMgr == null)
         {
            return;
         }
         // If the file or path is missing, nothing is loaded and _initd stays false, so the next
         // getter tries again.
         if (dssId.getFileName() == null || dssId.getFileName().length() == 0 ||
             dssId.getDSSPath() == null ||dssId.getDSSPath().length() == 0)
         {
            return;
         }
         System.out.println("SingleGridManager.load:reading Grid at " + dssId);

         // Element 0 is expected to hold the GridInfo and element 1 the GridData; an element of
         // any other type leaves that field as it was.
         Vector info = dssMgr.getGriddedData(dssId);
         if (info == null)
         {
            System.out.println(getName() + ".load: no Grid data found for " + _dssIdentifier);
            return;
         }

         // get the GridInfo
         Object obj = info.get(0);
         if (obj instanceof GridInfo)
         {
            _info = (GridInfo)obj;
         }

         //get the GridData
         obj = info.get(1);
         if (obj instanceof GridData)
         {
            _data = (GridData)obj;
         }

         // Set before getDataRecord is called, so the min and max lookups below do not trigger
         // load() again.
         _initd = true;

         if (this.getDataRecord().getAutoContour())
         {
            this.getDataRecord().getColorContour().setMinValue(this.getMinimumElevation());
            this.getDataRecord().getColorContour().setMaxValue(this.getMaximumElevation());
         }
         // Forces getExtent to rebuild the extent from the new GridInfo.
         _extents = null;
      }
      catch (RemoteException re)
      {
         System.out.println(getName() + ".init: RMI Error retrieving GriddedData" + re);
      }
   }

   @Override
   public void unload()
   {
     // Drops the loaded data so that the next getter reloads it from DSS.
     _info = null;
     _data = null;
     _initd = false;
   }

   /**
    @param pt a point in world coordinates and lat/long
    @return an int array having the col and row at that point in the grid.
    This is the subscript in lowerleft origin coordinates (i.e. adjusted for
    lowerLeftCellX and lowerLeftCellY) and may not be a valid subscript
    if outside of the boundaries of the array
   */
   @Override
   public int[] getRowColAtPt(WorldPt pt)
   {
      // getExtent can be null before loading; (-1,-1) then means no cell.
      WorldRect rect = getExtent();
      int[] xy = new int[2];
      xy[1] = -1;
      xy[0] = -1;
      if (rect == null)
      {
         return xy;
      }
      // short circuit if pt is outside of the extents
      if (!rect.contains(pt))
      {
         return xy;
      }
      int numrow = getAreaHeight();
      // Rows are counted from the bottom, so the top row index is height-1.
      numrow --;
      int numcol = getAreaWidth();
      double cellsize = getGridInfo().getCellSize();

      // short circuit again if basically off the screen
      int icol = (int) ((pt.e - rect.w) / cellsize);
      if (icol >= numcol)
      {
         return xy;
      }
      // For example, a point one cell below the north edge of a 10-row grid gives row 9-1 = 8.
      int irow = numrow - (int) ((rect.n - pt.n) / cellsize);
      if (irow < 0)
      {
         return xy;
      }
      // a bit of sanity checking.  Don't want an array bounds exception
      float[] data = getData();
      // The data is stored row-major with numcol values per row.
      int idx = irow * numcol + icol;
      if (idx < data.length)
      {
          double x = _info.getLowerLeftCellX();
          double y = _info.getLowerLeftCellY();
          // Offsets by the lower-left cell position: xy[0] is the column, offset by X, and xy[1]
          // the row, offset by Y, as in GridSet.
          xy[0] = icol + (int)x;
          xy[1] = irow + (int)y;
         return xy;
      }
      // something screwed up. return bad coordinates
      return xy;

   }


    /**
     * Called to determine the elevation of the terrain at the given location.
     *
     * @param pt the WorldPt determining the location.
     * @return the elevation at the location, or <CODE>Double.NEGATIVE_INFINITY</CODE>
     * if there is no data available as supported by this manager.
     */
    @Override
    public double getElevation(WorldPt pt)
    {
      // NEGATIVE_INFINITY from getValueAtPt means no value, and it is passed on as the double
      // sentinel.
      float f =  getValueAtPt(pt);
      if (f == Float.NEGATIVE_INFINITY)
      {
         return Double.NEGATIVE_INFINITY;
      }
      return f;
    }
    /**
     * Uses the same cell lookup as getRowColAtPt, but returns the value stored at that index.
     */
    public float getValueAtPt(WorldPt pt)
    {
      WorldRect rect = getExtent();
      if (rect == null)
      {
         return Float.NEGATIVE_INFINITY;
      }
      // short circuit if pt is outside of the extents
      if (!rect.contains(pt))
      {
         return Float.NEGATIVE_INFINITY;
      }
      int numrow = getAreaHeight();
      numrow --;
      int numcol = getAreaWidth();
      double cellsize = getGridInfo().getCellSize();

      // short circuit again if basically off the screen
      int icol = (int) ((pt.e - rect.w) / cellsize);
      if (icol >= numcol)
      {
         return Float.NEGATIVE_INFINITY;
      }
      int irow = numrow - (int) ((rect.n - pt.n) / cellsize);
      if (irow < 0)
      {
         return Float.NEGATIVE_INFINITY;
      }
      // a bit of sanity checking.  Don't want an array bounds exception
      float[] data = getData();
      int idx = irow * numcol + icol;
      if (idx < data.length)
      {
         return data[idx];
      }
      // something screwed up. return bad coordinates
      return Float.NEGATIVE_INFINITY;
    }

    @Override
    public CoordinateInfo getCoordinateInfo()
    {
        return _coordinateInfo;
    }

    public void setCoordinateInfo(CoordinateInfo ci)
    {
        _coordinateInfo = ci;
        setModified(true);
    }

    public void setDssInfo(String dssFile, String dssName)
    {
        try
        {
            // The filename is kept relative to the current project when one is active, so the
            // project stays portable.
            _dssFilename = Project.getCurrentProject().getRelativePath(dssFile);
        }
        catch (Exception re)
        {
            //-------------------------------------------
            // no active project, just set the filename
            //-------------------------------------------
            _dssFilename = dssFile;
        }
        _dssPathname = dssName;
        setModified(true);
    }


    /**
     * get the DSS file manager
     */
    public DssFileManager getDSSFileManager()
    {
       DssFileManager dssfileMgr = DssFileManagerImpl.getDssFileManager();
       return dssfileMgr;
    }

    /**
     * get the dssIdentifier for this record
     */
    public DSSIdentifier getDSSIdentifier()
    {
      // The identifier is reused and refreshed on every call from the current filename and
      // pathname, including the D and E part times.
      if (_dssIdentifier == null)
      {
         _dssIdentifier = new DSSIdentifier();
      }
      _dssIdentifier.setFileName(getDSSFilename());
      _dssIdentifier.setDSSPath(_dssPathname);

      // need to add times to path
      HecTime time = new HecTime();
      GridInfo.getEndTimeFromPath(_dssPathname, time);
      _dssIdentifier.setEndTime(time);

      // need to add times to path
      time = new HecTime();
      GridInfo.getStartTimeFromPath(_dssPathname, time);
      _dssIdentifier.setStartTime(time);
      return _dssIdentifier;
    }
    /**
     * @return the name of the file (dss) that we retrieve the data from
     */
    @Override
    public String getDSSFilename()
    {
       // A relative name is resolved against the current project, and left as stored if there is
       // no project.
       if (RMAIO.isFullPath(_dssFilename))
       {
          return _dssFilename;
       }
       try
       {
          return Project.getCurrentProject().getAbsolutePath(_dssFilename);
       }
       catch (Exception e)
       {
       }
       return _dssFilename;
    }

    /**
     * @return the dss pathname that we retrieve the data from
     */
    @Override
    public String getPathName()
    {
       return _dssPathname;
    }

    /**
     * @return GridInfo for the dss grid or null if not available
     * This is not guaranteed to have been initialized
     */
    @Override
    public GridInfo getGridInfo()
    {
       if (!_initd)
       {
          init();
       }
       return _info;
    }

    /**
     * @return GridData the (private) data for the grid or null if not available
     * This is not guaranteed to have been initialized
     */
    public GridData getGridData()
    {
       if (!_initd)
       {
          init();
       }
       return _data;
    }

    @Override
    public float[] getData()
    {
        if (!_initd) { init(); }
        if (_data == null)
        {
          // An empty array rather than null, so callers can index-check against length.
          return new float[]{};
        }
        return _data.getData();
    }

    @Override
    public int getAreaWidth()
    {
        // These size getters do not trigger loading; they return 0 until the grid is loaded.
        if (_info == null) return 0;
        return _info.getNumberOfCellsX();
    }

    @Override
    public int getAreaHeight()
    {
        if (_info == null) return 0;
        return _info.getNumberOfCellsY();
    }

    @Override
    public double getResolutionX()
    {
        if (_info == null) return 0.0;
        return _info.getCellSize();
    }

    @Override
    public double getResolutionY()
    {
        if (_info == null) return 0.0;
        return _info.getCellSize();
    }

    @Override
    public double getMinimumElevation()
    {
       Clipping minClip;
       // With auto-contour off, user clipping limits take precedence over the grid's own data
       // range.
       if (_glyphDataRec != null && !_glyphDataRec.getAutoContour())
       {
          minClip = _glyphDataRec.getColorContour().getMinClipping();
          if (minClip != null)
          {
             return minClip.getValue();
          }
       }
       if (_info != null)
       {
          return _info.getMinDataValue();
       }
       return 0.;
    }

    @Override
    public double getMaximumElevation()
    {
       Clipping maxClip;
       if (_glyphDataRec != null && !_glyphDataRec.getAutoContour())
       {
          maxClip = _glyphDataRec.getColorContour().getMaxClipping();
          if (maxClip != null)
          {
             return maxClip.getValue();
          }
       }
       if (_info != null)
       {
          return _info.getMaxDataValue();
       }
       return 0.;
    }

    @Override
    public double getMinimumValue()
    {
       if (_info != null)
       {
          return _info.getMinDataValue();
       }
       return 0.;
    }

    @Override
    public double getMaximumValue()
    {
       if (_info != null)
       {
          return _info.getMaxDataValue();
       }
       return 0.;
    }

    /* (non-Javadoc)
     * @see hec.map.MapObjectInterface#setExtent(hec.map.WorldRect)
     */
    public void setExtent(WorldRect extents)
    {
       //TODO this should fail
    }

    @Override
    public WorldRect getExtent()
    {
        // Built once from the cell indices multiplied by the cell size, for example cell 10 at
        // size 2000 starts at 20000; load() clears the cached value.
        if (_extents == null)
        {
            if (_info == null) return null;
            double cellSize = _info.getCellSize();
            double x = _info.getLowerLeftCellX();
            double y = _info.getLowerLeftCellY();
            double nx = _info.getNumberOfCellsX();
            double ny = _info.getNumberOfCellsY();
            _extents = new WorldRect(x * cellSize, y * cellSize,
                (x + nx) * cellSize, (y + ny) * cellSize);
        }
        return _extents;
    }

    public String getTimeStep()
    {
        HecTime start = new HecTime();
        HecTime end = new HecTime();

        // add times into path
        GridInfo.getEndTimeFromPath(getPathName(), end);

        // add times into path
        GridInfo.getStartTimeFromPath(getPathName(), start);

        // Picks the largest unit below a week, for example 7200000 ms gives "2 Hours"; intervals
        // of a week or more give "unknown".
        long millis = end.getTimeInMillis() - start.getTimeInMillis();
        if (millis < 3600000L)
        {
            int cnt = (int)(millis / 60000L);
            return String.valueOf(cnt) + " Minute" + (cnt == 1 ? "" : "s");
        }
        else if (millis < 86400000L)
        {
            int cnt = (int)(millis / 3600000L);
            return String.valueOf(cnt) + " Hour" + (cnt == 1 ? "" : "s");
        }
        else if (millis < 604800000L)
        {
            int cnt = (int)(millis / 86400000L);
            return String.valueOf(cnt) + " Day" + (cnt == 1 ? "" : "s");
        }
        return "unknown";
    }

    /* (non-Javadoc)
     * @see hec.model.GridContainerManager#getDataRecord()
     */
    @Override
    public GridGlyphDataRecord getDataRecord()
    {
        // Created once with defaults taken from the pathname; reset() clears it so it is rebuilt.
        if (_glyphDataRec == null)
        {
            _glyphDataRec = new GridGlyphDataRecord();

            //------------------------------------------
            // set to default for the type of contouring
            //------------------------------------------
            String pathName = _dssIdentifier.getDSSPath();
            Vector pathNames = DSSPathname.parseDssPath(pathName);
            if (pathNames == null || pathNames.size() < 5)
            {
               return _glyphDataRec;
            }
            // The third pathname part (index 2) is checked for the parameter name PRECIP, which
            // gets the precipitation colour scheme.
            if (pathNames.elementAt(2).toString().equals("PRECIP"))
            {
                _glyphDataRec.setColorContour(new PrecipColorContour());
            }

            _glyphDataRec.getColorContour().setMinValue(getMinimumElevation());
            _glyphDataRec.getColorContour().setMaxValue(getMaximumElevation());

            // The tick interval is a single-digit multiple of a power of ten near a quarter of the
            // range. For example, range 380 gives B=95, C=1, interval 90.
            double range = getMaximumElevation()-getMinimumElevation();
            int Ni = 4; //# of nice contour intervals on the range
            double B = range/Ni;
            int C = (int)Math.log10(B);
            double interval = Math.pow(10, C)*(int)(B/Math.pow(10,C));
            _glyphDataRec.setTicInterval(interval);


        }
        return _glyphDataRec;
    }
    /**
     * reset the record to force an initialization using the defaults for min & max
    */
    public void reset()
    {
       _glyphDataRec = null;
       _initd = false;
    }

    /**
     * @return catalogged (startTime and endTime) times
     */
    public HecTime[] getCatalogTimes()
    {
        HecTime start = new HecTime();
        HecTime end = new HecTime();

       // add times into path
       GridInfo.getEndTimeFromPath(getPathName(), end);

        // add times into path
        GridInfo.getStartTimeFromPath(getPathName(), start);
        return new HecTime[]{start,end};
    }

    /* (non-Javadoc)
     * @see hec.model.GridContainerManager#setDataRecord(hec.map.GridGlyphDataRecord)
     */
    @Override
    public void setDataRecord(GridGlyphDataRecord dataRec)
    {
        _glyphDataRec = dataRec;
        if (_glyphDataRec != null)
        {
            _glyphDataRec.setModified(true);
        }
    }

    public MapIdentifier getMapIdentifier()
    {
        return _mapId;
    }

    public void setMapIdentifier(MapIdentifier mapId)
    {
        _mapId = mapId;
    }

    /**
     * XmlManagers should override this rather than attempt to create their own Document
     * object, and they should call not call propagateModified(false) (child)
     */
    protected boolean loadDocument(Document doc)
    {
      if (doc == null)
      {
         return false;
      }
      return true;
    }


    /**
     * Read the GridManager data from the text file
     * corresponding to the GridManager.
     */
    public boolean readFile(Identifier id)
    {
       int maxNode = -1;
       int maxElem = -1;
       boolean success = true;
       String filename = new String();

       HecFile file = id.getFile();
       if (file == null)
       {
          System.out.println("SingleGridManager.readFile: no file for " + getName());
          return false;
       }
       System.out.println("opening " + file.getPath());
       try
       {
          BufferedReader input = file.getBufferedReader();
          if (input == null) return false;
          AsciiDeserializer deser = new AsciiDeserializer(input);
          // Maps the old class name of the record to the current one, so saved files still
          // deserialize.
          deser.addClassMapping("hec.gridUtil.client.GridGlyphDataRecord",
             GridGlyphDataRecord.class.getName());
          success = deser.deserializeObject(this);
          input.close();
       }
       catch (IOException e)
       {
	 String msgstr = "Failed to open file " + id.getPath();
	 Message msg = new Message(msgstr,Color.red);
         Browser.getBrowserFrame().addMessage(msg);
         return false;
      }
      // Cleared after any completed read, even a partial one, because the file now matches memory.
      setModified(false);
      if (!success)
      {
	 String msgstr = "Failed to correctly read file " + id.getPath();
	 Message msg = new Message(msgstr,Color.red);
         Browser.getBrowserFrame().addMessage(msg);
      }
      return success;

    }
    public void setIsNegative(boolean b)
    {
       _isNegative = b;
    }

    public boolean isNegative()
    {
       return _isNegative;
    }

   public int getListSize()
   {
      // A SingleGrid always holds exactly one grid.
      return 1;
   }

   @Override
   public CoordinateReferenceSystem getCoordinateReferenceSystem()
   {
      Project p = getProject();
      // Returns null when there is no project.
      return p != null ? p.getCoordinateReferenceSystem() : null;
   }

}
