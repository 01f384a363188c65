/*
 * Pairs a crop raster, read lazily through GeoTools into a GridCoverage2D, with a DBF table of
 * AgricultureGridCrop records opened lazily through DBFDataStorage. Both are located by file paths
 * that are saved as XML attributes, relative to the project when there is one. Setting either path
 * drops the cached coverage or storage, so the next access reopens it from the new path. The map
 * accessors load the coverage on demand and report failure by logging and returning null or the
 * no-data value, while the crop accessors open the DBF storage on first use.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.geom.Point2D;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.geometry.Envelope2D;
import org.jdom.Document;
import org.jdom.Element;
import org.opengis.coverage.CannotEvaluateException;

/**
 * A Wrapper Class for a NASS Crop Image
 * <br>
 * Wraps a NASS crop image file together with a DBF file that stores the
 * information regarding the individual crops. Crops are retrieved by a CropID.
 */

public class AgricultureNASSManager extends AbstractXMLManager implements IAgricultureGridManager, MapObjectInterface2
{
	/**
	 * The extension used by the NASSManager files.
	 */
	public static final String EXTENSION = ".agd";
	/**
	 * A CropDataFile that stores the information regarding the individual crops.
	 */
	String mCropDataFilePath = "";
	/**
	 * Opened by openDataManager on first use; setCropDataFilePath closes and clears it.
	 */
	DBFDataStorage mCropDataManager = null;
	
	String mImageDataFilePath = null;
	
	/**
	 * Cached coverage read from mImageDataFilePath; null means it has not been read yet or was
	 * dropped after a path change.
	 */
	GridCoverage2D mGridCoverage = null;
	
	public AgricultureNASSManager() 
	{
		super();

	}
	
	public String getNassDataFilePath()
	{
		return this.mImageDataFilePath;
	}
	public void setNassDataFilePath(String nassDataFilePath)
	{
		mImageDataFilePath = nassDataFilePath;
		// Disposing the old coverage and clearing the cache makes the next accessor read the image
		// at the new path.
		if(mGridCoverage != null)
		{
			mGridCoverage.dispose(true);
		}
		mGridCoverage = null;
	}
	
	/**
	 * Reads only when no coverage is cached: the path is resolved to a file through the file
	 * manager, GeoTools finds a format for it, and that format's reader reads the coverage with no
	 * read parameters.
	 */
	private void loadImageData(boolean load) throws IOException	
	{
		if(this.mGridCoverage == null)
		{
			File f = FileManagerImpl.getFileManager().getFile(this.mImageDataFilePath);
			AbstractGridFormat format = GridFormatFinder.findFormat(f);
			AbstractGridCoverage2DReader reader = format.getReader(f);
			this.mGridCoverage = reader.read(null);
		}
	}
	
	public String getCropDataFilePath()
	{
		return mCropDataFilePath;
	}
	
	public void setCropDataFilePath(String path)
	{
		this.mCropDataFilePath = path;
		if(this.mCropDataManager != null) 
			this.mCropDataManager.workspaceClosing();
		// reopened from the new path on next access
		this.mCropDataManager = null;
		// The crop path is saved as an XML attribute, so changing it marks the manager modified.
		setModified(true);
	}
	
	/**
	 * Returns the number of Crops types available to this image dataset.
	 * @return the number of Crops types available to this image dataset.
	 */
	public int getCropCount()
	{
		if(this.mCropDataManager == null) openDataManager();
		return mCropDataManager != null ? mCropDataManager.numberRecords() : 0;
	}
	
	/**
	 * Saves the AgricultureCrop equal to cropData to the Inventory's CropDataStorage
	 * object.
	 * 
	 * @param cropData the Crop to store
	 * @return true if the crop was stored.
	 */
	public boolean saveCrop(AgricultureGridCrop cropData)
	{
		if(this.mCropDataManager == null) openDataManager();
		return mCropDataManager.storeObject(cropData);
	}
	
	/**
	 * Loads the Crop at the id supplied.
	 * @param cropId
	 * @return the Crop with the specified id, or null if the supplied id could not be loaded.
	 */
	public AgricultureGridCrop getCrop(long cropId)
	{
		if(this.mCropDataManager == null) openDataManager();
		AgricultureGridCrop crop = new AgricultureGridCrop();
		// A null result from loadObject means the id could not be loaded, so the caller gets null
		// rather than an empty crop.
		if(mCropDataManager.loadObject(cropId, crop) == null) return null;
		return crop;
	}
	
	public boolean loadDocument(org.jdom.Document doc) 
	{
		// A null document fails without touching the stored paths.
		if(doc == null) return false;
		Element root = doc.getRootElement();
		return this.loadElement(root);
	}
	
	@Override
	public boolean saveData(RmaFile file)
	{
		return this.writeXMLFile(this.saveDocument(), file);
	}

	public List getCropList() {
		if(this.mCropDataManager == null) openDataManager();
		Object [] list = mCropDataManager.getObjectList(AgricultureGridCrop.class.getName());
		List objList = new ArrayList();
		// The storage's array is copied into a new ArrayList.
		objList.addAll(Arrays.asList(list));
		return objList;
	}
	
	private void openDataManager()
	{
		mCropDataManager = new DBFDataStorage(mCropDataFilePath, AgricultureGridCrop.class.getName(), "");
		// A failed init is only logged; the storage object stays assigned and is not reopened on
		// later calls.
		if(!mCropDataManager.init())
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Unable to open and iniialize DBF Storage for file {0}", mCropDataManager);
	}
	
	public Document saveDocument()
	{

        Element elem = new Element(this.getRootNodeName());
        Document doc = new Document(elem);	
        saveElement(elem);
        return doc;
	}
	
	public boolean saveElement(Element elem)
	{
        Project p = this.getProject();
        
        // Each path is written relative to the project when one is set, otherwise as stored; a
        // null path, or a null relative path, leaves its attribute out.
        if(this.mCropDataFilePath != null)
        {
        	String path = mCropDataFilePath;
        	if (p != null)
        		path = p.getRelativePath(mCropDataFilePath);    	
       		if(path != null)
       			elem.setAttribute("CropDataFile", path);
        }
        if(this.mImageDataFilePath != null)
        {
    	    	String path = mImageDataFilePath;
    	    	if (p != null)
    	    		path = p.getRelativePath(mImageDataFilePath);    	
    	   		if(path != null)
    	   			elem.setAttribute("ImageDataFile", path);
        }
        	
        return true;
	}
	
	public boolean loadElement(Element root)
	{
		// Needs a project, because both paths are resolved to absolute paths through it.
		String path = root.getAttributeValue("CropDataFile");
        this.mCropDataFilePath = this.getProject().getAbsolutePath(path);
        // ImageDataFile falls back to the CropDataFile value: an element with
        // CropDataFile="crops.dbf" and no ImageDataFile resolves both fields from crops.dbf.
        path = root.getAttributeValue("ImageDataFile", path);
        mImageDataFilePath = getProject().getAbsolutePath(path);
			return true;
	}
	
	public String getRootNodeName()
	{
		// saveDocument also uses this as the root element name.
		return "AgricultureGridManager";
	}
	
	protected String getNameAttributeName()
	{
		return "Name";
	}
	
	protected String getDescriptionAttributeName()
	{
		return "Description";
	}
	
	public String getMapPathAttributeName()
	{
		return "MapPath";
	}
	
	
	public MapToolSet getMapTools()
	{
		return null;
	}

	MapIdentifier mMapId = null;
	@Override
	public MapIdentifier getMapIdentifier() 
	{
		// Built once, so its name reflects getName() at the first call and does not follow later
		// renames.
		if (this.mMapId == null) 
		{
			this.mMapId = new MapIdentifier();
		    this.mMapId.setName(String.format("Agriculture NASS Data: %s", getName()));
			this.mMapId.setMapShown(true);
		}
		return this.mMapId;
	}

	public void setMapIdentifier(MapIdentifier id) {
		
	}

	static final Logger LOGGER = Logger.getLogger(AgricultureNASSManager.class.getName());;
	public void setExtent(WorldRect rc) 
	{
	}

	@Override
	public WorldRect getExtent() 
	{
		// Any failure while reading the image is logged and reported as a null extent.
		if(this.mGridCoverage == null)
		{
			try {
				loadImageData(false);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}
		Envelope2D envelope2D = this.mGridCoverage.getEnvelope2D();
		return new WorldRect(envelope2D);
	}

	public void load() throws IOException 
	{
		//Do Nothing
	}

	public void unload()
	{
		//Do Nothing
	}
	
	@Override
	public boolean readData()
	{
		return super.readData();
	}

	@Override
	public double getNoDataValue() 
	{
		// getElevation casts this to float, which gives Float.NEGATIVE_INFINITY for points that
		// cannot be read.
		return Double.NEGATIVE_INFINITY;
	}

	@Override
	public WorldRect getGridCellSize() 
	{
		// getExtent loads the coverage as a side effect, and its height supplies the northing cell
		// size below.
		WorldRect extents = this.getExtent();
		if(this.mGridCoverage == null)
		{
			try {
				loadImageData(false);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}
		Envelope2D envelope2D = this.mGridCoverage.getGridGeometry().getEnvelope2D();
		mGridCoverage.getGridGeometry().getGridRange();
		RenderedImage renderedImage = this.mGridCoverage.getRenderedImage();
		WorldRect wr = new WorldRect();
		// Cell width is the envelope width divided by the pixel columns, so a 3000-unit wide
		// envelope over 100 columns gives 30. The returned rect carries the cell width in e, the
		// cell height in n, and zero in s and w.
		wr.e = envelope2D.getWidth() / renderedImage.getWidth();
		wr.n = extents.height()/renderedImage.getHeight();
		wr.s = 0;
		wr.w = 0;
		return wr;
	}

	/**
	 * Buffers that every getElevation call reuses; evaluate fills values and the first band is
	 * returned.
	 */
	float[] values = new float[1];
	Point2D wpt = new Point2D.Double();
	@Override
	public float getElevation(WorldPt pt) 
	{
		try
		{
			// Does nothing once a coverage is cached.
			this.loadImageData(true);
			// Point2D is filled as (easting, northing), so the coverage is evaluated with x = e
			// and y = n.
			wpt.setLocation(pt.e, pt.n);
			values = this.mGridCoverage.evaluate(wpt, values);
			return values[0];
		}
		catch(IOException | CannotEvaluateException e)
		{
			return (float) this.getNoDataValue();
		}
	}
	
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() 
	{
		// getCoverage may load the image; with no coverage the CRS comes from the project, or is
		// null when there is no project.
		GridCoverage2D coverage = this.getCoverage();
		if(coverage == null)
		{
			Project p = this.getProject();
			return p != null ? p.getCoordinateReferenceSystem() : null;
		}
		// The GeoTools CRS is turned into the map library's CRS type by way of WKT; if parsing
		// fails, the error is logged and null is returned.
		String toWKT = coverage.getCoordinateReferenceSystem().toWKT();
		try 
		{
			return CRS.getDefault().parseWkt(toWKT);
		} catch (CRSException ex) {
			Logger.getLogger(AgricultureNASSManager.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	
	/**
	 * Manual run that points the manager at an .agd file and a .tif image, then reads the extent
	 * and the cell size.
	 */
	public static void main(String [] args)
	{
		AgricultureNASSManager mgr = new AgricultureNASSManager();
		mgr.setFile(FileManagerImpl.getFileManager().getFile("C:\\Users\\jdoe.EXAMPLE\\My Documents\\FIA\\Test14444\\Inventory\\Agriculture Data\\Sac County 2.agd"));
		mgr.setNassDataFilePath("C:\\Users\\jdoe.EXAMPLE\\AppData\\Local\\Temp\\NASS13597771424034024575515762682313.tif");
		mgr.getExtent();
		mgr.getGridCellSize();
		System.out.println("HERE");
	}

	public GridCoverage2D getCoverage() 
	{
		// An IOException is logged and leaves the cache empty, so this returns null and the next
		// call tries again.
		if(this.mGridCoverage == null)
		{
			try {
				this.loadImageData(true);
			} catch (IOException ex) {
				Logger.getLogger(AgricultureNASSManager.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return this.mGridCoverage;
	}
}
